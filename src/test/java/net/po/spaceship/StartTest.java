/*
 * Starts SpaceShipWars through Host under the name "engine" and checks the opening. The licence
 * check has run and is not retried. The GL thread sets the surface width from the view and a
 * maximum texture size of 2048. Finally the opening fades into the menu. A touch skips straight to
 * the menu, and back in the opening ends the process while the intro stays the current scene.
 */
package net.po.spaceship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.core.Host;
import net.po.spaceship.screens.IntroScreen;
import net.po.spaceship.screens.MainMenuScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	public static Host start() throws Exception {
		return Host.start(SpaceShipWars.class, "engine");
	}

	@Test
	public void theGameStartsBehindTheRefusedLicenceAndFadesIntoTheMenu() throws Exception {
		Host host = start();

		assertTrue(host.scene() instanceof IntroScreen);
		assertTrue(GameEngine.licenseChecked);
		assertFalse(GameEngine.licenseRetry);
		host.waitFor("the GL thread to create the surface", () -> EngineSettings.surfaceWidth > 0);
		assertEquals(host.view.getWidth(), (int) EngineSettings.surfaceWidth);
		assertEquals(2048, EngineSettings.maxTextureSize);
		host.waitForScene("menu");
		assertTrue(host.scene() instanceof MainMenuScreen);
	}

	@Test
	public void aTouchInTheOpeningGoesToTheMenuAtOnce() throws Exception {
		Host host = start();
		host.touch(MotionEvent.ACTION_DOWN, 10, 10);

		host.waitFor("the menu", () -> host.scene() instanceof MainMenuScreen);
	}

	@Test
	public void backInTheOpeningEndsTheGame() throws Exception {
		Host host = start();
		// Host.exitCalled is static and outlives each test, so it is cleared before the back key
		// is sent.
		Host.exitCalled = false;
		host.key(KeyEvent.KEYCODE_BACK);

		host.waitFor("the game to end the process", () -> Host.exitCalled);
		assertTrue(host.scene() instanceof IntroScreen);
	}
}
