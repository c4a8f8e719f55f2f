/*
 * Mutable RGB colour used by scene objects, with named shared constants and a conversion to
 * Android's packed ARGB int.
 */
package net.po.enceladus.scene;

/**
 * A mutable RGB colour with components from 0 to 1. Scene objects hold one as their colour
 * (color); the constants are shared, so an object that changes its colour over time makes its
 * own instance.
 */
public class Color2 {

	public static final Color2 BLACK = new Color2(0f, 0f, 0f);
	public static final Color2 WHITE = new Color2(1f, 1f, 1f);
	public static final Color2 GRAY = new Color2(0.5f, 0.5f, 0.5f);
	public static final Color2 LIGHT_GRAY = new Color2(0.75f, 0.75f, 0.75f);
	public static final Color2 DARK_GRAY = new Color2(0.25f, 0.25f, 0.25f);
	public static final Color2 RED = new Color2(1f, 0f, 0f);
	public static final Color2 GREEN = new Color2(0f, 1f, 0f);
	public static final Color2 BLUE = new Color2(0f, 0f, 1f);
	public static final Color2 YELLOW = new Color2(1f, 1f, 0f);
	public static final Color2 CREAM = new Color2(1f, 0.99f, 0.82f);
	public static final Color2 CYAN = new Color2(0f, 1f, 1f);
	public static final Color2 PALE_BLUE = new Color2(0.69f, 0.83f, 1f);
	public static final Color2 IVORY = new Color2(1f, 1f, 0.94f);

	public float red;
	public float green;
	public float blue;

	public Color2(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

	/**
	 * Opaque packed 0xAARRGGBB, each component rounded to 0..255. For example, WHITE gives
	 * 0xFFFFFFFF.
	 */
	public int toArgb() {
		// Each component is scaled to 0..255 and rounded, then shifted into its byte under a fixed
		// alpha of 255. Example: GRAY's 0.5 gives 127.5, which rounds to 128, so GRAY packs to
		// 0xFF808080. Nothing clamps the components, so values outside 0..1 spill into the
		// neighbouring bytes.
		return 0xFF000000 | (Math.round(red * 255f) << 16) | (Math.round(green * 255f) << 8) | Math.round(blue * 255f);
	}
}
