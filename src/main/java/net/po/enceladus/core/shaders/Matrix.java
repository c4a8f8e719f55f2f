/*
 * Builds 4x4 transforms in a column-major float array and hands them to GLES2 through a reusable
 * direct buffer. The ortho, perspective and look-at methods post-multiply values by a temporary
 * step matrix, so they stack on whatever values already holds and a caller starts with
 * setIdentity. setTransform instead overwrites values from a given projection. scratch and step
 * are per-instance work arrays, so no operation allocates.
 */
package net.po.enceladus.core.shaders;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A 4x4 matrix for the GLES2 path, held column-major in values as GL expects. getMatrix hands the
 * values to GL through a direct buffer.
 */
public class Matrix {

	public final float[] values = new float[16];
	private final float[] scratch = new float[16];
	private final float[] step = new float[16];
	/**
	 * Sixteen floats of four bytes each, in native byte order as GL reads client memory.
	 */
	private final FloatBuffer buffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public Matrix() {
		setIdentity();
	}

	public void setIdentity() {
		identity(values);
	}

	public void set(Matrix other) {
		load(other.values);
	}

	public void load(float[] source) {
		System.arraycopy(source, 0, values, 0, 16);
	}

	/**
	 * values becomes the transform that applies first, then second: second x first.
	 */
	public void multiply(float[] first, float[] second) {
		multiply(second, first, scratch);
		System.arraycopy(scratch, 0, values, 0, 16);
	}

	/**
	 * Writes values into the buffer that getMatrix returns.
	 */
	public void refresh() {
		// put advances the position, so it is reset both before writing and after, leaving GL to
		// read all sixteen floats from the start.
		buffer.position(0);
		buffer.put(values);
		buffer.position(0);
	}

	public FloatBuffer getMatrix() {
		refresh();
		return buffer;
	}

	/**
	 * Maps x from left to right and y from bottom to top onto -1..1; z from -1 to 1 is kept.
	 */
	public void setOrtho2D(float left, float right, float bottom, float top) {
		setOrtho(left, right, bottom, top, -1f, 1f);
	}

	public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
		identity(step);
		// Example: left 0 and right 480 give step[0] = 2/480 and step[12] = -1, so x = 0 lands on
		// -1 and x = 480 on 1. Called from setOrtho2D, near -1 and far 1 give step[10] = -1 and
		// step[14] = 0.
		step[0] = 2f / (right - left);
		step[5] = 2f / (top - bottom);
		step[10] = -2f / (far - near);
		step[12] = -(right + left) / (right - left);
		step[13] = -(top + bottom) / (top - bottom);
		step[14] = -(far + near) / (far - near);
		apply(step);
	}

	/**
	 * fovY is the vertical field of view in degrees.
	 */
	public void setPerspective(float fovY, float aspect, float near, float far) {
		// f is the cotangent of half the field of view; 90 degrees gives f = 1.
		float f = (float) (1.0 / Math.tan(Math.toRadians(fovY) * 0.5));
		java.util.Arrays.fill(step, 0f);
		step[0] = f / aspect;
		step[5] = f;
		step[10] = (far + near) / (near - far);
		// Copies -z into w, so GL's divide by w produces the perspective.
		step[11] = -1f;
		step[14] = 2f * far * near / (near - far);
		apply(step);
	}

	public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
		float fx = centerX - eyeX, fy = centerY - eyeY, fz = centerZ - eyeZ;
		// A centre equal to the eye, or an up vector parallel to the view direction, makes a
		// length 0 here or below and turns every value into NaN.
		float len = (float) Math.sqrt(fx * fx + fy * fy + fz * fz);
		fx /= len; fy /= len; fz /= len;
		// side = forward x up, then up' = side x forward
		float sx = fy * upZ - fz * upY, sy = fz * upX - fx * upZ, sz = fx * upY - fy * upX;
		len = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
		sx /= len; sy /= len; sz /= len;
		float ux = sy * fz - sz * fy, uy = sz * fx - sx * fz, uz = sx * fy - sy * fx;
		identity(step);
		step[0] = sx; step[4] = sy; step[8] = sz;
		step[1] = ux; step[5] = uy; step[9] = uz;
		step[2] = -fx; step[6] = -fy; step[10] = -fz;
		step[12] = -(sx * eyeX + sy * eyeY + sz * eyeZ);
		step[13] = -(ux * eyeX + uy * eyeY + uz * eyeZ);
		step[14] = fx * eyeX + fy * eyeY + fz * eyeZ;
		apply(step);
	}

	/**
	 * values becomes projection x translate(x, y) x scale(width, height): a unit quad centred on
	 * the origin drawn at x, y with that size.
	 */
	public void setTransform(float x, float y, float width, float height, float[] projection) {
		setTransform(x, y, width, height, 0f, projection);
	}

	/**
	 * As above, with the quad turned by angle degrees about z before it is moved.
	 */
	public void setTransform(float x, float y, float width, float height, float angle, float[] projection) {
		double rad = Math.toRadians(angle);
		float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
		identity(step);
		step[0] = c * width; step[1] = s * width;
		step[4] = -s * height; step[5] = c * height;
		step[12] = x; step[13] = y;
		// Replaces values instead of stacking; projection must not be this matrix's own values
		// array, since multiply writes out while still reading its inputs.
		multiply(projection, step, values);
	}

	private void apply(float[] m) {
		// values = values x m, so m acts on a vertex before the transforms already in values.
		multiply(values, m, scratch);
		System.arraycopy(scratch, 0, values, 0, 16);
	}

	private static void identity(float[] m) {
		java.util.Arrays.fill(m, 0f);
		m[0] = m[5] = m[10] = m[15] = 1f;
	}

	/** out = a x b, all column-major; out must be neither a nor b. */
	private static void multiply(float[] a, float[] b, float[] out) {
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0f;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * b[col * 4 + k];
				}
				out[col * 4 + row] = sum;
			}
		}
	}
}
