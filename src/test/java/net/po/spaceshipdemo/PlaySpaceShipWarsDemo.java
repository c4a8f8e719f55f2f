/*
 * Runs the whole demo for a chosen number of seconds and asserts nothing.
 */
package net.po.spaceshipdemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;

/**
 * Starts the demo as a device would and lets it run: mvn test -Dtest=PlaySpaceShipWarsDemo
 * -Dseconds=N (README). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySpaceShipWarsDemo {

	@Test
	public void play() throws Exception {
		// The seconds property defaults to "10". A value that is not a number makes
		// Double.parseDouble throw NumberFormatException before the demo starts.
		Host.play(SpaceShipWarsDemo.class, "engine", Double.parseDouble(System.getProperty("seconds", "10")));
	}
}
