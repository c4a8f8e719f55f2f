/*
 * Scene node for one part of a loaded SceneObject, adding a material and inverse x and z sizes to
 * the fields it inherits.
 */
package net.po.enceladus.scene;

import net.po.enceladus.model.Material;

/**
 * One part of a SceneObject in the scene: its material, bounds, centre, inverse size on x and z,
 * and bounding radius.
 */
public class Model extends SceneObject {

	public Material material;
	public float invSizeX, invSizeZ;

	public Model(float x, float y, float z) {
		super(x, y, z);
	}

	public void setMaterial(Material material) {
		this.material = material;
	}
}
