/*
 * Builds a rectangle drawn by RectRenderer. Its geometry is a unit square held in static direct
 * buffers that every Quad shares. The first Quad constructed fills those buffers once, and each
 * instance's size comes only from its constructor arguments.
 */
package net.po.enceladus.scene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.po.enceladus.render.RectRenderer;

/**
 * A Quad is a rectangle that shares static vertex, normal and index buffers
 *
 */
public class Quad extends SceneObject2
{	
	public static FloatBuffer quadVertices;
	public static ByteBuffer quadIndices;
	public static FloatBuffer quadNormals;
	private boolean initialized = false;

	private int frameIndex = 0;
	private int frameCount = 0;
	
	public boolean mirrored = false;
	
	private Color2 srcBlend = Color2.BLACK;
	private Color2 dstBlend = Color2.WHITE;
	
	/**
	 * Four corners, as x, y, z triples, of a unit square centred on the origin at z = 0.5.
	 */
	private float [] vertexData = {
			-0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f
			};
			
	/**
	 * Two triangles, corners 0-1-3 and 0-3-2, that together cover the square.
	 */
	private byte [] indexData = {
			0, 1, 3, 0, 3, 2
			};
	
	private float [] normalData = {
			0.0f, 0.0f, 1.0f, 
			0.0f, 0.0f, -1.0f, 
			0.0f, 1.0f, 0.0f, 
			0.0f, -1.0f, 0.0f
			};
	
	public Quad( int x, int y, int width, int height) {
		super( null, x, y );
					
		initBuffers();
		
		// Assigned directly rather than through setRenderer, so the renderer does not change the
		// size given to setSize.
		renderer = RectRenderer.instance;
		
		setSize( width, height );
	}
		
	private void initBuffers()
	{
		// Null static buffers mean no Quad has built them yet; every later Quad reuses the same
		// ones.
		if ( quadVertices == null ) {
			// Four bytes per float, in native byte order; each position(0) rewinds the buffer so
			// reads start at the first element.
			ByteBuffer vertices = ByteBuffer.allocateDirect( vertexData.length * 4 );
			vertices.order( ByteOrder.nativeOrder() );
			quadVertices = vertices.asFloatBuffer();
			quadVertices.put( vertexData );
			quadVertices.position(0);
			
			vertices = ByteBuffer.allocateDirect( normalData.length * 4);
			vertices.order( ByteOrder.nativeOrder() );
			quadNormals = vertices.asFloatBuffer();
			quadNormals.put( normalData );
			quadNormals.position(0);
			
			quadIndices = ByteBuffer.allocateDirect( indexData.length );
			vertices.order( ByteOrder.nativeOrder() );
			quadIndices.put( indexData );
			quadIndices.position(0);
		}
	}
	
	@Override
	public String toString()
	{
		return this.posX + "," + this.posY + "," + this.getWidth() + "," + this.getHeight();
	}
}
