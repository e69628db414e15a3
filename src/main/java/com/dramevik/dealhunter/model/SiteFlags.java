/*
 * Decodes a numeric site mask into three booleans by testing 4, 2 and 1 in turn.
 */
package com.dramevik.dealhunter.model;

public class SiteFlags {
	private boolean otherSite = false;
	private boolean olx = false;
	private boolean gumtree = false;
	
	public SiteFlags(long bitFlag) {
		// Each test relies on the earlier subtractions; for example, 6 sets otherSite (6 / 4 is 1,
		// leaving 2) and then olx (2 / 2 is 1, leaving 0), but not gumtree.
		if(bitFlag / 4 == 1) {
			otherSite = true;
			bitFlag -= 4;
		}
		if(bitFlag / 2 == 1) {
			olx = true;
			bitFlag -= 2;
		}
		if(bitFlag / 1 == 1) {
			gumtree = true;
			bitFlag -= 1;
		}
	}

	public boolean isGumtree() {
		return gumtree;
	}

	public boolean isOlx() {
		return olx;
	}

	public boolean isOtherSite() {
		return otherSite;
	}
	
	
}
