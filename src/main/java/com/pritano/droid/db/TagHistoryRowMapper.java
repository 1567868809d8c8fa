/*
 * Builds a TagHistoryItem from the current cursor row by looking up each column by name. It
 * therefore works with any projection that includes all four tag history columns, in any order.
 * The count argument is ignored, and every call creates a new item.
 */
package com.pritano.droid.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.pritano.droid.bean.TagHistoryItem;
import com.pritano.droid.db.DbContract.TagHistoryTable.TagHistoryColumns;

class TagHistoryRowMapper implements BaseDao.RowMapper<TagHistoryItem> {

	@Override
	public TagHistoryItem mapRow(Cursor cursor, int count) {
		return toTagHistoryItem(cursor, count);
	}

	public TagHistoryItem toTagHistoryItem(Cursor cursor, int count) {
		TagHistoryItem item = new TagHistoryItem();
		item.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
		item.setTag(cursor.getString(cursor
				.getColumnIndex(TagHistoryColumns.CHOP)));
		item.setTagUrl(cursor.getString(cursor
				.getColumnIndex(TagHistoryColumns.CHOP_LOGO)));
		item.setCreateTime(cursor.getString(cursor
				.getColumnIndex(TagHistoryColumns.CREATE_TIME)));

		return item;
	}

}
