/*
 * Holds a 3D stage's viewpoint as plain fields that stages read and set directly; nothing here
 * computes a matrix, so matrixValues stays whatever a stage last stored. The constructors only
 * place the eye, so the look-at point starts at the origin and up points along +y.
 */
package net.po.enceladus.scene;

/**
 * A viewpoint for the 3D stages: position, the point looked at, the up vector and the lens
 * (perspective with a vertical field of view, or orthographic). matrixValues holds the projection
 * that the GLES2 renderers multiply by, identity until a stage sets it.
 */
public class Camera {

	public float posX, posY, posZ;
	public float upX = 0f, upY = 1f, upZ = 0f;
	private float targetX, targetY, targetZ;
	public boolean perspective = true;
	public float fov = 45f;
	/** Left edge of the orthographic view, in world units. */
	public float orthoLeft = -8.5f;
	/**
	 * Column-major identity, laid out as the GLES2 Matrix class lays out its values.
	 */
	public float[] matrixValues = { 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f };

	public Camera(float x, float y, float z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	public Camera(int x, int y, int z, boolean perspective) {
		this((float) x, (float) y, (float) z);
		this.perspective = perspective;
	}

	/**
	 * Brackets a read of the camera's vectors by a stage. The camera does not move by itself, so
	 * there is nothing to settle before or after the read.
	 */
	public void beginUpdate() {
	}

	public void endUpdate() {
	}

	public void setOrthoLeft(float left) {
		orthoLeft = left;
	}

	public void setFovY(float degrees) {
		fov = degrees;
	}

	public float getTargetX() {
		return targetX;
	}

	public float getTargetY() {
		return targetY;
	}

	public float getTargetZ() {
		return targetZ;
	}
}
