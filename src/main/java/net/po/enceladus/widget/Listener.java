/*
 * Receives widget events; notifyKey and notifyMotion follow onKey or onMotion with onActivate for
 * each listener.
 */
package net.po.enceladus.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface Listener {
	void onActivate(Widget widget);

	void onKey(Widget widget, KeyEvent keyEvent);

	void onMotion(Widget widget, MotionEvent motionEvent);

	void onDeactivate(Widget widget);
}
