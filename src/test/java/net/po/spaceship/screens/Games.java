/*
 * Builds a fresh game for each test. It adds the two sensors to Robolectric's sensor manager,
 * writes a save, and starts the app along PlayMenuTest's path to the chosen mode. It returns the
 * Host once the game screen is playing, and tests reach the SpaceshipScreen through screen().
 */
package net.po.spaceship.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import net.po.enceladus.core.Host;
import net.po.enceladus.core.ResourceCache;
import net.po.spaceship.PlayMenuTest;
import net.po.spaceship.SaveData;

/**
 * Takes the full game from its start to a game in the chosen mode ("Free Mode" or "Arcade"), with
 * the control type saved beforehand as the options screen saves it, and the tutorial already seen.
 * The device has an accelerometer and a magnetometer.
 */
class Games {

	static Host start(String mode, int controlType) throws Exception {
		SaveData save = new SaveData();
		// The control type is stored in the save's difficulty field.
		save.difficulty = controlType;
		return start(mode, save);
	}

	static Host start(String mode, SaveData save) throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// Marks the mode's own first-play achievement as unlocked in the save: 0 for Arcade and 10
		// for Free Mode.
		save.achievementUnlocked["Arcade".equals(mode) ? 0 : 10] = true;
		// The save is written to "config" before the app starts, so the game reads it on launch.
		ResourceCache.writeCompressed(RuntimeEnvironment.getApplication().openFileOutput("config", 0), save);

		Host host = PlayMenuTest.startAtSelection(mode);
		PlayMenuTest.tapShip(host, 0.32f);
		PlayMenuTest.tapShip(host, 0.32f);
		host.waitForScene("Arcade".equals(mode) ? "arcade" : "game");
		// The test only goes on once the screen is playing and has run more than 10 frames.
		host.waitFor("the game to start", () -> screen(host).isPlaying && screen(host).framesSinceStart > 10);
		return host;
	}

	static SpaceshipScreen screen(Host host) {
		return (SpaceshipScreen) host.scene();
	}
}
