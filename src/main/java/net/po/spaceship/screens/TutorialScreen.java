/*
 * Shows a series of instruction pages, fading each one in, then fades a black overlay over the
 * screen before asking the game manager for the next scene. A key press or a touch release moves
 * to the next page, and the skip button jumps straight to the next scene without the fade.
 * onCreate builds two stages and loads the textures, and load and unload upload and free the skip
 * button mesh. restart resets the overlay and calls onPause, which lays everything out from the
 * surface size and rewinds to the first page. update reads pageIndex, which the input handlers
 * advance, to decide whether the page or the overlay is fading.
 */
package net.po.spaceship.screens;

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
import net.po.enceladus.scene.Quad;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Listener;
import net.po.enceladus.widget.Stage;
import net.po.enceladus.widget.Widget;

/**
 * Screen for initial player instructions.
 */
public class TutorialScreen extends GameScene implements Listener {

	/**
	 * Next screen to run after tutorial.
	 */
	public static String nextScreen = null;

	/**
	 * Texture coordinates for the skip button.
	 */
	public static float[] texCoordsA = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };

	/**
	 * Texture coordinates for the skip button.
	 */
	public static float[] texCoordsB = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };

	/**
	 * Texture coordinates for the skip button.
	 */
	public static float[] texCoordsC = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };
	/**
	 * Texture coordinates for the skip button.
	 */
	public static float[] texCoordsD = { 0.0f, 0.75f, 1.0f, 0.75f, 1.0f,
			0.5f, 0.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.5f };

	/**
	 * Layer for backgrounds.
	 */
	private Stage backgroundLayer;

	/**
	 * Layer for interface objects.
	 */
	private Stage uiLayer;

	/**
	 * Button to skip tutorial.
	 */
	private Button skipButton = new Button("Skip", 0, 0, 200, 30);

	/**
	 * Text indicating how to advance.
	 */
	private String promptText = "Touch screen or press\n a key to continue...";

	/**
	 * Holds ten pages, and only the first nine carry a page number. update fades in the page at
	 * pageIndex only while pageIndex is below the array length, so moving past the last entry
	 * starts the overlay fade instead.
	 */
	private String[] tutorialPages = {
			"1/9 Welcome to the Tutorial!\nThis will be shown once only,\n"
					+ "but can be accessed again later\nfrom the options menu.",
			"2/9 Your objective is to kill\nevery enemy from the screen!\n"
					+ "Use the S button to shoot.\n"
					+ "If you don't have multitouch\n"
					+ "or just want automatic shots\n"
					+ "select a controller type with\n"+
					"Auto Shot on the options menu.",
			"3/9 To use a bomb(if available),\njust press the menu key, \n"
					+"any other key aside from\nspecial keys (like Home,\n"
					+"volume and search), or the \nB button if available.",
			"4/9 To pause at any time,\njust press the back key.\n"
					+ "If you go to the phone home\n"
					+ "or receive a call, the game\n"
					+ "will pause automatically.",
			"5/9 To evade enemies, move to\nthe sides using one of three\n"
					+ "available control schemes\n"
					+ "(selectable from the\noptions menu).",
			"6/9 Smart Touch: In this mode,\nyou can move by touching the\n"
					+ "screen on the desired direction.",
			"7/9 VirtualPad: In this mode,\nyou can move your spaceship \n"
					+ "by touching a virtual pad on\n"
					+ "the screen. Only the area inside\n"
					+ "the VirtualPad circle is \n"
					+ "sensitive to commands.",
			"8/9 Sensor: In this mode,\nyou can move your spaceship\n"
					+ "by tilting your device \ngently to the sides",
			"9/9 Your progress can be\nmeasured by Achievements.\n"
					+ "You can check your\n"
					+ "achievement progress in\n"
					+ "the achievements menu",
			"You should be ready to play!\n"
					+ "Hope you have as fun playing\n"
					+ "as I had making the game." };

	/**
	 * Text indicating the title of the screen.
	 */
	private TextLabel titleLabel = new TextLabel("Tutorial", 0, 0);

	/**
	 * Text indicating current instruction page.
	 */
	private TextLabel pageLabel = new TextLabel("", 0, 0);
	/**
	 * Text indicating how to advance.
	 */
	private TextLabel promptLabel = new TextLabel(promptText, 0, 0);

	/**
	 * Music status text.
	 */
	private TextLabel musicLabel = new TextLabel("No music yet!", 0, 0);

	/**
	 * Overlay that fades in before switching to the next screen.
	 */
	protected Quad finishSprite = new Quad(0, 0, 1, 1);

	/**
	 * Frame counter, reset when the screen is entered.
	 */
	private int tickCount = 0;

	/**
	 * Index of the page being shown.
	 */
	private int pageIndex = 0;

	/**
	 * Upper background.
	 */
	private SceneObject2 backdropTop = new SceneObject2();
	/**
	 * Lower background.
	 */
	private SceneObject2 backdropBottom = new SceneObject2();

	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            the game responsible for the current scene.
	 */
	public TutorialScreen(final Game manager) {
		super(manager);
	}

	/**
	 * Shows the next instructions page (unless it's already the last one).
	 */
	private void advancePage() {
		// The increment runs even past the last page. A press on the tenth page makes pageIndex
		// equal the length, and that is what switches update to the overlay fade. The guard keeps
		// the array read in range, and each new page starts at alpha 0 so that update fades it in.
		pageIndex++;
		if (pageIndex < tutorialPages.length) {
			pageLabel.alpha = 0;
			pageLabel.setText(tutorialPages[pageIndex]);
		}
	}

	/**
	 * Requests a scene switch.
	 */
	private void goToNextScreen() {
		// A null nextScreen sends the player to "menu". Because the field is static, setting it
		// redirects the exit for every TutorialScreen instance.
		manager
				.requestScene(TutorialScreen.nextScreen == null ? "menu"
						: nextScreen);
	}

	@Override
	public void onKey(KeyEvent key) {
		advancePage();
	}

	@Override
	public void onActivate(Widget source) {
		// Only the skip button is checked here, and it requests the next scene at once without
		// waiting for the overlay.
		if (source == skipButton) {
			goToNextScreen();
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
		// The arrays are passed in the order A, C, B, D, and A, B and C hold identical values.
		// unload releases the mesh created here.
		skipButton.uploadMesh(texCoordsA, texCoordsC, texCoordsB, texCoordsD);

	}

	@Override
	public void onTouchUp(MotionEvent touch) {
		advancePage();
	}

	@Override
	public void onDeactivate(Widget source) {

	}

	@Override
	public void unload() {
		skipButton.release();

	}

	@Override
	public void onCreate() {
		backgroundLayer = new Stage( 0, Stage.MODE_2D);
		uiLayer = new Stage( 1, Stage.MODE_2D);
		ImageSprite buttonBack;
		// Both backdrops use the same image, and the button skin comes from a separate sheet. Any
		// IOException is printed and rethrown unchecked as EngineRuntimeException, so creation
		// stops instead of continuing without textures.
		try {
			backdropTop.renderer = ResourceCache
					.loadTextureDefault("back.jpg");
			backdropBottom.renderer = ResourceCache
					.loadTextureDefault("back.jpg");
			buttonBack = ResourceCache
					.loadTextureDefault("bts.png");
		} catch (IOException e) {
			e.printStackTrace();
			throw new EngineRuntimeException(e);
		}

		backgroundLayer.addActor(backdropTop);
		backgroundLayer.addActor(backdropBottom);

		uiLayer.addActor(skipButton);
		uiLayer.addActor(titleLabel);
		uiLayer.addActor(pageLabel);
		uiLayer.addActor(promptLabel);
		uiLayer.addActor(finishSprite);

		skipButton.addListener(this);
		
		skipButton.addAllActions(buttonBack);
		
		addComponent(0, backgroundLayer);
		addComponent(1, uiLayer);
		this.pauseComponents();

		// The overlay starts fully transparent so that it does not cover the first page until
		// update raises its alpha.
		finishSprite.alpha = 0.0f;

		requestReload();
	}

	@Override
	protected void restart() {
		// Resetting the overlay undoes the end state of an earlier visit, when its alpha reached
		// 1. Without this reset, update would request the next scene on the very first frame after
		// re-entering.
		tickCount = 0;
		finishSprite.alpha = 0.0f;
		finishSprite.visible = true;
		this.onPause();
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Fades in the current page, or the overlay once all pages were shown;
	 * switches screens when the overlay is fully opaque.
	 */
	@Override
	public void update() {

		// Each update adds 0.02 to one of the two alphas, so a fade from 0 takes about 50 updates.
		// That is roughly 1.7 seconds at the 30 updates per second set by the demo activity.
		if (pageIndex < tutorialPages.length) {
			pageLabel.alpha += 0.02f;
		} else {
			finishSprite.alpha += 0.02f;
		}
		// Apart from the skip button, the overlay reaching full opacity is the only path that
		// leaves this screen.
		if (finishSprite.alpha >= 1.0f) {

			goToNextScreen();
		}
		// Only the page alpha is clamped. The overlay alpha is left unclamped because crossing 1
		// is what triggers the switch.
		if (pageLabel.alpha > 1.0f) {
			pageLabel.alpha = 1.0f;
		}
	}

	@Override
	public void draw() {

	}

	/**
	 * Lays out the screen and restarts from the first page.
	 */
	@Override
	public void onPause() {
		// All sizes are read from the surface dimensions each time this runs. For example, on a
		// 480 by 800 surface the title font is (int)(800 / 12) = 66 and the page text starts at x
		// 24. unit is about 66.7, which puts the prompt at y 600. unit2 is 67.2, which makes the
		// skip button 288 wide and about 60.5 tall, placed at x 96 and y about 705.9.
		finishSprite.width = surfaceWidth;
		finishSprite.height = surfaceHeight;
		finishSprite.color = Color2.BLACK;
		titleLabel.setFontSize((int) (surfaceHeight / 12));
		titleLabel.posX = surfaceWidth * 0.1f;
		titleLabel.posY = titleLabel.getFontSize() * 0.3f;
		pageLabel.setFontSize(surfaceWidth * 0.07f);
		pageLabel.posX = surfaceWidth * 0.05f;
		pageLabel.posY = titleLabel.getFontSize() * 2.0f;
		pageLabel.setColor(Color2.CREAM);
		pageLabel.alpha = 0.0f;
		pageIndex = 0;
		pageLabel.setText(tutorialPages[pageIndex]);

		float unit = surfaceHeight / 12.0f;
		float unit2 = surfaceWidth * 0.7f / 5.0f;

		promptLabel.setFontSize(surfaceWidth * 0.07f);
		promptLabel.posX = surfaceWidth * 0.1f;
		promptLabel.posY = surfaceHeight - unit * 3;

		// The upper backdrop is half the surface height and raised by a quarter of it, so it ends
		// at a quarter of the surface height. The lower backdrop is a square as wide as the
		// surface, and its posY plus its height equals the surface height.
		backdropTop.posY = -surfaceHeight * 0.25f;
		backdropTop.width = surfaceWidth;
		backdropTop.height = surfaceHeight * 0.5f;
		backdropBottom.posY = surfaceHeight - surfaceWidth;
		backdropBottom.width = surfaceWidth;
		backdropBottom.height = surfaceWidth;

		skipButton.posX = surfaceWidth * 0.2f;
		skipButton.posY = surfaceHeight - 1.4f * unit2;

		skipButton.height = 0.9f * unit2;
		skipButton.width = surfaceWidth * 0.6f;
		skipButton.setFontSize(unit2 * 0.5f);
		skipButton.getLabel().alignment = 2;
	}
}
