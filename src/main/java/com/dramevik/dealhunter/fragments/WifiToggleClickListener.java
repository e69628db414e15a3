/*
 * Flips the wifi-only checkbox when the bound view is clicked, so clicking this view changes the
 * box just as tapping it would.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class WifiToggleClickListener implements View.OnClickListener {
    final FragmentSettings settings;

    WifiToggleClickListener(FragmentSettings fragmentSettings) {
        this.settings = fragmentSettings;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.settings.wifiOnlyCheckBox.toggle();
    }
}
