/*
 * Builds a two-scene Game for engine tests whose scenes and exit hook append "label.call" strings
 * to one shared list, so a test can assert the exact order of engine callbacks. started() makes a
 * Robolectric activity, then a GameEngine with one font and GLES2 off, then attaches the game and
 * starts its scene, in that order. initScenes sizes the scene table to two, then registers first
 * at index 0 and second at index 1.
 */
package net.po.enceladus.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import net.po.enceladus.widget.Stage;
import net.po.spaceshipdemo.R;

/**
 * A two-scene game for the engine's tests, joined to a GameEngine the way the activities join
 * theirs (font scene id, then setGame); its scenes record what the engine calls on them.
 */
class RecordingGame extends Game {

	/**
	 * Shared by the game and both scenes; entries read like "first.create", "second.update" or
	 * "first.exited".
	 */
	final List<String> calls = new ArrayList<String>();
	final RecordingScene first = new RecordingScene(this, "first");
	final RecordingScene second = new RecordingScene(this, "second");

	static RecordingGame started() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameEngine engine = new GameEngine(activity, "test");
		engine.addFontId(R.raw.font1);
		engine.setUseGles2(false);
		RecordingGame game = new RecordingGame();
		engine.setGame(game);
		game.startScene();
		return game;
	}

	@Override
	public void onSceneExit(GameScene scene) {
		calls.add(((RecordingScene) scene).label + ".exited");
	}

	@Override
	protected void initScenes() {
		setSceneCount(2);
		addScene(0, "first", first);
		addScene(1, "second", second);
	}

	static class RecordingScene extends GameScene {
		final String label;
		final Stage stage = new Stage(0, Stage.MODE_2D);

		RecordingScene(Game game, String label) {
			super(game);
			this.label = label;
		}

		/**
		 * Reaches the list through manager with a cast, so a scene given any Game other than a
		 * RecordingGame throws ClassCastException on its first recorded call.
		 */
		private void record(String call) {
			((RecordingGame) manager).calls.add(label + "." + call);
		}

		@Override protected void onCreate() { addComponent(0, stage); record("create"); }
		@Override public void load() { record("load"); }
		@Override protected void restart() { record("restart"); }
		@Override protected void releaseResources() { record("release"); }
		@Override public void unload() { record("unload"); }
		/**
		 * draw records nothing, so the list holds only lifecycle, update and pointer calls.
		 */
		@Override public void draw() { }
		@Override public void update() { record("update"); }
		@Override public void onPointerDown(int index, int x, int y) { record("down" + index); }
		@Override public void onPointerUp(int index) { record("up" + index); }
	}
}
