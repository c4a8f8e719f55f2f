/*
 * Drives each control scheme through the real event path of a started game and watches the ship's
 * position and shot counters. Key events go to host.view, touches go through host.touch, and tilt
 * goes through Robolectric's shadow SensorManager. Games.start picks the mode and the control
 * type, which is saved as SaveData.difficulty before launch. Every test waits on game state rather
 * than on a fixed count of frames.
 */
package net.po.spaceship.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Host;

@RunWith(RobolectricTestRunner.class)
public class GameControlsTest {

	/**
	 * Reads the ship's x, which the steering checks compare against a start value plus a margin of
	 * 10.
	 */
	static float x(SpaceshipScreen game) {
		return game.player.posX;
	}

	@Test
	public void keysMoveTheShipAndTheArcadeGameOnlySideways() throws Exception {
		Host host = Games.start("Arcade", 1);
		SpaceshipScreen game = Games.screen(host);
		float startX = x(game), startY = game.player.posY;

		// Right and up are both held, but in Arcade only x may change. The y must end within 0.01
		// of where it started, and no shot may have been fired with this control type.
		host.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		host.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		host.waitFor("the ship to move right", () -> x(game) > startX + 10);
		host.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		host.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(startY, game.player.posY, 0.01f);
		assertEquals(0, game.shotsFired);
	}

	@Test
	public void smartTouchFollowsTheFingerAndFiresByItself() throws Exception {
		Host host = Games.start("Free Mode", 0);
		SpaceshipScreen game = Games.screen(host);
		float startX = x(game), startY = game.player.posY;
		// With control type 0 the game fires with no input at all, so shots are awaited before
		// anything is touched.
		host.waitFor("shots", () -> game.shotsFired > 2);

		// The finger goes down 5 units inside the right edge of the surface, at the ship's own
		// height, so the ship has room to follow it rightward.
		host.touch(MotionEvent.ACTION_DOWN, EngineSettings.surfaceWidth - 5, startY);
		host.waitFor("the ship to follow the finger", () -> x(game) > startX + 10);
		host.touch(MotionEvent.ACTION_UP, EngineSettings.surfaceWidth - 5, startY);
		// After the finger lifts, a held key still moves the ship vertically in Free Mode, unlike
		// in Arcade.
		host.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		host.waitFor("the ship to move up", () -> game.player.posY < startY - 10);
	}

	@Test
	public void theVirtualPadSteersAndTheShotButtonFires() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		float startX = x(game);

		// A touch 2 units inside the pad's right edge, at its vertical centre, asks for a move to
		// the right only.
		host.touch(MotionEvent.ACTION_DOWN, game.hudRight - 2, game.hudCenterY);
		host.waitFor("the ship to move right", () -> x(game) > startX + 10);
		host.touch(MotionEvent.ACTION_UP, game.hudRight - 2, game.hudCenterY);
		host.waitFor("the ship to stop", () -> game.moveX == 0);
		assertEquals(0, game.shotsFired);

		// The press lands 5 units inside the shot button's corner. Counting live entries of
		// playerShots, rather than shotsFired, checks that several shots are in the air at once.
		host.touch(MotionEvent.ACTION_DOWN, game.shotButton.posX + 5, game.shotButton.posY + 5);
		host.waitFor("several shots in flight", () -> Arrays.stream(game.playerShots).filter(shot -> shot.alive).count() > 2);
		host.touch(MotionEvent.ACTION_UP, game.shotButton.posX + 5, game.shotButton.posY + 5);
		assertFalse(game.fireHeld);
	}

	@Test
	public void tiltSteersOnceCalibratedAndTheAutoShotVariantFiresByItself() throws Exception {
		Host host = Games.start("Free Mode", 4);
		SpaceshipScreen game = Games.screen(host);
		SensorManager manager = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Tilt controls open the calibration dialog and pause the game until it is confirmed, so
		// the rest reading has to be sent while the dialog shows.
		host.waitFor("the calibration dialog", () -> game.calibrationDialog.visible && game.paused);

		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] { 0, 0, -40 }).build());
		// Gravity is 9.8 along the device's y axis and none along x, which is the rest position
		// that OK takes.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.8f, 0 }).build());
		host.tapButton("OK");
		host.waitFor("the game to go on", () -> !game.paused);
		// This only requires that the calibration stored a roll below 360.
		assertTrue(EngineSettings.calibrationRoll < 360);
		float startX = x(game);
		host.waitFor("shots", () -> game.shotsFired > 2);

		// The gravity vector keeps about the same length (√(16 + 79.21) ≈ 9.76) but leans about
		// 24° along x. The check accepts a move of over 10 in either direction.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { -4f, 8.9f, 0 }).build());
		host.waitFor("the ship to move with the tilt", () -> Math.abs(x(game) - startX) > 10);
	}
}
