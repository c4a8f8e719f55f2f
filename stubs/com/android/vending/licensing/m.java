// Stand-in for the licence-check library's error reason, handed to l.a(m).
package com.android.vending.licensing;

public class m {
}
