/*
 * Runs the import on the loader's thread in the order countries, states, then cities, so states
 * exist before the cities that reference them.
 */
package com.dramevik.dealhunter.database;

class LocalizationTask implements Runnable {

    final LocalizationLoader loader;

    LocalizationTask(LocalizationLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        long numberOfRecords = 0;
        numberOfRecords += loader.loadCountries();
        numberOfRecords += loader.loadStates();
        numberOfRecords += loader.loadCities();
        // Saved even when a loader returned -1, which also lowers the reported total by one.
        loader.preferences.edit().putInt("pref_localization_version", loader.remoteVersion).commit();
        loader.hunterDao.setPaused(false);
        loader.listener.onLocalizationComplete(numberOfRecords);
    }

}
