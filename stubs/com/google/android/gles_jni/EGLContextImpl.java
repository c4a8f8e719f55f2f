// Stand-in for the device's EGL context (its own is native and does not load on a JVM). It is put
// ahead of android-all on the class path.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	final long handle;

	public EGLContextImpl(long handle) {
		this.handle = handle;
	}

	@Override
	public GL getGL() {
		// Gives null, unlike Android's context, which returns its GL object.
		return null;
	}
}
