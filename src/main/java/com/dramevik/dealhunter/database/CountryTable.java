/*
 * Creates the country table of ids and names; upgrade drops it with all its rows and recreates it
 * empty, ignoring both version numbers.
 */
package com.dramevik.dealhunter.database;

import android.database.sqlite.SQLiteDatabase;

public class CountryTable {

    public static void create(SQLiteDatabase database) {
        String DATABASE_CREATE = "CREATE TABLE country (" +
                "_id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL " +
                ");";
        database.execSQL(DATABASE_CREATE);
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS country");
        create(db);
    }

}
