/*
 * Receives search broadcasts and fills the offers fragment's shared offer list. A searchdone
 * broadcast carries either a list of Found or a single Found; these are appended, then the adapter
 * is refreshed and re-sorted by the fragment's current sort mode, and the list replaces the
 * spinner. A servicedone broadcast ends the run: depending on wantedId it reloads stored offers,
 * or, when nothing arrived, shows an empty-state message chosen by network status. Broadcasts with
 * any other action change nothing.
 */
package com.dramevik.dealhunter.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.dramevik.dealhunter.FoundComparator;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.model.Found;

import java.util.ArrayList;

class OffersSearchReceiver extends BroadcastReceiver {
    final FragmentOffers offers;

    OffersSearchReceiver(FragmentOffers fragmentOffers) {
        this.offers = fragmentOffers;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions other than searchdone end up in this branch, and only servicedone is acted on.
        if (!action.equals("com.dramevik.dealhunter.action.searchdone")) {
            if (action.equals("com.dramevik.dealhunter.action.servicedone")) {
                // A wanted id of 0 reloads every stored offer and a positive id reloads only that
                // wanted item's offers, shown as a list or, when empty, as the message. A negative
                // id keeps the streamed results.
                if (this.offers.wantedId >= 0) {
                    if (this.offers.wantedId == 0) {
                        this.offers.offers.clear();
                        this.offers.offers.addAll(this.offers.offerRepository.getByVisible(true));
                    } else if (this.offers.wantedId > 0) {
                        this.offers.offers.clear();
                        this.offers.offers.addAll(this.offers.offerRepository.getByWantedIdAndVisible(this.offers.wantedId, true));
                    }
                    // The adapter is notified and then sorted with the fragment's sort mode, so
                    // reloaded rows show in the chosen order.
                    this.offers.offerAdapter.notifyDataSetChanged();
                    this.offers.offerAdapter.sort(new FoundComparator(this.offers.sortMode));
                    this.offers.progressBar.setVisibility(View.GONE);
                    this.offers.listView.setVisibility(this.offers.offers.isEmpty() ? View.GONE : View.VISIBLE);
                    this.offers.emptyTextView.setVisibility(this.offers.offers.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (this.offers.offerAdapter.isEmpty()) {
                    // The message depends on connectivity: a connected network gives the no-offers
                    // text, while a missing or disconnected network gives the no-internet text.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.offers.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        this.offers.emptyTextView.setText(R.string.no_offers_found);
                    } else {
                        this.offers.emptyTextView.setText(R.string.no_internet_connection);
                    }
                    this.offers.progressBar.setVisibility(View.GONE);
                    this.offers.listView.setVisibility(View.GONE);
                    this.offers.emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The list extra takes precedence, and a single Found is read from the other key
                // only when the list is absent.
                ArrayList<Found> parcelableArrayList = extras.getParcelableArrayList("parcelableListFound");
                if (parcelableArrayList != null) {
                    this.offers.offers.addAll(parcelableArrayList);
                } else {
                    Found found = (Found) extras.getParcelable("parcelableFound");
                    this.offers.offers.add(found);
                }
                this.offers.offerAdapter.notifyDataSetChanged();
                this.offers.offerAdapter.sort(new FoundComparator(this.offers.sortMode));
                // The spinner is swapped for the list only on the first batch, while the list is
                // still hidden and the spinner visible; later batches leave visibility alone.
                if (this.offers.listView.getVisibility() == View.GONE && this.offers.progressBar.getVisibility() == View.VISIBLE) {
                    this.offers.listView.setVisibility(View.VISIBLE);
                    this.offers.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
