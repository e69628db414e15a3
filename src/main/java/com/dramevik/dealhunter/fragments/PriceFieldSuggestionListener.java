/*
 * Copies a tapped suggestion into the upper price field of the price dialog.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class PriceFieldSuggestionListener implements AdapterView.OnItemClickListener {
    final DialogFragmentPrice price;

    PriceFieldSuggestionListener(DialogFragmentPrice dialogFragmentPrice) {
        this.price = dialogFragmentPrice;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The adapter's items are cast to String, so the adapter must hold strings; any other type
        // would throw ClassCastException.
        this.price.priceToEdit.setText((String) ((Adapter) adapterView.getAdapter()).getItem(i));
    }
}
