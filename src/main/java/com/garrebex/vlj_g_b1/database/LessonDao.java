/*
 * Reads chapters together with their lessons through one join of lesson_group and lesson, and
 * folds the flat result rows into LessonGroup objects. It also fetches a single Lesson by id. The
 * helper stays open between calls until close() is called.
 */
package com.garrebex.vlj_g_b1.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程数据访问
 */
public class LessonDao {

	private SQLiteOpenHelper dbHelper;

	public LessonDao(Context context) {
		this.dbHelper = new GrammarDatabaseHelper(context, "grammar_memorization.sqlite");
	}

	/**
	 * 按级别取得章节及课程一览
	 */
	public LessonGroup[] getLessonGroupsByLevel(String level) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		String sql = null;
		String[] selectionArgs = null;
		// An empty or null level removes the WHERE clause and returns every group. Otherwise
		// level_id must equal level exactly, unlike ChapterDao's substring match.
		if (TextUtils.isEmpty(level)) {
			sql = "SELECT lesson_group.id, lesson_group.lesson_group_name, lesson_group.lesson_group_name_e, "
					+ " lesson.id, lesson.lesson_no, lesson.name, "
					+ " lesson.name_e FROM lesson_group  "
					+ " INNER JOIN lesson  "
					+ " ON lesson_group.id = lesson.lesson_group_id ORDER BY lesson_group.sort, "
					+ "  lesson.sort ";
		} else {
			sql = "SELECT lesson_group.id, lesson_group.lesson_group_name, lesson_group.lesson_group_name_e, "
					+ " lesson.id, lesson.lesson_no, lesson.name, "
					+ " lesson.name_e FROM lesson_group  "
					+ " INNER JOIN lesson  "
					+ " ON lesson_group.id = lesson.lesson_group_id WHERE level_id = ? ORDER BY lesson_group.sort, "
					+ "  lesson.sort ";
			selectionArgs = new String[] { level };
		}
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// When there are no rows, execution skips to the empty array at the end, so the method
			// never returns null.
			if (cursor.moveToFirst()) {
				List<LessonGroup> lessonGroups = new ArrayList<LessonGroup>();
				List<Lesson> lessons = new ArrayList<Lesson>();
				int lessonGroupId = cursor.getInt(0);
				String lessonGroupName = cursor.getString(1);
				String lessonGroupNameE = cursor.getString(2);
				do {
					// A new group starts each time the group id changes, so each group's rows must
					// be adjacent. Example: rows (g1,l1), (g1,l2), (g2,l3) produce g1 with [l1,l2]
					// when the third row arrives, and g2 with [l3] after the loop.
					if (lessonGroupId != cursor.getInt(0)) {
						// Sort is passed as 0 for both groups and lessons because the query does
						// not select those columns.
						lessonGroups.add(new LessonGroup(lessonGroupId, lessonGroupName, lessonGroupNameE, 0, lessons));
						lessonGroupId = cursor.getInt(0);
						lessonGroupName = cursor.getString(1);
						lessonGroupNameE = cursor.getString(2);
						lessons = new ArrayList<Lesson>();
					}
					int lessonId = cursor.getInt(3);
					String lessonNo = cursor.getString(4);
					String lessonName = cursor.getString(5);
					String lessonNameE = cursor.getString(6);
					lessons.add(new Lesson(lessonId, lessonGroupId, lessonNo, lessonName, lessonNameE, 0));
				} while (cursor.moveToNext());
				if (!lessons.isEmpty()) {
					lessonGroups.add(new LessonGroup(lessonGroupId, lessonGroupName, lessonGroupNameE, 0, lessons));
				}
				LessonGroup[] dest = new LessonGroup[lessonGroups.size()];
				return lessonGroups.toArray(dest);
			}
		} finally {
			// The cursor is closed on every path, while the database itself stays open until
			// close().
			cursor.close();
		}
		return new LessonGroup[]{};
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		this.dbHelper.close();
	}

	/**
	 * 根据ID查询
	 * 
	 * @param lessonId
	 *            ID
	 */
	public Lesson getLessonById(int lessonId) {
		// Returns a Lesson for the first row with this id, or null if no row has it.
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("lesson"/* 表名 */, new String[] { "id"/* 列名 */,
				"lesson_group_id", "lesson_no", "name", "name_e",
				"sort" }, "id = ?",
				new String[] { String.valueOf(lessonId) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				int lessonGroupId = cursor.getInt(1);
				String no = cursor.getString(2);
				String name = cursor.getString(3);
				String nameE = cursor.getString(4);
				int sort = cursor.getInt(5);
				return new Lesson(id, lessonGroupId, no, name, nameE, sort);
			}
		} finally {
			cursor.close();
		}
		return null;
	}
}
