/*
 * Reads question and question_format rows from grammar_memorization.sqlite through a
 * GrammarDatabaseHelper. The two public queries filter by their ids, order the rows by the sort
 * column, and hand the cursor to a private mapper. The mapper drains the cursor into a list of
 * beans, and the query method then closes the cursor and the database. close releases the helper
 * after the last query.
 */
package com.garrebex.vlj_g_b1.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrebex.vlj_g_b1.bean.QuestionBean;
import com.garrebex.vlj_g_b1.bean.QuestionFormatBean;

import java.util.ArrayList;

/**
 * questionテーブルからデータを抽出する
 */
public class QuestionDatabase {

	private SQLiteOpenHelper helper;

	public QuestionDatabase(Context context) {
		helper = new GrammarDatabaseHelper(context,
				"grammar_memorization.sqlite");
	}

	/**
	 * QuestionFormatBeanの設定
	 */
	private ArrayList<QuestionFormatBean> readQuestionFormatBeans(Cursor cursor) {
		// Consumes the cursor from its current position to the end; closing the cursor is left to
		// the caller.
		ArrayList<QuestionFormatBean> questionFormatList = new ArrayList<QuestionFormatBean>();
		while (cursor.moveToNext()) {
			QuestionFormatBean questionFormatBean = new QuestionFormatBean();
			questionFormatBean.id = cursor
					.getLong(cursor.getColumnIndex("id"));
			questionFormatBean.questionId = cursor.getLong(cursor
					.getColumnIndex("question_id"));
			questionFormatBean.name = cursor.getString(cursor
					.getColumnIndex("name"));
			questionFormatBean.sort = cursor.getInt(cursor
					.getColumnIndex("sort"));
			questionFormatList.add(questionFormatBean);
		}

		return questionFormatList;
	}

	/**
	 * QuestionBeanの設定
	 */
	private ArrayList<QuestionBean> readQuestionBeans(Cursor cursor) {
		// Like readQuestionFormatBeans, this drains the cursor to its end and leaves closing to
		// the caller.
		ArrayList<QuestionBean> questionList = new ArrayList<QuestionBean>();
		while (cursor.moveToNext()) {
			QuestionBean questionBean = new QuestionBean();
			questionBean.id = cursor.getLong(cursor
					.getColumnIndex("id"));
			questionBean.categoryId = cursor.getLong(cursor
					.getColumnIndex("category_id"));
			questionBean.name = cursor.getString(cursor
					.getColumnIndex("name"));
			questionBean.sort = cursor.getInt(cursor
					.getColumnIndex("sort"));
			questionList.add(questionBean);
		}

		return questionList;
	}

	/**
	 * Returns the formats of one question in ascending sort order, or an empty list when none
	 * match.
	 */
	public ArrayList<QuestionFormatBean> getQuestionFormats(long questionId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("question_format", null, "question_id = ?",
				new String[] { String.valueOf(questionId) }, null, null, "sort");
		ArrayList<QuestionFormatBean> questionFormatBeans = readQuestionFormatBeans(cursor);
		cursor.close();
		db.close();
		return questionFormatBeans;
	}

	/**
	 * A row must match both categoryId and level_id; the results come back in ascending sort
	 * order.
	 */
	public ArrayList<QuestionBean> getQuestions(long categoryId, String level_id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("question", null, "category_id = ? and level_id = ?", new String[] {
				String.valueOf(categoryId), level_id }, null, null, "sort");
		ArrayList<QuestionBean> questionBeans = readQuestionBeans(cursor);
		cursor.close();
		db.close();
		return questionBeans;
	}

	/**
	 * Closes the shared helper; call it only after the last query.
	 */
	public void close() {
		helper.close();
	}
}
