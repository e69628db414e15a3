/*
 * Handles a pick inside the localization list: it marks the item selected in the adapter and
 * collapses its group. For group 0 it then opens group 1 as the next step.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class LocalizationChildClickListener implements ExpandableListView.OnChildClickListener {
    final DialogFragmentLocalization localization;

    LocalizationChildClickListener(DialogFragmentLocalization dialogFragmentLocalization) {
        this.localization = dialogFragmentLocalization;
    }

    @Override // android.widget.ExpandableListView.OnChildClickListener
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long j) {
        this.localization.adapter.selectItem(i, i2);
        this.localization.localizationList.collapseGroup(i);
        // Only the first group advances: a pick in group 0 expands group 1, while picks in later
        // groups just collapse. Returning false leaves the click to default handling.
        if (i < 1) {
            this.localization.localizationList.expandGroup(i + 1);
            return false;
        }
        return false;
    }
}
