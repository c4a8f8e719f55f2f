/*
 * Plain light data for a 3D stage, passing no renderer up to SceneObject2; index picks the GL
 * light it fills, and a fourth position value of 0 makes it directional under GL's rules.
 */
package net.po.enceladus.scene;

/**
 * A light of a 3D stage: where it is (position, w = 0 for a direction), its ambient and diffuse
 * colours (RGBA), whether it is on, and which of the GL lights it takes. It has no renderer, so
 * the stage draws nothing for it.
 */
public class Light extends SceneObject2 {

	public float[] position = { 0f, 0f, 1f, 0f };
	public float[] ambient = { 0f, 0f, 0f, 1f };
	public float[] diffuse = { 1f, 1f, 1f, 1f };
	public boolean on;
	public int index;

	public Light(float x, float y, float z, boolean on, int index) {
		super(null, x, y, z);
		this.on = on;
		this.index = index;
	}
}
