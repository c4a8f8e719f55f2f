package net.po.enceladus.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Group;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;

/**
 * Plays the device's part for a whole program under Robolectric: starts the launcher activity,
 * lets the stand-in GL thread draw and the engine's update thread run, and sends touches and keys
 * to the game's view as a finger or key would. The engine ends the process when the game exits;
 * here that exit is refused, so the update thread ends instead and the test can look at it.
 */
public class Host {

	public static final long WAIT_MILLIS = 60000;

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	public final Game game;
	public final View view;
	public static volatile boolean exitCalled = false;

	private Host(ActivityController<? extends Activity> controller, Game game) {
		this.controller = controller;
		this.activity = controller.get();
		this.game = game;
		this.view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Starts the activity, with its engine kept in the activity class's static field named
	 * engineField, and waits for the first scene.
	 */
	public static Host start(Class<? extends Activity> activityClass, String engineField) throws Exception {
		refuseExit();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
		java.lang.reflect.Field field = activityClass.getDeclaredField(engineField);
		field.setAccessible(true);
		GameEngine engine = (GameEngine) field.get(null);
		Host host = new Host(controller, engine.game);
		host.waitFor("the first scene to be entered", () -> host.game.currentSceneName != null || host.game.currentScene() != null);
		return host;
	}

	private static void refuseExit() {
		if (System.getSecurityManager() != null) return;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				if (Thread.currentThread().getName().startsWith("PO Engine")) {
					exitCalled = true;
					throw new SecurityException("exit refused by the test host");
				}
			}
		});
	}

	/** Runs the main looper and waits, within a generous bound, until the condition holds. */
	public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (game) {
				if (condition.getAsBoolean()) return;
			}
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	public String sceneName() {
		synchronized (game) {
			return game.currentSceneName;
		}
	}

	public GameScene scene() {
		return game.currentScene();
	}

	public void waitForScene(final String name) throws InterruptedException {
		waitFor("scene " + name + " (now " + sceneName() + ")", () -> name.equals(game.currentSceneName));
	}

	/** Waits for n updates of the current scene to pass. */
	public void waitUpdates(int n) throws InterruptedException {
		final long until = System.nanoTime() + n * EngineSettings.updateIntervalMillis;
		waitFor(n + " updates", () -> System.nanoTime() > until);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int code) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Every widget of the current scene's stages that is shown, nested ones included. */
	public List<Widget> widgets() {
		List<Widget> found = new ArrayList<Widget>();
		synchronized (game) {
			for (Object stage : scene().components) {
				collect((Group) stage, found);
			}
		}
		return found;
	}

	private static void collect(Group group, List<Widget> found) {
		for (Object child : group.children) {
			Widget widget = (Widget) child;
			found.add(widget);
			if (widget instanceof Group) collect((Group) widget, found);
		}
	}

	/** The shown button with this text on the current scene, waiting until it is shown. */
	public Button button(final String text) throws InterruptedException {
		final Button[] found = new Button[1];
		waitFor("a shown button \"" + text + "\" on " + sceneName(), () -> {
			for (Widget widget : widgets()) {
				if (widget instanceof Button && widget.grouped && text.equals(((Button) widget).getText())) {
					found[0] = (Button) widget;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public void tap(Button button) throws InterruptedException {
		tap(button.posX + button.width / 2, button.posY + button.height / 2);
	}

	public void tapButton(String text) throws InterruptedException {
		tap(button(text));
	}

	/**
	 * The start command's run: starts the activity and lets it run for the given seconds, printing
	 * each scene as the game enters it.
	 */
	public static void play(Class<? extends Activity> activityClass, String engineField, double seconds) throws Exception {
		Host host = start(activityClass, engineField);
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		GameScene shown = null;
		while (System.currentTimeMillis() < end && !host.game.exitRequested) {
			shadowOf(Looper.getMainLooper()).idle();
			GameScene scene = host.scene();
			if (scene != shown) {
				shown = scene;
				String name = host.sceneName();
				System.out.println("scene: " + (name != null ? name + " (" : "") + scene.getClass().getSimpleName() + (name != null ? ")" : ""));
			}
			Thread.sleep(5);
		}
	}
}
