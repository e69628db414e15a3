/*
 * Forwards a click in the country picker dialog to the listener held by DialogFragmentCountry,
 * passing the dialog and the adapter item at the clicked position.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

import com.dramevik.dealhunter.CountryAdapter;
import com.dramevik.dealhunter.model.SimpleNamedItem;

class CountryDialogClickListener implements DialogInterface.OnClickListener {
	final DialogFragmentCountry countryFragment;
	
	private final CountryAdapter countryAdapter;

	CountryDialogClickListener(DialogFragmentCountry country, CountryAdapter countryAdapter) {
		this.countryFragment = country;
		this.countryAdapter = countryAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the clicked row index, and the cast requires the adapter to hold
		// SimpleNamedItem objects.
		countryFragment.listener.onCountrySelected(dialog, (SimpleNamedItem)countryAdapter.getItem(which));
	}
}
