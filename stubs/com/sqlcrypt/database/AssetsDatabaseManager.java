/*
 * Replacement for the encrypted-SQLite library's asset database manager (com.sqlcrypt), which
 * can't be had here. It hands on to Android's own SQLite: the named asset is copied into the app's
 * database folder once, then opened. The shipped data is not encrypted, so the password is not
 * checked.
 */
package com.sqlcrypt.database;

import android.content.Context;

import com.sqlcrypt.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsDatabaseManager {
	private static AssetsDatabaseManager manager;
	private final Context context;

	private AssetsDatabaseManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void initManager(Context context) {
		manager = new AssetsDatabaseManager(context);
	}

	public static AssetsDatabaseManager getManager() {
		return manager;
	}

	/** Each call opens a new connection, since callers close theirs when done. */
	public SQLiteDatabase getDatabase(String name, String password) throws IOException {
		File file = context.getDatabasePath(name);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(name);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			}
		}
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READWRITE));
	}
}
