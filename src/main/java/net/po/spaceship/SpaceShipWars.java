/*
 * Android entry activity that builds one GameEngine per process on the first onCreate, configures
 * it, attaches a new GameController and starts it. Later onCreate calls reuse the engine stored in
 * the static field by calling initialize with the new activity. Pause, resume and destroy are
 * forwarded to the engine whenever it exists.
 */
package net.po.spaceship;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;
import net.po.enceladus.error.EngineException;
import net.po.enceladus.render2.TrigTable;
import net.po.spaceshipdemo.R;

public class SpaceShipWars extends Activity {

	private static final byte[] licenseSalt = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Because this field is static, it outlives the activity instance, which is why a recreated
	 * activity takes the initialize branch instead of building a second engine.
	 */
	private static GameEngine engine = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the engine is built, because Android accepts window features only
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (engine == null) {
			try {
				engine = new GameEngine(this, "SpaceShipWars",
						"YOUR_BASE64_LICENSE_PUBLIC_KEY",
						licenseSalt);
				TrigTable.reset();
				engine.addFontId(R.raw.font1);
				engine.setUseGles2(false);
				engine.setKeepScreenOn(true);
				engine.setRenderContinuously(false);
				EngineSettings.setUpdateFps(30);
				final GameController controller = new GameController();
				try {
					// join game with renderer
					engine.setGame(controller);
					engine.start();
				} catch (final EngineException e) {
					e.printStackTrace();
					System.out.println("Error " + e);
				}
			} catch (final Throwable t) {
				t.printStackTrace();
				System.out.println("Error " + t);
			}
		} else {
			engine.initialize(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (engine != null) {
			// engine is not cleared after release, so a later onCreate in the same process still
			// takes the initialize branch.
			engine.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (engine != null) {
			engine.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (engine != null) {
			engine.resume();
		}
	}
}
