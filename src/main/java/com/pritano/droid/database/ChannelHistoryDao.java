/*
 * Records channel strings in the channel history table and reports whether a given channel has
 * been recorded. Both operations go through a BaseDao built on the shared PritaNoDatabase helper.
 * Inserts are serialized on a static lock, while lookups run without it.
 */
package com.pritano.droid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritano.droid.db.BaseDao;
import com.pritano.droid.db.BaseDao.RowMapper;

import java.util.List;

public class ChannelHistoryDao {

	/**
	 * The lock is static, so inserts from every ChannelHistoryDao instance are serialized on one
	 * monitor. TagHistoryDao uses its own separate lock, so writes from the two classes do not
	 * exclude each other.
	 */
	public static final byte[] _writeLock = new byte[] {};

	private BaseDao mSqlTemplate;

	public ChannelHistoryDao(Context context) {
		PritaNoDatabase provider = PritaNoDatabase.getInstance(context);
		mSqlTemplate = new BaseDao(provider.getSQLiteOpenHelper());
		mSqlTemplate.setIdColumn(PritaNoContent.ChannelHistoryTable.Columns._ID);
	}

	public long insert(String channel) {
		synchronized (_writeLock) {

			// A null or empty channel returns -1 without opening the database. db.insert also
			// returns -1 when it fails, so callers cannot tell the two cases apart.
			if(TextUtils.isEmpty(channel)){
				return -1;
			}

			final SQLiteDatabase db = mSqlTemplate.getDatabase(true);
			ContentValues cv = new ContentValues();

			cv.put(PritaNoContent.ChannelHistoryTable.Columns.CHANNEL, channel);

			// No uniqueness check is made here, so inserting the same channel twice stores two
			// rows.
			return db.insert(PritaNoContent.ChannelHistoryTable.TABLE_NAME, null, cv);
		}
	}

	public boolean fetchIsExistByCode(String channel) {
		// Every matching row is loaded just to test existence. Any count above zero gives true,
		// and the sort order has no effect on the answer.
		List<String> lstInfo = mSqlTemplate.queryList(
				mRowMapper,
				PritaNoContent.ChannelHistoryTable.TABLE_NAME,
				PritaNoContent.ChannelHistoryTable.getIndexColumns(),
				PritaNoContent.ChannelHistoryTable.Columns.CHANNEL + " = ?",
				new String[] { channel }, null, null,
				PritaNoContent.ChannelHistoryTable.Columns._ID + " desc", null);

		if (lstInfo.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Reads only the channel column, so the projection passed to queryList must include it.
	 */
	private static final RowMapper<String> mRowMapper = new RowMapper<String>() {

		@Override
		public String mapRow(Cursor c, int rowNum) {

			String info= c.getString(c.getColumnIndex(PritaNoContent.ChannelHistoryTable.Columns.CHANNEL));

			return info;
		}
	};

}
