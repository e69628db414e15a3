/*
 * Creates the city table, where each row belongs to a state row through state_id, and rebuilds it
 * on upgrade.
 */
package com.dramevik.dealhunter.database;

import android.database.sqlite.SQLiteDatabase;

public class CityTable {

    public static void create(SQLiteDatabase database) {
        String DATABASE_CREATE = "CREATE TABLE city (" +
                "_id INTEGER PRIMARY KEY, " +
                "state_id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "gumtree_id INTEGER NOT NULL, " +
                "gumtree_name INTEGER NOT NULL, " +
                "tablica_name TEXT NOT NULL, " +
                "FOREIGN KEY(state_id) REFERENCES state(_id) ON DELETE CASCADE " +
                ");";
        database.execSQL(DATABASE_CREATE);
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and all its rows whatever the versions, so city data must be loaded
        // again afterwards.
        db.execSQL("DROP TABLE IF EXISTS city");
        create(db);
    }

}
