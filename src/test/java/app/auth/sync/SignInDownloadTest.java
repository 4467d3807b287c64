/*
 * Drives the whole app under Robolectric through AppHost against a local HTTP server serving the
 * stubs folder. It checks dialogs, the grammar_memorization.sqlite database, files under the app's
 * files folder and shared preferences. setUp starts the server, routes the app's server address to
 * it through the default ProxySelector, clears the static failure list and marks the agreement
 * accepted; tearDown restores the proxies and stops the server. Each test launches the app, signs
 * in through the visible dialog, and polls with waitFor until the expected dialog or state
 * appears.
 */
package app.auth.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DiffUpdateDialogFragment;
import app.dialog.InfoListDialogFragment;
import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.util.AuthRetryPolicy;

import com.garrebex.host.AppHost;
import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.bean.LanguageBean;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.DiffUrl;
import com.garrebex.vlj_common.connection.bean.ServerLoginBean;

import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ServerStandIn;

/**
 * Sign-in, content download and the language update against the server stand-in (stubs/),
 * each run from the program's start. The signature check fails under Robolectric, so the user
 * agreement is taken as given and the tests go on from the sign-in the top screen opens after the
 * splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInDownloadTest {
	private ServerStandIn server;
	/**
	 * Read on every proxy lookup, so when startServer runs again mid-test and may get another free
	 * port, the app's requests still reach the new server.
	 */
	private int port;
	private ProxySelector systemProxies;
	private AppHost host;
	/**
	 * Robolectric's application context. The prefs below are the app's default preferences, so
	 * values written here are the ones the app reads at launch.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() throws Exception {
		startServer();
		// The app's server strings name 127.0.0.1:18080. The stand-in listens on a free loopback port,
		// and the app's requests for the named address reach it there, as through a proxy.
		URI named = URI.create(app.getString(R.string.server_path));
		systemProxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only a request whose host and port equal those of server_path goes through the
				// proxy; every other URI connects directly.
				boolean toServer = named.getHost().equals(uri.getHost()) && named.getPort() == uri.getPort();
				return Collections.singletonList(toServer
						? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)) : Proxy.NO_PROXY);
			}

			// Left empty: a refused connection reaches the app through the failed request itself,
			// which is what the stopped-server test relies on.
			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		// The failure list is static and would carry over from an earlier test.
		AuthRetryPolicy.clearFailureTimes();
		// commit writes synchronously, so the value is in place before the app starts.
		prefs.edit().putBoolean("USER_AGREEMENT", true).commit();
	}

	@After
	public void tearDown() {
		// Restores the system selector so that the redirect does not carry over into later test
		// classes run in the same JVM.
		ProxySelector.setDefault(systemProxies);
		server.stop();
	}

	@Test
	public void firstSignInDownloadsAClassAndShowsIt() throws Exception {
		host = AppHost.launch();
		signIn("learner1", "pass1234");
		// Accepts the download offered after sign-in; the rest of the test checks what that
		// download produced.
		click(waitFor(() -> shown(DiffUpdateDialogFragment.class)), R.id.button1);

		// The notice list appears only after the download, and its two entries come from the
		// server's info_list.
		InfoListDialogFragment info = waitFor(() -> shown(InfoListDialogFragment.class));
		ListView notices = (ListView) info.getDialog().findViewById(R.id.information_list);
		assertEquals(2, notices.getAdapter().getCount());
		assertEquals(1, count("SELECT * FROM level WHERE level_id = 'b3-01'"));
		assertEquals(2, count("SELECT * FROM lesson WHERE lesson_group_id = 7301"));
		assertTrue(new File(app.getFilesDir(), "images/b3_7301_q.png").exists());
		assertTrue(new File(app.getFilesDir(), "sounds/b3_7301_q.wav").exists());
		// The top screen's class button shows the name of the downloaded level.
		assertEquals("B3", ((TextView) host.current().findViewById(R.id.classesBtn)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndRepeatedFailuresLockSignIn() throws Exception {
		host = AppHost.launch();
		signIn("learner1", "wrong");
		// Request id 4 is the dialog for the rejected password; its text must equal the localized
		// C30 string.
		MessageDialog wrong = waitFor(() -> message(4));
		assertEquals(top().getLocalizedText("C30"), text(wrong, R.id.messageTextView));

		// With the server down, each of the five attempts below fails with the id-81 dialog, which
		// must be dismissed before the sign-in dialog can be used again.
		server.stop();
		host = AppHost.launch();
		for (int i = 0; i < 5; i++) {
			signIn("learner1", "pass1234");
			click(waitFor(() -> message(81)), R.id.button1);
		}
		// The server is back, yet the next attempt is still refused: the id-81 dialog now carries
		// the C50 text, so the lock comes from the recorded failures and not from the network.
		startServer();
		signIn("learner1", "pass1234");
		MessageDialog locked = waitFor(() -> message(81));
		assertEquals(top().getLocalizedText("C50"), text(locked, R.id.messageTextView));
	}

	@Test
	public void wrongPasswordBringsSignInBack() throws Exception {
		host = AppHost.launch();
		signIn("learner1", "wrong");
		// Dismissing the rejection brings the sign-in dialog back, and a correct password then
		// reaches the download offer.
		click(waitFor(() -> message(4)), R.id.button1);
		signIn("learner1", "pass1234");
		waitFor(() -> shown(DiffUpdateDialogFragment.class));
	}

	@Test
	public void startWithoutNetwork() throws Exception {
		long now = System.currentTimeMillis();
		// Example: at launch time t, the validity period runs to t + 1 h and the grace period to t
		// + 2 h, so both lie in the future. With content marked as downloaded and no active
		// network, the app must start without asking for sign-in.
		prefs.edit().putLong("VALID_PERIOD", now + 3600000L).putLong("GRACE_PERIOD", now + 7200000L)
				.putBoolean("isDiffDownloaded", true).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		host = AppHost.launch();
		host.settle(15000);
		// After the settle, the top screen's dummy image is hidden and no sign-in dialog is shown.
		assertEquals(View.GONE, top().findViewById(R.id.topImgDummy).getVisibility());
		assertEquals(null, shown(LoginDialog.class));

		// The same offline state, but with content not yet downloaded: the app cannot start from
		// local data, so it shows the sign-in dialog with the mid_00000013 text.
		prefs.edit().putBoolean("isDiffDownloaded", false).commit();
		host = AppHost.launch();
		LoginDialog login = waitFor(() -> shown(LoginDialog.class));
		assertEquals(app.getString(R.string.mid_00000013), text(login, R.id.midTextView));
	}

	@Test
	public void serverListsAreStoredAfterConfirmation() throws Exception {
		host = AppHost.launch();
		signIn("learner2", "pass5678");
		click(waitFor(() -> message(1000)), R.id.button1);

		waitFor(() -> shown(DiffUpdateDialogFragment.class));
		// is_learned 1 marks a correct answer and 2 an incorrect one, as GrammarMemorization
		// documents; the rows are checked once the id-1000 dialog has been confirmed.
		assertEquals(1, count("SELECT * FROM grammar_memorization WHERE lesson_id = 9101 AND training_id = 9101 AND is_learned = 1"));
		assertEquals(1, count("SELECT * FROM grammar_memorization WHERE lesson_id = 9102 AND training_id = 9102 AND is_learned = 2"));
	}

	@Test
	public void anotherUserWipesContentAndSignInGoesOn() throws Exception {
		// Content downloaded by learner1 is already on the device, with one file in the images
		// folder to show whether the content is wiped.
		prefs.edit().putString("SUCCESS_USER_ID", "learner1").putBoolean("isDiffDownloaded", true).commit();
		File old = new File(app.getFilesDir(), "images/old_class.png");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());

		host = AppHost.launch();
		signIn("learner3", "pass9012");
		// Confirming the id-2000 dialog lets sign-in go on as learner3.
		click(waitFor(() -> message(2000)), R.id.button1);

		waitFor(() -> shown(DiffUpdateDialogFragment.class));
		// The old user's file is gone, content is marked as not downloaded, the success user is
		// now learner3, and INIT is set.
		assertFalse(old.exists());
		assertFalse(prefs.getBoolean("isDiffDownloaded", false));
		assertEquals("learner3", prefs.getString("SUCCESS_USER_ID", ""));
		assertTrue(prefs.getBoolean("INIT", false));
	}

	@Test
	public void splashAddsTheServersNewLanguage() throws Exception {
		host = AppHost.launch();
		waitFor(() -> shown(LoginDialog.class));
		// The new language and its UI strings are stored during the splash, before any sign-in
		// takes place.
		assertEquals(1, count("SELECT * FROM lang WHERE lang_id = 'zh' AND lang_name = '中文' AND version = 1"));
		assertEquals(1, count("SELECT * FROM localization_ui WHERE lang = 'zh' AND identifier = 'C4' AND expression = '登录'"));

		top().findViewById(R.id.jpnBtn).performClick();
		Fragment picker = waitFor(() -> top().getSupportFragmentManager().findFragmentByTag("LanguageSelection"));
		ListView languages = (ListView) ((DialogFragment) picker).getDialog().findViewById(R.id.language_selection);
		boolean listed = false;
		// Scans every picker entry, because the test checks only that the language is listed, not
		// where it appears.
		for (int i = 0; i < languages.getAdapter().getCount(); i++) {
			listed |= "中文".equals(((LanguageBean) languages.getAdapter().getItem(i)).displayName);
		}
		assertTrue(listed);
	}

	@Test
	public void archiveWithBadHashIsDeleted() throws Exception {
		File zip = new File(app.getFilesDir(), "zip/b3-01_1.zip");
		zip.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(zip)) {
			// Contents that cannot match the archive's hash, placed at the path the download uses.
			out.write("not the archive".getBytes(StandardCharsets.UTF_8));
		}
		host = AppHost.launch();
		signIn("learner1", "pass1234");
		waitFor(() -> message(1010));
		// The mismatch ends in the id-1010 dialog, and the bad file is removed.
		assertFalse(zip.exists());
	}

	@Test
	public void archiveNameOutsideZipFolderIsRefused() throws Exception {
		host = AppHost.launch();
		signIn("learner1", "pass1234");
		waitFor(() -> shown(DiffUpdateDialogFragment.class));
		// Asks the server directly for learner1's sign-in answer, to get a real DiffUrl entry to
		// alter.
		AuthResultBean bean = serverLogin("learner1", "b66dd5645e170cd23b41257fa5bd34a5c77160df88557c651154cab55a3755c868733d4b1f6f179283b56a44d8f1fe3529dc62bca9d22711e4e70e5b125fa141");
		DiffUrl diff = bean.getDiffurl_list().get(0);
		// A leading ../ makes files/zip/../b3-01_1.zip resolve to files/b3-01_1.zip, one folder
		// above the zip folder.
		diff.setFilename("../" + diff.getFilename());
		ArrayList<DiffUrl> downloads = new ArrayList<>();
		downloads.add(diff);
		bean.setDownloadList(downloads);

		// Runs the download task directly on the top activity with the altered list. It must stop
		// with the id-1010 dialog and write nothing above the zip folder.
		new ZipDownloadTask(top(), bean, null, top()).execute();
		waitFor(() -> message(1010));
		assertFalse(new File(app.getFilesDir(), "b3-01_1.zip").exists());
	}

	@Test
	public void lockoutEndsAfterTheConfiguredTime() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Five recorded failures. The two checks below show that asking whether a retry is
			// allowed does not itself lift the lock.
			AuthRetryPolicy.recordFailure(app);
		}
		assertFalse(AuthRetryPolicy.isRetryAllowed(app));
		assertFalse(AuthRetryPolicy.isRetryAllowed(app));
		// a new process starts with no failures in memory, and the stored lockout still holds
		Field failures = AuthRetryPolicy.class.getDeclaredField("failureTimes");
		failures.setAccessible(true);
		((List<?>) failures.get(null)).clear();
		assertFalse(AuthRetryPolicy.isRetryAllowed(app));
		// Read from the same resource the app uses, so the test follows any change to the
		// configured length.
		long lockout = Long.parseLong(app.getString(R.string.authProhibitionMillisecond));
		// The lockout began longer ago than the configured time.
		prefs.edit().putLong("failure_start_time", System.currentTimeMillis() - lockout - 1000).commit();
		// Example: with a lockout of L milliseconds, the start is set to now − L − 1000, one
		// second past the end of the lockout, so a retry is allowed.
		assertTrue(AuthRetryPolicy.isRetryAllowed(app));
	}

	private void startServer() throws IOException {
		// Serves the files under stubs. Port 0 lets the system pick a free port, which is read
		// back for the proxy.
		server = new ServerStandIn(new File("stubs"));
		server.start(0);
		port = server.getPort();
	}

	private TopActivity top() {
		return host.current(TopActivity.class);
	}

	/** Types the id and password into the sign-in dialog as a user would and taps Login. */
	private void signIn(String uid, String password) throws Exception {
		LoginDialog login = waitFor(() -> shown(LoginDialog.class));
		Dialog dialog = login.getDialog();
		((EditText) dialog.findViewById(R.id.loginUserEditText)).setText(uid);
		EditText pass = (EditText) dialog.findViewById(R.id.loginPassEditText);
		// A down touch reaches the password field before its text is set, as a user's tap would,
		// so whatever the dialog does on that touch happens first.
		pass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pass.setText(password);
		dialog.findViewById(R.id.button1).performClick();
	}

	/** Posts a sign-in the way LoginTask does and returns the server's answer. */
	private AuthResultBean serverLogin(String uid, String pwdHash) throws Exception {
		// Only uid and pwd are set; every other property goes out at its default value.
		ServerLoginBean request = new ServerLoginBean();
		request.setUid(uid);
		request.setPwd(pwdHash);
		// Goes through the same default ProxySelector as the app, so the request reaches the local
		// server.
		HttpURLConnection conn = (HttpURLConnection) new URL(app.getString(R.string.server_path)).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(JSON.encode(request).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			// Decodes into the same bean class the app uses, so the result can be handed to
			// ZipDownloadTask.
			return JSON.decode(in, AuthResultBean.class);
		}
	}

	private <T extends Fragment> T shown(Class<T> cls) {
		// Searches only the current activity's support fragment manager, so a dialog on an earlier
		// activity is not found.
		for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
			// Accepts only a fragment that is attached, not being removed, and whose dialog is
			// showing; cls must be a DialogFragment, or the cast throws. A null result makes
			// waitFor keep polling.
			if (cls.isInstance(f) && f.isAdded() && !f.isRemoving()
					&& ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
				return cls.cast(f);
			}
		}
		return null;
	}

	private MessageDialog message(int requestId) {
		for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
			// Matches on the request_id argument, so message dialogs are told apart by the id the
			// app gave them.
			if (f instanceof MessageDialog && f.isAdded() && !f.isRemoving()
					&& f.getArguments().getInt("request_id") == requestId
					&& ((MessageDialog) f).getDialog() != null && ((MessageDialog) f).getDialog().isShowing()) {
				return (MessageDialog) f;
			}
		}
		return null;
	}

	private static String text(DialogFragment dialog, int id) {
		return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
	}

	private static void click(DialogFragment dialog, int id) {
		dialog.getDialog().findViewById(id).performClick();
	}

	private int count(String sql) {
		// Opens the app's database read-only on each call, so the test cannot change it and sees
		// only what the app has written.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("grammar_memorization.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// try-with-resources closes the cursor first, and the finally block then closes the
		// database, even when the query throws.
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.getCount();
		} finally {
			db.close();
		}
	}

	/** Runs the app (main looper, started and finished activities) until the probe gives a value. */
	private <T> T waitFor(Callable<T> probe) throws Exception {
		// The deadline is 30 seconds of wall-clock time. Each round first calls settle(300) and
		// then the probe, so the app gets time to act before every check; an exception from the
		// probe passes straight out.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			host.settle(300);
			T value = probe.call();
			if (value != null) {
				return value;
			}
		}
		// Reached only when no probe returned a non-null value before the deadline.
		throw new AssertionError("timed out waiting");
	}
}
