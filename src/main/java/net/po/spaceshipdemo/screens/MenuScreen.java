/*
 * Main menu for the demo. It shows a title, two high-score rows chosen by the saved setting, four
 * buttons and an exit confirmation dialog. onCreate loads textures and builds two stages, and load
 * and unload handle the button meshes. restart fetches the SaveData from the GameController and
 * then calls onPause, which does all the layout. update counts frames and reveals the buttons
 * after ten, and onActivate maps each button to a scene request, the dialog, or an exit request.
 */
package net.po.spaceshipdemo.screens;

import static net.po.enceladus.core.EngineSettings.surfaceHeight;
import static net.po.enceladus.core.EngineSettings.surfaceWidth;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.OptionWidget;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;

/**
 * Menu screen.
 */
public class MenuScreen extends GameScene implements Listener {
	/**
	 * OptionWidget used to confirm intent to exit.
	 */
	private OptionWidget exitDialog;
	/**
	 * Button used to confirm an exit request.
	 */
	private Button confirmButton;
	/**
	 * Button used to cancel an exit request.
	 */
	private Button cancelButton;

	/**
	 * Texture coordinates for the menu buttons.
	 */
	public static float[] texCoordsA = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };

	/**
	 * Texture coordinates for the menu buttons.
	 */
	public static float[] texCoordsB = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };

	/**
	 * Texture coordinates for the menu buttons.
	 */
	public static float[] texCoordsC = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };
	/**
	 * Texture coordinates for the menu buttons.
	 */
	public static float[] texCoordsD = { 0.0f, 0.75f, 1.0f, 0.75f, 1.0f,
			0.5f, 0.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.5f };

	/**
	 * Layer for backgrounds.
	 */
	private Stage backgroundLayer;

	/**
	 * Layer for menu widgets.
	 */
	private Stage menuLayer;

	/**
	 * Game configuration data.
	 */
	private SaveData config;

	/**
	 * Title image.
	 */
	private SceneObject2 titleSprite = new SceneObject2(null, 0, 0);

	/**
	 * Label for the arcade high score.
	 */
	private TextLabel arcadeHiLabel = new TextLabel("", 0, 0);
	/**
	 * Text showing score
	 */
	private NumberLabel arcadeScoreLabel = new NumberLabel(0, 0, 0);

	/**
	 * Label for the free mode high score.
	 */
	private TextLabel freeHiLabel = new TextLabel("", 0, 0);
	/**
	 * Text showing score
	 */
	private NumberLabel freeScoreLabel = new NumberLabel(0, 0, 0);

	/**
	 * Start game button.
	 */
	private Button startButton = new Button("Start", 0, 0, 200, 30);

	/**
	 * Show achievements menu.
	 */
	private Button achievementsButton = new Button("Achievements", 0, 0, 200,
			30);

	/**
	 * Options menu button.
	 */
	private Button optionsButton = new Button("Options", 0, 0, 200, 30);

	/**
	 * System exit button.
	 */
	private Button exitButton = new Button("Exit", 0, 0, 200, 30);

	/**
	 * Number of frames updated since the screen was entered. Buttons are
	 * enabled once enough frames have passed.
	 */
	private int frameCount = 0;
	

	/**
	 * Load state flag, reset when the screen is created.
	 */
	private int loadState = 0;

	/**
	 * Upper background.
	 */
	private SceneObject2 backdropUpper = new SceneObject2();
	/**
	 * Lower background.
	 */
	private SceneObject2 backdropLower = new SceneObject2();

	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            the game responsible for the current scene.
	 */
	public MenuScreen( Game manager) {
		super(manager);
	}

	@Override
	public void onKey(KeyEvent key) {
		// Only the back key is handled, and it opens the exit dialog.
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitDialog.show();
		}
	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	@Override
	public void onActivate(final Widget source) {
		// The checks are independent ifs, and because every button is a distinct object, each
		// source matches at most one of them. "playmenu" and "options" are scene names registered
		// by DemoGame.
		if (source == startButton) {
			manager.requestScene( "playmenu");
		}
		if (source == achievementsButton) {
			manager.requestScene("achievements");
		}

		if (source == optionsButton) {
			manager.requestScene(  "options");
		}
		if (source == exitButton) {
			exitDialog.show();
		}
		if (source == cancelButton) {
			this.exitDialog.close();
		}
		if (source == confirmButton) {
			// Confirm asks the manager to exit, while cancel above only closes the dialog.
			manager.requestExit();
		}

	}

	@Override
	public void onKey(Widget source, KeyEvent key) {
	}

	@Override
	public void onMotion(Widget source, MotionEvent touch) {

	}

	@Override
	public void load() {
		// All four buttons share the same static coordinate arrays, passed in the order A, C, B,
		// D. unload releases each mesh created here.
		startButton.uploadMesh(MenuScreen.texCoordsA, MenuScreen.texCoordsC,
				MenuScreen.texCoordsB, MenuScreen.texCoordsD);
		achievementsButton.uploadMesh(MenuScreen.texCoordsA,
				MenuScreen.texCoordsC, MenuScreen.texCoordsB,
				MenuScreen.texCoordsD);
		optionsButton.uploadMesh(MenuScreen.texCoordsA, MenuScreen.texCoordsC,
				MenuScreen.texCoordsB, MenuScreen.texCoordsD);
		exitButton.uploadMesh(MenuScreen.texCoordsA, MenuScreen.texCoordsC,
				MenuScreen.texCoordsB, MenuScreen.texCoordsD);

	}

	@Override
	public void onDeactivate(Widget source) {

	}

	@Override
	public void unload() {
		startButton.release();
		achievementsButton.release();
		optionsButton.release();
		exitButton.release();
	}

	@Override
	public void onCreate() {
		backgroundLayer = new Stage( 0, Stage.MODE_2D);
		menuLayer = new Stage( 1, Stage.MODE_2D);
		ImageSprite buttonBack;
		// A failed texture load is printed and rethrown as EngineRuntimeException, so the menu is
		// never built without its images.
		try {
			loadState = 0;
			titleSprite.renderer = ResourceCache
					.loadTextureDefault("title.png");
			backdropUpper.renderer = ResourceCache
					.loadTextureDefault("back.jpg");
			backdropLower.renderer = ResourceCache
					.loadTextureDefault("back.jpg");
			buttonBack = ResourceCache
					.loadTextureDefault("bts.png");
		} catch (IOException e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}

		// The dialog is created with this screen as its listener and supplies its own yes and no
		// buttons. Keeping references to those buttons lets onActivate recognise them by identity.
		exitDialog = new OptionWidget("Are you sure\n you want to exit?\n"
				+ "(Tap back again to exit)", this);
		cancelButton = exitDialog.getNoOption();
		confirmButton = exitDialog.getYesOption();

		exitDialog.addListener(this);

		backgroundLayer.addActor(backdropUpper);
		backgroundLayer.addActor(backdropLower);
		backgroundLayer.addActor(titleSprite);
		menuLayer.addActor(startButton);
		menuLayer.addActor(optionsButton);
		menuLayer.addActor(exitButton);
		menuLayer.addActor(arcadeHiLabel);
		menuLayer.addActor(freeHiLabel);
		arcadeScoreLabel.digits = 8;
		menuLayer.addActor(arcadeScoreLabel);
		freeScoreLabel.digits = 8;
		menuLayer.addActor(freeScoreLabel);

		menuLayer.addActor(exitDialog);

		startButton.addListener(this);
		achievementsButton.addListener(this);
		optionsButton.addListener(this);
		exitButton.addListener(this);
		startButton.addAllActions(buttonBack);
		achievementsButton.addAllActions(buttonBack);
		optionsButton.addAllActions(buttonBack);
		exitButton.addAllActions(buttonBack);
		// Stage 0 holds the backdrops and the title, and stage 1 holds the buttons, score rows and
		// dialog. The slots passed to addComponent match the stage numbers.
		addComponent(0, backgroundLayer);
		addComponent(1, menuLayer);
		this.pauseComponents();
		requestReload();
	}

	@Override
	protected void restart() {
		// frameCount = 0 keeps the buttons hidden until update() counts 10 frames again.
		frameCount = 0;
		startButton.visible = false;
		achievementsButton.visible = false;
		optionsButton.visible = false;
		exitButton.visible = false;
		// onPause reads config on its first line, so config has to be fetched before the layout
		// call that follows.
		this.config = ((GameController) manager).getSaveData();
		this.onPause();
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Enables the buttons after the first frames.
	 */
	@Override
	public void update() {
		// After 10 updates the buttons are visible, which takes about a third of a second at 30
		// updates per second.
		frameCount++;
		if (frameCount >= 10) {
			startButton.visible = true;
			achievementsButton.visible = true;
			optionsButton.visible = true;
			exitButton.visible = true;
		}
	}

	@Override
	public void draw() {

	}

	/**
	 * Lays out the screen and shows the high scores for the configured
	 * setting.
	 */
	@Override
	public void onPause() {
		// selectedShip chooses the rows. 0 shows Easy with arcadeScore and freeScore, 1 shows
		// Normal with arcadeTime and freeTime, and any other value shows Hard with arcadeKills and
		// freeKills. Because DemoGame forces 1, the demo shows the Normal labels with the time
		// fields.
		this.arcadeHiLabel.setText(config.selectedShip == 0 ? "Easy Arcade HI: "
				: config.selectedShip == 1 ? "Normal Arcade HI: "
						: "Hard Arcade HI: ");
		this.arcadeHiLabel.setColor(Color2.CREAM);
		// For example, on a surface 480 wide the score font is 24. The labels sit at x 144 and the
		// values at x 336, with the arcade row at y 20 and the free row at 20 + 28.8 = 48.8.
		this.arcadeHiLabel.setFontSize(surfaceWidth * 0.05f);
		this.arcadeHiLabel.posX = surfaceWidth * 0.3f;
		this.arcadeHiLabel.posY = 20.0f;
		arcadeScoreLabel.value = config.selectedShip == 0 ? config.arcadeScore
				: config.selectedShip == 1 ? config.arcadeTime
						: config.arcadeKills;
		arcadeScoreLabel.setColor(Color2.CREAM);
		arcadeScoreLabel.setFontSize(surfaceWidth * 0.05f);

		arcadeScoreLabel.posX = surfaceWidth - surfaceWidth * 0.3f;
		arcadeScoreLabel.posY = 20.0f;

		this.freeHiLabel.setText(config.selectedShip == 0 ? "Easy Free HI: "
				: config.selectedShip == 1 ? "Normal Free HI: " : "Hard Free HI: ");
		this.freeHiLabel.setColor(Color2.CREAM);
		this.freeHiLabel.setFontSize(surfaceWidth * 0.05f);
		this.freeHiLabel.posX = surfaceWidth * 0.3f;
		this.freeHiLabel.posY = 20.0f + surfaceWidth * 0.06f;
		freeScoreLabel.value = config.selectedShip == 0 ? config.freeScore
				: config.selectedShip == 1 ? config.freeTime : config.freeKills;

		freeScoreLabel.setColor(Color2.CREAM);
		freeScoreLabel.setFontSize(surfaceWidth * 0.05f);

		freeScoreLabel.posX = surfaceWidth - surfaceWidth * 0.3f;
		freeScoreLabel.posY = 20.0f + surfaceWidth * 0.06f;

		// The title is a square as wide as the surface, and it is placed at the origin at the end
		// of this method.
		titleSprite.setSize(surfaceWidth, surfaceWidth);
		// unit is 0.14 of the surface width and sets the button height, font size and spacing. On
		// a 480 by 800 surface, unit is 67.2, so the buttons sit one unit apart at y 531.2, 598.4,
		// 665.6 and 732.8. Each is 60.48 tall, leaving a 6.72 gap, and 336 wide starting at x 96.
		float unit = surfaceWidth * 0.7f / 5.0f;

		// The backdrop layout is the same as the tutorial's. The upper half-height strip is raised
		// by a quarter of the surface height, and the lower square's posY plus its height equals
		// the surface height.
		backdropUpper.posY = -surfaceHeight * 0.25f;
		backdropUpper.width = surfaceWidth;
		backdropUpper.height = surfaceHeight * 0.5f;
		backdropLower.posY = surfaceHeight - surfaceWidth;
		backdropLower.width = surfaceWidth;
		backdropLower.height = surfaceWidth;

		startButton.setFontSize(unit * 0.5f);
		startButton.posX = surfaceWidth * 0.2f;
		startButton.posY = surfaceHeight - 4 * unit;

		startButton.height = unit * 0.9f;
		startButton.width = surfaceWidth * 0.7f;
		achievementsButton.setFontSize(unit * 0.5f);
		achievementsButton.posX = surfaceWidth * 0.2f;
		achievementsButton.posY = surfaceHeight - 3 * unit;

		achievementsButton.height = unit * 0.9f;
		achievementsButton.width = surfaceWidth * 0.7f;

		optionsButton.setFontSize(unit * 0.5f);
		optionsButton.posX = surfaceWidth * 0.2f;
		optionsButton.posY = surfaceHeight - 2 * unit;

		optionsButton.height = unit * 0.9f;
		optionsButton.width = surfaceWidth * 0.7f;

		exitButton.setFontSize(unit * 0.5f);
		exitButton.posX = surfaceWidth * 0.2f;
		exitButton.posY = surfaceHeight - unit;

		exitButton.height = unit * 0.9f;
		exitButton.width = surfaceWidth * 0.7f;

		// frameCount is 0 only right after restart() or creation. A later layout pass leaves the
		// visible state that update() set.
		if (frameCount == 0) {
			startButton.visible = false;
			achievementsButton.visible = false;
			optionsButton.visible = false;
			exitButton.visible = false;
		}

		startButton.getLabel().alignment = 2;
		achievementsButton.getLabel().alignment = 2;
		optionsButton.getLabel().alignment = 2;
		exitButton.getLabel().alignment = 2;

		titleSprite.posX = 0;

		titleSprite.posY = 0;
	}
}
