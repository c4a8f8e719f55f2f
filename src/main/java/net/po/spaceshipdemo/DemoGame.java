/*
 * Sets up the demo build of the game. It loads or creates the saved configuration, forces the ship
 * selection to 1, and registers eight scenes by index and name. Screens move between these scenes
 * by passing the name strings to requestScene, and they read the configuration through
 * getSaveData.
 */
package net.po.spaceshipdemo;

import net.po.enceladus.core.ResourceCache;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;
import net.po.spaceship.level.AltitudeTable;
import net.po.spaceship.level.DemoLevelTable;
import net.po.spaceship.screens.CreditsScreen2;
import net.po.spaceship.screens.FighterSelect;
import net.po.spaceship.screens.IntroScreen;
import net.po.spaceship.screens.ModeMenu;
import net.po.spaceship.screens.OptionsScreen;
import net.po.spaceship.screens.TutorialScreen;
import net.po.spaceshipdemo.screens.ArcadeScreen;
import net.po.spaceshipdemo.screens.MenuScreen;

/**
 * Configuration subclass intended for the demo version of the game.
 */
public class DemoGame extends GameController {
	/**
	 * Scene layout provider.
	 */
	private AltitudeTable layoutProvider = new DemoLevelTable();

	/**
	 * Name of the demo configuration file.
	 */
	private final String configName = "configdemo";
	/**
	 * Game configuration data.
	 */
	private SaveData config;

	public DemoGame() {
		paused = true;
	}

	/**
	 * Loads the configuration and registers all scenes.
	 */
	@Override
	public void initScenes() {
		// The count of 8 has to match the indices 0 to 7 passed to addScene below.
		this.setSceneCount(8);
		try {
			// Any exception during loading, including a missing file, falls back to a fresh
			// SaveData. selectedShip is forced to 1 on both paths, and MenuScreen reads that value
			// as the Normal setting.
			this.config = (SaveData) ResourceCache.loadObject(
					configName, "/data/data/net.po.spaceship/", SaveData.class);
			this.config.selectedShip = 1;
		} catch (Exception e) {
			e.printStackTrace();
			this.config = new SaveData();
			this.config.selectedShip = 1;
		}
		// If building a scene fails, the error is printed and not rethrown, so every scene after
		// the failing one stays unregistered.
		try {

			this.addScene(0, "opening",
					new IntroScreen(this, "menu"));
			this.addScene(1, "menu", new MenuScreen(this));
			this.addScene(2, "arcade", new ArcadeScreen(this));
			this.addScene(3, "options",
					new OptionsScreen( this, true));
			this.addScene(4, "credits",
					new CreditsScreen2( this));
			this.addScene(5, "tutorial", new TutorialScreen(
					 this));
			this.addScene(6, "playmenu",
					new ModeMenu( this, true));
			this.addScene(7, "selection",
					new FighterSelect( this));

			
		} catch (Throwable t) {
			t.printStackTrace();
			System.out.println(t);
		}

	}

	@Override
	public int[][] getArcadeFormation() {

		return layoutProvider.getLayers();
	}

	@Override
	public String getConfigName() {
		return this.configName;
	}

	@Override
	public SaveData getSaveData() {

		return config;

	}
}
