/*
 * Plain fog state for the GL10 path, read by the stage that owns it.
 */
package net.po.enceladus.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stage's fog settings for the GL10 path. enabled switches fog on; changed marks the settings
 * changed, so the stage pushes them to GL once on its next frame. The values are GL's defaults:
 * colour, mode, density, start, end and the hint.
 */
public class FogSettings {

	public boolean enabled;
	public boolean changed;
	public float[] color = { 0f, 0f, 0f, 0f };
	public float mode = GL10.GL_EXP;
	public float density = 1f;
	public float start = 0f;
	public float end = 1f;
	public int hint = GL10.GL_DONT_CARE;

	public FogSettings(boolean enabled) {
		this.enabled = enabled;
		// A fog created on is marked changed, so its settings reach GL on the first frame; one
		// created off waits until changed is set.
		changed = enabled;
	}
}
