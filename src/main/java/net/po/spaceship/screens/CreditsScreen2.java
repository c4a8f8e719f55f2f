/*
 * Shows a scrolling end-of-demo credits screen. onCreate builds two 2D stages: background
 * backdrops, then text labels, an exit-hint button and a full-surface fade quad. restart builds
 * the points line from the save data and calls onPause, which places every label at a posY past
 * surfaceHeight. Each update lowers those posY values by 1.2 until helpText drops under 0.4 of the
 * surface height, then counts frames to fade to black and request the "opening" scene. Touch, back
 * and the exit hint leave early only once finishedText is above the half-height line.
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
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.Quad;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;

/**
 * Listens only on exitHint, so onActivate never sees another widget from this screen.
 */
public class CreditsScreen2 extends GameScene implements Listener {
	
	/**
	 * Read only in restart, when the points line is built, so it must hold the final score
	 * before this screen is prepared.
	 */
	public static long score;
	
	private Stage backgroundLayer;
	private Stage contentLayer;
	
	/**
	 * The size given here is replaced in onPause, which derives the font, height and width from
	 * the surface size.
	 */
	private Button exitHint = new Button("(Touch the screen at\n any time to exit)", 0, 0, 200, 30);

	private TextLabel helpText = new TextLabel("Help an Indie\nDeveloper!\nBuy the Full Game!\n:)", 0, 0);

	private TextLabel designCredit = new TextLabel("Game Design", 0, 0);
	
	private TextLabel modelsCredit = new TextLabel("3D Models, Sounds,\nand Images", 0, 0);
	
	private TextLabel musicCredit = new TextLabel("Music", 0, 0);
	
	private TextLabel finishedText = new TextLabel("You have finished\nthe Demo", 0, 0);
	
	private TextLabel designerName = new TextLabel("Sam Rivers @ Example Studio", 0, 0);
	
	private TextLabel artistName = new TextLabel("Sam Rivers @ Example Studio", 0, 0);
	
	private TextLabel noMusicText = new TextLabel("No music yet!", 0, 0);
	
	/**
	 * Stays transparent until the final fade; onPause stretches it to the whole surface and
	 * colours it black.
	 */
	protected Quad fadeOverlay = new Quad(0, 0, 1, 1);
	
	private TextLabel scoreLabel = new TextLabel("Your Score:", 0, 0);
	
	private TextLabel pointsText = new TextLabel(" points ", 0, 0);

	/**
	 * Counts only the updates after the scroll has ended, and restart resets it so a replay fades
	 * again.
	 */
	private int frames = 0;
	
	private SceneObject2 backdropTop = new SceneObject2();
	private SceneObject2 backdropBottom = new SceneObject2();

	public CreditsScreen2(Game game) {
		super(game);
	}
	
	@Override
	public void onKey(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Same half-height gate as onActivate, onTouchUp and the exitHint flag in update.
			// Back presses before finishedText reaches mid-screen are ignored.
			if(finishedText.posY < EngineSettings.surfaceHeight * 0.5f) {
				manager.requestScene("opening");
			}
		}
	}

	@Override
	public void onTouch(MotionEvent e) {
	}

	@Override
	public void onActivate(Widget b) {
		// Uses the same half-height test as onTouchUp, so the hint can only exit while update is
		// also showing it.
		if(b == exitHint && finishedText.posY < EngineSettings.surfaceHeight * 0.5f) {
			manager.requestScene("opening");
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
	}

	@Override
	public void onTouchUp(MotionEvent e) {
		if(finishedText.posY < EngineSettings.surfaceHeight * 0.5f) {
			manager.requestScene("opening");
		}
	}

	@Override
	public void onDeactivate(Widget b) {
		
	}

	@Override
	public void unload() {
		
	}

	@Override
	public void onCreate() {
		backgroundLayer = new Stage(0, Stage.MODE_2D);
		contentLayer = new Stage(1, Stage.MODE_2D);
		
		try {
			backdropTop.renderer = ResourceCache.loadTextureDefault("back.jpg");
			backdropBottom.renderer = ResourceCache.loadTextureDefault("back.jpg");
		} catch (IOException ex) {
			ex.printStackTrace();
			// Rethrowing stops onCreate before the stages are built with backdrops that have no
			// renderer.
			throw new EngineRuntimeException(ex);
		}
		
		backgroundLayer.addActor(backdropTop);
		backgroundLayer.addActor(backdropBottom);
		
		contentLayer.addActor(exitHint);
		contentLayer.addActor(helpText);
		contentLayer.addActor(finishedText);
		
		contentLayer.addActor(designCredit);
		contentLayer.addActor(designerName);
		contentLayer.addActor(modelsCredit);
		contentLayer.addActor(artistName);
		contentLayer.addActor(musicCredit);
		contentLayer.addActor(noMusicText);
		
		contentLayer.addActor(scoreLabel);
		contentLayer.addActor(pointsText);
		contentLayer.addActor(fadeOverlay);
		
		exitHint.addListener(this);
		
		addComponent(0, backgroundLayer);
		addComponent(1, contentLayer);
		pauseComponents();
		
		fadeOverlay.alpha = 0f;
		
		requestReload();
	}

	@Override
	protected void restart() {
		
		frames = 0;
		
		// selectedShip picks which saved record the score is compared with: 0 is arcadeScore, 1 is
		// arcadeTime and 2 is arcadeKills; any other value leaves pointsText unchanged. An equal
		// score counts as new: score 1200 against a record of 1000 gives "1200 points (new Easy
		// HI)", and 800 gives "800 points (HI 1000)".
		if(((GameController) manager).getSaveData().selectedShip == 0) {
			pointsText.setText(score + " points " +
					(score >= ((GameController) manager).getSaveData().arcadeScore ? 
							"(new Easy HI)" : "(HI " + ((GameController) manager).getSaveData().arcadeScore + ")"));
		}
		if(((GameController) manager).getSaveData().selectedShip == 1) {
			pointsText.setText(score + " points " +
					(score >= ((GameController) manager).getSaveData().arcadeTime ? 
							"(new Normal HI)" : "(HI " + ((GameController) manager).getSaveData().arcadeTime + ")"));
		}
		if(((GameController) manager).getSaveData().selectedShip == 2) {
			pointsText.setText(score + " points " +
					(score >= ((GameController) manager).getSaveData().arcadeKills ? 
							"(new Hard HI)" : "(HI " + ((GameController) manager).getSaveData().arcadeKills + ")"));
		}
		
		// Clears the fade left by an earlier run so the replayed credits start fully visible.
		fadeOverlay.alpha = 0f;
		fadeOverlay.visible = true;
		
		// onPause puts every label back at its starting row, so a restart replays the scroll from
		// the beginning.
		onPause();
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void update() {
		// exitHint's visible flag follows the same half-height gate that the exit handlers use.
		exitHint.visible = finishedText.posY < EngineSettings.surfaceHeight * 0.5f;
		// helpText sits furthest down, so it decides when scrolling ends. With a surface of 480 by
		// 800 it starts at 800 + 48 × 27 = 2096 and drops under 320 after about 1480 updates;
		// finishedText, starting at 848, crosses 400 after 374 updates and enables exiting.
		if(helpText.posY < EngineSettings.surfaceHeight * 0.4f) {
			// credits have scrolled out: fade to black, then return to the opening
			++frames;
			// Frames 151 to 250 raise alpha from 0.01 to 1.0, so frame 200 gives 0.5.
			if(frames > 150 && frames <= 250) {
				fadeOverlay.alpha = (frames - 150)/100f;
			}
			// frames keeps rising after 250, so the scene request repeats on each update until the
			// switch happens.
			if(frames >= 250) {
				manager.requestScene("opening");
			}
		} else {
			// Every scrolling element moves by the same step, which keeps the row spacing set in
			// onPause; the backdrops and fadeOverlay do not move.
			helpText.posY -= 1.2;
			designCredit.posY -= 1.2;
			finishedText.posY -= 1.2;
			designerName.posY -= 1.2;
			modelsCredit.posY -= 1.2;
			artistName.posY -= 1.2;
			musicCredit.posY -= 1.2;
			noMusicText.posY -= 1.2;
			
			scoreLabel.posY -= 1.2;
			pointsText.posY -= 1.2;
			
			exitHint.posY -= 1.2;
		}

	}

	@Override
	public void draw() {
	}

	@Override
	public void onPause() {
		
		fadeOverlay.width = EngineSettings.surfaceWidth;
		fadeOverlay.height = EngineSettings.surfaceHeight;
		fadeOverlay.color = Color2.BLACK;
		
		helpText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		helpText.posX = EngineSettings.surfaceWidth * 0.1f;
		// Rows are surfaceWidth × 0.1 apart, counted past surfaceHeight: finishedText 1, exitHint
		// 3, designCredit 6, designerName 7, modelsCredit 9, artistName 11, musicCredit 13,
		// noMusicText 14, scoreLabel 16, pointsText 17 and helpText 27.
		helpText.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 27;
		
		designCredit.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		designCredit.setColor(Color2.YELLOW);
		designCredit.posX = EngineSettings.surfaceWidth * 0.1f;
		designCredit.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 6;
		
		finishedText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		finishedText.setColor(Color2.YELLOW);
		finishedText.posX = EngineSettings.surfaceWidth * 0.1f;
		finishedText.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f);
		
		designerName.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		designerName.posX = EngineSettings.surfaceWidth * 0.15f;
		designerName.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 7;
		
		modelsCredit.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		modelsCredit.setColor(Color2.YELLOW);
		modelsCredit.posX = EngineSettings.surfaceWidth * 0.1f;
		modelsCredit.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 9;
		
		artistName.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		artistName.posX = EngineSettings.surfaceWidth * 0.15f;
		artistName.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 11;

		musicCredit.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		musicCredit.setColor(Color2.YELLOW);
		musicCredit.posX = EngineSettings.surfaceWidth * 0.1f;
		musicCredit.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 13;
		
		noMusicText.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		noMusicText.posX = EngineSettings.surfaceWidth * 0.15f;
		noMusicText.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 14;
		
		scoreLabel.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		scoreLabel.setColor(Color2.YELLOW);
		scoreLabel.posX = EngineSettings.surfaceWidth * 0.1f;
		scoreLabel.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 16;
		
		pointsText.setFontSize(EngineSettings.surfaceWidth * 0.05f);
		pointsText.posX = EngineSettings.surfaceWidth * 0.15f;
		pointsText.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 17;
		
		float menuButtonWidth = (EngineSettings.surfaceWidth * 0.9f);
		// With 480 by 800 this gives (800 − 432) / 8 = 46.
		float buttonHeight = (EngineSettings.surfaceHeight - menuButtonWidth)/8;
		
		// The top backdrop spans from −0.25 to 0.25 of the height; the bottom one is a width-sized
		// square whose lower edge sits at surfaceHeight.
		backdropTop.posY = -EngineSettings.surfaceHeight * 0.25f;
		backdropTop.width = EngineSettings.surfaceWidth;
		backdropTop.height = EngineSettings.surfaceHeight * 0.5f;
		backdropBottom.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
		backdropBottom.width = EngineSettings.surfaceWidth;
		backdropBottom.height = EngineSettings.surfaceWidth;
		
		// The cast applies to buttonHeight before the multiply, so 49.375 becomes 49 and the font
		// is 34.3.
		exitHint.setFontSize((int) buttonHeight * 0.7f);
		exitHint.posX = EngineSettings.surfaceWidth * 0.15f;
		exitHint.posY = EngineSettings.surfaceHeight + (EngineSettings.surfaceWidth * 0.1f) * 3;
		exitHint.height = buttonHeight;
		exitHint.width = EngineSettings.surfaceWidth * 0.7f;
	}

}
