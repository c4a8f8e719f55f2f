/*
 * Routes input to an ordered list of child widgets and tracks which child has focus through
 * focusIndex, with state 1 for focused and 0 for unfocused. Touch events go to the last-added
 * visible child under the point, which then takes focus. Key events go first to active children,
 * and arrow keys that no child handles move focus cyclically. addChild and removeChild lock the
 * list and then call moveFocus(0) to re-mark the focused child.
 */
package net.po.enceladus.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import net.po.enceladus.render.Renderer;

public abstract class Group extends Widget {
	public ArrayList children = new ArrayList();
	/**
	 * May point past the end after a removal; moveFocus and focusChild reset it to 0 when it is
	 * out of range.
	 */
	private int focusIndex = 0;

	public Group(Renderer renderer, float x, float y, float z, float w, float h) {
		super(renderer, x, y, z, w, h);
		setSize(w, h);
	}

	/**
	 * With dir 0 it re-marks the current child focused. Otherwise it clears the current child and
	 * steps by dir, wrapping, for at most size steps until it finds a focusable child. With 3
	 * children, focus at 2 and dir 1, it tries 0 and then 1. It returns true only when a focusable
	 * child is found, and it gives a nested Group the same direction.
	 */
	public boolean moveFocus(int dir) {
		int sz = children.size();
		if (sz == 0) {
			return false;
		}
		if (focusIndex >= sz || focusIndex < 0) {
			focusIndex = 0;
		}
		Widget button = (Widget) children.get(focusIndex);
		if (dir != 0) {
			button.setState((byte) 0);
			for (int i = 0; i < children.size(); i++) {
				focusIndex = focusIndex + dir;
				if (focusIndex < 0)
					focusIndex = sz - 1;
				if (focusIndex >= sz)
					focusIndex = 0;
				button = (Widget) children.get(focusIndex);
				if (button.isFocusable()) {
					button.setState((byte) 1);
					if (button instanceof Group) {
						((Group) button).moveFocus(dir);
					}
					return true;
				}
			}
		} else {
			button.setState((byte) 1);
		}
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent motionEvent) {
		Widget w = findChildAt(motionEvent);
		boolean result = false;
		if (w != null) {
			focusChild(w);
			result = w.onTouchDown(motionEvent);
		} else {
			deselectAll();
		}
		// The fallback hooks are empty, so an unhandled touch currently only deselects.
		if (!result) {
			onFallbackDown(motionEvent);
		}
		return result;
	}

	private void onFallbackDown(MotionEvent motionEvent) {

	}

	@Override
	public boolean onTouchMove(MotionEvent motionEvent) {
		Widget w = findChildAt(motionEvent);
		boolean result = false;
		if (w != null) {
			focusChild(w);
			result = w.onTouchMove(motionEvent);
		} else {
			deselectAll();
			onFallbackMove(motionEvent);
		}
		return result;
	}

	protected Widget findChildAt(MotionEvent motionEvent) {
		// Scans from the end, so where children overlap, the one added last receives the touch.
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = (Widget) children.get(i);
			if (w.visible) {
				if (w.containsPoint(motionEvent.getX(), motionEvent.getY())) {
					return w;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onTouchUp(MotionEvent motionEvent) {
		boolean result = false;
		Widget w = findChildAt(motionEvent);
		if (w != null) {
			focusChild(w);
			result = w.onTouchUp(motionEvent);
		}
		// Every touch up clears all pressed children afterward, including the child that was just
		// hit.
		deselectAll();
		if (!result) {
			onFallbackUp(motionEvent);
		}
		return result;
	}

	private void onFallbackUp(MotionEvent motionEvent) {

	}

	private void onFallbackMove(MotionEvent motionEvent) {

	}

	/**
	 * Does nothing when w is already focused, is not a child, or is not focusable; otherwise focus
	 * moves from the old child to w.
	 */
	public void focusChild(Widget w) {
		int sz = children.size();
		if (focusIndex >= sz || focusIndex < 0) {
			focusIndex = 0;
		}
		Widget temp = (Widget) children.get(focusIndex);
		if (temp != w) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) == w) {
					if (w.isFocusable()) {
						focusIndex = i;
						temp.setState((byte) 0);
						w.setState((byte) 1);
					}
				}
			}
		}
	}

	public void clearFocus() {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = (Widget) children.get(i);
			w.reset();
		}
		focusIndex = 0;
		// moveFocus(0) marks child 0 focused without checking isFocusable.
		moveFocus(0);
	}

	@Override
	public boolean onTouchCancel(MotionEvent motionEvent) {
		boolean result = false;
		Widget w = findChildAt(motionEvent);
		if (w != null) {
			focusChild(w);
			result = w.onTouchCancel(motionEvent);
		} else {
			deselectAll();
		}
		if (!result) {
			onFallbackCancel(motionEvent);
		}
		return result;
	}

	private void onFallbackCancel(MotionEvent motionEvent) {

	}

	public void addListenerToChildren(Listener nl) {
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.get(i)).addListener(nl);
		}
	}

	public void addChild(Widget newChild) {
		synchronized (children) {
			int sz = children.size();
			if (sz == 0) {
				// The first child added is focused at once.
				newChild.setState((byte) 1);
				focusIndex = 0;
			}
			children.add(newChild);
			moveFocus(0);
		}
	}

	public void removeChild(Widget newChild) {
		synchronized (children) {
			children.remove(newChild);
			moveFocus(0);
		}
	}

	@Override
	public boolean onKeyDown(KeyEvent keyEvent) {
		// Children are tried last-first, and only active ones (visible, with state 1 or 4) receive
		// the key; the first to return true stops the search.
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = (Widget) children.get(i);
			if (w.isActive()) {
				if (w.onKeyDown(keyEvent)) {
					return true;
				}
			}
		}
		int keyAction = keyEvent.getKeyCode();
		switch (keyAction) {
		// Up and left move focus backward, and down and right move it forward. The method returns
		// false even after moving focus.
		case KeyEvent.KEYCODE_DPAD_UP:
			moveFocus(-1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveFocus(1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			moveFocus(-1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveFocus(1);
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(KeyEvent keyEvent) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = (Widget) children.get(i);
			if (w.isActive()) {
				if (w.onKeyUp(keyEvent)) {
					return true;
				}
			}
		}
		return false;
	}

	public void deselectAll() {
		int sz = children.size();
		for (int i = 0; i < sz; i++) {
			Widget b = (Widget) children.get(i);
			// Only pressed children (state 2) are reset, so a focused child keeps state 1.
			if (b.isPressed()) {
				b.reset();
			}
		}
	}
}
