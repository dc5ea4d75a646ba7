/*
 * Replacement for the encrypted-SQLite library's database (com.sqlcrypt), which can't be had here:
 * it hands on to Android's own SQLite.
 */
package com.sqlcrypt.database.sqlite;

import com.sqlcrypt.database.ContentValues;
import com.sqlcrypt.database.Cursor;

public class SQLiteDatabase {
	private final android.database.sqlite.SQLiteDatabase database;

	public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new Cursor(database.rawQuery(sql, selectionArgs));
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values.values, whereClause, whereArgs);
	}

	public boolean isOpen() {
		return database.isOpen();
	}

	public void close() {
		database.close();
	}
}
