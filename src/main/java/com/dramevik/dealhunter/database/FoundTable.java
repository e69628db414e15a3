/*
 * Defines the found table, whose wanted_id column points at wanted rows with ON DELETE CASCADE, so
 * deleting a wanted row also deletes its found rows once foreign keys are enabled. The upgrade
 * method drops and rebuilds the table, which discards every stored row. Seen and visible have TEXT
 * affinity, so the 1 and 0 that FoundDao writes are stored as the text '1' and '0'.
 */
package com.dramevik.dealhunter.database;

import android.database.sqlite.SQLiteDatabase;

public class FoundTable {

	public static void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder().append("CREATE TABLE found ( ")
				.append("_id INTEGER PRIMARY KEY, ")
				.append("wanted_id INTEGER NOT NULL, ")
				.append("title TEXT NOT NULL, ")
				.append("localization TEXT NOT NULL, ")
				.append("description TEXT NOT NULL , ")
				.append("price DOUBLE NOT NULL, ")
				.append("service INTEGER NOT NULL, ")
				.append("date DATE NOT NULL, ")
				.append("url TEXT NOT NULL, ")
				.append("dateAdded TEXT NOT NULL, ")
				.append("seen TEXT NOT NULL, ")
				.append("visible TEXT NOT NULL, ")
				.append("FOREIGN KEY(wanted_id) REFERENCES wanted(_id) ON DELETE CASCADE ")
				.append(");");
		db.execSQL(sql.toString());
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS found");
		create(db);
	}
}
