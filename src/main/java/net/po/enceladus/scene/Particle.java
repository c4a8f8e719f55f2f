package net.po.enceladus.scene;

import net.po.enceladus.model.Font;
import net.po.enceladus.render.TextRenderer;

/**
 * A number drawn as digit glyphs by TextRenderer, or by GlyphRenderer inside a ParticleSystem.
 * startTime is the value shown and repeatCount the number of digits (shorter values get leading
 * zeros); the speed is the text height, 0 for the font's own size.
 */
public class Particle extends SceneObject2 {

	public long startTime;
	public int repeatCount = 1;
	/** Steps every digit by the width of '0' instead of its own advance. */
	public boolean active2 = false;
	/** The font; null draws with the cache's active font. */
	public Font texture3 = null;
	private float speed = 0f;

	public Particle(long value, float x, float y) {
		super(TextRenderer.instance, x, y);
		startTime = value;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
