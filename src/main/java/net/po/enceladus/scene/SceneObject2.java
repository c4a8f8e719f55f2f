/*
 * Holds the state every scene item shares: position, size, bounds, motion, alpha, color and draw
 * flags, plus the renderer that draws it. When a renderer is given, the constructors seed the size
 * from it. setRenderer only ever enlarges the size, and setSize overrides it outright. Hit
 * testing, visibility and resource release read and write these fields directly. Most fields are
 * public, so renderers and subclasses change them without accessors.
 */
package net.po.enceladus.scene;

import java.nio.FloatBuffer;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.model.ListNode;

/**
 * Base for every scene item: position, size, bounds, motion and draw flags. Subclasses choose
 * their renderer through the renderer argument.
 */
public class SceneObject2 {
	public float angle;
	public float offsetY;
	public float offsetX;
	public ListNode node;
	public int textureId;
	public boolean shadowed;
	public FloatBuffer vertices;
	public VertexBuffer buffer;
	protected boolean keepHidden;
	protected String name = null;
	public float radius;
	public float rotationY;
	public float rotationX;
	public boolean enabled = true;
	public int layer = 0;
	public boolean visible = false;
	public float alpha = 1f;
	public float alphaThreshold = 0f;
	public float scale = 1f;
	protected boolean pressed = false;
	protected boolean locked = false;
	protected float innerScale = 1f;
	protected float rotation = 0f;
	/**
	 * Bounds start inverted, with each min at the largest float and each max at the smallest,
	 * which marks them as empty until points are taken in.
	 */
	public float minX = Float.MAX_VALUE;
	public float minY = Float.MAX_VALUE;
	public float minZ = Float.MAX_VALUE;
	public float maxX = -Float.MAX_VALUE;
	public float maxY = -Float.MAX_VALUE;
	public float maxZ = -Float.MAX_VALUE;
	public float velocityX = 0f;
	public float velocityY = 0f;
	public float velocityZ = 0f;
	public Renderer renderer = null;
	private boolean centered = false;
	public boolean removable = false;
	public boolean animating = false;	
	private boolean ready = false;
	private boolean clipped = false;
	public Color2 color = null;
	public boolean loaded = false;
	public boolean additiveBlend = false;
	public int bufferId;
	
	public float posX;
	public float posY;
	public float posZ;
	
	public float startX;
	public float startY;

	public float width;
	public float height;
	
	public SceneObject2()
	{
		this( null, 0.0f, 0.0f, 0.0f );
	}
	
	public SceneObject2( Renderer renderer, float x, float y ) {
		this( renderer, x, y, 0 );
	}
				
	public SceneObject2( Renderer renderer, float x, float y, float z ) {
		posX = x;
		posY = y;
		posZ = z;
		
	    minX = Float.MAX_VALUE ;
		minY = Float.MAX_VALUE;
		minZ = Float.MAX_VALUE;
		maxX = -Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		maxZ = -Float.MAX_VALUE;
		
	    startX = x;
	    startY = y;
		
		// Without a renderer the object is 1 by 1; with one it takes the renderer's width and
		// height.
		width = 1;
		height = 1;
		
		this.renderer = renderer;
		if ( renderer != null )
		{
			width = renderer.getWidth();
			height = renderer.getHeight();
		}
	}
	
	public void setSize( float width, float height )
	{
		this.width = width;
		this.height = height;
	}
		
	public void setColor(Color2 color) {
		this.color = color;
	}	
	
	public void setRenderer( Renderer renderer )
	{
		this.renderer = renderer;
		if ( renderer != null )
		{
			// Taking the larger value means a renderer can grow the object but never shrink it: a
			// 100x40 object given a 64x64 renderer becomes 100x64.
			width = Math.max( renderer.getWidth(), width );
			height = Math.max( renderer.getHeight(), height );
		}
	}

	public boolean containsPoint( float x, float y ) {
	    // Strict comparisons exclude the edges: with posX 10 and width 20, x = 10 and x = 30 miss
	    // while x = 11 hits.
	    if ( x > posX && posX + width > x && y > posY && posY + height > y )
	        return true;
	    return false;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}

	public void release() {
		// Nothing is freed until the object has been marked loaded.
		if ( !loaded )
			return;
		
		// In GLES2 mode the vertex buffer is also passed to ResourceCache.removeBuffer.
		if ( EngineSettings.gles2Mode )
		{
			ResourceCache.removeBuffer( buffer );
		}
		
		if ( vertices != null ) {
			vertices = null;
		}
	}

	public float getHeight() {
		return height;
	}
	
	public float getWidth() {
		return width;
	}
	
	public Renderer getRenderer() {
		return this.renderer;
	}
	
	public boolean getVisible() {
		return visible;
	}
	
	public float getRotation() {
		return this.rotation;
	}
	
	public float getScale() {
		return this.scale;
	}
	
	public boolean getKeepHidden() {
		return this.keepHidden;
	}
	
	public boolean getReady() {
		return ready;
	}
	
	public Color2 getColor() {
		return this.color;
	}
	
	public boolean getAdditiveBlend() {
		return this.additiveBlend;
	}
	
	public boolean getCentered() {
		return centered;
	}
	
	public boolean getClipped() {
		return clipped;
	}
}
