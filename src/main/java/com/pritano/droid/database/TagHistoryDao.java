/*
 * Stores and queries tag history rows (tag text, logo url and save time) in t_taghistory through a
 * BaseDao on the shared helper. Writes are serialized on a static lock; reads are not. Times are
 * written as local-time strings, and the list queries sort by them newest first. update(String)
 * rewrites only the time of matching rows, which moves them to the top of those lists.
 */
package com.pritano.droid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritano.droid.bean.TagHistoryItem;
import com.pritano.droid.db.BaseDao;
import com.pritano.droid.db.BaseDao.RowMapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TagHistoryDao {

    /**
     * The lock is static and shared by every TagHistoryDao instance, and it is separate from
     * ChannelHistoryDao's lock.
     */
    public static final byte[] _writeLock = new byte[] {};

    private final BaseDao mSqlTemplate;

    /**
     * Uses the SQL "offset,count" form: skip 0 rows and return at most 30.
     */
    public final String LIMIT = "0,30";

    public TagHistoryDao(Context context) {
        PritaNoDatabase provider = PritaNoDatabase.getInstance(context);
        mSqlTemplate = new BaseDao(provider.getSQLiteOpenHelper());
        mSqlTemplate.setIdColumn(PritaNoContent.TagHistoryTable.Columns._ID);
    }

    public long insert(String tag, String logoUrl) {
        synchronized (_writeLock) {

            // An empty tag returns -1. A null logoUrl is stored as "", because chop_logo is NOT
            // NULL.
            if(TextUtils.isEmpty(tag)){
                return -1;
            }

            // Zero-padded fields keep string order equal to time order, since "09" sorts before
            // "10". The time comes from the device's default time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String createTime = df.format(Calendar.getInstance().getTime());

            final SQLiteDatabase db = mSqlTemplate.getDatabase(true);
            ContentValues cv = new ContentValues();

            cv.put(PritaNoContent.TagHistoryTable.Columns.CHOP, tag);
            cv.put(PritaNoContent.TagHistoryTable.Columns.CHOP_LOGO, logoUrl == null ? "" : logoUrl);
            cv.put(PritaNoContent.TagHistoryTable.Columns.CREATE_TIME, createTime);

            // Returns the new row id, or -1 on failure. Because no duplicate check is made, the
            // same tag can appear in several rows.
            return db.insert(PritaNoContent.TagHistoryTable.TABLE_NAME, null, cv);
        }
    }

    /**
     * Renames the tag of one row and leaves create_time unchanged. A null id becomes the string
     * "null", matches no row and returns false.
     */
    public boolean update(Integer id, String tag) {
        synchronized (_writeLock) {

            final SQLiteDatabase db = mSqlTemplate.getDatabase(true);
            ContentValues cv = new ContentValues();

            cv.put(PritaNoContent.TagHistoryTable.Columns.CHOP, tag);

            int rc = db.update(PritaNoContent.TagHistoryTable.TABLE_NAME, cv,
                    PritaNoContent.TagHistoryTable.Columns._ID + " = ?", new String[] { String.valueOf(id) });

            return (rc > 0);
        }
    }

    /**
     * Refreshes create_time on every row whose chop equals the tag exactly. String.valueOf turns a
     * null tag into "null", so it matches only a row holding that literal text.
     */
    public boolean update(String tag) {
        synchronized (_writeLock) {

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String createTime = df.format(Calendar.getInstance().getTime());

            final SQLiteDatabase db = mSqlTemplate.getDatabase(true);
            ContentValues cv = new ContentValues();

            cv.put(PritaNoContent.TagHistoryTable.Columns.CREATE_TIME, createTime);

            int rc = db.update(PritaNoContent.TagHistoryTable.TABLE_NAME, cv,
                    PritaNoContent.TagHistoryTable.Columns.CHOP + " = ?", new String[] { String.valueOf(tag) });

            return (rc > 0);
        }
    }

    /**
     * The null where-clause removes every row; the result is db.delete's count.
     */
    public int deleteAll() {
        synchronized (_writeLock) {
            final SQLiteDatabase db = mSqlTemplate.getDatabase(true);
            return db.delete(PritaNoContent.TagHistoryTable.TABLE_NAME, null, null);
        }
    }

    public boolean delete(Integer id) {
        synchronized (_writeLock) {
            int rc = mSqlTemplate.deleteById(PritaNoContent.TagHistoryTable.TABLE_NAME, String.valueOf(id));
            return (rc > 0);
        }
    }

    /**
     * Has no filter, so it returns the 30 most recently saved tags, newest first.
     */
    public List<TagHistoryItem> fetchAll() {
        return mSqlTemplate.queryList(
            mRowMapper,
            PritaNoContent.TagHistoryTable.TABLE_NAME,
            PritaNoContent.TagHistoryTable.getIndexColumns(),
            null, null, null, null,
            PritaNoContent.TagHistoryTable.Columns.CREATE_TIME + " desc", LIMIT);
    }

    /**
     * Does a substring match with no row limit. For code "ab" the pattern is "%ab%", which matches
     * both "cab" and "abc". Any % or _ inside code also acts as a wildcard, because it is not
     * escaped.
     */
    public List<TagHistoryItem> fetchByCode(String code) {
        return mSqlTemplate.queryList(
            mRowMapper,
            PritaNoContent.TagHistoryTable.TABLE_NAME,
            PritaNoContent.TagHistoryTable.getIndexColumns(),
            PritaNoContent.TagHistoryTable.Columns.CHOP + " like ?",
            new String[] { "%" + code + "%" }, null, null,
            PritaNoContent.TagHistoryTable.Columns.CREATE_TIME + " desc", null);
    }

    /**
     * Unlike fetchByCode this is an exact match. Every matching row is loaded, and any count above
     * zero gives true.
     */
    public boolean fetchIsExistByCode(String code) {
        List<TagHistoryItem> lstTagInfo = mSqlTemplate.queryList(
                mRowMapper,
                PritaNoContent.TagHistoryTable.TABLE_NAME,
                PritaNoContent.TagHistoryTable.getIndexColumns(),
                PritaNoContent.TagHistoryTable.Columns.CHOP + " = ?",
                new String[] { code }, null, null,
                PritaNoContent.TagHistoryTable.Columns.CREATE_TIME + " desc", null);

        if (lstTagInfo.size() > 0) {
            return true;
        }

        return false;
    }

    public TagHistoryItem fetch(Integer id) {
        // Asks for at most one row, selected by primary key.
        return mSqlTemplate.queryOne(
            mRowMapper,
            PritaNoContent.TagHistoryTable.TABLE_NAME,
            PritaNoContent.TagHistoryTable.getIndexColumns(),
            PritaNoContent.TagHistoryTable.Columns._ID + "=?",
            new String[] { String.valueOf(id) }, null, null, null, "1");
    }

    /**
     * Columns are read by name, so the projection must contain all four. getIndexColumns supplies
     * exactly these four for every query in this class.
     */
    private static final RowMapper<TagHistoryItem> mRowMapper = new RowMapper<TagHistoryItem>() {

        @Override
        public TagHistoryItem mapRow(Cursor c, int rowNum) {
            TagHistoryItem tagInfo = new TagHistoryItem();

            tagInfo.setId(c.getInt(c.getColumnIndex(PritaNoContent.TagHistoryTable.Columns._ID)));
            tagInfo.setTag(c.getString(c.getColumnIndex(PritaNoContent.TagHistoryTable.Columns.CHOP)));
            tagInfo.setTagUrl(c.getString(c.getColumnIndex(PritaNoContent.TagHistoryTable.Columns.CHOP_LOGO)));
            tagInfo.setCreateTime(c.getString(c.getColumnIndex(PritaNoContent.TagHistoryTable.Columns.CREATE_TIME)));

            return tagInfo;
        }
    };

}
