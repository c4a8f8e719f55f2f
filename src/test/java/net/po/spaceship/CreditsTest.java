/*
 * Reaches the credits scene with a chosen level of play, a stored high score and a submitted
 * score, then checks the score line and the closing text. credits() writes selectedShip, freeScore
 * and freeKills straight into the save data before submitScore and requestScene, so the scene is
 * built from those values. waitForExit is public so other tests can leave the credits by a touch.
 */
package net.po.spaceship;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Host;
import net.po.enceladus.scene.TextLabel;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

	static final String WIN = "Thanks for playing! \nYou are AWESOME!";
	static final String TRY_NEXT = "Thanks for playing! \nTry the next difficulty!";

	/** Waits until the credits let a touch leave: the given label has scrolled to the upper half. */
	public static void waitForExit(Host host, String gate) throws InterruptedException {
		host.waitFor("the credits to let a touch leave", () -> host.actors().stream().anyMatch(actor -> actor instanceof TextLabel
				&& gate.equals(((TextLabel) actor).getText()) && actor.posY < EngineSettings.surfaceHeight * 0.5f));
	}

	static Host credits(int levelOfPlay, long highScore, long score) throws Exception {
		Host host = MenuTest.startAtMenu();
		GameController game = (GameController) host.game;
		game.getSaveData().selectedShip = levelOfPlay;
		game.getSaveData().freeScore = highScore;
		game.getSaveData().freeKills = highScore;
		game.submitScore(score, 0);
		game.requestScene("credits");
		host.waitForScene("credits");
		return host;
	}

	@Test
	public void theScoreMeetsTheHardHighScoreAndTheClosingTextThenBackToTheOpening() throws Exception {
		// Level 2, high score 500, score 1000: the score beats the old high, so the line reads
		// "new Hard HI" and the win text shows instead of the try-next text.
		Host host = credits(2, 500, 1000);
		assertTrue(host.texts().contains("1000 points (new Hard HI)"));
		assertTrue(host.texts().contains(WIN));
		assertFalse(host.texts().contains(TRY_NEXT));

		waitForExit(host, "Congratulations!\nYou did it!");
		host.tap(10, 10);
		host.waitForScene("opening");
	}

	@Test
	public void easierLevelsAreAskedToTryTheNext() throws Exception {
		// Level 0, high score 5000, score 1000: the line keeps the old high and the player is
		// asked to try the next difficulty.
		Host host = credits(0, 5000, 1000);
		assertTrue(host.texts().contains("1000 points (HI 5000)"));
		assertTrue(host.texts().contains(TRY_NEXT));
		assertFalse(host.texts().contains(WIN));
	}
}
