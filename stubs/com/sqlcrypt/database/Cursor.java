/*
 * Replacement for the encrypted-SQLite library's Cursor (com.sqlcrypt), which can't be had here:
 * it hands on to Android's own cursor.
 */
package com.sqlcrypt.database;

public class Cursor {
	private final android.database.Cursor cursor;

	public Cursor(android.database.Cursor cursor) {
		this.cursor = cursor;
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	public String getString(int column) {
		return cursor.getString(column);
	}

	public int getInt(int column) {
		return cursor.getInt(column);
	}

	public void close() {
		cursor.close();
	}
}
