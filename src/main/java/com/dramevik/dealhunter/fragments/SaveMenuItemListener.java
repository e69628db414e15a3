/*
 * Handles the save menu item: when the filter passes validateAndSearch, it notifies the fragment's
 * save listener.
 */
package com.dramevik.dealhunter.fragments;

import android.view.MenuItem;

import com.dramevik.dealhunter.R;

class SaveMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final FragmentFilterViewBase base;

    SaveMenuItemListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Every path returns false, so the click is never reported as consumed, and other item ids
        // do nothing.
        switch (menuItem.getItemId()) {
            case R.id.menu_search_save:
                if (this.base.validateAndSearch()) {
                    this.base.saveListener.onFilterReset();
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}
