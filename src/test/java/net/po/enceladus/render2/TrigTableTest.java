/*
 * Checks TrigTable lookups at negative angles and angleDifference's single wrap.
 * angleDifference(10, 350) is 10 - 350 = -340, plus 360 gives 20. With the arguments swapped, 340
 * minus 360 gives -20.
 */
package net.po.enceladus.render2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTableTest {

	@Test
	public void negativeAnglesReadTheirOwnHalfOfTheTable() {
		assertEquals(-1f, TrigTable.sin(-90), 1e-4f);
		assertEquals(0.5f, TrigTable.cos(-60), 1e-3f);
	}

	@Test
	public void angleDifferenceWrapsOnceAcrossZero() {
		assertEquals(20f, TrigTable.angleDifference(10, 350), 1e-4f);
		assertEquals(-20f, TrigTable.angleDifference(350, 10), 1e-4f);
	}
}
