/*
 * Draws an option widget through either the fixed-function GL10 pipeline (render) or the shader
 * pipeline (renderShader), and both follow the same order. When a render state is given and the
 * widget is visible, it first draws a flat colored quad sized to the widget. It then always hands
 * the label, and then the selected visible buttons, to their own renderers, using the same
 * pipeline method. A single shared instance is used, and its quad matrix is reused and overwritten
 * by every renderShader call.
 */
package net.po.enceladus.render.group;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.shaders.Matrix;
import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.core.shaders.ShaderProgram;
import net.po.enceladus.model.Font;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.OptionWidget;

/**
 * Draws an OptionWidget: an optional colored background quad when visible, then the label, then
 * each visible button.
 */
public class ActorRenderer extends Renderer {
    /**
     * Shared singleton; the constructor is private, so every option widget is drawn by this one
     * instance.
     */
    public static ActorRenderer INSTANCE = new ActorRenderer();
    private TextLabel emptyNode = new TextLabel("", 0, 0);
    /**
     * Scratch transform for renderShader, rewritten by setTransform on every call before it is
     * sent to the shader.
     */
    private Matrix quad = new Matrix();

    private ActorRenderer() {
        //------------use shader pipeline
        useShader = true;
    }

    @Override
    public void render(SceneObject2 o, RenderState state) {
        OptionWidget obj = (OptionWidget) o;
        Button[] button = obj.buttons;
        TextLabel label = obj.label;
        // When the widget is open only the first button is drawn, otherwise all of them; e.g. with
        // three buttons, open gives 1 and closed gives 3.
        int length = obj.open ? 1 : obj.buttons.length;

        float alpha = obj.alpha;
        float minAlpha = obj.alphaThreshold;
        double offset = obj.getRotation();
        float posX, posY, posZ;
        Font font;
        Color2 color;

        if (obj != null) {
            posX = obj.posX;
            posY = obj.posY;
            posZ = obj.posZ;
            font = obj.font;
            if (font == null)
                font = ResourceCache.getActive();
            color = obj.color;
            if (state != null && obj.visible == true) {
                final GL10 gl = state.gl10;
                if (font == null)
                    font = ResourceCache.getActive();
                // Take Y or translation and flip to normal reference.
                final int flip = (int) (EngineSettings.surfaceHeight - posY);
                // The modelview matrix is reset on each call so transforms from earlier draws do
                // not add up.
                gl.glMatrixMode(GL10.GL_MODELVIEW);
                gl.glLoadIdentity();
                // With glRotatef issued before glTranslatef, vertices are translated first and
                // then rotated about the modelview origin. 360 minus the rotation reverses its
                // direction, e.g. 30 becomes 330 degrees.
                if (offset != .0f)
                    gl.glRotatef((float) (360.0D - offset), 0.0f, 0.0f, 1.0f); // rotate
                // Moves to the widget's center in bottom-up coordinates, e.g. posX 10, width 200,
                // posY 100, height 50, surface height 800 gives flip 700 and center (110, 675).
                // The scale then multiplies the shared vertex coordinates by the widget size.
                gl.glTranslatef(posX + obj.width * 0.5f, flip - obj.height * 0.5f, 0.0f); // apply new
                // model view.
                gl.glScalef(obj.width, obj.height, 1.0f);
                // additiveBlend blends additively; otherwise standard alpha blending is used.
                if (obj.getAdditiveBlend() == true)
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); // additive blending
                else
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

                // When alpha testing is enabled, fragments with alpha at or below the widget's
                // threshold are discarded.
                gl.glAlphaFunc(GL10.GL_GREATER, minAlpha);

                // Both branches use the widget's alpha; only the RGB falls back to white when no
                // color is set.
                if (color != null)
                    gl.glColor4f(color.getRed(), color.getGreen(), color.getBlue(), alpha);
                else
                    gl.glColor4f(1.0f, 1.0f, 1.0f, obj.alpha);

                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); // Enable vertex buffer
                gl.glFrontFace(GL10.GL_CCW);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, OptionWidget.vertexBuffer);
                // Six byte indices draw the quad as two triangles.
                gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE,
                        OptionWidget.indexBuffer);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                // Texturing is left disabled after the quad.
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
            // The label is drawn even when the widget is invisible or the state is null; only the
            // background quad depends on those checks.
            label.renderer.render(label, state);
            for (int i = 0; i < length; i++){
                if (button[i].visible == true)
                    button[i].renderer.render(button[i], state);
            }
        }

    }

    @Override
    public void renderShader(SceneObject2 o, RenderState state) {
        OptionWidget obj = (OptionWidget) o;
        Button[] button = obj.buttons;
        TextLabel label = obj.label;
        int length = obj.open ? 1 : obj.buttons.length;

        float alpha = obj.alpha;
        float minAlpha = obj.alphaThreshold;
        double offset = obj.getRotation();
        float posX, posY, posZ;
        Font font;
        Color2 color;

        if (obj != null) {
            // Moves X to a center-origin system and to the widget's center, e.g. surface width
            // 480, posX 10, width 200 gives -240 + 10 + 100 = -130.
            posX = obj.posX - EngineSettings.surfaceWidth * .5f;
            posX += obj.width * .5f;
            posY = obj.posY;
            // Adding half the surface height here makes flip equal to half the height minus posY,
            // e.g. 400 - 100 = 300, and the quad center is at 300 - 25 = 275.
            posY += EngineSettings.surfaceHeight * .5f;
            posZ = obj.posZ;
            font = obj.font;
            if (font == null)
                font = ResourceCache.getActive();
            color = obj.color;
            ShaderProgram shader = ShaderManager.shaderColor;
            if (state != null && obj.visible == true) {
                final AndroidGL20 gl = state.gl20;
                if (font == null)
                    font = ResourceCache.getActive();
                // Take Y or translation and flip to normal reference.
                final int flip = (int) (EngineSettings.surfaceHeight - posY);
                // Combines position, size and the state's projection values into the quad matrix
                // that is sent as the transform uniform below.
                quad.setTransform(posX, flip - obj.height * 0.5f, obj.width, obj.height, state.projectionMatrix.values);
                // additiveBlend blends additively, as in render().
                if (obj.additiveBlend == true)
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); // additive blending
                else
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

                // The program must be bound before its attributes and uniforms are set.
                gl.glUseProgram(shader.programHandle);
                boolean gl2=EngineSettings.gles2Mode;
                // In gles2Mode the positions come from the sprite's vertex buffer object at offset
                // 0. Unbinding afterwards does not detach the attribute, which keeps the buffer
                // that was bound when the pointer was set. Otherwise a client-side buffer is used.
                if (gl2) {
                    gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, ImageSprite.vertexVbo.handle);
                    gl.glVertexAttribPointer(shader.positionAttrib, 3, GL20.GL_FLOAT, false, 0, 0);
                    gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
                } else {
                    gl.glVertexAttribPointer(shader.positionAttrib, 3, GL20.GL_FLOAT, false, 0, ImageSprite.vertexBuffer);
                }
                gl.glEnableVertexAttribArray(shader.positionAttrib);
                gl.glUniformMatrix4fv(shader.transformUniform, 1, false, quad.getMatrix());
                if (color != null)
                    gl.glUniform4f(shader.colorUniforms[0], color.red, color.green, color.blue, alpha);
                else
                    gl.glUniform4f(shader.colorUniforms[0], 1.0f, 1.0f, 1.0f, alpha);
                // Six non-indexed vertices from the sprite's data form the quad as two triangles.
                gl.glDrawArrays(GL20.GL_TRIANGLES, 0, 6);
            }
            // Children are drawn through renderShader as well, so one frame never mixes the two
            // pipelines.
            label.renderer.renderShader(label, state);
            for (int i = 0; i < length; i++){
                if (button[i].visible == true)
                    button[i].renderer.renderShader(button[i], state);
            }
        }

    }
}
