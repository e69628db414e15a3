/*
 * Defines the state table, where each row belongs to a country through country_id and is removed
 * by cascade when that country is deleted, if foreign keys are enabled. The upgrade method drops
 * and rebuilds the table, so all state rows are lost on a version change.
 */
package com.dramevik.dealhunter.database;

import android.database.sqlite.SQLiteDatabase;

public class StateTable {

	public static void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder().append("CREATE TABLE state (")
				.append("_id INTEGER PRIMARY KEY, ")
                .append("country_id INTEGER NOT NULL, ")
				.append("name TEXT NOT NULL, ")
                .append("gumtree_id INTEGER NOT NULL, ")
                .append("gumtree_name TEXT NOT NULL, ")
                .append("tablica_name TEXT NOT NULL, ")
                .append("FOREIGN KEY(country_id) REFERENCES country(_id) ON DELETE CASCADE ")
                .append(");");
		db.execSQL(sql.toString());
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS state");
		create(db);
	}
}
