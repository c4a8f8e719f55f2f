package net.po.enceladus.render.group;

import javax.microedition.khronos.opengles.GL10;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.model.Font;
import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.ScrollWidget;

/**
 * Draws a ScrollWidget: the current item's name, with optional left and right icons at the edges.
 */
public class LabelRenderer extends Renderer {

    public static LabelRenderer INSTANCE = new LabelRenderer();

    public Color2 colorA = Color2.GRAY;
    public Color2 colorB = Color2.WHITE;
    public Color2 colorC = Color2.WHITE;
    public Color2 colorD = Color2.DARK_GRAY;
    /**
     * One shared label. Each call overwrites its font, text, position, size and color, so nothing
     * carries over between widgets except what is set here.
     */
    public TextLabel label2 = new TextLabel("", 0, 0);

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
        float w = obj.swipeThreshold;
        float icW = w;
        Font fontRdr = obj.font;
        label2.font = fontRdr;
        // The text starts 5 units right of the left icon, whose width is swipeThreshold.
        label2.posX = obj.posX + w + 5f;
        label2.posY = obj.posY;
        label2.setText(obj.getCurrentName());
        float it_h = 1f;
        // The font size is itemHeight, or 80% of the widget height when itemHeight is 0: height 50
        // gives 40.
        it_h *= (obj.itemHeight == 0 ) ? obj.height*.8f : obj.itemHeight;
        float ic_h = 1f;
        // The icon band is the larger of itemHeight and height. Icons take 80% of it, offset by
        // 10%, so they are vertically centered: band 50 gives posY + 5 and height 40.
        ic_h *= (obj.itemHeight > obj.height) ? obj.itemHeight : obj.height;
        label2.setFontSize(it_h);
        GL10 gl = state.gl10;
        // Same state mapping as for buttons. An unknown state leaves label2 with the previous
        // call's color.
        switch (s) {
            case 0:
                label2.setColor(colorA);
                break;
            case 2:
                label2.setColor(colorB);
                break;
            case 1:
            case 4:
                label2.setColor(colorC);
                break;
            case 3:
                label2.setColor(colorD);
                break;
        }
        int flip = (int) (EngineSettings.surfaceHeight - obj.posY);
        label2.renderer.render(label2, state);
        if (leftIcon != null) {
            leftIcon.posX = obj.posX;
            leftIcon.posY = obj.posY + ic_h * .1f;
            leftIcon.width = icW;
            leftIcon.height = ic_h * .8f;

            // Icons turn gray only while pressed (state 2).
            if (s == 2)
                leftIcon.color = Color2.GRAY;
            else
                leftIcon.color = Color2.WHITE;

            leftIcon.renderer.render(leftIcon, state);
        }

        if (rightIcon != null) {
            // Places the right icon flush with the widget's right edge.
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
        Font fontRdr = obj.font;
        label2.font = fontRdr;
        label2.posX = obj.posX + w + 5;
        label2.posY = obj.posY;
        label2.setText(obj.getCurrentName());
        float it_h = 1f;
        it_h *= (obj.itemHeight == 0 ) ? obj.height*.8f : obj.itemHeight;
        float ic_h = 1f;
        ic_h *= (obj.itemHeight > obj.height) ? obj.itemHeight : obj.height;
        label2.setFontSize(it_h);
        GL10 gl = state.gl10;
        switch (s) {
            case 0:
                label2.setColor(colorA);
                break;
            case 2:
                label2.setColor(colorB);
                break;
            case 1:
            case 4:
                label2.setColor(colorC);
                break;
            case 3:
                label2.setColor(colorD);
                break;
        }
        int flip = (int) (EngineSettings.surfaceHeight - obj.posY);
        label2.renderer.renderShader(label2, state);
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
