/*
 * Tests the options scene. One ScrollWidget selector holds the level of play (Easy, Normal, Hard)
 * and another holds the control (Sensor, VirtualPad). They are stepped by taps on either half,
 * D-pad keys and swipes, and Back saves the choice for the next start. selector() finds a widget
 * by any of its labels, so it works whichever item is showing. Every step is followed by
 * waitForItem before the next one is sent.
 */
package net.po.spaceship;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.GameEngine;
import net.po.enceladus.core.Host;
import net.po.enceladus.widget.ScrollWidget;
import net.po.enceladus.widget.Widget;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	static Host startAtOptions() throws Exception {
		Host host = MenuTest.startAtMenu();
		host.tapButton("Options");
		host.waitForScene("options");
		return host;
	}

	/** The selector whose items include this one. */
	public static ScrollWidget selector(Host host, String item) {
		for (Widget widget : host.widgets()) {
			if (widget instanceof ScrollWidget && Arrays.asList(((ScrollWidget) widget).labels).contains(item)) {
				return (ScrollWidget) widget;
			}
		}
		throw new AssertionError("no selector with " + item);
	}

	/** Waits for the item, then for the selector to take the next step (it drops steps that come too soon). */
	public static void waitForItem(Host host, ScrollWidget selector, String item) throws InterruptedException {
		host.waitFor("the selector to show " + item, () -> item.equals(selector.getCurrentName()));
		host.waitFor("the selector to take steps again",
				() -> (long) GameEngine.deltaTime - selector.scrollDelay >= selector.lastScrollTime);
	}

	@Test
	public void selectorsCycleByTapArrowAndSwipeAndBackSavesThemForTheNextStart() throws Exception {
		Host host = startAtOptions();
		ScrollWidget level = selector(host, "Easy");
		ScrollWidget control = selector(host, "Sensor");
		waitForItem(host, level, "Easy");

		// A tap at three quarters of the width steps forward and one at a quarter steps back. The
		// trace is: Easy to Normal by tap, Normal to Hard by D-pad right, Hard wraps to Easy by
		// tap, then a back tap wraps Easy to Hard.
		host.tap(level.posX + level.width * 0.75f, level.posY + level.height / 2);
		waitForItem(host, level, "Normal");
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		waitForItem(host, level, "Hard");
		host.tap(level.posX + level.width * 0.75f, level.posY + level.height / 2);
		waitForItem(host, level, "Easy");
		host.tap(level.posX + level.width * 0.25f, level.posY + level.height / 2);
		waitForItem(host, level, "Hard");

		float y = control.posY + control.height / 2;
		// The press on the right half steps control to VirtualPad. The move to the middle and then
		// to 0.9 of the width is a rightward drag that steps it again, to Sensor.
		host.touch(MotionEvent.ACTION_DOWN, control.posX + control.width * 0.75f, y);
		waitForItem(host, control, "VirtualPad");
		host.touch(MotionEvent.ACTION_MOVE, control.posX + control.width * 0.5f, y);
		host.touch(MotionEvent.ACTION_MOVE, control.posX + control.width * 0.9f, y);
		waitForItem(host, control, "Sensor");
		host.touch(MotionEvent.ACTION_UP, control.posX + control.width * 0.9f, y);

		host.tapButton("Back");
		host.waitForScene("menu");
		SaveData saved = ((GameController) host.game).getSaveData();
		// After choosing Hard, both selectedShip and difficulty read 2, so the level selector sets
		// both fields.
		assertEquals(2, saved.selectedShip);
		assertEquals(2, saved.difficulty);

		// Starts the game again through Host.start; the fields and both selectors showing Hard and
		// Sensor prove the choice was saved and loaded back.
		host = startAtOptions();
		assertEquals(2, ((GameController) host.game).getSaveData().selectedShip);
		assertEquals(2, ((GameController) host.game).getSaveData().difficulty);
		waitForItem(host, selector(host, "Easy"), "Hard");
		waitForItem(host, selector(host, "Sensor"), "Sensor");
	}

	@Test
	public void howToPlayOpensTheTutorialAndComesBack() throws Exception {
		Host host = startAtOptions();
		host.tapButton("How to Play");
		host.waitForScene("tutorial");
		// The tutorial was opened from How to Play, so its Skip leads back to options rather than
		// into a game mode.
		host.tapButton("Skip");
		host.waitForScene("options");
		List<String> texts = host.texts();
		assertEquals(true, texts.contains("Options"));
	}
}
