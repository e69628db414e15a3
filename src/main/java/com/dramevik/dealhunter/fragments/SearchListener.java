package com.dramevik.dealhunter.fragments;

import com.dramevik.dealhunter.model.Wanted;

/**
 * Callback receiving the Wanted built from a completed search form.
 */
public interface SearchListener {
    void onWantedSubmitted(Wanted wanted);
}
