/*
 * Defines the wanted table, which holds one saved search per row. A search references a country
 * and, optionally, a state and a city. The state and city columns are nullable so that WantedDao
 * can store NULL for "none". The foreign keys have no ON DELETE action, so while enforcement is
 * on, deleting a referenced country, state or city fails. The upgrade method drops and rebuilds
 * the table, losing every saved search.
 */
package com.dramevik.dealhunter.database;

import android.database.sqlite.SQLiteDatabase;

public class WantedTable {

	public static void create(SQLiteDatabase db) {
		db.execSQL(new StringBuilder()
				.append("CREATE TABLE wanted (")
				.append("_id INTEGER PRIMARY KEY, ")
				.append("name TEXT NOT NULL, ")
				.append("excluded_words TEXT, ")
                .append("localization_country INTEGER NOT NULL, ")
                .append("localization_state INTEGER, ")
				.append("localization_city INTEGER, ")
				.append("localization_name TEXT NOT NULL, ")
				.append("price_from DOUBLE, ")
				.append("price_to DOUBLE, ")
				.append("date_from DATE, ")
				.append("date_to DATE, ")
				.append("services INTEGER NOT NULL, ")
				.append("area INTEGER, ")
                .append("FOREIGN KEY(localization_country) REFERENCES country(_id), ")
                .append("FOREIGN KEY(localization_state) REFERENCES state(_id), ")
                .append("FOREIGN KEY(localization_city) REFERENCES city(_id)")
				.append(");").toString());
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS wanted");
		create(db);
	}
	
}
