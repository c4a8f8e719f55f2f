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
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.model.Font;

/**
 * Renders a single text label.
 *
 */
public class LabelRenderer extends Renderer
{

	/**
	 * True if the renderer should use the text mask 
	 * stored by the label.
	 */
	private boolean useAltText = false;
	
	/**
	 * Current CPU-side label pose matrix.
	 */
	private Matrix matrix;
	
	/**
	 * Scratch matrix.
	 */
	private Matrix scratchMatrix;
	
	/**
	 * Constructor
	 */
	public LabelRenderer()
	{
		super();
		matrix = new Matrix();
		scratchMatrix = new Matrix();
		useShader = true;
	}
	
	/**
	 * Fixed-function path: draws one label with its own position, color, alignment, rotation and
	 * alpha cutoff.
	 */
	@Override
	public void render(SceneObject2 sceneObject, RenderState state)
	{
		/*
		 * Retrieve Text Label Parameters
		 */
		TextLabel label = (TextLabel) sceneObject;
		if (label == null) return;
		float alpha = label.alpha;
		// The alpha-test threshold only discards fragments where
		// GL_ALPHA_TEST is enabled.
		float alphaCutoff = label.alphaThreshold;
		double rotation = label.getRotation();
			
		String text = label.getText();
		if (text == null) return;
		
		float posX = sceneObject.posX;
		float posY = sceneObject.posY;
		
		/*
		 * Toggle between masked and unmasked text.
		 */
		if (useAltText == true)
		{
			text = label.getMaskedText();
		}
		
		/*
		 * Label Cursor Effects
		 */
		if (label.autoSize) text += "|";
		
		/*
		 * Font Setup
		 */
		Font font = label.font;
		if (font == null) font = ResourceCache.getActive();
				
		/*
		 * Compute string-level measures, size->scale.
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
			// Scale maps the font's native line height to the requested size, e.g. 24 / 16 = 1.5.
			// A size of 0 keeps the native size.
			scale = targetSize / baseSize;
		}
				
		// The text may already hold the masked substitution and the trailing '|' cursor glyph,
		// which is drawn and advanced like any other character.
		char[] textChars = text.toCharArray();
		final int len = textChars.length;
			
		/*
		 * Set a per object colorkey.
		 */
		Color2 color = sceneObject.color;
		
		if (state == null) return;
		
		GL10 gl = state.gl10;
		
		/*
		 * Flip positive direction for OpenGL.
		 */
		posY = (int) (EngineSettings.surfaceHeight - posY);
		
		// posY has just been flipped and truncated: with surfaceHeight 800, posY 100.7 becomes
		// 699.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		/*
		 * Setup pose transform
		 */
		gl.glLoadIdentity();
		
		/*
		 * Apply Z-Axis rotation
		 */
		if (rotation != 0.0)
		{
			// 360 - rotation converts to GL's counterclockwise sense (90 becomes 270). Applied
			// before the translation, it also turns the position around the surface origin.
			gl.glRotatef((float) (360f - rotation), 0.0f, 0.0f, 1.0f);
		}
		
		/*
		 * Apply translation
		 */
		gl.glTranslatef(posX, posY, 0.0f);
		
		/*
		 * Setup texture unit and alpha test
		 */
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glAlphaFunc(GL10.GL_GREATER, alphaCutoff);

		/*
		 * Setup client rendering state
		 */
		if (color != null)
		{
			gl.glColor4f(color.red, color.green, color.blue, alpha);
		}
		else
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		}
	
		gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL11.GL_FLOAT, 0, font.vertexBuffer);
		gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, font.texCoordBuffer);
	
		/*
		 * Apply text scale.
		 */
		gl.glScalef(scale, scale, 1.0f);
		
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
	
		/*
		 * Align based on text height
		 */
		if (label.alignment == 2)
		{
			// Only centering shifts vertically, by half the text height.
			alignOffsetY = 0.5f * label.textHeight;
		}
		else
		{
			alignOffsetY = 0.0f;
		}
		
		/*
		 * Align text based on cursor position.
		 */
		if (label.alignment == 1)
		{
			// Alignment 1 ends the text at posX by shifting it left by its full width, 2 centers
			// it, and any other value starts it at posX.
			alignOffsetX = label.textWidth;
		}
		else if (label.alignment == 2)
		{
			alignOffsetX = 0.5f * label.textWidth;
		}
		else
		{
			alignOffsetX = 0.0f;
		}
		
		/*
		 * Initialize cursor.
		 */
		cursorX = 0.0f;
		cursorY = 0.0f;
		
		for (int i = 0; i < len; i++)
		{
			/*
			 * Update iterative char data
			 */
			currentChar = textChars[i];
			// Every char within charToIndex, including '\n' and the '|' cursor, must map to a
			// valid glyph slot; one beyond it draws as a space.
			char lookupChar = currentChar;
			if (lookupChar >= font.charToIndex.length) lookupChar = ' '; // beyond the table: a space
			
			/*
			 * Seek handle to active glyph VBO
			 */
			vboIndex = font.charToIndex[lookupChar];
			offsetX = font.glyphWidth[vboIndex];
			offsetY = -font.glyphHeight[vboIndex];
			
			/*
			 * Translate and draw!
			 */
			gl.glTranslatef(cursorX + offsetX - alignOffsetX, cursorY + offsetY + alignOffsetY, 0.0f);
			// Each glyph owns 12 consecutive vertices, so glyph slot 5 starts at vertex 60.
			gl.glDrawArrays(GL10.GL_TRIANGLES, vboIndex * 12, 12);
			// Undoing the translation keeps the modelview at the label origin, so glyph offsets
			// never accumulate.
			gl.glTranslatef(-(cursorX + offsetX - alignOffsetX), -(cursorY + offsetY + alignOffsetY), 0.0f);
			
			/*
			 * Advance cursor by the glyph's advance.
			 */
			advance = font.glyphAdvance[vboIndex];
			// The newline glyph is drawn and advanced like any other before the break resets the
			// cursor.
			cursorX += advance;
			
			/*
			 * Handle line breaks
			 */
			if (currentChar == '\n' && (i + 1 < len))
			{
				/*
				 * Perform Alignment Test
				 */
				if (label.alignment == 1)
				{
					// A trailing newline leaves alignment as is, since no line follows. Otherwise
					// the next line is realigned on the width measured from the character after
					// the break.
					alignOffsetX = label.measureWidth(i + 1);
				}
				else if (label.alignment == 2)
				{
					alignOffsetX = 0.5f * label.measureWidth(i + 1);
				}
				else
				{
					alignOffsetX = 0.0f;
				}
				
				cursorX = 0.0f;
				// baseSize is in unscaled font units because glScalef already applies the label
				// scale.
				cursorY -= baseSize;
			}				
		
		} // for (int i = 0...
	
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Shader path: same layout as render, but positioned from the surface center and without
	 * rotation or alpha cutoff.
	 */
	@Override
	public void renderShader(SceneObject2 sceneObject,
			RenderState state) {
		
		AndroidGL20 gl = null;
		ShaderProgram fontProgram = null;
		TextLabel label = (TextLabel) sceneObject;
		
		if (label == null) return;
			
		String text = label.getText();
		if (text == null) return;
		
		// Measured from the surface center. With width 480 and height 800, posX 100 becomes -140,
		// and posY 100 becomes 300 after the flip below.
		float posX = sceneObject.posX - EngineSettings.surfaceWidth * 0.5f;
		float posY = sceneObject.posY + EngineSettings.surfaceHeight * 0.5f; 
		
		/*
		 * Toggle between masked and unmasked text.
		 */
		if (useAltText == true)
		{
			text = label.getMaskedText();
		}
		
		/*
		 * Label Cursor Effects
		 */
		if (label.autoSize) text += "|";
		
		/*
		 * Font Setup
		 */
		Font font = label.font;
		if (font == null) font = ResourceCache.getActive();
				
		/*
		 * Compute string-level measures, size->scale.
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
				
		char[] textChars = text.toCharArray();
		final int len = textChars.length;
			
		if (state == null) return;
		
		gl = state.gl20;
		
		/*
		 * Flip positive direction for OpenGL.
		 */
		posY = (int) (EngineSettings.surfaceHeight - posY);
		
		/*
		 * Shader Activation / VBO Binds
		 */
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
		fontProgram = ShaderManager.fontShader;
		gl.glUseProgram(fontProgram.programHandle);
		
		if (EngineSettings.gles2Mode)
		{
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, font.textVbo.handle);
			// While a VBO is bound, the last argument is a byte offset. The pointer stays with the
			// attribute after unbinding.
			gl.glVertexAttribPointer(fontProgram.positionAttrib, 3, GL11.GL_FLOAT, false, 0, 0);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, font.textTexVbo.handle);
			gl.glVertexAttribPointer(fontProgram.texCoordAttrib, 2, GL11.GL_FLOAT, false, 0, 0);
			// Unbinding keeps later client-side pointers from being read as offsets into this VBO.
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);		
		}
		else
		{
			gl.glVertexAttribPointer(fontProgram.positionAttrib, 3, GL11.GL_FLOAT, false, 0, font.vertexBuffer);
			gl.glVertexAttribPointer(fontProgram.texCoordAttrib, 2, GL11.GL_FLOAT, false, 0, font.texCoordBuffer);
		
		}
		gl.glEnableVertexAttribArray(fontProgram.positionAttrib);
		gl.glEnableVertexAttribArray(fontProgram.texCoordAttrib);
			
		/*
		 * Set additional shader paramters, then final color.
		 */
		if (sceneObject.color != null)
		{
			// Color and alpha come from the label object itself.
			gl.glUniform4f(fontProgram.colorUniforms[0], sceneObject.color.red, sceneObject.color.green, sceneObject.color.blue, sceneObject.alpha);
		}
		else
		{
			gl.glUniform4f(fontProgram.colorUniforms[0], 1.0f, 1.0f, 1.0f, sceneObject.alpha);
		}
		// The sampler reads texture unit 0, matching the glActiveTexture call above.
		gl.glUniform1i(fontProgram.textureUniform, 0);
		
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
		
		/*
		 * Align based on text height
		 */
		if (label.alignment == 2)
		{
			alignOffsetY = 0.5f * label.textHeight;
		}
		else
		{
			alignOffsetY = 0.0f;
		}
		
		/*
		 * Align text based on cursor position.
		 */
		if (label.alignment == 1)
		{
			alignOffsetX = label.textWidth;
		}
		else if (label.alignment == 2)
		{
			alignOffsetX = 0.5f * label.textWidth;
		}
		else
		{
			alignOffsetX = 0.0f;
		}
		
		/*
		 * Setup matrix paramters
		 */
		matrix.setTransform(posX, posY, scale, scale, state.projectionMatrix.values);
		
		/*
		 * Copy to shader constant.
		 */
		gl.glUniformMatrix4fv(fontProgram.transformUniform, 1, false, matrix.getMatrix());
		
		/*
		 * Initialize cursor.
		 */
		cursorX = 0.0f;
		cursorY = 0.0f;
		
		for (int i = 0; i < len; i++)
		{
			/*
			 * Update iterative char data.
			 */
			currentChar = textChars[i];
			char lookupChar = currentChar;
			if (lookupChar >= font.charToIndex.length) lookupChar = ' '; // beyond the table: a space
				
			/*
			 * Seek handle to active glyph VBO.
			 */
			vboIndex = font.charToIndex[lookupChar];
			offsetX = font.glyphWidth[vboIndex];
			offsetY = -font.glyphHeight[vboIndex];
				
			/*
			 * Translate and draw!
			 */
			gl.glUniform2f(fontProgram.offsetUniforms[0], cursorX + offsetX - alignOffsetX, cursorY + offsetY + alignOffsetY);
			// The offset uniform is set fresh per glyph, so no undo step is needed.
			gl.glDrawArrays(GL10.GL_TRIANGLES, vboIndex * 12, 12);
				
			/*
			 * Advance cursor by the glyph's advance.
			 */
			advance = font.glyphAdvance[vboIndex];
			cursorX += advance;
				
			/*
			 * Handle line breaks.
			 */
			if (currentChar == '\n' && (i + 1 < len))
			{
				if (label.alignment == 1)
				{
					// For right alignment, the next line is shifted left by its own measured
					// width.
					alignOffsetX = label.measureWidth(i + 1);
				}
				else if (label.alignment == 2)
				{
					alignOffsetX = 0.5f * label.measureWidth(i + 1);
				}
				else
				{
					alignOffsetX = 0.0f;
				}
					
				cursorX = 0.0f;
				cursorY -= baseSize;
			}				
			
		}
	}
}
