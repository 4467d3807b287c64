/*
 * Each test builds a plain FragmentActivity as the context, runs InitTask to completion through
 * runInitTask, then reads the resulting database files and Prefs directly. The second and third
 * tests run the task twice, with a change in between, to see what a repeated start keeps.
 */
package com.garrebex.vlj_g_b1.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import app.util.Prefs;
import com.garrebex.vlj_g_b1.setup.InitTask;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The database rules the start rests on: InitTask, through GrammarDatabaseHelper.migrateDatabase, copies
 * the two asset databases and merges every content table into the working database; it keeps the user's progress
 * when an older database version is upgraded, and it runs once.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarDatabaseHelperTest {
	private FragmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * The listener does nothing; the test waits on the task's own result instead, which must be
	 * true within 30 seconds. It then idles the main looper so that what the task posted there,
	 * such as AsyncTask's onPostExecute, runs before any assertion.
	 */
	private void runInitTask() throws Exception {
		InitTask task = new InitTask(activity, new InitTask.InitListener() {
			public void onInitFinished() {
			}

			public void onFailure() {
			}
		});
		assertTrue(task.execute().get(30, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens by path and read-only, so the tests see each file as the task left it; every caller
	 * closes what it opens.
	 */
	private SQLiteDatabase open(String name) {
		return SQLiteDatabase.openDatabase(activity.getDatabasePath(name).getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	private static long count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	@Test
	public void firstRunMergesEveryContentTableIntoTheWorkingDatabase() throws Exception {
		runInitTask();

		SQLiteDatabase content = open(GrammarDatabaseHelper.databaseName);
		SQLiteDatabase memo = open("grammar_memorization.sqlite");
		List<String> tables = new ArrayList<String>();
		// android_metadata is left out, being a table Android keeps for the locale rather than
		// content to compare.
		Cursor c = content.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata'", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		assertTrue(tables.contains("localization_ui"));
		for (String table : tables) {
			// The table name is the failure message; equal row counts in the content and working
			// databases stand for a full merge of that table.
			assertEquals(table, count(content, table), count(memo, table));
		}
		assertEquals(0, count(memo, "user_data_upload_grammar_memorization"));
		content.close();
		memo.close();
		assertTrue(Prefs.getBoolean("INIT", false));
		assertEquals(30320, Prefs.getInt("DBVersion", 0));
		assertTrue(GrammarDatabaseHelper.isDatabaseReady(activity));
	}

	@Test
	public void upgradeFromAnOlderVersionKeepsTheLearnedState() throws Exception {
		runInitTask();
		GrammarMemorizationDao dao = new GrammarMemorizationDao(activity);
		// Stores a row for lesson and training 9101 whose third argument is read back below
		// through getIsLearned as 1.
		assertTrue(dao.insertMemorization(9101, 9101, 1));
		dao.close();
		// Setting the stored version to 30000, below the 30320 the first run left, makes the
		// second run take the upgrade path.
		Prefs.putInt("DBVersion", 30000);

		runInitTask();

		dao = new GrammarMemorizationDao(activity);
		GrammarMemorization kept = dao.findByLessonAndTraining(9101, 9101);
		dao.close();
		assertNotNull(kept);
		assertEquals(1, kept.getIsLearned());
		assertEquals(30320, Prefs.getInt("DBVersion", 0));
		SQLiteDatabase memo = open("grammar_memorization.sqlite");
		assertTrue(count(memo, "localization_ui") > 0);
		memo.close();
	}

	@Test
	public void migrationDoesNotRunAgainOnTheNextStart() throws Exception {
		runInitTask();
		// A change made to the working database after the migration, as the downloaded SQL lines make.
		SQLiteDatabase memo = SQLiteDatabase.openDatabase(
				activity.getDatabasePath("grammar_memorization.sqlite").getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Deleting one level row marks the working database; the row still being absent after the
		// second run shows the content was not copied in again.
		memo.execSQL("DELETE FROM level WHERE level_id = ?", new Object[] { "b2-01" });
		memo.close();

		runInitTask();

		memo = open("grammar_memorization.sqlite");
		Cursor c = memo.rawQuery("SELECT COUNT(*) FROM level WHERE level_id = ?", new String[] { "b2-01" });
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		memo.close();
	}
}
