package net.po.enceladus.scene;

import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.model.Font;
import net.po.enceladus.render.GlyphRenderer;

/**
 * Draws several numbers (Particles) through GlyphRenderer with one font binding. Keeps the given
 * array itself; the font is the active cache font at construction.
 */
public class ParticleSystem extends SceneObject2 {

	public Particle[] particles;
	public Font texture4 = null;

	public ParticleSystem(Particle[] particles) {
		super(GlyphRenderer.INSTANCE, 0.0f, 0.0f, 0.0f);

		this.particles = particles;
		this.setVisible(true);

		texture4 = ResourceCache.getActive();
	}
}
