/*
 * Builds the settings screen. It fills labels with localized text, shows the saved display
 * language on the language button and reflects the stored answer history mode as a button image
 * and a note. It also wires listeners for closing, choosing a language, confirming and toggling
 * the history mode. onCreate sets up the header and then runs initViews, which calls applyTexts.
 * Both of those end by passing the answer_histry preference to reloadLocalization. Two rows are
 * hidden in promo mode, and the last two methods open the terms and privacy pages in an external
 * viewer.
 */
package com.garrebex.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lang.update.LangCache;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.top.TopActivity;

public class SettingActivity extends BaseActivity {

	/**
	 * Re-reads every label from its localized text key, so calling it again refreshes the labels
	 * in the current language.
	 */
	final void applyTexts() {
		TextViewAutoResizeFont headerTxtTitle = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle);
		TextView settingLanguage = (TextView) findViewById(R.id.settingLanguage);
		TextView answerHistry = (TextView) findViewById(R.id.answerHistry);
		TextView answerHistryControl = (TextView) findViewById(R.id.answerHistryControl);
		TextView answerHistryBtnText = (TextView) findViewById(R.id.answerHistryBtnText);
		TextView userAgreementTxt = (TextView) findViewById(R.id.userAgreementTxt);
		TextView privacyPolicyTxt = (TextView) findViewById(R.id.privacyPolicyTxt);
		headerTxtTitle.setText(getLocalizedText("104"));
		settingLanguage.setText(getLocalizedText("105"));
		answerHistry.setText(getLocalizedText("106"));
		answerHistryControl.setText(getLocalizedText("109"));
		answerHistryBtnText.setText(getLocalizedText("107"));
		userAgreementTxt.setText(getLocalizedText("C47"));
		privacyPolicyTxt.setText(getLocalizedText("C48"));
		// The history mode is stored as a string preference. See reloadLocalization for how its
		// values map.
		String prefLang = getStringPreference("answer_histry");
		reloadLocalization(prefLang);
	}

	private void initViews() {
		// 閉じるボタンリスナー
		((ImageView) findViewById(R.id.settingImgClose)).setOnClickListener(new SettingCloseClickListener(this));

		// 言語選択ボタン
		TextView lang_button = (TextView) findViewById(R.id.jpnBtn);
		// Read from the grammer preferences file, falling back to the Japanese language's display
		// name when nothing is stored.
		SharedPreferences prefs = getSharedPreferences("grammer", Context.MODE_PRIVATE);
		lang_button.setText(prefs.getString("select_lang_disp", LangCache.getJapanese().getDisplayName()));
		lang_button.setOnClickListener(new LanguageSelectClickListener(this, lang_button));

		applyTexts();

		FrameButtonPlus trainingStart = (FrameButtonPlus) findViewById(R.id.frameLayout2);
		trainingStart.setOnClickListener(new ConfirmDialogClickListener(this));
		((ImageButtonPlus) findViewById(R.id.answerHistryControlBtn)).setOnClickListener(new AnswerHistoryToggleListener(this));
		lang_button.setWidth(trainingStart.getWidth());

		String prefLang = getStringPreference("answer_histry");
		reloadLocalization(prefLang);
		TextView userAgreementTxt = (TextView) findViewById(R.id.userAgreementTxt);
		userAgreementTxt.setText(getLocalizedText("C47"));
		TextView privacyPolicyTxt = (TextView) findViewById(R.id.privacyPolicyTxt);
		privacyPolicyTxt.setText(getLocalizedText("C48"));

		// In promo mode, the two layouts read into langLayout and levelLayout are hidden.
		if (TopActivity.promo) {
			LinearLayout langLayout = (LinearLayout) findViewById(R.id.elmLayoutInit2);
			langLayout.setVisibility(View.GONE);
			LinearLayout levelLayout = (LinearLayout) findViewById(R.id.elmLayoutInit3);
			levelLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets the button image as well as the note, so calling it after the mode changes keeps the
	 * two in step.
	 */
	public void reloadLocalization(String answerHistryLabel) {
		ImageView answerHistryBtn = (ImageView) findViewById(R.id.answerHistryControlBtn);
		TextView answerHistryText = (TextView) findViewById(R.id.answerHistryText);
		String settingAnswerHistry;
		// "1" selects the semi image and text 111, "2" the manual image and text 112, and any
		// other value, including null, the auto image and text 110.
		if ("1".equals(answerHistryLabel)) {
			answerHistryBtn.setBackgroundResource(R.drawable.btn_config_semi);
			settingAnswerHistry = getLocalizedText("111");
			// In Japanese the note gets a ※ mark in front. For example, mode 2 shows ※ followed by
			// text 112.
			if (isJapanese()) settingAnswerHistry = "※" + settingAnswerHistry;
		} else if ("2".equals(answerHistryLabel)) {
			answerHistryBtn.setBackgroundResource(R.drawable.btn_config_manual);
			settingAnswerHistry = getLocalizedText("112");
			if (isJapanese()) settingAnswerHistry = "※" + settingAnswerHistry;
		} else {
			answerHistryBtn.setBackgroundResource(R.drawable.btn_config_auto);
			settingAnswerHistry = getLocalizedText("110");
			if (isJapanese()) settingAnswerHistry = "※" + settingAnswerHistry;
		}
		answerHistryText.setText(settingAnswerHistry);
	}

	@Override
	public void onClickBack(View v) {
		finish();
		overridePendingTransition(R.anim.activity_down_enter, R.anim.activity_down_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		setupHeaderButtons(R.string.titleSetting, false, false, false, 0);

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED to the caller and closes with the same downward
			// animation as onClickBack.
			setResult(Activity.RESULT_CANCELED, null);
			finish();
			overridePendingTransition(R.anim.activity_down_enter, R.anim.activity_down_exit);
			return true;
		}
		// Other keys are reported as unhandled without being passed to the superclass.
		return false;
	}

	public void onPrivacyPolicy(View view) {
		// The target URL comes from a string resource and opens in whatever app handles
		// ACTION_VIEW for it.
		Uri uri = Uri.parse(this.getString(R.string.privacypolicy));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void onUserAgreement(View view) {
		Uri uri = Uri.parse(this.getString(R.string.termofuse));
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}
