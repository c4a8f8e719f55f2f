// Stand-in for an ad network's banner view (no ad network can be reached here). It fetches
// nothing: loadAd shows a placeholder ad, numbered by how many ads this view has loaded.
package com.adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

	private final String publisherId;
	private int adsLoaded = 0;

	public BannerView(Context context, String publisherId) {
		super(context);
		this.publisherId = publisherId;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 204, 0));
		setTextColor(Color.BLACK);
		setVisibility(GONE);
	}

	public void loadAd() {
		adsLoaded++;
		setText("Placeholder ad " + adsLoaded + " for " + publisherId);
	}
}
