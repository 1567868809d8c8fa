/*
 * Owns one SQLiteOpenHelper for "pritano.db", which the DAOs reach through getInstance. On first
 * open the helper creates both tables and then their indexes. On a version change it drops both
 * tables and runs the same creation again, so any upgrade discards all stored history.
 */
package com.pritano.droid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritano.droid.base.Clog;

public class PritaNoDatabase {

    /**
     * Created lazily by getInstance. close resets it so that the next getInstance call builds a
     * new helper.
     */
    private static PritaNoDatabase mInstance;

    private static final String DATABASE_NAME = "pritano.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and recreates both tables.
     */
    public static final int DATABASE_VERSION = 2;

    private final DatabaseHelper mDatabaseHelper;

    public PritaNoDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    /**
     * Only the first caller's Context is used to build the helper; later calls ignore their
     * Context argument.
     */
    public synchronized static PritaNoDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PritaNoDatabase(context);
        }
        return mInstance;
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mDatabaseHelper;
    }

    /**
     * Closes this instance's helper but clears the static singleton.
     */
    public void close() {
        if (mInstance != null) {
            mDatabaseHelper.close();
            mInstance = null;
        }
    }

    public SQLiteDatabase getDb(boolean writeable) {
        if (writeable) {
            return mDatabaseHelper.getWritableDatabase();
        } else {
            return mDatabaseHelper.getReadableDatabase();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Clog.d("create database");
            createAllTables(db);
            // Indexes are created after the tables because CREATE INDEX requires its table to
            // exist.
            createAllIndexes(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Clog.d("upgrade database");
            // The drop must come first because the CREATE TABLE statements have no IF NOT EXISTS
            // and would fail on tables that are still there. oldVersion and newVersion are passed
            // along but not used to migrate any data.
            resetAllTables(db, oldVersion, newVersion);
            onCreate(db);
        }
    }

    private static void createAllTables(SQLiteDatabase db) {
        db.execSQL(PritaNoContent.TagHistoryTable.getCreateSQL());
        db.execSQL(PritaNoContent.ChannelHistoryTable.getCreateSQL());
    }

    private static void dropAllTables(SQLiteDatabase db) {
        db.execSQL(PritaNoContent.TagHistoryTable.getDropSQL());
        db.execSQL(PritaNoContent.ChannelHistoryTable.getDropSQL());
    }

    private static void createAllIndexes(SQLiteDatabase db) {
        db.execSQL(PritaNoContent.TagHistoryTable.getCreateIndexSQL());
        db.execSQL(PritaNoContent.ChannelHistoryTable.getCreateIndexSQL());
    }

    private static void resetAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{

            // A failed drop is only logged, and onCreate still runs afterwards.
            dropAllTables(db);

        }catch (Exception ex){
            Clog.e(ex.getMessage());
        }

    }
}
