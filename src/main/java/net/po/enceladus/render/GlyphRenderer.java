package net.po.enceladus.render;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.Particle;
import net.po.enceladus.scene.ParticleSystem;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.model.Font;

/**
 * Draws numbers as digit glyphs taken from a font's prebuilt glyph geometry. Each visible Particle
 * of a ParticleSystem is one number.
 */
public class GlyphRenderer extends Renderer
{
	public static final GlyphRenderer INSTANCE = new GlyphRenderer();
	private Matrix transform = new Matrix();

	private GlyphRenderer()
	{
		useShader = true;
	}
	
	/**
	 * The texture and arrays are bound once, then every visible particle is drawn with its own
	 * matrix. Particles that are not visible, or whose alpha is 0, are skipped.
	 */
	@Override
	public void render(SceneObject2 object, RenderState state)
	{
		ParticleSystem mesh = (ParticleSystem)object;
		Particle[] glyphs = mesh.particles;
		if (mesh == null || state == null) return;
		GL10 gl = state.gl10;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		Font font = mesh.texture4;
		if (font == null) font = ResourceCache.getActive();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, font.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, font.texCoordBuffer);
		for (Particle glyph : glyphs)
		{
			if (!glyph.visible) continue;
			float alpha = glyph.alpha;
			if (alpha == 0) continue;
			double rotate = glyph.getRotation();
			float x = glyph.posX;
			float y = glyph.posY;
			float z = 0;
			gl.glLoadIdentity();
			int surfaceY = (int)(EngineSettings.surfaceHeight - y);
			// The rotation is applied before the translation, so the number turns about the
			// surface origin rather than about its own position.
			if (rotate != 0) gl.glRotatef((float)(360 - rotate), 0, 0, 1.0f);
			gl.glTranslatef(x, surfaceY, 0);
			if (glyph.getAdditiveBlend()) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			Color2 color = glyph.color;
			if (color != null) gl.glColor4f(color.red, color.green, color.blue, alpha);
			else gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
			float speed = glyph.getSpeed();
			float height = font.getLineHeight();
			// speed is the target text height. For example, speed 32 with a line height of 64
			// gives a scale of 0.5, while speed 0 keeps the font's own size.
			float scale = (speed == 0 ? 1f : speed / height);
			gl.glScalef(scale, scale, 1f);
			// repeatCount is the number of digits, and leading zeros are drawn when the value is
			// shorter. fixed reaches 10^count, so count must stay at most 9 to fit in an int.
			int count = glyph.repeatCount;
			long value = glyph.startTime;
			int fixed = 10;
			int fixed2 = 1;
			int index = font.charToIndex['0'];
			int zeroAdvance = font.glyphAdvance[index];
			// Starting count zero-widths to the right places the lowest digit rightmost. With
			// active2 every digit steps by the zero's advance (fixed width), otherwise by its own
			// advance.
			float spread = zeroAdvance * count;
			// digits are drawn from the lowest one leftwards
			for (int c = 0; c < count; c++)
			{
				// For example, with value 407: 407%10/1=7, then 407%100/10=0, then 407%1000/100=4.
				int digit = (int)value % fixed / fixed2;
				// Adding 48, the code of '0', turns the digit into its character.
				index = font.charToIndex[digit+48];
				float width = font.glyphWidth[index] + spread;
				float height2 = -font.glyphHeight[index];
				gl.glTranslatef(width, height2, z);
				// Each glyph owns 12 consecutive vertices, starting at index*12.
				gl.glDrawArrays(GL10.GL_TRIANGLES, index * 12, 12);
				// Undoing the offset keeps every digit positioned relative to the number's origin.
				gl.glTranslatef(-width, -height2, -z);
				fixed *= 10;
				fixed2 *= 10;
				if (glyph.active2)
				{
					spread -= zeroAdvance;
				}
				else spread -= font.glyphAdvance[index];
			}
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Attributes and the font texture are bound once. Each particle sets its matrix, blending and
	 * colour, and each digit changes only the offset uniform.
	 */
	@Override
	public void renderShader(SceneObject2 object, RenderState state)
	{
		ParticleSystem mesh = (ParticleSystem)object;
		Particle[] glyphs = mesh.particles;
		if (mesh == null || state == null) return;
		float width, spread, x, y;
		Font font = mesh.texture4;
		if (font == null) font = ResourceCache.getActive();
		AndroidGL20 gl = state.gl20;
		// This shader must provide colorUniforms[0] and offsetUniforms[0].
		ShaderProgram shader = ShaderManager.fontShader;
		gl.glUseProgram(shader.programHandle);
		gl.glActiveTexture(GL20.GL_TEXTURE0);
		gl.glEnable(GL20.GL_TEXTURE_2D);
		gl.glBindTexture(GL20.GL_TEXTURE_2D, font.texture.textureHandle);
		gl.glUniform1i(shader.textureUniform, 0);
		// Bind the buffer of data to read
		if (EngineSettings.gles2Mode)
		{
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, font.textVbo.handle);
			gl.glVertexAttribPointer(shader.positionAttrib, 3, GL20.GL_FLOAT, false, 0, 0);
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, font.textTexVbo.handle);
			gl.glVertexAttribPointer(shader.texCoordAttrib, 2, GL20.GL_FLOAT, false, 0, 0);
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		}
		else
		{
			gl.glVertexAttribPointer(shader.positionAttrib, 3, GL20.GL_FLOAT, false, 0, font.vertexBuffer);
			gl.glVertexAttribPointer(shader.texCoordAttrib, 2, GL20.GL_FLOAT, false, 0, font.texCoordBuffer);
		}
		gl.glEnableVertexAttribArray(shader.positionAttrib);
		gl.glEnableVertexAttribArray(shader.texCoordAttrib);
		for (Particle glyph : glyphs)
		{
			if (!glyph.visible) continue;
			float alpha = glyph.alpha;
			if (alpha == 0) continue;
			x = glyph.posX - (EngineSettings.surfaceWidth * 0.5f);
			y = glyph.posY + (EngineSettings.surfaceHeight * 0.5f);
			float speed = glyph.getSpeed();
			float height2 = font.getLineHeight();
			float scale = (speed == 0 ? 1f : speed / height2);
			int surfaceY = (int)(EngineSettings.surfaceHeight - y);
			// Position uses the same centre-origin mapping as ImageSprite.renderShader, and both
			// axes are scaled equally.
			transform.setTransform(x, surfaceY, scale, scale, state.spriteShader.values);
			gl.glUniformMatrix4fv(shader.transformUniform, 1, false, transform.getMatrix());
			if (glyph.getAdditiveBlend()) gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			else gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			Color2 color = glyph.color;
			if (color != null) gl.glUniform4f(shader.colorUniforms[0], color.red, color.green, color.blue, alpha);
			else gl.glUniform4f(shader.colorUniforms[0], 1.0f, 1.0f, 1.0f, alpha);
			int count = glyph.repeatCount;
			long value = glyph.startTime;
			int fixed = 10;
			int fixed2 = 1;
			int index = font.charToIndex['0'];
			int zeroAdvance = font.glyphAdvance[index];
			spread = zeroAdvance * count;
			// digits are drawn from the lowest one leftwards
			for (int c = 0; c < count; c++)
			{
				int digit = (int)value % fixed / fixed2;
				index = font.charToIndex[digit+48];
				width = font.glyphWidth[index] + spread;
				height2 = -font.glyphHeight[index];
				gl.glUniform2f(shader.offsetUniforms[0], width, height2);
				gl.glDrawArrays(GL20.GL_TRIANGLES, index * 12, 12);
				fixed *= 10;
				fixed2 *= 10;
				if (glyph.active2)
				{
					spread -= zeroAdvance;
				}
				else spread -= font.glyphAdvance[index];
			}
		}
	}
}
