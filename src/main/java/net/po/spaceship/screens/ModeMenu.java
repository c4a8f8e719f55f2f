/*
 * Presents the mode buttons and the stored high scores, and hands the chosen mode to FighterSelect
 * through its static selectedMode. onCreate loads textures, fills a background stage and a button
 * stage, and registers this scene as listener. restart reads the save data from the GameController
 * and calls onPause, which sets label text, score values and the layout from the surface size.
 * update counts frames to reveal the buttons, and onActivate maps each button to a mode string and
 * requests the selection scene, or the menu for back.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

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
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;

public class ModeMenu extends GameScene implements Listener {
	
	/**
	 * backgroundLayer is stage and component 0 and buttonLayer is 1, so the buttons and scores sit
	 * on the later layer.
	 */
	private Stage backgroundLayer, buttonLayer;
	
	private SceneObject2 titleSprite = new SceneObject2(null, 0.0f, 0.0f);
	private TextLabel arcadeHiLabel = new TextLabel("", 0.0f, 0.0f);
	private NumberLabel arcadeHiScore = new NumberLabel(0, 0.0f, 0.0f);
	private TextLabel freeHiLabel = new TextLabel("", 0.0f, 0.0f);
	private NumberLabel freeHiScore = new NumberLabel(0, 0.0f, 0.0f);
	
	private Button freeModeButton = new Button("Free Mode", 0.0f, 0.0f, 200.0f, 30.0f);
	private Button arcadeButton = new Button("Arcade", 0.0f, 0.0f, 200.0f, 30.0f);
	private Button raidButton = new Button("Raid", 0.0f, 0.0f, 200.0f, 30.0f);
	private Button backButton = new Button("Back", 0.0f, 0.0f, 200.0f, 30.0f);
	private int frameCount = 0;
	
	private SceneObject2 scrollBackA = new SceneObject2();
	private SceneObject2 scrollBackB = new SceneObject2();
	
	/**
	 * The same layout as the FighterSelect arrays: six (u, v) pairs per array, with pressed using
	 * v 0.5 to 0.75 and the other three 0.75 to 1.0; load passes all four to every button.
	 */
	public static float[] buttonUvMain = new float[] { 
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 0.75f };
	
	public static float[] buttonUvAlt = new float[] { 
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 0.75f };
	public static float[] buttonUvBase = new float[] {
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 0.75f };
	public static float[] buttonUvPressed = new float[] {
		0.0f, 0.75f,
		1.0f, 0.75f,
		1.0f, 0.5f,
		0.0f, 0.75f,
		1.0f, 0.5f,
		0.0f, 0.5f };
	/**
	 * Set in restart and dereferenced throughout onPause, so restart has to run before onPause.
	 */
	private SaveData progress;
	/**
	 * Comes from the constructor; when true, freeModeButton is left off the button layer, although
	 * its listener and mesh are still set up.
	 */
	private boolean freeModeHidden;
	
	public ModeMenu(Game game, boolean hidden) {
		super(game);
		this.freeModeHidden = hidden;
	}
	
	public void onCreate() {
		backgroundLayer = new Stage(0, Stage.MODE_2D);
		buttonLayer = new Stage(1, Stage.MODE_2D);
		
		try {
			this.titleSprite.renderer = ResourceCache.loadTextureDefault("title.png");
			this.scrollBackA.renderer = ResourceCache.loadTextureDefault("back.jpg");
			this.scrollBackB.renderer = ResourceCache.loadTextureDefault("back.jpg");
			ImageSprite btsTexture = ResourceCache.loadTextureDefault("bts.png");
			
			backgroundLayer.addActor(this.scrollBackA);
			backgroundLayer.addActor(this.scrollBackB);
			backgroundLayer.addActor(titleSprite);
			if(!this.freeModeHidden) buttonLayer.addActor(this.freeModeButton);
			buttonLayer.addActor(this.arcadeButton);
			buttonLayer.addActor(this.backButton);
			buttonLayer.addActor(arcadeHiLabel);
			buttonLayer.addActor(freeHiLabel);
			// Both score labels are given 8 digits before being added to the layer.
			arcadeHiScore.digits = 8;
			buttonLayer.addActor(arcadeHiScore);
			freeHiScore.digits = 8;
			buttonLayer.addActor(freeHiScore);
			
			// This scene is registered as listener on the free mode, arcade and back buttons only.
			this.freeModeButton.addListener(this);
			this.arcadeButton.addListener(this);
			this.backButton.addListener(this);
			
			this.freeModeButton.addAllActions(btsTexture);
			this.arcadeButton.addAllActions(btsTexture);
			this.raidButton.addAllActions(btsTexture);
			this.backButton.addAllActions(btsTexture);

			this.addComponent(0, backgroundLayer);
			this.addComponent(1, buttonLayer);
			
			this.pauseComponents();
			this.requestReload();
			
		} catch(IOException e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}
	}
	
	@Override
	protected void restart() {
		// Zeroes the counter and hides the buttons before fetching progress, which onPause then
		// reads.
		this.frameCount = 0;
		this.freeModeButton.visible = false;
		this.arcadeButton.visible = false;
		this.raidButton.visible = false;
		this.backButton.visible = false;
		
		this.progress = ((GameController) manager).getSaveData();
		
		this.onPause();
	}

	@Override
	protected void releaseResources() {
	}
	
	public void onPause() {
		// selectedShip picks both the text and the score field: 0 gives Easy with arcadeScore and
		// freeScore, 1 gives Normal with arcadeTime and freeTime, and any other value gives Hard
		// with arcadeKills and freeKills.
		this.arcadeHiLabel.setText(progress.selectedShip==0 ? 
				"Easy Arcade HI: " : (progress.selectedShip==1 ? "Normal Arcade HI: " : "Hard Arcade HI: "));
		this.arcadeHiLabel.setColor(Color2.CREAM);
		this.arcadeHiLabel.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		// Labels sit at 30% of the width and scores at 70%, on rows at y 20 and 20 plus 6% of the
		// width; for width 720 that is 20 and 63.2 with a font size of 36.
		this.arcadeHiLabel.posX = EngineSettings.surfaceWidth * 0.3f;
		this.arcadeHiLabel.posY = 20.0f;
		this.arcadeHiScore.value = (progress.selectedShip==0 ? 
				progress.arcadeScore : (progress.selectedShip==1 ? progress.arcadeTime : progress.arcadeKills));
		this.arcadeHiScore.setColor(Color2.CREAM);
		this.arcadeHiScore.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		this.arcadeHiScore.posX = EngineSettings.surfaceWidth - (EngineSettings.surfaceWidth * 0.3f);
		this.arcadeHiScore.posY = 20.0f;
		this.freeHiLabel.setText(progress.selectedShip==0 ? 
				"Easy Free HI: " : (progress.selectedShip==1 ? "Normal Free HI: " : "Hard Free HI: "));
		this.freeHiLabel.setColor(Color2.CREAM);
		this.freeHiLabel.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		this.freeHiLabel.posX = EngineSettings.surfaceWidth * 0.3f;
		this.freeHiLabel.posY = 20.0f + (EngineSettings.surfaceWidth * 0.06f);
		this.freeHiScore.value = (progress.selectedShip==0 ? 
				progress.freeScore : (progress.selectedShip==1 ? progress.freeTime : progress.freeKills));
		this.freeHiScore.setColor(Color2.CREAM);
		this.freeHiScore.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		this.freeHiScore.posX = EngineSettings.surfaceWidth - (EngineSettings.surfaceWidth * 0.3f);
		this.freeHiScore.posY = 20.0f + (EngineSettings.surfaceWidth * 0.06f);
		this.titleSprite.setSize(EngineSettings.surfaceWidth, EngineSettings.surfaceWidth);
		// Buttons stack up from the bottom at 5, 4, 3 and 1 buttonHeight, leaving the slot at 2
		// empty; for 720 by 1280 their tops are 776, 876.8, 977.6 and 1179.2, each 90.72 tall.
		float buttonHeight = (EngineSettings.surfaceWidth * 0.7f) / 5.0f;
		// scrollBackA starts a quarter of the height above the top (-320 for height 1280) and is
		// half the height tall; scrollBackB is a width-sized square aligned to the bottom edge.
		this.scrollBackA.posY = -(EngineSettings.surfaceHeight * 0.25f);
		this.scrollBackA.width = EngineSettings.surfaceWidth;
		this.scrollBackA.height = EngineSettings.surfaceHeight * 0.5f;
		this.scrollBackB.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
		this.scrollBackB.width = EngineSettings.surfaceWidth;
		this.scrollBackB.height = EngineSettings.surfaceWidth;
		this.freeModeButton.setFontSize(buttonHeight * 0.5f);
		this.freeModeButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.freeModeButton.posY = EngineSettings.surfaceHeight - (buttonHeight * 5.0f);
		this.freeModeButton.height = buttonHeight * 0.9f;
		this.freeModeButton.width = EngineSettings.surfaceWidth * 0.6f;
		this.arcadeButton.setFontSize(buttonHeight * 0.5f);
		this.arcadeButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.arcadeButton.posY = EngineSettings.surfaceHeight - (buttonHeight * 4.0f);
		this.arcadeButton.height = buttonHeight * 0.9f;
		this.arcadeButton.width = EngineSettings.surfaceWidth * 0.6f;
		this.raidButton.setFontSize(buttonHeight * 0.5f);
		this.raidButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.raidButton.posY = EngineSettings.surfaceHeight - (buttonHeight * 3.0f);
		this.raidButton.height = buttonHeight * 0.9f;
		this.raidButton.width = EngineSettings.surfaceWidth * 0.6f;
		this.backButton.setFontSize(buttonHeight * 0.5f);
		this.backButton.posX = EngineSettings.surfaceWidth * 0.2f;
		this.backButton.posY = EngineSettings.surfaceHeight - (buttonHeight * 1.0f);
		this.backButton.height = buttonHeight * 0.9f;
		this.backButton.width = EngineSettings.surfaceWidth * 0.6f;
		// Only a fresh entry with frameCount at 0 clears visible. A pause after frames have run
		// leaves the flags as update set them.
		if(this.frameCount == 0) {
			this.freeModeButton.visible = false;
			this.arcadeButton.visible = false;
			this.raidButton.visible = false;
			this.backButton.visible = false;
		}
		this.freeModeButton.getLabel().alignment = 2;
		this.arcadeButton.getLabel().alignment = 2;
		this.raidButton.getLabel().alignment = 2;
		this.backButton.getLabel().alignment = 2;
		// The title is a width-sized square anchored at the top-left corner.
		this.titleSprite.posX = 0.0f;
		this.titleSprite.posY = 0.0f;
	}

	public void update() {
		this.frameCount++;
		// From the tenth frame on every button is visible. Before that only the back button can
		// be, and only once the license check has finished without a retry.
		if(this.frameCount >= 10) {
			this.freeModeButton.visible = true;
			this.arcadeButton.visible = true;
			this.raidButton.visible = true;
			this.backButton.visible = true;
		} else {
			// Allow go back
			if(GameEngine.licenseChecked && !GameEngine.licenseRetry) {
				this.backButton.visible = true;
			} else if(this.frameCount >= 10) {
				this.backButton.visible = true;
			}
		}
	}

	public void draw() {
	}

	public void onKey(KeyEvent kevent) {
		if(kevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			manager.requestScene("menu");
		}
	}

	public void onTouch(MotionEvent mevent) {
	}

	public void onMotion(Widget button, MotionEvent mevent) {}

	public void onKey(Widget button, KeyEvent kevent) {}

	public void onDeactivate(Widget button) {}

	public void onActivate(Widget button) {
		// The mode strings must match those compared in FighterSelect.startSelected, where the
		// raid button maps to "river"; the checks are independent ifs, each comparing against one
		// button.
		if(button == this.arcadeButton) {
			FighterSelect.selectedMode = "arcade";
			manager.requestScene("selection");
		}
		if(button == this.raidButton) {
			FighterSelect.selectedMode = "river";
			manager.requestScene("selection");
		}
		if(button == this.freeModeButton) {
			FighterSelect.selectedMode = "game";
			manager.requestScene("selection");
		}
		if(button == this.backButton) {
			manager.requestScene("menu");
		}
	}

	@Override
	public void load() {
        // Every button gets the same four UV arrays, and unload releases the same four buttons.
        this.freeModeButton.uploadMesh(buttonUvMain, buttonUvBase, buttonUvAlt, buttonUvPressed);
        this.arcadeButton.uploadMesh(buttonUvMain, buttonUvBase, buttonUvAlt, buttonUvPressed);
        this.raidButton.uploadMesh(buttonUvMain, buttonUvBase, buttonUvAlt, buttonUvPressed);
        this.backButton.uploadMesh(buttonUvMain, buttonUvBase, buttonUvAlt, buttonUvPressed);
	}

	@Override
	public void unload() {
        this.freeModeButton.release();
        this.arcadeButton.release();
        this.raidButton.release();
        this.backButton.release();
	}
}
