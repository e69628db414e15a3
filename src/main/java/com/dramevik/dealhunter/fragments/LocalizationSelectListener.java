package com.dramevik.dealhunter.fragments;

/**
 * LocalizationOkListener calls onLocalizationSelected with the country id, then the one-based
 * state, then the one-based city.
 */
public interface LocalizationSelectListener {
    void onLocalizationSelected(int countryIndex, int stateIndex, int locationIndex);
}
