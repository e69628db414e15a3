/*
 * Maps Location objects to rows of the city table and back, using the database handed in by the
 * caller. Inserts reuse one statement compiled in the constructor, and updates rewrite every
 * column of the row with the matching id. Both reads select the same six columns in a fixed order,
 * and cursorToLocation depends on that order. Each read closes its cursor before returning.
 */
package com.dramevik.dealhunter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dramevik.dealhunter.model.Location;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

    private SQLiteDatabase database;
    /**
     * Compiled once and rebound on each call; insert clears the old bindings first so no value
     * from the previous row carries into the next.
     */
    private SQLiteStatement insertStatement;

    public CityDao(SQLiteDatabase database) {
        this.database = database;
        this.insertStatement = database.compileStatement("insert into city( _id, " +
                "name, state_id, gumtree_id, gumtree_name, tablica_name) values (?,?,?,?,?,?)");
    }

    public long insert(Location city) {
        insertStatement.clearBindings();
        insertStatement.bindLong(1, city.getId());
        insertStatement.bindString(2, city.getName());
        // The external id is stored as state_id and the parent id as gumtree_id; update and
        // cursorToLocation use the same pairing.
        insertStatement.bindLong(3, city.getExternalId());
        insertStatement.bindLong(4, city.getParentId());
        insertStatement.bindString(5, city.getCode());
        insertStatement.bindString(6, city.getSlug());
        // Because _id is the INTEGER PRIMARY KEY, the row id returned equals the bound city id.
        return insertStatement.executeInsert();
    }

    public int update(Location city) {
        ContentValues cv = new ContentValues();
        cv.put("_id", city.getId());
        cv.put("name", city.getName());
        cv.put("state_id", city.getExternalId());
        cv.put("gumtree_id", city.getParentId());
        cv.put("gumtree_name", city.getCode());
        cv.put("tablica_name", city.getSlug());

        // Returns the number of rows changed, 1 when the id exists and 0 otherwise; _id is
        // rewritten with its own value.
        return database.update("city", cv, "_id =? ",
                new String[]{String.valueOf(city.getId())});
    }

    public Location getById(long id) {
        Location city = null;
        Cursor cursor = database.query("city",
                new String[]{"_id", "state_id", "name", "gumtree_id", "gumtree_name", "tablica_name"},
                "_id = ? ", new String[]{String.valueOf(id)}, null, null, null);
        // With _id as primary key at most one row matches; null is returned when none does.
        if (cursor.moveToFirst()) {
            city = cursorToLocation(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return city;
    }

    public List getByStateId(long stateId) {
        List cities = new ArrayList();
        Cursor cursor = database.query("city",
                new String[]{"_id", "state_id", "name", "gumtree_id", "gumtree_name", "tablica_name"},
                "state_id = ?", new String[]{String.valueOf(stateId)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Location region = cursorToLocation(cursor);
                if (region != null) {
                    cities.add(region);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return cities;
    }

    /**
     * Reads by position, so indexes 0 to 5 must follow the column arrays in getById and
     * getByStateId: index 1 is state_id and index 2 is name.
     */
    private Location cursorToLocation(Cursor cursor) {
        Location region = null;
        if (cursor != null) {
            region = new Location();
            region.setId(cursor.getLong(0));
            region.setExternalId(cursor.getLong(1));
            region.setName(cursor.getString(2));
            region.setParentId(cursor.getLong(3));
            region.setCode(cursor.getString(4));
            region.setSlug(cursor.getString(5));
        }
        return region;
    }

}
