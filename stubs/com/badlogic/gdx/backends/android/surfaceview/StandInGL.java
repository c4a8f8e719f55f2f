// Stand-in for the device's OpenGL ES 1.x (GL10 and GL11): there is no GPU here, so it draws
// nothing. It answers what the engine asks for: an extensions string, fresh names from glGen*,
// the limits glGetIntegerv is asked for; every other call does nothing and answers 0, false or null.
package com.badlogic.gdx.backends.android.surfaceview;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

final class StandInGL {

	static final String EXTENSIONS = "GL_OES_framebuffer_object GL_OES_texture_npot";

	private int lastName = 0;

	static GL11 create() {
		final StandInGL state = new StandInGL();
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				(proxy, method, args) -> state.answer(proxy, method, args));
	}

	private synchronized Object answer(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			return name.equals("equals") ? args[0] == proxy : name.equals("hashCode") ? System.identityHashCode(proxy) : "StandInGL";
		}
		if (name.equals("glGetString")) {
			return ((Integer) args[0]) == GL10.GL_EXTENSIONS ? EXTENSIONS : "stand-in";
		}
		// Names count up from 1 and are never reused after a glDelete* call, whereas real GL may
		// hand out a deleted name again.
		if (name.startsWith("glGen")) {
			int count = (Integer) args[0];
			for (int i = 0; i < count; i++) {
				if (args[1] instanceof int[]) {
					((int[]) args[1])[(Integer) args[2] + i] = ++lastName;
				} else {
					((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, ++lastName);
				}
			}
			return null;
		}
		if (name.equals("glGetIntegerv") && args[1] instanceof int[]) {
			((int[]) args[1])[(Integer) args[2]] = limit((Integer) args[0]);
			return null;
		}
		if (name.equals("glGetIntegerv")) {
			IntBuffer out = (IntBuffer) args[1];
			// Only one value is written, so a parameter that real GL answers with two values, such
			// as GL_MAX_VIEWPORT_DIMS, gets a single 0.
			out.put(out.position(), limit((Integer) args[0]));
			return null;
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == String.class) return "";
		return null;
	}

	private static int limit(int parameter) {
		switch (parameter) {
		case GL10.GL_MAX_TEXTURE_SIZE:
			return 2048;
		case GL10.GL_MAX_TEXTURE_UNITS:
			return 2;
		default:
			return 0;
		}
	}
}
