package net.po.enceladus.render;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneGroup;
import net.po.enceladus.scene.SceneObject2;

/**
 * Draws every child of a SceneGroup as a textured quad. Shared GL state is set once, before the
 * loop.
 */
public class GroupRenderer extends Renderer {

	private Matrix transform = new Matrix();
	
	// CONSTANTS
	public static GroupRenderer instance = new GroupRenderer();

	// CONSTRUCTORS
	public GroupRenderer() {
		useShader = true;
	}
	
	// METHODS
	@Override
	public void render(SceneObject2 spo, RenderState rs) {

		// Entries must be non-null, and each child's renderer must be an ImageSprite.
		SceneObject2 [] children = ((SceneGroup) spo).children;
		
		GL10 gl = rs.gl10;
		
		if (gl != null) {
			
			float spoX, spoY;
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			// All children share the same quad positions; only texture coordinates vary per child.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, ImageSprite.vertexBuffer);
				
			gl.glFrontFace(GL10.GL_CCW);
			
			for (SceneObject2 child : children) {
				// Children that are not visible or have zero alpha are skipped, shadow included.
				if (child.visible != true || child.alpha == 0) continue; // skip this turn of loop
				
				// ORDINARY SETUP
				float scaledWidth = child.width * child.scale;
				float scaledHeight = child.height * child.scale;
				int invertY = (int) (EngineSettings.surfaceHeight - child.posY);
				
				// Blending is chosen per child: additiveBlend children are additive, the others use
				// normal alpha blending.
				if (child.additiveBlend) gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				else gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				// Moves to the quad's centre, since the shared quad is scaled around it. The y
				// value is already flipped.
				spoX = child.posX + (child.width * 0.5f);
				spoY = invertY - (child.height * 0.5f);
				
				// BIND TEXTURE
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ((ImageSprite) child.renderer).textureHandle);
				
				// SOMEHOW LOAD NEW TEXTURE SETTINGS
				if (child.loaded) gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, child.vertices);
				else gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, ImageSprite.texCoordBuffer);
				
				// DRAW SHADOW
				if (child.shadowed) {
					
					// The shadow is black at 30% of the child's alpha, shifted by offsetX and
					// offsetY. It is drawn first so it lies under the child.
					gl.glLoadIdentity();
					
					gl.glColor4f(0.0f, 0.0f, 0.0f, child.alpha * 0.3f);
					
					gl.glTranslatef(spoX + child.offsetX, spoY + child.offsetY, 0.0f);
					
					if (child.angle != 0) gl.glRotatef(360.0f - child.angle, 0.0f, 0.0f, 1.0f);
					
					gl.glScalef(scaledWidth, scaledHeight, 1.0f);
					
					gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
					
				}
				
				// SET COLOR
				if (child.color != null) gl.glColor4f(child.color.red, child.color.green, child.color.blue, child.alpha);	
				else gl.glColor4f(1.0f, 1.0f, 1.0f, child.alpha);
				
				// RESET MODELVIEW
				gl.glLoadIdentity();
				
				// APPLY TRANSFORMS
				gl.glTranslatef(spoX, spoY, 0.0f);
				// Clockwise rotation by angle degrees, applied about the child's centre.
				if (child.angle != 0) gl.glRotatef(360.0f - child.angle, 0.0f, 0.0f, 1.0f); 
				gl.glScalef(scaledWidth, scaledHeight, 1.0f);
				
				// DRAW THAT SCENE OBJECT MOTHERFUCKERS... ahem....
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
				
			}
			
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			gl.glDisable(GL10.GL_TEXTURE_2D);
			
		}
	}
	
	@Override
	public void renderShader(SceneObject2 spo, RenderState rs) {
		
		SceneObject2 [] children = ((SceneGroup) spo).children;
		// These projection values are folded into every child's matrix.
		float [] matrix = rs.projection.matrixValues;
		
		AndroidGL20 gl = rs.gl20;
		
		float scaledWidth;
		float scaledHeight;
		float spoX;
		float spoY;
		float centerX;
		float centerY;
		float invertY;
		
		if (gl != null) {

			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			ShaderProgram spriteShader = ShaderManager.shaderSprite;
			gl.glUseProgram(spriteShader.programHandle);
			
			gl.glEnableVertexAttribArray(spriteShader.positionAttrib);
			gl.glEnableVertexAttribArray(spriteShader.texCoordAttrib);
			
			gl.glUniform1i(spriteShader.textureUniform, 0);
			
			// An unloaded group shares the sprite buffers across all children, bound once here. A
			// loaded group rebinds them per child below.
			if (!spo.loaded) {
				if (EngineSettings.gles2Mode) {
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, ImageSprite.vertexVbo.handle);
					gl.glVertexAttribPointer(spriteShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, 0);
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, ImageSprite.texCoordVbo.handle);
					gl.glVertexAttribPointer(spriteShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, 0);
					gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
				} else {
					gl.glVertexAttribPointer(spriteShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, ImageSprite.vertexBuffer);
					gl.glVertexAttribPointer(spriteShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, ImageSprite.texCoordBuffer);
				}
			}
			
			for (SceneObject2 child : children) {
				if (child.visible != true || child.alpha == 0) continue; // skip this turn of loop
				
				if (spo.loaded) {
					if (EngineSettings.gles2Mode) {
						gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, ImageSprite.vertexVbo.handle);
						gl.glVertexAttribPointer(spriteShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, 0);
						// A loaded child supplies its own texture coordinates: buffer in
						// gles2Mode, vertices otherwise.
						if (child.loaded) gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, child.buffer.handle);
						else gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, ImageSprite.texCoordVbo.handle);
						gl.glVertexAttribPointer(spriteShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, 0);
						// Unbinding keeps later client-side pointers from being read as buffer
						// offsets.
						gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
					} else {
						gl.glVertexAttribPointer(spriteShader.positionAttrib, 3, GL10.GL_FLOAT, false, 0, ImageSprite.vertexBuffer);
						if (child.loaded) gl.glVertexAttribPointer(spriteShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, child.vertices);
						else gl.glVertexAttribPointer(spriteShader.texCoordAttrib, 2, GL10.GL_FLOAT, false, 0, ImageSprite.texCoordBuffer);
					}					
				}
				
				// ORDINARY SETUP
				scaledWidth = child.width * child.scale;
				scaledHeight = child.height * child.scale;
				// Screen-centred origin, as in the other shader paths.
				spoX = child.posX - (EngineSettings.surfaceWidth * 0.5f);
				spoY = child.posY + (EngineSettings.surfaceHeight * 0.5f);
			
				// Example: posX 100 on a 480-wide surface with scaled width 64 gives spoX -140 and
				// centerX -108.
				centerX = spoX+(0.5f * scaledWidth);
				centerY = spoY+(0.5f * scaledHeight);
				invertY = EngineSettings.surfaceHeight - centerY;
								
				gl.glBindTexture(GL10.GL_TEXTURE_2D, ((ImageSprite) child.renderer).textureHandle);
				
				// SET UP MATRIX
				if (child.angle != 0) transform.setTransform(centerX, invertY, scaledWidth, scaledHeight, -child.angle + 360.0f, matrix);
				else transform.setTransform(centerX, invertY, scaledWidth, scaledHeight, matrix);
				// This matrix carries the child's centre, scaled size, its rotation of 360 -
				// angle when angle is non-zero, and the projection.
				gl.glUniformMatrix4fv(spriteShader.transformUniform, 1, false, transform.getMatrix());
			
				if (child.color != null) gl.glUniform4f(spriteShader.colorUniforms[0], child.color.red, child.color.green, child.color.blue, child.alpha);
				else gl.glUniform4f(spriteShader.colorUniforms[0], 1.0f, 1.0f, 1.0f, child.alpha);
			
				// DRAW THAT SCENE OBJECT MOTHERFUCKERS... ahem....
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);	
					
			}
							
		}
	}
	
}
