/*
 * The GLES 2.0 counterpart of the plain GL view: it is built with fixed surface arguments and
 * passes key down, key up and touch events to the GameEngine it holds, returning the engine's
 * result.
 */
package net.po.enceladus.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;

class GameGLView20 extends GLSurfaceView20 {

	private GameEngine engine;

	public GameGLView20(Context context, GameEngine engine) {
		super (context, false, 8, 8);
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
