/*
 * Holds the settings and records that GameController loads from its "config" file, with field
 * defaults taking over when loading fails. GameController enables sound only when musicTrack is 1,
 * and enables sensors only when difficulty is 2 or 4.
 */
package net.po.spaceship;

import java.io.Serializable;

/**
 * Persistent game settings/score object.
 */
public class SaveData implements Serializable {

	/**
	 * Holds 20 entries, matching achievementUnlocked one to one; indices 0 to 9 are the arcade
	 * entries and 10 to 19 the free mode ones, and "\n" breaks each label across lines for
	 * display.
	 */
	public static String[] achievementNames = { "Play an Arcade Game",
			"Score More than 10000 \nPoints in Arcade",
			"Score More than 20000 \nPoints in Arcade",
			"Score More than 50000 \nPoints in Arcade",
			"Beat Level 10 in Arcade", "Beat Level 20 in Arcade",
			"Beat Level 30 in Arcade", "Beat Level 40 in Arcade",
			"Finish the Arcade \nGame", "Achieve All Arcade \nAchievements",
			"Play a Free Mode game", "Score More Than 10000 \nPoints in Free Mode",
			"Score More Than 20000 \nPoints in Free Mode",
			"Score More Than 50000 \nPoints in Free Mode",
			"Beat Level 1 in Free \nMode", "Beat Level 2 in Free \nMode",
			"Beat Level 3 in Free \nMode", "Beat Level 4 in Free \nMode",
			"Finish the Free \nMode Game", "Achieve All Free \nMode Achievements" };

	/** High score and total play time for arcade. */
	public long arcadeScore = 0;
	public long arcadeTime = 0;
	public long arcadeKills = 0;

	/** High score and total play time for free mode. */
	public long freeScore = 0;
	public long freeTime = 0;
	public long freeKills = 0;

	/**
	 * Index i records the achievement named by achievementNames[i], so both arrays must keep the
	 * same length and order.
	 */
	public boolean[] achievementUnlocked = new boolean[20];

	/** Currenly selected ship. */
	public int selectedShip = 0;

	/** Last listened to music index. */
	public int musicTrack = 1;

	/** Difficulty setting. */
	public int difficulty = 0;

	/** Number of lives before loss. */
	public int lives = 3;
}
