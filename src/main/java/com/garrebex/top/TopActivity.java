/*
 * Runs the app's top screen. onCreate starts the splash with request code 1, and its result drives
 * onActivityResult. That method builds the buttons through onReady and, after a signature check,
 * shows either the first-run language dialog, which leads to the user agreement, or a message
 * dialog. The agreement's toggle callbacks either close the screen or move on to proceedToNext,
 * which acts on the auth status. The chosen class lives in the static currentLevel, shared with
 * this package's listeners. Debug handlers edit or copy the database, and secret collects a hidden
 * tap sequence that SecretCodeHandler checks.
 */
package com.garrebex.top;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.sync.LoginTask;
import app.callback.ToggleCallback;
import app.dialog.MessageDialog;
import app.lang.update.LangCache;
import app.util.AuthRetryPolicy;
import app.util.Prefs;
import app.util.Streams;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.connection.bean.ServerLoginBean;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewPlus;
import com.garrebex.lesson.AuthActivity;
import com.garrebex.lesson.LanguageSelectDialog;
import com.garrebex.lesson.TestFileManager;
import com.garrebex.vlj_g_b1.bean.LevelBean;
import com.garrebex.vlj_g_b1.common.BaseTopActivity;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.database.LevelDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.UUID;

public class TopActivity extends BaseTopActivity implements ToggleCallback {
	/**
	 * Fixed at false in the static block, so every promo check in this package takes its non-promo
	 * path.
	 */
	public static final boolean promo;
	public static boolean databaseUpdateRequired;
	/**
	 * Shared by this package's listeners and callbacks; null until a class is restored from
	 * preferences or chosen in the class dialog.
	 */
	public static LevelBean currentLevel;
	static {
		promo = false;
	}

	/**
	 * Restores the level from preferences on first use, so callers always get a bean, whose id and
	 * name may be empty.
	 */
	public static LevelBean getCurrentLevel(Context context) {
		if (currentLevel == null) {
			loadCurrentLevel(context);
		}
		return currentLevel;
	}

	public static void setCurrentLevel(LevelBean levelBean) {
		currentLevel = levelBean;
	}

	/**
	 * Builds the level from the saved class name and id, then copies the flag of the first
	 * database level whose id contains the saved id. With no saved id, the id is empty, which
	 * every id contains, so the first level's flag is used. With no match, the flag keeps
	 * LevelBean's initial value.
	 */
	static void loadCurrentLevel(Context context) {
		String levelName = Prefs.getString("SELECT_CLASS_CLASS_NAME", "");
		String levelId = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
		currentLevel = new LevelBean();
		currentLevel.level_id = levelId;
		currentLevel.level_name = levelName;
		LevelDatabase levelDb = new LevelDatabase(context);
		List<LevelBean> levelBeans = levelDb.getAllLevelBeans();
		for(LevelBean lb : levelBeans) {
			if (lb.level_id.contains(levelId)) {
				currentLevel.flag = lb.flag;
				break;
			}
		}
		levelDb.close();
	}

	/**
	 * Read by LanguageSelectedCallback before it touches the views.
	 */
	public boolean active = true;

	public boolean isScreenActive() {
		return active;
	}

	/** The class picker opens once a class is current. */
	public boolean learningTransition() {
		return currentLevel != null;
	}
	/**
	 * Result of the signature check in onActivityResult; it decides between the language dialog
	 * and the message dialog.
	 */
	private boolean agreementAccepted;
	
	/**
	 * Runs after the splash returns and again after a first-run language choice, and each run
	 * installs fresh listeners. The language label falls back to the cached Japanese display name
	 * when the grammer preferences hold none.
	 */
	@Override
	public void onReady() {
		((ImageView) findViewById(R.id.topImg))
				.setImageResource(promo ? R.drawable.img_top_group_pr : R.drawable.img_top_group);
		startButton = (ImageButtonPlus) findViewById(R.id.startBtn);
		startButton.setOnClickListener(new StartButtonListener(this));

		languageButton = (TextView) findViewById(R.id.jpnBtn);
		ezoesikiMenuButton = (TextView) findViewById(R.id.ezoesikiMenuBtn);
		ezoesikiMenuButton.setText(getLocalizedText("40"));
		SharedPreferences sp = getSharedPreferences("grammer",
				MODE_PRIVATE);
		String language = sp.getString("select_lang_disp", LangCache.getJapanese().getDisplayName());
		languageButton.setText(language);
		languageButton.setOnClickListener(new LanguageButtonListener(this));
		ezoesikiMenuButton.setOnClickListener(new EzoeshikiButtonListener(this));

        // Restores the class from preferences when none is held or when AuthActivity has flagged a
        // class change. It uses the same contains match as loadCurrentLevel, then clears that flag
        // so the reload happens only once.
        if (!promo) {
            levelButton = (TextViewPlus) findViewById(R.id.classesBtn);
            String lastClassName = Prefs.getString("SELECT_CLASS_CLASS_NAME", "");
            String lastClassId = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
            if (!TextUtils.isEmpty(lastClassName)) {
                if (currentLevel == null || AuthActivity.classChanged) {
                    currentLevel = new LevelBean();
                    currentLevel.level_id = lastClassId;
                    currentLevel.level_name = lastClassName;
                    LevelDatabase levelDb = new LevelDatabase(this);
                    List<LevelBean> levelBeans = levelDb.getAllLevelBeans();
                    for(LevelBean lb : levelBeans) {
                        if (lb.level_id.contains(lastClassId)) {
                            currentLevel.flag = lb.flag;
                            break;
                        }
                    }
                    levelDb.close();
					if (AuthActivity.classChanged) {
						AuthActivity.classChanged = false;
					}
                }
            }
            // Shows the saved class name even when it is empty.
            levelButton.setText(lastClassName);
            levelButton.setOnClickListener(new SelectLangClickListener(this));
        }
	}

	protected boolean verifySignature(String sig) {
		return AuthRetryPolicy.isSignatureValid(getApplicationContext(), sig);
	}

	/**
	 * One of the two agreement toggle callbacks: this one closes the top screen, while onHide
	 * carries on to proceedToNext with no password.
	 */
	@Override
	public void onShow() {
		finish();
	}

	@Override
	public void onHide() {
		proceedToNext(null);
	}
	
	/**
	 * Acts on getAuthStatus. Status 1000 shows a message dialog, 2 and 3 show the auth dialog with
	 * different messages, and 1 logs in or, when offline, checks for an earlier diff download. Any
	 * other status does nothing. The password, null from both callers, goes to LoginTask.
	 */
	private void proceedToNext(String password) {
		final int authCode = getAuthStatus();
		switch(authCode) {
		case 1000:
		{
			MessageDialog d = MessageDialog.newInstance(
					100,
					getLocalizedText("C42"),
					getLocalizedText("C43"), 
					getString(R.string.mid_10000000), 
					2, 
					getLocalizedText("C27"),
					null,
					false
				);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(d,null);
			ft.commit();
			break;
		}
		case 2:
			showAuthDialog(false, getString(R.string.mid_00000012), false);
			break;
		case 3:
			showAuthDialog(false, getString(R.string.mid_00000013), false);
			break;
		case 1:
			// Offline: an earlier diff download hides the placeholder image; otherwise the auth
			// dialog is shown.
			if (!AuthRetryPolicy.isNetworkConnected(getApplicationContext())) {
				// ネットワークネットワークがない時
				if (Prefs.getBoolean("isDiffDownloaded", false)) {
					logoView = (ImageView) findViewById(R.id.topImgDummy);
					logoView.setVisibility(View.GONE);
				} else {
					showAuthDialog(false, getString(R.string.mid_00000013), false);
				}
			} else {
				// Online: logs in in the background with a bean from createLoginBean; this
				// activity is passed twice, along with logTag.
				ServerLoginBean l = createLoginBean();
				LoginTask task = new LoginTask(this, l, this, logTag);
				task.execute(password);
			}
			break;
		}
	}

    /**
     * Handles the splash result for request code 1 whatever its result code. finishLogin runs
     * first. If the agreement was already accepted, it moves on to proceedToNext, then builds the
     * buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            finishLogin();

			if (Prefs.getBoolean("USER_AGREEMENT", false)) {
				proceedToNext(null);
			}

            onReady();
            if (!promo) {
				// The hex argument goes to AuthRetryPolicy unchanged, and the outcome is kept in
				// agreementAccepted.
				agreementAccepted = verifySignature("3082035b30820243a00302010202047cb9560e300d06092a864886f70d01010b0500305e310b3009060355040613024a50310e300c06035504081305546f6b796f31123010060355040713094d696e61746f2d6b75310f300d060355040a13064e5454434f4d310b3009060355040b13024143310d300b0603550403130441505446301e170d3133313030333131343033385a170d3431303231383131343033385a305e310b3009060355040613024a50310e300c06035504081305546f6b796f31123010060355040713094d696e61746f2d6b75310f300d060355040a13064e5454434f4d310b3009060355040b13024143310d300b060355040313044150544630820122300d06092a864886f70d01010105000382010f003082010a0282010100936523bd912b93808272ad95149cd68d894d42d8c5cce9282f20078bd8d8b606e66b31b019cef64569831b439e4a3b969ad4e4822aac5cc9f46392493cec58dc372a6f72441fe313f55d43f56ae850fbd8dafa50659ddf8c11a753db9385f84eac758827d6a5cbdb560dfdca5bbccb064f3dd26e2450b567fd5303cdf6563625bf6d811d9c6af9eb11cccc83545702dc8d98982346912f8987426ce13ee3ef19759a2882631e9b41144e7e190779829eb0fcb0b1d3604ab46e62615eb7b0624bb0ab98965efddd7cd635e5ba2988e5d4e25021cbc1c7c7021ff86b54f1c26b003db201c036e3ed8d28c5f516e25020cddcd7705b1fa78c967dd74eff4fb4877b0203010001a321301f301d0603551d0e04160414f8b139287cfa99d4b3379a984d0e0ceaf13e3e7f300d06092a864886f70d01010b0500038201010077982c6f76e6490971663db50495da4d1cb8a8edd7c2df7b7a882e49c8c2075c62e8a16e338dc10973d8d2e3ea96e4b2f821234280612d3ea53e8576459c6ded77485474f65f709a58c35e2581de7e2a1755fcfe4807a88a3a1ffb068ef12443ae155b56313c8e6bab44acd1231250f26d2b66539d0b271d57f33df80a852085fc6305bea6bc91a3ce91469eeab8d6c874bf81b9e645136a09629d87367c293f5a3036f8f4127dd1172443343ebb09614c4bff37117ea03da7ef57d3037863c53d0bad0b6104a3d8ed429286e071f90fb6724d2eb665bb02b0966dcbcc821a5f637461d40cee2cf637c89945239f89a40cfbfab2b3bcc4e075f0d598595a5aad");
				DialogFragment d = null;
				// If the signature passes and the agreement is not yet accepted, shows the
				// language dialog whose choice leads to the agreement. If the agreement is already
				// accepted, returns, since proceedToNext ran above. If the signature fails, shows
				// the same message dialog as status 1000.
				if (agreementAccepted) {
					if (!Prefs.getBoolean("USER_AGREEMENT", false)) {
						LanguageSelectDialog dialog = LanguageSelectDialog.newInstance(null, false);
						dialog.setOnLanguageSelectedListener(agreementCallback);
						d = dialog;
					} else {
						return;
					}
				} else {
					d = MessageDialog.newInstance(
							100,
							getLocalizedText("C42"),
							getLocalizedText("C43"),
							getString(R.string.mid_10000000),
							2,
							getLocalizedText("C27"),
							null,
							false
					);
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(d,null);
				ft.commit();
            }
        }
    }
    
    /**
     * Set by the field initializers when the activity is constructed, so it exists before
     * onActivityResult uses it.
     */
    private LanguageSelectDialog.OnLanguageSelectedListener agreementCallback = new AgreementCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "VLJGrammar";
		setContentView(promo ? R.layout.activity_top_promo : R.layout.activity_top);
		// An instance merely brought to the front closes at once, before it can start another
		// splash.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		logoView = (ImageView) findViewById(R.id.topImgDummy);
		logoView.setOnClickListener(new TopImageClickListener(this));

		Intent intent = new Intent(this, SplashActivity.class);
        // Request code 1 is what onActivityResult checks before running the post-splash setup.
        startActivityForResult(intent, 1);
		
        TextView versionLabel = (TextView)findViewById(R.id.versionTextView);
		String verName = AuthRetryPolicy.getVersionName(getApplicationContext());
		versionLabel.setText("Ver. " + verName);

		if (!promo) {
			// Same first-use id check as SplashActivity.initializeApp; whichever runs first stores
			// the id.
			if (TextUtils.isEmpty(Prefs.getString("AP_INSTANCE_ID", null))) {
				Prefs.putString("AP_INSTANCE_ID", UUID.randomUUID().toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onInputFiles(View view) {
		Prefs.putString("SELECT_CHAPTER_ID", "");
	}

	public void onTest(View view) {
		startActivity(new Intent(this, TestFileManager.class));
	}

	/**
	 * Opens the grammar database writable, sets flag to 1 for every level whose id contains b2,
	 * and shows a toast on success or on failure.
	 */
	public void onTest2(View view) {
		try {
			SQLiteOpenHelper helper = new GrammarDatabaseHelper(TopActivity.this,
					"grammar_memorization.sqlite");
			SQLiteDatabase database = helper.getWritableDatabase();
			database.execSQL("update level set flag = 1 where level_id like '%b2%';");
			database.close();
			helper.close();

			Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "失敗", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the app's grammar database file to external storage under a second name, then asks
	 * the media scanner to index the copy. Channels and streams are closed in the try block and
	 * again quietly in finally, so a failed copy still releases them.
	 */
	public void onButton(View view) {
		String toBePath = getDatabasePath("grammar_memorization.sqlite").getAbsolutePath();
		String dst = (Environment.getExternalStorageDirectory().getPath() + "/grammar_memorization2.sqlite");
		File sourceFile = new File(toBePath);
		File copyFile = new File(dst);
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(sourceFile);
			fileOutputStream = new FileOutputStream(copyFile);
			FileChannel fromChannel = fileInputStream.getChannel();
			FileChannel toChannel = fileOutputStream.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
			fromChannel.close();
			toChannel.close();
			fileInputStream.close();
			fileOutputStream.close();
			String[] paths = {copyFile.getAbsolutePath()};
			MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
					new MediaScanListener(this));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Streams.closeQuietly(fileInputStream);
			Streams.closeQuietly(fileOutputStream);
		}
	}

	/**
	 * Overwrites the app's grammar database with a file from a fixed external storage path. The
	 * input opens first, so a missing source only prints an error and leaves the database
	 * untouched.
	 */
	public void onButton2(View view) {
		String dst = getDatabasePath("grammar_memorization.sqlite").getAbsolutePath();
		File file = new File("/storage/sdcard0/grammar_memorization.sqlite");
		File file2 = new File(dst);
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			fileOutputStream = new FileOutputStream(file2);
			FileChannel fromChannel = fileInputStream.getChannel();
			FileChannel toChannel = fileOutputStream.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
			fromChannel.close();
			toChannel.close();
			fileInputStream.close();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Streams.closeQuietly(fileInputStream);
			Streams.closeQuietly(fileOutputStream);
		}
	}
	
	/**
	 * Paired by index with lessonColumns: entry i names the table whose column i is rewritten.
	 */
	private String[] lessonTables = {
			"training",
			"training",
			"lesson"
	};
	private String[] lessonColumns = {
			"training_name",
			"training_name_e",
			"lesson_no"
	};
	
	/**
	 * For each table and column pair, replaces the stored lesson label, AL by default, with
	 * Lesson; for example, AL 1 becomes Lesson 1. It then saves Lesson as the label, so a second
	 * run replaces Lesson with Lesson and changes nothing.
	 */
	public void onButtonChangeLesson(View view) {
		SQLiteOpenHelper helper = new GrammarDatabaseHelper(this,
				"grammar_memorization.sqlite");
		SQLiteDatabase database = helper.getWritableDatabase();
		for(int i = 0; i < lessonTables.length; i++) {
			database.execSQL(
				String.format("update %1$s set %2$s = REPLACE(%3$s, '%4$s', '%5$s');",
				lessonTables[i],
				lessonColumns[i],
				lessonColumns[i],
				Prefs.getString("lesson_label", "AL"),
				"Lesson"
				));
		}
		database.close();
		helper.close();
		Prefs.putString("lesson_label","Lesson");
	}
	
	/**
	 * Both are set by secret and cleared by SecretCodeHandler; a null thread means no tap sequence
	 * is in progress.
	 */
	Thread secretThread = null;
	StringBuilder secretBuilder = null;

	// collects the ids of the tapped views; the handler checks the sequence later
	public void secret(View v) {
		// Only the first tap of a sequence starts the DelayedMessageTask thread; later taps just
		// append their view ids, with no separator, to the same builder.
		if (secretThread == null) {
			secretThread = new Thread(new DelayedMessageTask(this));
			secretThread.start();
		}
		if (secretBuilder == null) {
			secretBuilder = new StringBuilder();
		}
		secretBuilder.append(String.valueOf(v.getId()));
	}
	
	/**
	 * Created along with the activity on the main thread, so the handler uses that thread's looper
	 * and handleMessage runs there.
	 */
	final Handler secretHandler = new SecretCodeHandler(this);

}
