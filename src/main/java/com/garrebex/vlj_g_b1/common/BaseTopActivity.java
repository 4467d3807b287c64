/*
 * Abstract base for screens built on AuthActivity, connecting the authentication flow to this app.
 * It reports the app code for the standard or business package, hides a placeholder image once the
 * diff step completes, and fetches the LocalizationManager in onCreate and again in finishLogin.
 * Preferences, localized text, transition animations and navigation handlers follow the same rules
 * as in BaseActivity. The exception is getLocalizedText, which first makes sure LangCache is
 * loaded.
 */
package com.garrebex.vlj_g_b1.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.bean.LangConfBean;
import com.garrebex.lesson.AuthActivity;
import com.garrebex.lesson.ConversationActivity;
import com.garrebex.lesson.LearningActivity;
import com.garrebex.lesson.SettingActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.bean.LanguageBean;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import app.lang.update.LangCache;

import java.io.UnsupportedEncodingException;

public abstract class BaseTopActivity extends AuthActivity {
    
    SharedPreferences prefs;
    
    protected boolean isBusinessBuild() {
        String packageName = this.getPackageName();
        return packageName.equals("com.garrebex.vlj_g_b1biz");
    }
    
    /**
     * Compares the stored or default select_lang with "ja"; when the preference is unset and
     * LangCache is empty, the default is "ja".
     */
    @Override
    protected final boolean isJapanese() {
        String language = this.getStringPreference("select_lang");
    	return TextUtils.equals(language, "ja");
    }
    
    /**
     * Depends only on the package name checked in isBusinessBuild.
     */
    @Override
    protected String getAppCode() {
        return !isBusinessBuild() ? "vlj_g_b1" : "vlj_g_b1_biz";
    }

    /**
     * GONE, unlike INVISIBLE, also gives up the placeholder's layout space.
     */
    @Override
    protected void onDiffComplete() {
        ImageView dummy = (ImageView)this.findViewById(R.id.topImgDummy);
		dummy.setVisibility(View.GONE);
    }
    
    /**
     * Fetches the singleton again after login; through getInstance this also clears its loaded
     * flag.
     */
    protected void finishLogin() {
        localization = LocalizationManager.getInstance(this);
    }

    /**
     * Same defaults as in BaseActivity: null for ordinary keys, the cached Japanese code for
     * select_lang, or "ja" after an empty LangCache has been filled from the database.
     */
    public String getStringPreference(String key) {

        String defaultValue = null;
        if (TextUtils.equals(key, "select_lang")) {
            // check language
            LangConfBean jp = LangCache.getJapanese();
            if (jp != null) {
                defaultValue = jp.getLanguage();
            } else {
                // set initial value
                SQLiteOpenHelper helper = new GrammarDatabaseHelper(getApplicationContext(), "grammar_memorization.sqlite");
                SQLiteDatabase db = helper.getReadableDatabase();
                LangCache.load(getApplicationContext(), db);
                db.close();
                helper.close();

                defaultValue = "ja";
            }
        }

        prefs = getSharedPreferences("grammer", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public boolean getBooleanPreference(String key) {
        prefs = getSharedPreferences("grammer", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }
    
    /**
     * Loads LangCache from a writable connection if it has not been loaded yet and closes that
     * connection, then resolves and unescapes the text as BaseActivity.getLocalizedText does.
     */
    @Override
    public final String getLocalizedText(String key) {

        if (!LangCache.isLoaded()) {
            GrammarDatabaseHelper helper = new GrammarDatabaseHelper(this, "grammar_memorization.sqlite");
            SQLiteDatabase db = helper.getWritableDatabase();
            LangCache.load(this, db);
            if (db != null) {
                db.close();
            }
        }

        String language = this.getStringPreference("select_lang");
        String message = localization.resolve(key, language);

        // turn escaped "\n" sequences into real line breaks
        String source;
        try {
            // As a regular expression this matches one literal backslash followed by n, such as
            // the two characters between A and B in stored text A\nB.
            source = new String("\\\\n".getBytes("ISO-8859-1"), "UTF-8");
            message = message.replaceAll(source, "\n");
        } catch (UnsupportedEncodingException e) {}

        return message;
    }

    public void applyTransition(TransitionDirection transitionDirection) {
        int enterAnim, exitAnim;

        switch (transitionDirection) {
        case LEFT:
            enterAnim = R.anim.activity_left_enter;
            exitAnim = R.anim.activity_left_exit;
            break;
        case TOP:
            enterAnim = R.anim.activity_down_enter;
            exitAnim = R.anim.activity_down_exit;
            break;
        case RIGHT:
            enterAnim = R.anim.activity_right_enter;
            exitAnim = R.anim.activity_right_exit;
            break;
        case BOTTOM:
            enterAnim = R.anim.activity_up_enter;
            exitAnim = R.anim.activity_up_exit;
            break;
        default:
            return;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }
    
    /**
     * A separate type from BaseActivity.TransitionDirection, so values of one cannot be passed to
     * the other's applyTransition.
     */
    public enum TransitionDirection {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
    }

    private TransitionDirection talkTransition;
    private TransitionDirection learningTransition;
    private TransitionDirection trainingTransition;
    
    public void onClickBack(View view) {
        finish();
    }
    
    public void onClickBackBtn(View view) {
        finish();
    }
    
    /**
     * CLEAR_TOP finishes the activities above an existing LearningActivity in the task before
     * bringing it forward; the animation call then applies to this launch.
     */
    public void onClickLearning(View view) {
        Intent intent = new Intent(BaseTopActivity.this, LearningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        applyTransition(learningTransition);
    }

    public void onClickTalk(View view) {
        Intent intent = new Intent(BaseTopActivity.this, ConversationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        applyTransition(talkTransition);
    }
    
    public void onClickTraining(View view) {
        Intent intent = new Intent(BaseTopActivity.this, TrainingList1Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        applyTransition(trainingTransition);
    }
    
    public void onClickMenu(View v) {
        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Same one-time migration of the legacy "language" flag as in BaseActivity: true switches
     * select_lang to English, and the key is removed either way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        localization = LocalizationManager.getInstance(this);

        prefs = getSharedPreferences("grammer", Context.MODE_PRIVATE);
        if (prefs.contains("language")) {
            Editor editor = prefs.edit();
            if (getBooleanPreference("language")) {
                LanguageBean item = new LanguageBean();

                LangConfBean en = LangCache.getEnglish();
                item.displayName = en.getDisplayName();
                item.languageName = en.getLanguage();
                item.isSelected = true;
                editor.putString("select_lang", item.languageName);
                editor.putString("select_lang_disp", item.displayName);
                editor.commit();
            }
            editor.remove("language");
            editor.commit();
        }
    }
}
