/*
 * Drives the program as a user would, from launch through the top screen's start button to the
 * lesson list of class B2, then into a lesson's training list and the lesson menu, checking
 * labels, star images and where each tap leads. Before each test, setUp clears the static state
 * the screens share (the selected lesson id and position, cached training rows, the current level
 * and the localization singleton) and writes the preferences of a user who accepted the agreement.
 * Progress is checked directly in the grammar_memorization.sqlite database the splash installs.
 * Tests write rows into it before reloading the list, and they read back what the star taps
 * stored.
 */
package com.garrebex.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.choice.training.BasePatternActivity;
import com.garrebex.choice.training.PatternNormalActivity;
import com.garrebex.host.AppHost;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.util.Prefs;

/**
 * The lesson path of a flag-0 class (class b2, lessons へ/を/で of grammarbiz_lesson.sql):
 * lesson list, training list, lesson menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonPathTest {
	/**
	 * The application context, used for resources, preferences and the database path.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// The singleton sits in a private static field, so reflection sets it to null and the
		// first screen builds a fresh one.
		app = RuntimeEnvironment.getApplication();
		// a new process: statics of an earlier test are gone
		Field instance = LocalizationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// These statics outlive any activity, so each is put back before launch; rows set to null
		// leaves the training list nothing cached from an earlier test.
		com.garrebex.top.TopActivity.currentLevel = null;
		BaseActivity.selectedId = "-1";
		GrammarSelectionActivity.selectedPosition = 0;
		TrainingList1Activity.rows = null;
		// a new user who accepted the agreement and chose the class B2 (flag 0) in the class dialog
		Prefs.putBoolean("USER_AGREEMENT", true);
		Prefs.putString("SELECT_CLASS_CLASS_ID", "b2");
		Prefs.putString("SELECT_CLASS_CLASS_NAME", "B2");
	}

	/** The program's start up to the top screen (the splash installs the databases). */
	static AppHost topScreen() throws Exception {
		AppHost host = AppHost.launch();
		// Given 15000, far more than the 2000 later screens get, because the splash must install
		// the databases before the top screen comes up.
		host.settle(15000);
		assertTrue(host.current() instanceof com.garrebex.top.TopActivity);
		return host;
	}

	/** Its signature dialog stands where a passed check leaves the top screen itself, so the start
	 * button is tapped there. */
	private AppHost lessonList() throws Exception {
		AppHost host = topScreen();
		host.current().findViewById(R.id.startBtn).performClick();
		host.settle(2000);
		assertTrue(host.current() instanceof GrammarSelectionActivity);
		return host;
	}

	/** Taps child {@code child} of group 0 of the lesson list, as a finger would. */
	private static Activity tapLesson(AppHost host, int child) throws Exception {
		ExpandableListView list = (ExpandableListView) host.current().findViewById(R.id.listView1);
		// A child is packed with its group and mapped to the list's flat index. With group 0
		// expanded, its header takes flat 0, so child 1 sits at flat 2, the row the first test
		// reads as を.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
		// getChildAt counts only the rows on screen, so the first visible position is subtracted;
		// the view, flat position and row id are what a real tap hands the item click listener.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
		return host.settle(2000);
	}

	private static int res(View v) {
		// A star or image is compared by the drawable resource it was loaded from.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.headerTxtTitle)).getText().toString();
	}

	private int learned(int trainingId) {
		// A separate connection is opened on each call, so the value read is what the app last
		// wrote to the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT is_learned FROM grammar_memorization WHERE training_id = ?",
				new String[] { String.valueOf(trainingId) })) {
			// -1 means the training has no row at all, which is not the same as a stored 0.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			// try-with-resources closes the cursor first, then finally closes the connection.
			db.close();
		}
	}

	private int uploaded(int trainingId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Only rows with flag 0 are read from the upload table; -1 again marks a missing row.
		try (Cursor c = db.rawQuery("SELECT is_learned FROM user_data_upload_grammar_memorization WHERE training_id = ? AND flag = 0",
				new String[] { String.valueOf(trainingId) })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			db.close();
		}
	}

	@Test
	public void lessonListShowsTheClassLessonsAndOpensTheChosenOne() throws Exception {
		AppHost host = lessonList();
		GrammarSelectionActivity list = (GrammarSelectionActivity) host.current();
		assertEquals("文法項目を選ぶ", title(list));
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.listView1);
		View group = lv.getChildAt(0);
		assertEquals("関係助詞", ((TextView) group.findViewById(R.id.rowTxt)).getText().toString());
		// Row 0 is the group header, so row 2 is the group's second lesson, with number 2 and the
		// none star of a lesson with nothing learned.
		View second = lv.getChildAt(2);
		assertEquals("を", ((TextView) second.findViewById(R.id.rowTxt)).getText().toString());
		assertEquals("2", ((TextView) second.findViewById(R.id.rowTxtId)).getText().toString());
		assertEquals(R.drawable.img_memolearn_none, res(second.findViewById(R.id.rowImgStar)));

		Activity trainings = tapLesson(host, 1);
		assertTrue(trainings instanceof TrainingList1Activity);
		// The tap on child 1 leaves lesson id 8002 and position 1 in the shared statics the later
		// screens read.
		assertEquals("8002", BaseActivity.selectedId);
		assertEquals(1, GrammarSelectionActivity.selectedPosition);
		assertEquals("2 を", title(trainings));
	}

	@Test
	public void lessonStarIsHalfUntilEveryTrainingIsLearned() throws Exception {
		AppHost host = lessonList();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// One of lesson 8001's two trainings is marked learned, written directly to the app's
		// database.
		db.execSQL("INSERT INTO grammar_memorization (lesson_id, training_id, is_learned) VALUES (8001, 8001, 1)");
		db.close();
		// back from a lesson's training list the list is reloaded
		tapLesson(host, 0).findViewById(R.id.headerImgBack).performClick();
		host.settle(2000);
		ExpandableListView lv = (ExpandableListView) host.current().findViewById(R.id.listView1);
		// Row 1 is lesson 8001: one of its two trainings learned gives the half star.
		assertEquals(R.drawable.img_memolearn_half, res(lv.getChildAt(1).findViewById(R.id.rowImgStar)));

		db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO grammar_memorization (lesson_id, training_id, is_learned) VALUES (8001, 8002, 1)");
		db.close();
		tapLesson(host, 0).findViewById(R.id.headerImgBack).performClick();
		host.settle(2000);
		lv = (ExpandableListView) host.current().findViewById(R.id.listView1);
		// With 8002 learned too, two of two, the star is full.
		assertEquals(R.drawable.img_memolearn_full, res(lv.getChildAt(1).findViewById(R.id.rowImgStar)));
	}

	@Test
	public void trainingListMarksOpensAndClosesTrainings() throws Exception {
		AppHost host = lessonList();
		TrainingList1Activity trainings = (TrainingList1Activity) tapLesson(host, 0);
		assertEquals("1 へ", title(trainings));
		assertEquals(View.GONE, trainings.findViewById(R.id.includeTab).getVisibility());
		ListView lv = (ListView) trainings.findViewById(R.id.listView1);
		assertEquals(2, lv.getCount());
		View first = lv.getChildAt(0), second = lv.getChildAt(1);
		assertEquals("学校へ行きます", ((TextView) first.findViewById(R.id.questionText)).getText().toString());
		// Row index 0 takes the even colour and row 1 the odd one, so the alternation counts from
		// zero.
		assertEquals(app.getResources().getColor(R.color.training_list_even_item), ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.training_list_odd_item), ((ColorDrawable) second.getBackground()).getColor());
		View star = first.findViewById(R.id.rowImgStar);
		assertEquals(R.drawable.img_common_yet, res(star));

		// with answer history on, the star cycles correct -> incorrect -> not yet, and changes are kept for upload
		app.getSharedPreferences("grammer", Context.MODE_PRIVATE).edit().putString("answer_histry", "1").commit();
		// Each tap moves the star one step and writes is_learned at once: 1 for correct, 2 for
		// incorrect.
		star.performClick();
		assertEquals(R.drawable.img_common_correct, res(star));
		assertEquals(1, learned(8001));
		star.performClick();
		assertEquals(R.drawable.img_common_incorrect, res(star));
		assertEquals(2, learned(8001));
		assertEquals(2, uploaded(8001));
		star.performClick();
		assertEquals(R.drawable.img_common_yet, res(star));
		// Back at not yet, the upload table holds 0 for this training; without a row uploaded
		// would give -1.
		assertEquals(0, uploaded(8001));

		// a row opens the training screen of its type at its position
		shadowOf(lv).performItemClick(1);
		Activity screen = host.settle(2000);
		assertTrue(screen instanceof PatternNormalActivity);
		assertEquals(1, BasePatternActivity.position);
		// the training screen reports done: the list closes, the lesson list is back
		((BasePatternActivity) screen).onClickMenu(null);
		assertTrue(host.settle(2000) instanceof GrammarSelectionActivity);

		// back from the training list returns to the lesson list
		tapLesson(host, 0).findViewById(R.id.headerImgBack).performClick();
		assertTrue(host.settle(2000) instanceof GrammarSelectionActivity);
	}

	@Test
	public void starDoesNothingWithoutAnswerHistory() throws Exception {
		AppHost host = lessonList();
		ListView lv = (ListView) tapLesson(host, 0).findViewById(R.id.listView1);
		View star = lv.getChildAt(0).findViewById(R.id.rowImgStar);
		// The preference is written after the list is open, yet the star obeys it, so it is read
		// at each click; with 0 neither the image nor the database changes, and -1 shows no row
		// was made.
		app.getSharedPreferences("grammer", Context.MODE_PRIVATE).edit().putString("answer_histry", "0").commit();
		star.performClick();
		assertEquals(R.drawable.img_common_yet, res(star));
		assertEquals(-1, learned(8001));
	}

	@Test
	public void lessonMenuOpensItsThreeScreensLabelledInTheChosenLanguage() throws Exception {
		// the lesson へ chosen in the lesson list, English chosen as the language
		BaseActivity.selectedId = "8001";
		GrammarSelectionActivity.selectedPosition = 0;
		app.getSharedPreferences("grammer", Context.MODE_PRIVATE).edit().putString("select_lang", "en").commit();
		topScreen();
		// topScreen's host is dropped; a new host starts the menu straight from an intent.
		AppHost host = AppHost.start(new Intent(app, LessonSelectionActivity.class));
		Activity menu = host.current();
		assertEquals("Lesson", title(menu));
		assertEquals("Conversation", ((TextView) menu.findViewById(R.id.lessonSelectionBtnConversationText)).getText().toString());
		assertEquals("Learning points", ((TextView) menu.findViewById(R.id.lessonSelectionBtnLearningItemtText)).getText().toString());
		assertEquals("Training", ((TextView) menu.findViewById(R.id.lessonSelectionBtnTrainingText)).getText().toString());

		// buttons and screens are paired by index.
		int[] buttons = { R.id.frameLayoutKaiwabun, R.id.frameLayoutbunpou, R.id.frameLayoutTraning };
		Class<?>[] screens = { ConversationActivity.class, LearningActivity.class, TrainingList1Activity.class };
		for (int i = 0; i < 3; i++) {
			host.current().findViewById(buttons[i]).performClick();
			Activity opened = host.settle(2000);
			assertEquals(screens[i], opened.getClass());
			// The flag is read from the intent the opened activity received.
			assertTrue((opened.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			opened.finish();
			// Finishing the opened screen brings the menu back, so the menu stayed beneath it.
			assertEquals(LessonSelectionActivity.class, host.settle(2000).getClass());
		}
	}
}
