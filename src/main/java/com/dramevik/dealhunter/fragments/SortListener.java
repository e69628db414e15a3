package com.dramevik.dealhunter.fragments;

/**
 * Callback receiving a new sort mode, numbered from 1 by the sort dialog.
 */
public interface SortListener {
    void onSortChanged(int i);
}
