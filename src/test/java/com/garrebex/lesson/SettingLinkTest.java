/*
 * Drives the lesson package's screens under Robolectric and checks both their views and their side
 * effects, starting each screen from its intent through AppHost. setUp first runs
 * LessonPathTest.topScreen so the databases exist before any test opens
 * grammar_memorization.sqlite by path. After a click, host.settle waits for the next screen in
 * front, and browsed reads back the browser intent a click fired. The permission tests start
 * PermissionActivity with a CAMERA list, call onRequestPermissionsResult by hand with request code
 * 111, and read the serialized result from the activity's result intent.
 */
package com.garrebex.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.common.core.util.DeviceIdentity;
import app.util.Prefs;
import com.garrebex.host.AppHost;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.PermissionActivity;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

/** Settings, the link page with the banner that opens it, and the screens the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class SettingLinkTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the program's start installs the databases
		LessonPathTest.topScreen();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next started intent from the shadow, so each call uses up one intent. If the click
	 * started nothing, the intent is null and getAction throws instead of returning a value.
	 */
	private static String browsed(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	/**
	 * Opens the file by path with flags 0, which is read-write, and counts the rows whose
	 * is_learned equals value. Cursor and database are closed on every call so no handle stays
	 * open between steps. COUNT(*) always yields one row, so moveToFirst is not checked.
	 */
	private static int learnedRows(int value) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("grammar_memorization.sqlite").getPath(), null, 0);
		android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM grammar_memorization WHERE is_learned = ?",
				new String[] { String.valueOf(value) });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	/** The authentication screen (started as the host would), whose buttons open the link page, settings and the ezoeshiki guide. */
	@Test
	public void authenticationScreenOpensLinksSettingsAndEzoeshiki() throws Exception {
		AppHost host = AppHost.start(new Intent(app, AuthenticationActivity.class));
		Activity auth = host.current();
		// The authentication screen hides its header back image rather than removing it.
		assertEquals(View.INVISIBLE, auth.findViewById(R.id.headerImgBack).getVisibility());
		int[] buttons = { R.id.startBtn, R.id.jpnBtn, R.id.ezoesikiMenuBtn };
		Class<?>[] screens = { LinkActivity.class, SettingActivity.class, HowToEzoeShikiActivity.class };
		// Each pass clicks button i, expects screen i in front, then finishes it and expects the
		// authentication screen back, so the next click starts from the same place.
		for (int i = 0; i < 3; i++) {
			auth.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], host.settle(2000).getClass());
			host.current().finish();
			assertEquals(auth, host.settle(2000));
		}
	}

	@Test
	public void settingsRecordHistoryResetDataAndOpenTerms() throws Exception {
		AppHost host = AppHost.start(new Intent(app, AuthenticationActivity.class));
		host.current().findViewById(R.id.jpnBtn).performClick();
		SettingActivity s = (SettingActivity) host.settle(2000);
		assertEquals("設定", text(s, R.id.headerTxtTitle));
		assertEquals("言語設定", text(s, R.id.settingLanguage));
		assertEquals("日本語", text(s, R.id.jpnBtn));
		assertEquals("※自動で記録します", text(s, R.id.answerHistryText));

		// answer history: 1 -> 2 -> 0 -> 1
		String[] values = { "1", "2", "0", "1" };
		// The screen opens with the label that pairs with "0". Each click moves the stored value
		// one step through 1, 2, 0, and the label follows it; the fourth click shows the cycle
		// wrapping back to "1".
		String[] texts = { "※半自動で記録します", "※手動で記録します", "※自動で記録します", "※半自動で記録します" };
		for (int i = 0; i < 4; i++) {
			s.findViewById(R.id.answerHistryControlBtn).performClick();
			assertEquals(values[i], s.getStringPreference("answer_histry"));
			assertEquals(texts[i], text(s, R.id.answerHistryText));
		}

		// reset of training data: confirm, then every row is unlearned and the upload table holds what was learned
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null, 0);
		// A learned row gives the reset something to clear and to copy. INSERT OR REPLACE lets the
		// test run again when id 9901 is already present.
		db.execSQL("INSERT OR REPLACE INTO grammar_memorization (id, lesson_id, training_id, is_learned) VALUES (9901, 8001, 8101, 1)");
		db.close();
		s.findViewById(R.id.frameLayout2).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("学習データをリセットしますか？", shadowOf(confirm).getMessage().toString());
		// The negative button cancels, so the one learned row is still counted afterwards.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, learnedRows(1));
		s.findViewById(R.id.frameLayout2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		// A sum of zero means no row is left with is_learned 1 or 2.
		assertEquals(0, learnedRows(1) + learnedRows(2));
		db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null, 0);
		// The upload table keeps the row's earlier is_learned of 1, with flag set to 1.
		android.database.Cursor c = db.rawQuery("SELECT is_learned, flag FROM user_data_upload_grammar_memorization WHERE id = 9901", null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();
		db.close();

		// terms of use and privacy policy in the browser
		s.findViewById(R.id.userAgreementTxt).performClick();
		assertEquals(s.getString(R.string.termofuse), browsed(s));
		s.findViewById(R.id.privacyPolicyTxt).performClick();
		assertEquals(s.getString(R.string.privacypolicy), browsed(s));

		// language: the labels follow the pick
		s.findViewById(R.id.jpnBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LanguageSelectDialog picker = (LanguageSelectDialog) s.getSupportFragmentManager().findFragmentByTag("LanguageSelection");
		((ListView) picker.getDialog().findViewById(R.id.language_selection)).performItemClick(null, 1, 1);
		// Gives the picker's own thread time to post its delayed message, then advances the clock
		// 600 ms so that message runs.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("English", text(s, R.id.jpnBtn));
		assertEquals("Settings", text(s, R.id.headerTxtTitle));
		// The English label for the value "1" left by the cycle above.
		assertEquals("Recorded semi-automatically", text(s, R.id.answerHistryText));

		// close, and Back with RESULT_CANCELED
		s.findViewById(R.id.settingImgClose).performClick();
		assertTrue(s.isFinishing());
		host.settle(2000).findViewById(R.id.jpnBtn).performClick();
		SettingActivity again = (SettingActivity) host.settle(2000);
		// onKeyDown reports Back as handled, and the screen closes with RESULT_CANCELED rather
		// than a result of its own.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}

	@Test
	public void bannerOpensTheLinkPageWithItsThreeLinks() throws Exception {
		// The static selections and a fake media duration of 300 ms with no preparation delay are
		// set before the conversation screen starts.
		BaseActivity.selectedId = "8002";
		GrammarSelectionActivity.selectedPosition = 1;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		AppHost host = AppHost.start(new Intent(app, ConversationActivity.class));
		host.settle(1000);
		host.current().findViewById(R.id.convAdView).findViewById(R.id.img_advertisement).performClick();
		LinkActivity link = (LinkActivity) host.settle(2000);
		assertEquals("リンク", text(link, R.id.headerTxtTitle));
		assertEquals(View.VISIBLE, link.findViewById(R.id.linkImgHeading).getVisibility());
		assertEquals(View.GONE, link.findViewById(R.id.linkImgHeadingTextView).getVisibility());
		int[] buttons = { R.id.linkBtnTap, R.id.nttLinkImg, R.id.schoolLinkImg };
		String[] pages = { "link_a", "link_b", "link_c" };
		for (int i = 0; i < 3; i++) {
			link.findViewById(buttons[i]).performClick();
			// Each link button opens a page under the same base, with its own suffix.
			assertEquals("http://links.example/app/" + pages[i], browsed(link));
		}
	}

	@Test
	public void userAgreementScreen() throws Exception {
		AppHost host = AppHost.start(new Intent(app, UserAgreementActivity.class));
		Activity ua = host.current();
		// The first child of the content view holds the two buttons: index 0 is ok and index 1 is
		// cancel.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ua.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick(); // cancel
		assertTrue(ua.isFinishing());
		assertTrue(!Prefs.getBoolean("USER_AGREEMENT", false));
		// A fresh instance is needed because the first one is finishing.
		ua = AppHost.start(new Intent(app, UserAgreementActivity.class)).current();
		((ViewGroup) ((ViewGroup) ua.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick(); // ok
		assertTrue(Prefs.getBoolean("USER_AGREEMENT", false));
		// Ok stores the agreement, starts TopActivity and closes this screen.
		assertEquals(com.garrebex.top.TopActivity.class.getName(), shadowOf(ua).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ua.isFinishing());
	}

	@Test
	public void loginPasscode() throws Exception {
		LoginActivity login = (LoginActivity) AppHost.start(new Intent(app, LoginActivity.class)).current();
		((EditText) login.findViewById(R.id.loginEditText)).setText("wrong");
		login.findViewById(R.id.loginBtn).performClick();
		// A wrong passcode swaps in the failure labels and leaves the screen open.
		assertEquals(login.getString(R.string.loginFail), text(login, R.id.loginTxtLabel));
		assertEquals(login.getString(R.string.loginFailE), text(login, R.id.loginTxtSubLabel));
		assertTrue(!login.isFinishing());
		((EditText) login.findViewById(R.id.loginEditText)).setText("YOUR_PASSCODE");
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(login.isFinishing());
		// The right passcode closes the screen with RESULT_OK and stores login true and the device
		// key id in the "grammer" preferences.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(app.getSharedPreferences("grammer", 0).getBoolean("login", false));
		assertEquals(DeviceIdentity.getKeyId(app), app.getSharedPreferences("grammer", 0).getString("id", null));
	}

	@Test
	public void permissionRequestReturnsItsResult() throws Exception {
		PermissionActivity p = startCameraRequest();
		assertEquals(Manifest.permission.CAMERA, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Grant result 0 is PERMISSION_GRANTED, so the result carries the permission with result
		// 0.
		p.onRequestPermissionsResult(111, new String[] { Manifest.permission.CAMERA }, new int[] { 0 });
		assertTrue(p.isFinishing());
		PermissionActivity.PermissionResult r = result(p);
		assertEquals(Manifest.permission.CAMERA, r.permission);
		assertEquals(0, r.result);
	}

	/** A denial the system would not ask about again: the screen closes with the state (1, then 2 once denied before). */
	@Test
	public void lastingDenialReturnsItsResult() throws Exception {
		// Two runs in a row: the second one sees the earlier denial and returns 2 instead of 1.
		for (int state = 1; state <= 2; state++) {
			PermissionActivity p = startCameraRequest();
			// -1 is PERMISSION_DENIED.
			p.onRequestPermissionsResult(111, new String[] { Manifest.permission.CAMERA }, new int[] { -1 });
			assertTrue(p.isFinishing());
			assertEquals(state, result(p).result);
		}
	}

	/** A request the user interrupts comes back with no permissions: the screen closes with the state it had. */
	@Test
	public void interruptedRequestReturnsItsResult() throws Exception {
		PermissionActivity p = startCameraRequest();
		// Empty arrays, which is how an interrupted request comes back.
		p.onRequestPermissionsResult(111, new String[0], new int[0]);
		assertTrue(p.isFinishing());
		assertEquals(1, result(p).result);
	}

	private PermissionActivity startCameraRequest() throws Exception {
		ArrayList<String> wanted = new ArrayList<>();
		wanted.add(Manifest.permission.CAMERA);
		// PermissionActivity takes the permissions to ask for from the "permissions" string-list
		// extra.
		return (PermissionActivity) AppHost.start(
				new Intent(app, PermissionActivity.class).putStringArrayListExtra("permissions", wanted)).current();
	}

	private static PermissionActivity.PermissionResult result(PermissionActivity p) {
		// Reads the key spelled "permisson_result", the spelling the result is stored under.
		return (PermissionActivity.PermissionResult) shadowOf(p).getResultIntent().getSerializableExtra("permisson_result");
	}
}
