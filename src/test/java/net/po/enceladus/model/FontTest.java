/*
 * Loads the font1 raw resource through Font and through ResourceCache. It checks the glyph table,
 * the advances, the atlas width and the vertex layout. It also checks that TextLabel measures a
 * character missing from the table as a space.
 */
package net.po.enceladus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.scene.TextLabel;
import net.po.spaceshipdemo.R;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

	@Test
	public void font1LoadsItsGlyphTableAndAtlas() throws Exception {
		EngineSettings.activity = Robolectric.buildActivity(Activity.class).setup().get();

		Font font = new Font(R.raw.font1);

		assertEquals(95, font.glyphCount);
		assertEquals('0', font.glyphIds[font.charToIndex['0']]);
		assertTrue(font.getLineHeight() > 0);
		assertTrue(font.glyphAdvance[font.charToIndex['W']] > font.glyphAdvance[font.charToIndex['i']]);
		assertEquals(512f, font.texture.getWidth(), 0f);
		// Each glyph's 12 vertices: the three leftover corners of each triangle pair draw nothing.
		int first = font.charToIndex['W'] * 36;
		for (int i = 9; i < 18; i++) {
			assertEquals(0f, font.vertexBuffer.get(first + i), 0f);
			assertEquals(0f, font.vertexBuffer.get(first + 18 + i), 0f);
		}
	}

	@Test
	public void aCharacterBeyondTheTableMeasuresAsASpace() throws Exception {
		EngineSettings.activity = Robolectric.buildActivity(Activity.class).setup().get();
		Font font = ResourceCache.getOrCreateFont(R.raw.font1, true);

		TextLabel label = new TextLabel("a\u20ac", 0, 0);

		assertEquals(font.glyphAdvance[font.charToIndex['a']] + font.glyphAdvance[font.charToIndex[' ']], label.measureWidth(0), 0f);
		assertEquals(font.getLineHeight(), label.measureHeight(0), 0f);
	}
}
