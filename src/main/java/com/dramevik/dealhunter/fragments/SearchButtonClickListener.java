/*
 * Guards the search button by sending the user to the first missing field. An empty name gets
 * focus, and an empty localization or price entry opens its picker through performClick.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

import com.dramevik.dealhunter.model.Wanted;

class SearchButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    SearchButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The checks run in the order name, localization, price. A Wanted is built and submitted
        // to the search listener only when all three are non-empty.
        if (this.base.nameEdit.getText().toString().equals("")) {
            this.base.nameEdit.requestFocus();
        } else if (this.base.localizationEntry.getTextViewBottomText().equals("")) {
            this.base.localizationEntry.performClick();
        } else if (this.base.priceEntry.getTextViewBottomText().equals("")) {
            this.base.priceEntry.performClick();
        } else {
            Wanted wanted = this.base.buildWanted();
            this.base.searchListener.onWantedSubmitted(wanted);
        }
    }
}
