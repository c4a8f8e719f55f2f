// Stand-in for the old libGDX Android back end's OpenGL ES 2.0 surface view: the same stand-in GL
// thread as GLSurfaceView; the colour and depth settings are taken and not used.
package com.badlogic.gdx.backends.android.surfaceview;

import android.content.Context;

public class GLSurfaceView20 extends GLSurfaceView {

	public GLSurfaceView20(Context context, boolean translucent, int depth, int stencil) {
		// Unlike libGDX's view, this asks for no OpenGL ES 2.0 context.
		super(context);
	}
}
