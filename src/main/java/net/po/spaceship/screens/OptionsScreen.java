/*
 * Lets the player change four settings with ScrollWidget pickers and leave through a back or
 * tutorial Button. restart turns the integer codes in the shared SaveData into picker selections
 * by item name, then calls onPause, which lays out every widget from the surface size and screen
 * diagonal. saveSettings goes the other way: it maps the names back to codes, switches sensors and
 * sound, writes the SaveData through ResourceCache and requests the menu scene. load and unload
 * manage the meshes of the two Buttons, whose texture is the atlas loaded in onCreate.
 */
package net.po.spaceship.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.GameScene;
import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.core.audio.SoundManager;
import net.po.enceladus.error.EngineRuntimeException;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.ScrollWidget;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;
import net.po.spaceship.GameController;
import net.po.spaceship.SaveData;

public class OptionsScreen extends GameScene implements Listener {

	
	//Mesh Constants
	public static float[] uvsNormal = {	
			0, 1.0f,	1.0f, 1.0f,
			1.0f, 0.75f,0, 1.0f,
			1.0f, 0.75f, 0.0f , 0.75f,
		};
		
		public static float[] uvsPressed ={	
			0, 1.0f,	1.0f, 1.0f,
			1.0f, 0.75f,0, 1.0f,
			1.0f, 0.75f, 0.0f , 0.75f,
		};
		
		public static float[] uvsFocused = {	
			0, 1.0f,	1.0f, 1.0f,
			1.0f, 0.75f,0, 1.0f,
			1.0f, 0.75f, 0.0f , 0.75f,
		};
	
		/**
		 * Each UV array holds six u,v pairs. The normal, pressed and focused sets are identical
		 * and map the atlas band v 0.75–1.0, while the disabled set maps the band below it, v
		 * 0.5–0.75.
		 */
		public static float[] uvsDisabled ={	
			0 , 0.75f,	1.0f, 0.75f,
			1.0f, 0.5f,0.0f, 0.75f,
			1.0f, 0.5f, 0.0f ,  0.5f,
		};
		
	/** 
	 * Scene layers and the widgets on them
	 */
	private Stage menuLayer;
	private Stage backgroundLayer;
	
	//Background
	private SceneObject2 dimmer = new SceneObject2(null, 0 , 0);
	private SceneObject2 backgroundImage = new SceneObject2(null, 0, 0);
	
	//Buttons
	private ScrollWidget difficultyButton  = new ScrollWidget(3, 0, 0, 200.0f, 30.0f);
	private ScrollWidget soundButton = new ScrollWidget(2, 0, 0, 200.0f, 30.0f);
	private ScrollWidget controlButton = new ScrollWidget(5, 0, 0, 200.0f, 30.0f);
	private ScrollWidget graphicsButton = new ScrollWidget(4, 0, 0, 200.0f, 30.0f);
	
	private Button backButton = new Button("Back", 0, 0, 200.0f, 30.0f);
	
	//Labels
	private TextLabel titleText = new TextLabel("Options", 0, 0);
	private TextLabel difficultyLabel = new TextLabel("Dificulty:", 0,0);
	private TextLabel soundLabel = new TextLabel("Sound:", 0,0);
	private TextLabel controlLabel = new TextLabel("Control Type:", 0,0);
	private TextLabel sensitivityLabel = new TextLabel("Sensor Sensitivity:", 0,0);
	private Button tutorialButton = new Button("How to Play", 0, 0, 200.0f, 30.0f);
	
	
	//Logic Attribute
	private boolean introMode =  false;
	private int selectedIndex = 0;
	/**
	 * Shared with restart, which reads it, and saveSettings, which writes it. The pickers map to
	 * its fields as they stand: difficulty to selectedShip, sound to musicTrack, control type to
	 * difficulty, graphics to lives.
	 */
	private SaveData settings;
	


	///////////////////////////////////////////
	// Listener Interface Implementation
	///////////////////////////////////////////

	@Override
	public void onActivate(Widget source) {
		// saveSettings ends by requesting the menu scene, so this is also how the back button
		// leaves.
		if (source == backButton) 
		{
			saveSettings();
		}
		if (source == tutorialButton)
		{
			//Go to the tutorial screen
			TutorialScreen.nextScreen = "options";
			// The static nextScreen is set before the request so the tutorial scene returns here.
			manager.requestScene("tutorial");
		}
	}

	@Override
	public void onDeactivate(Widget source) {
		
	}

	@Override
	public void onKey(Widget source, KeyEvent event) {
		
	}

	@Override
	public void onMotion(Widget source, MotionEvent event) {
		
	}
	
	

	/**
	 * Only the two plain Buttons get meshes here, and unload releases the same two; another Button
	 * added to this screen needs both calls.
	 */
	@Override
	public void load() {
		//These are buttons, so they need mesh
		backButton.uploadMesh(OptionsScreen.uvsNormal, 
				OptionsScreen.uvsFocused, 
				OptionsScreen.uvsPressed,
				OptionsScreen.uvsDisabled);
		
		tutorialButton.uploadMesh(OptionsScreen.uvsNormal, 
				OptionsScreen.uvsFocused, 
				OptionsScreen.uvsPressed,
				OptionsScreen.uvsDisabled);

	}
	@Override
	public void unload() {
		backButton.release();
		tutorialButton.release();
	}
	/**
	 * Construct this Scene and initialize data members.
	 * 
	 * @param owner The owner of this Scene
	 * @param intro Whether the screen is shown in intro mode
	 */
	public OptionsScreen(Game owner, boolean intro) {
		super(owner);
		introMode = intro;
		// The cast requires owner to be a GameController; any other Game throws ClassCastException
		// here.
		settings = ((GameController)owner).getSaveData();		
	}
	
	/**
	 * The back key saves the settings and returns to the menu.
	 */
	@Override
	public void onKey(KeyEvent event) {
		// Back goes through saveSettings, which stores the choices and then requests the menu
		// scene.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			saveSettings();
		}
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		
	}
	
	
	/**
	 * Load the Assets necessary to render the scene
	 * and build the scene graph.
	 */
	@Override
	protected void onCreate() { 
		backgroundLayer = new Stage(0, Stage.MODE_2D);
		// The stage indexes match the addComponent slots used below: background 0, menu 1.
		menuLayer = new Stage(1, Stage.MODE_2D);
		
		//Textures for the scroll arrows and the button atlas
		ImageSprite rightIcon;
		ImageSprite leftIcon; 
		ImageSprite atlas;  
		
		// An IOException from any texture is printed and rethrown unchecked, so the icons and
		// atlas are assigned by the time they are used below.
		try {
	
			//Load the required images
			backgroundImage.renderer = ResourceCache.loadTextureDefault("back.jpg");
			rightIcon = ResourceCache.loadTextureDefault("right.png");
			leftIcon = ResourceCache.loadTextureDefault("left.png");
			atlas = ResourceCache.loadTextureDefault("bts.png");
			
		}catch (IOException e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}
			
		//Done with the loading
		
		backgroundLayer.addActor(backgroundImage);
		
		
		menuLayer.addActor(titleText);
		menuLayer.addActor(difficultyButton);
		menuLayer.addActor(soundButton);
		menuLayer.addActor(controlButton);
		menuLayer.addActor(graphicsButton);
		menuLayer.addActor(tutorialButton);
		
		menuLayer.addActor(difficultyLabel);
		menuLayer.addActor(soundLabel);
		menuLayer.addActor(controlLabel);
		menuLayer.addActor(sensitivityLabel);
		
		menuLayer.addActor(backButton);
		
		
		
		
		
		//Add Listeners
		difficultyButton.addListener(this);
		difficultyButton.setLeftIcon(leftIcon);
		difficultyButton.setRightIcon(rightIcon);
		// Item names also act as keys: restart selects by name and saveSettings matches the
		// lowercased name, so renaming an item here means changing both.
		difficultyButton.addItem(0, "Easy");
		difficultyButton.addItem(1, "Normal");
		difficultyButton.addItem(2, "Hard");
		difficultyButton.setFontSize((EngineSettings.surfaceWidth) / 9.0f);
		
		soundButton.addListener(this);
		soundButton.setLeftIcon(leftIcon);
		soundButton.setRightIcon(rightIcon);
		soundButton.addItem(0, "Yes");
		soundButton.addItem(1, "No");
		soundButton.setFontSize((EngineSettings.surfaceWidth) / 9.0f);
		
		controlButton.addListener(this);
		controlButton.setLeftIcon(leftIcon);
		controlButton.setRightIcon(rightIcon);
		controlButton.addItem(0, "SmartTouch");
		controlButton.addItem(1, "VirtualPad");
		controlButton.addItem(2, "Sensor");
		controlButton.addItem(3, "VirtualPad Auto Shot");
		controlButton.addItem(4, "Sensor Auto Shot");
		controlButton.setFontSize((EngineSettings.surfaceWidth) / 9.0f);
		
		graphicsButton.addListener(this);
		graphicsButton.setLeftIcon(leftIcon);
		graphicsButton.setRightIcon(rightIcon);
		graphicsButton.addItem(0, "Low");
		graphicsButton.addItem(1, "Medium");
		graphicsButton.addItem(2, "High");
		graphicsButton.addItem(3, "Very High");
		graphicsButton.setFontSize((EngineSettings.surfaceWidth) / 9.0f);
		
		
		backButton.addListener(this);
		tutorialButton.addListener(this);
		
		
		
		// The atlas is the texture the UV meshes from load index into.
		backButton.addAllActions(atlas);
		tutorialButton.addAllActions(atlas);
		
		addComponent(0, backgroundLayer);
		addComponent(1, menuLayer);
		
		
		
		pauseComponents();
		requestReload();
	}
	
	
	@Override
	public void restart() { 
		selectedIndex = 0; 
		// A value with no matching case leaves the picker's current selection unchanged.
		switch(settings.selectedShip) {
		case 0:
			difficultyButton.selectItem("easy");
			break;
		case 1:
			difficultyButton.selectItem("normal");
			break;
		case 2:
			difficultyButton.selectItem("hard");
			break;
		}
		
		// musicTrack 1 means sound on ("yes") and 0 means off, the same codes saveSettings writes.
		switch(settings.musicTrack) {
		case 0:
			soundButton.selectItem("no");
			break;
		case 1:
			soundButton.selectItem("yes");
			break;
		}
		
		switch(settings.difficulty) {
		case 0:
			controlButton.selectItem("SmartTouch");
			break;
		case 1:
			controlButton.selectItem("VirtualPad");
			break;
		case 2:
			controlButton.selectItem("Sensor");
			break;
		case 3:
			controlButton.selectItem("VirtualPad Auto Shot");
			break;
		case 4:
			controlButton.selectItem("Sensor Auto Shot");
			break;
		}
		
		switch(settings.lives) {
		case 0:
			graphicsButton.selectItem("Low");
			break;
		case 1:
			graphicsButton.selectItem("Medium");
			break;
		case 2:
			graphicsButton.selectItem("High");
			break;
		case 3:
			graphicsButton.selectItem("Very High");
			break;
		}
		
		
		// Re-runs the layout so positions match the current surface size.
		onPause();
	}
	/**
	 * Release all resources like OpenGL Mesh Objects that this Scene holded;
	 */
	@Override
	protected void releaseResources() {
				
	}
	
	/*
	 * Perform the Logic Portion of game loop. 
	 */
	@Override
	public void update() {
		
	}
	
	
	
	/** 
	 * Render this Scene. Unused in this Scene's Implementation.
	 */
	@Override
	public void draw() {
	}
	
	
	/**
	 * Adjust the UI dimensions according to screen size
	 */
	@Override public void onPause() {
	
		
		dimmer.setSize(EngineSettings.surfaceWidth + 1, EngineSettings.surfaceHeight + 1);
		dimmer.posX = 0;
		dimmer.posY = 0;
		
		//Background
			backgroundImage.posY = EngineSettings.surfaceHeight - EngineSettings.surfaceWidth;
			// The background is a square as wide as the surface, and its posY puts its bottom edge
			// at surfaceHeight.
			backgroundImage.width = EngineSettings.surfaceWidth;
			backgroundImage.height = EngineSettings.surfaceWidth;

		//Title Static text
		titleText.setFontSize((int)(EngineSettings.surfaceHeight / 12));
		titleText.posX = EngineSettings.surfaceWidth * 0.1f;
		titleText.posY = titleText.getFontSize() * 0.3f;
		
		
		// Example for 480x800, taking the font size as 66 from the int cast: title posY 19.8,
		// startYPos 85.8, heightRemaining 714.2, then 118.8 after the half-font gap. That gives
		// deltaHeight 67.2, delta about 59.5, stepHeight about 83.3 and smallFont 40.
		float startYPos =  titleText.posY + titleText.getFontSize();
		float heightRemaining = (EngineSettings.surfaceHeight - (startYPos));
		
		startYPos += (titleText.getFontSize() * 0.5f);
		//Buttons 
		float deltaHeight = (EngineSettings.surfaceWidth  * 0.7f) / 5.0f;
		
		float delta = heightRemaining / 12;
		float stepHeight =  delta + (delta * 0.4f);
		float smallFont = EngineSettings.surfaceHeight  / 20.0f;
		
		//Adjust the font according to Screen density
		float resF  = (float) EngineSettings.diagonalInches;
		//Min 3 maximum 10
		float factor = (((resF > 10 ? 10 : resF) - 3) * 0.03f);
			// The diagonal is capped at 10, and anything under 3 clamps to zero, so factor runs
			// from 0 to 0.21. A 5-inch screen gives 0.06, so labelFont is 0.94 × 40 = 37.6 and
			// buttonFont is 0.84 × 40 = 33.6; larger screens get smaller text.
			if (factor < 0 ) factor  = 0;
			float labelFont = ((1.0f - factor) * smallFont);
			float buttonFont = ((0.9f - factor) * smallFont);
		
		//Row 1
		difficultyLabel.posX = EngineSettings.surfaceWidth * 0.05f;
		// Each row puts its label at startYPos plus n stepHeights and its picker one smallFont
		// below the label.
		difficultyLabel.posY = startYPos;
		difficultyLabel.setFontSize(labelFont);
		
		difficultyButton.posX = EngineSettings.surfaceWidth * 0.05f;
		difficultyButton.posY =  startYPos + smallFont;
		difficultyButton.height = buttonFont;
			difficultyButton.width = EngineSettings.surfaceWidth * 0.90f;
		
		//Row 2
		
		
		soundLabel.posX = EngineSettings.surfaceWidth * 0.05f;
		soundLabel.posY = startYPos + stepHeight;
		soundLabel.setFontSize(labelFont);
		
		soundButton.posX = EngineSettings.surfaceWidth * 0.05f;
		soundButton.posY =  startYPos + stepHeight + smallFont;
		soundButton.height = buttonFont;
		
			soundButton.width = EngineSettings.surfaceWidth * 0.90f;
		//Row 3
		
		controlLabel.posX = EngineSettings.surfaceWidth * 0.05f;
		controlLabel.posY = startYPos + 2 * stepHeight;
		controlLabel.setFontSize(labelFont);
		
		controlButton.posX = EngineSettings.surfaceWidth * 0.05f;
		controlButton.posY =  startYPos + (2 * stepHeight) + smallFont;
		controlButton.height = buttonFont;
		
			controlButton.width = EngineSettings.surfaceWidth * 0.90f;
		
		//Row 4
		sensitivityLabel.posX = EngineSettings.surfaceWidth * 0.05f;
		sensitivityLabel.posY = startYPos + 3 * stepHeight;
		sensitivityLabel.setFontSize(labelFont);
		
		// sensitivityLabel is the label for the row that holds graphicsButton.
		graphicsButton.posX = EngineSettings.surfaceWidth * 0.05f;
		graphicsButton.posY =  startYPos + 3 * stepHeight + smallFont;
		graphicsButton.height = buttonFont;
		graphicsButton.width = EngineSettings.surfaceWidth * 0.90f;
		
		tutorialButton.posX = EngineSettings.surfaceWidth * 0.2f;
		// The tutorial button takes a fifth row slot, offset by smallFont like a picker.
		tutorialButton.posY = startYPos + stepHeight * 4 + smallFont;
		tutorialButton.setSize(EngineSettings.surfaceWidth * 0.6f, deltaHeight * 0.9f); 
		tutorialButton.setFontSize(deltaHeight * 0.5f);
		tutorialButton.getLabel().alignment = 2;
		
		
		
		//Back button 
		float resetHeight = EngineSettings.surfaceHeight / 12;
		backButton.posX = EngineSettings.surfaceWidth * 0.2f;
		// Pinned so that posY plus its height equals surfaceHeight, whatever the rows above do.
		backButton.posY = EngineSettings.surfaceHeight  - (deltaHeight * 0.9f)  ;
		backButton.height = deltaHeight * 0.9f;
		backButton.width = EngineSettings.surfaceWidth * 0.6f;
		backButton.setFontSize(deltaHeight * 0.5f);
		backButton.getLabel().alignment = 2;
		
		

		//Set proper fonts
		difficultyButton.setFontSize(buttonFont);
		soundButton.setFontSize(buttonFont);
		controlButton.setFontSize(buttonFont);
		graphicsButton.setFontSize(buttonFont);
		
		// The swipe threshold scales with row spacing, about 41.7 in the 480x800 example.
		difficultyButton.setSwipeThreshold(delta * 0.7f);
		soundButton.setSwipeThreshold(delta * 0.7f);
		controlButton.setSwipeThreshold(delta * 0.7f);
		graphicsButton.setSwipeThreshold(delta * 0.7f);
	}

	/**
	 * Maps each picker's current name, compared in lowercase, to its integer code; a name that
	 * matches none of the literals leaves that SaveData field unchanged.
	 */
	public void saveSettings() {
		String difficultyValue = difficultyButton.getCurrentName();
		String soundValue = soundButton.getCurrentName();
		String controlValue = controlButton.getCurrentName();
		String graphicsValue = graphicsButton.getCurrentName();
		
		if ("easy".equals(difficultyValue.toLowerCase())) {
			settings.selectedShip = 0;
		} 
		if ("normal".equals(difficultyValue.toLowerCase())) {
			settings.selectedShip = 1;
		} 
		if ("hard".equals(difficultyValue.toLowerCase())) {
			settings.selectedShip = 2;
		} 
		
		if ("yes".equals(soundValue.toLowerCase())) {
			settings.musicTrack = 1;
		} 
		if ("no".equals(soundValue.toLowerCase())) {
			settings.musicTrack = 0;
		} 
		
		if ("smarttouch".equals(controlValue.toLowerCase())) {
			settings.difficulty = 0;
		}
		if ("virtualpad".equals(controlValue.toLowerCase())) {
			settings.difficulty = 1;
		}
		if ("sensor".equals(controlValue.toLowerCase())) {
			settings.difficulty = 2;
		}
		if ("virtualpad auto shot".equals(controlValue.toLowerCase())) {
			settings.difficulty = 3;
		}
		if ("sensor auto shot".equals(controlValue.toLowerCase())) {
			settings.difficulty = 4;
		}
		
		if ("low".equals(graphicsValue.toLowerCase())) {
			settings.lives = 0;
		}
		if ("medium".equals(graphicsValue.toLowerCase())) {
			settings.lives = 1;
		}
		if ("high".equals(graphicsValue.toLowerCase())) {
			settings.lives = 2;
		}
		if ("very high".equals(graphicsValue.toLowerCase())) {
			settings.lives = 3;
		}
		
		// Sensors turn on only for the two Sensor control choices (codes 2 and 4), and sound
		// follows the Yes/No choice.
		manager.setSensorsEnabled(settings.difficulty == 2 || settings.difficulty == 4);
		
		SoundManager.getInstance().setEnabled(settings.musicTrack ==  1);
		try {
			// A failed save is only printed; the applied settings stay in memory and the menu is
			// still requested.
			ResourceCache.saveObject(((GameController)manager).getConfigName(), "/data/data/net.po.spaceship/", settings);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.requestScene("menu");
	}
	
}
