/*
 * Walks from the menu through the play menu into ship selection, then on through the tutorial into
 * a game mode. startAtSelection taps Start and then the mode's button. tapShip presses and
 * releases at the horizontal middle of the surface, at a given share of its height. The tests
 * check the statics the screens set: FighterSelect.selectedMode, SpaceshipScreen.shipVariant and
 * TutorialScreen.nextScreen. They also check the order: a first tap on a ship selects it, and a
 * second tap on the same ship continues.
 */
package net.po.spaceship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Host;
import net.po.spaceship.screens.FighterSelect;
import net.po.spaceship.screens.SpaceshipScreen;
import net.po.spaceship.screens.TutorialScreen;

@RunWith(RobolectricTestRunner.class)
public class PlayMenuTest {

	public static Host startAtSelection(String mode) throws Exception {
		Host host = MenuTest.startAtMenu();
		host.tapButton("Start");
		host.waitForScene("playmenu");
		host.tapButton(mode);
		host.waitForScene("selection");
		return host;
	}

	public static void tapShip(Host host, float heightShare) {
		// Heights are shares of the surface: in these tests 0.32 picks Vulcan (variant 0) and 0.72
		// picks Glacier (variant 1).
		host.touch(MotionEvent.ACTION_DOWN, EngineSettings.surfaceWidth / 2, EngineSettings.surfaceHeight * heightShare);
		host.touch(MotionEvent.ACTION_UP, EngineSettings.surfaceWidth / 2, EngineSettings.surfaceHeight * heightShare);
	}

	@Test
	public void eachModeLeadsToTheSelectionWithItsModeSet() throws Exception {
		Host host = startAtSelection("Free Mode");
		// Free Mode sets the mode to "game" and Arcade sets it to "arcade"; these match the scene
		// names the tutorial later leads into.
		assertEquals("game", FighterSelect.selectedMode);
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitForScene("menu");
		host.tapButton("Start");
		host.waitForScene("playmenu");
		host.tapButton("Arcade");
		host.waitForScene("selection");
		assertEquals("arcade", FighterSelect.selectedMode);
		host.tapButton("Back");
		host.waitForScene("menu");
		host.tapButton("Start");
		host.waitForScene("playmenu");
		host.tapButton("Back");
		host.waitForScene("menu");
	}

	@Test
	public void aFirstTapPicksAShipAndASecondStartsTheModeThroughTheTutorial() throws Exception {
		Host host = startAtSelection("Arcade");
		host.waitForText("Play with Glacier");

		tapShip(host, 0.72f);
		host.waitForText("Tap Glacier again to continue");
		assertEquals(1, SpaceshipScreen.shipVariant);
		assertTrue(host.texts().contains("Play with Vulcan"));
		tapShip(host, 0.32f);
		host.waitForText("Tap Vulcan again to continue");
		assertEquals(0, SpaceshipScreen.shipVariant);
		tapShip(host, 0.32f);

		host.waitForScene("tutorial");
		assertEquals("arcade", TutorialScreen.nextScreen);
	}

	@Test
	public void theTutorialAdvancesOnTouchesAndKeysAndEndsInTheChosenMode() throws Exception {
		Host host = startAtSelection("Free Mode");
		tapShip(host, 0.32f);
		tapShip(host, 0.32f);
		host.waitForScene("tutorial");
		host.waitForText("1/9 Welcome to the Tutorial!\nThis will be shown once only,\n"
				+ "but can be accessed again later\nfrom the options menu.");

		host.tap(10, 10);
		host.waitFor("page 2", () -> host.texts().stream().anyMatch(t -> t.startsWith("2/9")));
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitFor("page 3", () -> host.texts().stream().anyMatch(t -> t.startsWith("3/9")));
		// The loop runs for pages 3 to 10, eight taps in all, with no wait between them; the test
		// waits only for the game scene at the end.
		for (int page = 3; page <= 10; page++) {
			host.tap(10, 10);
		}
		host.waitForScene("game");
	}

	@Test
	public void skippingTheTutorialGoesStraightToTheChosenMode() throws Exception {
		Host host = startAtSelection("Arcade");
		tapShip(host, 0.32f);
		tapShip(host, 0.32f);
		host.waitForScene("tutorial");

		host.tapButton("Skip");
		host.waitForScene("arcade");
	}
}
