/*
 * Holds a grid of tile indices and a flat array of sprites for the TiledRenderer, placed at the
 * given position.
 */
package net.po.enceladus.scene;

import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.TiledRenderer;

/**
 * A TileMap renders a grid of tiles to the screen
 *
 */
public class TileMap extends SceneObject2
{	
	public float tileWidth;
	public float tileSize = 64.0f;
	
	public boolean scrollable = false;
	
	public ImageSprite [] tiles = null;
	public int [][] tileMap;
	
	public int rows;
	public int columns;
	public int tileCount;

	public TileMap(int columns, int rows, int tileCount, float x, float y) {
		super(TiledRenderer.instance, x, y);
		
		tileMap = new int[rows][columns];
		this.rows = rows;
		this.columns = columns;
		// The sprite array holds rows times columns slots: 4 columns by 3 rows gives setTile
		// indices 0 to 11, and tileMap is indexed [row][column].
		this.tileCount = rows * columns;
		this.tiles = new ImageSprite[tileCount];
	}
	
	public void setTile( int index, ImageSprite sprite )
	{
		this.tiles[index] = sprite;
	}
}
