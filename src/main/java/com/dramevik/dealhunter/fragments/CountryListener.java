/*
 * Callback through which a country picker dialog reports the chosen item together with the dialog
 * showing it.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

import com.dramevik.dealhunter.model.SimpleNamedItem;

public interface CountryListener {
    void onCountrySelected(DialogInterface dialogInterface, SimpleNamedItem country);
}
