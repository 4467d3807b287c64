/*
 * Grammar menu screen whose buttons each start SelectQuestionActivity with a fixed category id,
 * open the lesson list, or show the chapter selection dialog. Labels, the fifth button's image and
 * the text sizes are set in onResume from the stored language, so they are reapplied every time
 * the screen is shown. On first use onResume also fills the SELECT_CHAPTER_ID preference with
 * every chapter of the current level, and selectChapter later hands that same value to the dialog.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.util.Logger;
import app.util.Prefs;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.bean.ChapterBean;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.database.ChapterDao;

import java.util.ArrayList;

public class GrammarMenuActivity extends BaseActivity implements
		MessageDialog.MessageListener, android.view.View.OnClickListener {
	@Override
	public void onCancelClicked(int requestCode) {
	}

	/**
	 * 文章を押下する
	 * 
	 * @param v
	 */
	public void onBunsyo(View v) {
		Intent intent = new Intent(getApplicationContext(), SelectQuestionActivity.class);
		// Stored as a long extra (2L), so the receiving screen must read it with getLongExtra;
		// getIntExtra would return its default instead.
		intent.putExtra("category_id", 2L);
		startActivity(intent);
	}

	/**
	 * 全般
	 */
	@Override
	public void onClick(View arg0) {
		// Any view that uses this activity as its click listener opens the chapter dialog.
		selectChapter(arg0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定.
		this.setContentView(R.layout.activity_menu);

	}

	/**
	 * 文末を押下する
	 * 
	 * @param v
	 */
	public void onEtoOto(View v) {
		Intent intent = new Intent(getApplicationContext(), SelectQuestionActivity.class);
		intent.putExtra("category_id", 4L);
		startActivity(intent);
	}

	/**
	 * 品詞を押下する・
	 * 
	 * @param v
	 */
	public void onHinshi(View v) {
		Intent intent = new Intent(getApplicationContext(), SelectQuestionActivity.class);
		// Category ids used by this screen: 1 for this button, 2 in onBunsyo, 3 in onHyougen, 4 in
		// onEtoOto.
		intent.putExtra("category_id", 1L);
		startActivity(intent);
	}

	/**
	 * 表現を押下する.
	 * 
	 * @param v
	 *            画面に部品
	 */
	public void onHyougen(View v) {
		Intent intent = new Intent(getApplicationContext(), SelectQuestionActivity.class);
		intent.putExtra("category_id", 3L);
		startActivity(intent);
	}

	@Override
	public void onOkClicked(int requestCode) {
	}

	/**
	 * レッスンを選択する
	 * 
	 * @param v
	 */
	public void onLesson(View v) {
		startActivity(new Intent(getApplicationContext(), GrammarSelectionActivity.class));
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only while nothing is stored, so an earlier chapter choice is never overwritten;
        // e.g. chapters with ids 3, 5 and 8 are stored as "3,5,8".
        if (TextUtils.isEmpty(Prefs.getString("SELECT_CHAPTER_ID", ""))) {
            ChapterDao dao = new ChapterDao(getApplicationContext());

            // 現在のレベルに含まれるすべてのチャプターを選択済みとする
            String levelId = com.garrebex.top.TopActivity.getCurrentLevel(getApplicationContext()).level_id;
            ArrayList<ChapterBean> list = dao.loadChaptersByLevel(levelId);
            ArrayList<String> chapterList = new ArrayList<String>();

            for (ChapterBean chapter : list) {
                chapterList.add(String.valueOf(chapter.id));
            }

            // The DAO is closed as soon as the ids are copied, before the preference is written.
            dao.close();

            Prefs.putString("SELECT_CHAPTER_ID", TextUtils.join(",", chapterList));
        }

        // 拡大サイズを取得
        final float defaultFontSize = getResources().getDimension(R.dimen.menu_font_size);
        // getDimension returns pixels already scaled for the screen, which is why every
        // setTextSize call below uses COMPLEX_UNIT_PX rather than the default sp unit.
        final float fontSizeBig = getResources().getDimension(R.dimen.menu_font_size_big);

        ((TextView) findViewById(R.id.headerTxtTitle)).setText(getLocalizedText("200"));

        TextView text1 = (TextView) findViewById(R.id.textView1);
        text1.setText(getLocalizedText("201"));
        TextView text2 = (TextView) findViewById(R.id.textView2);
        text2.setText(getLocalizedText("202"));
        TextView text3 = (TextView) findViewById(R.id.textView3);
        text3.setText(getLocalizedText("203"));
        TextView text4 = (TextView) findViewById(R.id.textView4);
        text4.setText(getLocalizedText("204"));
        ImageView image5 = (ImageView) findViewById(R.id.lessonBtn);
        TextView text5 = (TextView) findViewById(R.id.textView5);
        final String language = getStringPreference("select_lang");
        // For Japanese the button image carries its own label, so the separate text view is
        // hidden; any other language uses the plain image plus the localized text with key "5".
        if ("ja".equals(language)) {
            image5.setBackgroundResource(R.drawable.button_menu_5_ja);
            text5.setVisibility(View.GONE);
        } else {
            image5.setBackgroundResource(R.drawable.button_menu_5);
            text5.setVisibility(View.VISIBLE);
            text5.setText(getLocalizedText("5"));
        }
        Log.v("size", "defaultFontSize : " + defaultFontSize);
        Log.v("size", "fontSizeBig : " + fontSizeBig);
        // Japanese and both Chinese variants get the larger menu font; any other value of the
        // preference gets the default size.
        if ("ja".equals(language) || "zh-HanS".equals(language)
                || "zh-HanT".equals(language)) {
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeBig);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeBig);
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeBig);
            text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeBig);
            text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeBig);
        } else {
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
            text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
            text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
        }
    }

	public void selectChapter(View v) {
		Logger.logDebug("test : " + Prefs.getString("SELECT_CHAPTER_ID", ""));
		// The dialog receives the comma-joined chapter ids stored in onResume and the language;
		// GrammarMenuListener handles its result.
		ChapterSelectDialog frg = ChapterSelectDialog.newInstance(
				Prefs.getString("SELECT_CHAPTER_ID", ""), getStringPreference("select_lang"));
		frg.setListener(new GrammarMenuListener(this));
		frg.show(getSupportFragmentManager(), "SelectionFragment");
	}

}
