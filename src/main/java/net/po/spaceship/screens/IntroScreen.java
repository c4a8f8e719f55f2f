/*
 * Shows a timed splash screen. onCreate loads the images and game sounds and builds one 2D stage,
 * and onPause sizes and centres the images to the surface. restart resets the animation, then
 * update fades and drifts the images each frame before asking the manager for the next scene. Any
 * touch, or any key other than back, skips to that scene at once, while back asks the game to
 * exit.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Stage;

public class IntroScreen extends GameScene {
	
	
	
	
	
	/**
	 * Scene Graph
	 */
	private Stage layer;
	private SceneObject2 publisherImage = new SceneObject2(null, 0 ,0 );
	private SceneObject2 logoImage = new SceneObject2(null, 0 , 0);
	private TextLabel creditsText = new TextLabel("A Game by:", 0 ,0);
	
	
	/** Animation Control */
	private int frameCount =0 ;
	private String nextScreen;
	
    /**
     * Input and Callbacks
     */
	@Override
	public void onKey(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) manager.requestExit(); 
		else manager.requestScene(nextScreen);
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		manager.requestScene(nextScreen);
	}
	
	
	/**
	 * Construct this Scene and initialize data members.
	 * 
	 * @param owner The Scene Manager
	 * @param nextScreenName To which screen animation should take you
	 */
	public IntroScreen(Game owner, String nextScreenName) {
		super(owner);
		nextScreen = nextScreenName;
	}
	
	
	@Override
	public void load() {  }
	
	@Override
	public void unload() {}
	
	@Override
	public void onCreate() { 
		
		layer = new Stage(0, Stage.MODE_2D);
		creditsText.setFontSize(30);
		
		// Any failure here, including an interrupted sleep, is printed and rethrown as the
		// unchecked EngineRuntimeException, so the stage below is never built.
		try {
	
			//Assign the loaded textures to the images
			publisherImage.renderer = ResourceCache.loadTextureDefault("public.png");
			logoImage.renderer = ResourceCache.loadTextureDefault("logo.png");

			//Load the audio assets
			ResourceCache.loadSound("shot.ogg");
			ResourceCache.loadSound("explosion.ogg");
			ResourceCache.loadSound("bonus.ogg");
			ResourceCache.loadSound("life.ogg");
	
			//Wait two seconds
			Thread.sleep(2000);

		}catch (Exception e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}
		
		
		layer.addActor(creditsText);
		layer.addActor(logoImage);
		layer.addActor(publisherImage);
		addComponent(0, layer);
	
		pauseComponents();
		requestReload();
	}
	
	@Override
	protected void restart() { 
		// Zeroes the counter and both alphas so the fade starts from invisible; the closing
		// onPause puts the images back at their start positions, undoing earlier drift.
		frameCount = 0;
		publisherImage.scale = 1;
		resume();
		publisherImage.alpha = 0.0f;
		logoImage.alpha = 0.0f;
		onPause();
	}
	
	
	@Override
	protected void releaseResources() {
		
	}
	
	/*
	 * Perform the Logic Portion of game loop. 
	 */
	@Override
	public void update() {
		frameCount ++;
		
		//Leave after three seconds' worth of frames
		if (frameCount >= EngineSettings.updateFps * 3) manager.requestScene(nextScreen);
		
		// Timeline with updateFps 30: fade in on frames 1–29 (0.08 per frame reaches 1 by frame
		// 13, then clamps), hold until 60, fade out from 61, and the scene switch is requested at
		// 90. By then the logo (0.05 per frame) is gone, but the publisher image (0.02 per frame)
		// is still at about 0.4.
		if (frameCount < EngineSettings.updateFps * 1) {
			publisherImage.alpha += 0.08;
			logoImage.alpha += 0.08;
		}
		
		if (frameCount > EngineSettings.updateFps * 2) {
			publisherImage.alpha -= 0.02;
			logoImage.alpha -= 0.05;
		}
		
		
		// The clamps run after both branches because the fixed steps overshoot 0 and 1.
		if (publisherImage.alpha > 1 ) publisherImage.alpha = 1;
		if (logoImage.alpha > 1) logoImage.alpha = 1;

		
		if (publisherImage.alpha < 0 ) publisherImage.alpha = 0;
		if (logoImage.alpha < 0) logoImage.alpha = 0;
		
		// Drift runs every frame, even after the switch is requested, adding to the positions set
		// in onPause.
		publisherImage.scale += 0.002;
		publisherImage.posY += 0.4; 
		
		logoImage.posY += 0.2;
		logoImage.posX += 0.1;
	}
	
	
	/** 
	 * Render this Scene. Unused in this Scene's Implementation.
	 */
	@Override public void draw() { }
	
	@Override
	public void onPause() {
		
		//Set Image Size
		publisherImage.setSize(EngineSettings.surfaceWidth * 0.8f, EngineSettings.surfaceWidth * 0.8f);
		logoImage.setSize(EngineSettings.surfaceWidth * 0.3f, EngineSettings.surfaceWidth * 0.3f);
		
		
		creditsText.posX = EngineSettings.surfaceWidth * 0.1f;
		// This reads the logo width, so it must follow setSize; on a 480x800 surface that is 280 -
		// 144 - 30 = 106.
		creditsText.posY = EngineSettings.surfaceHeight * 0.35f - logoImage.getWidth() - 30;
		
		//Set Image Position
		publisherImage.posX  = EngineSettings.surfaceWidth * 0.5f - (publisherImage.getWidth() * 0.5f);
		logoImage.posX = EngineSettings.surfaceWidth * 0.5f - (logoImage.getWidth() * 0.5f);
		
		// The images are square, so width also serves as height; on 480x800 the publisher image
		// lands at (48, 88) and the logo at (168, 528).
		publisherImage.posY  = EngineSettings.surfaceHeight * 0.35f - (publisherImage.getWidth() * 0.5f);
		logoImage.posY = EngineSettings.surfaceHeight * 0.75f - (logoImage.getWidth() * 0.5f);
	}
}
