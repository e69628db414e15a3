/*
 * Sends the id of the tapped subscription to the fragment's listener. The row is read from the
 * list view at the clicked position and cast to Wanted, so every row must hold one.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.dramevik.dealhunter.model.Wanted;

class SubscriptionItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentSubscriptions subscriptions;

    SubscriptionItemClickListener(FragmentSubscriptions fragmentSubscriptions) {
        this.subscriptions = fragmentSubscriptions;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.subscriptions.listener.onWantedIdSelected(((Wanted) this.subscriptions.listView.getItemAtPosition(i)).getId());
    }
}
