/*
 * Checks how the game follows the activity's lifecycle, through host.controller, and which records
 * an Arcade game writes to the GameController's SaveData. Control type 2 registers sensor
 * listeners from the start, and Robolectric's shadow SensorManager lists them.
 */
package net.po.spaceship.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.spaceship.GameController;

@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {

	@Test
	public void pausingTheActivityStopsTheSensorsAndResumingShowsThePauseDialog() throws Exception {
		Host host = Games.start("Free Mode", 2);
		SpaceshipScreen game = Games.screen(host);
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		// Listeners already exist while the calibration dialog is still up.
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		host.tapButton("OK");
		host.waitFor("the game to go on", () -> !game.paused);

		host.controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// Resuming registers the listeners again and brings the game back paused, behind the pause
		// dialog.
		host.controller.resume();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		host.waitFor("the pause dialog", () -> game.pauseDialog.visible && game.paused);
	}

	@Test
	public void theArcadeGameKeepsArcadeRecords() throws Exception {
		Host host = Games.start("Arcade", 1);
		SpaceshipScreen game = Games.screen(host);
		GameController controller = (GameController) host.game;
		// Games.start set this in the save it wrote before the game started.
		assertTrue(controller.getSaveData().achievementUnlocked[0]);
		host.waitUpdates(5);
		// Free mode's "Play a Free Mode game" stays locked, and no banner waits to be shown.
		assertFalse(controller.getSaveData().achievementUnlocked[10]);
		assertFalse(game.achievementPending);
		synchronized (host.game) {
			game.score = 12345;
			// Under the host.game lock, the score must land in arcadeScore and leave freeScore at
			// 0.
			game.saveHighScore();
		}
		assertEquals(12345, controller.getSaveData().arcadeScore);
		assertEquals(0, controller.getSaveData().freeScore);
	}
}
