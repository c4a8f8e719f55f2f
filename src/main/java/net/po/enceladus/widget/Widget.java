/*
 * Forms the base for interactive scene objects, holding a byte state, focus and usable flags, a
 * parent link and a listener list. Group reads isActive and isFocusable to route keys and move
 * focus. Subclasses call the notify methods, which walk the listeners in the order they were
 * added; notifyKey and notifyMotion follow each event call with onActivate. The hash is derived
 * from id when one is set.
 */
package net.po.enceladus.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import net.po.enceladus.render.Renderer;
import net.po.enceladus.scene.SceneObject2;

public abstract class Widget extends SceneObject2 implements InputHandler {
	// states: 0 = inactive, 1 = focused, 2 = pressed
	protected byte state = 0;
	public String id;
	protected String tag;
	protected boolean usable = true;
	protected boolean focusable = false;
	protected Widget parent = null;
	/**
	 * Kept in the order they were added, with no duplicate check, so a listener added twice is
	 * called twice.
	 */
	private ArrayList listeners = new ArrayList();

	protected Widget(Renderer renderer, float x, float y, float z, float w, float h) {
		super(renderer, x, y, z);
		// Group's constructor calls setSize again with the same values.
		setSize(w, h);
	}

	public void setState(byte newState) {
		state = newState;
	}

	protected void notifyDeactivate(Widget w) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			((Listener) it.next()).onDeactivate(w);
		}
	}

	protected void notifyKey(Widget w, KeyEvent keyEvent) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			Listener listener = (Listener) it.next();
			listener.onKey(w, keyEvent);
			listener.onActivate(w);
		}
	}

	/**
	 * Tells every listener that w changed, through onActivate.
	 */
	protected void notifyListeners(Widget w) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			((Listener) it.next()).onActivate(w);
		}
	}

	protected void notifyMotion(Widget w, MotionEvent motionEvent) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			Listener listener = (Listener) it.next();
			listener.onMotion(w, motionEvent);
			listener.onActivate(w);
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setFocusable(boolean b) {
		focusable = b;
	}

	@Override
	public boolean containsPoint(float x, float y) {
		// The left and top edges count as inside, and the right and bottom edges do not. With posX
		// 0 and width 10, x = 0 hits and x = 10 misses, so two adjacent widgets never both claim
		// their shared edge.
		if (posX <= x && (posX + width) > x && posY <= y && (posY + height) > y) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isActive() {
		// State 4 also counts as active. Only visible widgets qualify, and Group routes keys only
		// to active children.
		return (visible && (state == 1 || state == 4));
	}

	public byte getState() {
		return state;
	}

	protected void setPressed() {
		state = 2;
	}

	protected boolean isPressed() {
		return (state == 2);
	}

	public void reset() {
		// Clears both focus and pressed, back to 0.
		state = 0;
	}

	public boolean isUsable() {
		return usable;
	}

	public boolean isFocusable() {
		// Only visible widgets can take focus, so Group.moveFocus skips the rest.
		return (focusable && visible);
	}

	@Override
	public int hashCode() {
		// With a non-null id the hash comes from the id string, so changing id while the widget
		// sits in a hash-based set moves it to a different bucket.
		return (id != null) ? id.hashCode() : super.hashCode();
	}
}
