/*
 * Start screen. onCreate launches SplashActivity with request code 1, and that result drives the
 * rest of startup in onActivityResult: finishLogin, the auth or download check, view setup in
 * onReady, then a signature check that shows either an error dialog or a language-select agreement
 * dialog. The USER_AGREEMENT preference decides whether the download check runs there and whether
 * the agreement dialog appears. The static promo flag switches layouts and skips the signature,
 * instance-ID and class-level steps. The static currentLevel caches the chosen level across
 * instances, and three public handlers copy or edit grammar_memorization.sqlite directly.
 */
package com.garrebex.lesson;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.sync.LoginTask;
import app.callback.ToggleCallback;
import app.dialog.MessageDialog;
import app.lang.update.LangCache;
import app.util.Prefs;
import app.util.AuthRetryPolicy;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.connection.bean.ServerLoginBean;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewPlus;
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
import java.util.UUID;

/**
 * Activity that is displayed first when application is started.
 */
public class TopActivity extends BaseTopActivity implements ToggleCallback {
    /** true if this is for promotion. */
    public static final boolean promo;

    static {
        // This is fixed to false, so every !promo branch below runs and the promo layout and
        // drawable are never chosen.
        promo = false;
    }

    public static boolean flagI = false;

    /** Level Bean that selected. */
    public static LevelBean currentLevel = null;

    /** LanguageSelectDialog listener for applicationAgreement process. */
    private LanguageSelectDialog.OnLanguageSelectedListener agreementListener = new LanguageSelectedCallback(this);

    /** check if signature is valid. */
    private boolean certValid;

    public boolean active = true;

    /**
     * Checks the auth status and starts the login task if possible.
     *
     * @param action
     *            parameter passed to the login task
     */
    private void startDownload(final String action) {
        // Status 1 logs in when online and otherwise falls back to offline handling. Statuses 2
        // and 3 choose the message for the auth dialog at the end. Status 1000 shows the message
        // dialog with id 100 and returns. Any other value returns silently.
        final int status = getAuthStatus();
        String message;
        switch (status) {
        case 1:
            if (AuthRetryPolicy.isNetworkConnected(getApplicationContext())) {
                final ServerLoginBean loginBean = createLoginBean();
                // Returns at once, so no auth dialog is shown here while the login runs.
                new LoginTask(this, loginBean, this, logTag).execute(new String[] { action });
                return;
            }
            // フラグ isDiffDownloadedがTrueの時
            if (Prefs.getBoolean("isDiffDownloaded", false)) {
                // ネットワーク接続が無くても起動可能
                final ImageView imageView = (ImageView) findViewById(R.id.topImgDummy);
                imageView.setVisibility(View.GONE);
                return;
            }
            // When offline without a completed diff download, this falls through to the same
            // message that status 3 uses.
            message = getString(R.string.mid_00000013);
            break;
        case 2:
            message = getString(R.string.mid_00000012);
            break;
        case 3:
            message = getString(R.string.mid_00000013);
            break;
        case 1000:
            final String titleStr = getLocalizedText("C42");
            final String errorStr = getLocalizedText("C43");
            final String okStr = getString(R.string.mid_10000000);
            final String cancelStr = getLocalizedText("C27");
            // This builds the same dialog (id 100, texts C42 and C43, cancel C27) that
            // onActivityResult shows for a failed signature check.
            final MessageDialog dialog = MessageDialog.newInstance(100, titleStr, errorStr, okStr, 2, cancelStr, null,
                    false);
            // フラグメントトランザクションを開始
            final android.support.v4.app.I transaction = y().a();
            // トランザクションにフラグメントを追加
            transaction.a(dialog, null);
            // トランザクションをコミット
            transaction.b();
            return;
        default:
            return;
        }
        // Reached only by status 2, status 3, or status 1 offline without a diff download, and
        // both false flags are passed unchanged in every case.
        showAuthDialog(false, message, false);
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the splash screen's result (request code 1 from onCreate) drives startup, and other
        // results are ignored here.
        if (requestCode != 1) {
            return;
        }
        // Splash画面からの返戻を受け取る
        finishLogin();
        // Without an accepted agreement startDownload is skipped here, and onHide is the other
        // path that calls it.
        if (Prefs.getBoolean("USER_AGREEMENT", false)) {
            startDownload(null);
        }
        // onReady runs on every splash result, whether or not the download check ran.
        onReady();
        if (!promo) {
            // セキュリティーチェック
            certValid = checkSignature("3082035b30820243a00302010202047cb9560e300d06092a864886f70d01010b0500305e310b3009060355040613024a50310e300c06035504081305546f6b796f31123010060355040713094d696e61746f2d6b75310f300d060355040a13064e5454434f4d310b3009060355040b13024143310d300b0603550403130441505446301e170d3133313030333131343033385a170d3431303231383131343033385a305e310b3009060355040613024a50310e300c06035504081305546f6b796f31123010060355040713094d696e61746f2d6b75310f300d060355040a13064e5454434f4d310b3009060355040b13024143310d300b060355040313044150544630820122300d06092a864886f70d01010105000382010f003082010a0282010100936523bd912b93808272ad95149cd68d894d42d8c5cce9282f20078bd8d8b606e66b31b019cef64569831b439e4a3b969ad4e4822aac5cc9f46392493cec58dc372a6f72441fe313f55d43f56ae850fbd8dafa50659ddf8c11a753db9385f84eac758827d6a5cbdb560dfdca5bbccb064f3dd26e2450b567fd5303cdf6563625bf6d811d9c6af9eb11cccc83545702dc8d98982346912f8987426ce13ee3ef19759a2882631e9b41144e7e190779829eb0fcb0b1d3604ab46e62615eb7b0624bb0ab98965efddd7cd635e5ba2988e5d4e25021cbc1c7c7021ff86b54f1c26b003db201c036e3ed8d28c5f516e25020cddcd7705b1fa78c967dd74eff4fb4877b0203010001a321301f301d0603551d0e04160414f8b139287cfa99d4b3379a984d0e0ceaf13e3e7f300d06092a864886f70d01010b0500038201010077982c6f76e6490971663db50495da4d1cb8a8edd7c2df7b7a882e49c8c2075c62e8a16e338dc10973d8d2e3ea96e4b2f821234280612d3ea53e8576459c6ded77485474f65f709a58c35e2581de7e2a1755fcfe4807a88a3a1ffb068ef12443ae155b56313c8e6bab44acd1231250f26d2b66539d0b271d57f33df80a852085fc6305bea6bc91a3ce91469eeab8d6c874bf81b9e645136a09629d87367c293f5a3036f8f4127dd1172443343ebb09614c4bff37117ea03da7ef57d3037863c53d0bad0b6104a3d8ed429286e071f90fb6724d2eb665bb02b0966dcbcc821a5f637461d40cee2cf637c89945239f89a40cfbfab2b3bcc4e075f0d598595a5aad");
            // Holds whichever dialog is chosen below, so a single transaction shows it.
            final android.support.v4.app.p dialog;
            // A rejected signature shows the same dialog as status 1000 in startDownload, even if
            // the agreement was already accepted.
            if (!certValid) {
                final String titleStr = getLocalizedText("C42");
                final String errorStr = getLocalizedText("C43");
                final String okStr = getString(R.string.mid_10000000);
                final String cancelStr = getLocalizedText("C27");
                dialog = MessageDialog.newInstance(100, titleStr, errorStr, okStr, 2, cancelStr, null, false);
            } else {
                if (Prefs.getBoolean("USER_AGREEMENT", false)) {
                    // With a valid signature and an agreement already accepted, there is nothing
                    // more to show.
                    return;
                }
                final LanguageSelectDialog agreementDialog = LanguageSelectDialog.newInstance(null, false);
                dialog = agreementDialog;
                // The listener field was built with this activity, so the language choice reports
                // back to this instance.
                agreementDialog.setOnLanguageSelectedListener(agreementListener);
            }
            // フラグメントトランザクションを開始
            final android.support.v4.app.I transaction = y().a();
            // トランザクションにフラグメントを追加
            transaction.a(dialog, null);
            // トランザクションをコミット
            transaction.b();
        }
    }

    @Override
    public void onHide() {
        // Hiding through the toggle callback reruns the auth and download check with no action.
        startDownload(null);
    }

    @Override
    public void onShow() {
        // Showing through the toggle callback closes the top screen.
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that later steps, including the LoginTask in startDownload, pass this tag.
        logTag = "VLJGrammar";
        if (promo) {
            setContentView(R.layout.activity_top_promo);
        } else {
            setContentView(R.layout.activity_top);
        }
        // An intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT closes this instance before the splash
        // screen is launched or any listener is set.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        final ImageView imageView = (ImageView) findViewById(R.id.topImgDummy);
        // Setting a click listener makes the dummy cover image clickable, so it takes taps until
        // it is hidden.
        imageView.setOnClickListener(new NoOpClickListener(this));
        final Intent intent = new Intent(this, SplashActivity.class);
        // Request code 1 is the value onActivityResult checks before it continues startup.
        this.startActivityForResult(intent, 1);
        final TextView textView = (TextView) findViewById(R.id.versionTextView);
        final String version = AuthRetryPolicy.getVersionName(getApplicationContext());
        textView.setText("Ver. " + version);
        if (!promo) {
            // TextUtils.isEmpty treats a missing (null) id and an empty stored id alike, so either
            // case gets one new random UUID and later launches keep it.
            if (TextUtils.isEmpty(Prefs.getString("AP_INSTANCE_ID", null))) {
                // 初回起動時のみ、一意に決定されるインスタンスIDが自動採番されます
                final String uuid = UUID.randomUUID().toString();
                Prefs.putString2("AP_INSTANCE_ID", uuid);
            }
        } else {
            // In promo builds the dummy cover image is hidden at once instead of waiting for
            // startDownload.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** Sets up the views of the top screen. */
    @Override
    public void onReady() {
        final ImageView imgView = (ImageView) findViewById(R.id.topImg);
        imgView.setImageResource(promo ? R.drawable.img_top_group_pr : R.drawable.img_top_group);
        startButton = (ImageButtonPlus) findViewById(R.id.startBtn);
        startButton.setOnClickListener(new TopGrammarOpenListener(this));
        languageButton = (TextView) findViewById(R.id.jpnBtn);
        menuButton = (TextView) findViewById(R.id.ezoesikiMenuBtn);
        menuButton.setText(getLocalizedText("40"));
        // The language label comes from the "grammer" preferences file and falls back to the
        // Japanese display name when select_lang_disp was never stored.
        final SharedPreferences preferences = getSharedPreferences("grammer", Context.MODE_PRIVATE);
        final String name = preferences.getString("select_lang_disp", LangCache.getJapanese().getDisplayName());
        languageButton.setText(name);
        languageButton.setOnClickListener(new TopLanguageClickListener(this));
        menuButton.setOnClickListener(new EzoeshikiMenuOpenListener(this));
        if (!promo) {
            classButton = (TextViewPlus) findViewById(R.id.classesBtn);
            // クラスを選択したことがあるか確認
            final String levelName = Prefs.getString("SELECT_CLASS_CLASS_NAME", "");
            final String levelId = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
            // レベルの変更が有る時、currentLevelの更新
            if (!TextUtils.isEmpty(levelName) && (currentLevel == null || AuthActivity.classChanged)) {
                currentLevel = new LevelBean();
                currentLevel.level_id = levelId;
                currentLevel.level_name = levelName;
                // flag読み込み
                final LevelDatabase db = new LevelDatabase(this);
                for (final LevelBean levelBean : db.getAllLevelBeans()) {
                    // Matches by substring and keeps the first hit. For example, stored id "b1"
                    // matches a bean whose level_id is "lv_b1", and an empty stored id matches the
                    // first bean.
                    if (levelBean.level_id.contains(levelId)) {
                        currentLevel.flag = levelBean.flag;
                        break;
                    }
                }
                db.close();
                if (AuthActivity.classChanged) {
                    // Clearing the flag makes the next onReady reuse this currentLevel instead of
                    // rebuilding it.
                    AuthActivity.classChanged = false;
                }
            }
            // textview button
            classButton.setText(levelName);
            classButton.setOnClickListener(new LevelPickerClickListener(this));
        }
    }

    /**
     * Check if proper signature.
     *
     * @param sig
     *            Signature certificate as hex string
     * @return true if acceptable
     */
    protected boolean checkSignature(final String sig) {
        // Delegates to AuthRetryPolicy with the application context and the hex certificate string
        // passed in.
        final boolean valid = AuthRetryPolicy.isSignatureValid(getApplicationContext(), sig);
        return valid;
    }

    public void onTest(final View v) {
        // Opens the private file browser.
        this.startActivity(new Intent(this, TestFileManager.class));
    }

    public void secret(final View view) {
        // The helper thread is created and started only on the first call, and later calls just
        // extend the sequence.
        if (secretThread == null) {
            secretThread = new Thread(new DelayedMessage3000Runnable(this));
            secretThread.start();
        }
        if (secretSequence == null) {
            secretSequence = new StringBuilder();
        }
        // Each tapped view's numeric id is appended as text, so taps on ids 12 then 7 give "127".
        secretSequence.append(String.valueOf(view.getId()));
    }

    Thread secretThread = null;

    StringBuilder secretSequence = null;

    final Handler uiHandler = new AnswerCheckHandler(this);

    /**
     * GrammarMemorization DBバックアップ用処理
     */
    public void onButton(final View view) {
        // Copies the grammar_memorization.sqlite database byte for byte to a fixed
        // external-storage path, overwriting any earlier copy there.
        final File infile = new File(this.getDatabasePath("grammar_memorization.sqlite").getAbsolutePath());
        final File outfile = new File("/storage/sdcard0/grammar_memorization.sqlite");
        try {
            final FileInputStream fis = new FileInputStream(infile);
            try {
                final FileOutputStream fos = new FileOutputStream(outfile);
                try {
                    final FileChannel inch = fis.getChannel();
                    final FileChannel outch = fos.getChannel();
                    // transferTo is asked for the whole file from offset 0 in one call, and the
                    // nested finally blocks close both streams even if it throws.
                    inch.transferTo(0, inch.size(), outch);
                    inch.close();
                    outch.close();
                } finally {
                    fos.close();
                }
            } finally {
                fis.close();
            }
        } catch (final FileNotFoundException e) {
            // Failures are only printed, and the user gets no feedback.
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * b1 レベル消す
     */
    public void onButton4(final View view) {
        try {
            final SQLiteOpenHelper helper = new GrammarDatabaseHelper(this, "grammar_memorization.sqlite");
            final SQLiteDatabase db = helper.getWritableDatabase();
            // LIKE '%b1%' deletes every level row whose level_id contains b1 anywhere.
            final String query1 = "delete from level where level_id like '%b1%';";
            db.execSQL(query1);
            db.close();
            helper.close();
            Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
        } catch (final Exception e) {
            // Any exception, including one raised while opening the database, leads to the failure
            // toast instead of the success toast.
            e.printStackTrace();
            Toast.makeText(this, "失敗", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * b2 レベルのflagを1にする
     */
    public void onTest2(final View view) {
        try {
            final SQLiteOpenHelper helper = new GrammarDatabaseHelper(this, "grammar_memorization.sqlite");
            final SQLiteDatabase db = helper.getWritableDatabase();
            // Sets flag to 1 on every level row whose level_id contains b2 anywhere.
            final String query1 = "update level set flag = 1 where level_id like '%b2%';";
            db.execSQL(query1);
            db.close();
            helper.close();
            Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "失敗", Toast.LENGTH_LONG).show();
        }
    }
}
