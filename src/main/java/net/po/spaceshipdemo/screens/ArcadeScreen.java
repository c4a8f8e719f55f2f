package net.po.spaceshipdemo.screens;

import android.view.KeyEvent;

import net.po.enceladus.AdBanner;
import net.po.enceladus.core.Game;
import net.po.enceladus.widget.Widget;

/**
 * Arcade game screen.
 */
public class ArcadeScreen extends net.po.spaceship.screens.ArcadeScreen {

	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            the game responsible for the current scene.
	 */
	public ArcadeScreen( Game manager) {
		super(manager);
	}

	@Override
	public void onKey(KeyEvent key) {
		// Keys are ignored unless a round is in progress.
		if (playing) {
			int code = key.getKeyCode();
			if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
				// steerX is set here and never reset by this handler.
				steerX = -1;
			}
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				steerX = 1;
			}
			// Back pauses the round and loads an ad.
			if (code == KeyEvent.KEYCODE_BACK) {
				paused = true;
				stage.onResume();
				AdBanner.loadAd();
				AdBanner.initScenes();
			}
			if (code == KeyEvent.KEYCODE_MENU
					|| code == KeyEvent.KEYCODE_DPAD_CENTER) {
				fireRequested = true;
			}

		}
	}

	@Override
	public void onWidgetActivated(Widget source) {
		if (source == resumeButton) {
			stage.onPause();
			paused = false;
			AdBanner.supportsGles2();
		}
		if (source == pauseMenuButton) {
			paused = true;
			showPauseMenu();
			AdBanner.supportsGles2();
			// The pause menu button leaves for the "menu" scene.
			game.requestScene( "menu");
		}
		if (source == restartButton) {
			stage.onPause();
			AdBanner.supportsGles2();
			overlay.grouped = true;
			paused = true;
		}
		if (source == optionsButton) {
			overlayStage.onPause();

			AdBanner.supportsGles2();
			showOptions();
		}
		if (source == backButton) {
			// Only the back button is handed to the parent handler; every other button is handled
			// here alone.
			super.onWidgetActivated(source);
		}
		if (source == exitButton) {
			AdBanner.supportsGles2();
			overlayStage.onPause();

			confirmExit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdBanner.supportsGles2();
	}

	@Override
	public void onEnter() {
		// An ad is loaded each time the screen is entered.
		AdBanner.loadAd();
		AdBanner.initScenes();

	}

}
