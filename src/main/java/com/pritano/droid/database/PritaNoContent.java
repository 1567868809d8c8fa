/*
 * Holds the table names, column names and SQL string builders for the two SQLite tables that
 * PritaNoDatabase creates and the DAOs query. Each table class supplies create, drop, index and
 * projection SQL. Each Columns class extends BaseColumns, so _ID is the standard Android "_id"
 * key.
 */
package com.pritano.droid.database;

import android.provider.BaseColumns;

public class PritaNoContent {

    /**
     * TagHistoryDao writes the tag text into chop, its logo url into chop_logo and the save time
     * into create_time.
     */
    public static class TagHistoryTable{

        public static final String TABLE_NAME = "t_taghistory";

        /** 获取创建SQL语句 */
        public static String getCreateSQL() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
            sql.append(Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            sql.append(Columns.CHOP).append(" TEXT NOT NULL DEFAULT '',");
            sql.append(Columns.CHOP_LOGO).append(" TEXT NOT NULL DEFAULT '',");

            // create_time has no default value, so every insert must supply it. TagHistoryDao
            // writes it as zero-padded "yyyy-MM-dd HH:mm:ss" text, which sorts in time order when
            // compared as strings.
            sql.append(Columns.CREATE_TIME).append(" DATETIME NOT NULL ");

            sql.append(")");
            return sql.toString();
        }

        /** 获取删除表的SQL语句 */
        public static String getDropSQL() {
            StringBuilder sql = new StringBuilder();
            sql.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
            return sql.toString();
        }

        /** 获取查询的列名 */
        public static String[] getIndexColumns() {
            // The order of this array matters. getCreateIndexSQL picks a column by position, and
            // TagHistoryDao's row mapper needs all four columns in its projection.
            String[] indexColumns = { Columns._ID, Columns.CHOP, Columns.CHOP_LOGO, Columns.CREATE_TIME };
            return indexColumns;
        }

        /** 获取创建索引的SQL语句 */
        public static String getCreateIndexSQL() {
            StringBuilder sql = new StringBuilder();
            String[] indexColumns = getIndexColumns();
            sql.append("CREATE INDEX ").append(TABLE_NAME).append("_idx").append(" ON ").append(TABLE_NAME);
            // Position 2 is chop_logo, so the statement built here is "CREATE INDEX
            // t_taghistory_idx ON t_taghistory ( chop_logo );".
            sql.append(" ( ").append(indexColumns[2]).append(" );");
            return sql.toString();
        }

        public static class Columns implements BaseColumns {
            public static final String CHOP = "chop";
            public static final String CHOP_LOGO = "chop_logo";
            public static final String CREATE_TIME = "create_time";
        }
    }

	public static class ChannelHistoryTable {

		/**
		 * This string is the table's name on disk. PritaNoDatabase drops tables using the current
		 * name, so renaming it would leave any table stored under the old name in place.
		 */
		public static final String TABLE_NAME = "t_channel_histroy";

		/** 获取创建SQL语句 */
		public static String getCreateSQL() {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
			sql.append(Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			// This is the last column, so it has no trailing comma before the closing parenthesis.
			sql.append(Columns.CHANNEL).append(" TEXT NOT NULL DEFAULT ''");

			sql.append(")");
			return sql.toString();
		}

		/** 获取删除表的SQL语句 */
		public static String getDropSQL() {
			StringBuilder sql = new StringBuilder();
			sql.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
			return sql.toString();
		}

		/** 获取查询的列名 */
		public static String[] getIndexColumns() {
			// ChannelHistoryDao's row mapper reads channel, so that column must stay in this
			// projection.
			String[] indexColumns = { Columns._ID, Columns.CHANNEL };
			return indexColumns;
		}

		/** 获取创建索引的SQL语句 */
		public static String getCreateIndexSQL() {
			StringBuilder sql = new StringBuilder();
			String[] indexColumns = getIndexColumns();
			sql.append("CREATE INDEX ").append(TABLE_NAME).append("_idx").append(" ON ").append(TABLE_NAME);
			// Position 1 is channel, giving "CREATE INDEX t_channel_histroy_idx ON
			// t_channel_histroy ( channel );". This index matches the equality lookup in
			// ChannelHistoryDao.
			sql.append(" ( ").append(indexColumns[1]).append(" );");
			return sql.toString();
		}

		public static class Columns implements BaseColumns {
			public static final String CHANNEL = "channel";
		}
	}
}
