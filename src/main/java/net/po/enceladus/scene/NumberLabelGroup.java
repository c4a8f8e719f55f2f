/*
 * Batches NumberLabels under one GlyphRenderer actor placed at the origin and visible from the
 * start.
 */
package net.po.enceladus.scene;

import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.model.Font;
import net.po.enceladus.render.GlyphRenderer;

/**
 * Draws several numbers (NumberLabels) through GlyphRenderer with one font binding. Keeps the
 * given array itself; the font is the active cache font at construction.
 */
public class NumberLabelGroup extends SceneObject2 {

	public NumberLabel[] labels;
	public Font font = null;

	public NumberLabelGroup(NumberLabel[] labels) {
		super(GlyphRenderer.INSTANCE, 0.0f, 0.0f, 0.0f);

		this.labels = labels;
		this.setVisible(true);

		// Read once here, so a later change of the active font does not reach this group.
		font = ResourceCache.getActive();
	}
}
