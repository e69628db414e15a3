/*
 * Saves the sound notifications checkbox state under pref_sound_notifications whenever it changes.
 * It commits immediately, so the value is written before the handler returns.
 */
package com.dramevik.dealhunter.fragments;

import android.widget.CompoundButton;

class SoundNotificationsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FragmentSettings settings;

    SoundNotificationsCheckListener(FragmentSettings fragmentSettings) {
        this.settings = fragmentSettings;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.settings.preferencesEditor.putBoolean("pref_sound_notifications", z);
        this.settings.preferencesEditor.commit();
    }
}
