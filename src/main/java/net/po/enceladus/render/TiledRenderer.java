package net.po.enceladus.render;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TileMap;

/**
 * Handles simple tiled rendering in OpenGL ES 1.x.
 */
public class TiledRenderer extends Renderer
{
	/**
	 * Singleton instance of this renderer.
	 */
	public static TiledRenderer instance = new TiledRenderer();
	
	/**
	 * Draws tileMap.tiles as a grid of textured quads, one draw call per tile, rebinding that
	 * tile's texture each time.
	 */
	@Override
	public void render(SceneObject2 sceneObject,
			RenderState state) {
		/*
		 * Cast entity to map
		 */
		TileMap tileMap = (TileMap) sceneObject;
		
		/*
		 * Load map info locals
		 */
		int[][] tileArray = tileMap.tileMap;
		ImageSprite[] tiles = tileMap.tiles;
		float alpha = sceneObject.alpha;
		
		/*
		 * Setup gl state
		 */
		GL10 gl = state.gl10;
		
		// A fully transparent map returns before any GL state changes.
		if (alpha == 0.0f) return;
		
		float startX = sceneObject.posX;
		float startY = sceneObject.posY;
		float scale = sceneObject.getScale();
		float tileSize = tileMap.tileSize;
		// getCentered picks the grid origin. True places it at the position; false shifts it half a
		// tile right and down.
		boolean centered = sceneObject.getCentered();
		
		/*
		 * Load base object colorkey.
		 */
		Color2 c2 = sceneObject.color;
		
		if (gl == null) return;
		
		/*
		 * Compute tile scale
		 */
		float scaleX = tileSize * scale;
		float scaleY = tileSize * scale;
		
		/*
		 * Unless centered, the tiles are offset by half a tile.
		 */
		float offsetWidth;
		float offsetHeight;
		if (centered)
		{
			offsetWidth = 0.0f;
			offsetHeight = 0.0f;
		}
		else
		{
			offsetHeight = tileSize;
			offsetWidth = tileSize;
		}
		
		/*
		 * Flip Y-Coord for OpenGL.
		 */
		float flippedY = EngineSettings.surfaceHeight - startY;
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// additiveBlend false selects standard alpha blending; true selects additive blending.
		if (sceneObject.getAdditiveBlend() == false)
		{
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		else
		{
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		}
		
		if (c2 != null)
		{
			gl.glColor4f(c2.red, c2.green, c2.blue, alpha);
		}
		else
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		}
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, ImageSprite.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, ImageSprite.texCoordBuffer);
		
		/*
		 * Compute map origin and skip rows above the screen.
		 */
		float halfOffsetY = offsetHeight * 0.5f;
		float mapStartX = startX + 0.5f * offsetWidth;
		float mapStartY = flippedY - halfOffsetY;
		// Whole rows above the top edge are skipped. With tileSize 32 and startY -70, rowOffset is
		// -2, so drawing starts at row 2, 64 units lower. A positive startY skips nothing.
		float rowOffset = (startY - startY % tileSize) / tileSize;
		float skippedRows;
		if (rowOffset > 0.0f)
		{
			skippedRows = 0.0f;
		}
		else
		{
			skippedRows = -rowOffset;
		}
		float y = mapStartY - skippedRows * tileSize;
		
		int tileCount = tileMap.tileCount;
		int row = (int) skippedRows;
		int column = 0;
		// The loop stops after tileCount tiles, once y + halfOffsetY drops below the bottom edge
		// at 0, or when rows run out.
		float x = mapStartX;
		
		/*
		 * Draw tiles row by row until the bottom of the screen is passed.
		 */
		for (int i = 0; i < tileCount && !(y + halfOffsetY < 0.0f) && row < tileMap.rows; i++)
		{
			// Every cell of tileArray must hold a valid index into tiles.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tiles[tileArray[row][column]].textureHandle);
			gl.glLoadIdentity();
			gl.glTranslatef(x, y, 0.0f);
			// Quads are sized by tileSize * scale (32 * 2 = 64), and the grid steps by the same.
			gl.glScalef(scaleX, scaleY, 1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
			column++;
			if (column == tileMap.columns)
			{
				y -= scaleY;
				row++;
				column = 0;
				x = mapStartX;
			}
			else
			{
				x += scaleX;
			}
		}
		
		/*
		 * Reset gl state before leaving.
		 */
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
