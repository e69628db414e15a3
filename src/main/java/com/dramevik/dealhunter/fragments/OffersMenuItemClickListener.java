/*
 * Handles the offers options menu for FragmentOffers: sort opens SortDialogFragment, mark as read
 * updates the repository and reloads the fragment's shared offers list, and refresh starts
 * DealHunterService with bundleManualUpdate set. It reads and changes the fragment's
 * package-private fields directly.
 */
package com.dramevik.dealhunter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dramevik.dealhunter.FoundComparator;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.service.DealHunterService;

class OffersMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final FragmentOffers offersFragment;

    OffersMenuItemClickListener(FragmentOffers strongReference) {
        this.offersFragment = strongReference;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_offers_sort:
            FragmentOffers.SortDialogFragment f = new FragmentOffers.SortDialogFragment(this.offersFragment);
            f.setSortListener(this.offersFragment.sortListener);
            // sortDialogFragment is the tag FragmentOffers.onCreateView searches for to reattach
            // sortListener after recreation.
            f.show(this.offersFragment.getChildFragmentManager(), "sortDialogFragment");
            break;
        case R.id.menu_offers_mark_as_readed:
            // Only wantedId 0 or positive marks and reloads anything; in search mode (-1) the
            // adapter is still notified and sorted again.
            if (this.offersFragment.wantedId == 0) {
                this.offersFragment.offerRepository.markAllSeen();
                this.offersFragment.offers.clear();
                this.offersFragment.offers.addAll(this.offersFragment.offerRepository.getByVisible(true));
            } else if (this.offersFragment.wantedId > 0) {
                this.offersFragment.offerRepository.markSeenByWantedId(this.offersFragment.wantedId);
                this.offersFragment.offers.clear();
                this.offersFragment.offers.addAll(this.offersFragment.offerRepository.getByWantedIdAndVisible(this.offersFragment.wantedId, true));
            }
            this.offersFragment.offerAdapter.notifyDataSetChanged();
            this.offersFragment.offerAdapter.sort(new FoundComparator(this.offersFragment.sortMode));
            break;
        case R.id.menu_offers_refresh:
            Intent intent = new Intent(this.offersFragment.context, DealHunterService.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundleManualUpdate", true);
            intent.putExtras(bundle);
            this.offersFragment.context.startService(intent);
            break;
        }
        // Returning false does not consume the click, so the usual menu handling can still run
        // after this.
        return false;
    }
}
