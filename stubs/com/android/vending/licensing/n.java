// Stand-in for the licence-check library's response record, saved by the game as "config2".
package com.android.vending.licensing;

import java.io.Serializable;

public class n implements Serializable {

	private static final long serialVersionUID = 1L;

	public long timestamp;

	public n() {
	}
}
