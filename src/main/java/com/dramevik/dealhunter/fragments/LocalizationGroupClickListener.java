/*
 * Reacts to a tap on a localization group header. It collapses every other group and passes the
 * tapped group's index to the adapter's trimPathTo before the list handles the click.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class LocalizationGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final DialogFragmentLocalization localization;

    LocalizationGroupClickListener(DialogFragmentLocalization dialogFragmentLocalization) {
        this.localization = dialogFragmentLocalization;
    }

    @Override // android.widget.ExpandableListView.OnGroupClickListener
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        int groupCount = this.localization.adapter.getGroupCount();
        // Every group except the tapped one is collapsed; for example, tapping group 1 of three
        // collapses groups 0 and 2.
        for (int i2 = 0; groupCount > i2; i2++) {
            if (i2 != i) {
                this.localization.localizationList.collapseGroup(i2);
            }
        }
        this.localization.adapter.trimPathTo(i);
        // the click on group 2 is consumed, so that group never expands
        return i == 2;
    }
}
