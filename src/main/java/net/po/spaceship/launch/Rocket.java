package net.po.spaceship.launch;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.SceneObject2;
import net.po.spaceship.entity.Enemy;

/**
 * Stays hidden until timer reaches burnThreshold, then grows by speed/15 per update until radius
 * reaches speed.
 */
public class Rocket extends SceneObject2 {

        private Renderer sprite;
        private Renderer rocketSprite;

        // Rocket configuration
        public float power;
        public float centerX;
        public float centerY;
        private int stage;

        // Rocket info
        public boolean active = false;
        public float timer = 0f;
        public float burnThreshold = 50f;
        public float speed = 100f;

        public Rocket () {
            super(null, 0, 0);
            power = 30f;
        }

        public void update () {
            if (active) {

                // Each hidden update adds 13, so burnThreshold 50 gives four hidden updates: 0,
                // 13, 26, 39, then 52.
                if (timer >= burnThreshold) {
                    additiveBlend = true;
                    renderer = rocketSprite;
                    // With speed 100, growth is about 6.67 per update.
                    radius += speed / 15f;

                    width = radius * 2;
                    height = radius * 2;

                    if (stage == 0) {
                        setColor(Color2.RED);
                    } else {
                        setColor(Color2.BLUE);
                    }
                } else {
                    angle = -90f;
                    renderer = sprite;
                    additiveBlend = false;
                    width = radius * 2;
                    height = radius * 2;

                    setColor(Color2.WHITE);
                    // centerY feeds posY, so the hidden phase moves the rocket 13 per update.
                    centerY -= 13f;
                    timer += 13f;
                }

                if (radius >= speed) {
                    // radius is at least speed here, so alpha ends at zero or below.
                    alpha = 1f - (radius / speed);
                    active = false;
                    visible = false;
                }

                // Size is radius*2, so these offsets centre the box on centerX and centerY.
                posX = centerX - radius;
                posY = centerY - radius;
            }
        }

        public void launch (Renderer texture, Renderer flameTex, float power, float centerX, float centerY, Enemy enemy, float burnThreshold, float speed, int stage) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.stage = stage;
            sprite = texture;
            rocketSprite = flameTex;
            this.speed = speed;
            this.burnThreshold = burnThreshold;

            active = true;
            visible = true;
            timer = 0f;
            // Starts at 5% of surface width, e.g. 50 for width 1000; the first update resets the
            // size to twice this.
            radius = EngineSettings.surfaceWidth * 0.05f;
            width = EngineSettings.surfaceWidth * 0.05f;
            height = EngineSettings.surfaceWidth * 0.05f;
            alpha = 1f;
        }
}
