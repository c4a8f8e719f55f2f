/*
 * Lays out a clickable, focusable widget with a text label, whose look comes from a StateGroup
 * renderer holding one sprite per state. The addAction methods and setDisabledChild install those
 * sprites. addActionOnHold and addAllActions also clear ignoresPress, which lets touch down mark
 * the button pressed and touch up clear it. Touch up and the Enter or D-pad center key tell the
 * registered listeners. uploadMesh copies four float arrays into direct buffers and, in GLES2
 * mode, registers each with ResourceCache and drops the client copy; release removes those
 * registrations.
 */
package net.po.enceladus.widget;

import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.render.group.StateGroup;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.scene.VertexBuffer;

/**
 * A focusable widget with a text label. Its renderer is a StateGroup that holds one sprite per
 * button state.
 */
public class Button extends Widget {
	/**
	 * These client-side buffers keep their data only when EngineSettings.gles2Mode is false; in
	 * GLES2 mode uploadMesh sets each to null right after registering it.
	 */
	public FloatBuffer positionBuffer;
	public FloatBuffer texCoordBuffer;
	public FloatBuffer normalBuffer;
	public FloatBuffer tangentBuffer;
	/**
	 * Set only in GLES2 mode, from ResourceCache.registerBuffer; release removes each one that is
	 * non-null.
	 */
	public VertexBuffer positionHandle;
	public VertexBuffer texCoordHandle;
	public VertexBuffer normalHandle;
	public VertexBuffer tangentHandle;
	private TextLabel label;
	/**
	 * While true, onTouchDown never sets the pressed state, and onTouchUp never resets it; a
	 * button with no hold sprite therefore never enters state 2.
	 */
	public boolean ignoresPress = true;

	public Button(String label) {
		super(null, 0f, 0f, 0f, 1f, 1f);
		setFocusable(true);
		// The sprite setters cast getRenderer() to StateGroup, so the renderer must stay a
		// StateGroup.
		this.setRenderer(new StateGroup());
		this.label = new TextLabel(label, 0f, 0f);
		this.label.applyStyle("ARIAL-20");
	}

	public Button(String label, float x, float y, float w, float h) {
		super(null, x, y, 0f, w, h);
		setFocusable(true);
		this.setRenderer(new StateGroup());

		// Unlike the single-argument constructor, this one places the label at the button's x and
		// y instead of at the origin.
		this.label = new TextLabel(label, x, y);
		this.label.applyStyle("ARIAL-20");
	}

	public Button(String label, String id) {
		this(label);
		// Menu.insertButton reaches this constructor and stores its tag here.
		tag = id;

	}

	public String getText() {
		return label.getText();
	}

	public void setFontSize(float newSize) {
		label.setFontSize(newSize);
	}

	public void setText(String newText) {
		label.setText(newText);
	}

	public void setDisabledChild(ImageSprite disabledSprite) {
		((StateGroup) this.getRenderer()).setDisabledChild(disabledSprite);
	}

	public void uploadMesh(float[] vertices, float[] texCoords, float[] tangents, float[] normals) {
		// Set first because release does nothing unless loaded is true.
		this.loaded = true;
		// Each float takes 4 bytes, so 12 vertex floats need a 48-byte direct buffer in the
		// platform's native byte order.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		positionBuffer = byteBuffer.asFloatBuffer();
		positionBuffer.put(vertices);
		// put leaves the position at the end, so it is rewound for readers that start at the
		// current position.
		positionBuffer.position(0);
		if (EngineSettings.gles2Mode) {
			positionHandle = ResourceCache.registerBuffer("customCT_tn", positionBuffer, GLES20.GL_STATIC_DRAW);
			positionBuffer = null;
		}
		byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuffer.asFloatBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
		if (EngineSettings.gles2Mode) {
			texCoordHandle = ResourceCache.registerBuffer("customCT_tf", texCoordBuffer, GLES20.GL_STATIC_DRAW);
			texCoordBuffer = null;
		}
		byteBuffer = ByteBuffer.allocateDirect(normals.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		normalBuffer.put(normals);
		normalBuffer.position(0);
		if (EngineSettings.gles2Mode) {
			normalHandle = ResourceCache.registerBuffer("customCT_tp", normalBuffer, GLES20.GL_STATIC_DRAW);
			normalBuffer = null;
		}
		byteBuffer = ByteBuffer.allocateDirect(tangents.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		tangentBuffer = byteBuffer.asFloatBuffer();
		tangentBuffer.put(tangents);
		tangentBuffer.position(0);
		if (EngineSettings.gles2Mode) {
			tangentHandle = ResourceCache.registerBuffer("customCT_td", tangentBuffer, GLES20.GL_STATIC_DRAW);
			tangentBuffer = null;
		}

	}

	@Override
	public boolean containsPoint(float x, float y) {
		// Edges count as inside here, unlike Widget.containsPoint. With posX 0 and width 10, x =
		// 10 hits this button but would miss a plain Widget.
		if (posX <= x && (posX + width) >= x && posY <= y && (posY + height) >= y) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(KeyEvent keyEvent) {
		int keyAction = keyEvent.getKeyCode();
		// Center and Enter notify listeners and consume the key. Arrow keys fall through to false,
		// so the enclosing Group can move focus with them.
		switch (keyAction) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			notifyKey(this, keyEvent);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(KeyEvent keyEvent) {
		return false;
	}

	@Override
	public boolean onTouchCancel(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent motionEvent) {
		if (!ignoresPress) {
			setPressed();
		}
		// Returns false even when the press is recorded, so the event is reported as unconsumed.
		return false;
	}

	@Override
	public boolean onTouchMove(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onTouchUp(MotionEvent motionEvent) {
		// The press is cleared before listeners hear of the release. The method returns true
		// whether or not the button was pressed.
		if (isPressed() && !this.ignoresPress) {
			this.reset();
		}
		notifyMotion(this, motionEvent);
		return true;
	}

	public TextLabel getLabel() {
		return label;
	}

	/**
	 * The press sprite becomes the StateGroup's hover child, and the release sprite becomes its
	 * idle child.
	 */
	public void addActionOnPress(ImageSprite onPressChild) {
		((StateGroup) this.getRenderer()).setHoverChild(onPressChild);
	}

	public void addActionOnRelease(ImageSprite onReleaseChild) {
		((StateGroup) this.getRenderer()).setIdleChild(onReleaseChild);
	}

	public void addActionOnHold(ImageSprite onDragChild) {
		// Installing a hold sprite is what turns on press tracking for touch down and touch up.
		this.ignoresPress = false;
		((StateGroup) this.getRenderer()).setDownChild(onDragChild);
	}

	// uses the same sprite for every state
	public void addAllActions(ImageSprite onHoldChild) {
		// The same sprite is installed as the idle, disabled, hover and down child.
		this.ignoresPress = false;
		addActionOnRelease(onHoldChild);
		setDisabledChild(onHoldChild);
		addActionOnPress(onHoldChild);
		addActionOnHold(onHoldChild);
	}

	@Override
	public void release() {
		if (this.loaded) {
			if (EngineSettings.gles2Mode) {
				// buffer is inherited; it is removed alongside the four handles created by
				// uploadMesh.
				if (this.buffer != null) {
					ResourceCache.removeBuffer(this.buffer);
				}
				if (this.positionHandle != null) {
					ResourceCache.removeBuffer(this.positionHandle);
				}
				if (this.normalHandle != null) {
					ResourceCache.removeBuffer(this.normalHandle);
				}
				if (this.texCoordHandle != null) {
					ResourceCache.removeBuffer(this.texCoordHandle);
				}
				if (this.tangentHandle != null) {
					ResourceCache.removeBuffer(this.tangentHandle);
				}
			}
			// Drops the client-side arrays. In GLES2 mode uploadMesh already set the buffers to
			// null, so then only vertices can still be non-null here.
			if (this.vertices != null || positionBuffer != null) {
				this.vertices = null;
				this.texCoordBuffer = null;
				this.normalBuffer = null;
				this.positionBuffer = null;
				this.tangentBuffer = null;
			}
		}
	}
}
