/*
 * Groups an array of TextLabels under the shared FontRenderer, visible from creation, with the
 * font that was active in ResourceCache when it was built.
 */
package net.po.enceladus.scene;

import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.render.FontRenderer;
import net.po.enceladus.model.Font;

/**
 * A LabelGroup can draw multiple TextLabels
 * 
 */
public class LabelGroup extends SceneObject2
{
	public TextLabel [] labels;
	public Font font = null;
	
	public LabelGroup(TextLabel [] labels) {
		super(FontRenderer.instance, 0.0f, 0.0f, 0.0f );
		
		this.labels = labels;
		
		this.setVisible( true );
		
		font = ResourceCache.getActive();
	}
}
