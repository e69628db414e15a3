/*
 * Implements HunterDao by opening one writable database and handing it to five table-specific
 * DAOs, so their calls can share a transaction. Most methods delegate directly to one of those
 * DAOs. The logic kept here covers a few cases: filling a search's place name from the location
 * tables before saving it, and replacing a changed search while dropping its old results in one
 * transaction. It also upserts location rows and keeps a paused flag that hides all searches while
 * the location import runs.
 */
package com.dramevik.dealhunter.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.SimpleNamedItem;
import com.dramevik.dealhunter.model.State;
import com.dramevik.dealhunter.model.Wanted;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HunterDaoImpl implements HunterDao {

    private Context context;
    private WantedDao wantedDao;
    private FoundDao  foundDao;

    /**
     * Shared by every DAO below, so beginTransaction on it covers their statements too.
     */
    private SQLiteDatabase database;

    private CountryDao countryDao;
    private StateDao stateDao;
    private CityDao cityDao;

    /**
     * Set to true by LocalizationLoader when an import starts and back to false by
     * LocalizationTask when it ends; read by getAllWanted.
     */
    private boolean paused = false;

    public HunterDaoImpl(Context context) {

        this.context = context;

        // Version 1 of the file bargain.db; getWritableDatabase creates or upgrades it on first
        // use, so this constructor may touch disk.
        DatabaseHelper helper = new DatabaseHelper(context, "bargain.db", null, 1);
        database = helper.getWritableDatabase();

        wantedDao = new WantedDao(database);
        foundDao = new FoundDao(database);

        countryDao = new CountryDao(database);
        stateDao = new StateDao(database);
        cityDao = new CityDao(database);
    }

    @Override
    public List getAllWanted() {
        // Returns a new empty list while paused, so callers see no searches until the import
        // finishes.
        return (paused) ? new ArrayList(0) : wantedDao.getAll();
    }

    @Override
    public long insert(Wanted wanted) {
        // The place name comes from the most specific place: city, then state, then country. The
        // referenced id must exist, because the lookup result is dereferenced directly.
        if (wanted.getCityId() > 0) {
            wanted.setLocalizationName(getCityById(wanted.getCityId()).getName());
        } else if(wanted.getStateId() > 0) {
            wanted.setLocalizationName(getStateById(wanted.getStateId()).getName());
        } else if(wanted.getCountryId() > 0) {
            wanted.setLocalizationName(getCountryById(wanted.getCountryId()).getName());
        }
        // A positive id means the search is already stored, so it goes to updateWanted, which
        // fills in the place name again. Example: id 0 inserts a row, id 7 updates row 7.
        return (wanted.getId() <= 0) ? wantedDao.insert(wanted) : updateWanted(wanted);
    }

    @Override
    public boolean deleteWanted(long id) {
        // Becomes true whenever no SQLException occurs, including when no search has the id and
        // nothing is deleted.
        boolean success = false;
        try {
            database.beginTransaction();
            Wanted wanted = wantedDao.getById(id);
            if (wanted != null) {
                // Runs inside the transaction, so a failure rolls back the whole delete.
                wantedDao.delete(wanted);
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (SQLException e) {
            Log.e("DEAL_HUNTER", e.getMessage());
        } finally {
            database.endTransaction();
        }
        return success;
    }

    /**
     * Returns -1 when the search equals the stored row or an SQLException occurs; otherwise it
     * returns the result of wantedDao.update.
     */
    public long updateWanted(Wanted wanted) {
        long id = -1;
        try {
            // The place name is recomputed inside the transaction so the comparison with the stored
            // row includes it.
            database.beginTransaction();

            if (wanted.getCityId() > 0) {
                wanted.setLocalizationName(getCityById(wanted.getCityId()).getName());
            } else if(wanted.getStateId() > 0) {
                wanted.setLocalizationName(getStateById(wanted.getStateId()).getName());
            } else if(wanted.getCountryId() > 0) {
                wanted.setLocalizationName(getCountryById(wanted.getCountryId()).getName());
            }

            Wanted oldOne = wantedDao.getById(wanted.getId());
            //return if wanted.equals(oldOne)
            if (wanted.equals(oldOne)) return id;
            id = wantedDao.update(wanted);
            // Results found for the old criteria are deleted together with the update; if either
            // step fails, the transaction rolls back both.
            foundDao.deleteByWantedId(wanted.getId());
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DEAL_HUNTER", e.getMessage());
            return -1;
        } finally {
            database.endTransaction();
        }
        return id;
    }

    @Override
    public List getByWantedId(long wantedId) {
        return foundDao.getByWantedId(wantedId);
    }

    @Override
    public synchronized long insert(Found found) {
        return foundDao.insert(found);
    }

    @Override
    public List getAllCountries() {
        return countryDao.getAll();
    }

    @Override
    public List getCitiesByStateId(long stateId) {
        return cityDao.getByStateId(stateId);
    }

    @Override
    public List getAllStates() {
        // Each element is itself the state list of one country, so the result is a list of lists,
        // not a list of State objects.
        List states = new ArrayList();
        // country ids are taken as 1..number of countries
        for (int i = 1; i <= countryDao.getAll().size(); i++) {
            states.add(getStatesByCountryId(i));
        }
        return states;
    }

    @Override
    public List getStatesByCountryId(long countryId) {
        return stateDao.getByCountryId(countryId);
    }

    @Override
    public SimpleNamedItem getCountryById(long id) {
        return countryDao.getById(id);
    }

    @Override
    public State getStateById(long id) {
        return stateDao.getById(id);
    }

    @Override
    public Location getCityById(long id) {
        return cityDao.getById(id);
    }

    @Override
    public int countVisibleByWantedId(long wantedId) {
        return foundDao.countVisibleByWantedId(wantedId);
    }

    @Override
    public int deleteAllWanted() {
        return wantedDao.deleteAll();
    }

    @Override
    public int deleteAllFound() {
        return foundDao.deleteAll();
    }

    @Override
    public int markAllSeen() {
        return foundDao.markAllSeen();
    }

    @Override
    public int markSeenByWantedId(long wantedId) {
        return foundDao.markSeenByWantedId(wantedId);
    }

    @Override
    public int markSeen(Found found) {
        return foundDao.markSeen(found);
    }

    @Override
    public int setVisible(Found found, boolean visible) {
        return foundDao.setVisible(found, visible);
    }

    @Override
    public List getByWantedIdAndVisible(long wantedId, boolean visible) {
        return foundDao.getByWantedIdAndVisible(wantedId, visible);
    }

    @Override
    public List getByVisible(boolean visible) {
        return foundDao.getByVisible(visible);
    }

    // existing rows are updated; missing rows are inserted only when requested
    @Override
    public long saveState(State state, boolean insert) {
        // Example: an existing id returns the update count 1; a new id with insert true returns
        // its new row id; a new id with insert false returns 0.
        return getStateById(state.getId()) != null ? stateDao.update(state) : insert ? stateDao.insert(state) : 0;
    }

    @Override
    public long saveCountry(SimpleNamedItem country, boolean insert) {
        // Same return rule as saveState.
        return getCountryById(country.getId()) != null ? countryDao.update(country) : insert ? countryDao.insert(country) : 0;
    }

    @Override
    public long saveLocation(Location location, boolean insert) {
        // Same return rule as saveState.
        return getCityById(location.getId()) != null ? cityDao.update(location) : insert ? cityDao.insert(location) : 0;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void markSeenBefore(Date date) {
        // Delegates to FoundDao; its result count is discarded.
        foundDao.markSeenBefore(date);
    }

    @Override
    public List getByVisibleAndSeen(boolean visible, boolean seen) {
        return foundDao.getByVisibleAndSeen(visible, seen);
    }

    @Override
    public Found getCheapestByVisibleAndSeen(boolean visible, boolean seen) {
        return foundDao.getCheapestByVisibleAndSeen(visible, seen);
    }
}
