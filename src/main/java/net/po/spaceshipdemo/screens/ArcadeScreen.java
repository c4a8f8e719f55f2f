/*
 * Demo variant of the arcade screen that shows a banner ad when the screen loads and when play is
 * paused, and hides it when play resumes, restarts or leaves. It reacts to keys only while
 * isPlaying. It handles the pause, calibration and continue dialog buttons itself and passes only
 * the calibration OK button to the parent class.
 */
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
		// D-pad left and right set moveX, and back pauses play and shows the pause dialog with a
		// banner. Menu or D-pad center requests a bomb.
		if (isPlaying) {
			int code = key.getKeyCode();
			if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
				// moveX is set here and never reset by this handler.
				moveX = -1;
			}
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				moveX = 1;
			}
			if (code == KeyEvent.KEYCODE_BACK) {
				paused = true;
				pauseDialog.show();
				AdBanner.loadAd();
				AdBanner.showBanner();
			}
			if (code == KeyEvent.KEYCODE_MENU
					|| code == KeyEvent.KEYCODE_DPAD_CENTER) {
				bombRequested = true;
			}

		}
	}

	@Override
	public void onActivate(Widget source) {
		if (source == resumeButton) {
			pauseDialog.close();
			paused = false;
			AdBanner.hideBanner();
		}
		if (source == quitButton) {
			paused = true;
			saveHighScore();
			AdBanner.hideBanner();
			gameHost.requestScene( "menu");
		}
		if (source == recalibrateButton) {
			pauseDialog.close();
			AdBanner.hideBanner();
			calibrationDialog.visible = true;
			paused = true;
		}
		if (source == continueNoButton) {
			continueDialog.close();

			AdBanner.hideBanner();
			showGameOver();
		}
		if (source == calibrationOkButton) {
			super.onActivate(source);
		}
		if (source == continueYesButton) {
			AdBanner.hideBanner();
			continueDialog.close();

			continueGame();
		}
	}

	@Override
	protected void restart() {
		super.restart();
		AdBanner.hideBanner();
	}

	@Override
	public void load() {
		// The banner appears when the screen loads, and restart hides it again.
		AdBanner.loadAd();
		AdBanner.showBanner();

	}

}
