/*
 * Keeps a fixed array of scenes, each registered under a unique name, and routes the engine's
 * drawing, ticking, input, sensor and lifecycle calls to the current one. A subclass fills the
 * array in initScenes with setSceneCount and addScene, and attachEngine rejects a missing array or
 * an empty slot. requestScene only records a name; the next update ticks the current scene and
 * then swaps scenes while holding the scenes array's lock. While a name is pending, drawing and
 * all input are dropped, and the touch handlers still report events as consumed.
 */
package net.po.enceladus.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import net.po.enceladus.error.EngineException;
import net.po.enceladus.error.EngineRuntimeException;

public abstract class Game {
	public static boolean enabled = true;
	public GameEngine engine;
	private Thread gameThread;
	/**
	 * Polled by the engine's update loop before each pass; once true, that loop stops the current
	 * scene and ends the process.
	 */
	protected boolean exitRequested = false;
	protected EngineException lastError = null;
	private HashMap sceneNames = new HashMap();
	private GameScene[] scenes;
	protected int currentSceneIndex = 0;
	protected String currentSceneName = null;
	private boolean loaded = true;
	private int sceneChangeCount = 0;
	/**
	 * Non-null while a switch waits for the next update; drawing and input stay suppressed until
	 * switchScene clears it.
	 */
	private String pendingSceneName = null;
	
	private final void switchScene() {
		beforeSceneSwitch();
		synchronized(scenes) {
			GameScene cur = scenes[currentSceneIndex];
			if (cur != null) {
				cur.exit();
			}
			
			String requested = pendingSceneName;
			// An unregistered name gives null: the index stays, and the scene just exited remains
			// current without being entered again.
			GameScene next = (GameScene) sceneNames.get(pendingSceneName);
			
			// Matched by identity, so if one scene fills several slots the highest index wins.
			for (int f = 0; f < scenes.length; f++) {
				if (scenes[f] == next) {
					currentSceneIndex = f;
				}
			}
			
			if (next != null) {
				next.name = pendingSceneName;
				currentSceneName = pendingSceneName;
				next.enter();
			}
			
			// Cleared last, so input stays blocked until the new scene has entered; a request the
			// new scene made while entering stays pending.
			if (pendingSceneName == requested) {
				pendingSceneName = null;
			}
		}
	}
	
	private void beforeSceneSwitch() {
		
	}
	
	/** 
	 * Draws the current scene unless a scene switch is pending.
	 */
	void updateCurrentScene() {
		GameScene scene = scenes[currentSceneIndex];
		if (pendingSceneName == null && scene != null) {
			scene.draw();
		}
	}
	
	
	/**
	 * Must run before addScene, which writes into this array.
	 */
	protected void setSceneCount(int size) {
		scenes = new GameScene[size];
	}
	
	/**
	 * Throws EngineRuntimeException for a name already used; sceneIndex must lie within the size
	 * given to setSceneCount.
	 */
	public void addScene(int sceneIndex, String name, GameScene scene) {
		if (sceneNames.containsKey(name)) {
			throw new EngineRuntimeException("There is already a scene using this name");
		}
		
		sceneNames.put(name, scene);
		scenes[sceneIndex] = scene;
	}
	

	protected abstract void initScenes();
	
	/** 
	 * @return The current scene being rendered.
	 */
	public GameScene currentScene() {
		// Waits while switchScene holds the lock, so a caller never reads the index in the middle
		// of a switch.
		synchronized(scenes) {
			return scenes[currentSceneIndex];
		}
	}
	
	/**
	 * Enters the current scene.
	 */
	protected void startScene() {
		
		GameScene scene = currentScene();
		if (scene != null) {
			scene.enter();
		}
	}
	
	/**
	 * Exits the current scene.
	 */
	protected void stopScene() throws EngineException {

		GameScene scene = currentScene();
		if (scene != null) {
			scene.exit();
		}
	}
	
	
	public void sensorAccuracyChanged(Sensor sensor, int accuracy) {
		GameScene scene = currentScene();
		if (pendingSceneName != null) {
			return;
		} else if (scene != null) {
		 scene.onSensorAccuracy(sensor, accuracy);
		}
	}

	
	public void onSensorEvent(SensorEvent event) {
		GameScene scene = currentScene();
		if (pendingSceneName != null) {
			return;
		} else if (scene != null) {
		 scene.onSensor(event);
		}
	}
	
	
	public void keyDown(KeyEvent event) {
		GameScene scene = currentScene();
		if (pendingSceneName == null && scene != null) {
			scene.dispatchKeyDown(event);
		}
	}
	
	public void keyUp(KeyEvent event) {
		GameScene scene = currentScene();
		if (pendingSceneName == null && scene != null) {
			scene.dispatchKeyUp(event);
			
		}
	}
	
	
	/**
	 * While a switch is pending, or with no scene, the event counts as handled without reaching a
	 * scene.
	 */
	public boolean touchDown(MotionEvent event) {
		
		GameScene scene = currentScene();
		
		if (pendingSceneName != null) {
			return true;
		} else if (scene != null) {
		return scene.dispatchTouchDown(event);
		}
		
		return true;
	}
	
	
	public boolean touchUp(MotionEvent event) {
		
		GameScene scene = currentScene();
		if (pendingSceneName != null) {
			return true;
		} else if (scene != null) {
			return scene.dispatchTouchUp(event);
		}
		
		return true;
	}
	
	
	public boolean touchMove(MotionEvent event) {
		GameScene scene = currentScene();
		
		if (pendingSceneName != null) {
			return true;
		} else if (scene != null) {
			return scene.dispatchTouchDrag(event);
		}
		
		return true;
	}
	
	
	public boolean touchEvent(MotionEvent event) {
		GameScene scene = currentScene();
		if (pendingSceneName != null) {
			return true;
		} else if (scene != null) {
		return scene.dispatchTouchMove(event);
		}
		
		return true;
	}

	/**
	 * The switch happens at the end of the next update, after the current scene's tick; a second
	 * request before then replaces the first.
	 */
	public final void requestScene(String name) {
		pendingSceneName = name;
	}
	
	public void requestExit() {
		exitRequested = true;
	}
	
	public void setGameThread(Thread th) {
		gameThread = th;
	}

	
	
	/**
	 * engine is set before initScenes so scene setup can reach it; afterwards every slot must hold
	 * a scene or EngineRuntimeException is thrown.
	 */
	protected void attachEngine(GameEngine engine) throws EngineException {
		this.engine = engine;
		
		initScenes();
		
		if (scenes == null) {
			throw new EngineRuntimeException("You should create scenes (use setSceneCount and addScene)");
		}
		
		for (int f = 0; f < scenes.length; f++) {
			if (scenes[f] == null) {
				throw new EngineRuntimeException("You should initialize every scene with addScene");
			}
		}
		
	}

	public void setSensorsEnabled(boolean enabled) {
		engine.setSensorsEnabled(enabled);
	}


	public void onSceneChanged(GameScene scene) {
		
	}

	
	/**
	 * Ticks the current scene and does a scene switch, if needed.
	 */
	public void update() {
		
		GameScene scene = scenes[currentSceneIndex];
		
		if (scene != null) {
			scene.tick();
		}
		
		if (pendingSceneName != null) {
			switchScene();
		}
		
	}



	public void resize() {
		GameScene scene = currentScene();
		if (scene != null) {
			scene.requestReload();
		}
	}

	public void resume() {
		GameScene scene = currentScene();
		if (scene != null) {
			scene.resume();
		}
	}

	public void pause() {
		GameScene scene = currentScene();
		if (scene != null) {
			scene.onStop();
		}
	}
	
	public void onSceneExit(GameScene scene) {
		
	}
}
