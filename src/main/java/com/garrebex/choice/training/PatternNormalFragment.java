/*
 * Runs one placement exercise. Up to four choice texts are shown in WebViews. The learner taps an
 * answer slot to select it, then taps a choice, which animates into that slot; tapping a placed
 * choice sends it back. choiceViews maps slot numbers to placed choice views, choiceBounds keeps
 * each choice's first laid-out bounds for returning and resetting, and selectedView holds the
 * current slot. loadTraining builds the screen from TrainingDao, checkAnswer turns choiceViews
 * into slot-to-choice-ID selections for AnswerChecker, and onAnswered puts every choice back.
 */
package com.garrebex.choice.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.top.TopActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingNormal;
import com.garrebex.vlj_g_b1.training.database.TrainingNormalChoice;

import app.lang.update.LangCache;
import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternNormalFragment extends TrainingFragment implements ResultCallback {
	@SuppressLint("UseSparseArrays")
	private Map<Integer,View> choiceViews = new HashMap<Integer,View>();
	/**
	 * The first bounds of each choice layout, as {left, top, right, bottom}, filled once by
	 * saveChoicePositions.
	 */
	private Map<View,int[]> choiceBounds = new HashMap<View, int[]>();
	private AnswerChecker answerChecker;
	/**
	 * Set after the first capture, so later layout passes never overwrite the original positions
	 * with moved ones.
	 */
	private boolean positionsSaved = false;
	private View answerImageView1;
	private View answerImageView2;
	/**
	 * The slot chosen by the last finger-up on an answer image; null until then and after
	 * resetChoices.
	 */
	private View selectedView;
	
	private int lessonId;
	private int trainingId;
	private String questionImageFile;

    private View[] findChoiceViews() {
        // This order matches web_choice_1 to 4 in showChoices, so choice i's text and tag end up
        // in the same layout.
        return new View[] {
                findViewByResId(R.id.layout_choice_1),
                findViewByResId(R.id.layout_choice_2),
                findViewByResId(R.id.layout_choice_3),
                findViewByResId(R.id.layout_choice_4),
        };
    }

	private View getSelectedView() {
		return this.selectedView;
	}
	
	private void hideChoiceViews() {
		View[] views = findChoiceViews();
		for(View view : views) {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	private void showAnswerLayouts() {
		View layout1 = findViewByResId(R.id.layout_answer_1);
		View layout2 = findViewByResId(R.id.layout_answer_2);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);

		// With one or fewer expected answers, the second slot stays in the layout but is
		// invisible; for example, a count of 1 hides layout_answer_2.
		if (answerChecker.countAnswerChoices() <= 1) {
			layout2.setVisibility(View.INVISIBLE);
		}
	}

	
	private void saveChoicePositions() {
		if (this.positionsSaved) {
			return;
		}
		
		for(View view : findChoiceViews()) {
			// Reads the current layout, so this must run before any moveChoice shifts a view.
			this.choiceBounds.put(view, captureBounds(view));
		}
		
		this.positionsSaved = true;
	}
	
	private String buildTemplateHtml(String text) {
		BufferedReader reader = null;
		try {
			final InputStream is = getActivity().getAssets().open("choice_template.html");
			reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			
			final StringBuilder sb = new StringBuilder();
			
			String line;
			while((line = reader.readLine()) != null) {
				// Only a line exactly equal to the marker is replaced, and lines are joined
				// without newlines: "<p>", "__CHOICE_TEXT__", "</p>" with text "A" give
				// "<p>A</p>".
				if (line.equals("__CHOICE_TEXT__")) {
					sb.append(text);
				}
				else {
					sb.append(line);
				}
			}
			
			return sb.toString();
		}
		catch(IOException e) {
			Logger.logErrorWithCause("failed read template file.", e);
		}
		finally {
			if (reader != null) {
				try {	reader.close();	}
				catch(IOException e) { Logger.logErrorWithCause("failed close template file.", e); }
			}
		}
		
		// Reached only after an IOException, so the WebView then gets an empty page.
		return "";
	}

	private void putChoiceView(int choiceId, View choiceView) {
		this.choiceViews.put(choiceId, choiceView);
	}
	
	private void moveChoice(final View choiceView, final int toX, final int toY) {
		// A choice with an animation attached is left alone, so repeated taps do not start
		// overlapping moves.
		if (choiceView.getAnimation() != null) {
			Logger.logError("ignore moveChoice.");
			return;
		}
		
		final int fromX = choiceView.getLeft();
		final int fromY = choiceView.getTop();
		Logger.logError(String.format("moveChoice: fromX = %d, toX = %d, fromY = %d, toY = %d", fromX, toX, fromY, toY));
		
		// TranslateAnimation deltas are relative to the current position: moving from (10, 20) to
		// (110, 220) animates by (100, 200). The absolute target is handed to
		// AnimationEndLayoutListener.
		final TranslateAnimation animation = new TranslateAnimation(0, toX - fromX, 0, toY - fromY);
		
		animation.setAnimationListener(new AnimationEndLayoutListener(choiceView, toX, toY));
		animation.setDuration(250);
		// Lays the view out one pixel lower, at the same size, before the animation starts.
		choiceView.layout(choiceView.getLeft(),
						choiceView.getTop() + 1,
						choiceView.getLeft() + choiceView.getWidth(),
						choiceView.getTop() + 1 + choiceView.getHeight());
		
		choiceView.startAnimation(animation);
	}

	private void showChoiceWebView(WebView webView, String choiceText) {
		// The asset base URL lets relative references in the template load from the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", buildTemplateHtml(choiceText), "text/html", "UTF-8", null);
		// Color 0 has zero alpha, so whatever is behind the WebView shows through.
		webView.setBackgroundColor(0);
		webView.setOnLongClickListener(new ChoiceLongClickListener());
		webView.setOnTouchListener(new ChoiceTouchListener());
	}

	private void showChoices(TrainingNormal training) {
		List<Integer> choiceIndices = new ArrayList<Integer>();
		// Indices stay in their original order, so choice i always goes to web view i and layout
		// i; this assumes at most four choices, the length of both arrays.
		for(int i = 0; i < training.getChoices().length; i++) {
			choiceIndices.add(i);
		}

		WebView[] myChoiceWebViews = {
				(WebView)findViewByResId(R.id.web_choice_1),
				(WebView)findViewByResId(R.id.web_choice_2),
				(WebView)findViewByResId(R.id.web_choice_3),
				(WebView)findViewByResId(R.id.web_choice_4)
		};
		// Layouts left without a choice stay invisible; for example, three choices leave
		// layout_choice_4 hidden.
		hideChoiceViews();
		
		View[] choiceViews = findChoiceViews();
		
		for(int i = 0; i < choiceIndices.size(); i++) {
			int pos = choiceIndices.get(i);
			TrainingNormalChoice choice = training.getChoices()[pos];

			showChoiceWebView(myChoiceWebViews[i], choice.getText());
			View choiceView = choiceViews[i];
			// checkAnswer later reads this choice ID tag from each placed view.
			choiceView.setTag(choice.getChoiceId());
			choiceView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 保存した選択肢の座標を返します。
	 * @param choiceView
	 * @return	{ left, top, right, bottom } の4つの値を持つint[]を返します。
	 */
	private int[] getChoiceBounds(View choiceView) {
		return this.choiceBounds.get(choiceView);
	}

	private int indexOfChoice(View choiceView) {
		// Compares by identity and returns the slot key, or 0 when the view is not placed;
		// handleChoiceClick treats only positive keys as placed.
		for (int choiceId : this.choiceViews.keySet()) {
			if (choiceView == this.choiceViews.get(choiceId)) {
				return choiceId;
			}
		}
		return 0;
	}
	
	private void showQuestionImage(String questionImageFile) throws IOException {
		final InputStream is;
		// TopActivity.promo picks the asset folder; the file name is the same in both cases.
		if(TopActivity.promo){
			is = getActivity().getAssets().open("images/training_promotion/" + questionImageFile);
		}else{
			is = getActivity().getAssets().open("images/training/normal/" + questionImageFile);
		}

		try {
			final Bitmap bitmap = BitmapFactory.decodeStream(is);
			ImageView questionImageView = (ImageView) findViewByResId(R.id.image_training_question);
			questionImageView.setImageBitmap(bitmap);
		}
		finally {
			// The stream is closed whether decoding or the view lookup throws; if open itself
			// throws, there is no stream to close.
			is.close();
		}
	}
	
	private void removeChoiceView(int choiceId) {
		this.choiceViews.remove(choiceId);
	}

	/**
	 * 選択肢の座標を取得します。
	 * @param layout
	 * @return	{ left, top, right, bottom } の4つの値を持つint[]を返します。
	 */
	private int[] captureBounds(View layout) {
		// Coordinates are relative to the parent as laid out at the moment of the call.
		return new int[] { layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom() };
	}

    private View getChoiceView(int choiceId) {
        return choiceViews.get(choiceId);
    }

	private void moveToSelected(View choiceView) {
		if (choiceView.getAnimation() != null) {
			return;
		}
		
		// The target is the selected slot's top-left corner; handleChoiceClick has already made
		// sure a slot is selected.
		moveChoice(choiceView, this.selectedView.getLeft(), this.selectedView.getTop());
	}
	
	private void returnChoice(View choiceView) {
		// Needs bounds saved for this view; only left and top are passed on.
		int[] rc = getChoiceBounds(choiceView);
		moveChoice(choiceView, rc[0], rc[1]);
	}

	/**
	 * A new listener is added on each load and removes itself after its first call, once
	 * saveChoicePositions has run.
	 */
	private final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final View content;

		LayoutListener(View content) {
			this.content = content;
		}

		@Override
		public void onGlobalLayout() {
			saveChoicePositions();
			// The listener removes itself after its first call, so it does not stay on the content
			// view for every later layout pass.
			content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
	
	private final class ChoiceLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Consuming the long press keeps the WebView's own long-press handling from running.
			return true;
		}
	}
	
	private final class ChoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger-up is forwarded, as a click on the parent; returning true for every
			// event keeps the WebView from handling any touch itself.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final ViewParent parent = v.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).performClick();
				}
			}
			return true;
		}
	}
	
	private void setSelectedView(View view) {
		this.selectedView = view;
	}
	
	private class AnswerTouchListener implements View.OnTouchListener {
		private void selectAnswer(View view) {
			// The slot is the image's parent view; handleChoiceClick later uses that parent's
			// Integer tag as the slot number.
			setSelectedView((View)view.getParent());
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				selectAnswer(v);
			}
			// Returning false lets the image's normal touch handling go on.
			return false;
		}
	}
	
	private class ChoiceClickListener implements View.OnClickListener {
		private void handleChoiceClick(View choiceView) {
			final View selectedView = getSelectedView();
			// Taps on choices before any slot is selected are ignored.
			if (selectedView == null) {
				return;
			}

			final int index = indexOfChoice(choiceView);
			// A placed choice goes back to its saved position and frees its slot.
			if (index > 0) {
				returnChoice(choiceView);
				removeChoiceView(index);
			}
			else {
				int answerIndex = (Integer)selectedView.getTag();
				View currentChoiceView = getChoiceView(answerIndex);
				// Only an empty slot accepts a choice; tapping an unplaced choice while the
				// selected slot is occupied does nothing.
				if (currentChoiceView == null) {
					moveToSelected(choiceView);
					putChoiceView(answerIndex, choiceView);
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// Clicks during an animation are dropped, so the map and the view positions stay in
			// step.
			if (v.getAnimation() != null) {
				Logger.logError("ignore onClick");
				return;
			}
			
			handleChoiceClick(v);
		}
	}
	

	protected void loadTraining() {
		TrainingDao dao = null;
		
		try {
			dao = new TrainingDao(getActivity());
			TrainingNormal training = dao.getNormalTraining(this.trainingId);
			if (training == null) {
				Logger.logVerbose("training not found.");
				// A missing training ends the activity with nothing shown.
				getActivity().finish(); // 異常時は何もせず終了。
				return;
			}
			Logger.logDebug("trainings = " + training.toString());
			
			// 解答チェッカーの初期化
			answerChecker = new AnswerChecker(training);
			
			// 選択肢を表示。
			showChoices(training);

			// 選択肢の位置を保存。
			final View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
			// Bounds are captured on the next global layout pass, after showChoices has filled and
			// shown the layouts.
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(contentView));

			// 解答ViewにIndexをタグ付け
			findViewByResId(R.id.layout_answer_1).setTag(1);
			// Slot tags 1 and 2 are the keys AnswerChecker looks up by answer number.
			findViewByResId(R.id.layout_answer_2).setTag(2);
			
			// 解答を表示。
			showAnswerLayouts();

			// 解答ViewタッチListenerを設定
			answerImageView1 = findViewByResId(R.id.img_answer_1);
			// The images get tags 3 and 4; slot selection reads the parent's tag, not these.
			answerImageView1.setTag(3);
			answerImageView1.setOnTouchListener(new AnswerTouchListener());
			answerImageView2 = findViewByResId(R.id.img_answer_2);
			answerImageView2.setTag(4);
			answerImageView2.setOnTouchListener(new AnswerTouchListener());
			
			// 選択肢ViewクリックListenerを設定
			for(View choiceView : findChoiceViews()) {
				choiceView.setOnClickListener(new ChoiceClickListener());
			}
			
			// 問題画像を表示
			this.questionImageFile = training.getQuestionImageFile();
			try {
				showQuestionImage(this.questionImageFile);
			}
			catch(IOException e) {
				// A missing image is logged, and loading goes on with the answer file names.
				Logger.logErrorWithCause("failed open image file.", e);
			}
			
			// Stores the answer image and voice file names in fields this class does not declare,
			// for use after answering.
			this.imageFileName = training.getAnswerImageFile();
			this.voiceFileName = training.getAnswerVoice();
		}
		finally {
			// The DAO is closed on every path, including the early return.
			if (dao != null) {
				dao.close();
			}
		}
	}
	
	/**
	 * 解答をチェックします。選択肢数と配置が正しい場合に解答をチェックします。
	 */
	public void checkAnswer() {
		boolean answered = false;

		// The answer is checked only when the number of filled slots equals the expected count;
		// for example, 2 expected with 1 placed is marked incorrect without calling
		// checkSelections.
		if (this.answerChecker.countAnswerChoices() == this.choiceViews.size()) {
			final Map<Integer,Integer> selections = new HashMap<Integer, Integer>();
			for(Map.Entry<Integer, View> choice : this.choiceViews.entrySet()) {
				// Builds slot number to choice ID, the choice ID coming from the tag set in
				// showChoices.
				selections.put(choice.getKey(), (Integer)choice.getValue().getTag());
			}
			
			answered = this.answerChecker.checkSelections(selections);
		}
		
		if (answered) {
			showAskPanel();
		}
		else {
			showIncorrectResult();
		}
		
		// History is saved for both outcomes.
		saveAnswerHistory(lessonId, trainingId, answered);
	}
	
	/**
	 * 解答部分をリセットします。選択肢だけが初期配置に戻ります。
	 */
	public void resetChoices() {
		if (this.selectedView != null) {
			this.selectedView.clearFocus();
			this.selectedView = null;
		}
		
		// Emptying the map frees every slot before the views are moved back.
		this.choiceViews.clear();

		// Needs saved bounds for all four layouts; the views jump straight back to them without
		// animation.
		for(View choiceView : findChoiceViews()) {
			int rc[] = this.choiceBounds.get(choiceView);
			choiceView.layout(rc[0], rc[1], rc[2], rc[3]);
		}
		
		showCorrectResult();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_pattern_normal, null);
		
		final Bundle args = getArguments();
		// The arguments bundle must be present, or these reads throw.
		lessonId = args.getInt("lessonId");
		trainingId = args.getInt("trainingId");
		pageIndex = args.getInt("page");
		
		return v;
	}
	@Override
	public void onAnswered(boolean answered) {
		resetChoices();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// For example, pageIndex 0 with 12 rows shows "1/12".
		String text = String.format("%d/%d", pageIndex + 1, TrainingList1Activity.rows.size());
		((TextView)findViewByResId(R.id.text_paging)).setText(text);

		loadTraining();
		
		final SharedPreferences pref = this.getActivity().getSharedPreferences("grammer", Context.MODE_PRIVATE);
		String selectLang = pref.getString("select_lang", LangCache.getJapanese().getLanguage());
		boolean isJpn = "ja".equals(selectLang);
		LocalizationManager lm = LocalizationManager.getInstance(getActivity());
		((TextView)findViewByResId(R.id.pencil_text)).setText(lm.resolve("81", selectLang));
		getView().findViewById(R.id.touchLayout).setOnTouchListener(new QuestionTouchListener(this));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ImageView questionImageView = (ImageView) findViewByResId(R.id.image_training_question);
		// Clearing the drawable drops the view's reference to the decoded bitmap while the
		// fragment is stopped; onResume decodes it again.
		questionImageView.setImageDrawable(null);
	}
	
	 @Override
     public void onResume() {
         super.onResume();
         ImageView questionImageView = (ImageView) findViewByResId(R.id.image_training_question);
         // Reloads only when onStop has cleared the image and loadTraining has stored a file name.
         if (questionImageView.getDrawable() == null && this.questionImageFile != null) {
             try {
                 showQuestionImage(this.questionImageFile);
             }
             catch(IOException e) {
                 Logger.logErrorWithCause("failed open image file.", e);
             }
         }
         final SharedPreferences pref = this.getActivity().getSharedPreferences("grammer", Context.MODE_PRIVATE);
         // Falls back to LangCache's Japanese language code when no language is stored.
         String selectLang = pref.getString("select_lang", LangCache.getJapanese().getLanguage());
         boolean isJpn = "ja".equals(selectLang);
         LocalizationManager lm = LocalizationManager.getInstance(getActivity());
         ImageView pencil = (ImageView) findViewByResId(R.id.image_pencil);
         TextView pencilText = (TextView) findViewByResId(R.id.pencil_text);
         // For Japanese, shows the pencil image; for other languages, hides it and shows the
         // localized text with the icon on its left.
         if (isJpn) {
             pencil.setImageResource(R.drawable.img_training_reibunwo);
             pencil.setVisibility(View.VISIBLE);
             pencilText.setText("");
             pencilText.setVisibility(View.GONE);
         } else {
             pencil.setVisibility(View.GONE);
             pencilText.setText(lm.resolve("81", selectLang));
             pencilText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_training_reibunwo_icon, 0, 0, 0);
             pencilText.setVisibility(View.VISIBLE);
         }
     }
}
