/*
 * Bundles an offscreen framebuffer's GL name, colour texture and size with a ready, visible sprite
 * that shows that texture.
 */
package net.po.enceladus.scene;

import net.po.enceladus.render.ImageSprite;

/**
 * An offscreen framebuffer: its GL name, its colour texture and size, and a sprite that draws the
 * colour texture over the screen once the stage has rendered into it.
 */
public class TextureFrame {

	public int framebuffer;
	public int width;
	public int height;
	public ImageSprite texture;
	public SceneObject2 sprite;

	public TextureFrame(int framebuffer, ImageSprite colour, int width, int height) {
		this.framebuffer = framebuffer;
		texture = colour;
		this.width = width;
		this.height = height;
		// Placed at half the texture's width and height, the texture's own centre point.
		sprite = new SceneObject2(colour, colour.getWidth() * 0.5f, colour.getHeight() * 0.5f);
		sprite.setVisible(true);
	}
}
