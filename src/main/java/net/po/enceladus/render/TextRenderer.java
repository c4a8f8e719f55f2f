/*
 * Draws a NumberLabel's value as a row of digit glyphs from a bitmap font, either through the
 * fixed-function GL10 pipeline (render) or through the font shader (renderShader). Both use the
 * label's font or the cache's active one and scale glyphs by font size over line height. Both walk
 * the digits from least to most significant, placing each further left from a start at the zero
 * glyph's advance times the digit count. Each glyph is a run of 12 vertices in the font's buffers,
 * found through charToIndex. The fixed path translates and then undoes the move for each glyph;
 * the shader path sets one transform and passes each glyph's offset as a uniform.
 */
package net.po.enceladus.render;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.model.Font;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;

public class TextRenderer extends Renderer {

	// VARIABLES
	private Matrix transform = new Matrix();

	// CONSTANTS
	public final static TextRenderer instance = new TextRenderer();

	// CONSTRUCTORS
	private TextRenderer() {
		useShader = true;
	}

	// METHODS
	@Override
	public void render(SceneObject2 spo, RenderState rs) {

		NumberLabel fpo = (NumberLabel) spo;
		float alpha = fpo.alpha;
		float minAlpha = fpo.alphaThreshold;
		double rotation = fpo.getRotation();

		if (fpo != null) {

			float spoX = spo.posX;
			float spoY = spo.posY;

			Font font = fpo.font;
			// A label without its own font falls back to the cache's active font.
			if (font == null) font = ResourceCache.getActive();
			float trueTextHeight = font.getLineHeight();
			float textHeight = fpo.getFontSize();
			// A font size of 0 leaves glyphs unscaled; otherwise size 16 on a font with line
			// height 32 gives 0.5.
			float scaleFactor = textHeight == 0.0f ? 1.0f : textHeight / trueTextHeight;

			Color2 color = spo.color;

			if (rs != null) {
				
				GL10 gl = rs.gl10;
				int invertY = (int) (EngineSettings.surfaceHeight - spoY);
				
				// INITIAL MANIPULATIONS
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				// Rotates clockwise by the rotation, in degrees. This comes before the translation, so the
				// position is rotated as well.
				if (rotation != 0) gl.glRotatef((float) (360.0f - rotation), 0.0f, 0.0f, 1.0f); 
				gl.glTranslatef(spoX, invertY, 0.0f);
				
				gl.glActiveTexture(GL10.GL_TEXTURE0);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				
				// additiveBlend objects blend additively; the rest use ordinary alpha blending.
				if (spo.getAdditiveBlend()) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				// Fragments at or below alphaThreshold are discarded.
				gl.glAlphaFunc(GL10.GL_GREATER, minAlpha);
								
		        if (color != null) gl.glColor4f(color.red, color.green, color.blue, alpha);
		        else gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);

				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	

				gl.glFrontFace(GL10.GL_CCW);

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, font.vertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, font.texCoordBuffer);

				// The scale comes after the translation, so the glyph offsets below are in font
				// units and scale with the text.
				gl.glScalef(scaleFactor, scaleFactor, 1.0f);
				
				// digits fixes the glyph count regardless of the value: 305 with 4 digits draws 5,
				// 0, 3, 0, giving a leading zero, and with 2 digits only 0 and 5 are drawn.
				int repeats = fpo.digits;
				long localNum = fpo.value;

				int curChar;
				
				int x0 = 0;
				int y0 = 0;
				
				// digits are drawn from the least significant one, right to left
				int xAdvFixed = font.glyphAdvance[font.charToIndex['0']];
				// The advance starts at the right end of the field: a zero advance of 20 with 4
				// digits starts at 80.
				float xAdvance = xAdvFixed * repeats;

				int divider = 10; int decNum = 1; 
				
				boolean longSeq = fpo.fixedWidth;
				
				for (int i = 0; i < repeats; i++) {
					// divider and decNum grow by powers of ten to pick one decimal digit per pass:
					// 305 % 100 / 10 gives 0.
					curChar = (((int) localNum) % divider / decNum) + '0';
					divider *= 10; decNum *= 10; 
					curChar = font.charToIndex[curChar];
					
					// x0 and y0 stay 0, so each glyph sits at its width plus the running advance
					// and is shifted by minus its height in Y.
					float xTranslate = font.glyphWidth[curChar] + xAdvance - x0;
					int yTranslate = -(font.glyphHeight[curChar] + y0) - y0;
					gl.glTranslatef(xTranslate, yTranslate, 0.0f);

					// DRAW THAT GLYPH MOTHERFUCKERS
			        gl.glDrawArrays(GL10.GL_TRIANGLES, curChar * 12, 12);
			        
					// Undoing the move returns the matrix to the label origin, so each glyph's
					// place depends on xAdvance alone.
					gl.glTranslatef(-xTranslate, -yTranslate, 0.0f);              
					
					// With fixedWidth set, every digit advances by the width of '0', giving
					// fixed-width digits. Otherwise each glyph uses its own advance.
					if (longSeq == false) {
						xAdvance -= font.glyphAdvance[curChar];
					} else {
						xAdvance -= xAdvFixed;
					}
				}
		        
		        // Client arrays and texturing are switched off again so later draws do not inherit
		        // them.
		        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);				
				gl.glDisable(GL10.GL_TEXTURE_2D);
		        
			}
		}

	}

	@Override
	public void renderShader(SceneObject2 spo, RenderState rs) {

		NumberLabel fpo = (NumberLabel) spo;
		float alpha = fpo.alpha;
		float minAlpha = fpo.alphaThreshold;
		double rotation = fpo.getRotation();

		if (fpo != null) {

			float spoX = spo.posX - (EngineSettings.surfaceWidth * 0.5f);
			float spoY = spo.posY + (EngineSettings.surfaceHeight * 0.5f);

			Font font = fpo.font;
			if (font == null) font = ResourceCache.getActive();
			float trueTextHeight = font.getLineHeight();
			float textHeight = fpo.getFontSize();
			float scaleFactor = textHeight == 0.0f ? 1.0f : textHeight / trueTextHeight;

			Color2 color = spo.color;

			if (rs != null) {
									
				AndroidGL20 gl = rs.gl20;
				// With posY 20 on an 800-high surface, spoY is 420 and invertY is 380.
				int invertY = (int) (EngineSettings.surfaceHeight - spoY);
				
				gl.glActiveTexture(GL10.GL_TEXTURE0);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				
				ShaderProgram textShader = ShaderManager.fontShader;
				gl.glUseProgram(textShader.programHandle);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, font.texture.textureHandle);
				
				if (spo.color != null) gl.glUniform4f(textShader.colorUniforms[0], spo.color.red, spo.color.green, spo.color.blue, spo.alpha);
				else gl.glUniform4f(textShader.colorUniforms[0], 1.0f, 1.0f, 1.0f, spo.alpha);
			
				gl.glUniform1i(textShader.textureUniform, 0);
				
				// In gles2Mode the glyph data comes from the font's two VBOs, unbound once the
				// pointers are set; otherwise it comes from the font's client-side buffers.
				if (EngineSettings.gles2Mode) {
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, font.textVbo.handle);
					gl.glVertexAttribPointer(textShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, 0);
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, font.textTexVbo.handle);
					gl.glVertexAttribPointer(textShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, 0);
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
				} else {
					gl.glVertexAttribPointer(textShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, font.vertexBuffer);
					gl.glVertexAttribPointer(textShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, font.texCoordBuffer);
				}	
				gl.glEnableVertexAttribArray(textShader.positionAttrib);
				gl.glEnableVertexAttribArray(textShader.texCoordAttrib);
				
				// One transform covers the whole label: origin, uniform scale and projection, with
				// no rotation on this path.
				transform.setTransform(spoX, invertY, scaleFactor, scaleFactor, rs.projection.matrixValues);
				gl.glUniformMatrix4fv(textShader.transformUniform, 1, false, transform.getMatrix());
						
				int repeats = fpo.digits;
				long localNum = fpo.value;
				
				int curChar;
				
				int x0 = 0;
				int y0 = 0;
				
				// digits are drawn from the least significant one, right to left
				int xAdvFixed = font.glyphAdvance[font.charToIndex['0']];
				float xAdvance = xAdvFixed * repeats;
				
				int divider = 10; int decNum = 1;
				
				boolean longSeq = fpo.fixedWidth;;
				
				for (int i = 0; i < repeats; i++) {
					curChar = (((int) localNum) % divider / decNum) + '0';
					divider *= 10; decNum *= 10; 
					curChar = font.charToIndex[curChar];
					
					float xTranslate = font.glyphWidth[curChar] + xAdvance - x0;
					int yTranslate = -(font.glyphHeight[curChar] + y0) - y0;
					// The per-glyph offset goes to a uniform rather than the matrix, so there is
					// nothing to undo after the draw.
					gl.glUniform2f(textShader.offsetUniforms[0], xTranslate, yTranslate);

					// DRAW THAT GLYPH MOTHERFUCKERS
			        gl.glDrawArrays(GL10.GL_TRIANGLES, curChar * 12, 12);          
					
					// Same advance rule as render: fixed-width steps by the zero glyph's advance,
					// otherwise by each glyph's own.
					if (longSeq == false) {
						xAdvance -= font.glyphAdvance[curChar];
					} else {
						xAdvance -= xAdvFixed;
					}
				}	    
			}
		}
	
		
	}

}
