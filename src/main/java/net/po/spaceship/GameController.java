/*
 * Keeps the game's shared state for the engine: the constructor builds six level tables, and
 * getFormation and getArcadeFormation return their layer arrays. initScenes must run first,
 * because it loads the saved settings from disk, applies their sensor and sound choices, and
 * registers eleven scenes by index and name. Until then getSaveData returns null.
 */
package net.po.spaceship;

import com.android.vending.licensing.n;

import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.audio.SoundManager;
import net.po.spaceship.level.AltitudeTable;
import net.po.spaceship.level.LevelData;
import net.po.spaceship.level.LevelTable;
import net.po.spaceship.level.DemoLevelTable;
import net.po.spaceship.level.SkyLevel;
import net.po.spaceship.level.MoonLevel;
import net.po.spaceship.level.SeaLevelLayers;
import net.po.spaceship.screens.AchievementsScreen;
import net.po.spaceship.screens.ArcadeScreen;
import net.po.spaceship.screens.CreditsScreen;
import net.po.spaceship.screens.CreditsScreen2;
import net.po.spaceship.screens.FighterSelect;
import net.po.spaceship.screens.IntroScreen;
import net.po.spaceship.screens.MainMenuScreen;
import net.po.spaceship.screens.ModeMenu;
import net.po.spaceship.screens.OptionsScreen;
import net.po.spaceship.screens.RiverScreen;
import net.po.spaceship.screens.SpaceshipScreen;
import net.po.spaceship.screens.TutorialScreen;

public class GameController extends Game {

	/**
	 * Writes into static fields, so every CreditsScreen and CreditsScreen2 instance sees the new
	 * score; the theme goes only to CreditsScreen.
	 */
	public void submitScore(final long score, final int theme) {
		CreditsScreen.score = score;
		CreditsScreen2.score = score;
		CreditsScreen.themeIndex = theme;
	}

	/**
	 * The same name is used for loading in initScenes and returned by getConfigName, so anything
	 * saving under it matches what is loaded.
	 */
	private final String configName = "config";
	public boolean paused = false;

	/**
	 * getFormation only reads the first four tables, and getArcadeFormation reads the fifth.
	 */
	private AltitudeTable firstFormation;
	private AltitudeTable secondFormation;
	private AltitudeTable thirdFormation;
	private AltitudeTable fourthFormation;
	private AltitudeTable fifthFormation;
	private AltitudeTable sixthFormation;
	private SaveData saveData;

	public GameController() {
		firstFormation = new SeaLevelLayers();
		secondFormation = new SkyLevel();
		thirdFormation = new LevelData();
		fourthFormation = new MoonLevel();
		fifthFormation = new LevelTable();
		sixthFormation = new DemoLevelTable();
	}

	/**
	 * Returns the formation table for the given stage; stages above 2 use the
	 * fourth table.
	 */
	public int[][] getFormation(final int level) {
		// Every value other than 0, 1 or 2 falls through to the fourth table, including negative
		// stages; for example, -1 and 7 both return fourthFormation's layers.
		if (level == 0) {
			return firstFormation.getLayers();
		} else if (level == 1) {
			return secondFormation.getLayers();
		} else if (level == 2) {
			return thirdFormation.getLayers();
		} else {
			return fourthFormation.getLayers();
		}
	}

	public int[][] getArcadeFormation() {
		return fifthFormation.getLayers();
	}

	@Override
	public void initScenes() {
		// The count of 11 matches scene indices 0 through 10 registered below.
		setSceneCount(11);
		try {
			// Any load failure, such as a missing or unreadable file, leaves a fresh SaveData with
			// its field defaults, so saveData is never null after this block.
			saveData = (SaveData) ResourceCache.loadObject(this.configName,
					"/data/data/net.po.spaceship/", SaveData.class);
		} catch (final Exception e) {
			e.printStackTrace();
			saveData = new SaveData();
		}
		try {
			// A failure here is only printed, and GameEngine.licenseResult keeps whatever value it
			// already had.
			GameEngine.licenseResult = (n) ResourceCache.loadObject("config2",
					"/Android/data/net.po.spaceship/files/", n.class);
		} catch (final Exception e) {
			System.out.println(e);
		}
		// Sensors are on only for difficulty 2 or 4, so the default difficulty of 0 leaves them
		// off.
		setSensorsEnabled(this.saveData.difficulty == 2
				|| this.saveData.difficulty == 4);
		// Sound is enabled only when musicTrack is 1, which is its default; any other value mutes
		// it.
		SoundManager.getInstance().setEnabled(this.saveData.musicTrack == 1);
		// A Throwable from any scene constructor skips every later addScene call, while the scenes
		// already added stay registered.
		try {
			// The intro is given "menu", the same name that scene 1 is registered under.
			addScene(0, "opening", new IntroScreen(this, "menu"));
			addScene(1, "menu", new MainMenuScreen(this));
			addScene(2, "game", new SpaceshipScreen(this));
			addScene(3, "arcade", new ArcadeScreen(this));
			addScene(4, "options", new OptionsScreen(this, false));
			addScene(5, "credits", new CreditsScreen(this));
			addScene(6, "achievements", new AchievementsScreen(this));
			addScene(7, "tutorial", new TutorialScreen(this));
			addScene(8, "selection", new FighterSelect(this));
			addScene(9, "river", new RiverScreen(this));
			addScene(10, "playmenu", new ModeMenu(this, false));
		} catch (final Throwable t) {
			System.out.println(t);
		}
	}

	public String getConfigName() {
		return configName;
	}

	public SaveData getSaveData() {
		return saveData;
	}
}
