/*
 * Loads the chapter list for one level from the lesson_group table of grammar_memorization.sqlite.
 * Results come in sort order, and each row is turned into a ChapterBean holding only its id and
 * name.
 */
package com.garrebex.vlj_g_b1.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrebex.vlj_g_b1.bean.ChapterBean;

import java.util.ArrayList;

/**
 * 章节数据访问
 */
public class ChapterDao {

	private Context context;
	private SQLiteOpenHelper dbHelper;

	public ChapterDao(Context context) {
		this.context = context;
		this.dbHelper = new GrammarDatabaseHelper(this.context, "grammar_memorization.sqlite");
	}

	/**
	 * 加载指定级別的章节一覧
	 *
	 * @param level
	 *            级別
	 */
	public ArrayList<ChapterBean> loadChaptersByLevel(String level) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		String selection = "level_id like ?";
		// Wildcards on both sides make this a substring match, so any level_id that contains the
		// given text anywhere counts as a match.
		String[] selectionArgs = { "%" + level + "%" };
		String orderBy = "sort";
		Cursor cursor = db.query("lesson_group", null, selection, selectionArgs, null, null, orderBy);
		ArrayList<ChapterBean> chapters = new ArrayList<>();
		while (cursor.moveToNext()) {
			ChapterBean chapter = new ChapterBean();
			chapter.id = cursor.getLong(cursor.getColumnIndex("id"));
			chapter.lessonGroupMame = cursor.getString(cursor.getColumnIndex("lesson_group_name"));
			chapters.add(chapter);
		}
		cursor.close();
		// Each load opens the database and closes it again when done; a later call reopens it
		// through the helper.
		db.close();
		return chapters;
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		this.dbHelper.close();
	}
}
