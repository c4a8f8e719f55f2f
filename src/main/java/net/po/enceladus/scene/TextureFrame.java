package net.po.enceladus.scene;

import net.po.enceladus.render.ImageSprite;

/**
 * An offscreen framebuffer: its GL name (index), its colour texture and size (columns x rows), and
 * a sprite that draws the colour texture over the screen once the stage has rendered into it.
 */
public class TextureFrame {

	public int index;
	public int columns;
	public int rows;
	public ImageSprite texture;
	public SceneObject2 sprite;

	public TextureFrame(int framebuffer, ImageSprite colour, int width, int height) {
		index = framebuffer;
		texture = colour;
		columns = width;
		rows = height;
		sprite = new SceneObject2(colour, colour.getWidth() * 0.5f, colour.getHeight() * 0.5f);
		sprite.setVisible(true);
	}
}
