/*
 * Opens the localization dialog and keeps a reference to it in the filter fragment. That fragment
 * is registered to receive the selected localization.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class LocalizationButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    LocalizationButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.base.excludedWordsEdit.clearFocus();
        this.base.nameEdit.clearFocus();
        // Each click creates a fresh dialog, replacing whatever dialog the fragment held before.
        this.base.localizationDialog = new DialogFragmentLocalization();
        android.support.v4.app.FragmentManager manager = this.base.getFragmentManager();
        this.base.localizationDialog.setLocalizationListener(this.base);
        this.base.localizationDialog.show(manager, "dialogLocalization");
    }
}
