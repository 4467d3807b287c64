/*
 * Reads and updates rows of the level table in grammar_memorization.sqlite through a
 * GrammarDatabaseHelper. Each public query gets a database from the shared helper and walks a
 * cursor over the level table. It copies columns into Level, LevelBean or LevelRequest objects,
 * then closes the cursor and the database before returning. readLevelBean is the row mapper shared
 * by the LevelBean methods, while getAllLevels and getLevelRequests map their columns inline.
 * close releases the helper itself, so it belongs after the last query.
 */
package com.garrebex.vlj_g_b1.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrebex.vlj_common.bean.Level;
import com.garrebex.vlj_common.connection.bean.LevelRequest;
import com.garrebex.vlj_g_b1.bean.LevelBean;

import java.util.ArrayList;

/**
 * levelテーブルからデータを抽出する
 */
public class LevelDatabase {

	/**
	 * Created once per instance in the constructor; every method below obtains its SQLiteDatabase
	 * from this helper.
	 */
	private SQLiteOpenHelper helper;

	public LevelDatabase(Context context) {
		helper = new GrammarDatabaseHelper(context,
				"grammar_memorization.sqlite");
	}

	/**
	 * LevelBeanの設定
	 */
	private LevelBean readLevelBean(Cursor cursor) {
		// Maps the row the cursor currently points at, so the caller must already have moved the
		// cursor onto a row; the column contents_version lands in content_version.
		LevelBean levelBean = new LevelBean();
		levelBean.id = cursor
				.getLong(cursor.getColumnIndex("id"));
		levelBean.level_id = cursor.getString(cursor
				.getColumnIndex("level_id"));
		levelBean.level_name = cursor.getString(cursor
				.getColumnIndex("level_name"));
		levelBean.content_version = cursor.getInt(cursor
				.getColumnIndex("contents_version"));
		// Any nonzero stored value counts as set, e.g. 0 gives false while 1 or 2 give true.
		levelBean.flag = cursor.getInt(cursor
				.getColumnIndex("flag")) == 0 ? false : true;
		return levelBean;
	}

	/**
	 * Returns null when no row has this id; if several rows matched, only the first is mapped.
	 */
	public LevelBean findLevelById(long id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("level", null,
				"id= ?", new String[] { String.valueOf(id) },
				null, null, null);
		LevelBean levelBean = null;
		// The fresh cursor starts before the first row, so this single moveToNext both tests for a
		// match and positions the cursor for readLevelBean.
		if (cursor.moveToNext()) {
			levelBean = readLevelBean(cursor);
		}
		cursor.close();
		db.close();
		return levelBean;
	}
	
	public void close() {
		helper.close();
	}

	/**
	 * レベル名を更新する（戻り値は常にfalse）
	 */
	public boolean updateLevel(String level_id, String level_name,
			int content_version) {
		// Runs an existence check on level_id first and updates only when at least one row
		// matches; with zero matches it just closes the cursor and the database.
		SQLiteDatabase db = helper.getWritableDatabase();
		// level_idが存在するか判断する
		Cursor cursor = db.query("level", null, "level_id = ?",
				new String[] { level_id }, null, null, null);
		if (cursor.getCount() != 0) {

			try {
				db.beginTransaction();
				// Writing level_id back to the same value it was matched on leaves the key
				// unchanged, so level_name is the only column that changes.
				String[] whereArgs = new String[] { String.valueOf(level_id) };
				ContentValues values = new ContentValues();
				values.put("level_id", level_id);
				values.put("level_name", level_name);
				db.update("level", values, "level_id = ?", whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; if update
				// threw, the exception is printed and the transaction rolls back.
				db.endTransaction();
			}

		}
		cursor.close();
		db.close();
		return false;
	}

	/**
	 * レベルリストを取得
	 */
	public ArrayList<Level> getAllLevels() {
		// Maps every row without reading flag, and the query has no ORDER BY, so row order is
		// whatever SQLite returns; an empty table gives an empty list.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("level", null, null, null, null,
				null, null);
		ArrayList<Level> levelList = new ArrayList<Level>();
		while (cursor.moveToNext()) {
			Level levelBean = new Level();
			levelBean.id = cursor.getLong(cursor
					.getColumnIndex("id"));
			levelBean.setLevel_id(cursor.getString(cursor
					.getColumnIndex("level_id")));
			levelBean.setLevel_name(cursor.getString(cursor
					.getColumnIndex("level_name")));
			levelBean.setContent_version(cursor.getInt(cursor
					.getColumnIndex("contents_version")));
			levelList.add(levelBean);
		}
		cursor.close();
		db.close();
		return levelList;
	}
	
	/**
	 * レベルリストを取得
	 */
	public ArrayList<LevelBean> getAllLevelBeans() {
		// Same rows as getAllLevels, but mapped through readLevelBean, so each bean also carries
		// id and flag.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("level", null, null, null, null,
				null, null);
		ArrayList<LevelBean> levelList = new ArrayList<LevelBean>();
		while (cursor.moveToNext()) {
			levelList.add(readLevelBean(cursor));
		}
		cursor.close();
		db.close();
		return levelList;
	}

	/**
	 * レベルリクエストのリストを取得
	 */
	public ArrayList<LevelRequest> getLevelRequests() {
		// Builds one LevelRequest per row holding only level_id and contents_version.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("level", null, null, null, null,
				null, null);
		ArrayList<LevelRequest> levelRequestList = new ArrayList<LevelRequest>();
		while (cursor.moveToNext()) {
			LevelRequest levelRequest = new LevelRequest();
			levelRequest.setLevel_id(cursor.getString(cursor
					.getColumnIndex("level_id")));
			levelRequest.setContent_version(cursor.getInt(cursor
					.getColumnIndex("contents_version")));
			levelRequestList.add(levelRequest);
		}
		cursor.close();
		db.close();
		return levelRequestList;
	}

}
