/*
 * Imports countries, states and cities from the bundled assets country.dat, state.dat and city.dat
 * into the database on a worker thread. start compares the version on the first line of
 * country.dat with the one saved in preferences. If the asset version is newer, it pauses the
 * repository and starts LocalizationTask, which calls the three load methods and then reports
 * back. Each asset line is split on ';' and saved through HunterDao, which updates rows that exist
 * and inserts the rest.
 */
package com.dramevik.dealhunter.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.SimpleNamedItem;
import com.dramevik.dealhunter.model.State;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Scanner;

public class LocalizationLoader {

    AssetManager assets;
    HunterDao hunterDao;
    SharedPreferences preferences;
    int remoteVersion;
    int currentVersion;
    LocalizationListener listener;

    /**
     * One Runnable reused for every thread this loader starts.
     */
    final Runnable task = new LocalizationTask(this);

    Thread thread;

    public LocalizationLoader(Context context) {
        assets = context.getAssets();

        // The context must be the DealHunterApp instance, or the cast throws ClassCastException.
        DealHunterApp app = (DealHunterApp) context;
        preferences = app.getPreferences();
        hunterDao = app.getRepository();
    }

    public boolean start(Activity listener) {
        readRemoteVersion();
        // Is -1 when no import has been recorded yet, so any asset version of 0 or more triggers
        // the first import.
        currentVersion = preferences.getInt("pref_localization_version", -1);

        // A Thread can be started only once, so a new one is made when none exists or the last one
        // has ended.
        if (thread == null || thread.getState().equals(Thread.State.TERMINATED)) {
            thread = new Thread(task);
        }

        // Returns false if an import is already running. Example: a stored 3 and an asset version
        // of 4 start an import; a stored 4 does not.
        if (remoteVersion > currentVersion && !thread.isAlive()) {
            hunterDao.setPaused(true);
            // The activity must implement LocalizationListener; its callback runs on the worker
            // thread, not on the UI thread.
            this.listener = (LocalizationListener) listener;
            thread.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the first ';'-separated field of the first line of country.dat. If the asset cannot be
     * opened, remoteVersion keeps its previous value, which is 0 before the first successful read.
     */
    private void readRemoteVersion() {
        InputStream is = null;
        Scanner scanner = null;
        try {
            is = assets.open("country.dat");
            String name = Charset.defaultCharset().displayName();
            scanner = new Scanner(is, name);
            String line = scanner.nextLine();
            String[] split = line.split(";");
            remoteVersion = Integer.valueOf(split[0]);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (scanner != null) {
                scanner.close();
            }
        }

    }

    public long loadCountries() {
        long inserts = 0;

        InputStream is = null;
        Scanner scanner = null;

        try {
            is = assets.open("country.dat");

            String name = Charset.defaultCharset().displayName();
            scanner = new Scanner(is, name);

            // This first line is the version line read by readRemoteVersion.
            scanner.nextLine();
            scanner.nextLine(); // skip header

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] split = line.split(";");
                SimpleNamedItem country = new SimpleNamedItem();
                // Each line is id;name. Lines for existing ids update the name, and every line
                // counts toward the result.
                country.setId(Long.valueOf(split[0]));
                country.setName(split[1]);

                hunterDao.saveCountry(country, true);

                inserts++;
            }
        } catch (IOException e) {
            // Rows saved before the error stay in the database.
            inserts = -1;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (scanner != null) {
                scanner.close();
            }
        }

        return inserts;
    }

    public long loadStates() {
        long inserts = 0;
        InputStream is = null;
        Scanner scanner = null;
        try {
            is = assets.open("state.dat");
            // Decoded as CP1250, while country.dat uses the platform default charset.
            scanner = new Scanner(is, "CP1250");

            scanner.nextLine();
            scanner.nextLine(); // skip header

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] split = line.split(";");

                // Only lines whose seventh field is exactly "1" are imported and counted; other
                // lines are skipped.
                if (split[6].equals("1")) {
                    State state = new State();
                    // Fields 0 to 5 are id, external id, name, parent id, code and slug; example:
                    // 12;3;name;40;code;slug;1 saves state 12.
                    state.setId(Long.valueOf(split[0]));
                    state.setExternalId(Long.valueOf(split[1]));
                    state.setName(split[2]);
                    state.setParentId(Long.valueOf(split[3]));
                    state.setCode(split[4]);
                    state.setSlug(split[5]);

                    hunterDao.saveState(state, true);

                    inserts++;
                }
            }
        } catch (IOException e) {
            inserts = -1;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (scanner != null) {
                scanner.close();
            }
        }

        return inserts;
    }

    public long loadCities() {
        long inserts = 0;
        InputStream is = null;
        Scanner scanner = null;
        try {
            is = assets.open("city.dat");
            scanner = new Scanner(is, "CP1250");

            scanner.nextLine();
            scanner.nextLine(); // skip header

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] split = line.split(";");
                if (split[6].equals("1")) {
                    Location city = new Location();
                    city.setId(Long.valueOf(split[0]));
                    // Through CityDao the external id is stored in state_id, so field 1 is the id
                    // of the city's state.
                    city.setExternalId(Long.valueOf(split[1]));
                    city.setName(split[2]);
                    city.setParentId(Long.valueOf(split[3]));
                    city.setCode(split[4]);
                    city.setSlug(split[5]);

                    hunterDao.saveLocation(city, true);

                    inserts++;
                }
            }
        } catch (IOException e) {
            inserts = -1;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (scanner != null) {
                scanner.close();
            }
        }

        return inserts;
    }
}
