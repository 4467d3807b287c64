/*
 * Robolectric tests that walk the grammar menu path for class b1. Each test launches the app with
 * b1 stored in Prefs and checks that the top screen's level has its flag set. It then starts the
 * grammar menu in a second AppHost and drives taps down through category, format and training list
 * into the training screen, using AppHost.settle to bring up each started screen and to pop
 * finished ones. The star tests read is_learned back from the installed
 * grammar_memorization.sqlite. The "answer_histry" value in the "grammer" preferences decides
 * whether a star tap changes anything.
 */
package com.garrebex.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.Prefs;
import com.garrebex.choice.training.BasePatternActivity;
import com.garrebex.choice.training.PatternNormalActivity;
import com.garrebex.host.AppHost;
import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The grammar menu path of a class whose level has flag 1 (class b1 of grammarbiz_menu.sql): menu,
 * chapter picker, question groups of a category, the trainings of a format, into the training screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarMenuPathTest {
	/**
	 * The stack that starts with the grammar menu. The launcher's own AppHost is only used until
	 * its top screen is reached, and that screen then serves as the Context for the menu intent.
	 */
	private AppHost host;

	/**
	 * The program's start with class b1 chosen, as far as the signature check allows (the splash installs the
	 * shipped databases); then the grammar menu, started as the top screen's start button starts it for a class
	 * whose level has flag 1.
	 */
	@Before
	public void startMenu() throws Exception {
		// a new process: these singletons of an earlier test hold that test's context and class
		Field instance = LocalizationManager.class.getDeclaredField("instance");
		// Cleared before the Prefs writes and the launch, so the launch below builds the
		// localization singleton and the current level afresh instead of keeping those of an
		// earlier test.
		instance.setAccessible(true);
		instance.set(null, null);
		TopActivity.setCurrentLevel(null);
		// as the class picker stores the chosen class
		Prefs.putString("SELECT_CLASS_CLASS_ID", "b1");
		Prefs.putString("SELECT_CLASS_CLASS_NAME", "B1");
		// Runs the splash and whatever it starts for up to 15 s. Anything other than TopActivity
		// on top means the start-up stopped at another screen.
		Activity top = AppHost.launch().settle(15000);
		assertTrue(top instanceof TopActivity);
		// The menu path under test is the one the top screen's start button takes for a level
		// whose flag is set, so a false flag would make the rest of the test meaningless.
		assertTrue(TopActivity.getCurrentLevel(top).flag);
		// The menu sits at the bottom of this new stack. Because step only pops a finishing
		// activity while more than one is stacked, the menu itself is never removed.
		host = AppHost.start(new Intent(top, GrammarMenuActivity.class));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The resource id the drawable was created from, which lets a star be compared with the
	 * R.drawable constants.
	 */
	private static int drawableOf(View star) {
		return shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId();
	}

	/** Clicks a child row of an expandable list as a tap on it would. */
	private static void clickChild(ExpandableListView list, int group, int child) {
		// performItemClick on an expandable list takes a flat position that counts group headers.
		// For example, with group 0 expanded, child 1 is flat position 2: the header is 0 and
		// child 0 is 1.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
		// Runs what the click handler posted to the main looper.
		idle();
	}

	/** The question groups of category 1 (品詞), opened from the menu. */
	private SelectQuestionActivity openCategory() throws Exception {
		// textView1 is the 品詞 button, which starts SelectQuestionActivity with category_id 1;
		// settle brings that screen up.
		host.current().findViewById(R.id.textView1).performClick();
		return (SelectQuestionActivity) host.settle(3000);
	}

	/** The trainings of format 選択 (two normal trainings), opened from the question groups. */
	private QuestionSelectionListActivity openFormat() throws Exception {
		SelectQuestionActivity questions = openCategory();
		// Child 1 of group 0 is the 選択 format row, the one that has two trainings.
		clickChild((ExpandableListView) questions.findViewById(R.id.listView1), 0, 1);
		QuestionSelectionListActivity list = (QuestionSelectionListActivity) host.settle(3000);
		// Polls for up to about 2 s (100 rounds of 20 ms), idling the main looper each round so
		// the background load can hand its adapter over. The list is returned even if the adapter
		// is still null.
		for (int i = 0; i < 100 && list.adapter == null; i++) {
			Thread.sleep(20);
			idle();
		}
		return list;
	}

	@Test
	public void menuShowsItsLabelsAndButtons() throws Exception {
		GrammarMenuActivity menu = host.current(GrammarMenuActivity.class);
		assertEquals("文法メニュー", text(menu.findViewById(R.id.headerTxtTitle)));
		int[] buttons = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };
		String[] labels = { "品詞", "文型", "表現", "絵と音" };
		// No settle runs here, so each click is only recorded by the shadow.
		// getNextStartedActivity consumes it, which means each round sees just its own intent,
		// carrying category_id i + 1.
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], text(menu.findViewById(buttons[i])));
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(SelectQuestionActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i + 1, next.getLongExtra("category_id", 0));
		}
		// Japanese: the lesson button's picture carries its label
		assertEquals(View.GONE, menu.findViewById(R.id.textView5).getVisibility());
		menu.findViewById(R.id.lessonBtn).performClick();
		assertEquals(GrammarSelectionActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chapterPickerStoresTheCheckedChapters() throws Exception {
		GrammarMenuActivity menu = host.current(GrammarMenuActivity.class);
		// nothing was saved: every chapter of the class is selected
		assertEquals("9101,9102", Prefs.getString("SELECT_CHAPTER_ID", ""));
		// Shows the ChapterSelectDialog fragment under the tag "SelectionFragment"; idle lets the
		// fragment transaction run.
		menu.selectChapter(null);
		idle();
		ChapterSelectDialog picker = (ChapterSelectDialog) menu.getSupportFragmentManager()
				.findFragmentByTag("SelectionFragment");
		Dialog dialog = picker.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("章を選ぶ", text(dialog.findViewById(R.id.class_selection_title)));
		assertEquals("第1課 あげる・くれる・もらう", picker.childItems.get(0).get(0).get("title"));
		assertEquals("1", picker.childItems.get(0).get(0).get("checked"));
		assertEquals("1", picker.childItems.get(0).get(1).get("checked"));

		// Unchecks the first chapter (9101), so OK leaves only 9102 stored.
		clickChild((ExpandableListView) dialog.findViewById(R.id.listView1), 0, 0);
		assertEquals("0", picker.childItems.get(0).get(0).get("checked"));
		dialog.findViewById(R.id.class_selection_ok).performClick();
		idle();
		assertEquals("9102", Prefs.getString("SELECT_CHAPTER_ID", ""));
		assertTrue(picker.getDialog() == null || !picker.getDialog().isShowing());

		// with nothing checked, OK warns and stores nothing
		menu.selectChapter(null);
		idle();
		picker = (ChapterSelectDialog) menu.getSupportFragmentManager().findFragmentByTag("SelectionFragment");
		// The reopened picker starts from the stored selection, so only 9102 is checked.
		assertEquals(Arrays.asList("9102"), picker.selectedChapterIds);
		// Unchecks 9102, leaving no chapter checked.
		clickChild((ExpandableListView) picker.getDialog().findViewById(R.id.listView1), 0, 1);
		picker.getDialog().findViewById(R.id.class_selection_ok).performClick();
		idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("章を1つ以上選んでください。", shadowOf(warning).getMessage().toString());
		assertEquals("9102", Prefs.getString("SELECT_CHAPTER_ID", ""));
	}

	@Test
	public void categoryListsItsQuestionGroupsAndAFormatOpensItsTrainings() throws Exception {
		SelectQuestionActivity questions = openCategory();
		assertEquals("品詞", text(questions.findViewById(R.id.headerTxtTitle)));
		ExpandableListView list = (ExpandableListView) questions.findViewById(R.id.listView1);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("動詞", questions.groups.get(0).get("title"));
		assertTrue(list.isGroupExpanded(0));
		// With a null convertView the adapter builds a fresh row, which can be inspected without
		// relying on laid-out children.
		View format = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
		assertEquals("選択", text(format.findViewById(R.id.rowTxt)));
		assertEquals("(2)", text(format.findViewById(R.id.rowTxtCount)));
		assertEquals(R.drawable.img_memolearn_none, drawableOf(format.findViewById(R.id.rowImgStar)));
		assertEquals("(1)", questions.children.get(0).get(0).get("count"));

		// Opens the 選択 format. Its id reaches the next screen as a string extra ("9102"), while
		// the category stays a long extra.
		clickChild(list, 0, 1);
		Activity trainings = host.settle(3000);
		assertTrue(trainings instanceof QuestionSelectionListActivity);
		Intent intent = trainings.getIntent();
		assertEquals("9102", intent.getStringExtra("question_format_id"));
		assertEquals(1, intent.getLongExtra("category_id", 0));
		assertEquals("動詞 選択", text(trainings.findViewById(R.id.headerTxtTitle)));
	}

	@Test
	public void trainingListCyclesStarsAndOpensTheTrainingScreen() throws Exception {
		// answer history on, as the settings toggle stores it
		RuntimeEnvironment.getApplication().getSharedPreferences("grammer", 0).edit()
				.putString("answer_histry", "1").commit();
		QuestionSelectionListActivity list = openFormat();
		ListView rows = (ListView) list.findViewById(R.id.wordListView);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("あげる", text(row.findViewById(R.id.rowTxtId)));
		View star = row.findViewById(R.id.rowImgStar);
		assertEquals(R.drawable.img_common_yet, drawableOf(star));

		// Each tap moves the star one step: not yet, then correct (is_learned 1), then incorrect
		// (is_learned 2). The history row is written on every tap, and the upload row carries the
		// latest value.
		star.performClick();
		assertEquals(R.drawable.img_common_correct, drawableOf(star));
		assertEquals(1, learned("grammar_memorization", 9101));
		star.performClick();
		assertEquals(R.drawable.img_common_incorrect, drawableOf(star));
		assertEquals(2, learned("grammar_memorization", 9101));
		assertEquals(2, learned("user_data_upload_grammar_memorization", 9101));

		// Tapping row 1 opens the training, and the static BasePatternActivity.position records
		// the row that was tapped.
		shadowOf(rows).performItemClick(1);
		Activity training = host.settle(3000);
		assertTrue(training instanceof PatternNormalActivity);
		assertEquals(1, training.getIntent().getLongExtra("category_id", 0));
		assertEquals(1, BasePatternActivity.position);

		// the training screen reports done (its menu button): the list closes as well
		((PatternNormalActivity) training).onClickMenu(null);
		assertTrue(host.settle(3000) instanceof SelectQuestionActivity);
		assertTrue(list.isFinishing());
	}

	@Test
	public void starIsLeftAsItIsWhileAnswerHistoryIsOff() throws Exception {
		// No preference is written, so answer history is off.
		QuestionSelectionListActivity list = openFormat();
		ListView rows = (ListView) list.findViewById(R.id.wordListView);
		View star = rows.getAdapter().getView(0, null, rows).findViewById(R.id.rowImgStar);
		star.performClick();
		assertEquals(R.drawable.img_common_yet, drawableOf(star));
		// A value of -1 means the tap wrote no history row at all.
		assertEquals(-1, learned("grammar_memorization", 9101));
	}

	@Test
	public void formatStarIsHalfUntilEveryTrainingOfItIsLearned() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("grammer", 0).edit()
				.putString("answer_histry", "1").commit();
		QuestionSelectionListActivity list = openFormat();
		ListView rows = (ListView) list.findViewById(R.id.wordListView);
		// Marks training 9101 correct, one of the format's two trainings.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.rowImgStar).performClick();
		// Finishing the list lets settle pop it and resume the question groups, which then show
		// the new learned state.
		list.onClickBack(null);
		SelectQuestionActivity questions = (SelectQuestionActivity) host.settle(3000);
		// With one of the two trainings starred, the format's learned value reads "2".
		assertEquals("2", questions.children.get(0).get(1).get("learned"));

		clickChild((ExpandableListView) questions.findViewById(R.id.listView1), 0, 1);
		list = (QuestionSelectionListActivity) host.settle(3000);
		// Same wait for the background-loaded adapter as in openFormat, because the list is a new
		// instance.
		for (int i = 0; i < 100 && list.adapter == null; i++) {
			Thread.sleep(20);
			idle();
		}
		rows = (ListView) list.findViewById(R.id.wordListView);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.rowImgStar).performClick();
		list.onClickBack(null);
		questions = (SelectQuestionActivity) host.settle(3000);
		ExpandableListView groups = (ExpandableListView) questions.findViewById(R.id.listView1);
		View format = groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups);
		// Once both trainings are starred, the format row shows the full star.
		assertEquals(R.drawable.img_memolearn_full, drawableOf(format.findViewById(R.id.rowImgStar)));
	}

	/** is_learned of training {@code trainingId} of lesson 9101 in {@code table}, or -1 when it has no row. */
	private static int learned(String table, int trainingId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("grammar_memorization.sqlite").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		// The table name is concatenated because a query parameter can't stand for a table name;
		// only the two fixed table names are passed in.
		Cursor c = db.rawQuery("SELECT is_learned FROM " + table + " WHERE lesson_id = 9101 AND training_id = ?",
				new String[] { String.valueOf(trainingId) });
		// Only the first matching row is read; when there is no row, moveToFirst is false and the
		// result is -1.
		int result = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return result;
	}
}
