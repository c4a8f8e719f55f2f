/*
 * Plays the game through its pauses, deaths and stage ends with real key presses and dialog taps.
 * It checks both the live SpaceshipScreen fields and what lands in the saved config. crash and
 * clearStage force a state under the host.game lock, the monitor every test here holds while
 * writing game fields, and then let the game's own updates react. saved() reads the same "config"
 * file that Games.start writes. Each test waits for the visible result of one step before taking
 * the next, since dialogs and scene changes arrive on later updates.
 */
package net.po.spaceship.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.widget.Button;
import net.po.spaceship.SaveData;
import net.po.spaceship.level.LevelTable;
import net.po.spaceship.level.SkyLevel;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/** Rams the ship with its last health, as an enemy flying into it would. */
	static void crash(Host host) throws InterruptedException {
		SpaceshipScreen game = Games.screen(host);
		// An invulnerable, dying or paused ship would not take the ram, so the crash waits for a
		// ship that can.
		host.waitFor("the ship to be vulnerable", () -> !game.player.invulnerable && !game.player.dying && !game.paused);
		synchronized (host.game) {
			// 30 is what one ram costs (rammingCostsBothAndPickUpsPowerUp sees 100 drop to 70), so
			// this ram leaves the ship with nothing.
			game.player.health = 30;
			// These tests treat posX + radius, posY + radius as the ship's centre, so the enemy
			// lands right on it.
			GameRulesTest.enemyAt(host, 0, game.player.posX + game.player.radius, game.player.posY + game.player.radius);
		}
		host.waitFor("the ship to die", () -> game.player.dying);
	}

	static SaveData saved() throws Exception {
		// Uses the same file name and data folder that Games.start writes to, so this returns what
		// the game saved last.
		return (SaveData) ResourceCache.loadObject("config", "/data/data/net.po.spaceship/", SaveData.class);
	}

	@Test
	public void backPausesResumeGoesOnAndQuitSavesTheHighScore() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitFor("the pause dialog", () -> game.pauseDialog.visible && game.paused);
		// Progress must not move while paused, so it is sampled here and checked again after 5
		// updates.
		float progress = game.waveProgress;
		host.waitUpdates(5);
		assertEquals(progress, game.waveProgress, 0f);

		host.tapButton("No");
		// Waiting for progress to pass the sample proves that updates really resumed after No.
		host.waitFor("the game to go on", () -> !game.paused && game.waveProgress > progress);
		synchronized (host.game) {
			game.score = 777;
		}
		host.key(KeyEvent.KEYCODE_BACK);
		host.tapButton("Yes");
		host.waitForScene("menu");
		// Quitting through Yes is expected to save the 777 as the Free Mode high score.
		assertEquals(777, saved().freeScore);
	}

	@Test
	public void recalibrateFromThePauseDialogAsksForTheRestPositionAgain() throws Exception {
		Host host = Games.start("Free Mode", 2);
		SpaceshipScreen game = Games.screen(host);
		host.waitFor("the calibration dialog", () -> game.calibrationDialog.visible);
		host.tapButton("OK");
		host.waitFor("the game to go on", () -> !game.paused);

		host.key(KeyEvent.KEYCODE_BACK);
		host.tapButton("Recalibrate");
		host.waitFor("the calibration dialog", () -> game.calibrationDialog.visible && game.paused);
		assertFalse(game.pauseDialog.visible);
		// OK takes a tap anywhere on it, its right side too.
		Button ok = host.button("OK");
		// The tap lands 90% across the button's width, at half its height, on the button's right
		// side.
		host.tap(ok.posX + ok.width * 0.9f, ok.posY + ok.height / 2);
		host.waitFor("the game to go on", () -> !game.paused && !game.calibrationDialog.visible);
	}

	@Test
	public void deathSpendsALifeThenOffersContinuesThenTheGameIsOver() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		crash(host);
		// The ship starts with three lives, so one crash leaves 2 and the ship alive again.
		host.waitFor("a life to be spent", () -> game.lives == 2 && !game.player.dying);

		synchronized (host.game) {
			// With no lives left and 500 points, the next death offers a continue instead of
			// spending a life.
			game.lives = 0;
			game.score = 500;
		}
		crash(host);
		host.waitFor("the continue prompt", () -> game.continueDialog.visible);
		host.tapButton("Yes");
		// Yes restores 3 lives, spends a continue (1 left) and resets the score to 0. The 500 must
		// already be in the saved high score.
		host.waitFor("the game to continue", () -> !game.paused && game.lives == 3);
		assertEquals(1, game.continuesLeft);
		assertEquals(0, game.score);
		assertTrue(saved().freeScore >= 500);

		synchronized (host.game) {
			game.lives = 0;
		}
		crash(host);
		host.waitFor("the continue prompt", () -> game.continueDialog.visible);
		host.tapButton("No");
		// No ends the game and leads to the opening scene, not the menu.
		host.waitFor("game over", () -> game.gameOver);
		host.waitForScene("opening");
	}

	/** Ends the stage the way its last rows do: nothing left to spawn, nobody left to fight. */
	static void clearStage(Host host) throws InterruptedException {
		SpaceshipScreen game = Games.screen(host);
		synchronized (host.game) {
			// An index equal to the schedule length leaves no row to spawn. With every enemy dead
			// and no boss, the stage counts as cleared.
			game.waveIndex = game.waveSchedule.length;
			for (net.po.spaceship.enemy.EnemyShip enemy : game.enemies) {
				enemy.alive = false;
			}
			game.currentBoss = null;
		}
		host.waitFor("the stage results", () -> game.levelEnded);
		// Tapping at (10, 10) dismisses the results.
		host.tap(10, 10);
	}

	@Test
	public void clearedStagesLeadToTheNextThenTheLastToTheCreditsWithAchievementsSaved() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		clearStage(host);
		host.waitFor("the second stage", () -> game.stage == 1 && !game.levelEnded);
		// Stage 1 of Free Mode takes its waves from SkyLevel, and clearing a Free Mode stage
		// unlocks achievement 14.
		assertSame(SkyLevel.layers, game.waveSchedule);
		assertTrue(game.progress.achievementUnlocked[14]);

		synchronized (host.game) {
			// startStage loads the stage's waves, and stage is also set by hand, so the clear
			// below is taken as the last stage.
			game.startStage(2);
			game.stage = 2;
			game.score = 4242;
		}
		clearStage(host);
		// Clearing stage 2 leads to the credits, with achievements 16 and 18 and a score of at
		// least 4242 already saved.
		host.waitForScene("credits");
		SaveData saved = saved();
		assertTrue(saved.achievementUnlocked[16]);
		assertTrue(saved.achievementUnlocked[18]);
		assertTrue(saved.freeScore >= 4242);
	}

	@Test
	public void anArcadeStagePlayedToItsEndShowsTheResultsThenTheNextStagePlaysTheArcadeTableAgain() throws Exception {
		Host host = Games.start("Arcade", 1);
		SpaceshipScreen game = Games.screen(host);
		assertSame(LevelTable.layers, game.waveSchedule);
		synchronized (host.game) {
			// Progress 2999 with the last row up next brings the boss in on the following updates.
			game.waveProgress = 2999;
			game.waveIndex = LevelTable.layers.length - 1;
		}
		host.waitFor("the boss", () -> game.currentBoss != null);
		synchronized (host.game) {
			game.currentBoss.health = 1;
			// Lines the boss's horizontal centre up with the ship's centre, in the line of fire.
			// With health 1, a single hit ends it.
			game.currentBoss.posX = game.player.posX + game.player.radius - game.currentBoss.width / 2;
		}
		GameRulesTest.holdFire(host);
		host.waitFor("the boss to be shot down", () -> game.currentBoss == null);
		host.touch(MotionEvent.ACTION_UP, game.shotButton.posX + 5, game.shotButton.posY + 5);
		host.waitFor("the stage results", () -> game.levelEnded && game.resultsText.visible);

		host.tap(10, 10);
		host.waitFor("the second stage", () -> game.stage == 1 && !game.levelEnded);
		assertSame(LevelTable.layers, game.waveSchedule);
		// Arcade replays LevelTable on every stage and, unlike Free Mode, does not unlock
		// achievement 14.
		assertFalse(game.progress.achievementUnlocked[14]);
	}
}
