/*
 * Drives a whole program under Robolectric for end-to-end tests. start launches the activity and
 * waits for its first scene, waitFor and its variants poll conditions while running the main
 * looper, and touch, tap and key send input through the game's view. Queries such as widgets,
 * actors, texts and numbers read the current scene's stages while holding the game's monitor. A
 * process-wide SecurityManager turns System.exit on engine threads into an exception, so one JVM
 * can run several programs in turn.
 */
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
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import net.po.enceladus.scene.LabelGroup;
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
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

	/**
	 * Upper bound, in milliseconds, on every wait here, including the wait for an earlier program
	 * to end.
	 */
	public static final long WAIT_MILLIS = 60000;

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	public final Game game;
	public final View view;
	/**
	 * Set from an engine thread when its exit is refused; volatile so that the test thread sees
	 * the write.
	 */
	public static volatile boolean exitCalled = false;
	/**
	 * The last started host, so the next start can end its game before launching another.
	 */
	private static Host current;

	private Host(ActivityController<? extends Activity> controller, Game game) {
		this.controller = controller;
		this.activity = controller.get();
		this.game = game;
		// The first child of the content frame, which is the view the activity set first; views
		// added later with addContentView come after it.
		this.view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Starts the activity, with its engine kept in the activity class's static field named
	 * engineField, and waits for the first scene.
	 */
	public static Host start(Class<? extends Activity> activityClass, String engineField) throws Exception {
		refuseExit();
		java.lang.reflect.Field field = activityClass.getDeclaredField(engineField);
		field.setAccessible(true);
		if (current != null) {
			// A program started earlier in this JVM ends first, as a new process would start.
			current.game.requestExit();
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			// The earlier game counts as ended once no thread named with the PO Engine prefix
			// remains, checked every 10 ms.
			while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("PO Engine"))) {
				if (System.currentTimeMillis() > end) throw new AssertionError("the earlier game did not end");
				Thread.sleep(10);
			}
			// Clears the static field, so the earlier engine is no longer held there when the new
			// activity is set up.
			field.set(null, null);
		}
		// setup takes the activity through create, start and resume before the engine is read back
		// from the field.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
		GameEngine engine = (GameEngine) field.get(null);
		Host host = new Host(controller, engine.game);
		current = host;
		host.waitFor("the first scene to be entered", () -> host.game.currentSceneName != null || host.game.currentScene() != null);
		return host;
	}

	private static void refuseExit() {
		// Installs only once; a manager already in place, this one or another, is left as it is.
		if (System.getSecurityManager() != null) return;
		System.setSecurityManager(new SecurityManager() {
			// Both permission checks grant everything, so reflection, threads and file access keep
			// working under the manager.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Only engine threads are refused; an exit from any other thread goes ahead.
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
			// Runs posted main-thread work, such as runOnUiThread actions, on every pass, since
			// nothing else drives the main looper here.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is read under the game's monitor, so the check does not interleave
			// with other code locked on the game.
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
		// A time bound, not a count of updates: with a 20 ms interval, n = 5 waits about 100 ms. n
		// is widened to long before the multiply.
		final long until = System.nanoTime() + n * EngineSettings.updateIntervalNanos;
		waitFor(n + " updates", () -> System.nanoTime() > until);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// Dispatched through the view, as the system delivers a touch, so the view's own handling
		// runs.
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
				// Each component is taken to be a Group; collect adds every child, shown or not,
				// with each parent before its children.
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
		// A one-element array lets the lambda hand back the button it found; the first match in
		// depth-first order wins.
		final Button[] found = new Button[1];
		waitFor("a shown button \"" + text + "\" on " + sceneName(), () -> {
			for (Widget widget : widgets()) {
				if (widget instanceof Button && widget.visible && text.equals(((Button) widget).getText())) {
					found[0] = (Button) widget;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public void tap(Button button) throws InterruptedException {
		// Aims at the centre: a button at 10,10 that is 100 wide and 50 high is tapped at 60,35.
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
			// Prints only when the scene object differs from the one printed last.
			if (scene != shown) {
				shown = scene;
				String name = host.sceneName();
				// Prints "name (ClassName)" when the scene has a name, and the class name alone
				// otherwise.
				System.out.println("scene: " + (name != null ? name + " (" : "") + scene.getClass().getSimpleName() + (name != null ? ")" : ""));
			}
			Thread.sleep(5);
		}
	}

	/** The actors the current scene's stages hold, in drawing order, shown or not. */
	public List<SceneObject2> actors() {
		List<SceneObject2> found = new ArrayList<SceneObject2>();
		try {
			// Stage keeps its actors in a private field named sprites, read here by reflection.
			java.lang.reflect.Field sprites = Stage.class.getDeclaredField("sprites");
			sprites.setAccessible(true);
			synchronized (game) {
				for (Object stage : scene().components) {
					for (Object actor : (List<?>) sprites.get(stage)) {
						found.add((SceneObject2) actor);
						// A LabelGroup's labels follow the group itself; a NumberLabelGroup is not
						// opened, so numbers inside one are not listed.
						if (actor instanceof LabelGroup) found.addAll(Arrays.asList(((LabelGroup) actor).labels));
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return found;
	}

	/** The texts of the labels the current scene shows. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (SceneObject2 actor : actors()) {
			if (actor instanceof TextLabel && actor.visible) texts.add(((TextLabel) actor).getText());
		}
		return texts;
	}

	/** The values of the numbers the current scene shows. */
	public List<Long> numbers() {
		List<Long> numbers = new ArrayList<Long>();
		for (SceneObject2 actor : actors()) {
			if (actor instanceof NumberLabel && actor.visible) numbers.add(((NumberLabel) actor).value);
		}
		return numbers;
	}

	public void waitForText(final String text) throws InterruptedException {
		// texts is read again on every pass, so text that appears later is found.
		waitFor("the text \"" + text + "\" on " + sceneName(), () -> texts().contains(text));
	}
}
