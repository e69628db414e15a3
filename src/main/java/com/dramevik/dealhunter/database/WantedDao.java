/*
 * Maps Wanted objects to the wanted table. State and city ids of zero or less are stored as NULL.
 * Because a SQLite cursor reads NULL as 0 through getLong, cursorToWanted turns them back into 0.
 * For example, stateId 0 is written as NULL and read back as 0. Queries use a fixed
 * thirteen-column order that cursorToWanted reads by position.
 */
package com.dramevik.dealhunter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dramevik.dealhunter.model.Wanted;

import java.util.ArrayList;
import java.util.List;

public class WantedDao {
	
	private SQLiteDatabase database;
	private SQLiteStatement insertStatement;

	public WantedDao(SQLiteDatabase database) {
		this.database = database;
		// _id is not in the column list, so SQLite assigns it and executeInsert returns that new
		// row id.
		this.insertStatement = database.compileStatement("insert into wanted( "
				+ "name, excluded_words, localization_country, localization_state, localization_city, localization_name, "
				+ "price_from, price_to, date_from, date_to, services, area) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?)");
	}

	public long insert(Wanted wanted) {
		this.insertStatement.clearBindings();
		// getKeyword(), getExcludedWords() and getLocalizationName() must be non-null, because
		// bindString rejects null even though the excluded_words column allows it.
		this.insertStatement.bindString(1, wanted.getKeyword());
		this.insertStatement.bindString(2, wanted.getExcludedWords());
        this.insertStatement.bindLong(3, wanted.getCountryId());
        
        long stateId = wanted.getStateId();
        // Leaving parameter 4 unbound after clearBindings stores NULL. This lets a missing state
        // pass the nullable foreign key, where a value of 0 would have to match a state row.
        if (stateId > 0) {
            this.insertStatement.bindLong(4, stateId);
        }
        
        long cityId = wanted.getCityId();
        if (cityId > 0) {
        	this.insertStatement.bindLong(5, cityId);
        }
        
        this.insertStatement.bindString(6, wanted.getLocalizationName());
		this.insertStatement.bindDouble(7, wanted.getMinPrice());
		this.insertStatement.bindDouble(8, wanted.getMaxPrice());
		// getDateFrom() and getDateTo() must be non-null, or toString throws.
		this.insertStatement.bindString(9, wanted.getDateFrom().toString());
		this.insertStatement.bindString(10, wanted.getDateTo().toString());
		this.insertStatement.bindLong(11, wanted.getServices());
		// The distance value is stored in the area column.
		this.insertStatement.bindLong(12, wanted.getDistance());
		return this.insertStatement.executeInsert();
	}
	
	public int update(Wanted wanted) {
		ContentValues values = new ContentValues();
        values.put("name", wanted.getKeyword());
		values.put("excluded_words", wanted.getExcludedWords());
		values.put("localization_country", wanted.getCountryId());
		
		long stateId = wanted.getStateId();
		// An explicit putNull is needed here, because update only changes the columns that are
		// put. Without it, an old state id would stay in the row.
		if (stateId > 0) {
			values.put("localization_state", stateId);
		} else {
			values.putNull("localization_state");
		}

		long cityId = wanted.getCityId();
		if (cityId > 0) {
			values.put("localization_city", cityId);
		} else {
			values.putNull("localization_city");
		}
		
		values.put("localization_name", wanted.getLocalizationName());
		values.put("price_from", wanted.getMinPrice());
		values.put("price_to", wanted.getMaxPrice());
		values.put("date_from", wanted.getDateFrom().toString());
		values.put("date_to", wanted.getDateTo().toString());
		values.put("services", wanted.getServices());
		values.put("area", wanted.getDistance());
        String strFilter = "_id =? ";
        String[] args = new String[] { String.valueOf(wanted.getId()) };
		// Returns the number of rows changed, which is 0 when no row has the id. getDateFrom() and
		// getDateTo() must be non-null.
		return this.database.update("wanted", values, strFilter, args);
	}

	public int delete(Wanted wanted) {
		// An id of zero or less returns -1 without touching the database.
		if (wanted.getId() > 0) {
			String strFilter = "_id =? ";
			String[] args = new String[] { String.valueOf(wanted.getId()) };
			// If foreign keys are enabled, the cascade in the found table also removes this
			// search's found rows.
			return this.database.delete("wanted", strFilter, args);
		} else {
			return -1;
		}
	}

	public int deleteAll() {
		return this.database.delete("wanted", null, null);
	}

	public Wanted getById(long id) {
		Wanted want = null;
		// As a seventh argument, "1" is orderBy, meaning ORDER BY the first result column. It does
		// not limit the result.
		Cursor cursor = this.database.query("wanted", new String[] { "_id",
				"name", "excluded_words", "localization_country", "localization_state", "localization_city", "localization_name",
				"price_from", "price_to",	"date_from", "date_to", "services", "area" }, 
					"_id = ? ", new String[] { String.valueOf(id) },
				null, null, "1");
		if (cursor.moveToFirst()) {
			want = this.cursorToWanted(cursor);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return want;
	}

	public List<Wanted> getAll() {
		List<Wanted> list = new ArrayList<Wanted>();
		Cursor cursor = this.database.query("wanted", new String[] { "_id",
				"name", "excluded_words", "localization_country", "localization_state", "localization_city", "localization_name",
				"price_from", "price_to", "date_from", "date_to", "services", "area" },
                null, null, null, null, "name", null);
		if (cursor.moveToFirst()) {
			do {
				Wanted want = this.cursorToWanted(cursor);
				if (want != null) {
					list.add(want);
				}
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	private Wanted cursorToWanted(Cursor cursor) {
		Wanted want = null;
		if (cursor != null) {
			want = new Wanted();
			want.setId(cursor.getLong(0));
			want.setKeyword(cursor.getString(1));
			want.setExcludedWords(cursor.getString(2));
			want.setCountryId(cursor.getLong(3));
			// A NULL localization_state or localization_city comes back as 0, which WantedDao
			// treats as no state or city.
			want.setStateId(cursor.getLong(4));
			want.setCityId(cursor.getLong(5));
			want.setLocalizationName(cursor.getString(6));
			want.setMinPrice(cursor.getDouble(7));
			want.setMaxPrice(cursor.getDouble(8));
            want.setDateFrom(cursor.getString(9));
            want.setDateTo(cursor.getString(10));
			want.setServices(cursor.getLong(11));
			want.setDistance(cursor.getLong(12));
		}
		return want;
	}
}
