/*
 * Lesson menu that opens the conversation, grammar-item or training screen. The three public
 * methods take the tapped View, the signature Android requires for handlers named in a layout's
 * onClick attribute, and each starts its target with CLEAR_TOP. onResume sets the localized header
 * and switches the three button backgrounds and labels by isJapanese().
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class LessonSelectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_selection);
	}

	/**
	 * CLEAR_TOP reuses an instance of the target that is already in the task and drops whatever
	 * lies above it. This screen is not finished, so it stays underneath the target.
	 */
	public void conversation(View view) {
		Intent intent = new Intent(this, ConversationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Nothing goes in the intent, because LearningActivity reads the grammar item from
	 * GrammarSelectionActivity.selectedPosition itself.
	 */
	public void grammer(View v) {
		Intent intent = new Intent(this, LearningActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void training(View v) {
		Intent intent = new Intent(this, TrainingList1Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Runs on each resume, so the labels follow isJapanese() whenever the menu is shown again.
		super.onResume();
		TextViewAutoResizeFont title = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle);
		title.setText(getLocalizedText("47"));
		TextView conversationButtonText = (TextView) findViewById(R.id.lessonSelectionBtnConversationText);
		TextView learningItemText = (TextView) findViewById(R.id.lessonSelectionBtnLearningItemtText);
		TextView trainingText = (TextView) findViewById(R.id.lessonSelectionBtnTrainingText);
		// タブボタンを左・中・右の並びで指定の場所と状態に配置
		FrameButtonPlus kaiwabunButton = (FrameButtonPlus) findViewById(R.id.frameLayoutKaiwabun);
		FrameButtonPlus bunpouButton = (FrameButtonPlus) findViewById(R.id.frameLayoutbunpou);
		FrameButtonPlus trainingButton = (FrameButtonPlus) findViewById(R.id.frameLayoutTraning);
		// Japanese artwork carries its own labels, so the text views are hidden. Otherwise the _e
		// artwork is used and the labels are filled from localized text.
		if (isJapanese() == true) {
			kaiwabunButton.setBackgroundResource(R.drawable.btn_p_kawaibun_j);
			bunpouButton.setBackgroundResource(R.drawable.btn_p_learning_item_j);
			trainingButton.setBackgroundResource(R.drawable.btn_p_training_j);
			conversationButtonText.setVisibility(View.GONE);
			learningItemText.setVisibility(View.GONE);
			trainingText.setVisibility(View.GONE);
		} else {
			kaiwabunButton.setBackgroundResource(R.drawable.btn_p_kaiwabun_e);
			bunpouButton.setBackgroundResource(R.drawable.btn_p_learning_item_e);
			trainingButton.setBackgroundResource(R.drawable.btn_p_training_e);
			conversationButtonText.setVisibility(View.VISIBLE);
			learningItemText.setVisibility(View.VISIBLE);
			trainingText.setVisibility(View.VISIBLE);
			conversationButtonText.setText(getLocalizedText("48"));
			learningItemText.setText(getLocalizedText("49"));
			trainingText.setText(getLocalizedText("50"));
		}

	}
}
