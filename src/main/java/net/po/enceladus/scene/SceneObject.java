/*
 * Holds a loaded 3D object's per-part render models and scene nodes, which the loader fills in
 * through the setters, together with its texture paths and load options.
 */
package net.po.enceladus.scene;

import java.util.ArrayList;

import net.po.enceladus.render.ImageSprite;

/**
 * A 3D object loaded by ResourceCache.loadModel: one render model and one scene node per part,
 * the texture paths it uses (tags), and its centre and bounding radius.
 */
public class SceneObject extends SceneObject2 {

	public net.po.enceladus.render.Model[] renderModels;
	public Model[] models;
	/**
	 * A list, so adding the same path twice keeps both copies.
	 */
	public ArrayList<String> tags = new ArrayList<String>();
	public float centerX, centerY, centerZ;
	/** Set when a part is pickable. */
	public boolean pickable = false;
	/** Set when a part is collidable. */
	public boolean collidable = false;
	/** Loads each vertex's tangent. */
	public boolean loadTangents = false;
	/** Loads each vertex's binormal. */
	public boolean loadBinormals = false;

	public SceneObject(float x, float y, float z) {
		super(null, x, y, z);
	}

	public void setRenderModels(net.po.enceladus.render.Model[] renderModels) {
		this.renderModels = renderModels;
	}

	public void setModels(Model[] models) {
		this.models = models;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	/**
	 * Gives the part at slot a new diffuse texture, as after a lost GL context.
	 */
	public void setTexture(int slot, ImageSprite texture) {
		// slot indexes renderModels, which stays null until setRenderModels runs; the new texture
		// goes to that render model's material.
		renderModels[slot].material.setDiffuseMap(texture);
	}
}
