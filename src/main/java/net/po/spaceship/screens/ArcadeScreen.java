/*
 * Configures SpaceshipScreen for arcade play: free mode off from construction, achievement 0
 * unlocked on the first layout, and each stage's schedule taken from the game host.
 */
package net.po.spaceship.screens;

import net.po.enceladus.core.Game;

/**
 * The arcade game: the ship moves sideways only, every stage plays the arcade schedule of
 * GameController.getArcadeFormation(), and scores go to the arcade records and achievements 0 to 9.
 */
public class ArcadeScreen extends SpaceshipScreen {

	public ArcadeScreen(Game game) {
		super(game);
		freeMode = false;
	}

	/**
	 * Playing an arcade game unlocks its first achievement, as the free-mode layout does for free
	 * mode, so the tutorial is shown before the first arcade game only.
	 */
	@Override
	public void layout() {
		super.layout();
		if (!progress.achievementUnlocked[0]) {
			unlockAchievement(0);
			checkAchievements();
		}
	}

	@Override
	public void startStage(int level) {
		super.startStage(level);
		// Set after super.startStage, so it replaces whatever schedule the base call chose.
		waveSchedule = gameHost.getArcadeFormation();
	}
}
