/*
 * Base for per-table storage in one shared SQLite database, "AppData", where each subclass names
 * its table and gives its CREATE statement. Constructing any subclass opens the shared helper and
 * creates the table if sqlite_master lacks it. It then compares an MD5 of the CREATE statement
 * with the one stored in preferences and drops and rebuilds the table on a mismatch. The open
 * helper's create and upgrade hooks do nothing, so schema changes rely only on that hash check.
 */
package com.dorvitor.talmeria.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.Hash;
import com.dorvitor.tools.lib.util.ATLog;

public abstract class DatabaseHelper {

	protected abstract String getTableName();

	protected abstract String getCreateQuery();

	/**
	 * Static, so every subclass and instance shares one SQLiteOpenHelper and one connection to
	 * "AppData". It is made under the class lock.
	 */
	private static OpenHelper openHelper;

	/**
	 * The method lock is per instance, so the class lock is what stops two instances from each
	 * building an OpenHelper.
	 */
	private synchronized OpenHelper getOpenHelper() {
		synchronized (DatabaseHelper.class) {
			if (openHelper == null) {
				openHelper = new OpenHelper();
			}
			return openHelper;
		}
	}

	protected synchronized SQLiteDatabase getReadableDatabase() {
		return getOpenHelper().getReadableDatabase();
	}

	protected synchronized SQLiteDatabase getWritableDatabase() {
		return getOpenHelper().getWritableDatabase();
	}

	/**
	 * Calls the abstract getTableName and getCreateQuery before any subclass constructor body
	 * runs, so subclasses must not rely on their own instance fields for them. On a first run the
	 * stored hash is "default", so a newly created table is dropped and created once more before
	 * the hash is saved.
	 */
	public DatabaseHelper() {
		// 开启数据库
		getOpenHelper();
		// 检查表是否存在,不存在则创建
		if (!tableExists()) {
			createTable();
		}
		// 检查表是否需要更新
		checkTableUpdate();
	}

	/**
	 * Returns the rows deleted, or 0 both when none matched and when the call failed.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = getWritableDatabase();
			count = db.delete(getTableName(), whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public boolean insert(ContentValues values) {
		boolean success = true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			long rowId = db.insertOrThrow(getTableName(), null, values);
			// A -1 row id is turned into an exception so it reaches the same catch and returns
			// false.
			if (rowId == -1l) {
				throw new RuntimeException(String.format(
						"%s : Failed to insert [%s] for unknown reasons.",
						getTableName(), values));
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Unlike the other methods this one catches nothing, so SQL errors reach the caller, who owns
	 * and must close the returned cursor.
	 */
	public Cursor query(String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(getTableName(), columns, selection,
				selectionArgs, null, null, orderBy);
		return cursor;
	}

	public int update(ContentValues values, String whereClause,
			String[] whereArgs) {
		// -1 marks a failure, distinct from 0 rows updated.
		int count = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			count = db.update(getTableName(), values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// Null when the query throws; callers must check for null and close any cursor they get.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	private void createTable() {
		ATLog.d("[DB CREATE]" + getCreateQuery());
		try {
			SQLiteDatabase db = getWritableDatabase();
			// 建表
			db.execSQL(getCreateQuery());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean upgradeTable() {
		ATLog.d("[DB UPGRADE]" + getTableName());
		try {
			SQLiteDatabase db = getWritableDatabase();
			// 删除所有内容
			db.execSQL("DROP TABLE IF EXISTS " + getTableName());
			// 建表
			db.execSQL(getCreateQuery());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Looks the table up by name in sqlite_master; a null cursor or any error counts as absent,
	 * which makes the constructor run CREATE again.
	 */
	protected boolean tableExists() {
		boolean result = false;
		Cursor cursor = null;
		try {
			StringBuilder b = new StringBuilder();
			b.append("SELECT DISTINCT tbl_name")
					.append(" FROM sqlite_master")
					.append(" WHERE tbl_name = ?");

			cursor = rawQuery(b.toString(), new String[] { getTableName() });
			if (cursor == null) {
				return result;
			}
			result = cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void checkTableUpdate() {
		SharedPreferences preferences = ContextFactory.getApplicationContext()
				.getSharedPreferences("DatabaseHelperConfig",
						Context.MODE_PRIVATE);
		String tableName = getTableName();
		String preferencesKey = tableName + "_table_version";

		String savedTableHash = preferences.getString(preferencesKey, "default");

		// Any edit to the create query, even whitespace, changes the digest and wipes the table's
		// rows. The hash is saved only once the table is made again, so a failed upgrade is retried.
		String newTableHash = Hash.md5(getCreateQuery());

		if (!savedTableHash.equals(newTableHash) && upgradeTable()) {
			preferences.edit().putString(preferencesKey, newTableHash)
					.commit();
		}
	}

	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper() {
			// Version 2 with empty onCreate and onUpgrade, so the version number drives no
			// migration.
			super(ContextFactory.getApplicationContext(), "AppData", null,
					2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
