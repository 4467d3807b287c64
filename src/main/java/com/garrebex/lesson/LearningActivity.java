/*
 * Lesson hub screen for the grammar item picked in GrammarSelectionActivity. onCreate wires the
 * example, training, video and advertisement views to their listeners and makes the centre tab
 * inert. onResume rebuilds everything that depends on language: the header title, the tab artwork
 * and labels, the title and content panels, and the two action buttons. Each one uses image
 * artwork for Japanese and artwork with text otherwise. It then reads the static
 * GrammarSelectionActivity.selectedPosition to choose the box image, the illustration and the
 * explanation page, and passes the resolved page path and topic to two link listeners. Back, from
 * the button or the hardware key, returns to LessonSelectionActivity and closes this screen.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.view.AdvertisementView;

public class LearningActivity extends BaseActivity {

  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning);

		// 中央のタブボタン（現在の画面）は押せないようにする
		FrameButtonPlus btnCentor = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnCentor);
		// Removing both the listener and clickability leaves the tab for the current screen
		// visible, but a tap on it does nothing.
		btnCentor.setOnClickListener(null);
		btnCentor.setClickable(false);

		FrameButtonPlus btnExample = (FrameButtonPlus) findViewById(R.id.learnBtnExample);
		btnExample.setOnClickListener(new LearningDetailClickListener2(this));

		FrameButtonPlus btnMoveTraining = (FrameButtonPlus) findViewById(R.id.learnBtnMoveTraining);
		btnMoveTraining.setOnClickListener(new TrainingList1ClickListener(this));

		((ImageButtonPlus) findViewById(R.id.learningBtnVideo)).setOnClickListener(new GrammarSelectionClickListener(this));

		// Set once through BaseActivity, these place the talk screen to the left and training to
		// the right, the same order as the left and right tabs laid out in onResume.
		setTalkTransition(TransitionDirection.LEFT);
		setTrainingTransition(TransitionDirection.RIGHT);
		
		AdvertisementView adv = (AdvertisementView) findViewById(R.id.learnAdView);
		adv.setOnClickListener(new LinkClickListener(this));
	}

	/**
	 * Both back entry points share one route, so the header button and the key handler cannot
	 * drift apart.
	 */
	@Override
	public void onClickBack(View v) {
		onClickBackBtn(v);
	}

	@Override
	public void onClickBackBtn(View v) {

		// CLEAR_TOP brings an existing LessonSelectionActivity forward and drops the activities
		// above it instead of stacking a new copy, and finish() then removes this screen too. The
		// View argument is never read, which is why onKeyDown can pass null.
		Intent intent = new Intent(this, LessonSelectionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		applyTransition(TransitionDirection.LEFT);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is consumed here and sent down the same navigation as the header back
		// button, so the default pop of this activity never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickBackBtn(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * All text and artwork choices are made here rather than in onCreate, so they are checked
	 * against isJapanese() again each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// ヘッダー設定
		setupHeaderButtons(0, true, true, false, 0);
		TextViewAutoResizeFont title = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle); // タイトル文字
		title.setText(getLocalizedText("65"));
		// タブボタンを左・中・右の並びで指定の場所と状態に配置
		FrameButtonPlus btnLeft = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnLeft);
		FrameButtonPlus btnCentor = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnCentor);
		FrameButtonPlus btnRight = (FrameButtonPlus) findViewById(R.id.falamelayoutChBtnRight);
		TextView btnLeftTxt = (TextView) findViewById(R.id.chBtnLefttext);
		TextView btnCentorTxt = (TextView) findViewById(R.id.chBtnCentorText);
		TextView btnRightTxt = (TextView) findViewById(R.id.chBtnRightText);
		
		// Japanese uses artwork that already carries its labels and hides the text views. Any
		// other language uses the _e artwork and fills the three labels from localized text.
		if(isJapanese()) {

			btnLeft.setBackgroundResource(R.drawable.btn_kaiwabun_normal_j);
			btnCentor.setBackgroundResource(R.drawable.btn_gakusyukoumoku_selected_j);
			btnRight.setBackgroundResource(R.drawable.btn_traning_normal_j);
			
			btnLeftTxt.setVisibility(View.GONE);
			btnCentorTxt.setVisibility(View.GONE);
			btnRightTxt.setVisibility(View.GONE);
		} else {

			btnLeft.setBackgroundResource(R.drawable.btn_kaiwabun_normal_e);
			btnCentor.setBackgroundResource(R.drawable.btn_gakusyukoumoku_selected_e);
			btnRight.setBackgroundResource(R.drawable.btn_traning_normal_e);
			
			btnLeftTxt.setVisibility(View.VISIBLE);
			btnCentorTxt.setVisibility(View.VISIBLE);
			btnRightTxt.setVisibility(View.VISIBLE);
			btnLeftTxt.setText(getLocalizedText("77"));
			btnCentorTxt.setText(getLocalizedText("78"));
			btnRightTxt.setText(getLocalizedText("79"));
		}

		// タイトル
		ImageView learnTitleImageView = (ImageView)  findViewById(R.id.learnTitleImageView);
		TextView learnTitleTextView = (TextView)  findViewById(R.id.learnTitleTextView);
		if(isJapanese()) {
			
			learnTitleImageView.setVisibility(View.VISIBLE);
			// The text is cleared as well as hidden, so the hidden view holds no earlier localized
			// string.
			learnTitleTextView.setText("");
			learnTitleTextView.setVisibility(View.GONE);
		} else {
			
			learnTitleImageView.setVisibility(View.GONE);
			learnTitleTextView.setText(getLocalizedText("178"));
			learnTitleTextView.setVisibility(View.VISIBLE);
		}

		// 左側の内容
		ImageView learnContentLeftImageView = (ImageView) findViewById(R.id.learnContentLeftImageView);
		TextView learnContentLeftTextView = (TextView)  findViewById(R.id.learnContentLeftTextView);
		if(isJapanese()) {
			
			learnContentLeftImageView.setVisibility(View.VISIBLE);
			learnContentLeftTextView.setText("");
			learnContentLeftTextView.setVisibility(View.GONE);
		} else {
			
			learnContentLeftImageView.setVisibility(View.GONE);
			learnContentLeftTextView.setText(getLocalizedText("179"));
			learnContentLeftTextView.setVisibility(View.VISIBLE);
		}

		// 右側の内容
		ImageView learnContentRightImageView = (ImageView) findViewById(R.id.learnContentRightImageView);
		TextView learnContentRightTextView = (TextView)  findViewById(R.id.learnContentRightTextView);
		if(isJapanese()) {
			
			learnContentRightImageView.setVisibility(View.VISIBLE);
			learnContentRightTextView.setText("");
			learnContentRightTextView.setVisibility(View.GONE);
		} else {
			
			learnContentRightImageView.setVisibility(View.GONE);
			learnContentRightTextView.setText(getLocalizedText("180"));
			learnContentRightTextView.setVisibility(View.VISIBLE);
		}

		// 「例文」ボタン
		FrameButtonPlus btnExample = (FrameButtonPlus) findViewById(R.id.learnBtnExample); // 「例文」ボタン
		TextView btnExampleTxt = (TextView) findViewById(R.id.convBtnSplitText); // 「例文」ボタン文字
		if(isJapanese()) {
			
			btnExample.setBackgroundResource(R.drawable.btn_learn_reibun);
			btnExampleTxt.setText("");
			btnExampleTxt.setVisibility(View.GONE);
		} else {
			
			btnExample.setBackgroundResource(R.drawable.btn_learn_reibun_e);
			btnExampleTxt.setText(getLocalizedText("68"));
			btnExampleTxt.setVisibility(View.VISIBLE);
		}

		// トレーニングへ移動するボタン
		FrameButtonPlus btnMoveTraining = (FrameButtonPlus) findViewById(R.id.learnBtnMoveTraining); // トレーニングボタン
		TextView btnMoveTrainingTxt = (TextView) findViewById(R.id.learnBtnMoveLearningTextView); // トレーニングボタン文字
		if(isJapanese()) {
			btnMoveTraining.setBackgroundResource(R.drawable.btn_learn_training);
			btnMoveTrainingTxt.setText("");
			btnMoveTrainingTxt.setVisibility(View.GONE);
		} else {
			
			btnMoveTraining.setBackgroundResource(R.drawable.btn_learn_training_e);
			btnMoveTrainingTxt.setText(getLocalizedText("69"));
			btnMoveTrainingTxt.setVisibility(View.VISIBLE);
		}
		
		ImageView imgDisplay = (ImageView) findViewById(R.id.learnImgDisplay);	// 表示イラスト
		ImageButton imgJubako = (ImageButtonPlus)findViewById(R.id.learnImgJubako);	// 重箱のイラスト
		ImageButton linkButton = (ImageButtonPlus)findViewById(R.id.learnBtnKaisetu);
		// Both are assigned in every branch of the switch below, so each holds a real page name
		// and topic before it is used.
		String ezoeHtmlFilePath = new String();
		String ezoeHtmlTopic = new String();
		// Positions 0 and 1 select the first two items. Default catches every other value, so an
		// unexpected index still shows the third item and never leaves the views unset.
		switch(GrammarSelectionActivity.selectedPosition){
		case 0:				// 関係助詞「へ」を選択した場合
			imgJubako.setImageResource(R.drawable.jyubako_detail_1a_3);		// 学習項目「へ」の重箱画像を設定
			imgDisplay.setImageResource(R.drawable.ill_bv1_d2_learn_d_scean1c);	// 学習項目「へ」のイラスト画像を設定
			// The page name changes only by its language suffix, for example 3aj2_ja versus
			// 3aj2_en for the first item, and the topic is written in the matching language.
			if(isJapanese()){
				ezoeHtmlFilePath = "3aj2_ja";
				ezoeHtmlTopic = "かんけいじょし・へ";
			}else{
				ezoeHtmlFilePath = "3aj2_en";
				ezoeHtmlTopic = "Relational Particle he(e)";
			}
			break;
		case 1:				// 関係助詞「を」を選択した場合
			imgJubako.setImageResource(R.drawable.jyubako_detail_2a_5);		// 学習項目「を」の重箱画像を設定
			imgDisplay.setImageResource(R.drawable.ill_bv1_d2_learn_d_scean2c);	// 学習項目「を」のイラスト画像を設定
			if(isJapanese()){
				ezoeHtmlFilePath = "3aj6_ja";
				ezoeHtmlTopic = "かんけいじょし・を";
			}else{
				ezoeHtmlFilePath = "3aj6_en";
				ezoeHtmlTopic = "Relational Particle wo";
			}
			break;
		default:			// 関係助詞「で」選択時
			imgJubako.setImageResource(R.drawable.jyubako_detail_3a_3);		// 学習項目「で」の重箱画像を設定
			imgDisplay.setImageResource(R.drawable.ill_bv1_d2_learn_d_scean3c);	// 学習項目「で」のイラスト画像を設定
			if(isJapanese()){
				ezoeHtmlFilePath = "3aj5_ja";
				ezoeHtmlTopic = "かんけいじょし・で２";
			}else{
				ezoeHtmlFilePath = "3aj5_en";
				ezoeHtmlTopic = "Relational Particle de 2";
			}
		}

		// The short page name and this app's package name are put into a format string resource to
		// build the full path, which then replaces the short name.
		ezoeHtmlFilePath = getString(R.string.ezoeHtmlFilePath, ezoeHtmlFilePath, getPackageName());
		// The box illustration and the separate link button open the same page with the same
		// topic, through two different listener classes.
		imgJubako.setOnClickListener(new EzoeLinkListener(this, ezoeHtmlFilePath, ezoeHtmlTopic));
		linkButton.setOnClickListener(new EzoeLinkListenerAlt(this, ezoeHtmlFilePath, ezoeHtmlTopic));
	}
}
