/*
 * Forwards every key down, key up and touch event this GL surface view receives straight to the
 * GameEngine given at construction, and returns the engine's result as whether the event was
 * handled.
 */
package net.po.enceladus.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView;

class GameGLView extends GLSurfaceView {

	private GameEngine engine;

	public GameGLView(Context context, GameEngine engine) {
		super(context);
		this.engine = engine;
	}
	
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		return engine.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp (int keyCode, KeyEvent event) {
		return engine.onKeyUp(keyCode, event);
	}
	
	
	public boolean onTouchEvent(final MotionEvent event) {		
		return engine.onTouchEvent(event);
	}

}
