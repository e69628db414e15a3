/*
 * Holds the default locale's decimal separator, read once when the class loads, using the pattern
 * OffersAdapter formats prices with.
 */
package com.dramevik.dealhunter;

import java.text.DecimalFormat;

public class DecimalSeparator {
	public static final char decimalSeparator = (new DecimalFormat("#######.00").getDecimalFormatSymbols().getDecimalSeparator());

}
