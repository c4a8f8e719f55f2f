/*
 * Shows the two selectable ships, Vulcan above and Glacier below, and turns a two-tap choice into
 * a scene request. onCreate loads the textures and builds two stages. restart fetches the save
 * data and calls onPause, which resets text, sizes and positions from the surface size, while
 * update counts frames to reveal the labels and the back button. A first touch in a ship's band
 * enlarges that ship and sets SpaceshipScreen.shipVariant, and a second touch in the same band
 * calls startSelected. startSelected reads the static selectedMode written by ModeMenu and
 * requests either the tutorial or the mode's own scene, depending on a save-data flag.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;
import net.po.spaceship.entity.Enemy;

public class FighterSelect extends GameScene implements Listener {

	/**
	 * fighterLayer holds the background and both ships and controlLayer the labels and back
	 * button; onCreate registers them as components 0 and 1, matching their stage indexes.
	 */
	private Stage fighterLayer, controlLayer;
	/**
	 * Set in restart from the GameController; startSelected reads its achievementUnlocked flags to
	 * choose between the tutorial and the mode scene.
	 */
	private SaveData progress;
	private TextLabel titleLabel = new TextLabel("Choose your Fighter", 0.0f, 0.0f);
	private TextLabel vulcanLabel = new TextLabel("Play with Vulcan", 0.0f, 0.0f);
	private TextLabel glacierLabel = new TextLabel("Play with Glacier", 0.0f, 0.0f);
	private Button backButton = new Button("Back", 0.0f, 0.0f, 200.0f, 30.0f);
	/**
	 * Frames since the last restart: restart zeroes it and update counts it up to gate the
	 * visibility of the labels and button.
	 */
	private int frameCount = 0;
	
	private SceneObject2 backSprite = new SceneObject2();
	private SceneObject2 scrollBackSprite = new SceneObject2();

	/**
	 * Used here as display models: onPause gives them their idle frame, no weapon and full health,
	 * and touches only resize and re-centre them.
	 */
	protected Enemy vulcanShip = new Enemy(null, 0, 0);
	protected Enemy glacierShip = new Enemy(null, 0, 0);
	/**
	 * Row 0 is Vulcan and row 1 Glacier; column 3 holds the idle file, 4 to 6 the r1 to r3 files
	 * and 0 to 2 the l3 to l1 files, so the index runs from one extreme through idle to the other,
	 * and onPause hands each whole row to setFrames.
	 */
	protected ImageSprite[][] shipFrames = new ImageSprite[2][7];
	/**
	 * At most one of the pair is true after any touch; a true flag means the next tap in that
	 * ship's band calls startSelected instead of selecting.
	 */
	private boolean vulcanSelected = false;
	private boolean glacierSelected = false;
	
	/**
	 * Written by ModeMenu.onActivate as "arcade", "river" or "game" just before this scene is
	 * requested; startSelected acts only on those three values.
	 */
	public static String selectedMode;
	
	/**
	 * Each array holds six (u, v) pairs, two triangles spanning the full texture width; main, alt
	 * and base use v from 0.75 to 1.0, while pressed uses 0.5 to 0.75. load passes all four to the
	 * back button's uploadMesh.
	 */
	public static float[] fighterUvMain = new float[] { 
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 0.75f };
	
	public static float[] fighterUvAlt = new float[] { 
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 0.75f };
	public static float[] fighterUvBase = new float[] {
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 1.0f,
		1.0f, 0.75f,
		0.0f, 0.75f };
	public static float[] fighterUvPressed = new float[] {
		0.0f, 0.75f,
		1.0f, 0.75f,
		1.0f, 0.5f,
		0.0f, 0.75f,
		1.0f, 0.5f,
		0.0f, 0.5f };
	
	public FighterSelect(Game game) {
		super(game);
	}
	
	public void onCreate() {
		fighterLayer = new Stage(0, Stage.MODE_2D);
		controlLayer = new Stage(1, Stage.MODE_2D);
	
		try {
			// Any failed load throws IOException, which the catch prints and rethrows as the
			// unchecked EngineRuntimeException, so onCreate stops at the first missing texture.
			this.backSprite.renderer = ResourceCache.loadTextureDefault("back.jpg");
			this.scrollBackSprite.renderer = ResourceCache.loadTextureDefault("back.jpg");

			// Vulcan frames
			// Idle
			this.shipFrames[0][3] = ResourceCache.loadTextureDefault("spaceship1.png");
			// Right 
			this.shipFrames[0][4] = ResourceCache.loadTextureDefault("spaceshipr1.png");
			this.shipFrames[0][5] = ResourceCache.loadTextureDefault("spaceshipr2.png");
			this.shipFrames[0][6] = ResourceCache.loadTextureDefault("spaceshipr3.png");
			// Left
			this.shipFrames[0][0] = ResourceCache.loadTextureDefault("spaceshipl3.png");
			this.shipFrames[0][1] = ResourceCache.loadTextureDefault("spaceshipl2.png");
			this.shipFrames[0][2] = ResourceCache.loadTextureDefault("spaceshipl1.png");
			// Glacier frames
			// Idle
			this.shipFrames[1][3] = ResourceCache.loadTextureDefault("glacier1.png");
			// Right
			this.shipFrames[1][4] = ResourceCache.loadTextureDefault("glacierr1.png");
			this.shipFrames[1][5] = ResourceCache.loadTextureDefault("glacierr2.png");
			this.shipFrames[1][6] = ResourceCache.loadTextureDefault("glacierr3.png");
			// Left
			this.shipFrames[1][0] = ResourceCache.loadTextureDefault("glacierl3.png");
			this.shipFrames[1][1] = ResourceCache.loadTextureDefault("glacierl2.png");
			this.shipFrames[1][2] = ResourceCache.loadTextureDefault("glacierl1.png");
			
			// One texture is shared by every state of the back button through addAllActions.
			ImageSprite btsTexture = ResourceCache.loadTextureDefault("bts.png");
			
			fighterLayer.addActor(this.scrollBackSprite);
			
			fighterLayer.addActor(this.vulcanShip);
			fighterLayer.addActor(this.glacierShip);
			
			controlLayer.addActor(this.titleLabel);
			controlLayer.addActor(this.vulcanLabel);
			controlLayer.addActor(this.glacierLabel);
			controlLayer.addActor(this.backButton);
			
			backButton.addListener(this);
			
			backButton.addAllActions(btsTexture);

			this.addComponent(0, fighterLayer);
			this.addComponent(1, controlLayer);
			
			this.pauseComponents();
			this.requestReload();
			
		} catch(IOException e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}
	}
	
	@Override
	protected void restart() {
		// Zeroes the counter and hides the labels and button, then reads the save data before
		// onPause lays everything out, so progress is in place before any touch can reach
		// startSelected.
		this.frameCount = 0;
		this.vulcanLabel.visible = false;
		this.glacierLabel.visible = false;
		this.backButton.visible = false;
		
		this.progress = ((GameController) manager).getSaveData();

		this.onPause();
	}
	
	@Override
	protected void releaseResources() {
	}
	
	public void onPause() {
		this.titleLabel.setText("Choose your Fighter");
		this.vulcanLabel.setText("Play with Vulcan");
		this.glacierLabel.setText("Play with Glacier");

		this.vulcanSelected = false;
		this.glacierSelected = false;
		
		// Each ship starts on its idle frame (column 3) and gets its whole frame row.
		this.vulcanShip.renderer = this.shipFrames[0][3];
		this.vulcanShip.setFrames(this.shipFrames[0]);
		this.glacierShip.renderer = this.shipFrames[1][3];
		this.glacierShip.setFrames(this.shipFrames[1]);
			
		this.vulcanShip.setSize(EngineSettings.surfaceHeight * 0.2f, EngineSettings.surfaceHeight * 0.2f);
		this.vulcanShip.weapon = null; 
		this.vulcanShip.health = 100.0f;
		// radius is half the ship width and doubles as the offset that centres the ship on a
		// point. With a height of 1280 the ship is 256 wide, so Vulcan's posY is 409.6 - 128 =
		// 281.6.
		this.vulcanShip.radius = this.vulcanShip.width * 0.5f;
		this.vulcanShip.posX = (EngineSettings.surfaceWidth * 0.5f) - vulcanShip.radius;
		this.vulcanShip.posY = (EngineSettings.surfaceHeight * 0.32f) - vulcanShip.radius;
		// Speed scales with the view width: a width of 720 gives 720 / 140, about 5.14.
		this.vulcanShip.setSpeed(EngineSettings.viewWidth / 140.0f);
		this.vulcanShip.visible = true;
		this.vulcanShip.alive = true;
		this.vulcanShip.alpha = 1.0f;
			
		this.glacierShip.setSize(EngineSettings.surfaceHeight * 0.2f, EngineSettings.surfaceHeight * 0.2f);
		this.glacierShip.weapon = null; 
		this.glacierShip.health = 100.0f;
		// Glacier uses the same centring at 72% of the height: with height 1280 its posY is 921.6
		// - 128 = 793.6.
		this.glacierShip.radius = this.glacierShip.width * 0.5f;
		this.glacierShip.posX = (EngineSettings.surfaceWidth * 0.5f) - glacierShip.radius;
		this.glacierShip.posY = (EngineSettings.surfaceHeight * 0.72f) - glacierShip.radius;
		this.glacierShip.setSpeed(EngineSettings.viewWidth / 140.0f);
		this.glacierShip.visible = true;
		this.glacierShip.alive = true;
		this.glacierShip.alpha = 1.0f;
			
		// Derived from the width, not the height: a width of 720 gives 720 * 0.7 / 5 = 100.8.
		float buttonHeight = (EngineSettings.surfaceWidth * 0.7f) / 5.0f;
		this.backSprite.posY = -(EngineSettings.surfaceHeight * 0.25f);
		this.backSprite.width = EngineSettings.surfaceWidth;
		this.backSprite.height = EngineSettings.surfaceHeight * 0.5f;
		// A square as wide as the surface, aligned to the bottom edge: for 720 by 1280 its top is
		// at 560.
		this.scrollBackSprite.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
		this.scrollBackSprite.width = EngineSettings.surfaceWidth;
		this.scrollBackSprite.height = EngineSettings.surfaceWidth;
		this.titleLabel.setFontSize(EngineSettings.surfaceHeight * 0.05f);
		this.titleLabel.alignment = 2;
		this.titleLabel.posX = EngineSettings.surfaceWidth * 0.5f;
		this.titleLabel.posY = EngineSettings.surfaceHeight * 0.05f;
		this.titleLabel.height = EngineSettings.surfaceHeight * 0.05f;
		this.titleLabel.width = EngineSettings.surfaceWidth * 0.7f;
		this.vulcanLabel.setFontSize(EngineSettings.surfaceHeight * 0.04f);
		this.vulcanLabel.alignment = 2;
		this.vulcanLabel.posX = EngineSettings.surfaceWidth * 0.5f;
		this.vulcanLabel.posY = EngineSettings.surfaceHeight * 0.18f;
		this.vulcanLabel.height = EngineSettings.surfaceHeight * 0.1f;
		this.vulcanLabel.width = EngineSettings.surfaceWidth * 0.7f;
		this.glacierLabel.setFontSize(EngineSettings.surfaceHeight * 0.04f);
		this.glacierLabel.alignment = 2;
		this.glacierLabel.posX = EngineSettings.surfaceWidth * 0.5f;
		this.glacierLabel.posY = EngineSettings.surfaceHeight * 0.58f;
		this.glacierLabel.height = EngineSettings.surfaceHeight * 0.1f;
		this.glacierLabel.width = EngineSettings.surfaceWidth * 0.7f;
		// The cast applies to buttonHeight alone before the multiply, so 100.8 becomes 100 and the
		// font size 50.0.
		this.backButton.setFontSize((int) buttonHeight * 0.5f);
		this.backButton.posX = EngineSettings.surfaceWidth * 0.2f;
		// The button's top sits one buttonHeight above the bottom edge and it fills 90% of that
		// slot: 1280 - 100.8 = 1179.2, height 90.72.
		this.backButton.posY = EngineSettings.surfaceHeight - (buttonHeight);
		this.backButton.height = buttonHeight * 0.9f;
		this.backButton.width = EngineSettings.surfaceWidth * 0.6f;
		// Only a fresh entry with frameCount at 0 clears visible, the same as in ModeMenu.
		if(this.frameCount == 0) {
			this.vulcanLabel.visible = false;
			this.glacierLabel.visible = false;
			this.backButton.visible = false;
		}
		this.backButton.getLabel().alignment = 2;
	}

	public void update() {
		this.frameCount++;
		// Labels and the back button become visible from the tenth frame after entry.
		if(this.frameCount >= 10) {
			this.vulcanLabel.visible = true;
			this.glacierLabel.visible = true;
			this.backButton.visible = true;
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
		// Only ACTION_DOWN and the Y coordinate are read, so each band spans the full width.
		int mAction = mevent.getAction();
		float mY = mevent.getY();
		if(mAction == MotionEvent.ACTION_DOWN) {
			// The Vulcan band runs from 15% to 45% of the height (192 to 576 for 1280) and the
			// Glacier band from 55% to 85% (704 to 1088); the bands do not overlap, so one touch
			// hits at most one, and touches in the gaps do nothing.
			if(mY > (EngineSettings.surfaceHeight * 0.15f) && mY < (EngineSettings.surfaceHeight * 0.45f)) {
				if(this.vulcanSelected) {
					startSelected();
				} else {
					// A first tap selects Vulcan: it grows to 30% of the height and Glacier
					// returns to 20%, both re-centred on the same points; for height 1280 Vulcan
					// is 384 wide with radius 192, so its posY is 409.6 - 192 = 217.6.
					SpaceshipScreen.shipVariant = 0;
					this.vulcanLabel.setText("Tap Vulcan again to continue");
					this.glacierLabel.setText("Play with Glacier");
					this.vulcanShip.setSize(EngineSettings.surfaceHeight * 0.3f, EngineSettings.surfaceHeight * 0.3f);
					this.vulcanShip.radius = this.vulcanShip.width * 0.5f;
					this.vulcanShip.posY = (EngineSettings.surfaceHeight * 0.32f) - vulcanShip.radius;
					this.vulcanShip.posX = (EngineSettings.surfaceWidth * 0.5f) - vulcanShip.radius;
					this.glacierShip.setSize(EngineSettings.surfaceHeight * 0.2f, EngineSettings.surfaceHeight * 0.2f);
					this.glacierShip.radius = this.glacierShip.width * 0.5f;
					this.glacierShip.posX = (EngineSettings.surfaceWidth * 0.5f) - glacierShip.radius;
					this.glacierShip.posY = (EngineSettings.surfaceHeight * 0.72f) - glacierShip.radius;
					this.vulcanSelected = true;
					this.glacierSelected = false;
				}
			}
			if(mY > (EngineSettings.surfaceHeight * 0.55f) && mY < (EngineSettings.surfaceHeight * 0.85f)) {
				if(this.glacierSelected) {
					startSelected();
				} else {
					// The mirror of the Vulcan branch with variant 1: Glacier grows to 384 at
					// height 1280, so its posY is 921.6 - 192 = 729.6.
					SpaceshipScreen.shipVariant = 1;
					this.vulcanLabel.setText("Play with Vulcan");
					this.glacierLabel.setText("Tap Glacier again to continue");
					this.vulcanShip.setSize(EngineSettings.surfaceHeight * 0.2f, EngineSettings.surfaceHeight * 0.2f);
					this.vulcanShip.radius = this.vulcanShip.width * 0.5f;
					this.vulcanShip.posY = (EngineSettings.surfaceHeight * 0.32f) - vulcanShip.radius;
					this.vulcanShip.posX = (EngineSettings.surfaceWidth * 0.5f) - vulcanShip.radius;
					this.glacierShip.setSize(EngineSettings.surfaceHeight * 0.3f, EngineSettings.surfaceHeight * 0.3f);
					this.glacierShip.radius = this.glacierShip.width * 0.5f;
					this.glacierShip.posY = (EngineSettings.surfaceHeight * 0.72f) - glacierShip.radius;
					this.glacierShip.posX = (EngineSettings.surfaceWidth * 0.5f) - glacierShip.radius;
					this.vulcanSelected = false;
					this.glacierSelected = true;
				}
			}
		}
	}

	public void onMotion(Widget button, MotionEvent mevent) {}

	public void onKey(Widget button, KeyEvent kevent) {}

	public void onDeactivate(Widget button) {}

	public void onActivate(Widget button) {
		// backButton is the only widget compared here, and it leads to the same scene as the
		// hardware back key.
		if(button == this.backButton) {
			manager.requestScene("menu");
		}
	}

	@Override
	public void load() {
		// load uploads the back button's mesh from the four UV arrays, and unload releases it, so
		// the two must stay paired.
		this.backButton.uploadMesh(fighterUvMain, fighterUvBase, fighterUvAlt, fighterUvPressed);
	}

	@Override
	public void unload() {
		this.backButton.release();
	}

	public void startSelected() {
		// Every branch reads one achievementUnlocked flag: when the flag is unset it stores the
		// mode's scene name in TutorialScreen.nextScreen and requests "tutorial", otherwise it
		// requests the mode's scene directly. "game" and "river" read index 10 and "arcade" reads
		// index 0. Calling equals on the literal means a null selectedMode matches no branch and
		// nothing is requested.
		if("game".equals(selectedMode)) {
			if(!this.progress.achievementUnlocked[10]) {	
				TutorialScreen.nextScreen = "game";
				manager.requestScene("tutorial");
			} else {
				manager.requestScene("game");
			}
		}
		if("arcade".equals(selectedMode)) {
			if(!this.progress.achievementUnlocked[0]) {	
				TutorialScreen.nextScreen = "arcade";
				manager.requestScene("tutorial");
			} else {
				manager.requestScene("arcade");
			}
		}
		if("river".equals(selectedMode)) {
			if(!this.progress.achievementUnlocked[10]) {	
				TutorialScreen.nextScreen = "river";
				manager.requestScene("tutorial");
			} else {
				manager.requestScene("river");
			}
		}
	}
}
