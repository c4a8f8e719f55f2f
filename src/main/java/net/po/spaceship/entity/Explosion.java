/*
 * Pooled blast effect: start() centres it on a point at size 1, then each update() multiplies its
 * size by decay until width passes maxWidth. After that it shrinks by 0.98 per step while blue and
 * green drop faster than red and alpha falls by 0.004, until alpha goes negative and the effect
 * switches off. The position is recomputed from the stored centre every step, so scaling stays
 * centred.
 */
package net.po.spaceship.entity;

import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.SceneObject2;

/**
 * Fading enemy remains.
 */
public class Explosion extends SceneObject2 {

    // Width it grows to.
    public float maxWidth;

    // Height it grows to.
    public float maxHeight;

    // Centre x.
    public float centerX;

    // Centre y.
    public float centerY;

    // Scaling rate.
    public float decay;

    /** Is explosion running. */
    public boolean active = false;

    /** Is expanding more or less than enemy size. */
    public boolean fading = false;

    /**
     * Construct empty object.
     */
    public Explosion() {
        super(null, 0, 0);

        // Uses its own Color2 instance because update() changes the components in place, which
        // would affect every holder of a shared color object.
        color = new Color2(1f, 1f, 1f);

        visible = false;
    }

    /**
     * Update position, color and decide discard.
     */
    public void update() {
        if (active) {
            // Only width is tested against maxWidth, and growth needs decay above 1. For example,
            // an 18-wide ship with scale 2 gives maxWidth 36; decay 1.5 reaches about 38.4 after
            // nine steps, and the tenth step starts shrinking.
            if (fading && maxWidth > width) {
                width *= decay;
                height *= decay;
            } else {
                // Once cleared, fading stays false, so later steps keep shrinking even after width
                // falls back below maxWidth.
                fading = false;
                color.red -= 0.04f;
                // Blue and green reach 0 on the ninth shrink step, after which the tint is red
                // only.
                color.blue -= 0.12f;
                color.green -= 0.12f;

                if (color.blue < 0) {
                    color.blue = 0;
                }

                if (color.green < 0) {
                    color.green = 0;
                }

                // Taking about 250 steps to drop from 1, alpha outlasts the size, which by then is
                // roughly 0.98^250, about 0.6 percent of its peak.
                alpha -= 0.004f;
                width *= 0.98;
                height *= 0.98;
            }

            posX = centerX - width * 0.5f;
            posY = centerY - height * 0.5f;
            if (alpha < 0) {
                alpha = 0;
                active = false;
                visible = false;
            }

        }
    }

    /**
     * Spawn a new explosion object.
     * 
     * @param angle direction the enemy was facing
     * @param x position
     * @param y position
     * @param ship to base scale on
     * @param endScale expand or contract rate
     * @param scale base size relative to ship size
     */
    public void start(final float angle, final float x, final float y,
            final Enemy ship, final float endScale, final float scale) {
        alpha = 1;
        color.blue = 1;
        color.green = 1;
        color.red = 1;

        fading = true;

        this.angle = angle;
        active = true;
        visible = true;

        width = 1;
        height = 1;
        decay = endScale;
        maxWidth = ship.getWidth() * scale;
        maxHeight = ship.getHeight() * scale;

        // With width 1, the corner sits 0.5 up and left of the point.
        posX = x - width * 0.5f;
        posY = y - height * 0.5f;

        centerX = x;
        centerY = y;
    }
}
