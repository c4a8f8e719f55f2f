/*
 * Touch and key callbacks each widget implements; returning true marks the event handled, which
 * stops Group.onKeyDown from trying further children.
 */
package net.po.enceladus.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface InputHandler {
	boolean onTouchMove(MotionEvent motionEvent);

	boolean onTouchDown(MotionEvent motionEvent);

	boolean onTouchUp(MotionEvent motionEvent);

	boolean onTouchCancel(MotionEvent motionEvent);

	boolean onKeyDown(KeyEvent keyEvent);

	boolean onKeyUp(KeyEvent keyEvent);
}
