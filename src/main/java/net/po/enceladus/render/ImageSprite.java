/*
 * ImageSprite draws a scene object as one textured quad, either through fixed-function GL10 calls
 * (render) or through a shader program (renderShader). The quad geometry and texture-coordinate
 * arrays are static and shared by every instance. The first stream-built sprite turns them into
 * direct buffers and, in gles2Mode, uploads them as VBOs. A sprite either decodes a bitmap from a
 * stream or, when offscreen, takes existing texture handles and a shader. Each draw maps the
 * object's position, scale and angle into a transform with Y measured up from the bottom, then
 * picks the texture coordinates: the object's own when loaded, the mirrored set when animating,
 * otherwise the default set.
 */
package net.po.enceladus.render;

import android.graphics.Bitmap;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.VertexBuffer;

public class ImageSprite extends Renderer
{
	/**
	 * These buffers are shared by all sprites and built once by initBuffers. In gles2Mode
	 * vertexBuffer and texCoordBuffer are set to null after upload, so the client-array paths read
	 * them only when gles2Mode is off.
	 */
	public static FloatBuffer vertexBuffer, texCoordBuffer, flippedTexCoordBuffer, normalBuffer;
	public static ByteBuffer indexBuffer;
	public static VertexBuffer vertexVbo, texCoordVbo, flippedTexCoordVbo;

	/**
	 * Two counterclockwise triangles make a unit quad centred on the origin, with three floats per
	 * vertex. The draw calls use all six vertices and scale the quad to the sprite's size.
	 */
	public static float[] vertices =
	{
		-0.5f, -0.5f, 0,
		0.5f, -0.5f, 0,
		0.5f, 0.5f, 0,
		-0.5f, -0.5f, 0,
		0.5f, 0.5f, 0,
		-0.5f, 0.5f, 0
	};

	public static float[] normals =
	{
		0.0f, 0.0f, 1.0f,
		0.0f, 0.0f, -1.0f,
		0.0f, 1.0f, 0.0f,
		0.0f, -1.0f, 0.0f,
	};

	/**
	 * There is one (u, v) pair per vertex above, in the same order. The bottom vertices (y = -0.5)
	 * get v = 1.
	 */
	public static float[] texCoords =
	{
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.0f,
		0.0f, 1.0f,
		1.0f, 0.0f,
    	0.0f, 0.0f,
	};

	/**
	 * These are the same pairs as texCoords with u swapped (0 and 1), so the image is mirrored
	 * left to right.
	 */
	public static float[] flippedTexCoords =
	{
		1.0f, 1.0f,
		0.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
    	1.0f, 0.0f,
	};

	public static byte[] indices = new byte [] {0,1,3,0,3,2};
	public int textureId = -1;
	public int textureHandle, maskTextureHandle;
	public boolean useSecondTexture = false;
	/**
	 * These are reciprocals of width and height, and are always set together with them.
	 */
	public float invWidth, invHeight;
	public Bitmap bitmap = null;
	public String assetPath;
	protected boolean flipped;
	private Matrix transform = new Matrix();
	boolean mirrored = false;
	public ShaderProgram shader = null;
	/**
	 * This is true only through the handle-based constructor. It makes renderShader use this
	 * sprite's shader and push that shader's stored uniform values.
	 */
	public boolean offscreen = false;
	/**
	 * This is static, so the shared buffers are built once for the class, not per sprite.
	 */
	private static boolean buffersReady = false;

	/**
	 * This constructor wraps textures that already exist and has no bitmap. It never calls
	 * initBuffers, so the shared quad buffers exist only once some stream-based sprite has been
	 * built.
	 */
	public ImageSprite(int id, int maskHandle, ShaderProgram sp, int w, int h)
	{
		textureHandle = id;
		maskTextureHandle = maskHandle;
		width = w;
		invWidth = 1f/width;
		height = h;
		invHeight = 1f/height;
		label = "FBO Image";
		offscreen = true;
		shader = sp;
		useShader = true;
	}

	public ImageSprite(InputStream stream) throws IOException
	{
		loadBitmap(stream, 0);
		useShader = true;
	}

	public ImageSprite(InputStream stream, int scale) throws IOException
	{
		loadBitmap(stream, scale);
		useShader = true;
	}

	/**
	 * A scale of 0 or below means no requested scale. On devices whose memoryClassMb is 24 or less
	 * it becomes 2 (dpi 1 × 2). For example, scale 0 with 16 MB decodes at scale 2, while scale 1
	 * decodes at full size. A null bitmap and an IllegalArgumentException both become IOException,
	 * so callers handle one error type.
	 */
	private void loadBitmap(InputStream stream, int scale) throws IOException
	{
		try
		{
			float dpi = 1f;

			// low-memory devices load scaled down textures by default
			if (scale < 1 && GameEngine.memoryClassMb <= 24)
			{
				scale = (int)(dpi * 2f);
			}

			if (scale <= 1) bitmap = ResourceCache.decodeBitmap(stream);
			else bitmap = ResourceCache.decodeBitmap(stream, scale);

			if (bitmap == null)
				throw new IOException("Invalid file format! ");
		}
		catch (IllegalArgumentException ex)
		{
			throw new IOException("Invalid file format! ");
		}

		initBuffers();
	}

	/**
	 * Width and height come from the bitmap on every call, but the shared buffers are filled only
	 * on the first call. GL reads vertex data from direct buffers in native byte order, and each
	 * position is reset to 0 so reading starts at the first float.
	 */
	private void initBuffers()
	{
		width = bitmap.getWidth();
		invWidth = 1f/width;
		height = bitmap.getHeight();
		invHeight = 1f/height;

		if (!buffersReady)
		{
			buffersReady = true;

			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();
			vertexBuffer.put(vertices);
			vertexBuffer.position(0);

			byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			texCoordBuffer = byteBuffer.asFloatBuffer();
			texCoordBuffer.put(texCoords);
			texCoordBuffer.position(0);

			byteBuffer = ByteBuffer.allocateDirect(flippedTexCoords.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			flippedTexCoordBuffer = byteBuffer.asFloatBuffer();
			flippedTexCoordBuffer.put(flippedTexCoords);
			flippedTexCoordBuffer.position(0);

			byteBuffer = ByteBuffer.allocateDirect(normals.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			normalBuffer = byteBuffer.asFloatBuffer();
			normalBuffer.put(normals);
			normalBuffer.position(0);

			indexBuffer = ByteBuffer.allocateDirect(indices.length);
			byteBuffer.order(ByteOrder.nativeOrder());
			indexBuffer.put(indices);
			indexBuffer.position(0);

			// In gles2Mode the arrays are uploaded as static VBOs, and the client-side vertex and
			// texture-coordinate buffers are then dropped.
			if (EngineSettings.gles2Mode)
			{
				vertexVbo = ResourceCache.registerBuffer("font_t", vertexBuffer, GL20.GL_STATIC_DRAW);
				texCoordVbo = ResourceCache.registerBuffer("fontT_t", texCoordBuffer, GL20.GL_STATIC_DRAW);
				flippedTexCoordVbo = ResourceCache.registerBuffer("fontT_t", flippedTexCoordBuffer, GL20.GL_STATIC_DRAW);
				vertexBuffer = null;
				texCoordBuffer = null;
			}
		}
	}

	public void setTextureHandle(int handle)
	{
		textureHandle = handle;
	}

	public void setLabel(String path)
	{
		assetPath = path;
	}

	@Override
	public final void render(SceneObject2 object, RenderState state)
	{
		// An alpha of exactly 0 returns before any GL state is touched.
		float alpha = object.alpha;
		GL10 gl = state.gl10;
		if (alpha == 0) return;
		float x = object.posX;
		float y = object.posY;
		double scale = object.scale;
		float z = object.posZ;
		double rotate = object.angle;
		float sw = object.width;
		float sh = object.height;
		boolean centered = object.getCentered();
		Color2 color = object.color;
		if (gl == null) return;
		float scaledWidth = (float)(sw * scale);
		float scaledHeight = (float)(sh * scale);
		float tw = sw;
		float th = sh;
		// When centered, x and y are used as the centre, so no half-size offset is
		// added.
		if (centered)
		{
			tw = 0;
			th = 0;
		}
		// Y is flipped against the surface height. For example, a height of 480 and y = 100 gives
		// 380.
		int surfaceY = (int)(EngineSettings.surfaceHeight - y);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// When not centred, (x, y) is the top-left corner, so half the unscaled size is added to
		// reach the quad's centre. For example, with x = 10, sw = 64, sh = 32 and surfaceY = 380,
		// the translation is (42, 364). Translating before rotating and scaling makes the rotation
		// turn about the quad's centre.
		gl.glTranslatef(x + tw * 0.5f, surfaceY - th * 0.5f, 0);
		// 360 - rotate negates the angle, so a positive angle turns the opposite way to GL's
		// counterclockwise rotation.
		if (rotate != 0) gl.glRotatef((float)(360 - rotate), 0, 0, 1.0f);
		gl.glScalef(scaledWidth, scaledHeight, 1f);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// An additiveBlend object is blended additively. Otherwise it uses ordinary alpha blending.
		if (object.additiveBlend) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle);
		if (color != null) gl.glColor4f(color.red, color.green, color.blue, alpha);
		else gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// The object's own coordinates win over the mirrored set, and the mirrored set wins over
		// the default.
		if (object.loaded)
		{
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, object.vertices);
		}
		else if (object.animating)
		{
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, flippedTexCoordBuffer);
		}
		else
		{
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		}
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	public void setFlipped(boolean flip)
	{
		flipped = flip;
	}
	
	public boolean isFlipped()
	{
		return flipped;
	}

	@Override
	public final void renderShader(SceneObject2 object, RenderState state)
	{
		float alpha = object.alpha;
		AndroidGL20 gl = state.gl20;
		if (alpha == 0) return;

		// These offsets place the origin at the surface centre. Because surfaceY = surfaceHeight -
		// y, it becomes surfaceHeight/2 - posY. For example, an 800×480 surface with posX 100 and
		// posY 100 gives x = -300 and surfaceY = 140.
		float x = object.posX - (EngineSettings.surfaceWidth * 0.5f);
		float y = object.posY + (EngineSettings.surfaceHeight * 0.5f);
		double scale = object.scale;
		float z = object.posZ;
		double rotate = object.angle;
		float sw = object.width;
		float sh = object.height;
		boolean centered = object.getCentered();
		if (gl == null) return;

		float scaledWidth = (float)(sw * scale);
		float scaledHeight = (float)(sh * scale);
		if (!centered)
		{
			x += sw * 0.5f;
			// Adding half the height to y lowers surfaceY, which moves a top-left anchor down to
			// the quad's centre.
			y += 0.5f * sh;
		}

		int surfaceY = (int)(EngineSettings.surfaceHeight - y);
		// The quad is unit-sized, so the scaled pixel size goes straight into the matrix as the x
		// and y scale.
		if (rotate != 0) transform.setTransform(x, surfaceY, scaledWidth, scaledHeight, (float)(360 - rotate), state.projectionMatrix.values);
		else transform.setTransform(x, surfaceY, scaledWidth, scaledHeight, state.projectionMatrix.values);

		ShaderProgram shader;
		// The offscreen sprite uses the shader it was built with, else the engine's fallback
		// shader, and pushes its uniform values on every draw. Other sprites pick a shader by
		// whether the bitmap has alpha.
		if (offscreen) shader = this.shader != null ? this.shader : GameEngine.shaderManager.getFallbackShader();
		else
		{
			if (bitmap != null && bitmap.hasAlpha()) shader = ShaderManager.shaderA;
			else shader = ShaderManager.fallbackShader;
 		}

		gl.glUseProgram(shader.programHandle); // enable the shader program
		if (offscreen)
		{
			// floatValues and vec3Values are read index by index alongside their uniform
			// locations, so each pair of arrays must stay the same length.
			for (int i = 0; i < shader.floatUniforms.length; i++)
			{
				gl.glUniform1f(shader.floatUniforms[i], shader.floatValues[i]);
			}
			for (int i = 0; i < shader.vec3Uniforms.length; i++)
			{
				gl.glUniform3f(shader.vec3Uniforms[i], shader.vec3Values[i][0], shader.vec3Values[i][1], shader.vec3Values[i][2]);
			}
		}

		// With a mask on an offscreen sprite, the units are swapped: the sprite's texture goes on
		// unit 1 and the mask on unit 0. Otherwise the texture is on unit 0 and any mask on unit
		// 1.
		if (offscreen && useSecondTexture && shader.hasMaskTexture)
		{
			gl.glActiveTexture(GL20.GL_TEXTURE1);
			gl.glEnable(GL20.GL_TEXTURE_2D);
			gl.glBindTexture(GL20.GL_TEXTURE_2D, textureHandle);
			gl.glUniform1i(shader.textureUniform, 1);
			gl.glActiveTexture(GL20.GL_TEXTURE0);
			gl.glEnable(GL20.GL_TEXTURE_2D);
			gl.glBindTexture(GL20.GL_TEXTURE_2D, maskTextureHandle);
			gl.glUniform1i(shader.maskUniform, 0);
		}
		else
		{
			gl.glActiveTexture(GL20.GL_TEXTURE0);
			gl.glEnable(GL20.GL_TEXTURE_2D);
			gl.glBindTexture(GL20.GL_TEXTURE_2D, textureHandle);
			gl.glUniform1i(shader.textureUniform, 0);
			if (shader.hasMaskTexture)
			{
				gl.glActiveTexture(GL20.GL_TEXTURE1);
				gl.glEnable(GL20.GL_TEXTURE_2D);
				gl.glBindTexture(GL20.GL_TEXTURE_2D, maskTextureHandle);
				gl.glUniform1i(shader.maskUniform, 1);
			}
		}
		if (object.additiveBlend) gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE); else gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// The attributes are read from the VBOs at offset 0. The array buffer is then unbound, so
		// later pointer calls pass client arrays rather than offsets into a bound buffer.
		if (EngineSettings.gles2Mode)
		{
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, vertexVbo.handle);
			gl.glVertexAttribPointer(shader.positionAttrib, 3, GL20.GL_FLOAT, false, 0, 0);
			if (object.loaded) gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, object.buffer.handle);
			else if (object.animating) gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, flippedTexCoordVbo.handle);
			else gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, texCoordVbo.handle);
			gl.glVertexAttribPointer(shader.texCoordAttrib, 2, GL20.GL_FLOAT, false, 0, 0);
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		}
		else
		{
			gl.glVertexAttribPointer(shader.positionAttrib, 3, GL20.GL_FLOAT, false, 0, vertexBuffer);
			if (object.loaded) gl.glVertexAttribPointer(shader.texCoordAttrib, 2, GL20.GL_FLOAT, false, 0, object.vertices);
			else if (object.animating) gl.glVertexAttribPointer(shader.texCoordAttrib, 2, GL20.GL_FLOAT, false, 0, flippedTexCoordBuffer);
			else gl.glVertexAttribPointer(shader.texCoordAttrib, 2, GL20.GL_FLOAT, false, 0, texCoordBuffer);
		}
		gl.glEnableVertexAttribArray(shader.positionAttrib);
		gl.glEnableVertexAttribArray(shader.texCoordAttrib);
		gl.glUniformMatrix4fv(shader.transformUniform, 1, false, transform.getMatrix());
		// The colour is set only when the shader declares a colour uniform. Alpha comes from the
		// object either way.
		if (shader.colorUniforms.length > 0)
		{
			if (object.color != null)
			{
				gl.glUniform4f(shader.colorUniforms[0], object.color.red, object.color.green, object.color.blue, object.alpha);
			}
			else gl.glUniform4f(shader.colorUniforms[0], 1.0f, 1.0f, 1.0f, object.alpha);
		}
		gl.glDrawArrays(GL20.GL_TRIANGLES, 0, 6);
	}
	
	public void setMirrored(boolean on)
	{
		mirrored = on;
	}
}
