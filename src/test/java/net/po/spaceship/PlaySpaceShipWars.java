/*
 * Runs the whole SpaceShipWars game under Robolectric for a number of seconds, read from the
 * "seconds" system property and 10 when it is unset. It makes no assertions.
 */
package net.po.spaceship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;

/**
 * Starts the full game as a device would and lets it run: mvn test -Dtest=PlaySpaceShipWars
 * -Dseconds=N (README). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySpaceShipWars {

	@Test
	public void play() throws Exception {
		Host.play(SpaceShipWars.class, "engine", Double.parseDouble(System.getProperty("seconds", "10")));
	}
}
