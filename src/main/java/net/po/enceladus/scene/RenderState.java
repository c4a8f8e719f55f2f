/*
 * Holds the mutable state the renderers share for a frame: cameras, clear color and clip
 * rectangle, blending and lighting flags, the GL10 and GL20 handles, the matrices and the camera
 * target.
 */
package net.po.enceladus.scene;

import android.graphics.Color;
import android.graphics.Rect;

import com.badlogic.gdx.backends.android.AndroidGL20;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.shaders.Matrix;

public class RenderState 
{
	// Camera
	public Camera camera;
	public Camera projection;
	
	//Buffer States
	public int bufferIndex;
	
	// OpenGL Rendering States
	public Color clearColor = new Color();
	public Rect clipRect = new Rect( 0, 0, 0, 0 );
	public boolean blending = false;
	public boolean lighting = false;
	public int activeTexture = 0;
	/**
	 * Room for 80 floats, which is five 4x4 matrices.
	 */
	public float [] matrixBuffer = new float[ 20 * 4 ];
	
	// Renderer objects
	public GL10 gl10 = null;
	public AndroidGL20 gl20 = null;
	public Matrix projectionMatrix = new Matrix();
	public Matrix lookAtMatrix = new Matrix();
	public Matrix viewProjectionMatrix = new Matrix();
	public Matrix viewMatrix = new Matrix();
	
	// The camera's target point
	public float [] cameraTarget = { 0.0f, 0.0f, 0.0f };

	public TextureFrame framebuffer = null;
	
}
