// Stand-in for the licence-check library's checker. There is no licence server here: every
// check is refused, through the callback's b().
package com.android.vending.licensing;

import android.app.Activity;

public class h {

	final Activity activity;
	final v policy;
	final String publicKey;
	private boolean shutDown = false;

	public h(Activity activity, v policy, String publicKey) {
		this.activity = activity;
		this.policy = policy;
		this.publicKey = publicKey;
	}

	/** Checks the licence: the stand-in server always refuses. */
	public synchronized void a(l callback) {
		if (!shutDown) {
			callback.b();
		}
	}

	/** Shuts the checker down; later checks answer nothing. */
	public synchronized void a() {
		shutDown = true;
	}
}
