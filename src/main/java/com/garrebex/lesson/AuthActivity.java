/*
 * Supplies the grammar app's side of the shared authentication flow. It builds the login request
 * from stored preferences plus pending level and training records, applies the server's answer to
 * preferences and local tables, and starts the cleanup, download and init tasks. The sync
 * callbacks share one writable SQLite connection held in dbHelper and database: prepareOrder (or
 * beginSync) opens it and begins a transaction, saveTrainingList, validateLine and registerContent
 * write through it, commitSync or commitOrder marks it successful, and close (or endSync) ends it
 * and releases both. The selected class lives in the SELECT_CLASS_CLASS_ID and
 * SELECT_CLASS_CLASS_NAME preferences, which applyLevelList and onAuthResult rewrite.
 */
package com.garrebex.lesson;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.CompletionCallback;
import app.task.ZipCleanupTask;
import app.dialog.InfoListDialogFragment;
import app.auth.sync.ZipDownloadTask;
import app.util.AuthRetryPolicy;
import app.util.Logger;
import app.util.Prefs;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.bean.Level;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.DiffUrl;
import com.garrebex.vlj_common.connection.bean.LevelRequest;
import com.garrebex.vlj_common.connection.bean.LevelResponse;
import com.garrebex.vlj_common.connection.bean.MyWordList;
import com.garrebex.vlj_common.connection.bean.ServerLoginBean;
import com.garrebex.vlj_common.connection.bean.TrainingList;
import com.garrebex.vlj_common.connection.bean.WordList;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewPlus;
import com.garrebex.vlj_g_b1.bean.ChapterBean;
import com.garrebex.vlj_g_b1.bean.LevelBean;
import com.garrebex.vlj_g_b1.database.ChapterDao;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.database.LevelDatabase;
import com.garrebex.vlj_g_b1.setup.InitTask;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AuthActivity extends CommonAuthActivity implements CompletionCallback {
    /**
     * Static, so every instance sees the same value; applyLevelList sets it when updateLevel
     * reports a change and onAuthResult sets it after picking a new class, and this class never
     * sets it back to false.
     */
    public static boolean classChanged = false;
    protected ImageButtonPlus startButton;
    public TextView ezoesikiMenuButton;
    public TextViewPlus levelButton;
    public TextView languageButton;
    /**
     * Shared by the sync callbacks; both are null until prepareOrder or registerContent opens
     * them, and a successful close sets them back to null.
     */
    private GrammarDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    protected void onLoginRequired() {
        ((ImageView) findViewById(R.id.topImgDummy)).setVisibility(View.VISIBLE);
        new ZipCleanupTask(this, this).execute(new Void[0]);
    }

    @Override
    protected ServerLoginBean createLoginBean() {
        // Missing preferences give empty strings, so on a first run the bean is still built, with
        // blank credentials and ids.
        String userId = Prefs.getString("USER_ID", "");
        String password = Prefs.getString("PWD", "");

        ServerLoginBean bean = new ServerLoginBean();
        bean.setUid(userId);
        bean.setPwd(password);
        bean.setType(1);
        bean.setVersion(AuthRetryPolicy.getVersionCode(this));
        bean.setInstance_id(Prefs.getString("AP_INSTANCE_ID", ""));
        bean.setSession_id(Prefs.getString("SESSION_ID", ""));

        // Each database object is closed right after its read, so none stays open once the bean is
        // built.
        LevelDatabase levelDb = new LevelDatabase(this);
        ArrayList<LevelRequest> levelList = levelDb.getLevelRequests();
        levelDb.close();

        GrammarMemorizationDao dao = new GrammarMemorizationDao(this);
        // Pending training records go up with the login; onAuthResult later clears the upload
        // records and may refill them from the server's list.
        ArrayList<TrainingList> trainingList = dao.getUploadList();
        dao.close();

        bean.setLevel_list(levelList);
        bean.setTraining_list(trainingList);
        return bean;
    }

    @Override
    protected Map<String, Integer> getLevelVersions() {
        LevelDatabase levelDb = new LevelDatabase(this);
        ArrayList<Level> levels = levelDb.getAllLevels();
        // Keyed by level id, with the content version as value; if two rows share an id, the later
        // one wins. onDownloadNeeded hands this map to ZipDownloadTask.
        Map<String, Integer> map = new HashMap<String, Integer>();

        for (Level level : levels) {
            map.put(level.getLevel_id(), level.getContent_version());
        }

        levelDb.close();
        return map;
    }

    @Override
    protected void launchMain() {
        // Opens the store page whose address comes from the app_store_path string resource, using
        // a generic VIEW intent.
        Uri uri = Uri.parse(this.getApplicationContext().getString(R.string.app_store_path));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.startActivity(intent);
    }

    @Override
    public void commitOrder() {
        database.setTransactionSuccessful();
    }

    @Override
    protected void onAuthResult(AuthResultBean bean, boolean downloaded) {
        // A non-empty info list disables the four main buttons and shows the info dialog;
        // onComplete is what makes them clickable again.
        ArrayList infoList = new ArrayList(bean.getInfo_list());
        if (!infoList.isEmpty()) {
            this.languageButton.setClickable(false);
            this.startButton.setClickable(false);
            this.ezoesikiMenuButton.setClickable(false);
            this.levelButton.setClickable(false);
            InfoListDialogFragment dialog = InfoListDialogFragment.newInstance(infoList);
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, (String) null);
            transaction.commit();
        }

        // Runs only when no chapter selection is stored: it becomes the comma-joined ids of every
        // chapter of the selected class, so chapters 4, 5 and 7 give "4,5,7". With no selected
        // class it stays unset.
        String chapterId = Prefs.getString("SELECT_CHAPTER_ID", (String) null);
        if (chapterId == null) {
            ChapterDao dao = new ChapterDao(this);
            String levelId = Prefs.getString("SELECT_CLASS_CLASS_ID", (String) null);
            if (!TextUtils.isEmpty(levelId)) {
                ArrayList<ChapterBean> beanList = dao.loadChaptersByLevel(levelId);
                List<String> chapterIds = new ArrayList();
                for (ChapterBean chapter : beanList) {
                    chapterIds.add(String.valueOf(chapter.id));
                }
                Prefs.putString("SELECT_CHAPTER_ID", TextUtils.join(",", chapterIds));
            }
        }

        // Upload records are always cleared; they are refilled from the server's training list
        // only when downloaded is true.
        GrammarMemorizationDao trainingDao = new GrammarMemorizationDao(this);
        trainingDao.clearUploadRecords();

        if (downloaded) {
            ArrayList<TrainingList> updateList = bean.getTraining_list();
            for (TrainingList training : updateList) {
                trainingDao.insertUploadRecord(training.getTraining_lesson_id(), training.getTraining_id(), training.getTraining_learned());
            }
        }

        String newClassIds = Prefs.getString("SP_KEY_NEW_CLASS_ID", "");
        LevelDatabase levelDb = new LevelDatabase(this);
        ArrayList<LevelBean> levels = levelDb.getAllLevelBeans();
        levelDb.close();

        // With no pending new classes, the stored name is refreshed from the first level whose id
        // before "-" equals the current class id. The name is the level name cut before the first
        // "," and then before the first "-", so "b1-grammar,2" gives "b1". No match leaves the
        // name as it was.
        if (TextUtils.isEmpty(newClassIds)) {
            String currentClassId = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
            for (LevelBean level : levels) {
                if (level.level_id.split("-")[0].equals(currentClassId)) {
                    Prefs.putString("SELECT_CLASS_CLASS_NAME", level.level_name.split(",")[0].split("-")[0]);
                    break;
                }
            }
        } else {
            // Pending new class ids that start with "gra_" and contain "common" are skipped; the
            // rest are matched against level rows. The class whose level name has the highest
            // number after its first comma wins, with 0 when there is no comma: for "b1,2" and
            // "b2,5", b2 wins, and on a tie the earlier id stays. With no match, the old name and
            // id are written back unchanged.
            List<String> newClasses = Arrays.asList(newClassIds.split(","));
            String className = Prefs.getString("SELECT_CLASS_CLASS_NAME", "");
            String classId = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
            // Integer.MIN_VALUE, so even a first match with version 0 replaces the stored
            // selection.
            int highestVersion = -2147483648;

            for (int i = 0; i < newClasses.size(); ++i) {
                String newClassId = newClasses.get(i);
                if (!newClassId.startsWith("gra_") || !newClassId.contains("common")) {
                    for (LevelBean level : levels) {
                        if (level.level_id.equals(newClassId)) {
                            String[] parts = level.level_name.split(",");
                            int version = parts.length >= 2 ? Integer.valueOf(parts[1]).intValue() : 0;
                            if (highestVersion < version) {
                                className = parts[0].split("-")[0];
                                classId = newClassId.split("-")[0];
                                highestVersion = version;
                            }
                            break;
                        }
                    }
                }
            }

            Prefs.putString("SELECT_CLASS_CLASS_NAME", className);
            Prefs.putString("SELECT_CLASS_CLASS_ID", classId);
            Prefs.putString("SP_KEY_NEW_CLASS_ID", "");
            Prefs.putString("SP_KEY_NEW_CLASS_NAME", "");
            classChanged = true;
        }

        trainingDao.close();
        ((ImageView) findViewById(R.id.topImgDummy)).setVisibility(View.GONE);
        onReady();
    }

    @Override
    public boolean saveMyWordList(MyWordList bean) {
        return true;
    }

    @Override
    public boolean saveTrainingList(TrainingList bean) {
        try {
            // Writes through the shared connection opened by prepareOrder, so the row is kept only
            // if that transaction is later marked successful; any exception is printed and
            // reported as false.
            dbHelper.insertTraining(getApplicationContext(), bean, database);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean saveWordList(WordList bean) {
        return true;
    }

    @Override
    public boolean registerContent(String levelName, String levelId, int contentVersion) {
        // Opens the helper and connection when no sync has opened them, so this method also works
        // without prepareOrder.
        if (dbHelper == null) {
            dbHelper = new GrammarDatabaseHelper(getApplicationContext(), "grammar_memorization.sqlite");
        }

        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }

        ContentValues values;
        String[] args = new String[]{levelId};
        // A lookup by level_id chooses between inserting a new level and updating only
        // contents_version; the level_name of an existing row is left unchanged.
        Cursor cursor = database.query("level", null, "level_id = ?", args, null, null, null);
        boolean isNewLevel = cursor.getCount() == 0;
        cursor.close();

        if (isNewLevel) {
            // Each write runs in its own transaction. Inside the one begun by prepareOrder it is
            // nested, and Android keeps nested work only if the outer transaction commits.
            // Exceptions are printed, and the method still returns true.
            try {
                try {
                    database.beginTransaction();
                    values = new ContentValues();
                    values.put("level_id", levelId);
                    values.put("level_name", levelName);
                    values.put("contents_version", contentVersion);
                    database.insert("level", null, values);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                database.endTransaction();
            }
        } else {
            try {
                try {
                    database.beginTransaction();
                    values = new ContentValues();
                    values.put("contents_version", contentVersion);
                    database.update("level", values, "level_id = ?", args);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                database.endTransaction();
            }
        }

        return true;
    }

    @Override
    public void finishOrder() {
    }

    @Override
    protected void applyLevelList(List<LevelResponse> levels) {
        // Every level row is updated. Level ids that start with "gra_" and contain "common" are
        // not candidates for selection. After the loop, levelName and levelId hold the last
        // candidate cut before the first "-" (an id of "b1-03" gives "b1"), or stay empty if there
        // is none.
        String levelName = "";
        String levelId = "";
        LevelDatabase levelDb = new LevelDatabase(this);
        String currentClassName = Prefs.getString("SELECT_CLASS_CLASS_NAME", "");

        for (LevelResponse level : levels) {
            if (levelDb.updateLevel(level.getLevel_id(), level.getLevel_name(), level.getContent_version())) {
                classChanged = true;
            }

            if (level.getLevel_id().startsWith("gra_") && level.getLevel_id().contains("common")) {
                continue;
            }

            levelName = level.getLevel_name().split("-")[0];
            levelId = level.getLevel_id().split("-")[0];
        }

        // The stored selection is overwritten when none exists, or when classChanged is true;
        // because the flag is static, that can be left over from an earlier call.
        if (TextUtils.isEmpty(currentClassName) || classChanged) {
            Prefs.putString("SELECT_CLASS_CLASS_NAME", levelName);
            Prefs.putString("SELECT_CLASS_CLASS_ID", levelId);
        }

        levelDb.close();
    }

    @Override
    public boolean validateLine(String line) {
        try {
            // Runs the given line as SQL on the shared connection, so prepareOrder or
            // registerContent must have opened it first. Only SQLException becomes false.
            database.execSQL(line);
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean close() {
        try {
            // endTransaction commits only if commitSync or commitOrder marked the transaction
            // successful; otherwise it rolls back. Any exception is logged and gives false, and
            // the fields are left as they were.
            database.endTransaction();
            database.close();
            dbHelper.close();
            database = null;
            dbHelper = null;
            return true;
        } catch (Exception e) {
            Logger.logErrorWithCause("AuthActivity#close", e);
            return false;
        }
    }

    @Override
    public boolean beginSync() {
        prepareOrder();
        return true;
    }

    @Override
    public boolean prepareOrder() {
        // Each call replaces the helper and connection with new ones and begins the transaction
        // that close ends.
        dbHelper = new GrammarDatabaseHelper(getApplicationContext(), "grammar_memorization.sqlite");
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        return true;
    }

    @Override
    protected void onDownloadNeeded(AuthResultBean bean) {
        // Local versions are read before the download starts. The diff URLs, filtered by the base
        // class's filterNewDiffs, are stored on authResult before ZipDownloadTask is started with
        // the bean and versions.
        Map<String, Integer> versions = getLevelVersions();
        ArrayList<DiffUrl> urls = filterNewDiffs(bean.getDiffurl_list());
        authResult.setDownloadList(urls);
        new ZipDownloadTask(this, bean, versions, this).execute(new Void[0]);
    }

    @Override
    public boolean endSync() {
        close();
        return true;
    }

    @Override
    public void onFinished() {
        new InitTask(this, this).execute(new Void[0]);
    }

    @Override
    public boolean commitSync() {
        // With no open connection, nothing is marked and the result is false.
        if (database != null) {
            database.setTransactionSuccessful();
            return true;
        }
        return false;
    }

    @Override
    public void onComplete() {
        languageButton.setClickable(true);
        startButton.setClickable(true);
        ezoesikiMenuButton.setClickable(true);
        levelButton.setClickable(true);
    }

    @Override
    public void onBeforeAgreement() {
        Prefs.putBoolean("INIT", false);
    }
}
