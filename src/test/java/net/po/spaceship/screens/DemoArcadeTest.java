/*
 * Drives the demo build's arcade: from the demo menu through a play menu that must offer no Free
 * Mode button, into ship selection, past the tutorial by Skip, and into the arcade scene. One test
 * checks several things: the ad banner loads, a touch at the top left moves the ship left only,
 * the menu key drops a bomb, and pausing shows the banner until No resumes play. The other runs
 * all three stages with a preset score, then checks the demo credits, the saved achievements and
 * the way back to the opening.
 */
package net.po.spaceship.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.CreditsTest;
import net.po.spaceship.GameController;
import net.po.spaceship.PlayMenuTest;
import net.po.spaceship.SaveData;
import net.po.spaceshipdemo.DemoTest;

@RunWith(RobolectricTestRunner.class)
public class DemoArcadeTest {

	static Host startArcade() throws Exception {
		Host host = DemoTest.startAtMenu();
		host.tapButton("Start");
		host.waitForScene("playmenu");
		for (Widget widget : host.widgets()) {
			// Every widget is checked, so any Button titled "Free Mode" fails the demo run.
			assertFalse(widget instanceof Button && "Free Mode".equals(((Button) widget).getText()));
		}
		host.tapButton("Arcade");
		host.waitForScene("selection");
		PlayMenuTest.tapShip(host, 0.32f);
		PlayMenuTest.tapShip(host, 0.32f);
		host.waitForScene("tutorial");
		host.tapButton("Skip");
		host.waitForScene("arcade");
		return host;
	}

	@Test
	public void theDemoArcadeLoadsAnAdMovesSidewaysBombsAndShowsTheAdWhilePaused() throws Exception {
		Host host = startArcade();
		SpaceshipScreen game = (SpaceshipScreen) host.scene();
		host.waitFor("an ad to be loaded", () -> DemoTest.banner(host).getText().length() > 0);
		host.waitFor("the game to start", () -> game.isPlaying && !game.paused);

		float startX = game.player.posX, startY = game.player.posY;
		// A press at (2, 2), near the top-left corner, moves the ship left; posY is then asserted
		// unchanged, so the ship moves only sideways.
		host.touch(MotionEvent.ACTION_DOWN, 2, 2);
		host.waitFor("the ship to move left", () -> game.player.posX < startX - 10);
		host.touch(MotionEvent.ACTION_UP, 2, 2);
		assertEquals(startY, game.player.posY, 0.01f);
		host.key(KeyEvent.KEYCODE_MENU);
		host.waitFor("a bomb", () -> game.bombsUsed == 1);

		host.key(KeyEvent.KEYCODE_BACK);
		host.waitFor("the pause dialog and the ad", () -> game.paused && DemoTest.banner(host).getVisibility() == View.VISIBLE);
		host.tapButton("No");
		host.waitFor("the game to go on without the ad", () -> !game.paused && DemoTest.banner(host).getVisibility() == View.GONE);
	}

	@Test
	public void theDemoArcadeAfterItsLastStageReachesTheDemoCreditsWithTheScorePlayed() throws Exception {
		Host host = startArcade();
		SpaceshipScreen game = (SpaceshipScreen) host.scene();
		host.waitFor("the game to start", () -> game.isPlaying && !game.paused);
		// The score is written inside a block synchronized on host.game, so the write does not
		// overlap code that holds that same lock.
		synchronized (host.game) {
			game.score = 1200;
		}
		for (int stage = 0; stage < 3; stage++) {
			// current copies the loop index because a lambda can use only an effectively final
			// local.
			int current = stage;
			host.waitFor("stage " + stage, () -> game.stage == current && !game.levelEnded);
			GameFlowTest.clearStage(host);
		}
		host.waitForScene("credits");
		// Clearing the stages can add points, so the score is checked as at least 1200, and the
		// expected text uses its final value.
		assertTrue(game.score >= 1200);
		assertTrue(host.texts().contains(game.score + " points (new Normal HI)"));
		SaveData saved = ((GameController) host.game).getSaveData();
		assertTrue(saved.achievementUnlocked[8]);
		assertFalse(saved.achievementUnlocked[16] || saved.achievementUnlocked[18]);

		CreditsTest.waitForExit(host, "You have finished\nthe Demo");
		host.tap(10, 10);
		host.waitForScene("opening");
	}
}
