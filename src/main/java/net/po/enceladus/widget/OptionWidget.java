/*
 * A dialog widget with a message label and two or three buttons. It starts hidden: show makes it
 * visible and clears focus, and close hides it again. While visible, each touch is given to the
 * child under it after focusing that child, and the event is always consumed; while hidden,
 * touches are refused. The quad buffers are static and are built once when the class loads, so
 * every instance shares them.
 */
package net.po.enceladus.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.model.Font;
import net.po.enceladus.render.group.ActorRenderer;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.TextLabel;

/**
 * A dialog with a message, "No" and "Yes" buttons and an optional third button.
 */
public class OptionWidget extends Menu{
	public static FloatBuffer vertexBuffer;
	public static FloatBuffer texCoordBuffer;
	public static ByteBuffer indexBuffer;
	public static FloatBuffer normalBuffer;
	private static float vertexData[] = {
		-0.5f,-0.5f, 0.5f,  
		 0.5f,-0.5f, 0.5f, 
		-0.5f, 0.5f, 0.5f,  
		 0.5f, 0.5f, 0.5f
	};
	private static float[] normals = {
		0.0f,0.0f,1.0f,
		0.0f,0.0f,-1.0f,
		0.0f,1.0f,0.0f,
		0.0f,0.0f,-1.0f	
	};
	private static float[] texCoords={
		0.0f,1.0f,	
		1.0f,1.0f,	
		0.0f,0.0f,	
		1.0f,0.0f	  
	};
	/**
	 * Two triangles, (0,1,3) and (0,3,2), cover the quad spanned by the four corners in vertexData.
	 */
	private static byte indices[] = {0,1,3,0,3,2};
	public String text = "";
	public float textSize = 10.0f;
	public boolean open = false;
	public Font font;
	public TextLabel label;

	static {
		initBuffers();
	}
	
	public OptionWidget(String message,GameScene source){
		// The default tags are "n" for No and "y" for Yes.
		this(message,source,new String[]{"n","y"});
	}
	
	/**
	 * options needs at least two entries, the No tag first and the Yes tag second.
	 */
	public OptionWidget(String message,GameScene source,String[] options){
		super(2,EngineSettings.surfaceWidth,EngineSettings.surfaceHeight);
		keepHidden = true;
		addButton(0,"No", options[0]);
		addButton(1,"Yes", options[1]);
		label = new TextLabel(message,15,15);
		this.renderer = ActorRenderer.INSTANCE;
		visible = false;
		updateLayout();
		color = Color2.BLACK;
		this.alpha = 0.6f;
	}
	
	/**
	 * The No and Yes tags are fixed at "n" and "y" here; only the third button takes caller
	 * values.
	 */
	public OptionWidget(String message,GameScene source,String thirdLabel,String thirdTag){
		super(3,EngineSettings.surfaceWidth,EngineSettings.surfaceHeight);
		keepHidden = true;
		addButton(0,"No", "n");
		addButton(1,"Yes", "y");
		addButton(2,thirdLabel, thirdTag);
		label = new TextLabel(message,15,15);
		this.renderer = ActorRenderer.INSTANCE;
		visible = false;
		updateLayout();
		color = Color2.BLACK;
		this.alpha = 0.6f;
	}
	
	/**
	 * The null check makes this a one-time setup; floats take 4 bytes each and indices 1 byte.
	 */
	private static void initBuffers(){
		if(vertexBuffer == null){
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertexData.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);
		
			ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
			tbb.order(ByteOrder.nativeOrder());
			texCoordBuffer = tbb.asFloatBuffer();
			texCoordBuffer.put(texCoords);
			texCoordBuffer.position(0);
		
			ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length*4);
			nbb.order(ByteOrder.nativeOrder());
			normalBuffer = nbb.asFloatBuffer();
			normalBuffer.put(normals);
			normalBuffer.position(0);
			
		    indexBuffer = ByteBuffer.allocateDirect(indices.length);
			nbb.order(ByteOrder.nativeOrder());
		    indexBuffer.put(indices);
		    indexBuffer.position(0);
		
		}
	}
	public void close(){
		this.visible = false;
	}
	
	/**
	 * Only the flag is set; visible is left as it is, so touch input still needs show.
	 */
	public void open(){
		open = true;
		// A one-button dialog: only the first button is laid out, so the second is hidden.
		getYesOption().visible = false;
		super.layoutButtons(1);
	}

	@Override
	public void addListener(Listener listener) {
		this.addListenerToChildren(listener);
	}

	@Override
	public boolean onKeyDown(KeyEvent key) {
		// Enter or the d-pad center hides the dialog, and Back is forwarded to the Yes button;
		// every key-down is reported as handled.
		super.onKeyDown(key);
		int code = key.getKeyCode();
		if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
			this.visible = false;	
			
		}
		if (code == KeyEvent.KEYCODE_BACK){
			Button opt = getYesOption();
			opt.notifyKey(opt,key);
			
		}
		return true;
	}

	@Override
	public boolean onTouchDown(MotionEvent touch) {
		if(!visible) return false;
		Widget w = this.findChildAt(touch);
		if(w != null){
			this.focusChild(w);
			w.onTouchDown(touch);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(KeyEvent key) {
		// Key-ups are consumed only while the dialog is shown.
		return visible;
	}

	@Override
	public boolean onTouchMove(MotionEvent touch) {
		if(!visible) return false;
		Widget w = this.findChildAt(touch);
		if(w != null){
			this.focusChild(w);
			w.onTouchMove(touch);
		}
		return true;
	}

	public Button getOption(int index){
		return buttons[index];
	}

	@Override
	public boolean isActive() {
		return visible;
	}

	@Override
	public boolean onTouchUp(MotionEvent touch) {
		if(!visible) return false;
		Widget w = this.findChildAt(touch);
		if(w != null){
			this.focusChild(w);
			w.onTouchUp(touch);
		}
		return true;
	}

	@Override
	public boolean onTouchCancel(MotionEvent touch) {
		if(!visible) return false;
		Widget w = this.findChildAt(touch);
		if(w != null){
			this.focusChild(w);
			w.onTouchCancel(touch);
		}
		return true;
	}
	
	/**
	 * The label sits at half the width and a quarter of the height; on a 1280 × 720 surface its
	 * text size is 720 × 0.08 = 57.6.
	 */
	public void updateLayout(){
		//text size is always 8% of the smallest dimension
		label.alignment = this.alignment;
		label.posX = this.width*0.5f;
		label.posY = this.height*0.25f;
		float textSize = width>height?height * 0.08f:width*0.08f;
		this.label.setFontSize(textSize);
		super.layoutButtons(2);
	}
	
	public Button getNoOption(){
		return buttons[0];
	}
	
	public Button getYesOption(){
		return buttons[1];
	}

	/**
	 * Setting visible enables touch input and isActive, and close clears it again.
	 */
	public void show() {
		this.clearFocus();
		this.visible = true;
	}
	
}
