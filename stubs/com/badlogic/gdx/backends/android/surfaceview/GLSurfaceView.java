// Stand-in for the old libGDX Android back end's GL surface view. There is no GPU here, so the view
// plays the device's GL thread itself: once a renderer is set and the view is resumed, a thread
// calls onSurfaceCreated, onSurfaceChanged with the view's size, then onDrawFrame about sixty times
// a second, handing over a stand-in GL that draws nothing. onPause stops the thread; onResume
// starts it again, with a new surface as a device gives after a pause.
package com.badlogic.gdx.backends.android.surfaceview;

import android.content.Context;
import android.view.SurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceView extends SurfaceView {

	private android.opengl.GLSurfaceView.Renderer renderer;
	private Thread glThread;
	private volatile boolean running;

	public GLSurfaceView(Context context) {
		super(context);
	}

	public void setRenderer(android.opengl.GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	public synchronized void onResume() {
		if (renderer == null || running) return;
		running = true;
		glThread = new Thread(this::runGlThread, "GLThread (stand-in)");
		glThread.setDaemon(true);
		glThread.start();
	}

	public synchronized void onPause() {
		running = false;
		if (glThread != null && glThread != Thread.currentThread()) {
			try {
				glThread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		glThread = null;
	}

	private void runGlThread() {
		GL10 gl = StandInGL.create();
		try {
			// A device creates the surface once the view is laid out.
			while (running && (getWidth() == 0 || getHeight() == 0)) {
				Thread.sleep(5);
			}
			if (!running) return;
			// A device passes the EGLConfig it chose to onSurfaceCreated; here the renderer gets
			// null.
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, getWidth(), getHeight());
			while (running) {
				renderer.onDrawFrame(gl);
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			running = false;
		}
	}
}
