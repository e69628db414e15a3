/*
 * Reports the localization chosen in the dialog to its listener, then closes the dialog.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class LocalizationOkListener implements View.OnClickListener {
    final DialogFragmentLocalization localization;

    LocalizationOkListener(DialogFragmentLocalization dialogFragmentLocalization) {
        this.localization = dialogFragmentLocalization;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The region and child indexes are shifted by one, so selected indexes 0 and 2 are sent as
        // 1 and 3.
        this.localization.listener.onLocalizationSelected(this.localization.adapter.getCountryId(), this.localization.adapter.getSelectedRegionIndex() + 1, this.localization.adapter.getSelectedChildIndex() + 1);
        this.localization.dismiss();
    }
}
