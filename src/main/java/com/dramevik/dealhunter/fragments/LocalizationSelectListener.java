package com.dramevik.dealhunter.fragments;

/**
 * LocalizationOkListener calls it with the country id, then the one-based state, then the
 * one-based child.
 */
public interface LocalizationSelectListener {
    void onLocalizationSelected(int countryIndex, int stateIndex, int locationIndex);
}
