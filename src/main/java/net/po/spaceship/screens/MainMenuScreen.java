/*
 * Shows the main menu. onCreate records the license result's timestamp and a cutoff, loads the
 * title, backdrop and button-sheet textures, builds the exit dialog and two 2D stages, and
 * registers itself as listener on each button. restart hides the four menu buttons and reads the
 * save data, then calls onPause, which lays out the high-score rows and buttons from the surface
 * size and selected ship. update reveals the buttons after ten frames; until then the GameEngine
 * license flags decide whether only Exit and a failure message are shown. load uploads a UV mesh
 * for each menu button, and unload releases them.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.Date;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameEngine;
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

public class MainMenuScreen extends GameScene implements Listener {
	
	/**
	 * Each array holds six u,v pairs, two triangles over one horizontal band of the button sheet.
	 * Normal, pressed and focused share the band from v 0.75 to 1, so those states draw alike;
	 * disabled uses 0.5 to 0.75.
	 */
	public static float uvsNormal[] = {
		0f, 1f,
		1f, 1f,
		1f, .75f,
		0f, 1f,
		1f, .75f,
		0f, .75f};
	public static float uvsPressed[] = {
		0f, 1f,
		1f, 1f,
		1f, .75f,
		0f, 1f,
		1f, .75f,
		0f, .75f};
	public static float uvsFocused[] = {
		0f, 1f,
		1f, 1f,
		1f, .75f,
		0f, 1f,
		1f, .75f,
		0f, .75f};
	public static float uvsDisabled[] = {
		0f, .75f,
		1f, .75f,
		1f, .5f,
		0f, .75f,
		1f, .5f,
		0f, .5f};
	
	private Stage backgroundLayer;
	private Stage contentLayer;
	
	private OptionWidget exitDialog;
	
	private Button exitYesButton;
	private Button exitNoButton;
	
	private SaveData saveData;
	
	private SceneObject2 titleImage = new SceneObject2(null, 0, 0);
	
	private TextLabel hiLabel = new TextLabel("", 0, 0);
	
	private NumberLabel hiScore = new NumberLabel(0, 0, 0);
	
	private TextLabel freeHiLabel = new TextLabel("", 0, 0);
	
	private NumberLabel freeHiScore = new NumberLabel(0, 0, 0);
	
	private TextLabel authText = new TextLabel("Authenticating...\nplease wait", 0, 0);
	
	private Button startButton = new Button("Start", 0, 0, 200, 30);
	
	private Button achievementsButton = new Button("Achievements", 0, 0, 200, 30);
	
	private Button optionsButton = new Button("Options", 0, 0, 200, 30);
	
	private Button exitButton = new Button("Exit", 0, 0, 200, 30);
	
	/**
	 * Set before the save is attempted, so the license response is written at most once per screen
	 * instance, even when the save throws.
	 */
	protected boolean configSaved = false;
	
	/**
	 * Both stay null when GameEngine.licenseResult is null; update tests authDate before comparing
	 * it with cutoffDate.
	 */
	protected Date authDate = null;
	protected Date cutoffDate = null;

	private int frames = 0;
	private int loadStep = 0;

	private SceneObject2 backdropTop = new SceneObject2();
	private SceneObject2 backdropBottom = new SceneObject2();
	
	public MainMenuScreen(Game game) {
		super(game);
	}

	@Override
	public void onKey(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitDialog.show();
		}
	}

	@Override
	public void onTouch(MotionEvent e) {
		
	}

	@Override
	public void onActivate(Widget b) {
		// The checks are independent, but each widget matches at most one branch.
		if(b == startButton) {
			manager.requestScene("playmenu");
		}
		if(b == achievementsButton) {
			manager.requestScene("achievements");
		}
		if(b == optionsButton) {
			manager.requestScene("options");
		}
		if(b == exitButton) {
			exitDialog.show();
		}
		if(b == exitYesButton) {
			this.exitDialog.close();
		}
		if(b == exitNoButton) {
			this.manager.requestExit();
		}
	}

	@Override
	public void onKey(Widget b, KeyEvent e) {
	}

	@Override
	public void onMotion(Widget b, MotionEvent e) {
	}

	@Override
	public void load() {
		startButton.uploadMesh(uvsNormal, uvsFocused, uvsPressed, uvsDisabled);
		achievementsButton.uploadMesh(uvsNormal, uvsFocused, uvsPressed, uvsDisabled);
		optionsButton.uploadMesh(uvsNormal, uvsFocused, uvsPressed, uvsDisabled);
		exitButton.uploadMesh(uvsNormal, uvsFocused, uvsPressed, uvsDisabled);
	}

	@Override
	public void onDeactivate(Widget b) {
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
		backgroundLayer = new Stage(0, Stage.MODE_2D);
		contentLayer = new Stage(1, Stage.MODE_2D);

		if(GameEngine.licenseResult != null) {
			// a license result from within the last two days is still accepted
			authDate = new Date(GameEngine.licenseResult.timestamp);
			cutoffDate = new Date(new Date().getTime() - 172800000);
		}
		
		ImageSprite buttonSheet;
		try {
			GameEngine.checkLicense(manager.engine);
			loadStep = 0;
			titleImage.renderer = ResourceCache.loadTextureDefault("title.png");
			backdropTop.renderer = ResourceCache.loadTextureDefault("back.jpg");
			backdropBottom.renderer = ResourceCache.loadTextureDefault("back.jpg");
			buttonSheet = ResourceCache.loadTextureDefault("bts.png");
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new EngineRuntimeException(ex);
		}
		
		exitDialog = new OptionWidget("Are you sure\n you want to exit?\n(Tap back again to exit)", this);
		// exitYesButton holds the dialog's no option, which onActivate answers by closing the
		// dialog; exitNoButton holds the yes option, which requests exit.
		exitYesButton = exitDialog.getNoOption();
		exitNoButton = exitDialog.getYesOption();
		exitDialog.addListener(this);
		
		backgroundLayer.addActor(this.backdropTop);
		backgroundLayer.addActor(this.backdropBottom);
		backgroundLayer.addActor(this.titleImage);
		contentLayer.addActor(this.startButton);
		contentLayer.addActor(this.achievementsButton);
		contentLayer.addActor(this.optionsButton);
		contentLayer.addActor(this.exitButton);
		contentLayer.addActor(this.authText);
		contentLayer.addActor(this.hiLabel);
		contentLayer.addActor(this.freeHiLabel);
		// Eight digits for each high-score counter.
		this.hiScore.digits = 8;
		contentLayer.addActor(this.hiScore);
		this.freeHiScore.digits = 8;
		contentLayer.addActor(this.freeHiScore);
		contentLayer.addActor(this.exitDialog);
		
		this.startButton.addListener(this);
		this.achievementsButton.addListener(this);
		this.optionsButton.addListener(this);
		this.exitButton.addListener(this);
		
		// Each button draws its states from the shared bts.png sheet, using the UV bands uploaded
		// in load.
		this.startButton.addAllActions(buttonSheet);
		this.achievementsButton.addAllActions(buttonSheet);
		this.optionsButton.addAllActions(buttonSheet);
		this.exitButton.addAllActions(buttonSheet);
		
		addComponent(0, backgroundLayer);
		addComponent(1, contentLayer);
		pauseComponents();
		
		requestReload();
	}
	
	@Override
	protected void restart() {
		// Resetting frames restarts the 10-frame delay before update sets the buttons' visible
		// flags.
		frames = 0;
		startButton.visible = false;
		achievementsButton.visible = false;
		optionsButton.visible = false;
		exitButton.visible = false;
		// The waiting text shows unless licenseChecked and licenseRetry are both true.
		authText.visible = (!GameEngine.licenseChecked || !GameEngine.licenseRetry);
		
		saveData = ((GameController) manager).getSaveData();
		
		onPause();
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void update() {
		++frames;
		// From the tenth update on, this branch runs on every frame: it shows all four buttons and
		// hides authText, whatever the license flags hold.
		if(frames >= 10) {
			// The response is saved only when the check has finished with licenseRetry set and a
			// response exists; configSaved keeps it to one attempt.
			if(GameEngine.licenseChecked && GameEngine.licenseRetry && GameEngine.licenseResponse != null && this.configSaved == false) {
				try {
					configSaved = true;
					ResourceCache.saveObject("config2", "/Android/data/net.po.spaceship/files/", GameEngine.licenseResponse);
				} catch (Exception ex) {
				}
			}
			startButton.visible = true;
			achievementsButton.visible = true;
			optionsButton.visible = true;
			exitButton.visible = true;
			authText.visible = false;
		} else {
			// Before frame 10 a finished check without licenseRetry shows only Exit and the
			// failure text. If the stored result is newer than the cutoff, both flags are set, so
			// later updates skip this branch.
			if(GameEngine.licenseChecked && !GameEngine.licenseRetry) {
				if(authDate != null && authDate.after(cutoffDate)) {
					GameEngine.licenseChecked = true;
					GameEngine.licenseRetry = true;
				}
				exitButton.visible = true;
				authText.visible = true;
				authText.setText("Authentication\nFailed.\nConnect to the Internet\nand try again");
			} else {
				if(frames >= 10) {
					exitButton.visible = true;
				}
			}
		}
	}

	@Override
	public void draw() {
	}

	@Override
	public void onPause() {
		// selectedShip 0 reads Easy, 1 Normal and any other value Hard; the scores follow the same
		// mapping, arcadeScore, arcadeTime or arcadeKills for Arcade and freeScore, freeTime or
		// freeKills for Free.
		this.hiLabel.setText(
				saveData.selectedShip == 0 ? "Easy Arcade HI: " :
				(
				saveData.selectedShip == 1 ? "Normal Arcade HI: " :
					"Hard Arcade HI: "
				)
		);
		this.hiLabel.setColor(Color2.CREAM);
		this.hiLabel.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		this.hiLabel.posX = EngineSettings.surfaceWidth * 0.3f;
		this.hiLabel.posY = 20;
		this.hiScore.value = saveData.selectedShip == 0 ? saveData.arcadeScore :
			(
				saveData.selectedShip == 1 ? saveData.arcadeTime :
					saveData.arcadeKills
		);
		this.hiScore.setColor(Color2.CREAM);
		this.hiScore.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		// The score column starts at 0.7 of the width, and the label column at 0.3.
		this.hiScore.posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f;
		this.hiScore.posY = 20;
		
		this.freeHiLabel.setText(
				saveData.selectedShip == 0 ? "Easy Free HI: " :
				(
				saveData.selectedShip == 1 ? "Normal Free HI: " :
					"Hard Free HI: "
				)
		);
		this.freeHiLabel.setColor(Color2.CREAM);
		this.freeHiLabel.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		this.freeHiLabel.posX = EngineSettings.surfaceWidth * 0.3f;
		// The Free row sits 0.06 of the width below the Arcade row at 20.
		this.freeHiLabel.posY = 20 + EngineSettings.surfaceWidth * 0.06f;
		this.freeHiScore.value = saveData.selectedShip == 0 ? saveData.freeScore :
			(
				saveData.selectedShip == 1 ? saveData.freeTime :
					saveData.freeKills
		);
		this.freeHiScore.setColor(Color2.CREAM);
		this.freeHiScore.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		this.freeHiScore.posX = EngineSettings.surfaceWidth - EngineSettings.surfaceWidth * 0.3f;
		this.freeHiScore.posY = 20 + EngineSettings.surfaceWidth * 0.06f;
		
		this.titleImage.setSize(EngineSettings.surfaceWidth, EngineSettings.surfaceWidth);
		
		float menuButtonWidth = (EngineSettings.surfaceWidth * 0.7f);
		// buttonHeight is 0.14 of the width; with 480 by 800 it is 67.2. Start then sits at 800 −
		// 292.3 = 507.7 and the next three follow at one buttonHeight apart, each 0.9 of it tall,
		// so a gap of 6.72 separates them.
		float buttonHeight = menuButtonWidth/5;
		
		backdropTop.posY = -EngineSettings.surfaceHeight * 0.25f;
		backdropTop.width = EngineSettings.surfaceWidth;
		backdropTop.height = EngineSettings.surfaceHeight * 0.5f;
		backdropBottom.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
		backdropBottom.width = EngineSettings.surfaceWidth;
		backdropBottom.height = EngineSettings.surfaceWidth;
		
		this.startButton.setFontSize(buttonHeight * 0.5f);
		this.startButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.startButton.posY = EngineSettings.surfaceHeight - buttonHeight * 4.35f;
		this.startButton.height = buttonHeight * 0.9f;
		this.startButton.width = EngineSettings.surfaceWidth * 0.6f;
		
		this.authText.posX = EngineSettings.surfaceWidth * 0.5f;
		// authText sits one buttonHeight above Start, over the area the buttons will fill.
		this.authText.posY = EngineSettings.surfaceHeight - buttonHeight * 5f;
		this.authText.height = buttonHeight * 0.9f;
		this.authText.width = EngineSettings.surfaceWidth * 0.7f;
		this.authText.alignment = 2;
		this.authText.setFontSize(buttonHeight * 0.5f);
		
		this.achievementsButton.setFontSize(buttonHeight * 0.5f);
		this.achievementsButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.achievementsButton.posY = EngineSettings.surfaceHeight - buttonHeight * 3.35f;
		this.achievementsButton.height = buttonHeight * 0.9f;
		this.achievementsButton.width = EngineSettings.surfaceWidth * 0.6f;
		
		this.optionsButton.setFontSize(buttonHeight * 0.5f);
		this.optionsButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.optionsButton.posY = EngineSettings.surfaceHeight - buttonHeight * 2.35f;
		this.optionsButton.height = buttonHeight * 0.9f;
		this.optionsButton.width = EngineSettings.surfaceWidth * 0.6f;
		
		this.exitButton.setFontSize(buttonHeight * 0.5f);
		this.exitButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.exitButton.posY = EngineSettings.surfaceHeight - buttonHeight * 1f;
		this.exitButton.height = buttonHeight * 0.9f;
		this.exitButton.width = EngineSettings.surfaceWidth * 0.6f;
		
		// frames is 0 only before the first update after restart. Without this check, a pause in
		// that window could set the buttons' visible flags before the 10-frame delay.
		if(frames == 0) {
			startButton.visible = false;
			achievementsButton.visible = false;
			optionsButton.visible = false;
			exitButton.visible = false;
		}
		
		startButton.getLabel().alignment = 2;
		achievementsButton.getLabel().alignment = 2;
		optionsButton.getLabel().alignment = 2;
		exitButton.getLabel().alignment = 2;

		// The title is a width-sized square in the top-left corner, drawn on the background stage
		// after both backdrops.
		titleImage.posX = 0;
		titleImage.posY = 0;
	}
}
