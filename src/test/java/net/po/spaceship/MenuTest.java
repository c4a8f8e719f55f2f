/*
 * Tests the main menu. startAtMenu starts the game, leaves the opening with the centre key and
 * waits for the menu scene; the other scene tests build on it. dialog() returns the first
 * OptionWidget among the host's widgets, and the exit test reads its visibility. The tests cover
 * the refused licence text, going to each screen with back returning to the menu, high scores for
 * the chosen level of play, and the exit confirmation.
 */
package net.po.spaceship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.OptionWidget;
import net.po.enceladus.widget.Widget;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	public static Host startAtMenu() throws Exception {
		Host host = StartTest.start();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.waitForScene("menu");
		return host;
	}

	static OptionWidget dialog(Host host) {
		for (Widget widget : host.widgets()) {
			if (widget instanceof OptionWidget) return (OptionWidget) widget;
		}
		throw new AssertionError("no dialog on " + host.sceneName());
	}

	@Test
	public void theMenuShowsTheRefusedCheckThenLeadsToEachScreen() throws Exception {
		Host host = startAtMenu();
		// The failure text shows only in the menu's first frames; it stays set afterwards.
		host.waitFor("the refused check's text", () -> host.actors().stream().anyMatch(actor -> actor instanceof TextLabel
				&& "Authentication\nFailed.\nConnect to the Internet\nand try again".equals(((TextLabel) actor).getText())));

		host.tapButton("Start");
		host.waitForScene("playmenu");
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitForScene("menu");
		host.tapButton("Achievements");
		host.waitForScene("achievements");
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitForScene("menu");
		host.tapButton("Options");
		host.waitForScene("options");
	}

	@Test
	public void theHighScoresAreThoseOfTheChosenLevelOfPlay() throws Exception {
		Host host = startAtMenu();
		SaveData save = ((GameController) host.game).getSaveData();
		// The save data is written directly, then the test goes to playmenu and back. The menu it
		// returns to shows level 1's values: arcadeTime 4321 and freeTime 1234 appear as numbers
		// beside the "Normal" labels.
		save.selectedShip = 1;
		save.arcadeTime = 4321;
		save.freeTime = 1234;
		host.tapButton("Start");
		host.waitForScene("playmenu");
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitForScene("menu");

		assertTrue(host.texts().contains("Normal Arcade HI: "));
		assertTrue(host.texts().contains("Normal Free HI: "));
		assertTrue(host.numbers().contains(4321L));
		assertTrue(host.numbers().contains(1234L));
	}

	@Test
	public void exitAsksFirstNoStaysAndYesEndsTheGame() throws Exception {
		Host host = startAtMenu();
		host.tapButton("Exit");
		host.waitFor("the exit dialog", () -> dialog(host).visible);
		host.tapButton("No");
		host.waitFor("the dialog to close", () -> !dialog(host).visible);
		assertEquals("menu", host.sceneName());

		host.key(KeyEvent.KEYCODE_BACK);
		host.waitFor("the exit dialog", () -> dialog(host).visible);
		// exitCalled is static, so it is reset just before Yes; otherwise an earlier exit could
		// satisfy the wait below.
		Host.exitCalled = false;
		host.tapButton("Yes");
		host.waitFor("the game to end the process", () -> Host.exitCalled);
	}
}
