package com.dramevik.dealhunter.fragments;

import com.dramevik.dealhunter.model.Wanted;

/**
 * Callbacks for choosing a wanted item, either by its id or as the whole object.
 */
public interface WantedListener {
    void onWantedIdSelected(long j);

    void onWantedSelected(Wanted wanted);
}
