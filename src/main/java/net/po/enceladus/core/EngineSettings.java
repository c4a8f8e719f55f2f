package net.po.enceladus.core;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;

import net.po.enceladus.asset.BaseAsset;

/**
 * Process-wide engine state kept in static fields. GameEngine fills most of them from the device
 * and from the GL surface callbacks.
 */
public class EngineSettings extends BaseAsset {

	public static int targetFps = 30;
	public static int updateFps = 50;

	/**
	 * Fixed once when the class loads, so changing targetFps later does not update it. At 30 fps
	 * this is (long)(1e9 / 30) = 33,333,333 ns.
	 */
	public static long frameIntervalNanos = (long) (1000000000.0 / targetFps);
	/**
	 * Read in nanoseconds by the update loop. The class-load value, (long)(1000.0 / 50) = 20 at
	 * 50 updates per second, is a millisecond count; setUpdateFps rewrites it in nanoseconds.
	 */
	public static long updateIntervalNanos = (long) (1000.0 / updateFps);

	/** SINGLETON **/
	private static EngineSettings instance = new EngineSettings();

	/** CHECK FEATURE SUPPORT **/
	public static boolean multitextureSupported = false;
	public static boolean depthTextureSupported = false;
	public static boolean gles2Mode = false;
	public static boolean multisampleSupported = false;
	public static boolean fragmentShaderSupported = false;
	public static boolean vertexShaderSupported = false;

	public static boolean debugMode = false;
	public static boolean profilingEnabled = false;

	/** PARAMETERS **/
	public static String deviceModel;
	public static int sdkVersion;
	public static int maxTextureUnits = 2;
	public static boolean gl11Supported = false;
	public static int renderMode = 0;
	public static long availMemory;
	public static int maxTextureSize = 128;
	public static int soundStreamType = AudioManager.STREAM_MUSIC;
	public static int maxSoundStreams = 8;

	public static float density = 1f;
	public static float dpiX;
	public static float widthInches;
	public static int screenWidth;
	public static int screenHeight;
	public static float heightInches;
	public static float dpiY;

	public static double diagonalInches = 0;

	/**
	 * Device attitude, in degrees, taken as level when the player calibrates the tilt controls. A
	 * roll of 360 or more means not calibrated yet.
	 */
	public static float calibrationRoll = 720;
	public static float calibrationPitch = 0;
	public static float calibrationAzimuth = 0;

	public static float baseWidth = 1000f;
	public static float baseHeight = 1000f;
	public static float baseScale = 1000f;

	public static float surfaceWidth;
	public static float surfaceHeight;

	public static float aspectRatio;

	public static float viewHeight;
	public static float viewWidth;
	public static int rotation;

	public static Activity activity;
	public static AssetManager assets;

	public static String websiteUrl = "http://www.gamestudio.example";

	public static boolean largeScreen = false;

	boolean started = false;

	public static boolean continuousRender = true;

	// The interval is stored in nanoseconds once set through here
	public static void setUpdateFps(int fps) {
		EngineSettings.updateFps = fps;
		// With fps = 50 this stores 20,000,000.
		updateIntervalNanos = (long) (1000000000.0 / EngineSettings.updateFps);
	}
}
