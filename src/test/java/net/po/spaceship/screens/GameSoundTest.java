/*
 * Counts the effects played through the engine's SoundPool. This checks that game events make
 * sounds and that a save with sound off stays silent. played() returns a running total, so each
 * check compares against a count taken just before the event.
 */
package net.po.spaceship.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.enceladus.core.audio.SoundManager;
import net.po.spaceship.SaveData;

@RunWith(RobolectricTestRunner.class)
public class GameSoundTest {

	/** How many effects the engine's sound pool has played. */
	static int played() {
		try {
			// "pool" is read with get(null), so it is a static field. The shadow's private
			// playedSounds list holds one entry per play.
			Field poolField = SoundManager.class.getDeclaredField("pool");
			poolField.setAccessible(true);
			Object shadow = shadowOf((SoundPool) poolField.get(null));
			Field played = shadow.getClass().getDeclaredField("playedSounds");
			played.setAccessible(true);
			return ((List<?>) played.get(shadow)).size();
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test with its cause, rather than passing a
			// checked exception up.
			throw new AssertionError(e);
		}
	}

	@Test
	public void shotExplosionBonusAndLifeSoundsPlayWhileSoundIsOn() throws Exception {
		Host host = Games.start("Free Mode", 1);
		SpaceshipScreen game = Games.screen(host);

		int before = played();
		GameRulesTest.holdFire(host);
		host.waitFor("the shot sound", () -> game.shotsFired > 0 && played() > before);

		int beforeBonus = played();
		synchronized (host.game) {
			game.spawnBonus(4, game.player.posX, game.player.posY);
		}
		host.waitFor("the bonus sound", () -> played() > beforeBonus);
		synchronized (host.game) {
			// 9999 points plus this kill crosses 10000, so the kill should bring both an explosion
			// sound and an extra-life sound, hence at least 2 more plays.
			game.score = 9999;
			GameRulesTest.enemyAt(host, 0, game.player.posX + game.player.radius, game.player.posY - game.unitSize * 6);
		}
		int beforeKill = played();
		host.waitFor("the kill", () -> game.killCount == 1);
		host.waitFor("the explosion and life sounds", () -> played() >= beforeKill + 2 && game.lives == 4);
	}

	@Test
	public void soundSavedAsOffStaysOffOnTheNextStart() throws Exception {
		SaveData save = new SaveData();
		// The save holds sound off as musicTrack 0. The game still runs and fires more than 3
		// shots, with no effect played.
		save.musicTrack = 0;
		Host host = Games.start("Free Mode", save);
		SpaceshipScreen game = Games.screen(host);
		host.waitFor("shots", () -> game.shotsFired > 3);

		assertEquals(0, played());
		assertTrue(game.shotsFired > 3);
	}
}
