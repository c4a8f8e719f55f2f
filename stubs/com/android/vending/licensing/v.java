// Stand-in for the licence-check library's policy: it holds the obfuscator and allows nothing.
package com.android.vending.licensing;

import android.app.Activity;

public class v {

	final Activity activity;
	final a_2 obfuscator;

	public v(Activity activity, a_2 obfuscator) {
		this.activity = activity;
		this.obfuscator = obfuscator;
	}
}
