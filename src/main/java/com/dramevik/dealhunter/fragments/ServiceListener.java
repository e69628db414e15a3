package com.dramevik.dealhunter.fragments;

/**
 * Callback receiving the chosen services as a long bit mask.
 */
public interface ServiceListener {
    void onServicesSelected(long j);
}
