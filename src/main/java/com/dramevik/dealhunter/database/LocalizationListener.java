/*
 * Receives the summed record count once the location import has finished.
 */
package com.dramevik.dealhunter.database;

public interface LocalizationListener {
    void onLocalizationComplete(long numberOfRecords);
}
