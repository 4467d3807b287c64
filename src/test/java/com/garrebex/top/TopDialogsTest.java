/*
 * Starts the whole program with AppHost.launch and waits for TopActivity, then drives the top
 * screen's dialog fragments and buttons. shown finds a dialog among the support fragment manager's
 * fragments, and idle follows each picker tap by sleeping briefly and then advancing the main
 * looper clock so delayed messages run. Several tests write Prefs before calling top() so the
 * screen starts with a chosen class. lang reads the language a pick stores in the "grammer"
 * preferences. TopActivity.currentLevel is static and shared between calls, so a test clears it
 * when it needs the level reloaded.
 */
package com.garrebex.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.dialog.UserAgreementDialogFragment;
import app.util.Prefs;
import com.garrebex.host.AppHost;
import com.garrebex.lesson.ClassSelectDialogFragment;
import com.garrebex.lesson.GrammarMenuActivity;
import com.garrebex.lesson.GrammarSelectionActivity;
import com.garrebex.lesson.LanguageSelectDialog;
import com.garrebex.lesson.TestFileManager;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.database.LevelDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The top screen's dialogs and buttons, each run from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class TopDialogsTest {
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Allows up to 15000 ms, since the launch passes through earlier screens before the top screen
	 * is in front.
	 */
	private TopActivity top() throws Exception {
		AppHost host = AppHost.launch();
		host.settle(15000);
		return host.current(TopActivity.class);
	}

	static void idle(long ms) throws InterruptedException {
		Thread.sleep(50); // the pickers post their delayed message from a thread of their own
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shown(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String lang(String key) {
		return app.getSharedPreferences("grammer", Context.MODE_PRIVATE).getString(key, null);
	}

	/** Opens the language picker as a passed signature check does on a first run. */
	private LanguageSelectDialog firstRunPicker(TopActivity top) throws Exception {
		// Builds the picker the way the first-run path does and installs AgreementCallback, so a
		// pick leads on to the agreement dialog. commit is asynchronous, so idle(10) lets the
		// transaction run.
		LanguageSelectDialog dialog = LanguageSelectDialog.newInstance(null, false);
		dialog.setOnLanguageSelectedListener(new AgreementCallback(top));
		top.getSupportFragmentManager().beginTransaction().add(dialog, null).commit();
		idle(10);
		return dialog;
	}

	@Test
	public void firstRunLanguageThenAgreementThenSignIn() throws Exception {
		TopActivity top = top();
		LanguageSelectDialog picker = firstRunPicker(top);
		Dialog d = picker.getDialog();
		assertEquals(View.GONE, d.findViewById(R.id.language_selection_ok).getVisibility());
		ListView list = (ListView) d.findViewById(R.id.language_selection);
		assertEquals(2, list.getAdapter().getCount()); // table lang, by sort
		assertEquals("日本語", ((com.garrebex.vlj_g_b1.bean.LanguageBean) list.getAdapter().getItem(0)).displayName);
		// Back does not close it
		assertTrue(d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Row 1 is English. The 600 ms idle lets the delayed selection run and close the picker.
		list.performItemClick(null, 1, 1);
		idle(600);
		assertEquals("en", lang("select_lang"));
		assertEquals("English", lang("select_lang_disp"));
		assertFalse(picker.isAdded());

		UserAgreementDialogFragment agreement = shown(top, UserAgreementDialogFragment.class);
		Dialog ad = agreement.getDialog();
		assertEquals("Do you agree to the terms of use?", text(ad, R.id.titleTextView));
		// The WebView loads the bundled asset, and the next line checks that the asset is
		// packaged.
		assertEquals("file:///android_asset/user_agreement.html", shadowOf((WebView) ad.findViewById(R.id.webView)).getLastLoadedUrl());
		assertNotNull(app.getAssets().open("user_agreement.html"));
		ad.findViewById(R.id.button1).performClick();
		idle(10);
		assertTrue(Prefs.getBoolean("USER_AGREEMENT", false));
		// on to sign-in: no session yet, so the sign-in dialog
		assertNotNull(shown(top, LoginDialog.class));
		assertFalse(top.isFinishing());
	}

	@Test
	public void declineClosesTheApp() throws Exception {
		TopActivity top = top();
		// Row 0 picks Japanese, and then button2 declines the agreement, which finishes the top
		// screen.
		firstRunPicker(top).getDialog().<ListView>findViewById(R.id.language_selection).performItemClick(null, 0, 0);
		idle(600);
		shown(top, UserAgreementDialogFragment.class).getDialog().findViewById(R.id.button2).performClick();
		idle(10);
		assertFalse(Prefs.getBoolean("USER_AGREEMENT", false));
		assertTrue(top.isFinishing());
	}

	@Test
	public void signatureFailureDialogOpensTheStore() throws Exception {
		TopActivity top = top();
		// Started this way, the top screen shows the failure message and no language picker.
		MessageDialog message = shown(top, MessageDialog.class);
		assertNotNull(message);
		assertNull(shown(top, LanguageSelectDialog.class));
		Dialog d = message.getDialog();
		assertEquals("エラー", text(d, R.id.titleTextView));
		assertEquals("MID:" + top.getString(R.string.mid_10000000), text(d, R.id.midTextView));
		assertEquals("OK", text(d, R.id.button1));
		assertEquals(View.GONE, d.findViewById(R.id.button2).getVisibility());
		assertTrue(d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// OK sends a VIEW intent to the store path in resources, while Back is swallowed above.
		d.findViewById(R.id.button1).performClick();
		Intent store = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(top.getString(R.string.app_store_path), store.getDataString());
	}

	@Test
	public void languageButtonRelabelsTheTopScreen() throws Exception {
		TopActivity top = top();
		assertEquals("日本語", text(top, R.id.jpnBtn));
		assertEquals("絵図式メニュー", text(top, R.id.ezoesikiMenuBtn));
		top.findViewById(R.id.jpnBtn).performClick();
		idle(10);
		LanguageSelectDialog picker = shown(top, LanguageSelectDialog.class);
		Dialog d = picker.getDialog();
		assertEquals("言語選択", text(d, R.id.language_selection_title));
		assertEquals(View.VISIBLE, d.findViewById(R.id.language_selection_ok).getVisibility());
		ListView list = d.findViewById(R.id.language_selection);
		// The row for the current language is marked selected.
		assertTrue(((com.garrebex.vlj_g_b1.bean.LanguageBean) list.getAdapter().getItem(0)).isSelected);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 0, 0); // a second tap in the delay does not count
		idle(600);
		assertEquals("en", lang("select_lang"));
		assertEquals("English", text(top, R.id.jpnBtn));
		assertEquals("Ezoeshiki menu", text(top, R.id.ezoesikiMenuBtn));
		// Text looked up by key follows the new language just as the button does.
		assertEquals("Ezoeshiki menu", top.getLocalizedText("40"));
		// OK only closes
		top.findViewById(R.id.jpnBtn).performClick();
		idle(10);
		// OK closes the picker without changing the stored language.
		shown(top, LanguageSelectDialog.class).getDialog().findViewById(R.id.language_selection_ok).performClick();
		idle(10);
		assertNull(shown(top, LanguageSelectDialog.class));
		assertEquals("en", lang("select_lang"));
	}

	@Test
	public void classButtonListsSortedClassesAndStoresThePick() throws Exception {
		// Preselects b2 so the class button shows its name from the start.
		Prefs.putString("SELECT_CLASS_CLASS_ID", "b2");
		Prefs.putString("SELECT_CLASS_CLASS_NAME", "B2");
		TopActivity top = top();
		assertEquals("B2", text(top, R.id.classesBtn));
		top.findViewById(R.id.classesBtn).performClick();
		idle(10);
		Dialog d = shown(top, ClassSelectDialogFragment.class).getDialog();
		assertEquals("クラスを選ぶ", text(d, R.id.class_selection_title));
		ListView list = d.findViewById(R.id.class_selection);
		// one row per class (n3 has two levels, the common level is left out), sorted by the ",N" of the name
		String[] order = { "n3", "b1", "b2" };
		assertEquals(order.length, list.getAdapter().getCount());
		for (int i = 0; i < order.length; i++) {
			com.garrebex.vlj_g_b1.bean.LevelBean item = (com.garrebex.vlj_g_b1.bean.LevelBean) list.getAdapter().getItem(i);
			assertEquals(order[i], item.level_id);
		}
		// Picking row 1 (b1) closes the dialog, stores its id and name, fills a chapter id and
		// relabels the button.
		list.performItemClick(null, 1, 1);
		idle(600);
		assertNull(shown(top, ClassSelectDialogFragment.class));
		assertEquals("b1", Prefs.getString("SELECT_CLASS_CLASS_ID", null));
		assertEquals("B1", Prefs.getString("SELECT_CLASS_CLASS_NAME", null));
		assertFalse(Prefs.getString("SELECT_CHAPTER_ID", "").isEmpty());
		assertEquals("B1", text(top, R.id.classesBtn));
		// one current level for the top screen and its callers
		assertEquals("b1", TopActivity.getCurrentLevel(top).level_id);
		assertTrue(TopActivity.currentLevel.flag);
	}

	@Test
	public void startButtonOpensMenuOrLessonListByTheLevelsFlag() throws Exception {
		Prefs.putString("SELECT_CLASS_CLASS_ID", "b2");
		Prefs.putString("SELECT_CLASS_CLASS_NAME", "B2");
		TopActivity top = top();
		top.findViewById(R.id.startBtn).performClick();
		// b2 leads to the lesson list. After b1 is stored and currentLevel is cleared, the level
		// is reloaded from the prefs and its flag leads to the menu.
		assertEquals(GrammarSelectionActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		// a class with flag 1, loaded from the prefs when none is current
		Prefs.putString("SELECT_CLASS_CLASS_ID", "b1");
		TopActivity.currentLevel = null;
		top.findViewById(R.id.startBtn).performClick();
		assertEquals(GrammarMenuActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A depth-first search for a Button whose text equals label; it returns null if none matches.
	 * The debug buttons are found this way, by label.
	 */
	private static View button(View root, String label) {
		if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = button(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void debugHandlers() throws Exception {
		AppHost host = AppHost.launch();
		TopActivity top = (TopActivity) host.settle(15000);
		View root = top.getWindow().getDecorView();
		button(root, "Files").performClick();
		TestFileManager files = (TestFileManager) host.settle(2000);
		ListView list = files.findViewById(R.id.listView1);
		// Keeps the last index whose file is named "html".
		int html = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((File) list.getAdapter().getItem(i)).getName().equals("html")) {
				html = i;
			}
		}
		// Clicking a folder lists its children, and Back returns the list to the files directory.
		list.performItemClick(null, html, html);
		assertEquals(new File(files.getFilesDir(), "html"), ((File) list.getAdapter().getItem(0)).getParentFile());
		files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(files.getFilesDir(), ((File) list.getAdapter().getItem(0)).getParentFile());
		files.finish();
		top = (TopActivity) host.settle(2000);

		// Level shows a success toast and sets the flag of each level whose id contains "b2".
		button(root, "Level").performClick();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		LevelDatabase levels = new LevelDatabase(top);
		for (com.garrebex.vlj_g_b1.bean.LevelBean level : levels.getAllLevelBeans()) {
			if (level.level_id.contains("b2")) {
				assertTrue(level.flag);
			}
		}
		levels.close();
		button(root, "DB out").performClick();
		// DB out writes a copy of the database to external storage.
		assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "grammar_memorization2.sqlite").length() > 0);
		Prefs.putString("SELECT_CHAPTER_ID", "1,2");
		// Chapter empties SELECT_CHAPTER_ID.
		button(root, "Chapter").performClick();
		assertEquals("", Prefs.getString("SELECT_CHAPTER_ID", null));
	}

	/**
	 * A bare view carrying only an id, the one thing secret is given here.
	 */
	private static View withId(int id) {
		View v = new View(RuntimeEnvironment.getApplication());
		v.setId(id);
		return v;
	}

	@Test
	public void hiddenTapCodeForcesSignIn() throws Exception {
		TopActivity top = top();
		// a wrong sequence: nothing
		top.secret(withId(1));
		idle(3100);
		assertNull(shown(top, LoginDialog.class));
		assertNull(top.secretBuilder);
		// views carrying the ids the code compares with
		int[] ids = { 2131165622, 2131165718, 2131165621, 2131165717 };
		// The four ids in this order, followed by the wait, hide topImgDummy and open the sign-in
		// dialog with the mid_20000013 message.
		for (int id : ids) {
			top.secret(withId(id));
		}
		idle(3100);
		assertEquals(View.GONE, top.findViewById(R.id.topImgDummy).getVisibility());
		LoginDialog login = shown(top, LoginDialog.class);
		assertEquals(top.getString(R.string.mid_20000013), text(login.getDialog(), R.id.midTextView));
	}
}
