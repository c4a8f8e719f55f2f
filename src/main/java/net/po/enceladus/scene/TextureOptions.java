package net.po.enceladus.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stage's fog settings for the GL10 path. mipmap switches fog on; generateMipmaps marks the
 * settings changed, so the stage pushes them to GL once on its next frame. The values are GL's
 * defaults: colour, mode (minFilter), density (minLod), start (maxLod), end (maxAnisotropy) and
 * the hint (wrapMode).
 */
public class TextureOptions {

	public boolean mipmap;
	public boolean generateMipmaps;
	public float[] borderColor = { 0f, 0f, 0f, 0f };
	public float minFilter = GL10.GL_EXP;
	public float minLod = 1f;
	public float maxLod = 0f;
	public float maxAnisotropy = 1f;
	public int wrapMode = GL10.GL_DONT_CARE;

	public TextureOptions(boolean enabled) {
		mipmap = enabled;
		generateMipmaps = enabled;
	}
}
