/*
 * Runs one play session of a vertical-scrolling shooter. onCreate builds the layers, the object
 * pools and the HUD; layout sizes everything to the surface; update then advances the game once
 * per call. The input callbacks (touch, pointer regions, keys and the tilt sensor) only set shared
 * fields such as moveX, moveY, fireHeld and bombRequested, and update consumes them each frame.
 * updateWaves turns the level's schedule into enemies taken from a fixed pool. update then
 * resolves bombs, rams, pickups and shots, and returns finished bullets and ships to their pools.
 * Scores and achievement flags go into the shared SaveData, which saveHighScore writes out.
 * restart must come after onCreate, because it uses the dialogs, labels and pooled objects created
 * there.
 */
package net.po.spaceship.screens;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.HashMap;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.sound.Sound;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.Camera;
import net.po.enceladus.scene.Quad;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.Light;
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.NumberLabelGroup;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.SceneGroup;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.scene.LabelGroup;
import net.po.enceladus.scene.TileMap;
import net.po.enceladus.scene.data.Model;
import net.po.enceladus.model.NodeList;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.OptionWidget;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.enceladus.widget.Listener;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;
import net.po.spaceship.entity.Bullet;
import net.po.spaceship.entity.Explosion;
import net.po.spaceship.entity.Enemy;
import net.po.spaceship.entity.CollisionListener;
import net.po.spaceship.launch.Rocket;
import net.po.spaceship.enemy.EnemyShip;
import net.po.spaceship.weapon.BazookaGuided;
import net.po.spaceship.weapon.BazookaHeavy;
import net.po.spaceship.weapon.RifleCarbine;
import net.po.spaceship.weapon.RifleSniper;
import net.po.spaceship.weapon.ShotgunHeavy;
import net.po.spaceship.weapon.ShotgunSlug;
import net.po.spaceship.weapon.SubMachineGunBurst;
import net.po.spaceship.weapon.SubMachineGunCompact;
import net.po.spaceship.weapon.Weapon;
import net.po.spaceship.weapon2.Bazooka;
import net.po.spaceship.weapon2.BigBazooka;
import net.po.spaceship.weapon2.ClusterBazooka;
import net.po.spaceship.weapon2.DoubleRifle;
import net.po.spaceship.weapon2.HeavyBazooka;
import net.po.spaceship.weapon2.HomingBazooka;
import net.po.spaceship.weapon2.Launcher;
import net.po.spaceship.weapon2.LongRifle;
import net.po.spaceship.weapon2.MiniBazooka;
import net.po.spaceship.weapon2.PiercingBazooka;
import net.po.spaceship.weapon2.PocketRifle;
import net.po.spaceship.weapon2.Rifle;
import net.po.spaceship.weapon2.RocketBazooka;
import net.po.spaceship.weapon2.ShortBazooka;
import net.po.spaceship.weapon2.Shotgun;
import net.po.spaceship.weapon2.SmallBazooka;
import net.po.spaceship.weapon2.SniperRifle;

/**
 * Acts as the game scene, as the listener for its own dialog buttons, and as the host whose fire
 * override turns a ship and its weapon into pooled bullets.
 */
public class SpaceshipScreen extends GameScene implements Listener,
		CollisionListener {
	/**
	 * Lowest y the player's bottom edge may reach. layout sets it to the top of the HUD panel
	 * (surface height minus a quarter of the width), and update clamps player.posY against it.
	 * Being static, it holds whatever the latest layout call wrote.
	 */
	public static float playfieldBottom;
	/**
	 * Set to the same height as playfieldBottom. fire returns no bullet for an enemy whose center
	 * lies below this line, so ships that have sunk into the HUD area stop shooting.
	 */
	public static float enemyKillLine;
	/**
	 * Each time the truncated wave progress is a multiple of four, update picks a new engine flame
	 * height between 70% and 100% of this.
	 */
	public static float engineFlameMaxHeight;
	/**
	 * One hundredth of the horizontal distance the player can travel. updateWaves multiplies
	 * schedule x values and x ranges by it, so a schedule x of 50 lands halfway across that
	 * distance.
	 */
	public static float scrollStepX;
	/**
	 * Vertical counterpart of scrollStepX, built from the surface height minus the player's
	 * height.
	 */
	public static float scrollStepY;
	/**
	 * layout sets this to one hundredth of the surface width.
	 */
	public static float pixelScaleX;
	/**
	 * layout sets this to one hundredth of three quarters of the surface height.
	 */
	public static float pixelScaleY;
	/**
	 * Indices into shipWeapons, also passed to each weapon's constructor. In this class, resets
	 * and pickups choose NORMAL, AIMED and BURST for ship variant 0, and ALT, POWER and SPREAD for
	 * variant 1.
	 */
	protected static int MODE_STRAIGHT = 0, MODE_TURN = 1, MODE_BURST = 2,
			MODE_AIMED = 3, MODE_NORMAL = 4, MODE_ALT = 5, MODE_SPREAD = 6,
			MODE_POWER = 7;
	/**
	 * Must be 0 or 1. It selects the row of shipSprites, the start weapon, the weapons given by
	 * pickups, the player speed and the alternate bonus art, and it is passed on to bomb launches
	 * and submitScore.
	 */
	public static int shipVariant = 1;

	/**
	 * The hud* fields copy the joystick pad's bounds after layout places it. onPointerDown reads
	 * the center and half sizes, and updateControlLayout reads the edges.
	 */
	public float hudLeft;
	public float hudTop;
	public float hudWidth;
	public float hudHeight;
	public float hudRight;
	public float hudBottom;
	public float hudCenterX;
	public float hudCenterY;
	/**
	 * Only 10% of the pad width, used as a dead band around the center. On a 200 px pad at x 0 the
	 * center is 100, so a press past 120 moves right, one before 80 moves left, and one in between
	 * stops.
	 */
	public float hudHalfWidth;
	public float hudHalfHeight;
	/**
	 * Opened in onCreate, and shown again by update while the stored roll calibration is above
	 * 360. Its OK button stores the current device angles as the new zero.
	 */
	protected OptionWidget calibrationDialog;
	protected Button calibrationOkButton;
	/**
	 * onCreate loads the shot sprites and hands them out as weapon shot textures; shotSprite6 is
	 * also given to each bomb launch.
	 */
	protected ImageSprite shotSprite1;
	protected ImageSprite shotSprite2;
	protected ImageSprite shotSprite3;
	protected ImageSprite shotSprite4;
	protected ImageSprite shotSprite5;
	protected ImageSprite shotSprite6;
	protected ImageSprite shotSprite7;
	protected ImageSprite shotSprite8;
	protected ImageSprite shotSprite9;
	protected ImageSprite shotSprite10;
	protected ImageSprite shotSprite11;
	protected ImageSprite explosionSprite;
	protected ImageSprite bombSprite;
	protected Sound shotSound;
	protected Sound bonusSound;
	protected Sound lifeSound;
	protected Sound explosionSound;
	/**
	 * Tilt angles within plus or minus this many degrees count as level. layout sets it to ten
	 * times sensorSensitivity, so a sensitivity of 0.1 gives a 1 degree dead zone.
	 */
	protected float sensorDeadZone;
	protected OptionWidget pauseDialog;
	protected OptionWidget continueDialog;
	protected Button recalibrateButton;
	protected Button resumeButton;
	protected Button quitButton;
	protected Button continueNoButton;
	protected Button continueYesButton;
	protected TextLabel comboText;
	protected NumberLabel bombCounter;
	protected NumberLabel livesCounter;
	/**
	 * Set when the ship leaves the top of a cleared stage: 20 points per kill plus 100 per combo.
	 */
	protected int levelBonus;
	protected ImageSprite controller2Sprite;
	protected ImageSprite controllerSprite;
	protected ImageSprite controller4Sprite;
	protected ImageSprite controller3Sprite;
	/**
	 * The background textures, loaded once in onCreate and swapped into the ground scroller and
	 * planet image by startStage and updateWaves.
	 */
	ImageSprite waterBackground;
	ImageSprite skyBackground;
	ImageSprite sandBackground;
	ImageSprite earthBackground;
	ImageSprite marsBackground;
	/**
	 * Four percent of the surface width. It is the base length for shot sizes, enemy sizes and
	 * formation spacing.
	 */
	protected float unitSize;
	protected TextLabel achievementLabel;
	protected TextLabel scoreLabel;
	protected NumberLabel scoreCounter;
	protected NumberLabel hiScoreCounter;
	protected TextLabel hiScoreTitle;
	protected TextLabel levelLabel;
	protected TextLabel statusLabel;
	/**
	 * Per-frame ground scroll offsets used only on stage 1, scaled from the surface height by
	 * layout.
	 */
	protected float scrollSpeedSlow;
	protected float scrollSpeedFast;
	protected float bgScrollSpeed;
	/**
	 * After game over it grows by 2 each frame. The black overlay fades in between 150 and 300,
	 * and past 300 the opening scene is requested.
	 */
	protected int fadeTimer;
	/**
	 * Rows of at least six ints: trigger progress, x and y on a 0–100 scale, enemy type, enemy
	 * weapon index and score value. updateWaves stops at the first row not yet due, so the rows
	 * must be in ascending trigger order.
	 */
	protected int[][] waveSchedule;
	protected long score;
	protected long hiScore;
	protected float bombSize;
	/**
	 * Last touch position in direct-touch control. The y value is moved up by 15% of the surface
	 * height, so the ship is steered toward a point above the finger.
	 */
	protected float touchX;
	protected float touchY;
	protected float lifeBarWidth;
	/**
	 * Surface center. Placement puts the player's horizontal center at shipStartX and its bottom
	 * edge at shipStartY.
	 */
	protected float shipStartX;
	protected float shipStartY;
	protected String comboMessage;
	/**
	 * Three stages: playLayer holds the 2D game sprites, hudLayer the overlays and dialogs, and
	 * worldLayer the 3D camera and light. onCreate adds them as components 1, 2 and 0.
	 */
	protected Stage playLayer;
	protected Stage hudLayer;
	protected Stage worldLayer;
	protected Camera camera;
	/**
	 * Picks free or arcade play. It decides which achievement block is used, whether vertical
	 * movement is allowed while a stage runs, and which SaveData record fields saveHighScore uses.
	 */
	boolean freeMode = true;
	/**
	 * Frames since the player started dying. At 150, update spends a life, shows the continue
	 * prompt, or ends the game.
	 */
	protected long deathTimer = 0L;
	/**
	 * Frames of post-respawn invulnerability. The ship blinks until the count passes 150.
	 */
	protected long invulnerableTimer = 0L;
	/**
	 * Counts update frames since the last bonus roll that produced a drop. spawnEnemy rolls for a
	 * drop only once it exceeds 50.
	 */
	protected int framesSinceDrop = 0;
	protected int lastSpriteIndex = -1;
	protected int lastPatternIndex = -1;
	protected int lastSoundIndex = -1;
	protected int lastBonusIndex = -1;
	protected int lastEnemyIndex = -1;
	protected int lastWaveIndex = -1;
	/**
	 * onCreate stores cliffModel here under the key "track".
	 */
	HashMap<String, Object> namedObjects = new HashMap<>();
	protected Model cliffModel = new Model("cliff", "cliff", true);
	/**
	 * Six zero-filled four-int rectangles, matching the six regions declared through setRegions in
	 * onCreate. updateControlLayout passes them for direct-touch control.
	 */
	int[][] emptyRegions = { new int[4], new int[4], new int[4], new int[4],
			new int[4], new int[4] };
	/**
	 * The player ship. It has no renderer until layout sizes it and gives it the frames of the
	 * chosen variant.
	 */
	protected Enemy player = new Enemy(null, 0, 0);
	/**
	 * Pool capacities. The arrays below are sized from these in declaration order, so these fields
	 * must stay declared above them.
	 */
	protected int maxPlayerShots = 40;
	protected int maxEnemyShots = 40;
	protected int maxEnemies = 30;
	protected int maxBombs = 1;
	/**
	 * Fixed set of reusable ships. onCreate fills it and pushes each ship into enemyPool, and
	 * update walks the whole array, acting only on ships that are alive. Pickups are drawn from
	 * the same pool.
	 */
	protected EnemyShip[] enemies = new EnemyShip[maxEnemies];
	/**
	 * Set when a boss spawns and cleared by updateWaves once the boss is dying. While it is set,
	 * wave progress stops at bossHoldProgress.
	 */
	protected EnemyShip currentBoss = null;
	/**
	 * Same length as enemies, which lets resetGame clear explosions inside its enemy-length loop.
	 */
	protected Explosion[] explosions = new Explosion[maxEnemies];
	/**
	 * With maxBombs at 1 only one bomb can be in flight. While it is active, launchBomb finds no
	 * free slot and leaves bombCount unchanged.
	 */
	protected Rocket[] launchedBombs = new Rocket[maxBombs];
	protected Bullet[] enemyShots = new Bullet[maxEnemyShots];
	protected Bullet[] playerShots = new Bullet[maxPlayerShots];
	/**
	 * Icons 0–2 show lives and 3–5 show bombs. Each icon stands for one unit of a count from 1 to
	 * 3, and the matching NumberLabel takes over above 3.
	 */
	protected SceneObject2[] hudIcons = { new SceneObject2(null, 0, 0),
			new SceneObject2(null, 0, 0), new SceneObject2(null, 0, 0),
			new SceneObject2(null, 0, 0), new SceneObject2(null, 0, 0),
			new SceneObject2(null, 0, 0) };
	// x offset and angle offset of every shot, one table per formation
	protected float[][][] shotFormations = {
			{ { 0, 0 }, { 1, 0 }, { -1, 0 }, { 2, 0 }, { -2, 0 }, { 3, 0 },
					{ -3, 0 }, { 4, 0 }, { -4, 0 }, { 5, 0 }, { -5, 0 } },
			{ { 0, 0 }, { 0, .3f }, { 0, -.3f }, { 0, .6f }, { 0, -.6f },
					{ 0, 1.5f }, { 0, -1.5f }, { 0, 2f }, { 0, -2f },
					{ 0, 2.5f }, { 0, -2.5f } },
			{ { 0, 0 }, { 0, 5f }, { 0, -5f }, { 2, 6f }, { -2, -6f },
					{ 0, 3f }, { 0, -3f }, { 0, 4f }, { 0, -4f }, { 0, 5f },
					{ 0, -5f } },
			{ { 0, 0 }, { 0, 1f }, { 0, -1f }, { 2, 7f }, { -2, -7f },
					{ 0, 3f }, { 0, -3f }, { 0, 4f }, { 0, -4f }, { 0, 5f },
					{ 0, -5f } },
			{ { 0, 0 }, { 0, 3f }, { 0, -3f }, { 2, 7f }, { -2, -7f },
					{ 0, 3f }, { 0, -3f }, { 0, 4f }, { 0, -4f }, { 0, 5f },
					{ 0, -5f } } };
	/**
	 * Multiplier from tilt degrees to movement. layout maps the stored setting 3, 2, 1 or anything
	 * else to 0.05, 0.1, 0.15 or 0.2.
	 */
	protected float sensorSensitivity = 0;
	protected boolean paused = false;
	protected boolean gameOver = false;
	protected Quad topBar = new Quad(0, 0, 1, 1);
	protected SceneObject2 lifeBar = new SceneObject2(null, 0, 0);
	/**
	 * Full-screen quad that layout colors black. Its alpha is raised for the game-over fade and
	 * the level-end fade.
	 */
	protected Quad fadeOverlay = new Quad(0, 0, 1, 1);
	/**
	 * Each bullet and each pooled ship sits in a pool list while idle and in the matching active
	 * list while in play. Callers treat a null pop as an empty pool and simply skip the spawn.
	 */
	protected NodeList enemyShotPool = new NodeList();
	protected NodeList activeEnemyShots = new NodeList();
	protected NodeList enemyPool = new NodeList();
	protected NodeList playerShotPool = new NodeList();
	protected NodeList activePlayerShots = new NodeList();
	protected NodeList activeEnemies = new NodeList();
	protected SceneObject2 joystickPad = new SceneObject2(null, 0, 0);
	protected SceneObject2 bombButton = new SceneObject2(null, 0, 0);
	protected SceneObject2 shotButton = new SceneObject2(null, 0, 0);
	protected SceneObject2 engineFlame = new SceneObject2(null, 0, 0);
	/**
	 * Indexed by enemy type. onCreate fills slots 0–14, and spawnEnemy uses the schedule type
	 * directly as the index.
	 */
	protected ImageSprite[] enemySprites = new ImageSprite[20];
	protected ImageSprite[] unusedSprites = new ImageSprite[7];
	/**
	 * Slots 0–5 hold the art for bonus types 1–6. Slots 6–8 hold alternate art for types 1–3, used
	 * on ship variant 1.
	 */
	protected ImageSprite[] bonusSprites = new ImageSprite[9];
	/**
	 * Indexed by ship variant, then frame. Frame 3 is the one layout gives the player as its
	 * renderer and onCreate uses for the life icons.
	 */
	protected ImageSprite[][] shipSprites = new ImageSprite[2][7];
	public SceneObject2 hudPanel = new SceneObject2(null, 0, 0);
	public SceneObject2 planetImage = new SceneObject2(null, 0, 0);
	/**
	 * The scrolling ground. layout sets its tileSize to the surface width divided by its column
	 * count, and update wraps its posY by tileSize each frame.
	 */
	protected TileMap groundScroller = new TileMap(2, 8, 1, 0, 0);
	protected TileMap skyScroller = new TileMap(2, 8, 1, 0, 0);
	/**
	 * Shown at half alpha whenever at least one bomb is in stock.
	 */
	protected SceneObject2 bombWarning = new SceneObject2(null, 0, 0);
	protected TextLabel gameStartText = new TextLabel("GAME START!\nGO!", 0, 0);
	protected TextLabel levelCompleteText = new TextLabel(
			"LEVEL\nCOMPLETE!", 0, 0);
	protected TextLabel resultsTitles = new TextLabel("", 0, 0);
	protected TextLabel resultsText = new TextLabel("", 0, 0);
	protected TextLabel gameOverText = new TextLabel("GAME OVER", 0, 0);
	protected TextLabel warningText = new TextLabel("WARNING", 0, 0);
	/**
	 * Per-stage statistics, shown on the results screen and zeroed by startStage.
	 */
	protected int killCount = 0;
	protected int bombsUsed = 0;
	protected int comboCount = 0;
	protected int shotsFired = 0;
	/**
	 * Set true only at the end of onCreate. The key and touch handlers ignore input until then.
	 */
	protected boolean isPlaying = false;
	/**
	 * fireHeld makes update call player.fire every frame. When autoFire is on it is forced true,
	 * and onPointerUp will not clear it.
	 */
	protected boolean fireHeld = false;
	protected boolean autoFire = false;
	/**
	 * Cleared at the start of each update, so at most one explosion sound starts per frame however
	 * many ships blow up.
	 */
	protected boolean explosionSoundPlayed = false;
	/**
	 * Indexed by the schedule's weapon column; element i is built with id i. Indices 15 and 16
	 * also tint the ship that carries them.
	 */
	protected Weapon[] enemyWeapons = { new Rifle(0, this),
			new LongRifle(1, this), new DoubleRifle(2, this),
			new Shotgun(3, this), new PiercingBazooka(4, this),
			new SmallBazooka(5, this), new PocketRifle(6, this),
			new ShortBazooka(7, this), new RocketBazooka(8, this),
			new Launcher(9, this), new Bazooka(10, this),
			new ClusterBazooka(11, this), new SniperRifle(12, this),
			new HomingBazooka(13, this), new HeavyBazooka(14, this),
			new MiniBazooka(15, this), new BigBazooka(16, this) };
	protected boolean touchActive = false;
	protected boolean bombRequested = false;
	protected float moveX = 0;
	protected float moveY = 0;
	/**
	 * Wave progress added per frame on every stage except stage 1, which advances by 0.92.
	 */
	protected float waveSpeed = .84f;
	/**
	 * Kills in the current chain. A chain survives as long as each kill comes within comboWindow
	 * frames of the previous one.
	 */
	protected int comboStreak = 0;
	protected int comboTextTimer = 0;
	protected int comboWindow = 25;
	protected int framesSinceKill = 0;
	protected int framesSinceStart = 0;
	/**
	 * Indexed by streak minus 5 after the streak is capped at 20. A 7-kill chain shows index 2 ("7
	 * Kills"), and 20 or more shows index 15.
	 */
	protected String[] comboMessages = { "5 Kills\nCOMBO!", "6 Kills\nCOMBO!",
			"7 Kills\nCOMBO!", "8 Kills\nCOMBO!", "9 Kills\nCOMBO!",
			"10 Kills\nCOMBO!", "11 Kills\nCOMBO!", "12 Kills\nCOMBO!",
			"13 Kills\nCOMBO!", "14 Kills\nCOMBO!", "15 Kills\nCOMBO!",
			"16 Kills\nCOMBO!", "17 Kills\nCOMBO!", "18 Kills\nCOMBO!",
			"19 Kills\nCOMBO!", "MEGA\nCOMBO!" };
	protected float waveProgress = 0;
	/**
	 * Progress value up to which waves keep advancing while a boss lives. spawnEnemy sets it to
	 * the progress at spawn plus 1000.
	 */
	protected float bossHoldProgress = 0;
	/**
	 * The start banner shows while wave progress is between this value and 80 above it.
	 */
	protected float waveStartThreshold = 0;
	protected int waveIndex = 0;
	/**
	 * Current stage, 0 to 2. Finishing stage 2 leads to the credits scene.
	 */
	protected int stage = 0;
	protected GameController gameHost;
	protected boolean stageCleared = false;
	protected boolean levelEnded = false;
	/**
	 * Set by a key press or a touch lift once the results are shown. Only after that does endTimer
	 * start counting.
	 */
	protected boolean levelEndAcked = false;
	protected int endTimer = 0;
	protected int lives = 3;
	protected int bombCount = 1;
	/**
	 * Continues remaining once lives run out. Each accepted continue costs one and restores 3
	 * lives.
	 */
	protected int continuesLeft = 2;
	protected float bombRange = 1;
	protected String bombHint = "Press any key to\nlaunch a bomb";
	protected String noBombHint = "No bomb \navailable";
	protected SaveData progress;
	/**
	 * achievementUnlocked holds indices unlocked but not yet shown in the banner, and
	 * achievementPending tells update to start a banner. The flags below drive the banner's
	 * slide-in, hold and slide-out.
	 */
	protected boolean achievementPending = false;
	protected boolean[] achievementUnlocked = new boolean[20];
	protected boolean achievementShowing = false;
	protected boolean achievementSlideIn = false;
	protected boolean achievementSlideOut = false;
	protected int achievementHoldTimer = 0;
	float sensorRoll = 0, sensorPitch = 0, sensorYaw = 0;
	/**
	 * The 16-element matrices receive the 4x4 form that SensorManager accepts. The accelerometer
	 * and magnetometer copies stay null until their first reading, and onSensor waits for both.
	 */
	float[] rotationMatrix = new float[16], inclinationMatrix = new float[16],
			remappedMatrix = new float[16], orientationAngles = new float[4],
			magnetometerValues = null, accelerometerValues = null;
	/**
	 * Built in the constructor and indexed by the MODE constants.
	 */
	protected Weapon[] shipWeapons;

	/**
	 * Stores the game as a GameController, so any other Game type fails the cast here. It then
	 * builds the ship weapons and gives every ship and enemy weapon the same SaveData.
	 */
	public SpaceshipScreen(Game game) {
		super(game);
		gameHost = (GameController) game;
		progress = ((GameController) game).getSaveData();
		shipWeapons = new Weapon[] { new BazookaHeavy(MODE_STRAIGHT, this),
				new BazookaGuided(MODE_TURN, this),
				new RifleCarbine(MODE_BURST, this),
				new ShotgunSlug(MODE_AIMED, this),
				new SubMachineGunBurst(MODE_NORMAL, this),
				new SubMachineGunCompact(MODE_ALT, this),
				new RifleSniper(MODE_SPREAD, this),
				new ShotgunHeavy(MODE_POWER, this) };
		for (Weapon weapon : shipWeapons)
			weapon.saveData = progress;
		for (Weapon weapon : enemyWeapons)
			weapon.saveData = progress;
	}

	/**
	 * Life icons cover counts 1 to 3 and the number label covers counts above 3. With 2 lives,
	 * icons 0 and 1 show and the label hides; with 5 lives the label shows 5, icons 0 and 1 hide,
	 * and icon 2 stays visible.
	 */
	private void updateLivesDisplay() {
		if (lives > 3)
			livesCounter.value = lives;
		livesCounter.visible = (lives > 3);
		hudIcons[0].visible = (lives > 0 && lives < 4);
		hudIcons[1].visible = (lives > 1 && lives < 4);
		hudIcons[2].visible = (lives > 2);
	}

	/**
	 * Starts the ship's death, resets every weapon upgrade, and gives back the variant's starting
	 * weapon, so upgrades are lost on death. The explosion it spawns uses the larger player scale.
	 */
	private void killPlayer() {
		player.die();
		resetShipWeapons();
		player.weapon = null;
		if (shipVariant == 0)
			player.setWeapon(shipWeapons[MODE_NORMAL], this);
		else
			player.setWeapon(shipWeapons[MODE_ALT], this);
		this.spawnExplosion(player);
	}

	/**
	 * Points are multiplied by a streak bonus once the streak passes 2. With a streak of 4 the
	 * factor is 1.2, so 150 points add 180, and the compound assignment truncates the result back
	 * to a long. An extra life comes when score plus the unscaled points crosses a multiple of
	 * 10000: 9900 plus 200 gives 9900 > 100, so a life is added. Thresholds of 10000, 20000 and
	 * 50000 unlock achievements 1–3 in arcade play or 11–13 in free play; only the arcade ones run
	 * checkAchievements.
	 */
	private void addScore(long points) {
		float scoreFactor = (comboStreak > 2 ? 1 + ((comboStreak - 2) / 10f)
				: 1);
		if (score % 10000 > (score + points) % 10000) {
			lives++;
			lifeSound.play();
			updateLivesDisplay();
		}
		score += scoreFactor * points;
		scoreCounter.value = score;

		if (score > hiScore) {
			hiScore = score;
			hiScoreCounter.value = hiScore;
		}
		if (!freeMode) {
			if (!progress.achievementUnlocked[1] && score > 10000) {
				unlockAchievement(1);
				checkAchievements();
			}
			if (!progress.achievementUnlocked[2] && score > 20000) {
				unlockAchievement(2);
				checkAchievements();
			}
			if (!progress.achievementUnlocked[3] && score > 50000) {
				unlockAchievement(3);
				checkAchievements();
			}
		} else {
			if (!progress.achievementUnlocked[11] && score > 10000)
				unlockAchievement(11);
			if (!progress.achievementUnlocked[12] && score > 20000)
				unlockAchievement(12);
			if (!progress.achievementUnlocked[13] && score > 50000)
				unlockAchievement(13);
		}
	}

	/**
	 * Uses the first inactive rocket slot. It spends one bomb, updates the bomb icons and label
	 * the same way the life display works, and launches from the ship's center.
	 */
	private void launchBomb(Enemy fromShip, float sizeX, float sizeY) {
		for (int index = 0; index < launchedBombs.length; index++) {
			if (!launchedBombs[index].active) {
				bombCount--;
				if (bombCount > 3) {
					bombCounter.value = bombCount;
				}
				bombCounter.visible = (bombCount > 3);
				hudIcons[3].visible = bombCount > 0 && bombCount < 4;
				hudIcons[4].visible = bombCount > 1 && bombCount < 4;
				hudIcons[5].visible = bombCount > 2;
				bombWarning.visible = bombCount > 0;
				launchedBombs[index].launch(shotSprite6, bombSprite,
						fromShip.posZ, fromShip.posX + fromShip.radius,
						fromShip.posY + fromShip.radius, fromShip, sizeX,
						sizeY, shipVariant);
				break;
			}
		}
	}

	/**
	 * Handles direct-touch control (setting 0). A press inside the bomb button's rectangle only
	 * requests a bomb, while any other press or a drag turns on steering toward touchX and touchY.
	 * updateWaves does the steering, and a lift stops it.
	 */
	private void handleTouchInput(MotionEvent touchEvent) {
		int action = touchEvent.getAction();
		float x = touchEvent.getX();
		float y = touchEvent.getY();
		touchX = x;
		touchY = y - EngineSettings.surfaceHeight * 0.15f;
		if (action == MotionEvent.ACTION_DOWN) {
			int startX = (int) bombButton.posX;
			int stopX = (int) (bombButton.posX + bombButton.width);
			int startY = (int) bombButton.posY;
			int stopY = (int) (bombButton.posY + bombButton.height);
			if (x > startX && x < stopX && y > startY && y < stopY) {
				bombRequested = true;
			} else
				touchActive = true;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			touchActive = true;
		}
		if (action == MotionEvent.ACTION_UP) {
			touchActive = false;
			if (levelEnded) {
				levelEndAcked = true;
			}
		}
	}

	/**
	 * Handles the region-based settings by passing the event to onPointerEvent. It also stops
	 * touch steering on lift and, once the stage has ended, treats the lift as the
	 * acknowledgement. Touches are ignored after game over.
	 */
	private void handlePadTouch(MotionEvent touchEvent) {
		int action = touchEvent.getAction();
		if (!gameOver) {
			onPointerEvent(touchEvent);
			if (action == MotionEvent.ACTION_UP) {
				touchActive = false;
				if (levelEnded) {
					levelEndAcked = true;
				}
			}
		}
	}

	/**
	 * Unlocks the mode's completion achievement once all nine of its block are set: indices 10–18
	 * lead to 19 in free play, and 0–8 lead to 9 in arcade play. The tally starts at zero on every
	 * call and is skipped when the target is already set.
	 */
	protected void checkAchievements() {
		int unlocked = 0;
		if (freeMode && !progress.achievementUnlocked[19]) {
			for (int i = 0; i < 9; i++) {
				if (progress.achievementUnlocked[i + 10])
					unlocked++;
			}
			if (unlocked >= 9)
				unlockAchievement(19);
		} else if (!freeMode && !progress.achievementUnlocked[9]) {
			for (int i = 0; i < 9; i++) {
				if (progress.achievementUnlocked[i])
					unlocked++;
			}
			if (unlocked >= 9)
				unlockAchievement(9);
		}
	}

	/**
	 * Calls applyDefaults on every ship weapon, the one that will be equipped included.
	 */
	protected void resetShipWeapons() {
		for (int i = 0; i < shipWeapons.length; i++) {
			shipWeapons[i].applyDefaults();
		}
	}

	/**
	 * Takes a pooled ship and returns null, spawning nothing, when the pool is empty. Once more
	 * than 50 frames have passed since the last drop, each spawn has a 20% chance to carry a
	 * bonus. A roll of 0–59 gives type 6 for 56–59 and (roll % 5) + 1 otherwise, so a roll of 37
	 * gives type 3. A boss ship passes 999999 where other ships pass 30, and it starts the boss
	 * hold.
	 */
	public EnemyShip spawnEnemy(int type, float posX, float posY, float width,
			float height, float health, float rangeX, float rangeY,
			int weaponIndex, int scoreValue, boolean boss) {
		EnemyShip enemy = (EnemyShip) enemyPool.pop();
		if (enemy != null) {
			int drop = framesSinceDrop > 50 ? (Math.random() > 0.8f ? 1 : 0)
					: 0;
			int bonus = 0;
			if (drop != 0) {
				int select = (int) (Math.random() * 60);
				bonus = select > 55 ? 6 : (select % 5) + 1;
				framesSinceDrop = 0;
			}
			enemy.spawn(type, 0, bonus, boss ? 999999 : 30, posX, posY, width,
					width, health, rangeX, rangeY, scoreValue,
					enemyWeapons[weaponIndex]);
			enemy.renderer = enemySprites[type];
			if (weaponIndex == 15)
				enemy.setTint(Color2.PALE_BLUE);
			else if (weaponIndex == 16)
				enemy.setTint(Color2.IVORY);
			else
				enemy.setTint(Color2.WHITE);
			if (boss) {
				currentBoss = enemy;
				bossHoldProgress = waveProgress + 1000;
			}
			activeEnemies.push(enemy);
		}
		return enemy;
	}

	/**
	 * Spawns a pickup as a pooled ship, sized at 10% of the surface width. It passes 100 where
	 * spawnEnemy passes 0, and update handles ships with moveMode 100 as pickups and ships with
	 * moveMode 0 as hostile. On variant 1, types 1–3 use the alternate art, so type 2 uses
	 * bonusSprites[7] rather than [1]. An empty pool drops the pickup silently.
	 */
	public void spawnBonus(int bonusType, float posX, float posY) {
		EnemyShip bonus = (EnemyShip) enemyPool.pop();
		if (bonus != null) {
			bonus.spawn(bonusType, 100, 0, 10f, posX, posY,
					EngineSettings.surfaceWidth * .1f, EngineSettings.surfaceWidth * .1f, 0, 0,
					1, 0, enemyWeapons[0]);
			if (shipVariant == 1
					&& (bonusType == 1 || bonusType == 2 || bonusType == 3))
				bonus.renderer = bonusSprites[bonusType + 6 - 1];
			else
				bonus.renderer = bonusSprites[bonusType - 1];

			activeEnemies.push(bonus);
		}
	}

	/**
	 * Changes in sensor accuracy are ignored.
	 */
	@Override
	public void onSensorAccuracy(Sensor sensor, int accuracy) {
	}

	/**
	 * Steers by tilt, only under control settings 2 and 4. The latest accelerometer and magnetic
	 * readings are combined into a rotation matrix, remapped for an upright device, and turned
	 * into orientation angles; 57.295776 converts radians to degrees. Roll minus its calibration
	 * is clamped to ±89 degrees, zeroed inside the dead zone, scaled by sensitivity, raised by 60%
	 * and clamped to ±1. With sensitivity 0.1, a 5 degree tilt gives 0.5 and then 0.8. Pitch goes
	 * through the same steps with its sign flipped, in free play only. A calibration roll of 360
	 * or more skips all steering.
	 */
	@Override
	public void onSensor(SensorEvent event) {
		if (progress.difficulty == 2 || progress.difficulty == 4) {

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (accelerometerValues == null)
					accelerometerValues = new float[event.values.length];
				System.arraycopy(event.values, 0, accelerometerValues, 0,
						accelerometerValues.length);
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				if (magnetometerValues == null)
					magnetometerValues = new float[event.values.length];
				System.arraycopy(event.values, 0, magnetometerValues, 0,
						magnetometerValues.length);
			}
			if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor
					.getType() == Sensor.TYPE_MAGNETIC_FIELD)
					&& accelerometerValues != null && magnetometerValues != null) {

				SensorManager.getRotationMatrix(rotationMatrix,
						inclinationMatrix, accelerometerValues,
						magnetometerValues);
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_X, SensorManager.AXIS_Z,
						remappedMatrix);
				SensorManager.getOrientation(remappedMatrix, orientationAngles);
				if (EngineSettings.calibrationRoll < 360) {

					float tilt = orientationAngles[2] * 57.295776f
							- EngineSettings.calibrationRoll;
					if (tilt < -89)
						tilt = -89;
					if (tilt > 89)
						tilt = 89;
					if (tilt < sensorDeadZone && tilt > -sensorDeadZone)
						tilt = 0;

					moveX = (sensorSensitivity) * tilt;
					sensorRoll = tilt;
					moveX = (float) (moveX + moveX * .6);
					if (moveX > 1)
						moveX = 1;
					if (moveX < -1)
						moveX = -1;
				}
				if (freeMode && EngineSettings.calibrationRoll < 360) {

					float pitch = -(orientationAngles[1] * 57.295776f - EngineSettings.calibrationPitch);

					if (pitch < -89)
						pitch = -89;
					if (pitch > 89)
						pitch = 89;
					if (pitch < sensorDeadZone && pitch > -sensorDeadZone)
						pitch = 0;
					moveY = (sensorSensitivity) * pitch;
					sensorPitch = pitch;
					moveY = (float) (moveY + moveY * .6);
					if (moveY > 1)
						moveY = 1;
					if (moveY < -1)
						moveY = -1;
				}

			}
		}

	}

	/**
	 * The D-pad gives full deflection on one axis, and Back pauses with the pause dialog. Any key
	 * other than the D-pad and volume keys requests a bomb. Once the stage has ended, any key
	 * except Menu also acknowledges the results.
	 */
	@Override
	public void onKey(KeyEvent event) {
		if (isPlaying) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				moveX = -1;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				moveX = 1;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				moveY = -1;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				moveY = 1;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				paused = true;
				pauseDialog.show();
			} else if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT
					&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
					&& keyCode != KeyEvent.KEYCODE_DPAD_UP
					&& keyCode != KeyEvent.KEYCODE_DPAD_DOWN
					&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
					&& keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
				bombRequested = true;
			}
			if (levelEnded && keyCode != KeyEvent.KEYCODE_MENU) {
				levelEndAcked = true;
			}
		}

	}

	/**
	 * Once the stage has ended, a lift acknowledges the results. Settings 1–4 go through the pad
	 * handler and setting 0 through direct touch. All touches are ignored before onCreate finishes
	 * and after game over.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (isPlaying && !gameOver) {

			if (event.getAction() == MotionEvent.ACTION_UP && levelEnded)
				levelEndAcked = true;
			if (progress.difficulty == 1 || progress.difficulty == 2
					|| progress.difficulty == 3 || progress.difficulty == 4) {
				handlePadTouch(event);
			} else if (progress.difficulty == 0) {
				handleTouchInput(event);
			}
		}
	}

	/**
	 * Dispatches on which dialog button was pressed. Quit saves the record before leaving for the
	 * menu. OK on the calibration dialog stores the current roll, pitch and azimuth in degrees as
	 * the new zero; onSensor subtracts the roll and pitch calibrations.
	 */
	@Override
	public void onActivate(Widget widget) {
		if (widget == resumeButton) {
			pauseDialog.close();
			paused = false;
		}
		if (widget == quitButton) {
			paused = true;
			saveHighScore();
			gameHost.requestScene("menu");
		}
		if (widget == recalibrateButton) {
			pauseDialog.close();
			calibrationDialog.visible = true;
			paused = true;
		}
		if (widget == continueNoButton) {
			continueDialog.close();
			showGameOver();
		}
		if (widget == calibrationOkButton) {
			EngineSettings.calibrationRoll = orientationAngles[2] * 57.295776f;
			EngineSettings.calibrationPitch = orientationAngles[1] * 57.295776f;
			EngineSettings.calibrationAzimuth = orientationAngles[0] * 57.295776f;
			calibrationDialog.close();
			paused = false;
		}
		if (widget == continueYesButton) {
			continueDialog.close();
			continueGame();
		}

	}

	@Override
	public void onKey(Widget widget, KeyEvent key) {
	}

	@Override
	public void onMotion(Widget widget, MotionEvent touch) {
	}

	/**
	 * Uses the first idle explosion, with a random rotation of 0–359 degrees. The player gets
	 * scale 3 and other ships 1.59. When every slot is busy no explosion appears, and the sound
	 * plays only for the first explosion of the frame.
	 */
	public void spawnExplosion(Enemy fromShip) {
		for (int index = 0; index < explosions.length; index++) {
			if (!explosions[index].active) {
				explosions[index].start((int) (Math.random() * 360),
						fromShip.posX + fromShip.radius, fromShip.posY
								+ fromShip.radius, fromShip, 2.6f,
						(fromShip == player ? 3f : 1.59f));
				if (!explosionSoundPlayed)
					explosionSound.play();
				explosionSoundPlayed = true;
				break;
			}
		}
	}

	/**
	 * Builds a burst from the weapon's fields: burstCount shots, spacing of splashRadius times
	 * unitSize, magazineSize as the angle multiplier, and fireMode as the formation index. Shot j
	 * takes row j of that formation, so formation 1, shot 1 gets no x offset and 0.3 ×
	 * magazineSize added to the ship's facing. The tables have 5 formations of 11 rows, which
	 * bounds fireMode and burstCount. The result is true only when the final shot of the burst
	 * found a bullet; if the pool runs out earlier, the shots already fired stay in play.
	 */
	@Override
	public boolean fire(Enemy ship, Weapon weapon) {
		int shotCount = weapon.burstCount;
		float spacing = weapon.splashRadius * unitSize;
		int angleSpread = weapon.magazineSize;
		int formation = weapon.fireMode;
		if (ship == player) {
			for (int j = 0; j < shotCount; j++) {
				Bullet bullet = (Bullet) playerShotPool.pop();
				if (bullet != null) {
					float offsetX = shotFormations[formation][j][0] * spacing;
					float angleOffset = shotFormations[formation][j][1]
							* angleSpread;
					shotsFired++;
					bullet.fire(angleOffset + ship.facing, offsetX
							+ (ship.posX + ship.radius), ship.posY,
							weapon.shotWidth, weapon.shotHeight, ship);
					activePlayerShots.push(bullet);
					// Player bullets leave from the ship's top edge, and the shot sound plays once
					// per full burst.
					if (j == shotCount - 1) {
						shotSound.play();
						return true;
					}
				}
			}
		} else {
			for (int j = 0; j < shotCount; j++) {
				Bullet bullet = (Bullet) enemyShotPool.pop();
				if (bullet != null) {
					float offsetX = shotFormations[formation][j][0] * spacing;
					float angleOffset = shotFormations[formation][j][1]
							* angleSpread;

					// An enemy whose center is below the kill line gets nothing: the popped bullet
					// goes back to the pool and the burst ends.
					if (ship.posY + ship.radius > enemyKillLine) {
						enemyShotPool.push(bullet);
						return false;
					}
					bullet.fire(angleOffset + ship.facing, offsetX
							+ (ship.posX + ship.radius), ship.posY
							+ ship.radius, weapon.shotWidth,
							weapon.shotHeight, ship);
					activeEnemyShots.push(bullet);
					if (j == shotCount - 1) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public void draw() {
	}

	/**
	 * Pointer 0 is the pad region under settings 1 and 3: letting go stops the ship and clears the
	 * pad's highlight. Pointer 4 is the fire button, and while autoFire is on, letting go of it
	 * leaves firing on.
	 */
	@Override
	public void onPointerUp(int pointer) {
		if ((progress.difficulty == 1 || progress.difficulty == 3)
				&& pointer == 0) {
			joystickPad.setColor(Color2.WHITE);
			hudPanel.setColor(Color2.WHITE);
			moveX = 0;
			moveY = 0;
		}

		if (pointer == 4 && !autoFire) {
			fireHeld = false;
		}

	}

	/**
	 * Under pad settings 1 and 3 the press maps to one of eight directions, or to no movement
	 * inside the central dead band. Under setting 0, pointers 0–3 each set one axis to full
	 * deflection. Pointer 4 holds fire and pointer 5 requests a bomb under every setting.
	 */
	@Override
	public void onPointerDown(int pointer, int posX, int posY) {

		if ((progress.difficulty == 1 || progress.difficulty == 3)
				&& pointer == 0) {
			if (posX > hudCenterX + hudHalfWidth)
				moveX = 1;
			else if (posX < hudCenterX - hudHalfWidth)
				moveX = -1;
			else
				moveX = 0;
			if (posY > hudCenterY + hudHalfHeight)
				moveY = 1;
			else if (posY < hudCenterY - hudHalfHeight)
				moveY = -1;
			else
				moveY = 0;
			joystickPad.setColor(Color2.CYAN);
			hudPanel.setColor(Color2.CYAN);
		}
		if (progress.difficulty == 0) {
			if (pointer == 0)
				moveX = -1;
			if (pointer == 1)
				moveX = 1;
			if (pointer == 2)
				moveY = -1;
			if (pointer == 3)
				moveY = 1;
		}
		if (pointer == 4) {
			fireHeld = true;
		}
		if (pointer == 5) {
			bombRequested = true;
		}

	}

	/**
	 * Releasing either horizontal D-pad key zeroes the whole x axis, even if the opposite key is
	 * still held.
	 */
	@Override
	public void onKeyUp(KeyEvent event) {
		if (isPlaying) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				moveX = 0;
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				moveX = 0;
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
				moveY = 0;
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				moveY = 0;
		}
	}

	@Override
	public void onDeactivate(Widget widget) {
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Loads the level's wave schedule from the host and restarts wave progress, so the start
	 * banner appears once progress reaches 20. It zeroes the stage statistics and places the ship
	 * at its start point. Levels 0 and 2 give the ships a drop shadow offset 4% of the surface
	 * width right and up. Each level picks its ground tile, and level 1 also shows a planet image.
	 * Ship speed here is viewWidth / 77 or / 68, a different value from the one resetPlayer sets.
	 */
	public void startStage(int level) {
		waveSchedule = gameHost.getFormation(level);
		waveStartThreshold = 20;
		waveProgress = 0;
		waveIndex = 0;
		comboStreak = 0;
		player.posX = shipStartX - player.radius;
		player.posY = shipStartY - player.height;

		if (shipVariant == 0)
			player.setSpeed(EngineSettings.viewWidth / 77f);
		else
			player.setSpeed(EngineSettings.viewWidth / 68f);
		moveX = 0;
		moveY = 0;
		killCount = 0;
		bombsUsed = 0;
		comboCount = 0;
		shotsFired = 0;
		levelBonus = 0;

		levelCompleteText.visible = false;
		resultsTitles.visible = false;
		resultsText.visible = false;
		stageCleared = false;
		levelEnded = false;
		levelEndAcked = false;
		endTimer = 0;
		planetImage.visible = false;
		for (int i = 0; i < enemies.length; i++) {
			if (level != 0 && level != 2) {
				enemies[i].shadowed = false;
			} else {
				enemies[i].shadowed = true;
				enemies[i].offsetX = (int) (EngineSettings.surfaceWidth * .04f);
				enemies[i].offsetY = -(int) (EngineSettings.surfaceWidth * .04f);
			}
		}

		if (level != 0 && level != 2) {
			player.shadowed = false;
		} else {
			player.shadowed = true;
			player.offsetX = (int) (EngineSettings.surfaceWidth * .04f);
			player.offsetY = -(int) (EngineSettings.surfaceWidth * .04f);
		}
		if (level == 0) {
			groundScroller.setTile(0, waterBackground);
		}
		if (level == 1) {
			groundScroller.setTile(0, skyBackground);
			planetImage.visible = true;
			planetImage.renderer = earthBackground;
			planetImage.posX = -EngineSettings.surfaceWidth * 0.25f;
			planetImage.width = EngineSettings.surfaceWidth * 1.5f;
			planetImage.height = EngineSettings.surfaceWidth * 1.5f;
			planetImage.posY = EngineSettings.surfaceHeight * 0.25f;
		}
		if (level == 2) {
			groundScroller.setTile(0, sandBackground);
			planetImage.visible = false;
		}
		if (level == 3) {
			groundScroller.setTile(0, sandBackground);
		}
	}

	/**
	 * Sets the flag both in the saved progress and in the local queue. update then shows a banner
	 * for it in its next frame.
	 */
	protected void unlockAchievement(int index) {
		achievementUnlocked[index] = true;
		achievementPending = true;
		progress.achievementUnlocked[index] = true;
	}

	/**
	 * Creates the stages, loads every texture and sound, and builds the dialogs, labels and pools,
	 * then lets input through by setting isPlaying. A missing asset is rethrown as an
	 * EngineRuntimeException, so the scene fails at once rather than running with null sprites.
	 * Sizes and positions are left to layout.
	 */
	@Override
	protected void onCreate() {
		playLayer = new Stage(0, Stage.MODE_2D);
		hudLayer = new Stage(1, Stage.MODE_2D);
		worldLayer = new Stage(2, Stage.MODE_3D);
		setRegions(6, emptyRegions);
		Light light;
		try {
			shipSprites[0][3] = ResourceCache.loadTextureDefault("spaceship1.png");
			shipSprites[0][4] = ResourceCache.loadTextureDefault("spaceshipr1.png");
			shipSprites[0][5] = ResourceCache.loadTextureDefault("spaceshipr2.png");
			shipSprites[0][6] = ResourceCache.loadTextureDefault("spaceshipr3.png");

			shipSprites[0][0] = ResourceCache.loadTextureDefault("spaceshipl3.png");
			shipSprites[0][1] = ResourceCache.loadTextureDefault("spaceshipl2.png");
			shipSprites[0][2] = ResourceCache.loadTextureDefault("spaceshipl1.png");

			shipSprites[1][3] = ResourceCache.loadTextureDefault("glacier1.png");
			shipSprites[1][4] = ResourceCache.loadTextureDefault("glacierr1.png");
			shipSprites[1][5] = ResourceCache.loadTextureDefault("glacierr2.png");
			shipSprites[1][6] = ResourceCache.loadTextureDefault("glacierr3.png");

			shipSprites[1][0] = ResourceCache.loadTextureDefault("glacierl3.png");
			shipSprites[1][1] = ResourceCache.loadTextureDefault("glacierl2.png");
			shipSprites[1][2] = ResourceCache.loadTextureDefault("glacierl1.png");
			enemySprites[0] = ResourceCache.loadTextureDefault("enemy1.png");
			enemySprites[1] = ResourceCache.loadTextureDefault("enemy2.png");
			enemySprites[2] = ResourceCache.loadTextureDefault("enemy3.png");
			enemySprites[3] = ResourceCache.loadTextureDefault("enemy4.png");
			enemySprites[4] = ResourceCache.loadTextureDefault("enemy5.png");
			enemySprites[5] = ResourceCache.loadTextureDefault("enemy6.png");
			enemySprites[6] = ResourceCache.loadTextureDefault("enemy2.png");
			enemySprites[7] = ResourceCache.loadTextureDefault("enemy2.png");
			enemySprites[8] = ResourceCache.loadTextureDefault("enemy2.png");
			enemySprites[9] = ResourceCache.loadTextureDefault("enemy2.png");
			enemySprites[10] = ResourceCache.loadTextureDefault("enemy51.png");
			enemySprites[11] = ResourceCache.loadTextureDefault("enemy52.png");
			enemySprites[12] = ResourceCache.loadTextureDefault("enemy53.png");
			enemySprites[13] = ResourceCache.loadTextureDefault("enemy51.png");
			enemySprites[14] = ResourceCache.loadTextureDefault("enemy51.png");

			bonusSprites[0] = ResourceCache.loadTextureDefault("bonus1.png");
			bonusSprites[1] = ResourceCache.loadTextureDefault("bonus2.png");
			bonusSprites[2] = ResourceCache.loadTextureDefault("bonus3.png");
			bonusSprites[3] = ResourceCache.loadTextureDefault("bonus4.png");
			bonusSprites[4] = ResourceCache.loadTextureDefault("bonus5.png");
			bonusSprites[5] = ResourceCache.loadTextureDefault("bonus6.png");
			bonusSprites[6] = ResourceCache.loadTextureDefault("bonus7.png");
			bonusSprites[7] = ResourceCache.loadTextureDefault("bonus8.png");
			bonusSprites[8] = ResourceCache.loadTextureDefault("bonus9.png");
			engineFlame.renderer = ResourceCache.loadTextureDefault("engine.png");
			engineFlame.additiveBlend = true;
			shotSound = ResourceCache.loadSound("shot.ogg");
			bonusSound = ResourceCache.loadSound("bonus.ogg");
			lifeSound = ResourceCache.loadSound("life.ogg");
			explosionSound = ResourceCache.loadSound("explosion.ogg");

			player.weapon = null;
			if (shipVariant == 0)
				player.setWeapon(shipWeapons[MODE_NORMAL], this);
			else
				player.setWeapon(shipWeapons[MODE_ALT], this);
			player.setWeaponHost(this);
			controllerSprite = ResourceCache.loadTextureDefault("controller.png");
			controller2Sprite = ResourceCache.loadTextureDefault("controller2.png");
			controller3Sprite = ResourceCache.loadTextureDefault("controller3.png");
			controller4Sprite = ResourceCache.loadTextureDefault("controller4.png");
			bombButton.renderer = ResourceCache.loadTextureDefault("bombbt.png");
			shotButton.renderer = ResourceCache.loadTextureDefault("shotbt.png");
			skyBackground = ResourceCache.loadTextureDefault("sky.jpg");
			earthBackground = ResourceCache.loadTextureDefault("earth.png");
			marsBackground = ResourceCache.loadTextureDefault("mars.png");
			planetImage.renderer = earthBackground;
			sandBackground = ResourceCache.loadTextureDefault("sand.jpg");
			waterBackground = ResourceCache.loadTextureDefault("water.jpg");
			groundScroller.setTile(0, waterBackground);
			skyScroller.setTile(0, skyBackground);
			hudPanel.renderer = ResourceCache.loadTextureDefault("panel.png");

			shotSprite1 = ResourceCache.loadTextureDefault("shot1.png");
			shotSprite2 = ResourceCache.loadTextureDefault("shot2.png");
			shotSprite3 = ResourceCache.loadTextureDefault("shot3.png");
			shotSprite4 = ResourceCache.loadTextureDefault("shot4.png");
			shotSprite5 = ResourceCache.loadTextureDefault("shot5.png");
			shotSprite6 = ResourceCache.loadTextureDefault("shot6.png");
			shotSprite7 = ResourceCache.loadTextureDefault("shot7.png");
			shotSprite8 = ResourceCache.loadTextureDefault("shot8.png");
			shotSprite9 = ResourceCache.loadTextureDefault("shot9.png");
			shotSprite10 = ResourceCache.loadTextureDefault("shot10.png");
			shotSprite11 = ResourceCache.loadTextureDefault("shot11.png");

			shipWeapons[MODE_STRAIGHT].shotTexture = shotSprite1;
			shipWeapons[MODE_TURN].shotTexture = shotSprite1;
			shipWeapons[MODE_BURST].shotTexture = shotSprite9;
			shipWeapons[MODE_AIMED].shotTexture = shotSprite3;
			shipWeapons[MODE_NORMAL].shotTexture = shotSprite1;
			shipWeapons[MODE_ALT].shotTexture = shotSprite8;
			shipWeapons[MODE_SPREAD].shotTexture = shotSprite2;
			shipWeapons[MODE_POWER].shotTexture = shotSprite11;
			enemyWeapons[0].shotTexture = shotSprite4;
			enemyWeapons[1].shotTexture = shotSprite4;
			enemyWeapons[2].shotTexture = shotSprite7;
			enemyWeapons[3].shotTexture = shotSprite7;
			enemyWeapons[4].shotTexture = shotSprite10;
			enemyWeapons[5].shotTexture = shotSprite4;
			enemyWeapons[6].shotTexture = shotSprite4;
			enemyWeapons[7].shotTexture = shotSprite7;
			enemyWeapons[8].shotTexture = shotSprite10;
			enemyWeapons[9].shotTexture = shotSprite7;
			enemyWeapons[10].shotTexture = shotSprite4;
			enemyWeapons[11].shotTexture = shotSprite4;
			enemyWeapons[12].shotTexture = shotSprite7;
			enemyWeapons[13].shotTexture = shotSprite7;
			enemyWeapons[14].shotTexture = shotSprite10;
			enemyWeapons[15].shotTexture = shotSprite7;
			enemyWeapons[16].shotTexture = shotSprite10;

			lifeBar.renderer = ResourceCache.loadTextureDefault("life.jpg");
			explosionSprite = ResourceCache.loadTextureDefault("explosion.png");
			bombSprite = ResourceCache.loadTextureDefault("bomb.png");
			bombWarning.renderer = ResourceCache.loadTextureDefault("bombwarn.png");
			bombWarning.alpha = .5f;
			light = new Light(0, 0, 0, true, 0);

			light.position = new float[] { -1.5f, 1.0f, 2.5f, 0.0f };
			light.ambient = new float[] { 1f, 1f, 0.95f, 1.0f };
			light.diffuse = new float[] { 1, 1, 0.95f, 1.0f };

		} catch (IOException e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}
		// Opened right away, so the dialog is already visible before the first frame under every
		// control setting.
		calibrationDialog = new OptionWidget(
				"The Sensor needs Calibration.\nHold the device on \nyour prefered position\nand press OK.\n",
				this);
		calibrationOkButton = calibrationDialog.getNoOption();
		calibrationOkButton.setText("OK");
		calibrationDialog.open();
		calibrationDialog.addListener(this);
		namedObjects.put("track", cliffModel);

		camera = worldLayer.getCamera();
		camera.setOrthoLeft(-9f);
		camera.setFovY(60f);
		worldLayer.setDebug(true);
		worldLayer.setOrtho(true);
		worldLayer.fieldOfView = 60;

		worldLayer.addActor(light);
		// The no option is resume, the yes option is quit, and option 2 is recalibrate; layout
		// hides that third button unless tilt control is in use.
		pauseDialog = new OptionWidget("PAUSED\n Quit this game?\n", this,
				"Recalibrate", "r");
		resumeButton = pauseDialog.getNoOption();
		quitButton = pauseDialog.getYesOption();
		recalibrateButton = pauseDialog.getOption(2);
		recalibrateButton.addListener(this);
		pauseDialog.addListener(this);

		continueDialog = new OptionWidget(
				"You have 2 continues left.\n Do you want to continue?", this);
		continueNoButton = continueDialog.getNoOption();
		continueYesButton = continueDialog.getYesOption();
		continueDialog.addListener(this);

		scoreLabel = new TextLabel("", 0, 0, 0);
		scoreCounter = new NumberLabel(0L, 0, 0);
		scoreCounter.digits = 8;
		hiScoreCounter = new NumberLabel(0L, 0, 0);
		hiScoreCounter.digits = 8;
		hiScoreTitle = new TextLabel("HI ", 0, 0, 0);
		achievementLabel = new TextLabel("", 0, 0, 0);
		levelLabel = new TextLabel("Level 1", 0, 0, 0);
		statusLabel = new TextLabel("", 0, 0, 0);
		comboText = new TextLabel("", 0, 0, 0);
		bombCounter = new NumberLabel(3L, 0, 0);
		livesCounter = new NumberLabel(3L, 0, 0);
		achievementLabel.visible = false;
		joystickPad.alpha = .6f;
		bombButton.alpha = .6f;
		shotButton.alpha = .6f;

		playLayer.addActor(groundScroller);
		playLayer.addActor(skyScroller);
		playLayer.addActor(planetImage);
		playLayer.addActor(engineFlame);
		playLayer.addActor(new SceneGroup(new Enemy[] { player }));

		hudLayer.addActor(topBar);
		hudLayer.addActor(hudPanel);
		hudLayer.addActor(bombWarning);
		hudLayer.addActor(joystickPad);
		hudLayer.addActor(bombButton);
		hudLayer.addActor(shotButton);
		hudLayer.addActor(new NumberLabelGroup(new NumberLabel[] {
				scoreCounter, hiScoreCounter, bombCounter, livesCounter }));
		scoreCounter.visible = true;
		hiScoreCounter.visible = true;
		hudLayer.addActor(new LabelGroup(new TextLabel[] { hiScoreTitle,
				achievementLabel, statusLabel, comboText, levelLabel,
				gameOverText, levelCompleteText, resultsTitles, resultsText,
				gameStartText }));
		hiScoreTitle.visible = true;
		achievementLabel.visible = true;
		statusLabel.visible = true;
		comboText.visible = true;
		levelLabel.visible = true;
		hudLayer.addActor(lifeBar);
		addComponent(0, worldLayer);
		addComponent(1, playLayer);
		addComponent(2, hudLayer);

		pauseComponents();
		// Every pooled object starts hidden and idle. Enemies and bullets are pushed into their
		// pools, and explosions and rockets are found by scanning for inactive slots.
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new EnemyShip(0, 0, player, this);
			enemies[i].renderer = enemySprites[0];
			enemies[i].visible = false;
			enemyPool.push(enemies[i]);
		}
		playLayer.addActor(new SceneGroup(enemies));
		for (int i = 0; i < explosions.length; i++) {
			explosions[i] = new Explosion();
			explosions[i].renderer = explosionSprite;
			explosions[i].visible = false;
			explosions[i].additiveBlend = true;
			explosions[i].posZ = 5;
		}
		playLayer.addActor(new SceneGroup(explosions));
		for (int i = 0; i < enemyShots.length; i++) {
			enemyShots[i] = new Bullet();
			enemyShots[i].renderer = shotSprite1;
			enemyShots[i].additiveBlend = true;
			enemyShots[i].visible = false;
			enemyShotPool.push(enemyShots[i]);
		}
		for (int i = 0; i < playerShots.length; i++) {
			playerShots[i] = new Bullet();
			playerShots[i].renderer = shotSprite1;
			playerShots[i].additiveBlend = true;
			playerShots[i].visible = false;
			playerShotPool.push(playerShots[i]);
		}
		playLayer.addActor(new SceneGroup(enemyShots));
		playLayer.addActor(new SceneGroup(playerShots));
		for (int i = 0; i < launchedBombs.length; i++) {
			launchedBombs[i] = new Rocket();
			launchedBombs[i].renderer = shotSprite6;
			launchedBombs[i].visible = false;
			launchedBombs[i].additiveBlend = true;
			launchedBombs[i].posZ = 5;
		}
		playLayer.addActor(new SceneGroup(launchedBombs));
		// Icons 0–2 use the idle ship frame of the current variant and icons 3–5 use the bomb
		// button art. Both textures must already be loaded at this point.
		for (int i = 0; i < hudIcons.length; i++) {
			hudIcons[i].visible = true;
			if (i < 3)
				hudIcons[i].renderer = shipSprites[shipVariant][3];
			else
				hudIcons[i].renderer = bombButton.renderer;
		}
		hudLayer.addActor(new SceneGroup(hudIcons));
		gameOverText.visible = false;
		levelCompleteText.visible = false;
		resultsTitles.visible = false;
		resultsText.visible = false;
		gameStartText.visible = false;
		hudLayer.addActor(fadeOverlay);
		hudLayer.addActor(pauseDialog);
		hudLayer.addActor(continueDialog);
		hudLayer.addActor(calibrationDialog);

		requestReload();
		isPlaying = true;
	}

	/**
	 * Refreshes hiScore from the save data, sizes the scene for the surface, restores the ship,
	 * then resets the whole game to stage 0. layout must come before the resets because they place
	 * objects using sizes it computes.
	 */
	@Override
	protected void restart() {
		saveHighScore();
		layout();
		resetPlayer();
		resetGame();
	}

	@Override
	public void unload() {
	}

	/**
	 * One frame: banners and timers first, then, while the game is neither paused nor over,
	 * scrolling, death and respawn, movement, firing, stage exit, and all collisions. The
	 * game-over fade runs even while paused, since showGameOver also pauses.
	 */
	@Override
	public void update() {
		explosionSoundPlayed = false;
		framesSinceKill++;
		// Once 10 frames have passed under tilt control, an uncalibrated roll (above 360) brings
		// back the calibration dialog and pauses the game.
		if (framesSinceStart >= 10 && !gameOver
				&& EngineSettings.calibrationRoll > 360
				&& (progress.difficulty == 2 || progress.difficulty == 4)) {
			calibrationDialog.visible = true;
			paused = true;
		}
		framesSinceStart++;
		// Starts a banner when one is queued and none is showing. It scans the ten indices of the
		// current mode's block, clears each pending flag it finds, and shows the last name found.
		// If nothing in the block was pending, achievementPending stays set.
		if (!achievementShowing && achievementPending) {
			achievementLabel.visible = true;
			achievementLabel.posX = -EngineSettings.surfaceWidth * 1.5f;
			achievementHoldTimer = 0;
			achievementShowing = true;
			achievementSlideIn = true;
			achievementSlideOut = false;
			int offset = 0;
			if (freeMode)
				offset = 10;
			int achievementCount = 0;
			for (int i = offset; i < offset + 10; i++) {
				if (achievementUnlocked[i]) {
					achievementUnlocked[i] = false;
					achievementLabel.setText("New Achievement!\n"
							+ SaveData.achievementNames[i]);
					achievementCount++;
				}
			}
			if (achievementCount > 0)
				achievementPending = false;
		}
		// The banner moves 2% of the surface width per frame, so crossing from -1.5 widths to past
		// 0 takes about 76 frames. It then holds for 120 frames and slides back out until it is
		// fully off screen again.
		if (achievementShowing) {

			if (achievementSlideIn) {
				achievementLabel.posX = (float) (achievementLabel.posX + EngineSettings.surfaceWidth * .02);
			} else if (achievementSlideOut) {
				achievementLabel.posX = (float) (achievementLabel.posX - EngineSettings.surfaceWidth * .02);
			}
			if (achievementLabel.posX > 0)
				achievementSlideIn = false;
			if (!achievementSlideOut && !achievementSlideIn) {
				achievementHoldTimer++;
				if (achievementHoldTimer > 120) {
					achievementSlideOut = true;
				}
			}
			if (!achievementSlideIn
					&& achievementLabel.posX < -EngineSettings.surfaceWidth * 1.5f) {
				achievementShowing = false;
				achievementLabel.visible = false;
			}
		}

		// Over its 130 frames the combo text fades from alpha 1 to 0 while its font grows from 7%
		// to 14% of the surface width.
		if (comboTextTimer > 0) {
			comboTextTimer--;
			comboText.setAlpha(comboTextTimer / 130f);
			comboText.setFontSize(EngineSettings.surfaceWidth * 0.07f
					* (2f - (comboTextTimer / 130f)));
		}

		// A chain ends after comboWindow frames with no kill. A chain of 5 or more counts as a
		// combo and shows its message.
		if (comboStreak > 0 && framesSinceKill > comboWindow) {
			if (comboStreak >= 5) {
				if (comboStreak > 20)
					comboStreak = 20;
				comboCount++;
				comboMessage = comboMessages[comboStreak - 5];
				comboText.setText(comboMessage);
				comboTextTimer = 130;
			}
			comboStreak = 0;
		}

		if (gameOver) {
			// Rising by 2 per frame, the overlay goes from clear to black in 75 frames, and after
			// 150 frames the opening scene is requested.
			fadeTimer += 2;
			if (fadeTimer >= 150 && fadeTimer <= 300) {
				fadeOverlay.visible = true;
				fadeOverlay.alpha = (fadeTimer - 150) / 150f;
			}
			if (fadeTimer > 300) {
				fadeTimer = 0;
				saveHighScore();
				gameHost.requestScene("opening");
			}
		}
		if (!paused && !gameOver) {
			// The start banner's font grows by 5% of the surface width per 100 progress units
			// while it is visible.
			gameStartText.visible = waveProgress >= waveStartThreshold
					&& waveProgress < waveStartThreshold + 80;
			if (gameStartText.visible) {
				float elapsed = waveProgress - waveStartThreshold;
				gameStartText.setFontSize(EngineSettings.surfaceWidth * 0.1f
						+ EngineSettings.surfaceWidth * (.05f * (elapsed / 100f)));
				if (elapsed >= 80) {
					gameStartText.alpha = 1f - ((elapsed - 80f) / 20f);
				} else
					gameStartText.alpha = 1f;
			}
			// On every stage but 1, the ground moves 1 px per frame, and posY is wrapped by
			// tileSize so the tile pattern repeats. Stage 1 adds speed ramps: at progress 3500 the
			// step is scrollSpeedSlow + 2.5, and from 4000 to 5000 it eases from scrollSpeedFast +
			// 5 down to scrollSpeedFast.
			if (!stageCleared) {
				if (stage != 1) {
					groundScroller.posY += 1;
					groundScroller.posY = -groundScroller.tileSize
							+ groundScroller.posY % groundScroller.tileSize;
				} else {
					if (waveProgress > 3000 && waveProgress < 4000)
						groundScroller.posY += scrollSpeedSlow
								+ (waveProgress - 3000) / 200f;
					else if (waveProgress >= 4000 && waveProgress <= 5000)
						groundScroller.posY += scrollSpeedFast
								+ (5000 - waveProgress) / 200f;
					else
						groundScroller.posY += scrollSpeedSlow;
					planetImage.posY += bgScrollSpeed;
					groundScroller.posY = -groundScroller.tileSize
							+ groundScroller.posY % groundScroller.tileSize;
				}
			} else
				moveY = -1;
			// Once the death animation has run 150 frames: with lives left, one is spent and the
			// ship respawns; with none but a continue left, the game pauses on the continue
			// prompt; otherwise the game ends.
			if (player.dying) {
				deathTimer++;
				if (deathTimer > 150) {
					if (lives > 0) {
						lives--;
						updateLivesDisplay();
						resetPlayer();
					} else if (continuesLeft > 0) {
						paused = true;
						continueDialog.label.setText("You have "
								+ continuesLeft
								+ " continues left.\n Do you want to continue?");
						continueDialog.show();
						onContinuePrompt();
					} else {
						showGameOver();
					}
					player.invulnerable = true;
					deathTimer = 0;
				}
			}
			// The ship is hidden on 3 of every 10 frames, giving a blink, until 150 invulnerable
			// frames have passed.
			if (player.invulnerable) {
				invulnerableTimer++;
				player.visible = (invulnerableTimer % 10) >= 3;
				if (invulnerableTimer > 150) {
					player.invulnerable = false;
					player.visible = true;
					invulnerableTimer = 0;
				}
			}
			// Health is read on a 0–100 scale, so 40 health fills 40% of the bar's full width.
			float healthRatio = player.health / 100f;
			if (healthRatio > 1)
				healthRatio = 1;
			float clampedHealth = healthRatio < 0 ? 0 : healthRatio;
			lifeBar.width = clampedHealth * lifeBarWidth;
			// Arcade mode allows horizontal movement only while the stage is played.
			if (!freeMode && !stageCleared)
				moveY = 0;
			player.move(moveX, moveY);
			updateWaves();
			if (!player.dying && fireHeld && !stageCleared)
				player.fire();
			// Only one bomb launch can be requested per frame, and the request is cleared whether
			// or not a bomb went out.
			if (!player.dying && bombRequested && bombCount > 0) {
				launchBomb(player, bombSize, bombRange);
				bombsUsed++;
			}
			bombRequested = false;
			// Keeps the ship inside the surface width and above the HUD panel.
			if (player.posX > EngineSettings.surfaceWidth - player.width) {
				player.posX = EngineSettings.surfaceWidth - player.width;
			}
			if (player.posY > playfieldBottom - player.height) {
				player.posY = playfieldBottom - player.height;
			}
			if (player.posX < 0) {
				player.posX = 0;
			}
			// After the stage is cleared the top clamp is lifted, and update forces moveY to -1.
			// Once the ship is two heights above the top, the results appear and the bonus is
			// paid: 30 kills and 2 combos give 600 + 200 = 800. levelEnded makes this run only
			// once.
			if (!stageCleared) {
				if (player.posY < 0) {
					player.posY = 0;
				}
			} else if (player.posY < -player.height * 2 && !levelEnded) {
				levelCompleteText.visible = true;
				resultsTitles.visible = true;
				levelBonus = killCount * 20 + comboCount * 100;
				addScore(levelBonus);
				if (!resultsText.visible) {
					resultsText.setText(killCount + "\n" + shotsFired + "\n"
							+ bombsUsed + "\n" + comboCount + "\n"
							+ levelBonus);
					resultsTitles
							.setText("Kills:\nShots:\nBombs:\nCombos:\nBonus:\n\nPress a key or touch \nscreen to continue");
				}
				resultsText.visible = true;
				levelEnded = true;
			}
			engineFlame.posX = player.posX + player.radius
					- engineFlame.width * .5f;
			engineFlame.posY = player.posY + player.height * .8f;
			if ((int) waveProgress % 4 == 0)
				engineFlame.height = (int) (engineFlameMaxHeight * (.7f + Math
						.random() * .3f));
			engineFlame.visible = player.visible;
			// After the results are acknowledged, frames 10 to 60 fade to black. Then the stage
			// achievement for free play is unlocked, and the game either moves to the next stage
			// or, after stage 2, records the score and opens the credits scene.
			if (levelEnded) {
				if (levelEndAcked)
					endTimer++;

				if (endTimer >= 10 && endTimer <= 60) {
					fadeOverlay.alpha = (endTimer - 10) / 50f;
					fadeOverlay.visible = true;
				}
				if (endTimer > 60) {
					if (freeMode && stage == 0 && !progress.achievementUnlocked[14])
						unlockAchievement(14);
					if (freeMode && stage == 1 && !progress.achievementUnlocked[15])
						unlockAchievement(15);
					if (freeMode && stage == 2 && !progress.achievementUnlocked[16])
						unlockAchievement(16);
					stage++;
					if (stage > 2) {
						if (!progress.achievementUnlocked[freeMode ? 18 : 8])
							unlockAchievement(freeMode ? 18 : 8);
						saveHighScore();
						gameHost.submitScore(score, shipVariant);
						gameHost.requestScene("credits");
					} else {
						startStage(stage);
						fadeOverlay.visible = false;
					}
				}
			}
			// Blast values come from the active bomb. With no bomb, the power stays 0 and the
			// checks below never hit.
			float bombRadius = 0, bombPower = 0, bombCenterY = -1, bombCenterX = -1;
			for (Rocket bomb : launchedBombs) {
				if (bomb.active) {
					bombPower = bomb.power;
					bombRadius = bomb.radius;
					float bombX = bomb.posX;
					bombCenterX = bomb.radius + bombX;
					bombCenterY = bomb.posY + bomb.radius;
					bomb.update();
				}
			}
			for (EnemyShip enemy : enemies) {
				if (enemy.alive) {
					enemy.update();
					if (!enemy.dying && enemy.lifetime > 0) {
						// A square check runs before the square root to skip the exact distance
						// for far ships. Pickups (moveMode 100) are never hit by bombs.
						if (bombPower > 0 && enemy.moveMode != 100) {
							float distX = enemy.posX + enemy.radius
									- bombCenterX;
							float distY = enemy.posY + enemy.radius
									- bombCenterY;
							if (distX > -bombRadius
									&& distX < bombRadius
									&& distY > -bombRadius
									&& distY < bombRadius
									&& Math.sqrt(distX * distX + distY * distY) < bombRadius) {
								enemy.hit(bombPower);

								if (enemy.health <= 0 && !enemy.dying) {
									enemy.die();
									killCount++;
									comboStreak++;
									framesSinceKill = 0;
									addScore(enemy.scoreValue);
									if (enemy.dropBonus > 0) {
										spawnBonus(enemy.dropBonus,
												enemy.posX, enemy.posY);
										enemy.dropBonus = 0;
									}
									spawnExplosion(enemy);
								} else
									enemy.setColor(Color2.RED);
							}
						}
						// Body contact between the ship and a hostile ship does 30 damage to each,
						// unless the player is invulnerable or already dying. A ram kill scores
						// 66% of the ship's value.
						float reach = enemy.radius + player.radius;
						float distX = enemy.posX + enemy.radius
								- (player.posX + player.radius);
						float distY = enemy.posY + enemy.radius
								- (player.posY + player.radius);
						if (distX > -reach && distX < reach && distY > -reach
								&& distY < reach
								&& Math.sqrt(distX * distX + distY * distY) < reach) {
							if (enemy.moveMode == 0 && !player.invulnerable
									&& !player.dying) {
								enemy.hit(30f);
								player.hit(30f);
								if (enemy.health <= 0 && !enemy.dying) {
									enemy.die();
									killCount++;
									comboStreak++;
									framesSinceKill = 0;
									addScore((long) (enemy.scoreValue * .66f));
									if (enemy.dropBonus > 0) {
										spawnBonus(enemy.dropBonus,
												enemy.posX, enemy.posY);
										enemy.dropBonus = 0;
									}
									spawnExplosion(enemy);
								} else
									enemy.setColor(Color2.RED);
								if (player.health <= 0) {
									killPlayer();
								}
							}
							// Collecting a pickup sets its lifetime to -1, so it is taken only
							// once. Types 1–3 change the weapon by ship variant, 4 restores 50
							// health up to 100, 5 adds a bomb and 6 adds a life.
							if (enemy.moveMode == 100 && enemy.lifetime > 0
									&& !player.dying) {
								enemy.lifetime = -1;
								if (enemy.type == 1) {
									if (shipVariant == 0)
										player.setWeapon(
												shipWeapons[MODE_NORMAL], this);
									else
										player.setWeapon(
												shipWeapons[MODE_ALT], this);
								} else if (enemy.type == 2) {
									if (shipVariant == 0)
										player.setWeapon(
												shipWeapons[MODE_AIMED], this);
									else
										player.setWeapon(
												shipWeapons[MODE_POWER], this);
								} else if (enemy.type == 5) {
									bombCount++;
									if (bombCount > 3) {
										bombCounter.value = bombCount;
									}
									bombWarning.visible = (bombCount > 0);
									bombCounter.visible = (bombCount > 3);
									hudIcons[3].visible = bombCount > 0
											&& bombCount < 4;
									hudIcons[4].visible = bombCount > 1
											&& bombCount < 4;
									hudIcons[5].visible = bombCount > 2;
								} else if (enemy.type == 3) {
									if (shipVariant == 0)
										player.setWeapon(
												shipWeapons[MODE_BURST], this);
									else
										player.setWeapon(
												shipWeapons[MODE_SPREAD], this);
								} else if (enemy.type == 4) {
									player.health += 50;
									if (player.health > 100) {
										player.health = 100;
									}
								} else if (enemy.type == 6) {
									lives++;
									updateLivesDisplay();
								}
								bonusSound.play();
							}
						}
						// Player shots are tested only against hostile ships that are not dying.
						// Hit boxes are authored for a 128-unit-wide sprite and scaled by the
						// ship's width: at width 64 the factor is 0.5, so a box of 10, 20, 100,
						// 110 covers x offsets 5–50 and y offsets 10–55. A ship without hit boxes
						// uses its full rectangle.
						if (enemy.moveMode == 0 && !enemy.dying) {
							float scaleRatio = enemy.width / 128f;
							for (Bullet shot : playerShots) {
								if (shot.alive) {
									// Spent shots are returned to the pool here, during the scan
									// of a living ship.
									if (shot.lifetime <= 0) {
										shot.deactivate();
										activePlayerShots.remove(shot);
										playerShotPool.push(shot);
									} else if (shot.lifetime > 0) {
										float shotX = shot.posX + shot.halfWidth;
										float shotY = shot.posY + shot.halfHeight;
										boolean hit = false;
										if (shotX > enemy.posX
												&& shotY > enemy.posY
												&& shotX < enemy.posX
														+ enemy.width
												&& shotY < enemy.posY
														+ enemy.height) {
											hit = true;
											if (enemy.hitBoxes != null) {
												hit = false;
												float boxCount = enemy.hitBoxes.length;
												for (int i = 0; i < boxCount; i++) {
													if (shotX > enemy.posX
															+ enemy.hitBoxes[i][0]
															* scaleRatio
															&& shotY > enemy.posY
																	+ enemy.hitBoxes[i][1]
																	* scaleRatio
															&& shotX < enemy.posX
																	+ enemy.hitBoxes[i][2]
																	* scaleRatio
															&& shotY < enemy.posY
																	+ enemy.hitBoxes[i][3]
																	* scaleRatio) {
														hit = true;
														break;
													}
												}
											}
										}
										if (hit) {
											// A shot's lifetime is its damage, and it loses as
											// much as the ship's health before the hit. A 30 shot
											// into a 20 health ship kills it and keeps 10, enough
											// to hit another ship.
											float oldHealth = enemy.health;
											enemy.hit(shot.lifetime);
											shot.lifetime -= oldHealth;
											if (shot.lifetime < 0)
												shot.lifetime = 0;
											if (enemy.health <= 0
													&& !enemy.dying) {
												enemy.die();
												killCount++;
												comboStreak++;
												framesSinceKill = 0;
												addScore(enemy.scoreValue);
												if (enemy.dropBonus > 0) {
													spawnBonus(enemy.dropBonus,
															enemy.posX,
															enemy.posY);
													enemy.dropBonus = 0;
												}
												spawnExplosion(enemy);
											}
										}
									}
								}
							}
						}
					}
					// Ships that died this frame go back to the pool at once, so the next spawn
					// can reuse them.
					if (!enemy.alive) {
						activeEnemies.remove(enemy);
						enemyPool.push(enemy);
					}
				}
			}
			for (Explosion explosion : explosions) {
				if (explosion.active)
					explosion.update();
			}
			for (Bullet shot : playerShots) {
				if (!shot.alive)
					continue;
				shot.update();
				if (!shot.alive) {
					activePlayerShots.remove(shot);
					playerShotPool.push(shot);
				}
			}
			// Enemy shots with negative lifetime are removed. A shot inside the bomb blast is
			// cancelled. Otherwise, a shot whose center is inside the player's rectangle deals its
			// lifetime as damage and disappears; invulnerability skips this test.
			for (Bullet shot : enemyShots) {
				if (shot.alive) {
					if (shot.lifetime < 0) {
						shot.deactivate();
					} else {
						float distX = shot.posX + shot.halfWidth - bombCenterX;
						float distY = shot.posY + shot.halfHeight - bombCenterY;
						if (distX > -bombRadius && distX < bombRadius
								&& distY > -bombRadius && distY < bombRadius
								&& bombPower > 0
								&& Math.sqrt(distX * distX + distY * distY) < bombRadius) {
							shot.deactivate();
						} else if (!player.invulnerable) {
							float shotX = shot.posX + shot.halfWidth;
							float shotY = shot.posY + shot.halfHeight;
							if (shotX > player.posX && shotY > player.posY
									&& shotX < player.posX + player.width
									&& shotY < player.posY + player.height
									&& !player.dying) {
								player.hit(shot.lifetime);
								shot.deactivate();
								if (player.health <= 0) {
									killPlayer();
								}
							}
						}
					}
					shot.update();
					if (!shot.alive) {
						activeEnemyShots.remove(shot);
						enemyShotPool.push(shot);
					}
				}
			}
		}
	}

	@Override
	public void load() {
	}

	/**
	 * Sizes and places everything from the current surface and settings; restart runs it.
	 * progress.lives is read as the tilt sensitivity setting. Each call in free play unlocks
	 * achievement 10 if it is not yet set. The pad bounds are copied into the hud* fields before
	 * updateControlLayout runs, because the touch regions are built from them.
	 */
	public void layout() {
		sensorSensitivity = progress.lives;
		if (sensorSensitivity == 3)
			sensorSensitivity = .05f;
		else if (sensorSensitivity == 2)
			sensorSensitivity = .1f;
		else if (sensorSensitivity == 1)
			sensorSensitivity = .15f;
		else
			sensorSensitivity = .2f;
		sensorDeadZone = sensorSensitivity * 10f;
		if (freeMode && !progress.achievementUnlocked[10]) {
			unlockAchievement(10);
			checkAchievements();
		}
		if (paused && continueDialog != null) {
			continueDialog.setFocusable(true);
		}
		calibrationDialog.width = EngineSettings.surfaceWidth;
		calibrationDialog.height = EngineSettings.surfaceHeight;
		calibrationDialog.label.setFontSize(EngineSettings.surfaceWidth / 15f);
		recalibrateButton.width = EngineSettings.surfaceWidth * .5f;
		recalibrateButton.height = EngineSettings.surfaceHeight * .2f;
		recalibrateButton.posX = EngineSettings.surfaceWidth * .25f;
		recalibrateButton.posY = resumeButton.posY + resumeButton.height;
		recalibrateButton.getLabel().setFontSize(
				resumeButton.getLabel().getFontSize() * .8f);
		recalibrateButton.getLabel().alignment = 2;

		if (progress.difficulty != 2 && progress.difficulty != 4) {
			recalibrateButton.visible = false;
		} else
			recalibrateButton.visible = true;
		scrollSpeedSlow = EngineSettings.surfaceHeight * 7e-05f;
		scrollSpeedFast = EngineSettings.surfaceHeight * 9.3e-05f;
		bgScrollSpeed = EngineSettings.surfaceHeight * 0.000163f;

		player.setSize(EngineSettings.surfaceWidth * 0.12f, EngineSettings.surfaceWidth * 0.12f);
		player.renderer = shipSprites[shipVariant][3];
		player.setFrames(shipSprites[shipVariant]);
		engineFlameMaxHeight = EngineSettings.surfaceWidth * 0.08f;
		engineFlame.setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.08f);
		engineFlame.alpha = .8f;
		unitSize = EngineSettings.surfaceWidth * 0.04f;

		fadeOverlay.width = EngineSettings.surfaceWidth;
		fadeOverlay.height = EngineSettings.surfaceHeight;
		fadeOverlay.color = Color2.BLACK;

		lifeBarWidth = EngineSettings.surfaceWidth * 0.333f;
		shipStartX = EngineSettings.surfaceWidth * .5f;
		shipStartY = EngineSettings.surfaceHeight * .5f;
		bombRange = EngineSettings.surfaceWidth * 0.8f;
		bombSize = EngineSettings.surfaceWidth * .3f;
		// Shot sizes are weapon factors times unitSize, so a knockback of 0.5 gives shots 2% of
		// the surface width wide.
		for (int i = 0; i < enemyWeapons.length; i++) {
			Weapon weapon = enemyWeapons[i];
			weapon.shotWidth = weapon.knockback * unitSize;
			weapon.shotHeight = weapon.recoil * unitSize;
			weapon.halfShotWidth = weapon.shotWidth * 0.5f;
			weapon.updateFrameScale();
		}

		for (int i = 0; i < shipWeapons.length; i++) {
			Weapon weapon = shipWeapons[i];
			weapon.shotWidth = weapon.knockback * unitSize;
			weapon.shotHeight = weapon.recoil * unitSize;
			weapon.halfShotWidth = weapon.shotWidth * 0.5f;
			weapon.updateFrameScale();
		}

		playfieldBottom = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth * 0.25f;
		enemyKillLine = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth * 0.25f;

		scrollStepX = (EngineSettings.surfaceWidth - player.width) / 100f;
		scrollStepY = (EngineSettings.surfaceHeight - player.height) / 100f;
		pixelScaleX = EngineSettings.surfaceWidth / 100f;
		pixelScaleY = EngineSettings.surfaceHeight * 0.75f / 100f;

		hudPanel.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth * 0.25f;
		hudPanel.width = EngineSettings.surfaceWidth;
		hudPanel.height = EngineSettings.surfaceWidth * 0.25f;

		joystickPad.visible = false;
		if (progress.difficulty != 1 && progress.difficulty != 3) {
			if (progress.difficulty == 0) {
				joystickPad.posX = EngineSettings.surfaceWidth * 0.4f;
				joystickPad.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth
						* 0.225f;
				joystickPad.setSize(EngineSettings.surfaceWidth * 0.2f,
						EngineSettings.surfaceWidth * 0.2f);
				joystickPad.renderer = controller3Sprite;
				joystickPad.visible = progress.difficulty == 0;
			}
		} else {
			// The pad side is the smaller of 40% of the screen width and 1.6 × EngineSettings.dpiX.
			float maxSize = EngineSettings.dpiX * 1.6f;
			float size = Math.min(EngineSettings.surfaceWidth * 0.4f, maxSize);
			joystickPad.posX = 0;
			joystickPad.posY = EngineSettings.surfaceHeight - size;
			joystickPad.setSize(size, size);
			joystickPad.renderer = controllerSprite;
			joystickPad.visible = true;
		}

		hudLeft = joystickPad.posX;
		hudTop = joystickPad.posY;
		hudWidth = joystickPad.width;
		hudHeight = joystickPad.height;
		hudRight = hudLeft + hudWidth;
		hudBottom = hudTop + hudHeight;
		hudHalfWidth = hudWidth * .1f;
		hudHalfHeight = hudHeight * .1f;
		hudCenterX = hudLeft + hudWidth * .5f;
		hudCenterY = hudTop + hudHeight * .5f;

		bombWarning.setSize(EngineSettings.surfaceWidth * 0.3f,
				EngineSettings.surfaceWidth * 0.15f);
		bombWarning.posX = EngineSettings.surfaceWidth * 0.65f;
		bombWarning.posY = EngineSettings.surfaceWidth * 0.13f;
		updateControlLayout();

		scoreLabel.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		scoreLabel.posX = EngineSettings.surfaceWidth - 250f;
		scoreLabel.posY = EngineSettings.surfaceHeight - 30;

		topBar.width = EngineSettings.surfaceWidth;
		topBar.height = EngineSettings.surfaceWidth * 0.06f + 15;
		topBar.setColor(Color2.BLACK);
		lifeBar.width = lifeBarWidth;
		lifeBar.height = EngineSettings.surfaceWidth * 0.025f;
		lifeBar.posX = lifeBarWidth;
		lifeBar.posY = EngineSettings.surfaceWidth * 0.07f;
		lifeBar.visible = true;

		levelLabel.visible = false;

		scoreCounter.setFontSize(EngineSettings.surfaceWidth * .06f);
		scoreCounter.posX = 10f;
		scoreCounter.posY = 0;
		scoreCounter.setColor(Color2.YELLOW);
		achievementLabel.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		achievementLabel.posX = 0;
		achievementLabel.posY = EngineSettings.surfaceWidth * 0.24f;
		achievementLabel.setColor(Color2.CYAN);
		hiScoreTitle.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		hiScoreTitle.posX = lifeBarWidth;
		hiScoreTitle.posY = 0;
		hiScoreTitle.visible = true;
		hiScoreCounter.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		hiScoreCounter.posX = lifeBarWidth + EngineSettings.surfaceWidth * 0.05f;
		hiScoreCounter.posY = 0;
		hiScoreCounter.visible = true;
		gameOverText.setFontSize(EngineSettings.surfaceWidth * 0.15f);
		gameOverText.posX = EngineSettings.surfaceWidth * .5f;
		gameOverText.posY = EngineSettings.surfaceHeight * .5f;
		gameOverText.alignment = 2;

		gameStartText.setFontSize(EngineSettings.surfaceWidth * 0.12f);
		gameStartText.posX = EngineSettings.surfaceWidth * .5f;
		gameStartText.posY = EngineSettings.surfaceHeight * .5f;
		gameStartText.alignment = 2;

		levelCompleteText.setFontSize(EngineSettings.surfaceWidth * 0.12f);
		levelCompleteText.posX = EngineSettings.surfaceWidth * .5f;
		levelCompleteText.posY = EngineSettings.surfaceHeight * .25f;
		levelCompleteText.alignment = 2;
		levelCompleteText.setColor(Color2.YELLOW);
		resultsTitles.setFontSize(EngineSettings.surfaceWidth * 0.08f);
		resultsTitles.posX = EngineSettings.surfaceWidth * .15f;
		resultsTitles.posY = EngineSettings.surfaceHeight * .35f;
		resultsTitles.setColor(Color2.YELLOW);
		resultsText.setFontSize(EngineSettings.surfaceWidth * 0.08f);
		resultsText.posX = EngineSettings.surfaceWidth * .75f;
		resultsText.posY = EngineSettings.surfaceHeight * .35f;
		resultsText.setColor(Color2.YELLOW);
		warningText.setFontSize(EngineSettings.surfaceWidth * 0.15f);
		warningText.posX = EngineSettings.surfaceWidth * .5f;
		warningText.posY = EngineSettings.surfaceHeight * .5f;
		warningText.alignment = 2;

		statusLabel.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		statusLabel.posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f;
		statusLabel.posY = 0;
		statusLabel.setColor(Color2.YELLOW);
		comboText.setFontSize(EngineSettings.surfaceWidth * 0.08f);
		comboText.setColor(Color2.YELLOW);
		comboText.posX = EngineSettings.surfaceWidth * .5f;
		comboText.posY = EngineSettings.surfaceHeight * .5f;
		comboText.alignment = 2;
		comboText.alpha = 0;

		bombCounter.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		bombCounter.posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.09f;
		bombCounter.posY = EngineSettings.surfaceWidth * 0.06f;
		bombCounter.setColor(Color2.YELLOW);
		livesCounter.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		livesCounter.posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.09f;
		livesCounter.posY = 0;
		livesCounter.setColor(Color2.YELLOW);
		statusLabel.setText("L:\nB:");

		hudIcons[0].posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.06f;
		hudIcons[0].posY = 0;
		hudIcons[0].setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.06f);
		hudIcons[1].posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.12f;
		hudIcons[1].posY = 0;
		hudIcons[1].setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.06f);
		hudIcons[2].posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.18f;
		hudIcons[2].posY = 0;
		hudIcons[2].setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.06f);
		hudIcons[3].posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.06f;
		hudIcons[3].posY = EngineSettings.surfaceWidth * 0.06f;
		hudIcons[3].setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.06f);
		hudIcons[4].posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.12f;
		hudIcons[4].posY = EngineSettings.surfaceWidth * 0.06f;
		hudIcons[4].setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.06f);
		hudIcons[5].posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f
				+ EngineSettings.surfaceWidth * 0.18f;
		hudIcons[5].posY = EngineSettings.surfaceWidth * 0.06f;
		hudIcons[5].setSize(EngineSettings.surfaceWidth * 0.06f,
				EngineSettings.surfaceWidth * 0.06f);
		// Tiles span the surface width exactly, one column count per width.
		groundScroller.tileSize = EngineSettings.surfaceWidth / groundScroller.columns;
		groundScroller.scrollable = true;
		skyScroller.tileSize = EngineSettings.surfaceWidth / skyScroller.columns;
		skyScroller.scrollable = true;
	}

	/**
	 * Pauses whenever the app pauses. The pause dialog is shown only when the continue dialog is
	 * not focusable.
	 */
	@Override
	public void onPause() {
		paused = true;
		if (continueDialog != null && !continueDialog.isFocusable()) {
			pauseDialog.show();
		}
	}

	/**
	 * Returns every system to a new game on stage 0 with 3 lives, 2 continues and 1 bomb. Bullets
	 * are deactivated and the active lists are drained into the pools, so each object ends up in
	 * exactly one list. The ground scroller is placed so the bottom of its map lines up with the
	 * bottom of the surface.
	 */
	protected void resetGame() {
		framesSinceStart = 0;
		fireHeld = autoFire;
		planetImage.visible = false;
		stage = 0;
		moveY = 0;
		moveX = 0;
		waveSpeed = .84f;
		comboTextTimer = 0;
		fadeOverlay.visible = false;
		fadeOverlay.alpha = 0;
		fadeTimer = 0;
		pauseDialog.close();
		continueDialog.close();
		gameOverText.visible = false;
		warningText.visible = false;
		gameStartText.visible = false;
		paused = false;
		gameOver = false;
		score = 0;
		scoreCounter.value = score;
		waveProgress = 0;
		waveIndex = 0;
		lives = 3;
		continuesLeft = 2;
		bombCount = 1;
		bombWarning.visible = bombCount > 0;
		hudIcons[0].visible = true;
		hudIcons[1].visible = true;
		hudIcons[2].visible = true;
		hudIcons[3].visible = true;
		hudIcons[4].visible = false;
		hudIcons[5].visible = false;
		livesCounter.visible = false;
		bombCounter.visible = false;
		for (int i = 0; i < launchedBombs.length; i++) {
			if (launchedBombs[i].active) {
				launchedBombs[i].visible = false;
				launchedBombs[i].active = false;
			}
		}

		for (int i = 0; i < enemyShots.length; i++)
			enemyShots[i].deactivate();
		for (int i = 0; i < playerShots.length; i++)
			playerShots[i].deactivate();
		while (!activeEnemyShots.isEmpty()) {
			enemyShotPool.push(activeEnemyShots.pop());
		}
		while (!activePlayerShots.isEmpty()) {
			playerShotPool.push(activePlayerShots.pop());
		}
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].die();
			enemies[i].alive = false;
			enemies[i].visible = false;
			enemies[i].saveData = progress;
			enemies[i].driftSpeed = EngineSettings.surfaceHeight / 260f;
		}
		while (!activeEnemies.isEmpty()) {
			enemyPool.push(activeEnemies.pop());
		}
		for (int i = 0; i < enemies.length; i++) {
			explosions[i].active = false;
			explosions[i].visible = false;
		}
		resetShipWeapons();
		player.weapon = null;
		if (shipVariant == 0)
			player.setWeapon(shipWeapons[MODE_NORMAL], this);
		else
			player.setWeapon(shipWeapons[MODE_ALT], this);
		startStage(stage);
		groundScroller.posY = -(groundScroller.rows * groundScroller.tileSize)
				+ EngineSettings.surfaceHeight;
		groundScroller.startY = -(groundScroller.rows * groundScroller.tileSize)
				+ EngineSettings.surfaceHeight;
		worldLayer.visible = false;
		groundScroller.visible = true;
		skyScroller.visible = false;
	}

	/**
	 * Runs once per playing frame, from update. It frees the boss hold once the boss is dying,
	 * steers direct-touch control, advances wave progress, spawns every schedule row now due, and
	 * marks the stage cleared once the schedule, the boss and enemy fire are all done.
	 */
	public void updateWaves() {
		if (currentBoss != null && currentBoss.dying) {
			currentBoss = null;
			bossHoldProgress = 0;
		}
		if (progress.difficulty == 0) {
			// Speed is the offset to the touch point divided by 10% of the start coordinate. On a
			// 1080 px wide surface that divisor is 54 px, so a touch 27 px to the right gives
			// moveX 0.5.
			if (touchActive) {
				moveX = (touchX - (player.posX + player.radius))
						/ (shipStartX * .1f);
				moveY = (touchY - (player.posY + player.radius))
						/ (shipStartY * .1f);
				if (moveX > 1)
					moveX = 1;
				else if (moveX < -1)
					moveX = -1;
				if (moveY > 1)
					moveY = 1;
				else if (moveY < -1)
					moveY = -1;
				hudPanel.setColor(Color2.CYAN);
			} else {
				moveX = 0;
				moveY = 0;
				hudPanel.setColor(Color2.WHITE);
			}
		}
		// framesSinceDrop advances once per playing frame, and spawnEnemy reads it.
		framesSinceDrop++;
		// waves stop advancing while a boss is alive, until the hold limit
		if (currentBoss == null || waveProgress < bossHoldProgress)
			waveProgress = (stage == 1 ? 0.92f : waveSpeed) + waveProgress;
		// Several rows that share a trigger value all spawn in the same frame. waveProgress is
		// truncated to an int for the comparison.
		while (waveIndex < waveSchedule.length
				&& waveSchedule[waveIndex][0] <= (int) waveProgress) {
			int spawnX = waveSchedule[waveIndex][1];
			int spawnY = waveSchedule[waveIndex][2];
			int type = waveSchedule[waveIndex][3];
			int weaponIndex = waveSchedule[waveIndex][4];
			int scoreValue = waveSchedule[waveIndex][5];
			float health = 20;
			int boss = 0;
			float sizeFactor;
			float rangeY;
			float rangeX;
			// Health and size come from the type. Types 1–5 are 3 units across (12% of the surface
			// width), other low types 2 units, and types of 10 and up are 11-unit bosses with 1500
			// health for type 11 and 2500 otherwise. Type 2 also gets a horizontal range equal to
			// its x position.
			if (type == 1) {
				health = 40;
				sizeFactor = 3;
				rangeY = 0;
				rangeX = 0;
			} else if (type == 2) {
				health = 60;
				sizeFactor = 3;
				rangeY = 50;
				rangeX = spawnX;
			} else if (type == 3) {
				health = 40;
				sizeFactor = 3;
				rangeY = 0;
				rangeX = 0;
			} else if (type == 4) {
				health = 60;
				sizeFactor = 3;
				rangeY = 0;
				rangeX = 0;
			} else if (type == 5) {
				health = 30;
				sizeFactor = 3;
				rangeY = 0;
				rangeX = 0;
			} else if (type >= 10) {
				rangeY = 20;
				rangeX = 50;
				health = type == 11 ? 1500 : 2500;
				sizeFactor = 11;
				boss = 1;
			} else {
				sizeFactor = 2;
				rangeY = 0;
				rangeX = 0;
			}
			// This runs only while a row is being spawned, so the planet swap happens only if some
			// row fires at progress 5090.
			if (stage == 1 && (int) waveProgress == 5090) {
				planetImage.renderer = marsBackground;
				planetImage.posX = -EngineSettings.surfaceWidth * .1f;
				planetImage.width = EngineSettings.surfaceWidth * 1.2f;
				planetImage.height = EngineSettings.surfaceWidth * 1.2f;
				planetImage.posY = -EngineSettings.surfaceWidth * 1.2f;
			}
			spawnEnemy(type, spawnX * scrollStepX, spawnY * scrollStepY,
					unitSize * sizeFactor, sizeFactor * unitSize, health,
					rangeX * scrollStepX, rangeY * scrollStepY, weaponIndex,
					scoreValue, boss == 1);
			waveIndex++;
		}
		// A stage counts as cleared only when every row has spawned, no boss remains, no enemy
		// shot is still flying, and the player is alive in a running game.
		if (waveIndex >= waveSchedule.length && player.alive && !gameOver
				&& currentBoss == null && activeEnemyShots.isEmpty()
				&& !stageCleared) {
			stageCleared = true;
		}
	}

	/**
	 * Saves the record first, because the score then restarts at 0 along with 3 lives and 1 bomb.
	 * It spends one continue and respawns the ship.
	 */
	protected void continueGame() {
		saveHighScore();
		continuesLeft--;
		lives = 3;
		bombCount = 1;
		bombWarning.visible = bombCount > 0;
		hudIcons[0].visible = true;
		hudIcons[1].visible = true;
		hudIcons[2].visible = true;
		hudIcons[3].visible = true;
		hudIcons[4].visible = false;
		hudIcons[5].visible = false;
		score = 0;
		scoreCounter.value = score;
		paused = false;
		gameOver = false;
		resetPlayer();
	}

	/**
	 * Puts the ship back at its start point with full health and 1 bomb. The radius is reset to
	 * half the width, and the speed is viewWidth / 85 or / 75 by variant. Used for respawns,
	 * continues and restarts.
	 */
	public void resetPlayer() {
		bombRequested = false;
		comboStreak = 0;
		player.dying = false;
		player.health = 100f;
		player.radius = player.width * .5f;
		player.posX = shipStartX - player.radius;
		player.posY = shipStartY - player.height;
		if (shipVariant == 0)
			player.setSpeed(EngineSettings.viewWidth / 85f);
		else
			player.setSpeed(EngineSettings.viewWidth / 75f);
		bombCount = 1;
		bombWarning.visible = bombCount > 0;
		hudIcons[3].visible = true;
		hudIcons[4].visible = false;
		hudIcons[5].visible = false;
		bombCounter.visible = false;
		livesCounter.visible = lives > 3;
		player.visible = true;
		player.alive = true;
		player.alpha = 1;
		// player.path must be set before this call. Callers use setWeapon first.
		player.fireDelay = player.weapon.damage;
	}

	/**
	 * Stops play and shows only the game-over text. update's gameOver branch then fades the screen
	 * and moves on.
	 */
	public void showGameOver() {
		paused = true;
		gameOver = true;
		gameOverText.visible = true;
		levelCompleteText.visible = false;
		resultsTitles.visible = false;
		resultsText.visible = false;
		gameStartText.visible = false;
		warningText.visible = false;
	}

	/**
	 * Places the fire and bomb buttons and builds the six touch regions for the control setting:
	 * 0–3 movement, 4 fire, 5 bomb. The pad settings (1 and 3) use region 0, the pad grown by 40
	 * px on each side. Tilt settings (2 and 4) get no movement regions, and direct touch (0) gets
	 * none at all. Settings 3, 4 and 0 fire automatically and hide the fire button.
	 */
	protected void updateControlLayout() {
		bombButton.posX = EngineSettings.surfaceWidth * 0.77f;
		bombButton.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth * 0.35f;
		bombButton.setSize(EngineSettings.surfaceWidth * 0.25f, EngineSettings.surfaceWidth * 0.2f);
		shotButton.posX = EngineSettings.surfaceWidth * 0.55f;
		shotButton.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth * 0.175f;
		shotButton.setSize(EngineSettings.surfaceWidth * 0.25f, EngineSettings.surfaceWidth * 0.2f);
		int shotButtonStartX = (int) shotButton.posX;
		int shotButtonStopX = (int) (shotButton.posX + shotButton.width);
		int shotButtonStartY = (int) shotButton.posY;
		int shotButtonStopY = (int) (shotButton.posY + shotButton.height);
		int bombButtonStartX = (int) bombButton.posX;
		int bombButtonStopX = (int) (bombButton.posX + bombButton.width);
		int bombButtonStartY = (int) bombButton.posY;
		int bombButtonStopY = (int) (bombButton.posY + bombButton.height);
		autoFire = progress.difficulty == 4 || progress.difficulty == 3;
		// regions 0-3: movement, 4: fire button, 5: bomb button
		if (progress.difficulty == 1 || progress.difficulty == 3) {
			int regions[][] = {
					{ (int) (hudLeft - 40), (int) (hudRight + 40),
							(int) (hudTop - 40), (int) (hudBottom + 40) },
					new int[4], new int[4], new int[4],
					{ shotButtonStartX, shotButtonStopX, shotButtonStartY,
							shotButtonStopY },
					{ bombButtonStartX, bombButtonStopX, bombButtonStartY,
							bombButtonStopY } };
			updateRegions(regions);
			fireHeld = autoFire;
			shotButton.visible = !autoFire;
			bombButton.visible = true;
		}
		if (progress.difficulty == 0) {
			updateRegions(emptyRegions);
			shotButton.visible = false;
			bombButton.visible = true;
			autoFire = true;
			fireHeld = autoFire;
		}
		if (progress.difficulty == 2 || progress.difficulty == 4) {
			int regions[][] = { new int[4], new int[4], new int[4],
					new int[4],
					{ shotButtonStartX, shotButtonStopX, shotButtonStartY,
							shotButtonStopY },
					{ bombButtonStartX, bombButtonStopX, bombButtonStartY,
							bombButtonStopY } };
			updateRegions(regions);
			fireHeld = autoFire;
			shotButton.visible = !autoFire;
			bombButton.visible = true;
		}
	}

	/**
	 * update calls this right after showing the continue prompt. It does nothing here and can be
	 * overridden.
	 */
	public void onContinuePrompt() {
	}

	/**
	 * Chooses the stored record for the play mode and selectedShip: 0, 1 and 2 use the Score, Time
	 * and Kills fields. It loads that record into hiScore, then replaces the record if the current
	 * score is higher. The save file is then written, and any exception from the write is caught
	 * and dropped, so play goes on.
	 */
	protected void saveHighScore() {
		if (freeMode) {
			if (gameHost.getSaveData().selectedShip == 0)
				hiScore = gameHost.getSaveData().freeScore;
			if (gameHost.getSaveData().selectedShip == 1)
				hiScore = gameHost.getSaveData().freeTime;
			if (gameHost.getSaveData().selectedShip == 2)
				hiScore = gameHost.getSaveData().freeKills;
			if (gameHost.getSaveData().freeScore < score
					&& gameHost.getSaveData().selectedShip == 0)
				gameHost.getSaveData().freeScore = score;
			if (gameHost.getSaveData().freeTime < score
					&& gameHost.getSaveData().selectedShip == 1)
				gameHost.getSaveData().freeTime = score;
			if (gameHost.getSaveData().freeKills < score
					&& gameHost.getSaveData().selectedShip == 2)
				gameHost.getSaveData().freeKills = score;
		} else {
			if (gameHost.getSaveData().selectedShip == 0)
				hiScore = gameHost.getSaveData().arcadeScore;
			if (gameHost.getSaveData().selectedShip == 1)
				hiScore = gameHost.getSaveData().arcadeTime;
			if (gameHost.getSaveData().selectedShip == 2)
				hiScore = gameHost.getSaveData().arcadeKills;
			if (gameHost.getSaveData().arcadeScore < score
					&& gameHost.getSaveData().selectedShip == 0)
				gameHost.getSaveData().arcadeScore = score;
			if (gameHost.getSaveData().arcadeTime < score
					&& gameHost.getSaveData().selectedShip == 1)
				gameHost.getSaveData().arcadeTime = score;
			if (gameHost.getSaveData().arcadeKills < score
					&& gameHost.getSaveData().selectedShip == 2)
				gameHost.getSaveData().arcadeKills = score;
		}
		hiScoreCounter.value = hiScore;
		try {
			ResourceCache.saveObject(gameHost.getConfigName(),
					"/data/data/net.po.spaceship/", gameHost.getSaveData());
		} catch (Exception ignore) {
		}
	}
}
