/*
 * Draws a Button according to its state, through either the GL10 or the shader pipeline. Each
 * state selects one of four buffer and handle pairs on the button, assigns it to the object's
 * vertices and buffer when the object is loaded, and draws the optional image child for that
 * state. It also colors the label, then places and draws the label on top. An unusable button is
 * always drawn as disabled. Instances are created with the public constructor and configured per
 * button through the child setters.
 */
package net.po.enceladus.render.group;

import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;

public class StateGroup extends Renderer {

    /**
     * Label colors per state; they are private and have no setters, so they keep these values.
     */
    private Color2 colorIdle = Color2.LIGHT_GRAY;
    private Color2 colorDown = Color2.WHITE;
    private Color2 colorHover = Color2.WHITE;
    private Color2 colorDisabled = Color2.DARK_GRAY;
    /**
     * Optional per-state images; a null child means that state draws only the label.
     */
    private ImageSprite idleChild = null;
    private ImageSprite hoverChild = null;
    private ImageSprite downChild = null;
    private ImageSprite disabledChild = null;

    public StateGroup() {
        //------------use shader pipeline
        useShader = true;
    }

    @Override
    public void render(SceneObject2 obj, RenderState state) {
        //-----------have reference to button
        Button b = (Button) obj;
        TextLabel label = b.getLabel();
        //-----------get state of button
        boolean usable = b.isUsable();
        byte s = b.getState();
        // an unusable button is drawn in the disabled state
        if(usable == true) {

        } else
            s = (byte) 3;
        // Mapping: 0 idle, 2 down, 1 and 4 hover, 3 disabled. Any other value skips the image and
        // the color change but still positions and draws the label.
        switch (s) {
            case 0:
                // The swap happens only once the object is loaded and remains on the object after
                // this call.
                if (obj.loaded == true) {
                    obj.vertices = b.positionBuffer;
                    obj.buffer = b.positionHandle;
                }
                if (idleChild != null)
                    idleChild.render(obj, state);

                label.setColor(colorIdle);
                break;
            case 2:
                if (obj.loaded == true) {
                    obj.vertices = b.normalBuffer;
                    obj.buffer = b.normalHandle;
                }
                if (downChild != null)
                    downChild.render(obj, state);

                label.setColor(colorDown);
                break;
            case 1:
            case 4:
                if (obj.loaded == true) {
                    obj.vertices = b.texCoordBuffer;
                    obj.buffer = b.texCoordHandle;
                }
                if (hoverChild != null)
                    hoverChild.render(obj, state);

                label.setColor(colorHover);
                break;
            case 3:
                if (obj.loaded == true) {
                    obj.vertices = b.tangentBuffer;
                    obj.buffer = b.tangentHandle;
                }
                if (disabledChild != null)
                    disabledChild.render(obj, state);

                label.setColor(colorDisabled);
                break;
        }
        // Add label to display position
        if (label.alignment == 2) {
            label.posX = obj.posX + obj.width * 0.5f;
            label.posY = obj.posY + obj.height * 0.5f;
        } else {
            label.posX = obj.posX;
            label.posY = obj.posY;
        }

        // The label is drawn last, over the state image.
        label.renderer.render(label, state);
    }

    /**
     * Sets the disabled State child.
     * 
     * @param disabledC
     *            the new disabled child
     */
    public void setDisabledChild(ImageSprite disabledC) {
        // Passing null makes the disabled state draw only the label.
        this.disabledChild = disabledC;
    }

    @Override
    public void renderShader(SceneObject2 obj, RenderState state) {
        //-----------have reference to button
        Button b = (Button) obj;
        TextLabel label = b.getLabel();
        //-----------get state of button
        boolean usable = b.isUsable();
        byte s = b.getState();
        // an unusable button is drawn in the disabled state
        if(usable == true) {

        } else
            s = (byte) 3;
        // Same state mapping and buffer swap as render(), drawn through the children's
        // renderShader.
        switch (s) {
            case 0:
                if (obj.loaded == true) {
                    obj.vertices = b.positionBuffer;
                    obj.buffer = b.positionHandle;
                }
                // The idle color is set whether or not an idle child exists.
                if (idleChild != null) {
                    idleChild.renderShader(obj, state);
                    label.setColor(colorIdle);
                } else
                    label.setColor(colorIdle);
                break;
            case 2:
                if (obj.loaded == true) {
                    obj.vertices = b.normalBuffer;
                    obj.buffer = b.normalHandle;
                }
                if (downChild != null)
                    downChild.renderShader(obj, state);

                label.setColor(colorDown);
                break;
            case 1:
            case 4:
                if (obj.loaded == true) {
                    obj.vertices = b.texCoordBuffer;
                    obj.buffer = b.texCoordHandle;
                }
                if (hoverChild != null)
                    hoverChild.renderShader(obj, state);

                label.setColor(colorHover);
                break;
            case 3:
                if (obj.loaded == true) {
                    obj.vertices = b.tangentBuffer;
                    obj.buffer = b.tangentHandle;
                }
                if (disabledChild != null)
                    disabledChild.renderShader(obj, state);

                label.setColor(colorDisabled);
                break;
        }
        // Add label to display position
        if (label.alignment == 2) {
            label.posX = obj.posX + obj.width * 0.5f;
            label.posY = obj.posY + obj.height * 0.5f;
        } else {
            label.posX = obj.posX;
            label.posY = obj.posY;
        }

        // The label is placed after the state switch and drawn last, as in render().
        label.renderer.renderShader(label, state);
    }

    /**
     * Sets the hover State child.
     * 
     * @param hoverC
     *            the new hover child
     */
    public void setHoverChild(ImageSprite hoverC) {
        // Passing null makes states 1 and 4 draw only the label.
        this.hoverChild = hoverC;
    }

    /**
     * Sets the idle State child.
     * 
     * @param idleC
     *            the new idle State child
     */
    public void setIdleChild(ImageSprite idleC) {
        // Passing null makes state 0 draw only the label.
        this.idleChild = idleC;
    }

    /**
     * Sets the down State child.
     * 
     * @param downC
     *            the new down child
     */
    public void setDownChild(ImageSprite downC) {
        // Passing null makes state 2 draw only the label.
        this.downChild = downC;
    }

}
