/*
 * Reads and writes state rows, using the same six columns for each. The field-to-column mapping is
 * fixed: externalId goes to country_id, parentId to gumtree_id, code to gumtree_name, and slug to
 * tablica_name. Queries list country_id before name, which is not the table's own column order,
 * and cursorToState reads columns in the query's order.
 */
package com.dramevik.dealhunter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dramevik.dealhunter.model.State;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps State onto the state table. Insert and update use the same field-to-column pairing, and
 * cursorToState reads it back in the query's column order.
 */
public class StateDao {
	
	private SQLiteDatabase database;
	private SQLiteStatement insertStatement;

	public StateDao(SQLiteDatabase database) {
		this.database = database;
		// A plain insert with an explicit _id, so the caller supplies the key.
		this.insertStatement = database
				.compileStatement("insert into state( "
						+ "_id, name, country_id, gumtree_id, gumtree_name, tablica_name) "
						+ "values (?,?,?,?,?,?)");
	}

	/**
	 * Returns the given _id. If a row already has that _id, executeInsert throws a constraint
	 * exception. getName(), getCode() and getSlug() must be non-null, because bindString rejects
	 * null.
	 */
	public long insert(State country) {
		this.insertStatement.clearBindings();
		this.insertStatement.bindLong(1, country.getId());
		this.insertStatement.bindString(2, country.getName());
        this.insertStatement.bindLong(3, country.getExternalId());
        this.insertStatement.bindLong(4, country.getParentId());
        this.insertStatement.bindString(5, country.getCode());
        this.insertStatement.bindString(6, country.getSlug());
		return this.insertStatement.executeInsert();
	}
	
	/**
	 * Writes _id back with its own value, so the key is unchanged. Returns the number of rows
	 * changed, which is 0 when no row has that id.
	 */
	public int update(State country) {
		ContentValues values = new ContentValues();
		values.put("_id", country.getId());
		values.put("name", country.getName());
        values.put("country_id", country.getExternalId());
        values.put("gumtree_id", country.getParentId());
        values.put("gumtree_name", country.getCode());
        values.put("tablica_name", country.getSlug());
		String strFilter = "_id =? ";
        String[] args = new String[] { String.valueOf(country.getId()) };
		return this.database.update("state", values, strFilter, args);
	}
	
	/**
	 * Returns null when no row has the id.
	 */
	public State getById(long id) {
		State country = null;
		Cursor cursor = this.database.query("state",
				new String[] { "_id", "country_id", "name", "gumtree_id", "gumtree_name", "tablica_name" },
				"_id = ? ",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.moveToFirst()) {
			country = this.cursorToState(cursor);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return country;
	}
	
	/**
	 * No ORDER BY is given, so the order of the returned states is whatever SQLite produces.
	 */
	public List<State> getByCountryId(long countryId) {
		List<State> list = new ArrayList<State>();
		Cursor cursor = this.database.query("state", new String[] { "_id",
				"country_id", "name", "gumtree_id", "gumtree_name", "tablica_name" },
				"country_id = ?", new String[] { String.valueOf(countryId) },
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				State category = this.cursorToState(cursor);
				if (category != null) {
					list.add(category);
				}
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	private State cursorToState(Cursor cursor) {
		State country = null;
		if (cursor != null) {
			country = new State();
            // Index 1 is country_id because the projection puts it second; name comes third.
            country.setId(cursor.getLong(0));
            country.setExternalId(cursor.getLong(1));
			country.setName(cursor.getString(2));
            country.setParentId(cursor.getLong(3));
            country.setCode(cursor.getString(4));
            country.setSlug(cursor.getString(5));
		}
		return country;
	}
	
}
