// Stand-in for the licence-check library's callback: a() allowed, b() refused, a(m) error,
// a(n) the server's response.
package com.android.vending.licensing;

public interface l {

	void a();

	void b();

	void a(m reason);

	void a(n response);
}
