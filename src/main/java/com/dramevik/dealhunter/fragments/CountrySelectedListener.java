/*
 * Applies a country chosen in the picker. It stores the country's id, shows its name on the
 * settings screen and clears the stored found and wanted offers.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

import com.dramevik.dealhunter.model.SimpleNamedItem;

class CountrySelectedListener implements CountryListener {
    final CountryPickerClickListener clickListener;

    CountrySelectedListener(CountryPickerClickListener countryPickerClickListener) {
        this.clickListener = countryPickerClickListener;
    }

    @Override // com.dramevik.dealhunter.fragments.CountryListener
    public void onCountrySelected(DialogInterface dialogInterface, SimpleNamedItem country) {
        // The id is narrowed to int for the preference, and commit writes it synchronously before
        // the label and repositories change.
        this.clickListener.settings.preferencesEditor.putInt("pref_country", (int) country.getId());
        this.clickListener.settings.preferencesEditor.commit();
        this.clickListener.settings.countryDescText.setText(country.getName());
        // Both offer stores are emptied on every selection, even when the same country is picked
        // again.
        this.clickListener.settings.offerRepository.deleteAllFound();
        this.clickListener.settings.offerRepository.deleteAllWanted();
    }
}
