/*
 * Replacement for the encrypted-SQLite library's ContentValues (com.sqlcrypt), which can't be had
 * here: it holds Android's own.
 */
package com.sqlcrypt.database;

public class ContentValues {
	public final android.content.ContentValues values = new android.content.ContentValues();

	public void put(String key, String value) {
		values.put(key, value);
	}
}
