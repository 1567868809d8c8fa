/*
 * Owns the SQLiteOpenHelper for pritano.db and hands it out through a lazily created static
 * instance. The helper's onCreate builds the tag history table and its index from DbContract.
 * onUpgrade drops the table and then runs onCreate again, so raising the version discards every
 * stored row. close() closes the helper and clears the shared instance, so the next getInstance
 * builds a fresh one.
 */
package com.pritano.droid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritano.droid.base.Logger;
import com.pritano.droid.db.DbContract.TagHistoryTable;

public class DatabaseManager {
	public static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "pritano.db";
	private static DatabaseManager instance;
	private final SqliteHelper helper;

	/**
	 * Use the {@link #getInstance(Context)} method.
	 */
	public DatabaseManager(Context context) {
		this.helper = new SqliteHelper(context);
	}

	/**
	 * Get an instance of this class.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		// This method is synchronized, so concurrent first calls create one instance, and only the
		// first caller's context is used to build the helper.
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * @return the SQLite helper
	 */
	public SQLiteOpenHelper getHelper() {
		return helper;
	}

	/**
	 * Close the database and drop the shared instance.
	 */
	public void close() {
		// Once instance is null, getInstance creates a new manager, and a second close does
		// nothing.
		if (instance != null) {
			this.helper.close();
			instance = null;
		}
	}

	/**
	 * @return the database
	 */
	public SQLiteDatabase getDatabase(boolean writable) {
		return (writable) ? helper.getWritableDatabase() : helper
				.getReadableDatabase();
	}

	private static void createTagHistoryTable(SQLiteDatabase db) {
		db.execSQL(TagHistoryTable.getCreateTableSql());
	}

	private static void dropTagHistoryTable(SQLiteDatabase db) {
		db.execSQL(TagHistoryTable.getDropTableSql());
	}

	private static void createTagHistoryIndex(SQLiteDatabase db) {
		db.execSQL(TagHistoryTable.getCreateIndexSql());
	}

	private static void upgradeDatabase(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// The table is dropped whatever the versions are, and a failure is logged and swallowed so
		// that onUpgrade still runs onCreate.
		try {
			dropTagHistoryTable(db);
		} catch (Exception e) {
			Logger.errorWithCaller(e.getMessage());
		}
	}

	private static class SqliteHelper extends SQLiteOpenHelper {
		public SqliteHelper(Context context) {
			// A null factory means default cursors. Raising DATABASE_VERSION triggers onUpgrade
			// the next time the database is opened.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.debugWithCaller("create database");
			createTagHistoryTable(db);
			createTagHistoryIndex(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.debugWithCaller("upgrade database");
			DatabaseManager.upgradeDatabase(db, oldVersion, newVersion);
			// Recreates the table and its index after the drop, so an upgraded database matches a
			// fresh install, with no old rows.
			this.onCreate(db);
		}

	}

}
