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
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.NumberLabelGroup;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.model.Font;

/**
 * Draws numbers as digit glyphs taken from a font's prebuilt glyph geometry. Each visible
 * NumberLabel of a NumberLabelGroup is one number.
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
	 * The texture and arrays are bound once, then every visible label is drawn with its own
	 * matrix. Labels that are not visible, or whose alpha is 0, are skipped.
	 */
	@Override
	public void render(SceneObject2 object, RenderState state)
	{
		NumberLabelGroup group = (NumberLabelGroup)object;
		NumberLabel[] labels = group.labels;
		if (group == null || state == null) return;
		GL10 gl = state.gl10;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		Font font = group.font;
		if (font == null) font = ResourceCache.getActive();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, font.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, font.texCoordBuffer);
		for (NumberLabel label : labels)
		{
			if (!label.visible) continue;
			float alpha = label.alpha;
			if (alpha == 0) continue;
			double rotate = label.getRotation();
			float x = label.posX;
			float y = label.posY;
			float z = 0;
			gl.glLoadIdentity();
			int surfaceY = (int)(EngineSettings.surfaceHeight - y);
			// The rotation is applied before the translation, so the number turns about the
			// surface origin rather than about its own position.
			if (rotate != 0) gl.glRotatef((float)(360 - rotate), 0, 0, 1.0f);
			gl.glTranslatef(x, surfaceY, 0);
			if (label.getAdditiveBlend()) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			Color2 color = label.color;
			if (color != null) gl.glColor4f(color.red, color.green, color.blue, alpha);
			else gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
			float fontSize = label.getFontSize();
			float height = font.getLineHeight();
			// fontSize is the target text height. For example, fontSize 32 with a line height of 64
			// gives a scale of 0.5, while fontSize 0 keeps the font's own size.
			float scale = (fontSize == 0 ? 1f : fontSize / height);
			gl.glScalef(scale, scale, 1f);
			// digits is the number of digits, and leading zeros are drawn when the value is
			// shorter. modulus reaches 10^count, so count must stay at most 9 to fit in an int.
			int count = label.digits;
			long value = label.value;
			int modulus = 10;
			int divisor = 1;
			int index = font.charToIndex['0'];
			int zeroAdvance = font.glyphAdvance[index];
			// Starting count zero-widths to the right places the lowest digit rightmost. With
			// fixedWidth every digit steps by the zero's advance (fixed width), otherwise by its own
			// advance.
			float spread = zeroAdvance * count;
			// digits are drawn from the lowest one leftwards
			for (int c = 0; c < count; c++)
			{
				// For example, with value 407: 407%10/1=7, then 407%100/10=0, then 407%1000/100=4.
				int digit = (int)value % modulus / divisor;
				// Adding 48, the code of '0', turns the digit into its character.
				index = font.charToIndex[digit+48];
				float width = font.glyphWidth[index] + spread;
				float offsetY = -font.glyphHeight[index];
				gl.glTranslatef(width, offsetY, z);
				// Each glyph owns 12 consecutive vertices, starting at index*12.
				gl.glDrawArrays(GL10.GL_TRIANGLES, index * 12, 12);
				// Undoing the offset keeps every digit positioned relative to the number's origin.
				gl.glTranslatef(-width, -offsetY, -z);
				modulus *= 10;
				divisor *= 10;
				if (label.fixedWidth)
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
	 * Attributes and the font texture are bound once. Each label sets its matrix, blending and
	 * colour, and each digit changes only the offset uniform.
	 */
	@Override
	public void renderShader(SceneObject2 object, RenderState state)
	{
		NumberLabelGroup group = (NumberLabelGroup)object;
		NumberLabel[] labels = group.labels;
		if (group == null || state == null) return;
		float width, spread, x, y;
		Font font = group.font;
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
		for (NumberLabel label : labels)
		{
			if (!label.visible) continue;
			float alpha = label.alpha;
			if (alpha == 0) continue;
			x = label.posX - (EngineSettings.surfaceWidth * 0.5f);
			y = label.posY + (EngineSettings.surfaceHeight * 0.5f);
			float fontSize = label.getFontSize();
			float height = font.getLineHeight();
			float scale = (fontSize == 0 ? 1f : fontSize / height);
			int surfaceY = (int)(EngineSettings.surfaceHeight - y);
			// Position uses the same centre-origin mapping as ImageSprite.renderShader, and both
			// axes are scaled equally.
			transform.setTransform(x, surfaceY, scale, scale, state.projectionMatrix.values);
			gl.glUniformMatrix4fv(shader.transformUniform, 1, false, transform.getMatrix());
			if (label.getAdditiveBlend()) gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			else gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			Color2 color = label.color;
			if (color != null) gl.glUniform4f(shader.colorUniforms[0], color.red, color.green, color.blue, alpha);
			else gl.glUniform4f(shader.colorUniforms[0], 1.0f, 1.0f, 1.0f, alpha);
			int count = label.digits;
			long value = label.value;
			int modulus = 10;
			int divisor = 1;
			int index = font.charToIndex['0'];
			int zeroAdvance = font.glyphAdvance[index];
			spread = zeroAdvance * count;
			// digits are drawn from the lowest one leftwards
			for (int c = 0; c < count; c++)
			{
				int digit = (int)value % modulus / divisor;
				index = font.charToIndex[digit+48];
				width = font.glyphWidth[index] + spread;
				height = -font.glyphHeight[index];
				gl.glUniform2f(shader.offsetUniforms[0], width, height);
				gl.glDrawArrays(GL20.GL_TRIANGLES, index * 12, 12);
				modulus *= 10;
				divisor *= 10;
				if (label.fixedWidth)
				{
					spread -= zeroAdvance;
				}
				else spread -= font.glyphAdvance[index];
			}
		}
	}
}
