package com.dramevik.dealhunter.fragments;

import com.dramevik.dealhunter.model.Found;

/**
 * Callback receiving the found offer that was picked from the list.
 */
public interface OfferSelectListener {
    void onOfferSelected(Found found);
}
