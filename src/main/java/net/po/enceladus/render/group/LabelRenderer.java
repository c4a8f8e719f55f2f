/*
 * Draws a scroll widget as its current item's name with an optional left icon and an optional
 * right icon, in the fixed-function and the shader pipeline. Both methods lay out and color the
 * same way and differ only in which child method they call, so a layout change must be made in
 * both. The text goes through one TextLabel that the singleton keeps and rewrites on every call,
 * so all scroll widgets share it. Text is drawn first and the icons after it.
 */
package net.po.enceladus.render.group;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.ScrollWidget;

public class LabelRenderer extends Renderer {

    /**
     * Shared singleton; the constructor is private.
     */
    public static LabelRenderer INSTANCE = new LabelRenderer();

    /**
     * Text colors per widget state, public and shared by every widget this singleton draws.
     */
    public Color2 colorIdle = Color2.GRAY;
    public Color2 colorDown = Color2.WHITE;
    public Color2 colorHover = Color2.WHITE;
    public Color2 colorDisabled = Color2.DARK_GRAY;
    /**
     * Reused for every call; font, position, text, size and color are all overwritten before it is
     * drawn.
     */
    public TextLabel itemLabel = new TextLabel("", 0, 0);

    private LabelRenderer() {
        //------------use shader pipeline
        useShader = true;
    }

    @Override
    public void render(SceneObject2 o, RenderState state) {
        ScrollWidget obj = (ScrollWidget) o;
        byte s = obj.getState();
        Button leftIcon = obj.leftIcon;
        Button rightIcon = obj.rightIcon;
        // The swipe threshold serves as both the icon width and the left inset of the text.
        float w = obj.swipeThreshold;
        float icW = w;
        itemLabel.font = obj.font;
        // Text starts 5 units past the left icon, e.g. posX 20 and threshold 40 give 65.
        itemLabel.posX = obj.posX + w + 5f;
        itemLabel.posY = obj.posY;
        itemLabel.setText(obj.getCurrentName());
        float it_h = 1f;
        // An itemHeight of 0 means 80% of the widget height, e.g. height 50 gives a font size of
        // 40.
        it_h *= (obj.itemHeight == 0 ) ? obj.height*.8f : obj.itemHeight;
        float ic_h = 1f;
        // The icon band is the larger of itemHeight and height. Icons take 80% of it and are
        // offset by 10%, e.g. band 50 gives height 40 at posY + 5.
        ic_h *= (obj.itemHeight > obj.height) ? obj.itemHeight : obj.height;
        itemLabel.setFontSize(it_h);
        GL10 gl = state.gl10;
        // Same state mapping as for buttons. An unknown state leaves itemLabel with the previous
        // call's color.
        switch (s) {
            case 0:
                itemLabel.setColor(colorIdle);
                break;
            case 2:
                itemLabel.setColor(colorDown);
                break;
            case 1:
            case 4:
                itemLabel.setColor(colorHover);
                break;
            case 3:
                itemLabel.setColor(colorDisabled);
                break;
        }
        int flip = (int) (EngineSettings.surfaceHeight - obj.posY);
        // Text is drawn before the icons, so icons overlap it where they meet.
        itemLabel.renderer.render(itemLabel, state);
        if (leftIcon != null) {
            leftIcon.posX = obj.posX;
            leftIcon.posY = obj.posY + ic_h * .1f;
            leftIcon.width = icW;
            leftIcon.height = ic_h * .8f;

            // Icons are dimmed to gray only in the pressed state (2), and are white in any other
            // state.
            if (s == 2)
                leftIcon.color = Color2.GRAY;
            else
                leftIcon.color = Color2.WHITE;

            leftIcon.renderer.render(leftIcon, state);
        }

        if (rightIcon != null) {
            // Right-aligns the icon, e.g. posX 20, width 300 and threshold 40 give 280.
            rightIcon.posX = (obj.posX + obj.width) - w;
            rightIcon.posY = obj.posY + ic_h * .1f;
            rightIcon.width = icW;
            rightIcon.height = ic_h * .8f;

            if (s == 2)
                rightIcon.color = Color2.GRAY;
            else
                rightIcon.color = Color2.WHITE;

            rightIcon.renderer.render(rightIcon, state);
        }
    }

    @Override
    public void renderShader(SceneObject2 o, RenderState state) {
        ScrollWidget obj = (ScrollWidget) o;
        byte s = obj.getState();
        Button leftIcon = obj.leftIcon;
        Button rightIcon = obj.rightIcon;
        float w = obj.swipeThreshold;
        float icW = w;
        itemLabel.font = obj.font;
        // An int 5 here gives the same offset as 5f in render().
        itemLabel.posX = obj.posX + w + 5;
        itemLabel.posY = obj.posY;
        itemLabel.setText(obj.getCurrentName());
        float it_h = 1f;
        it_h *= (obj.itemHeight == 0 ) ? obj.height*.8f : obj.itemHeight;
        float ic_h = 1f;
        ic_h *= (obj.itemHeight > obj.height) ? obj.itemHeight : obj.height;
        itemLabel.setFontSize(it_h);
        GL10 gl = state.gl10;
        // The state-to-color mapping matches render(), and an unknown state again keeps the
        // previous color.
        switch (s) {
            case 0:
                itemLabel.setColor(colorIdle);
                break;
            case 2:
                itemLabel.setColor(colorDown);
                break;
            case 1:
            case 4:
                itemLabel.setColor(colorHover);
                break;
            case 3:
                itemLabel.setColor(colorDisabled);
                break;
        }
        int flip = (int) (EngineSettings.surfaceHeight - obj.posY);
        // The label and both icons go through renderShader so the shader pipeline is not mixed
        // with GL10 calls.
        itemLabel.renderer.renderShader(itemLabel, state);
        if (leftIcon != null) {
            leftIcon.posX = obj.posX;
            leftIcon.posY = obj.posY + ic_h * .1f;
            leftIcon.width = icW;
            leftIcon.height = ic_h * .8f;

            if (s == 2)
                leftIcon.color = Color2.GRAY;
            else
                leftIcon.color = Color2.WHITE;

            leftIcon.renderer.renderShader(leftIcon, state);
        }

        if (rightIcon != null) {
            rightIcon.posX = (obj.posX + obj.width) - w;
            rightIcon.posY = obj.posY + ic_h * .1f;
            rightIcon.width = icW;
            rightIcon.height = ic_h * .8f;

            if (s == 2)
                rightIcon.color = Color2.GRAY;
            else
                rightIcon.color = Color2.WHITE;

            rightIcon.renderer.renderShader(rightIcon, state);
        }
    }
}
