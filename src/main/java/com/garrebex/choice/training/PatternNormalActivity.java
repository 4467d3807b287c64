/*
 * Runs one fill-in training question: it loads a question record through TrainingDao, shows up to
 * four choice panels as HTML in WebViews, and lets the learner place choices into one or two
 * answer slots before judging. Touching a slot image makes its parent slot layout the target;
 * clicking a choice then animates it onto that slot, or back to its saved starting spot if it is
 * already placed, and records the pairing in a map keyed by slot number. Judging compares the
 * recorded choice ids with AnswerChecker, shows the result through the base activity and saves
 * history. onDone and resetChoiceState later put the panels back using bounds captured on the
 * first layout pass. The question image, voice clip or movie is read from app files, or the image
 * from assets in promotion mode, and the players are released on destroy.
 */
package com.garrebex.choice.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.lesson.QuestionSelectionListActivity;
import com.garrebex.top.TopActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingNormal;
import com.garrebex.vlj_g_b1.training.database.TrainingNormalChoice;
import com.garrebex.vlj_g_b1.training.parcel.ParcelCreator;

import app.util.Logger;
import app.util.Prefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AnswerCallback so the base activity can report back through onAnswered and onDone.
 * View tags carry meaning here: choice panels hold their choice id, slot layouts hold 1 or 2, and
 * slot images hold 3 or 4.
 */
public class PatternNormalActivity extends BasePatternActivity implements
		AnswerCallback, ParcelCreator {

	/**
	 * Public and static, so one value is shared by every instance of this activity; set to the
	 * clicked panel when it is placed and cleared at the end of onDone's revert step.
	 */
	public static View selectedView;
	/**
	 * Slot layout, tagged 1 or 2, that the next clicked choice goes into; set by touching a slot
	 * image or by focusAnswerView, and null until then.
	 */
	private View chosenView;

	/**
	 * Built from the loaded question in setupQuestion; supplies the expected answer choices, whose
	 * count also decides whether slot 2 is shown and when judging is possible.
	 */
	private AnswerChecker quizState;

	/**
	 * Image inside answer slot 1, whose parent layout is the slot target; its background changes
	 * to show whether the slot is filled.
	 */
	private View answer1View;
	private View answer2View;

	/**
	 * Slot number read from the chosen slot's tag when a choice is placed; public static like
	 * selectedView.
	 */
	public static int selectedAnswerNo;

	/**
	 * Guards saveChoiceBounds so starting bounds are captured once, on the first global layout,
	 * and not overwritten by later layouts that happen while panels sit in slots.
	 */
	private boolean choiceBoundsSaved = false;

	/**
	 * True when the question has exactly one expected answer; static so the static
	 * AnswerTouchListener can read it, which also makes the value shared across instances.
	 */
	private static boolean isSingleChoice;

	// 単一解答時の正解番号
	private int singleAnswerNo = 0;
	
	/**
	 * While true, moveChoice lays panels out at their target at once instead of animating; only
	 * onDone sets it, around its revert pass.
	 */
	private boolean isReverting;
	
	/**
	 * Maps slot number (1 or 2) to the choice panel placed in it; a missing key means the slot is
	 * empty.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> answerViews = new HashMap<Integer, View>();
	
	/**
	 * Starting left, top, right and bottom of each choice panel, used to send panels back out of
	 * slots.
	 */
	private Map<View, int[]> initialBounds = new HashMap<View, int[]>();

	/**
	 * Reads the category id, -1 when the extra is absent, which onClickBack later uses to choose
	 * which list screen receives the cancel code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		categoryId = i.getLongExtra("category_id", -1L);

		// Reset so the first layout of this screen captures fresh starting bounds.
		choiceBoundsSaved = false;

		setupQuestion();

		TextView pencil_text = ((TextView) findViewById(R.id.pencil_text));
		pencil_text.setText(getLocalizedText("81"));

		findViewById(R.id.touchLayout).setOnTouchListener(
				new ResultDismissTouchListener(this));

		findViewById(R.id.image_training_answer_background).setOnTouchListener(
				new ResultFrameTouchListener(this));
	}

	/**
	 * Runs on every resume, so the pencil hint follows the current isJapanese result: Japanese
	 * shows the image and hides the text, other languages hide the image and show text 81 with a
	 * leading icon.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ImageView iv = (ImageView) findViewById(R.id.image_pencil);
		TextView pencil_text = ((TextView) findViewById(R.id.pencil_text));
		if (isJapanese()) {
			iv.setImageResource(R.drawable.img_training_reibunwo);
			iv.setVisibility(View.VISIBLE);
			pencil_text.setText("");
			pencil_text.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.GONE);
			pencil_text.setText(getLocalizedText("81"));
			pencil_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_training_reibunwo_icon, 0, 0, 0);
			pencil_text.setVisibility(View.VISIBLE);
		}
	}

	MediaPlayer voicePlayer;
	MediaPlayer moviePlayer;
	boolean isVoicePrepared = false;

	/**
	 * Blinks the judge button to signal that the answer can be judged; the sine-shaped
	 * CycleInterpolator(1) takes alpha from 1 down to 0 and back within each 1000 ms repeat,
	 * forever until stopJudgeBlink clears it.
	 */
	private void startJudgeBlink() {

		ImageButton judgeBtn = (ImageButtonPlus) findViewById(R.id.button_footer_judge);
		AlphaAnimation blinkAnimation = new AlphaAnimation(1.0F, 0.0f);

		// アニメーションにかかる時間(msec)
		blinkAnimation.setDuration(1000);

		// 繰り返すときのモーションをどうするかの指定。
		blinkAnimation.setInterpolator(new CycleInterpolator(1));

		// 繰り返しの回数を指定。
		blinkAnimation.setRepeatCount(Animation.INFINITE);

		// アニメーション開始
		judgeBtn.startAnimation(blinkAnimation);

	}

	/**
	 * Clearing the animation ends the infinite repeat and returns the button to full opacity.
	 */
	private void stopJudgeBlink() {
		ImageButton judgeBtn = (ImageButtonPlus) findViewById(R.id.button_footer_judge);
		judgeBtn.clearAnimation();
	}

	/**
	 * 音声再生コントロールを初期状態に戻す。
	 */
	private void resetVoiceControls() {
		((LinearLayout) findViewById(R.id.playLinearLayout))
				.setVisibility(View.GONE);

		ImageButton playBtn = (ImageButtonPlus) findViewById(R.id.playImageView);
		playBtn.setEnabled(true);

		ImageButton replayBtn = (ImageButtonPlus) findViewById(R.id.replayImageView);
		replayBtn.setVisibility(View.VISIBLE);
		replayBtn.setEnabled(true);

		ImageButton pauseBtn = (ImageButtonPlus) findViewById(R.id.pauseImageView);
		pauseBtn.setVisibility(View.INVISIBLE);
		pauseBtn.setEnabled(true);

		// Releasing and nulling the player makes the next playVoice build and prepare a new one
		// from the file instead of resuming.
		if (voicePlayer != null) {
			voicePlayer.release();
			voicePlayer = null;
		}

		isVoicePrepared = false;
		
		// VoicePreparedListener set this flag while a voice played; clearing it lets the screen
		// turn off again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Acts only once a voice has been prepared: stops it if still playing and returns the play
	 * controls to their start state, which also releases the player.
	 */
	@Override
	public void onResultDismissed() {
	    if (isVoicePrepared) {
            if (voicePlayer != null && voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            resetVoiceControls();
            voicePlayer = null;
        }
	}

	/**
	 * 選択肢のViewリストを取得する。
	 * 
	 * @return 選択肢のViewリスト
	 */
	private View[] getChoiceViews() {
		// Fixed order of the four panels; index i matches WebView i in showChoices, and this order
		// is also used to capture and restore bounds.
		return new View[] { findViewById(R.id.layout_choice_1),
				findViewById(R.id.layout_choice_2),
				findViewById(R.id.layout_choice_3),
				findViewById(R.id.layout_choice_4) };
	}

	/**
	 * 現在選択されている選択肢のViewを取得する。
	 * 
	 * @return 選択されている選択肢のView
	 */
	private View getChosenView() {
		return chosenView;
	}

	/**
	 * 選択肢のViewを非表示とする。
	 */
	private void hideChoiceViews() {
		for (View v : getChoiceViews()) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	private void putAnswerView(int answer, View v) {
		answerViews.put(answer, v);
	}

	/**
	 * 選択肢のViewを指定位置へ移動する。 復元中はアニメーションさせず、位置の設定のみを行う。
	 * 
	 * @param v
	 *            移動する選択肢View
	 * @param toX
	 *            移動先の位置(X座標)
	 * @param toY
	 *            移動先の位置(Y座標)
	 */
	private void moveChoice(View v, int toX, int toY) {
		// A panel that is still animating is left alone, so a second request mid-move cannot start
		// another animation from coordinates that are about to change.
		if (v.getAnimation() != null) {
			Logger.logError("ignore moveChoice.");
			return;
		}
		// TranslateAnimation offsets are relative to the current position, so the deltas are
		// target minus current: a panel at (100, 400) heading to a slot at (20, 50) animates by
		// (-80, -350).
		int fromX = v.getLeft();
		int fromY = v.getTop();
		Logger.logError(String.format(
				"moveChoice: fromX = %d, toX = %d, fromY = %d, toY = %d", fromX,
				toX, fromY, toY));
		// 移動
		TranslateAnimation animation = new TranslateAnimation(0, toX - fromX, 0,
				toY - fromY);
		// The end listener is given the target coordinates; it is attached even in revert mode,
		// where no animation is started.
		AnimationEndLayoutListener viewAnimationEnd = new AnimationEndLayoutListener(v, toX, toY);
		animation.setAnimationListener(viewAnimationEnd);
		// In revert mode the panel is placed at once, keeping its current width and height.
		if (isReverting) {
			v.layout(toX, toY, toX + v.getWidth(), toY + v.getHeight());
			v.setAnimation(null);
		} else {
			animation.setDuration(250);
			v.layout(v.getLeft(), v.getTop() + 1, v.getLeft() + v.getWidth(),
					v.getTop() + 1 + v.getHeight());
			v.startAnimation(animation);
		}
	}

	/**
	 * 選択肢をWebViewに表示する。
	 * 
	 * @param wv
	 *            WebView
	 * @param choice
	 *            選択肢のHTML文字列
	 */
	private void loadChoiceHtml(WebView wv, String choice) {
		// Below API 11 the page gets the asset folder as base URL, so relative references in the
		// template resolve against app assets; from 11 on the base is null.
		String baseUrl = Build.VERSION.SDK_INT < 11 ? "file:///android_asset/"
				: null;
		String data = loadChoiceTemplate(choice);
		wv.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
		wv.setBackgroundColor(Color.TRANSPARENT);

		/* ロングプレス無効化処理 */
		wv.setOnLongClickListener(new LONGCLICKDISABLE());

		// すべての領域をタッチ対象にする
		wv.setOnTouchListener(new TOUCHCLICKABLE());

		// デフォルトフォントサイズ設定
		float fontSize = getResources().getDimension(R.dimen.html_font_size);
		// getDimension returns pixels, truncated here to an int for the WebView's default font
		// size.
		wv.getSettings().setDefaultFontSize((int) fontSize);
	}

	/**
	 * Returning true consumes every long press, so the WebView shows no selection or context menu.
	 */
	private static final class LONGCLICKDISABLE implements
			View.OnLongClickListener {
		public boolean onLongClick(View v) {
			return true;
		}
	}

	/**
	 * On finger-up this forwards a click to the WebView's parent panel, so its ChoiceClickListener
	 * runs even though the WebView covers the panel. Returning true consumes all events, so the
	 * WebView itself never handles the touch.
	 */
	private static final class TOUCHCLICKABLE implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				ViewParent vp = v.getParent();
				if (vp instanceof ViewGroup) {
					((ViewGroup) vp).performClick();
				}
				break;
			}
			return true;
		}
	}

	/**
	 * 選択肢をセットアップする。
	 * 
	 * @param questions
	 *            問題データ
	 */
	private void showChoices(TrainingNormal questions) {

		// 選択肢がすべて設定されていることを確認
		for (TrainingNormalChoice choice : questions.getChoices()) {
			// If any choice has empty text, all four panels are hidden and nothing is loaded, so
			// the question shows no choices at all.
			if (TextUtils.isEmpty(choice.getText())) {
				hideChoiceViews();
				return;
			}
		}

		// 表示する選択肢のインデックス一覧
		List<Integer> shuffledChoices = new ArrayList<Integer>();
		// Indices stay in stored order, 0 to n-1, so choice q lands in panel q.
		for (int i = 0; i < questions.getChoices().length; i++) {
			shuffledChoices.add(i);
		}

		WebView[] webViews = new WebView[4];
		webViews[0] = ((WebView) findViewById(R.id.web_choice_1));
		webViews[1] = ((WebView) findViewById(R.id.web_choice_2));
		webViews[2] = ((WebView) findViewById(R.id.web_choice_3));
		webViews[3] = ((WebView) findViewById(R.id.web_choice_4));

		hideChoiceViews();

		View[] containers = getChoiceViews();
		for (int i = 0; i < shuffledChoices.size(); i++) {
			int q = shuffledChoices.get(i);
			TrainingNormalChoice choice = questions.getChoices()[q];
			loadChoiceHtml(webViews[i], choice.getText());

			View cntr = containers[i];
			// The tag carries the choice id, which judgeAnswer compares with the expected answer
			// ids.
			cntr.setTag(choice.getChoiceId());
			cntr.setVisibility(View.VISIBLE);
		}

		// 有効な選択肢が4個に満たない場合
		if (shuffledChoices.size() < 4) {
			// 空セットアップ
			for (int i = shuffledChoices.size(); i < 4; i++) {
                // Unused panels still get a placeholder page but stay invisible; with three
                // choices, panel 4 is hidden.
                loadChoiceHtml(webViews[i], "test");
                containers[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 解答判定を実施する。
	 */
	private void judgeAnswer() {
		// アニメーションを停止
		stopJudgeBlink();
		// 問題の種類を取得
		boolean correct = false;
		// Expected answers from AnswerChecker; in single mode only the first is compared.
		TrainingNormalChoice[] answers = quizState.getAnswerChoices();
		if (isSingleChoice) {
			// Single mode: the chosen slot's tag (1 or 2) finds the panel placed there, and the
			// answer is right when that panel's choice id equals the expected one. No chosen slot,
			// or an empty one, leaves correct false.
			View chosenView = getChosenView();
			View placedView = chosenView != null ? getAnswerView((Integer) chosenView
					.getTag()) : null;
			if (placedView != null) {
				correct = answers[0].getChoiceId() == ((Integer) placedView
						.getTag()).intValue();
				Logger.logError("test : " + answers[0].getAnswerNo()
						+ "  test2 : " + (Integer) chosenView.getTag());
			}
		} else {

			// Multi mode judges only when every expected answer has a filled slot, otherwise
			// correct stays false; checkSelections receives slot number to choice id, for example
			// {1: 12, 2: 7}.
			if (quizState.countAnswerChoices() == answerViews.size()) {
				Map<Integer, Integer> chosenMap = new HashMap<Integer, Integer>();
				for (Map.Entry<Integer, View> e : answerViews.entrySet()) {
					chosenMap.put(e.getKey(), (Integer) e.getValue().getTag());
				}

				correct = quizState.checkSelections(chosenMap);
			}
		}

		Logger.logDebug("judgeAnswer");

		moving = true;
		if (correct) {
			showCorrectResult();

		} else {

			showIncorrectResult();

		}

		// History is saved after the result is shown, with the same outcome.
		saveAnswerHistory(correct);

	}

	/**
	 * Chooses one media mode: nothing in promotion mode, the voice controls when a question sound
	 * file is named, otherwise a movie from files/movies when one is named, else both layers
	 * hidden. Voice playback starts only from the listeners wired here.
	 */
	@SuppressLint("WorldWriteableFiles")
	private void setupMedia(final TrainingNormal questions) throws IOException {

		LinearLayout playLinearLayout = ((LinearLayout) findViewById(R.id.playLinearLayout));
		FrameLayout movieLayer = (FrameLayout) findViewById(R.id.movieLayer);

		// In promotion mode both media layers are hidden and no listeners are wired.
		if (TopActivity.promo) {
			movieLayer.setVisibility(View.GONE);
			playLinearLayout.setVisibility(View.GONE);
			return;
		}

		// 音声ファイルの確認
		if (!TextUtils.isEmpty(questions.getQuestionSoundFile())) {

			movieLayer.setVisibility(View.GONE);

			playLinearLayout.setVisibility(View.VISIBLE);

			// replayBtnの非表示とリスナ設定
			ImageButtonPlus replayBtn = (ImageButtonPlus) findViewById(R.id.replayImageView);
			// Replay starts GONE, taking no space, while pause below starts INVISIBLE and keeps
			// its space.
			replayBtn.setVisibility(View.GONE);
			AnswerClickListener AnswerListener = new AnswerClickListener(
					this, replayBtn, questions);
			replayBtn.setOnClickListener(AnswerListener);

			// pauseボタンの非表示とリスナ設定
			ImageButtonPlus pauseBtn = (ImageButtonPlus) findViewById(R.id.pauseImageView);
			pauseBtn.setVisibility(View.INVISIBLE);
			PauseClickListener pauseClickListener = new PauseClickListener(
					this, pauseBtn);
			pauseBtn.setOnClickListener(pauseClickListener);
			
			// ActiveLayerリスナ設定
			playLinearLayout
					.setOnClickListener(new DismissAnswerClickListener(this,
							playLinearLayout, questions));

			// playBtnリスナ設定
			ImageButtonPlus playBtn = (ImageButtonPlus) findViewById(R.id.playImageView);
			ConfirmAnswerClickListener ansListener_1 = new ConfirmAnswerClickListener(
					this, playLinearLayout, questions);
			playBtn.setOnClickListener(ansListener_1);

		} else {
			// 音声ファイル読込なし
			if (TextUtils.isEmpty(questions.getQuestionSoundFile())) {
				ImageButton replayBtn = (ImageButtonPlus) findViewById(R.id.replayImageView);
				replayBtn.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(questions.getQuestionMovieFile())) {
				
				FileInputStream is = null;

				try {
					ImageButtonPlus playBtn = (ImageButtonPlus) findViewById(R.id.playVideoImage);
					SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

					// 音声再生レイアウトを非表示
					playLinearLayout.setVisibility(View.GONE);

					String fileName = questions
							.getQuestionMovieFile();

					is = new FileInputStream(new File(getFilesDir(),
							"movies/" + fileName).getAbsolutePath());
					FileDescriptor fd = is.getFD();
					
					// The player reads from the descriptor and is prepared synchronously on this
					// thread; MediaPlayer lets the caller close the descriptor after
					// setDataSource, which the finally block does.
					moviePlayer = new MediaPlayer();
                    SurfaceHolder surfaceHolder = surfaceView.getHolder();
                    // Keeps the screen on while this surface is shown.
                    surfaceHolder.setKeepScreenOn(true);
                    surfaceHolder.addCallback(new VideoSurfaceCallback(
                            this));
                    moviePlayer.setDataSource(fd);
                    moviePlayer.setOnPreparedListener(new PreparedEnableListener(
                            this, playBtn));
                    moviePlayer.setOnCompletionListener(new CompletionReplayListener(
                            this, playBtn));
                    moviePlayer.setOnErrorListener(new VideoErrorListener(
                            this, movieLayer, playLinearLayout));
					
					// 動画再生ボタンのリスナ設定
	                PlayClickListener playClickListener = new PlayClickListener(
	                        this, playBtn);
					playBtn.setOnClickListener(playClickListener);
					
					moviePlayer.prepare();

					playBtn.setEnabled(false);

				} catch (Exception e) {
					// Any failure in this block, such as a missing file, is only logged, and the
					// movie layer is left as it was.
					Logger.logErrorWithCause(
							"PatternNormalActivity#setupQuestions", e);
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} else {
				// No sound and no movie: both layers are hidden.
				movieLayer.setVisibility(View.GONE);
				playLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A lost answer resets every slot so the learner starts over; any other outcome goes through
	 * onDone, which puts placed panels back on their slots.
	 */
	@Override
	public void onAnswered(boolean isLose) {
		if (isLose) {
			resetChoiceState();
		} else {
			onDone();
		}

	}
	
	/**
	 * Slot 2 becomes invisible, still taking space, when the question expects at most one answer.
	 */
	private void showAnswerViews() {
		View answerView_1 = findViewById(R.id.layout_answer_1);
		View answerView_2 = findViewById(R.id.layout_answer_2);

		answerView_1.setVisibility(View.VISIBLE);
		answerView_2.setVisibility(View.VISIBLE);

		if (quizState.countAnswerChoices() <= 1) {
			answerView_2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 選択肢の文字列をテンプレートHTMLへ埋め込む。
	 * 
	 * @param template
	 *            選択肢のHTML文字列
	 * @return 埋め込み後のHTML文字列(失敗時は空文字列)
	 */
	private String loadChoiceTemplate(String template) {
		// Each template line is copied, except a line exactly equal to __CHOICE_TEXT__, which is
		// replaced by the choice HTML. readLine drops line breaks, so the result is one joined
		// string, and an IOException yields an empty string, which loads a blank page.
		BufferedReader r = null;
		try {
			InputStream is = getAssets().open("choice_template.html");
			r = new BufferedReader(new InputStreamReader(is,
					Charset.forName("UTF-8")));

			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				if (line.equals("__CHOICE_TEXT__")) {
					sb.append(template);
				} else {
					sb.append(line);
				}
			}

			return sb.toString();
		} catch (IOException e) {
			Logger.logErrorWithCause("failed read template file.", e);
			return "";
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					Logger.logErrorWithCause("failed close template file.", e);
				}
			}
		}
	}

	/**
	 * Holds the activity weakly and snapshots the choice bounds on each global layout;
	 * saveChoiceBounds ignores every call after the first.
	 */
	private class ChoiceLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		private WeakReference<PatternNormalActivity> activityRef;

		public ChoiceLayoutListener(PatternNormalActivity activity) {
			this.activityRef = new WeakReference<PatternNormalActivity>(activity);
		}

		@Override
		public void onGlobalLayout() {
			PatternNormalActivity self = activityRef.get();
			if (self == null) {
				return;
			}
			self.saveChoiceBounds();
		}
	}

	/**
	 * 選択肢のViewの位置/サイズを保持しておく。(undo時にリストアするため)
	 */
	private void saveChoiceBounds() {
		// Positions are only valid after layout, which is why this runs from the layout listener
		// and not directly in setupQuestion.
		if (choiceBoundsSaved) {
			return;
		}
		View[] choiceViews = getChoiceViews();
		for (View v : choiceViews) {
			initialBounds.put(v, getViewBounds(v));
		}
		choiceBoundsSaved = true;
	}

	/**
	 * 指定したViewの位置/サイズのパラメータを取得する。
	 * 
	 * @param v
	 *            View
	 * @return Viewの位置/サイズのパラメータ
	 */
	private int[] getViewBounds(View v) {
		// Order is left, top, right, bottom, matching the View.layout arguments used on restore.
		return new int[] { v.getLeft(), v.getTop(), v.getRight(), v.getBottom() };
	}

	/**
	 * 選択肢設定をリセットする。undoボタン押下時に呼ばれる。
	 */
	private void resetChoiceState() {
		// Clears the chosen slot and all placements, then lays every panel back at its saved
		// bounds at once, without animation; panels with no saved bounds stay where they are.
		Logger.logDebug("resetChoiceAndAnswerState");

		if (chosenView != null) {
			chosenView.clearFocus();
			chosenView.setSelected(false);
			chosenView = null;
		}

		answerViews.clear();

		if (initialBounds != null) {
			for (View v : getChoiceViews()) {
				if (v == null) {
					continue;
				}
				int[] values = initialBounds.get(v);
				if (values == null) {
					continue;
				}
				v.layout(values[0], values[1], values[2], values[3]);
			}
		}
		stopJudgeBlink();
		hideResultAndStopSound();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pattern_normal;
	}

	/**
	 * Handles clicks on a choice panel, placing it into the chosen slot or taking it back out.
	 */
	private class ChoiceClickListener implements View.OnClickListener {

		private WeakReference<PatternNormalActivity> activityRef;

		public ChoiceClickListener(PatternNormalActivity activity) {
			this.activityRef = new WeakReference<PatternNormalActivity>(
					activity);
		}

		private void selectChoice(View view) {
			PatternNormalActivity self = activityRef.get();
			if (self == null) {
				return;
			}
			// Without a chosen slot there is nowhere to place the panel, so the click does
			// nothing.
			if (self.getChosenView() == null) {
				return;
			}
			Logger.logDebug("selectChoice");

			// Slot number already holding this panel, or 0 when it sits in its starting place.
			int choiceViewOnAnswerNo = self.indexOfChoiceView(view);
			Logger.logDebugWithTag("test", "choiceViewOnAnswerNo = "
					+ choiceViewOnAnswerNo);
			// Clicking a placed panel takes it out: it animates back to its saved spot, its slot
			// is emptied and focused so the next click fills it, and the judge blink stops.
			if (choiceViewOnAnswerNo > 0) {
				self.restoreChoiceBounds(view);

				self.removeAnswerView(choiceViewOnAnswerNo);

				final View otherAnswerView = self
						.getAnswerSlotView(choiceViewOnAnswerNo);

				self.focusAnswerView(otherAnswerView);

				self.stopJudgeBlink();
				Logger.logDebugWithTag("test",
						"selectChoice() : setChosenAnswerView 1");
			} else {

				selectedView = view;

				// The chosen slot layout's tag gives the slot number, 1 or 2.
				selectedAnswerNo = (Integer) self.getChosenView().getTag();

				Logger.logDebugWithTag("test", "mSelectedAnswerNo : "
						+ selectedAnswerNo);

				// Empty slot: the panel moves onto the slot's top-left corner and is recorded. If
				// this fills every expected slot, focus is cleared and the judge button blinks;
				// otherwise the other slot gets focus, so with two answers filling slot 1 makes
				// slot 2 the next target.
				if (self.getAnswerView(selectedAnswerNo) == null) {
					self.moveToChosenSlot(view);
					self.putAnswerView(selectedAnswerNo, view);
					final View otherAnswerView = self
							.getAnswerSlotView(selectedAnswerNo);
					if (self.quizState.countAnswerChoices() == self.answerViews.size()) {
						otherAnswerView.clearFocus();
						self.getOtherAnswerView(otherAnswerView).clearFocus();
						self.startJudgeBlink();

						Logger.logDebugWithTag("test",
								"selectChoice() : setChosenAnswerView 2-1");
					} else {
						self.focusAnswerView(self
								.getOtherAnswerView(otherAnswerView));

						Logger.logDebugWithTag("test",
								"selectChoice() : setChosenAnswerView 2-2");
					}
				} else {
					// Occupied slot: the clicked panel is sent back to its saved spot instead of
					// replacing the panel already there.
					self.restoreChoiceBounds(view);

					self.removeAnswerView(choiceViewOnAnswerNo);

					Logger.logDebugWithTag("test",
							"selectChoice() : setChosenAnswerView 3");
				}
			}

			// In multi mode each slot image's background shows whether the slot is filled; slot 1
			// uses a different pair of images when the stored class id contains jlpt.
			if (!isSingleChoice) {

				Map<Object, Integer> chosenMap = new HashMap<Object, Integer>();
				for (Map.Entry<Integer, View> e : answerViews.entrySet()) {
					chosenMap.put(e.getKey(), (Integer) e.getValue().getTag());
				}
				
				String clsID = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
				
                if (chosenMap.containsKey(1)) {
                    if(clsID.contains("jlpt"))
                    {
                        ((ImageView) answer1View).setBackgroundResource(R.drawable.btn_training_ans_left);
                    }else{
                        ((ImageView) answer1View).setBackgroundResource(R.drawable.btn_training_1_left);
                    }
				} else {
				    if(clsID.contains("jlpt"))
                    {
                        ((ImageView) answer1View).setBackgroundResource(R.drawable.training_normal_answer_ans);
                    }else{
                        ((ImageView) answer1View).setBackgroundResource(R.drawable.training_normal_answer_1);
                    }
				}
				if (chosenMap.containsKey(2)) {
					((ImageView) answer2View).setBackgroundResource(R.drawable.btn_training_2_left);
				} else {
					((ImageView) answer2View).setBackgroundResource(R.drawable.training_normal_answer_2);
				}
				Logger.logDebug("test");
			}
		}

		@Override
		public void onClick(View view) {
			// Panels still moving ignore clicks, which keeps answerViews in step with where the
			// panels end up.
			if (view.getAnimation() != null) {
				Logger.logError("ignore onClick");
				return;
			}
			selectChoice(view);
		}
	}
	/**
	 * On finger-up on a slot image, the image's parent slot layout becomes the target; in single
	 * mode this alone starts the judge blink. Returning false lets the view's own touch handling
	 * continue.
	 */
	private static class AnswerTouchListener implements View.OnTouchListener {

		private WeakReference<PatternNormalActivity> activityRef;

		public AnswerTouchListener(PatternNormalActivity activity) {
			this.activityRef = new WeakReference<PatternNormalActivity>(
					activity);
		}

		private void handleTouchUp(View v) {
			PatternNormalActivity self = activityRef.get();
			if (self == null) {
				return;
			}
			self.setChosenView((View) v.getParent());
			if (isSingleChoice) {
				self.startJudgeBlink();
			}
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				handleTouchUp(v);
				break;
			}
			return false;
		}
	}

	/**
	 * A finished clip resets the controls, which releases the player, so replay prepares it anew.
	 */
	private final class VoiceCompletionListener implements
			MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {
			resetVoiceControls();
		}
	}

	/**
	 * Starts playback once prepared, marks the voice as prepared so the dismiss, judge and stop
	 * handlers act on it, keeps the screen on and shows pause.
	 */
	protected class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
		public void onPrepared(MediaPlayer mp) {
			if (voicePlayer != null) {
				voicePlayer.start();
			}
			isVoicePrepared = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// pauseBtnを表示
			ImageButton pauseBtn = (ImageButtonPlus) findViewById(R.id.pauseImageView);
			pauseBtn.setVisibility(View.VISIBLE);
			pauseBtn.setEnabled(true);
		}
	}

	/**
	 * The first call builds a player, prepares it from files/sounds and starts it; while the
	 * player exists, later calls resume it and swap replay for pause. A null filename returns
	 * after the listeners are set, with no source.
	 */
	final void playVoice(String voiceFilename) {
		if (voicePlayer == null) {
			voicePlayer = new MediaPlayer();
			voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			voicePlayer.setOnPreparedListener(new VoicePreparedListener());
			voicePlayer.setOnCompletionListener(new VoiceCompletionListener());
			if (voiceFilename == null) {
				Logger.logVerbose("voice filename is null.");
				return;
			}
			FileInputStream is = null;

			try {
                is = new FileInputStream(
                        new File(getFilesDir(), "sounds/" + voiceFilename).getAbsolutePath());
				FileDescriptor fd = is.getFD();

				voicePlayer.setDataSource(fd);
				// prepare blocks until the file is ready, then playback starts here.
				voicePlayer.prepare();
				voicePlayer.start();

                Logger.logDebug("voice filename = " + voiceFilename);
			} catch (IllegalArgumentException e) {
				// Load failures are only logged; the player object stays assigned.
				Logger.logErrorWithCause("failed load voice file. file = "
						+ voiceFilename, e);
			} catch (IllegalStateException e) {
				Logger.logErrorWithCause("failed load voice file. file = "
						+ voiceFilename, e);
			} catch (IOException e) {
				Logger.logErrorWithCause("failed load voice file. file = "
						+ voiceFilename, e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Logger.logErrorWithCause(
								"failed load voice file. file = "
										+ voiceFilename, e);
					}
				}
			}
		} else {
			voicePlayer.start();

			// replayBtnを非表示
			ImageButton replayBtn = (ImageButtonPlus) findViewById(R.id.replayImageView);
			replayBtn.setVisibility(View.GONE);
			replayBtn.setEnabled(true);

			// pauseBtnを表示
			ImageButton pauseBtn = (ImageButtonPlus) findViewById(R.id.pauseImageView);
			pauseBtn.setVisibility(View.VISIBLE);
			pauseBtn.setEnabled(true);
		}
	}

	/**
	 * Loads the current training record, builds the screen from it, and closes the DAO in every
	 * case; when no record is found the activity finishes. AnswerChecker and the choices are set
	 * up before isSingleChoice, which the slot focus, listeners and answer voice lookup below
	 * depend on.
	 */
	protected void setupQuestion() {
		TrainingNormal questions;
		TrainingDao dao = null;

		try {
			dao = new TrainingDao(getApplicationContext());
			questions = dao.getNormalTraining(
					getCurrentTrainingId());

			if (questions == null) {
				Logger.logVerbose("training not found.");
				finish();
				return;
			}
			Logger.logDebug("trainings = " + questions.toString());
			quizState = new AnswerChecker(questions);

			showChoices(questions);

			TrainingNormalChoice[] answers = quizState.getAnswerChoices();
			// Exactly one expected answer means single mode; null or several means multi mode,
			// where two answers fill slots 1 and 2.
			if (answers != null && answers.length == 1) {
				isSingleChoice = true;
				singleAnswerNo = answers[0].getAnswerNo();
			} else {
				isSingleChoice = false;
			}

			// The content view's layout listener captures the starting panel bounds once real
			// positions exist.
			ViewTreeObserver vto = getWindow().getDecorView()
					.findViewById(android.R.id.content).getViewTreeObserver();
			ChoiceLayoutListener globalLayoutListener = new ChoiceLayoutListener(
					this);
			vto.addOnGlobalLayoutListener(globalLayoutListener);

			// Slot layouts carry their slot number, read when a choice is placed and when onDone
			// refocuses.
			findViewById(R.id.layout_answer_1).setTag(1);
			findViewById(R.id.layout_answer_2).setTag(2);

			showAnswerViews();

			answer1View = findViewById(R.id.img_answer_1);
			answer1View.setTag(3);
			answer1View.setOnTouchListener(new AnswerTouchListener(this));

			if (Prefs.getString("SELECT_CLASS_CLASS_ID",
					"").contains("jlpt")) {
				((ImageView) answer1View)
						.setBackgroundResource(R.drawable.training_normal_answer_ans);
			} else {
				((ImageView) answer1View)
						.setBackgroundResource(R.drawable.training_normal_answer_1);
			}

			// In multi mode slot 1 is the target from the start; single mode waits for a touch on
			// a slot image.
			if (!isSingleChoice) {
				focusAnswerView(answer1View);
			}

			answer2View = findViewById(R.id.img_answer_2);
			answer2View.setTag(4);

			answer2View.setOnTouchListener(new AnswerTouchListener(this));

			for (View choiceV : getChoiceViews()) {
				choiceV.setOnClickListener(new ChoiceClickListener(this));
			}

			// Image and media failures are logged and setup continues, so the question still works
			// without them.
			try {
				loadQuestionImage(questions.getQuestionImageFile());
			} catch (IOException e) {
				Logger.logErrorWithCause("failed open image file.", e);
			}
			try {
				setupMedia(questions);
			} catch (IOException e) {
				Logger.logErrorWithCause("failed open image file.", e);
			}

			// ヘッダーを設定
			setupHeaderWithTitle((questions.getExtraFile()),
					true, true, false, 0);

			// The answer voice is picked by the single-mode answer number, which stays 0 in multi
			// mode.
			super.setupQuestion(questions.getAnswerImageFile(),
					questions.getAnswerVoiceFile(singleAnswerNo),
					questions.getLessonId(), this);

		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	/**
	 * Maps slot number to its image view; any other number gives null.
	 */
	protected View getAnswerSlotView(int answerNo) {
		View answerView = null;
		switch (answerNo) {
		case 1:
			answerView = answer1View;
			break;
		case 2:
			answerView = answer2View;
			break;
		}
		return answerView;
	}

	/**
	 * Focus goes to the image while its parent layout becomes the target for the next choice.
	 */
	protected void focusAnswerView(View answerView) {
		answerView.requestFocus();
		setChosenView((View) answerView.getParent());
	}

	/**
	 * Any view other than answer1View gives answer1View.
	 */
	protected View getOtherAnswerView(View answerView) {
		return answerView == answer1View ? answer2View : answer1View;
	}

	/**
	 * Identity search over placed panels; 0 means not placed, which works because slot numbers
	 * start at 1.
	 */
	private int indexOfChoiceView(View choiceView) {
		for (Integer i : answerViews.keySet()) {
			if (choiceView == answerViews.get(i))
				return i;
		}
		return 0;
	}
	
	private int[] getSavedBounds(View choiceView) {
		return initialBounds.get(choiceView);
	}
	
	/**
	 * Animates a panel back to its saved top-left; does nothing when bounds were never saved.
	 */
	private void restoreChoiceBounds(View choiceView) {
		int[] values = getSavedBounds(choiceView);
		if (values != null) {
			moveChoice(choiceView, values[0], values[1]);
		}
	}
	
	private void removeAnswerView(int key) {
		answerViews.remove(key);
	}
	
	private void setChosenView(View v) {
		chosenView = v;
	}
	
	private View getAnswerView(int answerNo) {
		return answerViews.get(answerNo);
	}

	/**
	 * Moves a panel onto the chosen slot's top-left; needs chosenView set, which selectChoice
	 * checks first.
	 */
	private void moveToChosenSlot(View choiceView) {
		if (choiceView.getAnimation() != null) {
			return;
		}
		moveChoice(choiceView, chosenView.getLeft(), chosenView.getTop());
	}

	/**
	 * Promotion mode reads the image from bundled assets, otherwise from the app's files/images; a
	 * missing file throws before decoding, and the stream is closed even if decoding fails.
	 */
	private void loadQuestionImage(String filename) throws IOException {
		InputStream is;
		if (TopActivity.promo) {
			is = getAssets().open(
					"images/training_promotion/" + filename);
		} else {
			is = new FileInputStream(new File(getFilesDir(),
					"images/" + filename).getAbsolutePath());
		}
		try {
			Bitmap bm = BitmapFactory.decodeStream(is);
			((ImageView) findViewById(R.id.image_training_question))
					.setImageBitmap(bm);
		} finally {
			is.close();
		}
	}

	public void onClickComment(View view) {

	}

	/**
	 * Clears all placements and the result, closes dialog 10000 if already answered, runs onDone
	 * for single-slot questions, then targets slot 1 and resets both slot backgrounds to their
	 * empty images.
	 */
	@Override
	public void onClickUndo(View view) {

		resetChoiceState();

		if (isAnswered()) {
			dismissDialog(10000);
		}

		// Slot 2 not visible means at most one expected answer; onDone then refocuses the chosen
		// slot and re-enables judging.
		if (findViewById(R.id.layout_answer_2).getVisibility() != View.VISIBLE) {
			onDone();
		}
		
		final View answerView = findViewById(
				R.id.img_answer_1);
		focusAnswerView(answerView);
		if (Prefs.getString("SELECT_CLASS_CLASS_ID",
				"").contains("jlpt")) {
			((ImageView) answerView)
					.setBackgroundResource(R.drawable.training_normal_answer_ans);
		} else {
			((ImageView) answerView)
					.setBackgroundResource(R.drawable.training_normal_answer_1);
		}
		
		((ImageView) answer2View)
				.setBackgroundResource(R.drawable.training_normal_answer_2);
	}

	/**
	 * Stops any prepared voice first, then judges only while isAnswered is false, so later presses
	 * only stop audio.
	 */
	@Override
	public void onClickJudge(View view) {
		if (isVoicePrepared) {
			if (voicePlayer != null && voicePlayer.isPlaying()) {
				voicePlayer.stop();
			}
			resetVoiceControls();
			voicePlayer = null;
		}
		if (!isAnswered()) {
			judgeAnswer();
		}
	}

	/**
	 * Returns the screen from showing a result to answering. When a result or sound frame is
	 * visible, multi mode puts each panel back at its saved bounds and then, without animation,
	 * onto the slot it was recorded in.
	 */
	@Override
	public void onDone() {

		View resultViewNG = findViewById(R.id.resultNGFrameLayout);
		View resultViewOK = findViewById(R.id.resultFrameLayout);
		View soundView = findViewById(R.id.soundFrameLayout);

		// answered[0] and answered[1] mark slots 1 and 2 as filled during the revert pass.
		boolean[] answered = { false, false };

		if (resultViewNG.getVisibility() == View.VISIBLE
				|| resultViewOK.getVisibility() == View.VISIBLE
				|| soundView.getVisibility() == View.VISIBLE) {
			// isReverting makes every moveChoice below place panels at once; it is cleared before
			// refocusing.
			isReverting = true;
			Logger.logDebug("revertView");
			if (!isSingleChoice) {
				if (chosenView != null) {
					for (View v : getChoiceViews()) {
						int[] values = initialBounds.get(v);
						if (values == null) {
							continue;
						}
						v.layout(values[0], values[1], values[2], values[3]);
					}

					for (View v : getChoiceViews()) {
						int choiceViewOnAnswerNo = indexOfChoiceView(v);
						Logger.logError("choiceViewOnAnswerNo = "
								+ choiceViewOnAnswerNo);
						if (choiceViewOnAnswerNo > 0) {
							View otherAnswerView = null;
							switch (choiceViewOnAnswerNo) {
							case 1:
								answered[0] = true;
								otherAnswerView = findViewById(R.id.layout_answer_1);
								break;

							case 2:
								answered[1] = true;
								otherAnswerView = findViewById(R.id.layout_answer_2);
								break;
							}

							// The panel lands on the slot layout's top-left, so a slot at (20, 50)
							// puts the panel there immediately.
							moveChoice(v, otherAnswerView.getLeft(),
									otherAnswerView.getTop());
						}
					}
				}
			}
			selectedView = null;
			isReverting = false;
		}

		// Refocus the chosen slot: in multi mode only if the revert found it empty, in single mode
		// always; with slot 2 chosen and empty, slot 2 gets focus.
		View view = getChosenView();
		int num = 0;

		if (view != null) {
			num = (Integer) view.getTag();
		}

		if (!isSingleChoice) {
			if (num == 1 && !answered[0]) {
				focusAnswerView(answer1View);
			} else if (num == 2 && !answered[1]) {
				focusAnswerView(answer2View);
			}
		} else {
			if (num == 1) {
				focusAnswerView(answer1View);
			} else if (num == 2) {
				focusAnswerView(answer2View);
			}
		}

		ImageView submitBtn = (ImageView) findViewById(R.id.button_footer_judge);
		// The judge button is re-enabled and its blink stopped before the result is hidden.
		submitBtn.setEnabled(true);

		stopJudgeBlink();
		hideResultAndStopSound();
	}

	/**
	 * A category id of -1, the default when the extra was absent, sends the cancel code to
	 * TrainingList1Activity's static field; any other id sends it to
	 * QuestionSelectionListActivity's.
	 */
	@Override
	public void onClickBack(View view) {
		setResult(RESULT_CANCELED);
		if(categoryId == -1L)
		{
			setResult(RESULT_CANCELED);
			TrainingList1Activity.resultCode = RESULT_CANCELED;
		}
		else
		{
			setResult(RESULT_CANCELED);
			QuestionSelectionListActivity.resultCode = RESULT_CANCELED;
		}

		finish();
	}

	/**
	 * Runs after super.onDestroy while views are still reachable through findViewById: releases
	 * both media players, destroys the four WebViews and drops image drawables and the maps.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// ImageView
		ImageView iv = (ImageView) findViewById(R.id.image_training_question);
		if (iv != null) {
			iv.setImageBitmap(null);
			iv = null;
		}

		// MediaPlayer
		if (voicePlayer != null) {
			voicePlayer.release();
			voicePlayer = null;
		}

		// MediaPlayer
		if (moviePlayer != null) {
			moviePlayer.release();
			moviePlayer = null;
		}

		if (initialBounds != null) {
			initialBounds.clear();
			initialBounds = null;
		}

		// choice 1 - 4
		WebView wv = (WebView) findViewById(R.id.web_choice_1);
		wv.setBackgroundDrawable(null);
		wv.destroy();
		wv = null;

		WebView wv1 = (WebView) findViewById(R.id.web_choice_2);
		wv1.setBackgroundDrawable(null);
		wv1.destroy();
		wv1 = null;

		WebView wv2 = (WebView) findViewById(R.id.web_choice_3);
		wv2.setBackgroundDrawable(null);
		wv2.destroy();
		wv2 = null;

		WebView wv3 = (WebView) findViewById(R.id.web_choice_4);
		wv3.setBackgroundDrawable(null);
		wv3.destroy();
		wv3 = null;

		// flare
		ImageView animation = (ImageView) findViewById(R.id.img_answer_dialog_correct);
		if (animation != null) {
			animation.setImageDrawable(null);
			animation = null;
		}

		ImageView animation_K = (ImageView) findViewById(R.id.imageView1);
		if (animation_K != null) {
			animation_K.setImageDrawable(null);
			animation_K = null;
		}

		ImageView imageView01 = (ImageView) findViewById(R.id.img_answer_dialog_incorrect_kotoba);
		if (imageView01 != null) {
			imageView01.setImageDrawable(null);
			imageView01 = null;
		}

		ImageView incorrect = (ImageView) findViewById(R.id.img_answer_dialog_correct);
		if (incorrect != null) {
			incorrect.setImageDrawable(null);
			incorrect = null;
		}

		chosenView = null;

		quizState = null;

		answer1View = null;
		answer2View = null;

		if (answerViews != null) {
			answerViews.clear();
		}
		answerViews = null;

		if (initialBounds != null) {
			initialBounds.clear();
		}
		initialBounds = null;
		
		for (View choiceView : getChoiceViews()) {
			choiceView = null;
		}

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.layout_choice_1);
		frame1.setBackgroundDrawable(null);
		frame1 = null;

		FrameLayout frame2 = (FrameLayout) findViewById(R.id.layout_choice_2);
		frame2.setBackgroundDrawable(null);
		frame2 = null;

		FrameLayout frame3 = (FrameLayout) findViewById(R.id.layout_choice_3);
		frame3.setBackgroundDrawable(null);
		frame3 = null;

		FrameLayout frame4 = (FrameLayout) findViewById(R.id.layout_choice_4);
		frame4.setBackgroundDrawable(null);
		frame4 = null;

		ImageView blank1 = (ImageView) findViewById(R.id.img_answer_1);
		blank1.setImageDrawable(null);
		blank1 = null;

		ImageView blank2 = (ImageView) findViewById(R.id.img_answer_2);
		blank2.setImageDrawable(null);
		blank2 = null;

		System.gc();
	}

	/**
	 * Pauses a prepared voice and resets the controls without releasing the player, so a later
	 * playVoice resumes the same clip.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isVoicePrepared) {
			if (voicePlayer != null) {
				if (voicePlayer.isPlaying()) {
					voicePlayer.pause();
				}
			}
			((LinearLayout) findViewById(R.id.playLinearLayout))
					.setVisibility(View.GONE);

			ImageButton playBtn = (ImageButtonPlus) findViewById(R.id.playImageView);
			playBtn.setEnabled(true);

			ImageButton replayBtn = (ImageButtonPlus) findViewById(R.id.replayImageView);
			replayBtn.setVisibility(View.VISIBLE);
			replayBtn.setEnabled(true);

			ImageButton pauseBtn = (ImageButtonPlus) findViewById(R.id.pauseImageView);
			pauseBtn.setVisibility(View.INVISIBLE);
			pauseBtn.setEnabled(true);
			
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Stops a playing movie; under MediaPlayer's rules a stopped player must be prepared again
	 * before it can start.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (moviePlayer != null && moviePlayer.isPlaying()) {
			moviePlayer.stop();
		}

	}

	/**
	 * Replaces the stored intent so later getIntent calls see the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
}
