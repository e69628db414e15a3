/*
 * Applies a new sort order: it stores the order on the offers fragment, re-sorts the adapter and
 * scrolls back to the top of the list.
 */
package com.dramevik.dealhunter.fragments;

import com.dramevik.dealhunter.FoundComparator;

class OffersSortListener implements SortListener {
    final FragmentOffers offers;

    OffersSortListener(FragmentOffers fragmentOffers) {
        this.offers = fragmentOffers;
    }

    @Override // com.dramevik.dealhunter.fragments.SortListener
    public void onSortChanged(int i) {
        // Storing the mode first lets later search broadcasts re-sort with it.
        this.offers.sortMode = i;
        this.offers.offerAdapter.sort(new FoundComparator(i));
        this.offers.listView.setSelectionAfterHeaderView();
    }
}
