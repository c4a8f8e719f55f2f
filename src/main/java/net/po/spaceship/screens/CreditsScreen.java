/*
 * Runs the end-of-game credits scene: a themed ship sways near the bottom with a flickering engine
 * flame and three rising shots, fifty drifters animate, and a column of text labels scrolls
 * upward. onCreate loads the textures and places every actor on a back and a front Stage. onPause
 * lays everything out from the surface size and the static themeIndex, and restart fills in the
 * score line before calling it. update then advances all motion once per tick, and the scroll
 * stops when the closing message passes 40% of the screen height. Touch release or the back key
 * returns to the "opening" scene, but only once the congratulations text is in the upper half.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.Quad;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;
import net.po.spaceship.entity.Enemy;

public class CreditsScreen extends GameScene implements Listener
{
	/**
	 * Rerolled by update every 200 frame units (100 updates): spawn just below the bottom edge,
	 * target in the middle half of the width at 40% height. onPause only replaces spawnY with
	 * surfaceHeight while it is still 0.
	 */
	public static double spawnX, spawnY, targetX, targetY;
	/**
	 * Picks the shipFrames row and the shot image in onPause; only rows 0 and 1 are loaded.
	 */
	public static int themeIndex = 0;
	/**
	 * Printed by restart and compared there against the saved record for the selected ship.
	 */
	public static long score = 0;
	
	
	// Layers
	private Stage backLayer;
	private Stage frontLayer;
	
	// Resources
	private ImageSprite shotImage;
	private ImageSprite altShotImage;
	/**
	 * Full flame height (0.28 of surface width), set in onPause; update scales it by 0.7 to 1.0 to
	 * make it flicker.
	 */
	private float engineBaseSize;
	/**
	 * Set in onPause; handleTouch compares the touch x against centerX.
	 */
	protected float centerX, centerY;// screen center
	protected Enemy ship = new Enemy(null,0,0);
	/**
	 * One row per theme with seven frames: index 3 faces straight, 4 to 6 lean right and 0 to 2
	 * lean left with the strongest lean at 0, so the index grows from leftmost to rightmost pose.
	 */
	protected ImageSprite shipFrames[][] = new ImageSprite[2][7];
	/**
	 * Made visible by update only once congratsText is above half the screen, the same condition
	 * that lets touch or back exit.
	 */
	private TextLabel exitHint = new TextLabel("(Touch the screen at\n any time to exit)",0,0);
	private TextLabel winText = new TextLabel("Thanks for playing! \nYou are AWESOME!",0,0);
	private TextLabel tryNextText = new TextLabel("Thanks for playing! \nTry the next difficulty!",0,0);
	private TextLabel gameDesignText = new TextLabel("Game Design",0,0);
	private TextLabel modelsText = new TextLabel("3D Models, Sounds,\nand Images",0,0);
	private TextLabel musicText = new TextLabel("Music",0,0);
	private TextLabel congratsText = new TextLabel("Congratulations!\nYou did it!",0,0);
	private TextLabel creditsTextFirst = new TextLabel("Alex Sample @ Example Games",0,0);
	private TextLabel creditsTextSecond = new TextLabel("Alex Sample @ Example Games",0,0);
	private TextLabel noMusicText= new TextLabel("No music yet!",0,0);
	
	/**
	 * Full-screen black quad, added last to the front layer and kept fully transparent here.
	 */
	protected Quad viewport = new Quad(0,0,1,1);
	protected boolean touching = false;	
	protected boolean exiting = false;	
	/**
	 * Written by handleTouch: +1 or -1 for a touch right or left of centerX, otherwise 0;
	 * steerSpeed is reset to 0 on every call.
	 */
	protected float steerDirection = 0;
	protected float steerSpeed = 0;
	
	/**
	 * Every loop over the drifters uses the literal 50, so changing the count means changing each
	 * loop.
	 */
	private Drifter shots[] = new Drifter[50];
	
	private TextLabel scoreLabel = new TextLabel("Your Score:",0,0);
	private TextLabel scoreText = new TextLabel(" points ",0,0);
	/**
	 * Counts updates after the scroll has stopped; restart resets it.
	 */
	private int idleFrames = 0;
	
	
	// Animations and FX
		// Background layer
	private SceneObject2 backdropTop = new SceneObject2();
	private SceneObject2 backdropBottom = new SceneObject2();
	private SceneObject2 leftWing= new SceneObject2();
	private SceneObject2 rightWing= new SceneObject2();
	private SceneObject2 centerWing= new SceneObject2();
	protected SceneObject2 engineFlame = new SceneObject2(null, 0, 0);
		
		// Counters
		int frame = 0;
		int flameTick = 0;
	
	public CreditsScreen(Game game) 
	{
		super(game);	
	}

	
	
	/**
	 * ACTION_DOWN and ACTION_MOVE set touching, ACTION_UP clears it, and other actions leave it
	 * unchanged, so steering keeps its last state for them.
	 */
	private void handleTouch (MotionEvent e) 
	{
		int action = e.getAction();
		float x = e.getX();
		float y = e.getY();
		
		
		if (action == MotionEvent.ACTION_DOWN)
			touching = true;
		
		if (action == MotionEvent.ACTION_MOVE)
			touching = true;
		
		if (action == MotionEvent.ACTION_UP)
			touching = false;
		
		if (touching)
		{
			if (x > centerX)
				steerDirection = 1;
			else if (x < centerX)
				steerDirection = -1;
			else
				steerDirection = 0;
			
			steerSpeed = 0;
		}
		else
		{
			steerDirection = 0;
			steerSpeed = 0;
		}
		
	
	}
	
	@Override
	public void onKey(KeyEvent e) 
	{
		// Other keys are ignored.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (congratsText.posY < EngineSettings.surfaceHeight*0.5f)// exit only once the congratulations text reached the upper half
				manager.requestScene("opening");
		}
		
	}

	
	@Override
	public void onTouch(MotionEvent e) 
	{
		handleTouch(e);
	}

	@Override
	public void onActivate(Widget w) {
		
	}

	@Override
	public void onKey(Widget w, KeyEvent e) {
		
	}

	@Override
	public void onMotion(Widget w, MotionEvent e) {
		
	}

	@Override
	public void load() {
		
	}

	@Override
	public void onTouchUp(MotionEvent e) 
	{
		if (congratsText.posY < EngineSettings.surfaceHeight*0.5f)// exit only once the congratulations text reached the upper half
			manager.requestScene("opening");
		
	}
	
	@Override
	public void onDeactivate(Widget w) {
		
	}

	@Override
	public void unload() {
		
	}

	@Override
	public void onCreate() {
		backLayer = new Stage(0,Stage.MODE_2D);
		frontLayer = new Stage(1,Stage.MODE_2D);
		
		// A missing texture aborts scene creation: the IOException is printed and rethrown as the
		// engine's runtime exception.
		try
		{
			shipFrames[0][3] = ResourceCache.loadTextureDefault("spaceship1.png");

			shipFrames[0][4] = ResourceCache.loadTextureDefault("spaceshipr1.png");
			shipFrames[0][5] = ResourceCache.loadTextureDefault("spaceshipr2.png");
			shipFrames[0][6] = ResourceCache.loadTextureDefault("spaceshipr3.png");

			shipFrames[0][0] = ResourceCache.loadTextureDefault("spaceshipl3.png");
			shipFrames[0][1] = ResourceCache.loadTextureDefault("spaceshipl2.png");
			shipFrames[0][2] = ResourceCache.loadTextureDefault("spaceshipl1.png");
			
			shipFrames[1][3] = ResourceCache.loadTextureDefault("glacier1.png");
			
			shipFrames[1][4] = ResourceCache.loadTextureDefault("glacierr1.png");
			shipFrames[1][5] = ResourceCache.loadTextureDefault("glacierr2.png");
			shipFrames[1][6] = ResourceCache.loadTextureDefault("glacierr3.png");
			
			shipFrames[1][0] = ResourceCache.loadTextureDefault("glacierl3.png");
			shipFrames[1][1] = ResourceCache.loadTextureDefault("glacierl2.png");
			shipFrames[1][2] = ResourceCache.loadTextureDefault("glacierl1.png");
							
			// Theme 0 is installed now; onPause switches to the row chosen by themeIndex.
			ship.renderer = shipFrames[0][3];
			ship.setFrames(shipFrames[0]);
			
			backdropTop.renderer = ResourceCache.loadTextureDefault("back.jpg");
			backdropBottom.renderer = ResourceCache.loadTextureDefault("back.jpg");

			shotImage = ResourceCache.loadTextureDefault("shot2.png");
			altShotImage = ResourceCache.loadTextureDefault("shot9.png");
			leftWing.renderer = ResourceCache.loadTextureDefault("shot2.png");
				leftWing.additiveBlend = true;
			rightWing.renderer = ResourceCache.loadTextureDefault("shot2.png");
				rightWing.additiveBlend = true;
				centerWing.renderer = ResourceCache.loadTextureDefault("shot2.png");
				centerWing.additiveBlend = true;
				
			engineFlame.renderer = ResourceCache.loadTextureDefault("engine.png");
			engineFlame.additiveBlend = true;
			
			
			// FLOATING BACKGROUND SHOTS
				// Shot images 
			ImageSprite[] babyRocks = { 
					ResourceCache.loadTextureDefault("shot3.png"),
					ResourceCache.loadTextureDefault("shot10.png"),
					ResourceCache.loadTextureDefault("shot4.png"),
					ResourceCache.loadTextureDefault("shot7.png")
					};
				// Create all drifters, cycling through the images
			for (int i = 0; i < 50; i++)
			{
				// i%4 cycles the four images, e.g. drifter 6 gets shot4.png.
				shots[i] = new Drifter();
				shots[i].renderer = babyRocks[i%4];
			}
			
		}		
		catch(java.io.IOException ioe)
		{
			ioe.printStackTrace();
			throw new net.po.enceladus.error.EngineRuntimeException(ioe);
		}	

		

		// Backdrops go first on the back layer, then the flame before the ship; drifters, labels
		// and the black quad go on the front layer.
		backLayer.addActor(backdropTop);
		backLayer.addActor(backdropBottom);

		// ADD FLOATING BACKGROUND SHOTS
		for (int i = 0; i < 50; i++)
			frontLayer.addActor(shots[i]);
		backLayer.addActor(engineFlame);
		backLayer.addActor(ship);
		backLayer.addActor(leftWing);
		backLayer.addActor(rightWing);
		backLayer.addActor(centerWing);
		
		frontLayer.addActor(exitHint);
		frontLayer.addActor(winText);
		frontLayer.addActor(tryNextText);
		frontLayer.addActor(congratsText);
		frontLayer.addActor(gameDesignText);
		frontLayer.addActor(creditsTextFirst);
		frontLayer.addActor(modelsText);
		frontLayer.addActor(creditsTextSecond);
		frontLayer.addActor(musicText);
		frontLayer.addActor(noMusicText);
		frontLayer.addActor(scoreLabel);
		frontLayer.addActor(scoreText);
		frontLayer.addActor(viewport);

		
		addComponent(0,backLayer);
		addComponent(1,frontLayer);
		
		pauseComponents();
				
		// Start transparent so the black quad does not cover the scene.
		viewport.alpha = 0.0f;
		
		requestReload();
	}

	@Override
	protected void restart() 
	{
		// Ships 0, 1 and 2 compare against freeScore, freeTime and freeKills; matching or beating
		// the record prints the new-record tag, otherwise the record is shown, e.g. score 1200
		// against freeScore 1500 gives "1200 points (HI 1500)". Any other selectedShip keeps the
		// previous text.
		idleFrames = 0;
		
		
		
		// Format the user score
		if (((GameController)manager).getSaveData().selectedShip == 0)
			scoreText.setText(score+" points "+
				(score >= ((GameController)manager).getSaveData().freeScore ?
						"(new Easy HI)" : 
						"(HI "+((GameController)manager).getSaveData().freeScore +")"));
		if (((GameController)manager).getSaveData().selectedShip == 1)
			scoreText.setText(score+" points "+
				(score >= ((GameController)manager).getSaveData().freeTime ?
						"(new Normal HI)" : 
						"(HI "+((GameController)manager).getSaveData().freeTime +")"));
		if (((GameController)manager).getSaveData().selectedShip == 2)
			scoreText.setText(score+" points "+
				(score >= ((GameController)manager).getSaveData().freeKills ?
						"(new Hard HI)" : 
						"(HI "+((GameController)manager).getSaveData().freeKills +")"));
		

		
		viewport.alpha = 0.0f;
		viewport.visible = true;
		
		// Reuses onPause to reset every position, so a restart replays the scroll from below the
		// screen.
		onPause();

	}

	@Override
	protected void releaseResources() 
	{
		// no local resources
	}

	@Override
	public void update() 
	{
		// Evolve particle effects
		for(int i = 0; i < 50; i++)
			shots[i].animate(frame);
		
		
		// Wing shots move up and respawn at the ship once off screen
		leftWing.posY -= EngineSettings.surfaceWidth * 0.03f;
		// Each shot rises 3% of the surface width per update and, once fully above the top,
		// restarts at the ship. With surfaceWidth 1000 the ship radius is 250 and shot radius 300,
		// so the left, right and center shots restart at ship.posX -125, -50 and +25.
		if (leftWing.posY < -leftWing.height)
		{
			leftWing.posY = ship.posY - leftWing.radius*0.7f;
			leftWing.posX = ship.posX + ship.radius - centerWing.radius - leftWing.height * 0.25f;
		}
			
		rightWing.posY -= EngineSettings.surfaceWidth * 0.03f;
		if (rightWing.posY < -rightWing.height)
		{
			rightWing.posY = ship.posY - rightWing.radius*0.7f;
			rightWing.posX = ship.posX + ship.radius- centerWing.radius;
		}
			
		centerWing.posY -= EngineSettings.surfaceWidth * 0.03f;
		if (centerWing.posY < -centerWing.height)
		{
			centerWing.posY = ship.posY - centerWing.radius*0.7f;
			centerWing.posX = ship.posX + ship.radius- centerWing.radius + leftWing.height*0.25f;
		}

		
		// frame steps by 2, so frame%800 stays at or below 400 for 201 updates (moving left) and
		// above it for 199 (moving right); the clamps keep posX within 0 and surfaceWidth minus
		// the ship width.
		ship.move((frame%800 > 400? 1 : -1), 0);		
		if (ship.posX > EngineSettings.surfaceWidth - ship.width)
			ship.posX = EngineSettings.surfaceWidth - ship.width;

		if (ship.posX < 0)
			ship.posX = 0;

		// posX + radius is the ship centre, so the flame is centred under it and starts at 80% of
		// the ship height.
		engineFlame.posX = ship.posX +ship.radius - engineFlame.width*0.5f;
		engineFlame.posY = ship.posY + ship.height*0.8f;
		
		// Every fourth update the flame height is rerolled between 70% and 100% of engineBaseSize.
		if ((flameTick)%4 == 0)
			engineFlame.height = (int) (engineBaseSize*(0.7f+Math.random()*0.3f));
		flameTick++;
		
		engineFlame.visible = ship.visible;

		// Runs on frame 0 too, so the first update already sets spawn and target.
		if( frame % 200 == 0)
		{
			spawnX = Math.random()*EngineSettings.surfaceWidth;
			spawnY = EngineSettings.surfaceHeight + Math.random()*EngineSettings.surfaceWidth*0.2;
			targetX = EngineSettings.surfaceWidth*0.25 + Math.random()*EngineSettings.surfaceWidth*0.5;
			targetY = EngineSettings.surfaceHeight* 0.4f;
		}
		
		frame+=2;
		
		exitHint.visible = congratsText.posY < EngineSettings.surfaceHeight*0.5f;
		
		// Scrolling stops once winText passes 40% of the height; every label moves by the same 1.2
		// per update, so their spacing is kept. On a 1000 by 1600 surface winText starts at 4300
		// and stops after about 3050 updates, while congratsText starts at 1700 and drops below
		// 800, enabling exit, after about 750.
		if (winText.posY < EngineSettings.surfaceHeight*0.4f)
			idleFrames++;
		else
		{
			// SCROLL POSITION TEXT UP!
			winText.posY -= 1.2;
			tryNextText.posY -= 1.2;
			gameDesignText.posY -= 1.2;
			congratsText.posY -= 1.2;
			creditsTextFirst.posY -= 1.2;
			modelsText.posY -= 1.2;
			creditsTextSecond.posY -= 1.2;
			musicText.posY -= 1.2;
			noMusicText.posY -= 1.2;
			scoreLabel.posY -= 1.2;
			scoreText.posY -= 1.2;
			exitHint.posY -= 1.2;
			
		}
		
	}

	@Override
	public void draw() 
	{
		// This setup has no drawings
		// all is done by the components.
	}

	
	
	@Override
	public void onPause() 
	{
		ship.renderer = shipFrames[themeIndex][3];
		ship.setFrames(shipFrames[themeIndex]);

		// Theme 0 uses the shot9 image for the three shots; any other theme uses shot2.
		if (themeIndex == 0)
		{
			leftWing.renderer = altShotImage;
			rightWing.renderer = altShotImage;
			centerWing.renderer = altShotImage;
		}
		else
		{
			leftWing.renderer = shotImage;
			rightWing.renderer = shotImage;
			centerWing.renderer = shotImage;
		}		
		

		viewport.width = EngineSettings.surfaceWidth;
		viewport.height = EngineSettings.surfaceHeight;
		viewport.color = Color2.BLACK;

		engineBaseSize = EngineSettings.surfaceWidth * 0.28f;
		// Width 0.16 and height 0.28 of the surface width; update later varies only the height.
		engineFlame.setSize(EngineSettings.surfaceWidth * 0.16f, EngineSettings.surfaceWidth * 0.28f);
		engineFlame.alpha = 0.8f;
		
		centerX = EngineSettings.surfaceWidth * 0.5f;
		centerY = EngineSettings.surfaceHeight * 0.5f;
		
		if (spawnY == 0)
			spawnY = EngineSettings.surfaceHeight;
		

		// Square ship half the surface width wide, with no weapon and full health.
		ship.setSize(EngineSettings.surfaceWidth * 0.5f, EngineSettings.surfaceWidth * 0.5f);
		ship.weapon = null;
		ship.health = 100.0f;
		
		// radius holds half the ship width, so posX + radius is the ship's horizontal
		// centre. The wing and flame positions rely on this.
		ship.radius = ship.width * 0.5f;
			
		// Horizontally centred, bottom edge at 80% of the surface height.
		ship.posX = EngineSettings.surfaceWidth * 0.5f - ship.radius;
		ship.posY = EngineSettings.surfaceHeight * 0.8f - ship.height;
		ship.setSpeed(EngineSettings.viewWidth/140.0f);
		ship.visible = true;
		ship.alive = true;
		ship.alpha = 1.0f;
		
		// Shots are 0.6 by 0.3 of the width, turned -90 degrees, and start one shot height above
		// the ship, offset by a quarter of their height: left minus, right zero, center plus.
		leftWing.width = EngineSettings.surfaceWidth*0.60f;
		leftWing.height = EngineSettings.surfaceWidth*0.3f;
		leftWing.angle = -90;
		leftWing.radius = EngineSettings.surfaceWidth*0.3f;
		leftWing.posY = ship.posY - leftWing.height;
		leftWing.posX = ship.posX + ship.radius - leftWing.radius - leftWing.height*0.25f;
		
		rightWing.width = EngineSettings.surfaceWidth*0.60f;
		rightWing.height = EngineSettings.surfaceWidth*0.3f;
		rightWing.angle = -90;
		rightWing.radius = EngineSettings.surfaceWidth*0.3f;
		rightWing.posY = ship.posY - rightWing.height;
		rightWing.posX = ship.posX + ship.radius- rightWing.radius;
		
		centerWing.width = EngineSettings.surfaceWidth*0.60f;
		centerWing.height = EngineSettings.surfaceWidth*0.3f;
		centerWing.angle = -90;
		centerWing.radius = EngineSettings.surfaceWidth*0.3f;
		centerWing.posY = ship.posY - centerWing.height;
		centerWing.posX = ship.posX + ship.radius- centerWing.radius + leftWing.height*0.25f;
		

		winText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		winText.posX = EngineSettings.surfaceWidth * 0.1f;
		// Every label starts at surfaceHeight plus k tenths of the width, below the screen in
		// order: congratulations k=1, exit hint 3, game design 6, first credit 7, models 9, second
		// credit 11, music 13, no music 14, score label 16, score 17, closing message 27.
		winText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 27;

		tryNextText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		tryNextText.posX = EngineSettings.surfaceWidth * 0.1f;
		tryNextText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 27;
		
		
		// Size and show all drifting shots
		for (int i = 0; i < 50; i++)
		{
			shots[i].width = EngineSettings.surfaceWidth*0.1f;
			shots[i].height = EngineSettings.surfaceWidth*0.1f;
			shots[i].additiveBlend = true;
		}

		// Only selectedShip 2 shows the win message; every other value shows the try-next text in
		// the same spot.
		if (((GameController)manager).getSaveData().selectedShip == 2)	
		{
			winText.visible = true;
			tryNextText.visible = false;
		}
		else
		{
			winText.visible = false;
			tryNextText.visible = true;
		}

		gameDesignText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		gameDesignText.setColor(Color2.YELLOW);
		gameDesignText.posX = EngineSettings.surfaceWidth * 0.1f;
		gameDesignText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 6;
		
		congratsText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		congratsText.setColor(Color2.YELLOW);
		congratsText.posX = EngineSettings.surfaceWidth * 0.1f;
		congratsText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f;

		creditsTextFirst.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		creditsTextFirst.posX = EngineSettings.surfaceWidth * 0.15f;
		creditsTextFirst.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 7;
		
		modelsText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		modelsText.setColor(Color2.YELLOW);
		modelsText.posX = EngineSettings.surfaceWidth * 0.1f;
		modelsText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 9;
		

		creditsTextSecond.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		creditsTextSecond.posX = EngineSettings.surfaceWidth * 0.15f;
		creditsTextSecond.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 11;

		musicText.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		musicText.setColor(Color2.YELLOW);
		musicText.posX = EngineSettings.surfaceWidth * 0.1f;
		musicText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 13;

		noMusicText.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		noMusicText.posX = EngineSettings.surfaceWidth * 0.15f;
		noMusicText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 14;


		scoreLabel.setFontSize(EngineSettings.surfaceWidth * 0.1f);
		scoreLabel.setColor(Color2.YELLOW);
		scoreLabel.posX = EngineSettings.surfaceWidth * 0.1f;
		scoreLabel.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 16;

		scoreText.setFontSize(EngineSettings.surfaceWidth * 0.06f);
		scoreText.posX = EngineSettings.surfaceWidth * 0.15f;
		scoreText.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 17;
		
		// Height of the exit hint box
		float segmentY = EngineSettings.surfaceWidth * 0.9f;
		float menuHeight = EngineSettings.surfaceHeight;
		float itemHeight = (menuHeight - segmentY) / 8.0f;
		
		// Top backdrop hangs a quarter of the height above the screen; the bottom one is a
		// width-sided square ending at the bottom edge.
		backdropTop.posY = - EngineSettings.surfaceHeight * 0.25f;
		backdropTop.width = EngineSettings.surfaceWidth;
		backdropTop.height = EngineSettings.surfaceHeight * 0.5f;

		backdropBottom.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
		backdropBottom.width = EngineSettings.surfaceWidth;
		backdropBottom.height = EngineSettings.surfaceWidth;
		

		exitHint.posX = EngineSettings.surfaceWidth * 0.15f;
		exitHint.posY = EngineSettings.surfaceHeight + EngineSettings.surfaceWidth * 0.1f * 3;
		exitHint.height = itemHeight;
		exitHint.width = EngineSettings.surfaceWidth*0.7f;
		exitHint.setFontSize(EngineSettings.surfaceWidth * 0.06f);

		
	}

}
