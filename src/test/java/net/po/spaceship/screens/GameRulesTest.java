/*
 * Checks the rules of play by planting enemies, bonuses and progress values under the host.game
 * lock, then watching the game's own updates resolve them. enemyAt and holdFire are shared with
 * the flow and sound tests. enemyAt spawns through the game's own spawnEnemy. holdFire presses the
 * shot button and leaves it down until a test lifts it with ACTION_UP.
 */
package net.po.spaceship.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.spaceship.enemy.EnemyShip;
import net.po.spaceship.level.LevelData;
import net.po.spaceship.level.SkyLevel;
import net.po.spaceship.level.SeaLevelLayers;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/** An enemy of the given type put on the field by the game's own spawn, centred at x, y. */
	static EnemyShip enemyAt(Host host, int type, float x, float y) {
		SpaceshipScreen game = Games.screen(host);
		synchronized (host.game) {
			// The enemy is two units square and spawnEnemy takes its top-left corner, so half the
			// size comes off each coordinate. With unitSize 16, a centre of (100, 200) gives a 32
			// by 32 enemy at (84, 184).
			float size = game.unitSize * 2;
			return game.spawnEnemy(type, x - size / 2, y - size / 2, size, size, 20, 0, 0, 0, 0, false);
		}
	}

	static void holdFire(Host host) {
		SpaceshipScreen game = Games.screen(host);
		// Only ACTION_DOWN is sent, so the button stays held across updates.
		host.touch(MotionEvent.ACTION_DOWN, game.shotButton.posX + 5, game.shotButton.posY + 5);
	}

	@Test
	public void wavesComeFromTheStageTablesInOrderAndABossHoldsThem() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		assertSame(SeaLevelLayers.layers, game.waveSchedule);

		synchronized (host.game) {
			// The first row's first value is the progress at which that row spawns, so starting
			// one below it brings the first wave on the next updates.
			game.waveProgress = SeaLevelLayers.layers[0][0] - 1;
		}
		host.waitFor("the first wave", () -> game.waveIndex > 0 && !game.activeEnemies.isEmpty());
		synchronized (host.game) {
			// Stage 0 plays SeaLevelLayers, stage 1 SkyLevel and stage 2 LevelData. These checks
			// all run under the lock, with no update between them.
			game.startStage(1);
			assertSame(SkyLevel.layers, game.waveSchedule);
			game.startStage(2);
			assertSame(LevelData.layers, game.waveSchedule);
			game.startStage(0);
			// Back on stage 0, progress 6199 with the last row next brings in the boss.
			game.waveProgress = 6199;
			game.waveIndex = SeaLevelLayers.layers.length - 1;
		}
		host.waitFor("the boss", () -> game.currentBoss != null);
		synchronized (host.game) {
			// Starting five short of the hold point, progress should climb to it and then stay put
			// for 10 updates while the boss lives.
			game.waveProgress = game.bossHoldProgress - 5;
		}
		host.waitFor("the waves to stop at the boss", () -> game.waveProgress >= game.bossHoldProgress);
		float held = game.waveProgress;
		host.waitUpdates(10);
		assertEquals(held, game.waveProgress, 0.01f);
	}

	@Test
	public void shotsKillForScoreWithCombosAndAnExtraLifeEveryTenThousand() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		long value;
		synchronized (host.game) {
			// 9990 is 10 short of 10000, so this kill crosses the line and gives a fourth life.
			game.score = 9990;
			game.comboStreak = 7;
			EnemyShip enemy = enemyAt(host, 0, game.player.posX + game.player.radius, game.player.posY - game.unitSize * 6);
			value = enemy.scoreValue;
		}
		holdFire(host);
		host.waitFor("the kill", () -> game.killCount == 1);

		// A streak of 7 is expected to scale the enemy's value by 1.6, truncated to long. A value
		// of 100 would add 160, for 10150.
		assertEquals(9990 + (long) (value * 1.6f), game.score);
		assertEquals(4, game.lives);
	}

	@Test
	public void shotsSpentOnAnEnemyGoBackToThePool() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		synchronized (host.game) {
			// Two tough enemies side by side: the later one in the game's order meets the shots
			// spent on the earlier one.
			for (float offset : new float[] { game.unitSize * 3, 0 }) {
				// Health 1e9 keeps both enemies alive whatever hits them, so every shot that
				// reaches one is spent without a kill.
				enemyAt(host, 0, game.player.posX + game.player.radius + offset, game.player.posY - game.unitSize * 6).health = 1e9f;
			}
		}
		holdFire(host);
		host.waitFor("shots spent on the enemies", () -> game.shotsFired > 5);
		host.touch(MotionEvent.ACTION_UP, game.shotButton.posX + 5, game.shotButton.posY + 5);
		// Once firing stops, the active list must empty: every spent shot has to leave it, not
		// just the ones that fly off.
		host.waitFor("every spent shot back in the pool", () -> game.activePlayerShots.isEmpty());
	}

	@Test
	public void aBombKillsEnemiesAroundAndClearsTheirShots() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		synchronized (host.game) {
			EnemyShip enemy = enemyAt(host, 0, game.player.posX + game.player.radius, game.player.posY - game.unitSize * 6);
			// fire returns true once the enemy's shot is launched, so one enemy shot is in play
			// before the bomb.
			assertTrue(game.fire(enemy, game.enemyWeapons[0]));
		}
		// The menu key drops a bomb. It should kill the enemy, clear its shot and leave the ship's
		// health at 100.
		host.key(KeyEvent.KEYCODE_MENU);

		host.waitFor("the bomb to kill", () -> game.killCount == 1);
		assertEquals(1, game.bombsUsed);
		host.waitFor("the enemy shot to be cleared", () -> game.activeEnemyShots.isEmpty());
		assertEquals(100, game.player.health, 0f);
	}

	@Test
	public void rammingCostsBothAndPickUpsPowerUp() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);
		float cx = game.player.posX + game.player.radius, cy = game.player.posY + game.player.radius;
		synchronized (host.game) {
			enemyAt(host, 0, cx, cy);
		}
		// Spawned on the ship's centre, the enemy rams it, and the ship loses 30 of its 100.
		host.waitFor("the ram", () -> game.player.health == 70);

		synchronized (host.game) {
			// Bonus type 2 is expected to switch the ship to the weapon at MODE_AIMED, and type 6
			// to add a life.
			game.spawnBonus(2, game.player.posX, game.player.posY);
		}
		host.waitFor("the pick-up", () -> game.player.weapon == game.shipWeapons[SpaceshipScreen.MODE_AIMED]);
		synchronized (host.game) {
			game.spawnBonus(6, game.player.posX, game.player.posY);
		}
		host.waitFor("the extra life", () -> game.lives == 4);
	}
}
