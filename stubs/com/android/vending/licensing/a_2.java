// Stand-in for the licence-check library's obfuscator (the library is not served by any registry).
// It only keeps the values it is built with; the stand-in server never answers with data to hide.
package com.android.vending.licensing;

public class a_2 {

	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
