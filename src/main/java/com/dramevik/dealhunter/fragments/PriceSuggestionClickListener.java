/*
 * Fills the lower price field from a tapped suggestion and scrolls the upper price list to a
 * position near it.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class PriceSuggestionClickListener implements AdapterView.OnItemClickListener {
    final DialogFragmentPrice price;

    PriceSuggestionClickListener(DialogFragmentPrice dialogFragmentPrice) {
        this.price = dialogFragmentPrice;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.price.priceFromEdit.setText((String) ((Adapter) adapterView.getAdapter()).getItem(i));
        // The suggestion text is parsed again to look up its index, and the upper list is
        // positioned two entries after it; for example, index 3 selects entry 5.
        Double selectedPrice = Double.valueOf((String) ((Adapter) adapterView.getAdapter()).getItem(i));
        this.price.priceToList.setSelection(this.price.indexOfPrice(selectedPrice) + 2);
    }
}
