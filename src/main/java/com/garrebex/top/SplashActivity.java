/*
 * Shows the splash layout while first-run setup runs, then finishes so the top screen, which
 * started it for a result, can continue. A short delayed post starts InitTask. When InitTask
 * finishes, a database helper is opened and LangUpdateTask reads and writes the lang table through
 * this activity's LangUpdateCallback methods, which share one lazily opened writable database. The
 * success and error callbacks both load the language cache, ensure an instance id exists and hold
 * the splash until two seconds have passed since the delayed check began. The failure callback
 * shows a dialog that closes the splash.
 */
package com.garrebex.top;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import app.lang.update.LangCache;
import app.lang.update.LangUpdateCallback;
import app.lang.update.LangUpdateTask;
import app.util.Prefs;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.connection.bean.LangListRequest;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.setup.InitTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SplashActivity extends FragmentActivity implements InitTask.InitListener, LangUpdateCallback {
	/**
	 * Created in onInitFinished and closed and cleared by onSuccess and onError; the lang-table
	 * methods open the database through it.
	 */
	private GrammarDatabaseHelper databaseHelper;
	private SQLiteDatabase database;
	/**
	 * Wall-clock milliseconds at which the delayed check was scheduled; initializeApp measures the
	 * splash time from here.
	 */
	private long startTime = 0;
	/**
	 * Set only after beginTransaction has actually begun a transaction, so endTransaction never
	 * ends a transaction that was not begun.
	 */
	private boolean transactionActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An instance merely brought to the front of an existing task closes at once instead of
		// running setup again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash);
		startDelayedCheck();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallowing the back key keeps the user on the splash while setup runs; all other keys
		// get the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs on the main thread through the handler. In promo builds setup is skipped, and the
	 * thread sleeps two seconds before closing the splash.
	 */
	class DelayedStarter implements Runnable {

		@Override
		public void run() {
			if (!TopActivity.promo) {
				new InitTask(SplashActivity.this, SplashActivity.this).execute();
			} else {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
				finishSplash();
			}
		}

	}

	/**
	 * Records the start time before posting, so the two-second minimum in initializeApp counts
	 * from here; the 100 ms post lets onCreate return before setup begins.
	 */
	private void startDelayedCheck() {
		startTime = (new Date()).getTime();
		Handler handler = new Handler();
		handler.postDelayed(new DelayedStarter(), 100);
	}

	@Override
	public void onSuccess() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
		try {
			initializeApp();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
		try {
			initializeApp();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
		builder.setMessage("\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u305f\u305f\u3081\u3001\u7d42\u4e86\u3057\u307e\u3059\u3002\u30a2\u30d7\u30ea\u3092\u518d\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
		builder.setPositiveButton("OK", new ErrorDismissListener(this));
		builder.show();
	}

	@Override
	public void onInitFinished() {
		databaseHelper = new GrammarDatabaseHelper(getApplicationContext(), "grammar_memorization.sqlite");
		LangUpdateTask langTask = new LangUpdateTask(SplashActivity.this, SplashActivity.this);
		langTask.execute();
	}

	private void finishSplash() {
		finish();
	}

	@Override
	public List<LangListRequest> getLangList() throws IOException {
		openWritableDatabase();
		Cursor cursor = database.query("lang", null, null, null, null, null, null);

		List<LangListRequest> dataList = new ArrayList<LangListRequest>();

		while (cursor.moveToNext()) {
			LangListRequest langListRequest = new LangListRequest();

			int columnIndex;

			columnIndex = cursor.getColumnIndex("lang_id");
			String langId = cursor.getString(columnIndex);
			langListRequest.setLang_id(langId);

			columnIndex = cursor.getColumnIndex("version");
			int version = cursor.getInt(columnIndex);
			langListRequest.setVersion(version);

			dataList.add(langListRequest);
		}

		if (cursor != null) {
			cursor.close();
		}

		return dataList;
	}

	/**
	 * Any failure to get the database, a null helper included, becomes a plain IOException, so
	 * callers of the callbacks see one checked type.
	 */
	private void openWritableDatabase() throws IOException {
		try {
			database = databaseHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * Only shows that a database was obtained at some point; close leaves the field set.
	 */
	private boolean isDatabaseOpen() {
		return database != null;
	}

	@Override
	public void updateLang(ContentValues values, String where, String[] whereArgs) throws IOException {
		if (!isDatabaseOpen()) {
			openWritableDatabase();
		}
		database.update("lang", values, where, whereArgs);
	}

	@Override
	public void insertLang(ContentValues contentValues) throws IOException {
		if (!isDatabaseOpen()) {
			openWritableDatabase();
		}
		database.insert("lang", null, contentValues);
	}

	@Override
	public void beginTransaction() throws IOException {
		if (!isDatabaseOpen()) {
			openWritableDatabase();
		}
		if (database != null) {
			database.beginTransaction();
			transactionActive = true;
		}
	}

	@Override
	public void endTransaction() {
		// Ends only a transaction this activity began and always resets the flag, so a second call
		// does nothing.
		if (database != null && transactionActive) {
			database.endTransaction();
		}
		transactionActive = false;
	}

	@Override
	public void setTransactionSuccessful() {
		if (database != null) {
			database.setTransactionSuccessful();
		}		
	}

	@Override
	public void close() {
		if (database != null)
			database.close();
	}

	@Override
	public void executeSql(String s) throws IOException {
		if (!isDatabaseOpen()) {
			openWritableDatabase();
		}
		database.execSQL(s);		
	}

	/**
	 * Loads the language cache through a separate helper, which is closed even if loading fails,
	 * then ensures an instance id exists. It then waits until two seconds have passed in total: if
	 * the check began at t=0 and this point is reached at 1500 ms, it sleeps 500 ms before
	 * finishing. An interrupted sleep skips finishSplash.
	 */
	private void initializeApp() throws IOException {
		GrammarDatabaseHelper helper = new GrammarDatabaseHelper(getApplicationContext(), "grammar_memorization.sqlite");
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			LangCache.load(getApplicationContext(), db);
		} finally {
			helper.close();
		}
		// Stores a random id only when none is saved, so a later run never replaces an existing
		// id.
		if (TextUtils.isEmpty(Prefs.getString("AP_INSTANCE_ID", null))) {
			Prefs.putString("AP_INSTANCE_ID", UUID.randomUUID().toString());
		}
		long now = new Date().getTime();
		long elapsed = now - startTime;
		// keep the splash screen visible for at least two seconds
		if (elapsed < 2000L) {
			try {
				Thread.sleep(2000L - elapsed);
				finishSplash();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			finishSplash();
		}
	}

}
