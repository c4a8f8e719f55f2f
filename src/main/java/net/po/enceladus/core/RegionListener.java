/*
 * Callback taking a region index together with an ImageSprite.
 */
package net.po.enceladus.core;

import net.po.enceladus.render.ImageSprite;

public interface RegionListener {
	public void onRegion (int index, ImageSprite sprite);	
}
