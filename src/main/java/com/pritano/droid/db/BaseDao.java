/*
 * Generic SQLite helpers built on one SQLiteOpenHelper: deletes, updates and existence checks
 * keyed by the id column or by any column, plus query methods that map rows to objects through a
 * RowMapper. Each method asks getDatabase for a writable database to change data or a readable one
 * to read it. Values are bound as ? arguments, while table and column names are pasted into the
 * SQL text. Query methods close their cursor in a finally block and leave the database itself
 * open.
 */
package com.pritano.droid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseDao {
	/**
	 * Defaults to "_id". deleteById, updateById and existsById all build "idColumn=?" from this
	 * field, so changing it moves all three to another column.
	 */
	protected String idColumn = "_id";
	protected SQLiteOpenHelper helper;

	public BaseDao(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public BaseDao(SQLiteOpenHelper helper, String idColumn) {
		this(helper);
		this.setIdColumn(idColumn);
	}

	/**
	 * Returns the number of rows deleted, which is 0 when no row has whereValue in whereColumn.
	 */
	public int deleteWhere(String tableName, String whereColumn, String whereValue) {
		SQLiteDatabase db = getDatabase(true);
		return db.delete(tableName, whereColumn + "=?", new String[] { whereValue });
	}

	public int deleteById(String tableName, String idValue) {
		return this.deleteWhere(tableName, this.idColumn, idValue);
	}

	public int updateById(String tableName, String idValue, ContentValues data) {
		SQLiteDatabase db = getDatabase(true);
		return db.update(tableName, data, this.idColumn + "=?", new String[] { idValue });
	}

	public boolean existsById(String tableName, String idValue) {
		return this.existsWhere(tableName, this.idColumn, idValue);
	}

	/**
	 * For example, it builds "SELECT COUNT(*) FROM t_taghistory WHERE chop =?" and lets hasRows
	 * check that the count is above zero.
	 */
	public boolean existsWhere(String tableName, String column, String value) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) FROM ").append(tableName)
				.append(" WHERE ").append(column).append(" =?");
		return hasRows(sql.toString(), new String[] { value });
	}

	/**
	 * Whether the first column of the first result row is greater than zero.
	 */
	public boolean hasRows(String sql, String[] params) {
		boolean result = false;
		SQLiteDatabase db = getDatabase(false);
		Cursor cursor = db.rawQuery(sql, params);
		try {
			// An empty result makes moveToFirst return false, so result stays false, and the
			// finally block still closes the cursor if getInt throws.
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Query for a single row. This will return null if the query returned
	 * nothing
	 */
	public <T> T queryOne(RowMapper<T> mapper, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		T result = null;
		SQLiteDatabase db = getDatabase(false);
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		try {
			if (cursor.moveToFirst()) {
				// The mapper gets the cursor on the first row together with the total row count,
				// and any later rows are ignored.
				result = mapper.mapRow(cursor, cursor.getCount());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Query for a list of rows.
	 */
	public <T> List<T> queryList(RowMapper<T> mapper, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<T> result = new ArrayList<T>();
		SQLiteDatabase db = getDatabase(false);
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		try {
			// The cursor starts before the first row, so moveToNext visits every row. The mapper
			// is passed 1 as count for each row, and an empty result gives an empty list, not
			// null.
			while (cursor.moveToNext()) {
				T item = mapper.mapRow(cursor, 1);
				result.add(item);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * @return the idColumn
	 */
	public String getIdColumn() {
		return idColumn;
	}

	/**
	 * @param idColumn
	 *            the idColumn to set
	 */
	public void setIdColumn(String idColumn) {
		this.idColumn = idColumn;
	}

	/**
	 * @return the database
	 */
	public SQLiteDatabase getDatabase(boolean writable) {
		// The first call to either getter opens the database, and that can run the helper's
		// onCreate or onUpgrade.
		return (writable) ? helper.getWritableDatabase() : helper
				.getReadableDatabase();
	}

	/**
	 * mapRow must read the cursor's current row without moving the cursor, because queryList
	 * advances it and a mapper that moved it would skip rows.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int count);
	}
}
