/*
 * Base for renderers that draw a SceneObject2 with a RenderState: subclasses must implement render
 * and may override renderShader, which does nothing here; useShader stays false unless a subclass
 * sets it.
 */
package net.po.enceladus.render;

import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;

abstract public class Renderer {

	// VARIABLES
	public boolean useShader = false;
	
	protected float width;
	protected float height;
	protected String name = "no-name";
	protected String label = "";
	protected boolean hidden = false;
	
	// METHODS
	abstract public void render(SceneObject2 spo, RenderState rs);
	
	public float getWidth() {
		return width;
	}
	
	public void renderShader(SceneObject2 spo, RenderState rs) {}
	
	public float getHeight() {
		return height;
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return name + "(" + this.getClass() + ")";
	}
	
}
