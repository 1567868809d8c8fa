/*
 * Adds, updates, deletes and looks up tag history rows through a BaseDao bound to the shared
 * DatabaseManager helper. Writes hold the static LOCK, which every instance shares, so inserts,
 * updates and deletes run one at a time; reads do not take it. Each query selects the
 * TagHistoryTable.getColumns projection and turns rows into TagHistoryItem objects with
 * TagHistoryRowMapper. getAll, searchByTag and hasTag sort by create_time with the newest first.
 */
package com.pritano.droid.db;

import static com.pritano.droid.db.DbContract.TagHistoryTable.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritano.droid.bean.TagHistoryItem;
import com.pritano.droid.db.BaseDao.RowMapper;
import com.pritano.droid.db.DbContract.TagHistoryTable;
import com.pritano.droid.db.DbContract.TagHistoryTable.TagHistoryColumns;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TagHistoryDao {
	private static final RowMapper<TagHistoryItem> ROW_MAPPER = new TagHistoryRowMapper();

	private final BaseDao dao;
	/**
	 * A static zero-length array used as a monitor; it is public, so other code can hold it to
	 * keep these writes out.
	 */
	public static final byte[] LOCK = new byte[0];

	public TagHistoryDao(Context context) {
		this.dao = new BaseDao(DatabaseManager.getInstance(context).getHelper());
		this.dao.setIdColumn(TagHistoryColumns._ID);
	}

	/**
	 * 添加标记
	 */
	public long insertTag(String tag, String url) {
		synchronized (LOCK) {
			if (TextUtils.isEmpty(tag)) {
				// A null or empty tag inserts nothing and returns -1, the same value db.insert
				// returns when an insert fails.
				return -1;
			}

			// A new formatter is made on each call. Its zero-padded fixed-width fields make text
			// order match time order, which the "create_time desc" sorting relies on.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);

			ContentValues cv = new ContentValues();
			cv.put(TagHistoryColumns.CHOP, tag);
			// A null url is stored as an empty string, because chop_logo is NOT NULL.
			cv.put(TagHistoryColumns.CHOP_LOGO, url == null ? "" : url);
			cv.put(TagHistoryColumns.CREATE_TIME,
					df.format(Calendar.getInstance().getTime()));

			SQLiteDatabase db = dao.getDatabase(true);
			return db.insert(TABLE_NAME, null, cv);
		}
	}

	/**
	 * 根据ID更新标记
	 */
	public boolean updateTag(Integer id, String tag) {
		synchronized (LOCK) {
			ContentValues cv = new ContentValues();
			cv.put(TagHistoryColumns.CHOP, tag);
			SQLiteDatabase db = dao.getDatabase(true);
			// A null id becomes the text "null" through String.valueOf and matches no row, so the
			// method returns false. It returns true when at least one row changed.
			int result = db.update(TABLE_NAME, cv, TagHistoryColumns._ID
					+ " = ?", new String[] { String.valueOf(id) });
			return result > 0 ? true : false;
		}
	}

	public boolean deleteTag(Integer id) {
		synchronized (LOCK) {
			// Matches on _ID, because the constructor set the BaseDao id column to it.
			int result = dao.deleteById(TABLE_NAME, String.valueOf(id));
			return result > 0 ? true : false;
		}
	}

	/**
	 * 获取所有标记
	 */
	public List<TagHistoryItem> getAll() {
		return dao.queryList(ROW_MAPPER, TABLE_NAME,
				TagHistoryTable.getColumns(), null, null, null, null,
				TagHistoryColumns.CREATE_TIME + " desc", null);
	}

	/**
	 * 根据标记名称模糊查找标记
	 */
	public List<TagHistoryItem> searchByTag(String tag) {
		return dao.queryList(ROW_MAPPER, TABLE_NAME,
				TagHistoryTable.getColumns(), TagHistoryColumns.CHOP
						+ " like ?", new String[] { "%" + tag + "%" }, null,
				null, TagHistoryColumns.CREATE_TIME + " desc", null);
	}

	/**
	 * 是否已存在标记
	 */
	public boolean hasTag(String tag) {
		// Requires an exact match on chop, and every matching row is mapped before the size is
		// checked.
		List<TagHistoryItem> list = dao.queryList(ROW_MAPPER, TABLE_NAME,
				TagHistoryTable.getColumns(), TagHistoryColumns.CHOP + " = ?",
				new String[] { tag }, null, null, TagHistoryColumns.CREATE_TIME
						+ " desc", null);
		return list.size() > 0 ? true : false;
	}

	/**
	 * 根据ID获取历史标记
	 */
	public TagHistoryItem getById(Integer id) {
		// The limit is "1", and queryOne returns null when no row has this id.
		return dao.queryOne(ROW_MAPPER, TABLE_NAME,
				TagHistoryTable.getColumns(), TagHistoryColumns._ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, "1");
	}

}
