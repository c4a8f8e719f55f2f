/*
 * Drives an Android game on a GL surface and publishes device and GL facts in EngineSettings.
 * setGame must come first: initialize picks ES 2.0 or 1.x, builds the view with this engine as
 * renderer and sets up sensors, then fonts are created and the game builds its scenes. start
 * launches gameThread, which runs runGameLoop: it waits for onSurfaceCreated, then ticks the game
 * at the update rate while the GL thread renders through onDrawFrame. Both hold the game object's
 * lock for that work, so ticks and renders never overlap. Touch, key and sensor callbacks are
 * forwarded to the game.
 */
package net.po.enceladus.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.licensing.a_2;
import com.android.vending.licensing.h;
import com.android.vending.licensing.l;
import com.android.vending.licensing.m;
import com.android.vending.licensing.n;
import com.android.vending.licensing.v;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import net.po.enceladus.core.shaders.ShaderManager;
import net.po.enceladus.error.EngineException;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.RenderState;
import net.po.enceladus.scene.TextureFrame;

@SuppressWarnings("deprecation")
public class GameEngine implements SensorEventListener, GLSurfaceView.Renderer, l {

	/** SHADERS **/
	public final static ShaderManager	shaderManager	= new ShaderManager();
	/**
	 * Read only by onDrawFrame: when true and ES 2.0 is in use, shaders load on the GL thread at
	 * the next frame.
	 */
	private static boolean	shadersPending	= false;



	public static int memoryClassMb;

	/**
	 * Time since runGameLoop began, in update intervals rather than seconds: with a 20,000,000 ns
	 * interval, one second gives 50.
	 */
	public static float deltaTime = 0;
	public final static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	public static n licenseResult;


	/** FPS COUNTER **/
	public static long fps = 0;
	/**
	 * Passes of runGameLoop counted over windows of just over a second; fps is the same count for
	 * frames drawn.
	 */
	public static long updatesPerSecond = 0;
	private static long lastFrameTime = 0;
	private static long frameCounter = 0;

	/** LICENSE SUPPORT **/
	private static h licenseChecker;
	private a_2 obfuscator;
	public static boolean licenseRetry = false;
	public static boolean licenseChecked = false;
	private String androidId;
	public static n licenseResponse = null;



	/** OPENGL DECISIONS **/
	public static boolean useGles2 = false;
	/**
	 * Set by initialize from supportsGles2; ES 2.0 is used only when this and the requested
	 * useGles2 are both true.
	 */
	public static boolean gles2Supported = false;
	public static boolean multitouchSupported = false;

	/** GAME OBJECTS **/
	private ArrayList fontIds = new ArrayList();
	private int activeFontId;
	protected Game game;

	/** RENDER SURFACE **/
	private static com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView surfaceView;

	/** SENSOR SUPPORT **/
	public boolean sensorsEnabled = false;
	private Sensor orientationSensor;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private SensorManager sensorManager;
	/**
	 * Read once in initialize, so setKeepScreenOn has effect only when called before setGame.
	 */
	private boolean keepScreenOn;
	public boolean started = true;
	long idleTime = 0;

	RenderState renderState = new RenderState();
	private Runnable	loopRunnable	= new EngineRunnable(this);
	private final Thread gameThread = new Thread(loopRunnable, "PO Engine AN main thread");
	boolean paused;
	/**
	 * Cleared at the start of onSurfaceCreated and set at its end; runGameLoop spins on it only
	 * before its first pass.
	 */
	private boolean surfaceReady = false;

	/** FRAME CONTROL **/
	private static long	prevFrameTime	= 0;
	private static long	frameStartTime	= 0;
	private static long fpsWindowStart = 0;



	public GameEngine(Activity act) {
		EngineSettings.activity = act;
	}

	public GameEngine(Activity act, String actName) {
		this(act);
		if (act.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch")) {
			multitouchSupported = true;
		}
	}

	/**
	 * Reads the device's ANDROID_ID from secure settings and passes it with the salt and package
	 * name to a_2, then hands this engine, which implements l, to licenseChecker.a. Only this
	 * constructor sets licenseChecker, which checkLicense needs and release checks for.
	 */
	public GameEngine(Activity act, String activityPackageName, String googlePlayPublicKey, byte[] salt) {
		this(act, activityPackageName);

		androidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);

		obfuscator = new a_2(salt, act.getPackageName(), androidId);
		v policyDebug = new v(act, obfuscator);
		licenseChecker = new h(act, policyDebug, googlePlayPublicKey);
		licenseChecker.a(this);

	}


	/**
	 * Builds an offscreen target on the ES 2.0 binding: one framebuffer with an RGB 565 color
	 * texture (linear filtering) and an unsigned-short depth texture (nearest filtering), both
	 * clamped at the edges. Returns null when the framebuffer is incomplete, after deleting the
	 * framebuffer and both textures.
	 */
	public static TextureFrame createFramebuffer(AndroidGL20 gl, int width, int height) {

        // GL handle calls need direct buffers in native byte order; 4 bytes hold the one
        // framebuffer handle, and 4 * 2 below hold the two texture handles.
        ByteBuffer fboBytes = ByteBuffer.allocateDirect(4 * 1);
        fboBytes.order(ByteOrder.nativeOrder());
		IntBuffer fboHandleBuffer = fboBytes.asIntBuffer();
		fboHandleBuffer.position(0);

        ByteBuffer texBytes = ByteBuffer.allocateDirect(4 * 2);
        texBytes.order(ByteOrder.nativeOrder());
		IntBuffer texHandleBuffer = texBytes.asIntBuffer();
		texHandleBuffer.position(0);

		gl.glGenFramebuffers(1, fboHandleBuffer);
		gl.glGenTextures(2, texHandleBuffer);

		int fboHandle = fboHandleBuffer.get();
		int texColor = texHandleBuffer.get();
		int texDepth = texHandleBuffer.get();

		gl.glBindTexture(GL20.GL_TEXTURE_2D, texColor);
		gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGB, width, height, 0, GL20.GL_RGB, GL20.GL_UNSIGNED_SHORT_5_6_5, null);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
		gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);

		gl.glBindTexture(GL20.GL_TEXTURE_2D, texDepth);
		gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_DEPTH_COMPONENT, width, height, 0, GL20.GL_DEPTH_COMPONENT, GL20.GL_UNSIGNED_SHORT, null);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
		gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
		gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);

		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, fboHandle);
		gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, texColor, 0);
		gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_TEXTURE_2D, texDepth, 0);

		int check = gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);

		// Binding 0 restores the default framebuffer before either return.
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);

		if (check != GL20.GL_FRAMEBUFFER_COMPLETE) {
			// Rewound because the three get calls moved the positions past the handles, and the
			// delete calls read from the current position.
			fboHandleBuffer.position(0);
			texHandleBuffer.position(0);
			gl.glDeleteFramebuffers(1, fboHandleBuffer);
			gl.glDeleteTextures(2, texHandleBuffer);
			return null;
		} else {
			// The sprite is sized to the current surface, while the TextureFrame records the
			// requested width and height.
			ImageSprite is = new ImageSprite(texColor, texDepth, null, (int) EngineSettings.surfaceWidth, (int) EngineSettings.surfaceHeight);
			return new TextureFrame(fboHandle, is, width, height);
		}
	}


	/**
	 * Derives physical size as pixels over dpi. For 1080 x 1920 at 480 dpi: 2.25 x 4 inches,
	 * diagonal about 4.59, so not large, with rotation 90 as it is taller than wide; 1280 x 800 at
	 * 160 dpi gives 8 x 5, about 9.43, so large.
	 */
	private void updateDisplayMetrics(DisplayMetrics metrics) {
		EngineSettings.density = metrics.density;
		EngineSettings.dpiY = metrics.ydpi;
		EngineSettings.dpiX = metrics.xdpi;
		EngineSettings.screenHeight = metrics.heightPixels;
		EngineSettings.screenWidth = metrics.widthPixels;

		EngineSettings.heightInches = EngineSettings.screenHeight / EngineSettings.dpiY;
		EngineSettings.widthInches = EngineSettings.screenWidth / EngineSettings.dpiX;

		if (EngineSettings.screenHeight > EngineSettings.screenWidth) {
			EngineSettings.rotation = 90;
		} else {
			EngineSettings.rotation = 0;
		}


		EngineSettings.diagonalInches = Math.sqrt( (EngineSettings.widthInches * EngineSettings.widthInches) + (EngineSettings.heightInches * EngineSettings.heightInches));

		if (EngineSettings.diagonalInches >= 6.0) {
			EngineSettings.largeScreen = true;
		} else {
			EngineSettings.largeScreen = false;
		}


	}

	/**
	 * licenseChecker is set only by the four-argument constructor, which must have run first.
	 */
	public static void checkLicense(GameEngine engine) {
		licenseChecker.a(engine);
	}

	/**
	 * Needs both an EGL config with the ES2 renderable bit and a device-reported GL ES version
	 * of 2 or later. The EGL display is terminated again after the query.
	 */
	private boolean supportsGles2() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(dpy, version);

		int[] configAttribs = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, 4 /* EGL_OPENGL_ES2_BIT */, EGL10.EGL_NONE };

		EGLConfig[] configs = new EGLConfig[10];
		int[] num_config = new int[1];
		egl.eglChooseConfig(dpy, configAttribs, configs, 10, num_config);
		egl.eglTerminate(dpy);

		ActivityManager am = (ActivityManager) EngineSettings.activity.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		String glEsVersion = info.getGlEsVersion();
		boolean supportVersion = Float.parseFloat(glEsVersion) >= 2;

		return (num_config[0] > 0 && supportVersion);

	}


	/**
	 * Only the first non-zero id becomes activeFontId. A font becomes active only if its id equals
	 * activeFontId at the moment it is created.
	 */
	private void loadFonts() throws EngineException {

		for (Object fontId : fontIds) {
			int id = ((Integer) fontId).intValue();

			if (activeFontId == 0) {
				activeFontId = id;
			}
			// With ids 3 then 5, font 3 is created active and font 5 inactive; a later call keeps
			// 3 active since activeFontId is no longer zero.
			ResourceCache.getOrCreateFont(id, id == activeFontId);
		}

	}





	public static boolean isGles2Enabled() {
		return (useGles2 && gles2Supported);
	}

	/**
	 * Sets both license flags to true; a(m) and b instead set licenseRetry to false.
	 */
	@Override
	public void a() {
		licenseChecked  = true;
	    licenseRetry = true;
	}

	public void addFontId(int id) {
		fontIds.add(Integer.valueOf(id));
	}

	/**
	 * Creates surfaceView and sensorManager, so it must precede anything that uses them; setGame
	 * calls it. gles2Supported is decided first because it picks both the view class and whether
	 * renderState.gl20 exists, which later selects the ES 2.0 or 1.x branch in the renderer
	 * callbacks.
	 */
	public void initialize(Activity act) {

		ActivityManager am = (ActivityManager) EngineSettings.activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
		memoryClassMb = am.getMemoryClass();
		System.out.println(memoryClassMb);

		gles2Supported = supportsGles2();

		if (gles2Supported && useGles2) {
			renderState.gl20 = new AndroidGL20();
			surfaceView = new GameGLView20(act, this);
			EngineSettings.gles2Mode = true;
		} else {
			renderState.gl20 = null;
			surfaceView = new GameGLView(act, this);
		}

		DisplayMetrics metrics = act.getResources().getDisplayMetrics();

		if (android.os.Build.MODEL != null) {
			EngineSettings.deviceModel = android.os.Build.MODEL.toUpperCase();
		} else {
			EngineSettings.deviceModel = "UNDEFINED";
		}

		updateDisplayMetrics(metrics);

		ActivityManager ram = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

		ram.getMemoryInfo(mi);

		EngineSettings.availMemory = mi.availMem;

		EngineSettings.sdkVersion = android.os.Build.VERSION.SDK_INT;

		Runtime.getRuntime().availableProcessors();

		sensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		EngineSettings.activity = act;
		EngineSettings.assets = act.getAssets();

		if (EngineSettings.sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

		if (EngineSettings.sdkVersion > android.os.Build.VERSION_CODES.GINGERBREAD) {
			int[] devIds = InputDevice.getDeviceIds();
			for (int id : devIds) {
				InputDevice dev = InputDevice.getDevice(id);
				System.out.println(dev.getName());
				System.out.println(dev.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK);
			}
		}

		// From here the GL thread calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on this
		// engine.
		surfaceView.setRenderer(this);

		surfaceView.requestFocus();
		surfaceView.setFocusableInTouchMode(true);

		if (keepScreenOn) {
			surfaceView.setKeepScreenOn(keepScreenOn);
		}

		act.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		act.setContentView(surfaceView);

		afterSetup();
	}


	@Override
	public void a(m reason) {
		licenseChecked = true;
		licenseRetry = false;
	}

	@Override
	public void a(n response) {
		licenseResponse = response;
	}

	/**
	 * The order matters. The game is assigned first because renderer callbacks dereference it.
	 * Next, initialize builds the surface, loadFonts creates the fonts, and attachEngine lets the
	 * game build its scenes. An EngineException from attachEngine is logged and rethrown.
	 */
	public void setGame(Game game) throws EngineException {
		this.game = game;

		initialize(EngineSettings.activity);
		loadFonts();

		try {
			this.game.attachEngine(this);
		} catch (EngineException ex) {

			System.out.println("Basic Resource Data not found. Fatal error...: " + ex.getMessage());
			throw ex;
		}

		this.game.setGameThread(gameThread);
	}


	/**
	 * Read by initialize, so it must be called before setGame to take effect.
	 */
	public void setUseGles2(boolean value) {
		useGles2 = value;
	}



	/**
	 * KeyState and the game see every key, volume keys included; only the return value treats
	 * volume keys differently.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		KeyState.press(event);
		game.keyDown(event);

		// Volume keys are left to the system
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}

		return false;
	}


	/**
	 * Every event goes to TouchTracker and game.touchEvent first, then at most one of touchUp,
	 * touchDown and touchMove by getAction. Secondary-pointer actions such as ACTION_POINTER_DOWN
	 * have their own codes, so they match none of the three.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		TouchTracker.onTouch(event);

		game.touchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			game.touchUp(event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			game.touchDown(event);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			game.touchMove(event);
		}

		return true;
	}


	@Override
	public void b() {
		licenseRetry = false;
		licenseChecked  = true;
	}


	/**
	 * Needs initialize to have run, since sensorManager is made there. All three sensors are
	 * registered at SENSOR_DELAY_GAME or unregistered together; resume and pause repeat this while
	 * the flag is set.
	 */
	public void setSensorsEnabled(boolean enabled) {
		sensorsEnabled = enabled;

		if (sensorsEnabled) {
			sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		} else {
			sensorManager.unregisterListener(this, orientationSensor);
			sensorManager.unregisterListener(this, accelerometer);
			sensorManager.unregisterListener(this, magnetometer);
		}
	}


	public boolean onKeyUp(int keyCode, KeyEvent event) {

		KeyState.release(event);
		game.keyUp(event);

		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}

		return false;
	}




	//Can be overriden
	public void afterSetup() {}



	public void setRenderContinuously(boolean value) {
		EngineSettings.continuousRender = value;
	}

	public void setKeepScreenOn(boolean value) {
		keepScreenOn = value;
	}



	/**
	 * Runs on gameThread. Once the surface is ready and the first scene entered, each pass draws
	 * and updates the game under its lock, then paces itself to one pass per
	 * EngineSettings.updateIntervalNanos. The next target is taken from the measured time, not the
	 * previous target, so a late pass is not made up with extra passes.
	 */
	public void runGameLoop() {
		long currentTime;

		while (!surfaceReady) {
			Thread.yield();
		}

		// Any failure entering the first scene ends the process with status 1.
		try {
			game.startScene();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		long time = System.nanoTime();

		long targetTime = time + EngineSettings.updateIntervalNanos;

		long frames = 0;

		long timePerFrameNanos = EngineSettings.updateIntervalNanos;
		// Read once, so a later setUpdateFps changes the pacing below but not the scale of
		// deltaTime.
		float ratio = 1.0f / timePerFrameNanos;

		long windowStart = time;

		currentTime = time;

		while (!game.exitRequested) {

			if (currentTime > 1000000000L + windowStart) {
				updatesPerSecond = frames;
				frames = 0;
				windowStart = currentTime;
			}

			// Same lock onDrawFrame holds while rendering, so a tick or scene switch cannot run
			// during a render.
			synchronized (game) {
				game.updateCurrentScene();
				game.update();
			}

			long now = System.nanoTime();

			// Measured against the loop start time
			deltaTime = (now - time) * ratio;

			frames++;


			// Holds now minus target: negative when the pass finished early, positive when late.
			long timeUntilTarget = now - targetTime;

			if (timeUntilTarget < 0) {
				try {

					if (paused) {
						Thread.sleep(1000L);
					}
					
					// Sleeps the early margin divided by 1,050,000, truncated to whole
					// milliseconds: 10,500,000 ns early gives 10 ms, 8,000,000 ns gives 7. While
					// paused, an extra second is slept first, but only on passes that finished
					// early.
					Thread.sleep(-(long)(timeUntilTarget / 1050000f));
				} catch (Exception ex) {}

				timeUntilTarget = System.nanoTime() - targetTime;
			}

			// targetTime plus (measured time minus targetTime) is the measured time itself: with a
			// 20 ms interval, a pass measured 1 ms before its target sets the next target 19 ms
			// later.
			currentTime = targetTime + timeUntilTarget;


			if (EngineSettings.updateIntervalNanos * 10L < timeUntilTarget) {
				currentTime = System.nanoTime();
			}

			targetTime = EngineSettings.updateIntervalNanos + currentTime;

		}

		// EngineException from stopScene is ignored, and System.exit then ends the whole process,
		// GL thread included.
		try {
			game.stopScene();
		} catch (EngineException e) {}

		System.out.println("Closing business thread...");

		System.exit(0);
	}



	/**
	 * setGame must have run; a second call throws IllegalThreadStateException from Thread.start.
	 */
	public void start() throws EngineException {
		if (game == null) throw new EngineException("No game defined!!");


		gameThread.start();
	}




	/**
	 * Clears paused so runGameLoop drops its extra sleep, resumes the GL view and current scene,
	 * then re-registers sensors if enabled.
	 */
	public void resume() {
		paused = false;

		surfaceView.onResume();
		game.resume();

		if (sensorsEnabled) {
			sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		}

	}

	/**
	 * Sensors go first; paused makes runGameLoop sleep an extra second on early passes, and
	 * surfaceView.onPause pauses the GL thread.
	 */
	public void pause() {
		if (sensorsEnabled) {
			sensorManager.unregisterListener(this, orientationSensor);
			sensorManager.unregisterListener(this, accelerometer);
			sensorManager.unregisterListener(this, magnetometer);
		}

		paused = true;
		surfaceView.onPause();
		game.pause();

	}

	public void release() {

		if (licenseChecker != null) {
			licenseChecker.a();
		}

		System.gc();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		game.sensorAccuracyChanged(sensor, accuracy);
	}

	/**
	 * Runs on the GL thread once per frame. After setGame, attachEngine has ensured every slot
	 * holds a scene, so scene is non-null; a render failure is logged and rethrown as
	 * EngineRuntimeException.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (game == null) return;
		
		// Closes an fps window once the last frame started more than a second after
		// fpsWindowStart; the new window starts at that frame.
		if (lastFrameTime > fpsWindowStart + 1000000000L) {
			fps = frameCounter;
			frameCounter = 0;
			fpsWindowStart = lastFrameTime;
		}
		
		renderState.gl10 = gl;
		
		synchronized (game) {
			GameScene scene = game.currentScene();
			try {
			scene.render(renderState);
			} catch (Exception ex) {
				Log.e("ENGAN", "ex:" + ex.getMessage());
				ex.printStackTrace();
				throw new EngineRuntimeException(ex);
			}
			
			if (shadersPending) {
				if (renderState.gl20 != null) {
					shadersPending = false;
					shaderManager.loadShaders(renderState.gl20, game);
				}
			}
		}
		
		frameCounter++;
		
		long time = System.nanoTime();
		
		long timeRemaining = time - frameStartTime;
		
		while (timeRemaining < 0) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {}
			
			timeRemaining = System.nanoTime() - frameStartTime;
		}
		
		// lastFrameTime becomes the start of the frame just drawn, and frameStartTime is set to
		// now for the next call.
		prevFrameTime = frameStartTime;
		lastFrameTime = prevFrameTime;
		frameStartTime = System.nanoTime();

	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		game.onSensorEvent(event);
	}


	/**
	 * Surface and view sizes take the new pixel size, and aspect is width over height, so 1920 x
	 * 1080 gives about 1.78. ES 2.0 only sets the viewport; ES 1.x also sets a 45 degree
	 * perspective with near 0.1 and far 1000 and resets the modelview.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		EngineSettings.surfaceHeight = height;
		EngineSettings.surfaceWidth = width;
		EngineSettings.viewHeight = height;
		EngineSettings.viewWidth = width;


		EngineSettings.aspectRatio = EngineSettings.surfaceWidth / EngineSettings.surfaceHeight;

		if (renderState.gl20 != null) {
			renderState.gl20.glViewport(0, 0, width, height);
		} else {
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			GLU.gluPerspective(gl, 45.0f, (float) width / height, 0.1f, 1000.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}

		game.resize();
		
		Log.w("ENG", "SURFACE Changed");
	}


	/**
	 * GLSurfaceView calls this on the GL thread each time a new context is made, and objects from
	 * an earlier context are gone, so limits, state and ES 2.0 shaders are set up anew each time.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		surfaceReady = false;

		Rect surfaceRect = new Rect();
		surfaceView.getDrawingRect(surfaceRect);

		EngineSettings.surfaceHeight = surfaceRect.height();
		EngineSettings.surfaceWidth = surfaceRect.width();
		EngineSettings.viewHeight = surfaceRect.height();
		EngineSettings.viewWidth = surfaceRect.width();

		if (gl instanceof GL11) {
			EngineSettings.gl11Supported = true;
		}

		if (renderState.gl20 == null) {
			int[] integer = new int[1];
			// ES 1.x branch: GL_MAX_TEXTURE_SIZE replaces the default of 128 in EngineSettings.
			gl.glGetIntegerv(GL11.GL_MAX_TEXTURE_SIZE, integer, 0);
			EngineSettings.maxTextureSize = integer[0];

            gl.glTexParameterf(GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
            gl.glTexParameterf(GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

			gl.glClearDepthf(1f);
	        gl.glShadeModel(GL10.GL_SMOOTH);
	        gl.glDepthFunc(GL10.GL_LEQUAL);

	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	        gl.glClearColor(0, 0, 0, 0);
	        gl.glEnable(GL10.GL_CULL_FACE);
	        gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_ALPHA_TEST);

            String openGLExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
			EngineSettings.gles2Mode = false;

			if (openGLExtensions.contains("GL_ARB_multitexture")) {
				EngineSettings.multitextureSupported = true;
			}

            if (openGLExtensions.contains("GL_ARB_depth_texture")
                    && openGLExtensions.contains("GL_ARB_shadow")) {
                EngineSettings.depthTextureSupported = true;
            }

            if (openGLExtensions.contains("GL_ARB_multisample")) {
                EngineSettings.multisampleSupported = true;
            }

            if (openGLExtensions.contains("GL_ARB_fragment_shader")) {
                EngineSettings.fragmentShaderSupported = true;
            }

            if (openGLExtensions.contains("GL_ARB_vertex_shader")) {
                EngineSettings.vertexShaderSupported = true;
            }

            int[] stats = new int[5];

            // On ES 1.x this count is printed, and maxTextureUnits keeps its current value.
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, stats, 0);

            for (int f = 0; f < stats.length; f++) {
                System.out.println(" " + f + ":" + stats[f]);
            }

			gl.glDisable(GL10.GL_DITHER);
	        gl.glEnable(GL10.GL_TEXTURE_2D);
	        gl.glShadeModel(GL10.GL_SMOOTH);
	        gl.glClearColor(0, 0, 0, 0.5f);
	        gl.glClearDepthf(1f);
	        gl.glEnable(GL10.GL_DEPTH_TEST);
	        gl.glDepthFunc(GL10.GL_LEQUAL);
	        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		} else {


			AndroidGL20 g20 = renderState.gl20;
			
			// One direct native-order int serves both queries; its position is rewound between
			// them because get advanced it.
			ByteBuffer bb = ByteBuffer.allocateDirect(4);
			bb.order(ByteOrder.nativeOrder());
			
			IntBuffer paramIntBuffer = bb.asIntBuffer(); // (needed by OpenGL)
			paramIntBuffer.position(0);

			g20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, paramIntBuffer);
			EngineSettings.maxTextureSize = paramIntBuffer.get();

            g20.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
            g20.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
	        g20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	        g20.glEnable(GL20.GL_CULL_FACE);
	        g20.glEnable(GL20.GL_BLEND);

            String openGLExtensions = g20.glGetString(GL10.GL_EXTENSIONS);
			EngineSettings.multitextureSupported = true;

            if (openGLExtensions.contains("GL_ARB_depth_texture") && openGLExtensions.contains("GL_ARB_shadow")) {
                EngineSettings.depthTextureSupported = true;
            }

            if (openGLExtensions.contains("GL_ARB_multisample")) {
                EngineSettings.multisampleSupported = true;
            }
            
            
            paramIntBuffer.position(0);
            g20.glGetIntegerv(GL20.GL_MAX_TEXTURE_IMAGE_UNITS, paramIntBuffer);
            EngineSettings.maxTextureUnits = paramIntBuffer.get();
            
			g20.glDisable(GL20.GL_DITHER);

			g20.glEnable(GL20.GL_TEXTURE_2D);
			g20.glClearColor(0, 0, 0, 0);
			g20.glClearDepthf(1f);
			g20.glEnable(GL20.GL_DEPTH_TEST);
			g20.glDepthFunc(GL20.GL_LEQUAL);
			
			// Loaded here because the new context holds none of the shaders built in an earlier
			// one.
			shaderManager.loadShaders(g20, game);
		}

		// Releases runGameLoop's first wait; then the current scene is paused, as on every surface
		// creation.
		surfaceReady = true;
		
		game.currentScene().pause();
		
		try {
			Thread.sleep(1);
		} catch (Exception ex) {	}

	}

}
