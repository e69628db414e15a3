/*
 * Under Robolectric, casts what a new d returns from a() to e$a and checks that its a(String, int)
 * gives null for "rower" and 1.
 */
package com.startapp.android.publish.slider.sliding.compat;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodeProviderBridgeTest {

	@Test
	public void textSearchOnAProviderWithNoResultsGivesNull() {
		e$a bridge = (e$a) new d().a();
		assertNull(bridge.a("rower", 1));
	}
}
