/*
 * Shows an ad banner above the game's view through static calls that may come from any thread.
 * afterSetup makes a new BannerView for the current activity and adds it to the content view at
 * the top, replacing the static reference each time it runs. loadAd, showBanner and hideBanner
 * each post one action on that banner to the UI thread, so they must come after afterSetup.
 */
package net.po.enceladus;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adnetwork.BannerView;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.GameEngine;

/**
 * The engine with an ad banner over the top of the game's view. The screens call the static
 * methods from the update thread; each one hands its work to the UI thread. loadAd fetches an ad,
 * showBanner shows the banner and hideBanner hides it.
 */
public class AdBanner extends GameEngine {

	private static BannerView banner;
	private final String publisherId;

	public AdBanner(Activity act, String appName, String publisherId) {
		super(act, appName);
		this.publisherId = publisherId;
	}

	/**
	 * Puts a hidden banner over the game's view each time the engine attaches to an activity.
	 */
	@Override
	public void afterSetup() {
		banner = new BannerView(EngineSettings.activity, publisherId);
		EngineSettings.activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public static void loadAd() {
		// The banner is read now, on the calling thread, so the posted action works on the banner
		// that was current at call time even if afterSetup replaces it before the action runs.
		final BannerView view = banner;
		EngineSettings.activity.runOnUiThread(new Runnable() {
			public void run() {
				view.loadAd();
			}
		});
	}

	public static void showBanner() {
		setBannerVisibility(View.VISIBLE);
	}

	public static void hideBanner() {
		setBannerVisibility(View.GONE);
	}

	private static void setBannerVisibility(final int visibility) {
		final BannerView view = banner;
		EngineSettings.activity.runOnUiThread(new Runnable() {
			public void run() {
				view.setVisibility(visibility);
			}
		});
	}
}
