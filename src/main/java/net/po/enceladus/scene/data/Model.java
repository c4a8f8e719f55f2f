/*
 * Immutable description of a stage model: name, asset path and visibility, all fixed at
 * construction.
 */
package net.po.enceladus.scene.data;

/**
 * A named 3D model of a stage's world: its name, the asset it comes from, and whether it shows.
 */
public class Model {

	public final String name;
	public final String path;
	public final boolean visible;

	public Model(String name, String path, boolean visible) {
		this.name = name;
		this.path = path;
		this.visible = visible;
	}
}
