/*
 * Activity entry point that creates one engine for the whole process, configures it, attaches a
 * DemoGame and starts it. It also forwards the activity's pause and resume to the engine.
 */
package net.po.spaceshipdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import net.po.enceladus.AdBanner;
import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.error.EngineException;

/**
 * Main activity class for Spaceship Wars demo.
 * 
 */
public class SpaceShipWarsDemo extends Activity {
	/**
	 * Shared engine instance, kept across activity restarts.
	 */
	private static GameEngine engine = null;

	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// engine is static, so a recreated activity in the same process skips setup and only
		// rebinds the existing engine with initialize(this).
		if (engine == null) {
			// Errors are printed and swallowed. If the engine constructor throws, engine stays
			// null, and the null checks in onPause and onResume then skip forwarding.
			try {
				engine = new AdBanner(this, "Elemental Fighters Demo",
						 "YOUR_AD_PUBLISHER_ID"
				);
				engine.addFontId(R.raw.font1);
				engine.setUseGles2(false);
				engine.setKeepScreenOn(true);
				engine.setRenderContinuously(false);
				EngineSettings.setUpdateFps(30);
				DemoGame g = new DemoGame();
				try {
					engine.setGame(g);
					engine.start();
				} catch (EngineException e) {
					e.printStackTrace();

					System.out.println("Error " + e);
				}

			} catch (Throwable t) {
				t.printStackTrace();

				System.out.println("Error " + t);
			}
		} else {
			engine.initialize(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (engine != null)
			engine.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (engine != null)
			engine.resume();
	}
}
