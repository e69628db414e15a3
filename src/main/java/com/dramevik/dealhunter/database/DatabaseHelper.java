/*
 * Opens the app's SQLite database and hands all schema work to the per-table classes. onCreate
 * builds the wanted, found, country, state and city tables, and onUpgrade passes the old and new
 * versions to each table's upgrade method. Foreign-key enforcement is switched on only for
 * writable connections, when they open.
 */
package com.dramevik.dealhunter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// SQLite leaves foreign-key enforcement off on each new connection, so without this
			// the ON DELETE CASCADE clauses in the found and state tables would not remove child
			// rows.
			db.execSQL("PRAGMA foreign_keys = ON;");
		}
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        WantedTable.create(db);
        FoundTable.create(db);
        CountryTable.create(db);
        StateTable.create(db);
        CityTable.create(db);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		FoundTable.upgrade(db, oldVersion, newVersion);
		WantedTable.upgrade(db, oldVersion, newVersion);

        CountryTable.upgrade(db, oldVersion, newVersion);
        StateTable.upgrade(db, oldVersion, newVersion);
        CityTable.upgrade(db, oldVersion, newVersion);
	}
}
