/*
 * Reads and writes country rows as SimpleNamedItem objects through the caller's database. Inserts
 * rebind one precompiled statement, and updates change only the name of the row with the given id.
 * Reads pick the columns _id and name in that order, which is the order cursorToCountry expects.
 */
package com.dramevik.dealhunter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dramevik.dealhunter.model.SimpleNamedItem;

import java.util.ArrayList;
import java.util.List;

public class CountryDao {

    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    public CountryDao(SQLiteDatabase database) {
        this.database = database;
        this.insertStatement = database.compileStatement("insert into country( _id, name) values (?,?)");
    }

    public long insert(SimpleNamedItem country) {
        insertStatement.clearBindings();
        insertStatement.bindLong(1, country.getId());
        insertStatement.bindString(2, country.getName());
        return insertStatement.executeInsert();
    }

    /**
     * The id is used only to find the row; the result is 1 if that row exists and 0 if not.
     */
    public int update(SimpleNamedItem country) {
        ContentValues cv = new ContentValues();
        cv.put("name", country.getName());

        return database.update("country", cv, "_id =? ",
                new String[] { String.valueOf(country.getId()) });
    }

    public SimpleNamedItem getById(long id) {
        SimpleNamedItem country = null;
        // The "1" passed as orderBy sorts by the first result column; at most one row can match
        // the primary key, and null is returned when none does.
        Cursor cursor = database.query("country",
                new String[] { "_id", "name" },
                "_id = ? ", new String[] {String.valueOf(id)}, null, null, "1");
        if (cursor.moveToFirst()) {
            country = cursorToCountry(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return country;
    }

    public List getAll() {
        List countries = new ArrayList();
        // Sorted by name; an empty table gives an empty list.
        Cursor cursor = database.query("country", new String[] { "_id", "name" }, null, null,
                null, null, "name", null);
        if (cursor.moveToFirst()) {
            do {
                SimpleNamedItem country = cursorToCountry(cursor);
                if (country != null) {
                    countries.add(country);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countries;
    }

    /**
     * Expects column 0 to be _id and column 1 to be name.
     */
    private SimpleNamedItem cursorToCountry(Cursor cursor) {
        SimpleNamedItem country = null;
        if (cursor != null) {
            country = new SimpleNamedItem();
            country.setId(cursor.getLong(0));
            country.setName(cursor.getString(1));
        }
        return country;
    }

}
