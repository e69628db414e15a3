/*
 * Turns the chosen row of the sort dialog into a sort mode for its listener.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

class SortDialogClickListener implements DialogInterface.OnClickListener {
    final FragmentOffers.SortDialogFragment dialog;

    SortDialogClickListener(FragmentOffers.SortDialogFragment sortDialogFragment) {
        this.dialog = sortDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Rows are zero-based but modes start at 1, so the second row yields mode 2.
        this.dialog.sortListener.onSortChanged(i + 1);
    }
}
