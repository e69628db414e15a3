/*
 * Opens the country picker dialog when the bound view is clicked. It attaches a
 * CountrySelectedListener that reaches back through this object's settings field to update the
 * settings fragment.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class CountryPickerClickListener implements View.OnClickListener {
    final FragmentSettings settings;

    CountryPickerClickListener(FragmentSettings fragmentSettings) {
        this.settings = fragmentSettings;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DialogFragmentCountry dialogFragmentCountry = new DialogFragmentCountry();
        dialogFragmentCountry.setCountryListener(new CountrySelectedListener(this));
        // The dialog is shown with the settings fragment's child fragment manager, so that
        // fragment hosts it.
        dialogFragmentCountry.show(this.settings.getChildFragmentManager(), "dialogFragmentCountryTag");
    }
}
