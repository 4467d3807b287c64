/*
 * Base screen for the app's activities, built on CommonActivity. It keeps UI settings in the
 * private "grammer" shared preferences and resolves localized strings through the shared
 * LocalizationManager, using the language stored under select_lang. It also supplies header setup,
 * screen-change animations and click handlers that open the learning, conversation, training and
 * settings screens. onCreate must run before any localized lookup, because it assigns the
 * localization field and converts a legacy "language" flag into select_lang. Saving select_lang
 * hands the new language to the localization manager, and the three transition fields chosen by
 * subclasses pick the animation played after each navigation.
 */
package com.garrebex.vlj_g_b1.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonActivity;
import com.garrebex.vlj_common.bean.LangConfBean;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.lesson.ConversationActivity;
import com.garrebex.lesson.LearningActivity;
import com.garrebex.lesson.SettingActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.bean.LanguageBean;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import app.lang.update.LangCache;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends CommonActivity {
    
    /**
     * Every preference method reassigns this from the "grammer" file before using it.
     */
    SharedPreferences prefs;

    /**
     * Assigned in onCreate, so every lookup through it requires onCreate to have run first.
     */
    private LocalizationManager localization;

    /**
     * Shows a cancelable alert whose message and single no-op button label are both resolved by
     * identifier in the current select_lang language.
     */
    private void showOfflineDialog() {
    	
        AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
        String language = this.getStringPreference("select_lang");
        alert2.setMessage(localization.resolve("58", language));
        alert2.setPositiveButton(localization.resolve("183", language), new EmptyClickListener(this));

        alert2.setCancelable(true);
        AlertDialog alert = alert2.create();
        alert.show();

        // The message view exists only once show() has built the dialog, which is why centering
        // happens after show rather than on the builder.
        TextView message = (TextView)alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }

    private final void reloadLocalization(String language) {
        localization.reload(language);
    }
    
    /**
     * Tells the business package from the standard one only by the installed package name; the
     * header methods use it to pick the business or promotion transition layout.
     */
    protected boolean isBusinessBuild() {
        String packageName = this.getPackageName();
        return packageName.equals("com.garrebex.vlj_g_b1biz");
    }
    
    public final boolean isJapanese() {
        String language = this.getStringPreference("select_lang");
    	return TextUtils.equals(language, "ja");
    }

    /**
     * INVISIBLE hides the next and back images but keeps their space in the header. When
     * showTransition is set, the business or promotion layout is inflated into the transition
     * frame, depending on the package.
     */
    protected void setupHeaderButtons(int nextImage, boolean showNext, boolean showBack, boolean showTransition, int backImage) {
        ImageView imgNext = (ImageView)findViewById(R.id.headerImgNext);
        ImageView imgBack = (ImageView)findViewById(R.id.headerImgBack);
        FrameLayout layout = (FrameLayout)findViewById(R.id.headerLayoutTransition);

        if (!showNext) {
            imgNext.setVisibility(View.INVISIBLE);
        }
        if (!showBack) {
            imgBack.setVisibility(View.INVISIBLE);
        }
        if (showTransition) {
            LayoutInflater inflater;
            if (isBusinessBuild()) {
                inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.transition_bussiness, null);
                layout.addView(view);
            } else {
                inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.transition_promotion, null);
                layout.addView(view);
            }
        }
    }

    /**
     * Same steps as setupHeaderButtons, after first writing title into the auto-resizing title
     * view.
     */
    protected void setupHeaderWithTitle(String title, boolean showNext, boolean showBack, boolean showTransition, int backImage) {
        TextView txtTitle = (TextViewAutoResizeFont)findViewById(R.id.headerTxtTitle);
        ImageView imgNext = (ImageView)findViewById(R.id.headerImgNext);
        ImageView imgBack = (ImageView)findViewById(R.id.headerImgBack);
        FrameLayout layout = (FrameLayout)findViewById(R.id.headerLayoutTransition);

        txtTitle.setText(title);
        if (!showNext) {
            imgNext.setVisibility(View.INVISIBLE);
        }
        if (!showBack) {
            imgBack.setVisibility(View.INVISIBLE);
        }
        if (showTransition) {
            LayoutInflater inflater;
            if (isBusinessBuild()) {
                inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.transition_bussiness, null);
                layout.addView(view);
            } else {
                inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.transition_promotion, null);
                layout.addView(view);
            }
        }
    }

    /**
     * commit writes synchronously, so a read right after this call sees the new value; saving
     * select_lang also passes the new language to the localization manager.
     */
    public void savePreference(String key, String value) {
        prefs = getSharedPreferences("grammer", Context.MODE_PRIVATE);

        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();

        // update language
        if (TextUtils.equals(key, "select_lang")) {
            reloadLocalization(value);
        }
    }

    /**
     * Returns the stored string, or a default when the key is absent: null for ordinary keys, and
     * for select_lang the language code of the cached Japanese entry. If that cache is empty, it
     * is filled from the grammar database and the default becomes "ja".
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

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanPreference(String key) {
        prefs = getSharedPreferences("grammer", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Resolves key in the select_lang language, then turns each two-character sequence of
     * backslash and n into a real line break, so stored text "A\nB" with a literal backslash comes
     * back as two lines.
     */
    public final String getLocalizedText(String key) {

        String language = this.getStringPreference("select_lang");
        String message = localization.resolve(key, language);

        // turn escaped "\n" sequences into real line breaks
        String source;
        try {
            // As a regular expression the literal matches one backslash followed by n; re-decoding
            // these ASCII bytes as UTF-8 leaves them unchanged, and both charsets are guaranteed
            // by Java, so the empty catch is not reached.
            source = new String("\\\\n".getBytes("ISO-8859-1"), "UTF-8");
            message = message.replaceAll(source, "\n");
        } catch (UnsupportedEncodingException e) {}

        return message;
    }

    /**
     * overridePendingTransition affects only the transition already pending, so this must follow
     * startActivity or finish directly. TOP maps to the down animation pair and BOTTOM to the up
     * pair.
     */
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
    
    public enum TransitionDirection {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
    }
    
    /**
     * Animations played after the talk, learning and training buttons; subclasses set them through
     * the setters below before those buttons are used.
     */
    private TransitionDirection talkTransition;
    private TransitionDirection learningTransition;
    private TransitionDirection trainingTransition;

    protected void setTalkTransition(TransitionDirection transitionDirection) {
        talkTransition = transitionDirection;
    }

    protected void setLearningTransition(TransitionDirection transitionDirection) {
        learningTransition = transitionDirection;
    }

    protected void setTrainingTransition(TransitionDirection transitionDirection) {
        trainingTransition = transitionDirection;
    }
    
    /**
     * Static, so one value is shared by every activity in the process.
     */
    public static String selectedId = "-1";

    /**
     * Opens a lesson video in an external viewer through ACTION_VIEW. isTalk chooses the talk or
     * grammar address, and index 0 to 2 chooses the lesson, while any other index leaves the
     * address empty. With no active network, the offline dialog is shown instead.
     */
    public void openVideoUrl(boolean isTalk, int index) {
        ConnectivityManager connMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {

            String url = new String();
            if (true == isTalk) {
                switch (index) {
                case 0:
                    url = "http://media.example/app/lesson/video/s001/talk";
                    break;
                case 1:
                    url = "http://media.example/app/lesson/video/s002/talk";
                    break;
                case 2:
                    url = "http://media.example/app/lesson/video/s003/talk";
                    break;
                default:
                    break;
                }
            } else {
                switch (index) {
                case 0:
                    url = "http://media.example/app/lesson/video/s001/grammar";
                    break;
                case 1:
                    url = "http://media.example/app/lesson/video/s002/grammar";
                    break;
                case 2:
                    url = "http://media.example/app/lesson/video/s003/grammar";
                    break;
                default:
                    break;
                }
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            // offline
            showOfflineDialog();
        }
    }
    
    public void onClickBack(View view) {
        finish();
    }
    
    public void onClickBackBtn(View view) {
        finish();
    }
    
    /**
     * CLEAR_TOP finishes the activities above an existing LearningActivity in the task and brings
     * it forward; the animation call follows startActivity so that it applies to this launch.
     */
    public void onClickLearning(View view) {
        Intent intent = new Intent(BaseActivity.this, LearningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        applyTransition(learningTransition);
    }
    
    /**
     * setFlags replaces all flags rather than adding to them, and unlike the other navigation
     * handlers no custom animation is applied.
     */
    public void onClickMenu(View v) {
        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    public void onClickTalk(View view) {
        Intent intent = new Intent(BaseActivity.this, ConversationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        applyTransition(talkTransition);
    }

    public void onClickTraining(View view) {
        Intent intent = new Intent(BaseActivity.this, TrainingList1Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        applyTransition(trainingTransition);
    }

    /**
     * A stored legacy boolean "language" is migrated once: true sets select_lang and its display
     * name from the English entry in LangCache, and false keeps the current choice. The old key is
     * removed in both cases, so this block does not run again.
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
