/*
 * Robolectric tests of scene switching in Game. A requested scene enters only on the next update,
 * after the current scene exits, releases and unloads. A scene is created once however often it is
 * entered, and a name can belong to one scene only.
 */
package net.po.enceladus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.error.EngineRuntimeException;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void requestedSceneEntersAfterTheOldOneExits() throws Exception {
		RecordingGame game = RecordingGame.started();
		game.calls.clear();

		game.requestScene("second");
		// The request alone changes nothing; the switch waits for update.
		assertSame(game.first, game.currentScene());
		game.update();

		assertSame(game.second, game.currentScene());
		assertEquals(Arrays.asList("first.update", "first.exited", "first.release", "first.unload", "second.create",
				"second.load", "second.restart"), game.calls);
	}

	@Test
	public void enteringAgainCreatesOnce() throws Exception {
		RecordingGame game = RecordingGame.started();
		game.requestScene("second");
		game.update();
		game.requestScene("first");
		game.update();
		game.calls.clear();

		game.requestScene("second");
		game.update();

		assertEquals(Arrays.asList("first.update", "first.exited", "first.release", "first.unload", "second.load",
				"second.restart"), game.calls);
	}

	@Test(expected = EngineRuntimeException.class)
	public void twoScenesCannotShareAName() throws Exception {
		RecordingGame game = RecordingGame.started();
		// Reusing the name first for another scene must throw EngineRuntimeException.
		game.addScene(1, "first", game.second);
	}
}
