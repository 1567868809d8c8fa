/*
 * Holds the tag history table's name, its column names and the SQL text to create and drop it.
 * DatabaseManager runs that SQL, and the DAO classes use the names in their queries.
 */
package com.pritano.droid.db;

import android.provider.BaseColumns;

public class DbContract {

	public static class TagHistoryTable {
		public static final String TABLE_NAME = "t_taghistory";

		/**
		 * Extending BaseColumns makes _ID resolve to "_id", which matches BaseDao's default id
		 * column.
		 */
		public static class TagHistoryColumns implements BaseColumns {
			public static final String CHOP = "chop";
			public static final String CHOP_LOGO = "chop_logo";
			public static final String CREATE_TIME = "create_time";
		}

		public static String getCreateTableSql() {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE " + TABLE_NAME + "("
					+ TagHistoryColumns._ID + " INTEGER PRIMARY KEY"
					+ " AUTOINCREMENT,");
			sql.append(TagHistoryColumns.CHOP + " TEXT NOT NULL DEFAULT '',");
			sql.append(TagHistoryColumns.CHOP_LOGO
					+ " TEXT NOT NULL DEFAULT '',");
			// create_time has no default, so every insert must supply it.
			sql.append(TagHistoryColumns.CREATE_TIME + " DATETIME NOT NULL ");
			sql.append(")");
			return sql.toString();
		}

		public static String getDropTableSql() {
			return "DROP TABLE IF EXISTS " + TABLE_NAME;
		}

		/**
		 * getCreateIndexSql relies on this order, because it takes the element at index 2.
		 */
		public static String[] getColumns() {
			String[] columns = { TagHistoryColumns._ID, TagHistoryColumns.CHOP,
					TagHistoryColumns.CHOP_LOGO, TagHistoryColumns.CREATE_TIME };
			return columns;
		}

		public static String getCreateIndexSql() {
			StringBuilder sql = new StringBuilder();
			// Since getColumns()[2] is CHOP_LOGO, this yields "CREATE INDEX t_taghistory_idx ON
			// t_taghistory ( chop_logo );", and reordering getColumns changes the indexed column.
			// Dropping the table drops the index too, so onUpgrade can recreate it without a name
			// clash.
			sql.append("CREATE INDEX ").append(TABLE_NAME).append("_idx ON ")
					.append(TABLE_NAME).append(" ( ")
					.append(TagHistoryTable.getColumns()[2]).append(" );");
			return sql.toString();
		}

	}
}
