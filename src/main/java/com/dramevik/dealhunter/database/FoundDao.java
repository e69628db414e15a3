/*
 * Maps Found objects to and from the found table. Inserts and the seen-before update reuse
 * statements compiled once in the constructor against the given database, so the DAO is only
 * usable while that database stays open. Seen and visible are written as 1 or 0 and read back as
 * true only when the value equals 1. Every query asks for the same twelve columns in the same
 * order, because cursorToFound reads them by position.
 */
package com.dramevik.dealhunter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dramevik.dealhunter.model.Found;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoundDao {
	
	private SQLiteDatabase database;
	/**
	 * Reused for every insert. It uses "insert or ignore", so a row that breaks a constraint is
	 * skipped instead of raising an error.
	 */
	private SQLiteStatement insertStatement;
	private SQLiteStatement updateSeenStatement;

	public FoundDao(SQLiteDatabase database) {
		this.database = database;
		this.insertStatement = database
				.compileStatement("insert or ignore into found( "
						+ "wanted_id, title, localization, description, "
						+ "price, date, service, url, dateAdded, seen, visible) "
						+ "values (?,?,?,?,?,?,?,?,?,?,?)");
		// Compares dateAdded as text. The result is only correct when stored values use the same
		// zero-padded "yyyy-MM-dd HH:mm:ss" form that markSeenBefore writes: as text, "9:00" sorts
		// after "10:00", but "09:00" sorts before it.
		this.updateSeenStatement = database
				.compileStatement("UPDATE found SET seen=1 WHERE dateAdded<=?");
	}

	public long insert(Found found) {
		// Clears the values left over from the previous call, so any parameter that is not bound
		// again is sent as NULL.
		this.insertStatement.clearBindings();
		this.insertStatement.bindLong(1, found.getWantedId());
		// bindString throws IllegalArgumentException on null, so title, location, link and
		// dateAdded must be non-null.
		this.insertStatement.bindString(2, found.getTitle());
		this.insertStatement.bindString(3, found.getLocation());
		if (found.getDescription() != null) {
			this.insertStatement.bindString(4, found.getDescription());
		} else {
			this.insertStatement.bindNull(4);
		}
		this.insertStatement.bindDouble(5, found.getPrice());
		// getDate() must be non-null, because its toString() result is what gets stored.
		this.insertStatement.bindString(6, found.getDate().toString());
		this.insertStatement.bindLong(7, found.getService());
		this.insertStatement.bindString(8, found.getLink());
		this.insertStatement.bindString(9, found.getDateAdded());
		this.insertStatement.bindLong(10, found.isSeen() ? 1 : 0);
		this.insertStatement.bindLong(11, found.isVisible() ? 1 : 0);
		// Returns the new row id, or -1 when "or ignore" skipped the row.
		return this.insertStatement.executeInsert();
	}
	
	public int markSeen(Found found) {
		ContentValues values = new ContentValues();
		// ContentValues binds a Boolean as 1 or 0, which matches the == 1 check in cursorToFound.
		values.put("seen", true);
		String strFilter = "_id=?";
        String[] args = new String[] { String.valueOf(found.getId()) };
		// Returns the number of rows changed, which is 0 when no row has that _id.
		return this.database.update("found", values, strFilter, args);
	}
	
	public int markAllSeen() {
		ContentValues values = new ContentValues();
		values.put("seen", true);
		// A null filter and null arguments make the update apply to every row in the table.
		String strFilter = null;
        String[] args = null;
		return this.database.update("found", values, strFilter, args);
	}
	
	public void markSeenBefore(Date then) {
		ContentValues values = new ContentValues();
		values.put("seen", true);
		// Formats the time in the device's default time zone. The bound is inclusive, so a row
		// whose dateAdded equals the formatted time is also marked as seen.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.updateSeenStatement.clearBindings();
		this.updateSeenStatement.bindString(1, sdf.format(then));
		this.updateSeenStatement.execute();
	}
	
	public int markSeenByWantedId(long wantedId) {
		ContentValues values = new ContentValues();
		values.put("seen", true);
		String strFilter = "wanted_id=?";
        String[] args = new String[] { String.valueOf(wantedId) };
		return this.database.update("found", values, strFilter, args);
	}
	
	public int setVisible(Found found, boolean visible) {
		ContentValues values = new ContentValues();
		values.put("visible", visible);
		String strFilter = "_id=?";
        String[] args = new String[] { String.valueOf(found.getId()) };
		return this.database.update("found", values, strFilter, args);
	}

	public int deleteAll() {
		return this.database.delete("found", null, null);
	}

	public void deleteByWantedId(long wantedId) {
		// An id of zero or less is ignored without touching the table.
		if(wantedId > 0){
			this.database.delete("found", "wanted_id = ? ", new String[] { String.valueOf(wantedId) });
		}
	}
	
	public List<Found> getByVisible(boolean visible) {
		List<Found> list = new ArrayList<Found>();
		// Rows come back newest first, sorted on the date column's stored text.
		Cursor cursor = this.database.query("found",
				new String[] { "_id", "wanted_id", "title", "localization",
						"description", "price", "date", "service", "url",
						"dateAdded", "seen", "visible" }, "visible=?",
				new String[] { visible ? "1" : "0" }, null, null, "date DESC", null);
		// On an empty result moveToFirst returns false, and the method returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				Found found = this.cursorToFound(cursor);
				if (found != null) {
					list.add(found);
				}
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	public List<Found> getByVisibleAndSeen(boolean visible, boolean seen) {
		List<Found> list = new ArrayList<Found>();
		Cursor cursor = this.database.query("found",
				new String[] { "_id", "wanted_id", "title", "localization",
						"description", "price", "date", "service", "url",
						"dateAdded", "seen", "visible" }, "visible=? AND seen=?",
				new String[] { visible ? "1" : "0", seen ? "1" : "0" }, null, null, "date DESC", null);
		if (cursor.moveToFirst()) {
			do {
				Found found = this.cursorToFound(cursor);
				if (found != null) {
					list.add(found);
				}
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	public List<Found> getByWantedId(long wantedId) {
		List<Found> list = new ArrayList<Found>();
		// This overload's seventh argument is orderBy, so "1" means ORDER BY 1. Rows are sorted by
		// the first result column, _id, in ascending order, and no limit applies.
		Cursor cursor = this.database.query("found",
				new String[] { "_id", "wanted_id", "title", "localization",
						"description", "price", "date", "service", "url",
						"dateAdded", "seen", "visible" }, "wanted_id = ? ",
				new String[] { String.valueOf(wantedId) }, null, null, "1");
		if (cursor.moveToFirst()) {
			do {
				Found found = this.cursorToFound(cursor);
				if (found != null) {
					list.add(found);
				}
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	public List<Found> getByWantedIdAndVisible(long wantedId, boolean visible) {
		List<Found> list = new ArrayList<Found>();
		// As in getByWantedId, the trailing "1" sorts rows by _id and does not limit them.
		Cursor cursor = this.database.query("found", new String[] { "_id",
				"wanted_id", "title", "localization", "description", "price",
				"date", "service", "url", "dateAdded", "seen", "visible" },
				"wanted_id = ?  AND visible = ? ", new String[] {
						String.valueOf(wantedId), visible ? "1" : "0" }, null, null,
				"1");
		if (cursor.moveToFirst()) {
			do {
				Found found = this.cursorToFound(cursor);
				if (found != null) {
					list.add(found);
				}
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Column indexes follow the projection order used by the queries in this class. Changing that
	 * order without changing this method silently swaps fields.
	 */
	private Found cursorToFound(Cursor cursor) {
		Found found = null;
		if (cursor != null) {
			found = new Found();
			found.setId(cursor.getLong(0));
			found.setWantedId(cursor.getLong(1));
			found.setTitle(cursor.getString(2));
			found.setLocation(cursor.getString(3));
			found.setDescription(cursor.getString(4));
			found.setPrice(cursor.getDouble(5));
			found.setDate(cursor.getString(6));
			found.setService(cursor.getInt(7));
            found.setLink(cursor.getString(8));
            found.setDateAdded(cursor.getString(9));
            found.setSeen(cursor.getLong(10) == 1);
            found.setVisible(cursor.getLong(11) == 1);
		}
		return found;
	}
	
	public int countVisibleByWantedId(long wantedId) {
		Cursor cursor = this.database.rawQuery(
				"SELECT count(*) FROM found WHERE wanted_id =?  AND visible =? ",
				new String[] { String.valueOf(wantedId), "1" });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	/**
	 * Sorts by price ascending and returns the first row, or null when nothing matches. When
	 * prices tie, which row is returned is not specified.
	 */
	public Found getCheapestByVisibleAndSeen(boolean visible, boolean seen) {
		Found found = null;
		Cursor cursor = this.database.query("found",
				new String[] { "_id", "wanted_id", "title", "localization",
						"description", "price", "date", "service", "url",
                            "dateAdded", "seen", "visible" }, "visible=? AND seen=?",
                new String[] { visible ? "1" : "0", seen ? "1" : "0" }, null, null, "price ASC",
				null);
		if (cursor.moveToFirst()) {
			found = this.cursorToFound(cursor);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return found;
	}
	
}
