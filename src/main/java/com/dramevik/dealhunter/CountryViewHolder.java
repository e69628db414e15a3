/*
 * Holds the name TextView of a country row, kept in the row's tag by CountryAdapter.
 */
package com.dramevik.dealhunter;

import android.widget.TextView;

class CountryViewHolder {
	public TextView countryName;
}
