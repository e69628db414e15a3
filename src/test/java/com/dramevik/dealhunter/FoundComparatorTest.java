/*
 * Sorts the same five offers with each FoundComparator mode and checks the resulting title order,
 * then checks that two seen offers of one day compare as equal both ways in the two date modes.
 */
package com.dramevik.dealhunter;

import static org.junit.Assert.assertEquals;

import com.dramevik.dealhunter.model.Found;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FoundComparatorTest {

	/**
	 * Sets only title, price, date and seen; every other field keeps its default.
	 */
	static Found found(String title, double price, String date, boolean seen) {
		Found f = new Found();
		f.setTitle(title);
		f.setPrice(price);
		f.setDate(date);
		f.setSeen(seen);
		return f;
	}

	static String sorted(int mode) {
		List<Found> list = new ArrayList<>(Arrays.asList(
				found("a", 30, "2024-01-02 23:59", true),
				found("b", 10, "2024-01-01", false),
				found("c", 20, "2024-01-03", true),
				found("d", 10, "2024-01-04", true),
				found("e", 20, "2024-01-02", false)));
		// Collections.sort is stable, so offers the comparator calls equal keep their input order,
		// which the tie cases below depend on.
		Collections.sort(list, new FoundComparator(mode));
		String titles = "";
		for (Found f : list) titles += f.getTitle();
		return titles;
	}

	@Test
	public void fiveModesOrderByPriceOrDateWithUnseenFirstAndStableTies() {
		assertEquals("bedca", sorted(1)); // unseen first, then cheapest
		assertEquals("bdcea", sorted(2)); // equal prices keep input order
		// Highest price first: c and e tie at 20 and b and d at 10, each pair keeping input order.
		assertEquals("acebd", sorted(3));
		assertEquals("beacd", sorted(4)); // same day: unseen e before seen a
		// Newest day first; on the shared day unseen e still comes before seen a, though a comes
		// first in the input.
		assertEquals("dceab", sorted(5));
		// Mode 0 leaves the input order unchanged.
		assertEquals("abcde", sorted(0));
		// two seen offers of the same day are equal both ways
		Found x = found("x", 1, "2024-01-02", true), y = found("y", 2, "2024-01-02", true);
		for (int mode = 4; mode <= 5; mode++) {
			assertEquals(0, new FoundComparator(mode).compare(x, y));
			assertEquals(0, new FoundComparator(mode).compare(y, x));
		}
	}
}
