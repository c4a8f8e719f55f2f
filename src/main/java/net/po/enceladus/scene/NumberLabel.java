/*
 * Holds a number and how to draw it in public fields that the text renderers read; it registers
 * TextRenderer.instance as its renderer.
 */
package net.po.enceladus.scene;

import net.po.enceladus.model.Font;
import net.po.enceladus.render.TextRenderer;

/**
 * A number drawn as digit glyphs by TextRenderer, or by GlyphRenderer inside a NumberLabelGroup.
 * Shorter values than digits get leading zeros; the font size is the text height, 0 for the
 * font's own size.
 */
public class NumberLabel extends SceneObject2 {

	public long value;
	/**
	 * Minimum count of digits; 1 adds no leading zeros.
	 */
	public int digits = 1;
	/** Steps every digit by the width of '0' instead of its own advance. */
	public boolean fixedWidth = false;
	/** The font; null draws with the cache's active font. */
	public Font font = null;
	private float fontSize = 0f;

	public NumberLabel(long value, float x, float y) {
		super(TextRenderer.instance, x, y);
		this.value = value;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
}
