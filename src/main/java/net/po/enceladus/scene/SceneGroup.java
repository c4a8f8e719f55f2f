/*
 * Groups child scene objects under the shared GroupRenderer, takes its size from that renderer and
 * turns visibility on at creation.
 */
package net.po.enceladus.scene;

import net.po.enceladus.render.GroupRenderer;

/**
 * A SceneGroup can hold multiple SceneObjects 
 *
 */
public class SceneGroup extends SceneObject2
{
	public SceneObject2 [] children;
	
	public SceneGroup(SceneObject2[] children) {
		super( GroupRenderer.instance, 0.0f, 0.0f, 0.0f );
		
		this.children = children;
		this.setVisible( true );
	}
}
