package com.dramevik.dealhunter.fragments;

/**
 * Callback with no arguments, invoked by SaveMenuItemListener after a successful
 * validateAndSearch.
 */
public interface ResetListener {
    void onFilterReset();
}
