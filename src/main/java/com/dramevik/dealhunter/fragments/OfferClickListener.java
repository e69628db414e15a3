/*
 * Handles a tap in the offers list: it marks that offer as seen, sets the offers fragment's
 * skipRefresh flag and hands the offer to the fragment's selection listener.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.dramevik.dealhunter.model.Found;

class OfferClickListener implements AdapterView.OnItemClickListener {
    final FragmentOffers offers;

    OfferClickListener(FragmentOffers fragmentOffers) {
        this.offers = fragmentOffers;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The clicked position indexes the fragment's offer list directly, so this relies on that
        // list's order matching the rows shown.
        Found found = (Found) this.offers.offers.get(i);
        found.setSeen(true);
        this.offers.skipRefresh = true;
        this.offers.listener.onOfferSelected(found);
    }
}
