package net.po.enceladus.render;

import com.badlogic.gdx.backends.android.AndroidGL20;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.LabelGroup;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.model.Font;

/**
 * Draws every visible label of a LabelGroup with one font texture and one shared glyph vertex
 * array, in both the fixed-function and the shader path.
 */
public class FontRenderer extends Renderer
{
	
	/**
	 * Singleton instance of FontRenderer.
	 */
	public static final FontRenderer instance = new FontRenderer();
	
	/**
	 * Matrix used to define new text label transform.
	 */
	public Matrix matrix;
	
	/**
	 * Constructor.
	 */
	private FontRenderer()
	{
		super();
		matrix = new Matrix();
		
		/*
		 *  Font renderer uses shaders for the default path.
		 */
		useShader = true;
	}

	@Override
	public void render(SceneObject2 sceneObject, RenderState state)
	{
		// Cast to label group
		LabelGroup group = (LabelGroup) sceneObject;
		if (group == null) return;
		TextLabel[] labels = group.labels;
		if (state == null) return;
		
		GL10 gl = state.gl10;
		
		/*
		 * Setup OpenGL state
		 */
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		Font font = group.font;
		if (font == null) font = ResourceCache.getActive();
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL11.GL_FLOAT, 0, font.vertexBuffer);
		gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, font.texCoordBuffer);
		
		/*
		 * Setup lookup caches.
		 */
		float cursorX;
		float cursorY;
		float offsetX;
		float offsetY;
		float alignOffsetX;
		float alignOffsetY;
		float advance;
		
		int vboIndex = 0;
		char currentChar = '\0';
		for (TextLabel label : labels)
		{
			if ( (!label.visible) || (label.alpha == 0.0f)) continue;
			
			String text = label.getText();
			float alpha = label.alpha;
			double rotation = label.getRotation();
			float posX = label.posX;
			// posY is flipped below into GL's upward axis and truncated to whole pixels: with
			// surfaceHeight 800, posY 100.7 becomes 699.
			float posY = label.posY - 0;
			
			// Identity is loaded per label so each label's rotation, translation and scale start
			// fresh instead of stacking onto the previous label's.
			gl.glLoadIdentity();
				
			/*
			 * Flip Y-Coord to play well with
			 * NDC and basic device rotation.
			 */
			posY = (int) (EngineSettings.surfaceHeight - posY);
		
			/*
			 *  Compute 2D z-axis rotation.
			 */
			if (rotation != 0.0)
			{
				// 360 - rotation turns the label angle into GL's counterclockwise sense, so 90
				// becomes 270. The rotation comes before the translation, so the label's position
				// is also turned around the surface origin.
				float z = (float) (360f - rotation); 
				gl.glRotatef(z, 0.0f, 0.0f, 1.0f);
			}
			
			/*
			 * Translate to appropriate group-space coordinates.
			 */
			gl.glTranslatef(posX, posY, 0.0f);
				
			/*
			 * Select additive or regular alpha blending.
			 */
			if (sceneObject.getAdditiveBlend() == false)
			{
				// additiveBlend false selects standard alpha blending; true selects additive
				// blending.
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
			else
			{
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			}
				
			
			/*
			 * Setup per label colorkey.
			 */
			Color2 color = label.color;
			if (color != null)
			{
				gl.glColor4f(color.red, color.green, color.blue, alpha);
			}
			else
			{
				gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
			}
				
			
			/*
			 * Compute text label scale multiplier.
			 */
			float targetSize = label.getFontSize();
			float baseSize = font.getLineHeight();
			
			float scale;
			if (targetSize == 0)
			{
				scale = 1.0f;
			}
			else
			{
				// Scale maps the font's native line height to the requested size, e.g. 24 / 16 =
				// 1.5. A size of 0 keeps the native size.
				scale = targetSize / baseSize;
			}
				
			
			/*
			 * Loop variables for text operations.
			 */
			char[] textChars = text.toCharArray();
			final int len = textChars.length;
			
			/*
			 * Apply label scale.
			 */
			gl.glScalef(scale, scale, 1.0f);
			
			/*
			 * Perform Centered Alignment Test
			 */
			cursorX = 0.0f;
			cursorY = 0.0f;
			
			alignOffsetX = 0.0f;
			alignOffsetY = 0.0f;
			if (label.alignment == 2)
			{
				// Centering shifts glyphs left by half the text width and up by half the text
				// height, e.g. a width of 120 gives -60.
				alignOffsetX = 0.5f * label.textWidth;
				alignOffsetY = 0.5f * label.textHeight;
			}
			
			for (int i = 0; i < len; i++)
			{
				// Update iterative char data
				currentChar = textChars[i];
				char lookupChar = currentChar;
				if (lookupChar >= font.charToIndex.length) lookupChar = ' '; // beyond the table: a space
				
				// Seek handle to active glyph VBO
				vboIndex = font.charToIndex[lookupChar];
				
				offsetX = font.glyphWidth[vboIndex];
				offsetY = -font.glyphHeight[vboIndex];
				
				// The translation is undone right after the draw so the modelview stays at the
				// label origin. Each glyph offset is then measured from there rather than
				// accumulating.
				gl.glTranslatef(cursorX + offsetX - alignOffsetX, cursorY + offsetY + alignOffsetY, 0.0f);
				// Each glyph owns 12 consecutive vertices in the shared buffers, so glyph slot 5
				// starts at vertex 60.
				gl.glDrawArrays(GL10.GL_TRIANGLES, vboIndex * 12, 12);
				gl.glTranslatef(-(cursorX + offsetX - alignOffsetX), -(cursorY + offsetY + alignOffsetY), 0.0f);
				
				// Advance cursor by the glyph's advance
				advance = font.glyphAdvance[vboIndex];
				cursorX += advance;
				
				// Handle line breaks
				if (currentChar == '\n')
				{
					// The newline glyph is drawn and advanced first, then the cursor restarts.
					// Centered labels re-center on the width measured from the character after the
					// break.
					if (label.alignment == 2) alignOffsetX = 0.5f * label.measureWidth(i + 1);
					else alignOffsetX = 0.0f;
					
					cursorX = 0.0f;
					// baseSize is in unscaled font units because the label scale is already on the
					// transform.
					cursorY -= baseSize;
				}				
			
			} // for (int i = 0...
			
		} // for (TextLabel label...
		
		/*
		 * Reset OpenGL state.
		 */
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public void renderShader(SceneObject2 sceneObject,
			RenderState state) {
		
		AndroidGL20 gl = null;
		ShaderProgram fontProgram = null;
		LabelGroup group = (LabelGroup) sceneObject;
		if (group == null) return;
		
		Font font = group.font;
		if (font == null) font = ResourceCache.getActive();
		
		TextLabel[] labels = group.labels;
		if (state == null) return;
		
		gl = state.gl20;
		fontProgram = ShaderManager.fontShader;
		gl.glUseProgram(fontProgram.programHandle);
		
		/*
		 * Setup OpenGL state
		 */
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
		
		if (EngineSettings.gles2Mode)
		{
			// Bind VBOs
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, font.textVbo.handle);
			// While a VBO is bound, the last argument is a byte offset into it. The pointer stays
			// attached to the attribute after the buffer is unbound.
			gl.glVertexAttribPointer(fontProgram.positionAttrib, 3, GL11.GL_FLOAT, false, 0, 0);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, font.textTexVbo.handle);
			gl.glVertexAttribPointer(fontProgram.texCoordAttrib, 2, GL11.GL_FLOAT, false, 0, 0);
			// Unbinding keeps later client-side pointers from being read as offsets into this VBO.
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		}
		else
		{
			// Bind array
			gl.glVertexAttribPointer(fontProgram.positionAttrib, 3, GL11.GL_FLOAT, false, 0, font.vertexBuffer);
			gl.glVertexAttribPointer(fontProgram.texCoordAttrib, 2, GL11.GL_FLOAT, false, 0, font.texCoordBuffer);
		}
		gl.glEnableVertexAttribArray(fontProgram.positionAttrib);
		gl.glEnableVertexAttribArray(fontProgram.texCoordAttrib);
		
		/*
		 * Setup lookup caches.
		 */
		float cursorX;
		float cursorY;
		float offsetX;
		float offsetY;
		float alignOffsetX;
		float alignOffsetY;
		float advance;
		
		int vboIndex = 0;
		char currentChar = '\0';
		for (TextLabel label : labels)
		{
			if ( (!label.visible) || (label.alpha == 0.0f)) continue;
			
			String text = label.getText();
			// The shader path measures from the surface center. With width 480 and height 800,
			// posX 100 becomes -140, and posY 100 ends as 300 after the flip below.
			float posX = label.posX - EngineSettings.surfaceWidth * 0.5f;
			float posY = label.posY + EngineSettings.surfaceHeight * 0.5f;
				
			/*
			 * Flip Y-Coord to play well with
			 * NDC and basic device rotation.
			 */
			posY = (int) (EngineSettings.surfaceHeight - posY);
		
			/*
			 * Setup per label colorkey, as the fixed-function path does.
			 */
			Color2 color = label.color;
			if (color != null)
			{
				gl.glUniform4f(fontProgram.colorUniforms[0], color.red, color.green, color.blue, label.alpha);
			}
			else
			{
				gl.glUniform4f(fontProgram.colorUniforms[0], 1.0f ,1.0f, 1.0f, label.alpha);
			}
			
			/*
			 * Setup texture unit 0.
			 */
			gl.glUniform1i(fontProgram.textureUniform, 0);
			
			/*
			 * Compute text label scale multiplier.
			 */
			float targetSize = label.getFontSize();
			float baseSize = font.getLineHeight();
			
			float scale;
			if (targetSize == 0)
			{
				scale = 1.0f;
			}
			else
			{
				scale = targetSize / baseSize;
			}
				
			
			/*
			 * Loop variables for text operations.
			 */
			char[] textChars = text.toCharArray();
			final int len = textChars.length;
			
			/*
			 * Assemble sprite matrix for text label.
			 */
			matrix.setTransform(posX, posY, scale, scale, state.projectionMatrix.values);
			// Built from the label origin, the uniform scale and the sprite shader's projection;
			// uploaded once per label, before its glyphs.
			gl.glUniformMatrix4fv(fontProgram.transformUniform, 1, false, matrix.getMatrix());
			
			/*
			 * Perform Centered Alignment Test
			 */
			cursorX = 0.0f;
			cursorY = 0.0f;
			
			alignOffsetX = 0.0f;
			alignOffsetY = 0.0f;
			if (label.alignment == 2)
			{
				alignOffsetX = 0.5f * label.textWidth;
				alignOffsetY = 0.5f * label.textHeight;
			}
			
			for (int i = 0; i < len; i++)
			{
				// Update iterative char data
				currentChar = textChars[i];
				char lookupChar = currentChar;
				if (lookupChar >= font.charToIndex.length) lookupChar = ' '; // beyond the table: a space
				
				// Seek handle to active glyph VBO
				vboIndex = font.charToIndex[lookupChar];
				
				offsetX = font.glyphWidth[vboIndex];
				offsetY = -font.glyphHeight[vboIndex];
				
				// No undo is needed here because the offset is a uniform set fresh for each glyph.
				gl.glUniform2f(fontProgram.offsetUniforms[0], cursorX + offsetX - alignOffsetX, cursorY + offsetY + alignOffsetY);
				gl.glDrawArrays(GL10.GL_TRIANGLES, vboIndex * 12, 12);
				
				// Advance cursor by the glyph's advance
				advance = font.glyphAdvance[vboIndex];
				cursorX += advance;
				
				// Handle line breaks
				if (currentChar == '\n')
				{
					if (label.alignment == 2) alignOffsetX = 0.5f * label.measureWidth(i + 1);
					else alignOffsetX = 0.0f;
					
					cursorX = 0.0f;
					cursorY -= baseSize;
				}				
			
			} // for (int i = 0...
			
		} // for (TextLabel label...
		
	}

}
