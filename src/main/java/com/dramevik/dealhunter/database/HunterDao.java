/*
 * Single entry point for the app's stored data: searches (Wanted), matched results (Found) with
 * their seen and visible flags, and the country, state and city lists that searches refer to.
 */
package com.dramevik.dealhunter.database;

import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.SimpleNamedItem;
import com.dramevik.dealhunter.model.State;
import com.dramevik.dealhunter.model.Wanted;

import java.util.Date;
import java.util.List;

public interface HunterDao {

    List getAllWanted();

    long insert(Wanted wanted);

    long insert(Found found);

    boolean deleteWanted(long id);

    int deleteAllWanted();

    int deleteAllFound();

    int markAllSeen();

    int markSeenByWantedId(long wantedId);

    void markSeenBefore(Date date);

    int markSeen(Found found);

    int setVisible(Found found, boolean visible);

    List getByWantedId(long wantedId);

    List getByWantedIdAndVisible(long wantedId, boolean visible);

    List getByVisible(boolean visible);

    List getByVisibleAndSeen(boolean visible, boolean seen);

    Found getCheapestByVisibleAndSeen(boolean visible, boolean seen);

    int countVisibleByWantedId(long wantedId);


    List getAllCountries();

    SimpleNamedItem getCountryById(long id);

    /**
     * With insert false, a country that is not stored yet is skipped and 0 is returned; saveState
     * and saveLocation behave the same way.
     */
    long saveCountry(SimpleNamedItem country, boolean insert);


    List getAllStates();

    List getStatesByCountryId(long countryId);

    State getStateById(long id);

    long saveState(State state, boolean insert);


    List getCitiesByStateId(long stateId);

    Location getCityById(long id);

    long saveLocation(Location location, boolean insert);

    /**
     * While paused, getAllWanted yields an empty list.
     */
    void setPaused(boolean paused);

}
