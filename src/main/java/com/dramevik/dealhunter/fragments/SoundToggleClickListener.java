/*
 * Flips the sound checkbox when the bound view is clicked, so clicking this view changes the box
 * just as tapping it would.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class SoundToggleClickListener implements View.OnClickListener {
    final FragmentSettings settings;

    SoundToggleClickListener(FragmentSettings fragmentSettings) {
        this.settings = fragmentSettings;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.settings.playSoundCheckBox.toggle();
    }
}
