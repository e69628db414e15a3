/*
 * Saves the wifi-only checkbox state under pref_wifi_only whenever it changes. It commits
 * immediately, so the value is written before the handler returns.
 */
package com.dramevik.dealhunter.fragments;

import android.widget.CompoundButton;

class WifiOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FragmentSettings settings;

    WifiOnlyCheckListener(FragmentSettings fragmentSettings) {
        this.settings = fragmentSettings;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.settings.preferencesEditor.putBoolean("pref_wifi_only", z);
        this.settings.preferencesEditor.commit();
    }
}
