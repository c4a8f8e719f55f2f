/*
 * Draws a Quad as a plain, untextured rectangle, either through the fixed-function GL10 pipeline
 * (render) or through the rect shader (renderShader). Both scale a unit quad to the quad's width
 * and height, flip Y against the surface height, pick additive or normal alpha blending, and
 * colour the quad from its colour or white with its alpha. The single shared instance reuses one
 * Matrix, which renderShader rewrites on every call.
 */
package net.po.enceladus.render;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.Quad;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;

public class RectRenderer extends Renderer {

	// VARIABLES
	public Matrix transform = new Matrix();
	
	// CONSTANTS
	public static RectRenderer instance = new RectRenderer();

	// CONSTRUCTORS
	private RectRenderer() {
		useShader = true;
	}
	
	// METHODS
		@Override
		public void render(SceneObject2 spo, RenderState rs) {

			Quad po = (Quad) spo;
			
			// A zero width or height would scale the quad to nothing, so the method returns before
			// touching any GL state.
			if (po.width == 0 || po.height == 0) return;
			
			float alpha = po.alpha;
			float minAlpha = po.alphaThreshold;
			double rotation = po.getRotation();
			
			if (po != null) {
				
				float spoX = spo.posX;
				float spoY = spo.posY;
				float spoZ = spo.posZ;
				
				Color2 color = spo.getColor();
				
				if (rs != null) {
					
					GL10 gl = rs.gl10;
					int invertY = (int) (EngineSettings.surfaceHeight - spoY);
					
					// INITIAL MANIPULATIONS
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
	
					// Clockwise rotation in degrees, applied before the move to the
					// centre.
					if (rotation != 0) gl.glRotatef((float) (360.0 - rotation), 0.0f, 0.0f, 1.0f); 
					// Shifts by half the size from posX and the flipped posY: posX 10, posY 20,
					// width 40, height 30 on a 480-high surface gives a translation of (30, 445).
					gl.glTranslatef(spoX + (po.width * 0.5f), invertY - (po.height * 0.5f), 0.0f);
					gl.glScalef(po.width, po.height, 1.0f);
					
					if (spo.getAdditiveBlend()) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					// Fragments at or below alphaThreshold are discarded.
					gl.glAlphaFunc(GL10.GL_GREATER, minAlpha);
									
			        // Without a colour the rectangle is white, faded by its alpha.
			        if (color != null) gl.glColor4f(color.getRed(), color.getGreen(), color.getBlue(), alpha);
			        else gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
			        
					// The vertex array is enabled only around this draw and disabled again
					// afterwards, so later draws do not inherit it.
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	
					gl.glFrontFace(GL10.GL_CCW);
	
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Quad.quadVertices);
		
					// DRAW THAT RECTANGLE MOTHERFUCKERS
			        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, Quad.quadIndices);
			        
			        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);					
					gl.glDisable(GL10.GL_TEXTURE_2D);
					
				}
			}	
		}
		
		@Override
		public void renderShader(SceneObject2 spo, RenderState rs) {
			
			Quad qo = (Quad) spo;
			
			if (qo.width == 0 || qo.height == 0) return;
			
			float alpha = qo.alpha;
			
			// Shifts by half the surface: posX 100 on a 480-wide surface gives -140, and posY 20
			// on an 800-high surface gives 420.
			float spoX = spo.posX - (EngineSettings.surfaceWidth * 0.5f);
			float spoY = spo.posY + (EngineSettings.surfaceHeight * 0.5f);
		
			// Only X moves by half the size here; the half-height shift is applied when the matrix
			// is built.
			float centerX = spoX+(0.5f * qo.width);
			float centerY = spoY;
				
			float spoZ = spo.posZ;
			
			Color2 color = spo.getColor();
			
			if (rs != null) {
				
				AndroidGL20 gl = rs.gl20;
				// With centerY 420 on an 800-high surface, invertY is 380, and the matrix centre Y
				// is 380 minus half the height.
				int invertY = (int) (EngineSettings.surfaceHeight - centerY);
				
				// SET UP MATRIX
				transform.setTransform(centerX, invertY - (qo.height * 0.5f), qo.width, qo.height, rs.projection.matrixValues);
					
				if (spo.additiveBlend) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				ShaderProgram rectShader = ShaderManager.rectShader;
				gl.glUseProgram(rectShader.programHandle);
				
				// In gles2Mode the positions come from ImageSprite's VBO, which is bound only
				// while the pointer is set; otherwise they come from the client-side buffer.
				if (EngineSettings.gles2Mode) {
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, ImageSprite.vertexVbo.handle);
					gl.glVertexAttribPointer(rectShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, 0);
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
				} else {
					gl.glVertexAttribPointer(rectShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, ImageSprite.vertexBuffer);
				}
				gl.glEnableVertexAttribArray(rectShader.positionAttrib);
				
				gl.glUniformMatrix4fv(rectShader.transformUniform, 1, false, transform.getMatrix());
				
				// The quad's alpha is used whether or not a colour is set.
				if (spo.color != null) gl.glUniform4f(rectShader.colorUniforms[0], color.red, color.green, color.blue, alpha);
				else gl.glUniform4f(rectShader.colorUniforms[0], 1.0f, 1.0f, 1.0f, spo.alpha);
				
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
				
			}
	}
	
}
