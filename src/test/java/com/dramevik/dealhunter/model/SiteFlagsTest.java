/*
 * Checks that SiteFlags decodes bit 4 as the other site, bit 2 as OLX and bit 1 as Gumtree for
 * masks 0 to 7, and reports no site for negative masks or masks of 8 and above.
 */
package com.dramevik.dealhunter.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SiteFlagsTest {

	@Test
	public void decodesBitsOfZeroToSevenAndNothingElse() {
		for (long mask = -2; mask <= 9; mask++) {
			SiteFlags flags = new SiteFlags(mask);
			boolean valid = mask >= 0 && mask < 8;
			assertEquals("other " + mask, valid && (mask & 4) != 0, flags.isOtherSite());
			assertEquals("olx " + mask, valid && (mask & 2) != 0, flags.isOlx());
			assertEquals("gumtree " + mask, valid && (mask & 1) != 0, flags.isGumtree());
		}
	}
}
