/*
 * Runs one drag-and-drop training question. The user drags up to nine choice views into a
 * three-by-three grid of answer cells, set under three image-labelled columns, and some cells
 * start filled with example answers. onCreate loads the question through TrainingDao, tags each
 * cell with its column and row, gives every choice a ChoiceDropListener, and then fills the
 * choices and examples; the training field must be set before initAnswerViews runs. A drop is
 * recorded by storing the dropped choice's id in a view tag on the target cell, and judgeAnswer
 * reads those tags row by row into PatternAnswerChecker. Voice playback keeps one MediaPlayer at a
 * time, and onDestroy releases it and destroys every WebView.
 */
package com.garrebex.choice.training;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.lesson.QuestionSelectionListActivity;
import com.garrebex.top.TopActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYoso;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYosoChoice;
import app.util.Logger;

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

public class PatternUtiYosoActivity extends BasePatternActivity {

	/**
	 * Display density read in onCreate; the phone branches of fillChoices multiply it into every
	 * pixel width, so a value of 2.0 doubles each width.
	 */
	private float			density;
	/**
	 * Question loaded in onCreate and read by every fill method and by loadAnswerImages; onDestroy
	 * sets it to null.
	 */
	TrainingUtiYoso			training;
	/**
	 * The only player this screen keeps; playVoice releases the old one and stores a new one on
	 * each call, and onDestroy releases it.
	 */
	private MediaPlayer		mediaPlayer4;

	/**
	 * Built from the loaded question in onCreate; judgeAnswer hands it the grid of choice ids.
	 */
	private PatternAnswerChecker				answerChecker;

	// キーは選択肢のView
	private Map<View, ViewGroup.LayoutParams>	originalLayoutParams = new HashMap<View, ViewGroup.LayoutParams>();

	// ハイライト状態(0:通常, 1:強調)とBitmap画像のマッピング
	private Map<Integer, Bitmap> choiceBitmaps = new HashMap<Integer, Bitmap>();

	// 解答欄の列とWebViewのマッピング
	private Map<Integer, WebView[]> getAnswerExampleWebViews() {
		@SuppressLint("UseSparseArrays")
		Map<Integer, WebView[]> webViewMap = new HashMap<Integer, WebView[]>();

		// Keys 1 to 3 match the column values of example choices and the column tags set in
		// onCreate; each array index is the position minus one, so column 2, position 3 is
		// center_3.
		WebView[] choice1WebViews = {
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_left_1),
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_left_2),
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_left_3) };

		WebView[] choice2WebViews = {
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_center_1),
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_center_2),
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_center_3) };

		WebView[] choice3WebViews = {
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_right_1),
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_right_2),
				(WebView) findViewById(R.id.text_training_utiyoso_answer_example_right_3) };

		webViewMap.put(1, choice1WebViews);
		webViewMap.put(2, choice2WebViews);
		webViewMap.put(3, choice3WebViews);

		return webViewMap;
	}

	// 解答領域のView達
	private View[] getAnswerLayouts() {
		// The nine answer cells in column order: left 1-3, then center 1-3, then right 1-3.
		// Callers only loop over them or pass them on as drop targets, so the order does not
		// affect results.
		View[] layout = {
				findViewById(R.id.layout_training_utiyoso_answer_left_1),
				findViewById(R.id.layout_training_utiyoso_answer_left_2),
				findViewById(R.id.layout_training_utiyoso_answer_left_3),
				findViewById(R.id.layout_training_utiyoso_answer_center_1),
				findViewById(R.id.layout_training_utiyoso_answer_center_2),
				findViewById(R.id.layout_training_utiyoso_answer_center_3),
				findViewById(R.id.layout_training_utiyoso_answer_right_1),
				findViewById(R.id.layout_training_utiyoso_answer_right_2),
				findViewById(R.id.layout_training_utiyoso_answer_right_3) };
		return layout;
	}
	
	// 解答欄の列と解答レイアウトのマッピング
	private Map<Integer, View[]> getAnswerLayoutMap() {
		@SuppressLint("UseSparseArrays")
		Map<Integer, View[]> layout = new HashMap<Integer, View[]>();

		// The same cells grouped by column. fillAnswerExamples and onCreate look a cell up by
		// column number and then by position minus one.
		View[] choice1Layouts = {
				findViewById(R.id.layout_training_utiyoso_answer_left_1),
				findViewById(R.id.layout_training_utiyoso_answer_left_2),
				findViewById(R.id.layout_training_utiyoso_answer_left_3) };
		
		View[] choice2Layouts = {
				findViewById(R.id.layout_training_utiyoso_answer_center_1),
				findViewById(R.id.layout_training_utiyoso_answer_center_2),
				findViewById(R.id.layout_training_utiyoso_answer_center_3) };
		
		View[] choice3Layouts = {
				findViewById(R.id.layout_training_utiyoso_answer_right_1),
				findViewById(R.id.layout_training_utiyoso_answer_right_2),
				findViewById(R.id.layout_training_utiyoso_answer_right_3) };
		
		layout.put(1, choice1Layouts);
		layout.put(2, choice2Layouts);
		layout.put(3, choice3Layouts);
		return layout;
	}

	/**
	 * A row-major view of the same cells: the outer index is the row (position minus one) and the
	 * inner order is left, center, right. judgeAnswer relies on this order to build the rows it
	 * passes to the checker.
	 */
	private View[][] getAnswerLayoutGrid() {
		View[][] layoutGrid = new View[][]{
				{findViewById(R.id.layout_training_utiyoso_answer_left_1),
				 findViewById(R.id.layout_training_utiyoso_answer_center_1),
				 findViewById(R.id.layout_training_utiyoso_answer_right_1)
		},
				{findViewById(R.id.layout_training_utiyoso_answer_left_2),
				 findViewById(R.id.layout_training_utiyoso_answer_center_2),
				 findViewById(R.id.layout_training_utiyoso_answer_right_2)
		},
				{findViewById(R.id.layout_training_utiyoso_answer_left_3),
				 findViewById(R.id.layout_training_utiyoso_answer_center_3),
				 findViewById(R.id.layout_training_utiyoso_answer_right_3)
		}
		};
		return layoutGrid;
	}

	// 選択肢のダミーデータを表示するWebView
	private WebView[] getChoicePlaceholders() {
		// Paired by index with the choice views: fillChoices gives placeholder i the same HTML and
		// width as choice view i.
		WebView[] placeholders = {
				(WebView) findViewById(R.id.text_choice_placeholder_1),
				(WebView) findViewById(R.id.text_choice_placeholder_2),
				(WebView) findViewById(R.id.text_choice_placeholder_3),
				(WebView) findViewById(R.id.text_choice_placeholder_4),
				(WebView) findViewById(R.id.text_choice_placeholder_5),
				(WebView) findViewById(R.id.text_choice_placeholder_6),
				(WebView) findViewById(R.id.text_choice_placeholder_7),
				(WebView) findViewById(R.id.text_choice_placeholder_8),
				(WebView) findViewById(R.id.text_choice_placeholder_9) };
		return placeholders;
	}

	// 選択肢達
	private ChoiceTextView[] getChoiceViews() {
		// The choice views also serve as WebViews, because fillChoices loads HTML into them; index
		// i receives the i-th non-example choice.
		ChoiceTextView[] choices = {
				(ChoiceTextView) findViewById(R.id.text_choice_1),
				(ChoiceTextView) findViewById(R.id.text_choice_2),
				(ChoiceTextView) findViewById(R.id.text_choice_3),
				(ChoiceTextView) findViewById(R.id.text_choice_4),
				(ChoiceTextView) findViewById(R.id.text_choice_5),
				(ChoiceTextView) findViewById(R.id.text_choice_6),
				(ChoiceTextView) findViewById(R.id.text_choice_7),
				(ChoiceTextView) findViewById(R.id.text_choice_8),
				(ChoiceTextView) findViewById(R.id.text_choice_9) };
		return choices;
	}

	/**
	 * Hides all nine choice views; fillChoices then makes visible only the views it fills, so
	 * unused slots stay hidden.
	 */
	private void hideChoices() {
		ChoiceTextView[] choices = getChoiceViews();
		for (ChoiceTextView choice : choices) {
			choice.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * WebViewの幅を変更する.
	 * 
	 * @param webView WebView
	 * @param widthByPixel 幅(px)
	 */
	private void setWebViewWidth(final WebView webView, final int widthByPixel) {
		// 選択肢の幅変更
		ViewGroup.LayoutParams params = webView.getLayoutParams();
		// Sets the width on the view's existing LayoutParams object in place; no new params object
		// is assigned to the view.
		params.width = widthByPixel;
		webView.refreshDrawableState();
	}
	
	/*
	 * 選択肢のタグを削除
	 */
	private void clearChoiceTag(final ChoiceTextView choice) {
		// Removes this choice's id from every cell that holds it. Once setChoiceTag runs after it,
		// the choice sits in at most one cell. The stored tag is an Integer (judgeAnswer casts it
		// so), which is why equals on the id matches.
		View[] layouts = getAnswerLayouts();
		for (View layout : layouts) {
			Object tag = layout.getTag(R.id.tag_training_common_answer_choice_id);
			if (tag != null && tag.equals(choice.getChoiceId())) {
				// タグ設定されていたら削除
				layout.setTag(R.id.tag_training_common_answer_choice_id, null);
			}
		}
	}

	private void setChoiceTag(final ChoiceTextView choice,
			final View targetLayout) {
		// Overwrites whatever id the target cell held before, including an example id placed by
		// fillAnswerExamples.
		targetLayout.setTag(R.id.tag_training_common_answer_choice_id,
				choice.getChoiceId());
	}

	/*
	 * 解答領域に列と行(1 から始まる)のタグを設定する
	 */
	private void tagAnswerLayouts(final View[] layouts,
			final int id_Training_Utiyoso_Column) {
		// Rows count from 1. For column 2, cells center_1, center_2 and center_3 get row tags 1, 2
		// and 3, and all three get column tag 2.
		int i = 0;
		for (View layout : layouts) {
			layout.setTag(R.id.tag_training_utiyoso_column,
					id_Training_Utiyoso_Column);
			layout.setTag(R.id.tag_training_utiyoso_row, ++i);
		}
	}

	private TrainingUtiYosoChoice[] getAnswerChoices(TrainingUtiYoso training) {
		List<TrainingUtiYosoChoice> result = new ArrayList<TrainingUtiYosoChoice>();
		for (TrainingUtiYosoChoice choice : training.getChoices()) {
			// Type 3 marks an example answer. Examples with column 0 are left out, so only
			// examples with a nonzero column fill grid cells.
			if (choice.getType() == 3) {
				// 解答例の選択肢の場合
				if (choice.getColumn() != 0) {
					result.add(choice);
				}
			}
		}
		TrainingUtiYosoChoice[] choices = result
				.toArray(new TrainingUtiYosoChoice[result.size()]);
		return choices;
	}

	/**
	 * レイアウトのリソースID
	 */
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pattern_uti_yoso;
	}

	@Override
	public void onResultDismissed() {

	}
	
	/*
	 * 解答結果を見た。
	 */
	@Override
	public void onAnswered(final boolean isCorrect) {
		// A correct answer resets all placements and examples for a new attempt. A wrong answer
		// only hides the result and leaves the placed choices and cell tags as they are.
		if (isCorrect) {
			// 正解の場合は解答をリセット
			resetAnswers();
		} else {
			hideResult();
		}
	}

	/**
	 * 解答を判定する
	 */
	private void judgeAnswer() {
		// 解答領域の格子を作成
		List<List<Integer>> userAnswerGrid = new ArrayList<List<Integer>>();
		// Each cell's tag holds the id of a dropped choice, or an example's id set by
		// fillAnswerExamples; an empty cell becomes 0. For example, a row whose left cell holds
		// 12, whose center is empty and whose right holds 15 becomes [12, 0, 15].
		for (View[] answerLayoutRow : getAnswerLayoutGrid()) {
			List<Integer> userAnswerRow = new ArrayList<Integer>();
			for (final View answerLayout : answerLayoutRow) {
				final Integer choiceId = (Integer) answerLayout.getTag(R.id.tag_training_common_answer_choice_id);
				Logger.logError("" + choiceId);
				if (choiceId != null) {
					userAnswerRow.add(choiceId);
				} else {
					userAnswerRow.add(0);
				}
			}
			userAnswerGrid.add(userAnswerRow);
		}
		
		// 3 列そろった行だけを判定に使う
		List<Integer[]> userInputList = new ArrayList<Integer[]>();
		for (final List<Integer> userAnswerList : userAnswerGrid) {
			Logger.logError("" + userAnswerList.size());
			// Every row from getAnswerLayoutGrid has three cells, so all three rows pass this
			// check and the checker always gets three rows of three ids.
			if (userAnswerList.size() == 3) {
				userInputList.add(userAnswerList.toArray(new Integer[3]));
			}
		}
		
		// 解答判定
		final boolean isCorrect = answerChecker.isAnswerCorrect(userInputList.toArray(new Integer[userInputList.size()][]));
		Logger.logError("isCorrect = " + isCorrect);
		
		// 進む・戻るボタンを押せないようにする
		Intent i = new Intent("move_control");
		i.putExtra("isMove", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		
		if (isCorrect) {
			showCorrectResult();
		} else {
			showIncorrectResult();
		}
		
		// 解答履歴を保存.
		saveAnswerHistory(isCorrect);
		
	}

	/**
	 * 解答をリセットする.
	 */
	private void resetAnswers() {
		// 選択肢をリセット
		ChoiceTextView[] choices = getChoiceViews();
		// Returns every choice view to its starting state before the cell tags are cleared.
		for (ChoiceTextView choice : choices) {
			choice.restoreToOriginal();
		}

		// 解答欄をリセット
		final View[] answerLayouts = getAnswerLayouts();
		// Clears every cell, the example cells included. fillAnswerExamples must run after this to
		// put the example ids back; otherwise judgeAnswer would read 0 for cells that show an
		// example.
		for (View layout : answerLayouts) {
			layout.setTag(R.id.tag_training_common_answer_choice_id, null);
		}
		
		// 解答例のリセット
		fillAnswerExamples();
		// 画面表示のリセット
		hideResultAndStopSound();
	}
	
	/**
	 * The call order matters. resetAnswers calls restoreToOriginal on every choice view, and the
	 * second fillChoices then sets ids, visibility, HTML and widths again on the restored views.
	 * fillAnswerExamples runs twice: once here and once inside resetAnswers.
	 */
	private void initAnswerViews() {
		// ラベル画像読み込み
		loadAnswerImages();
		// 選択肢投入
		fillChoices();
		// 解答例投入
		fillAnswerExamples();
		
		// 解答をリセット
		resetAnswers();
		
		// 選択肢投入
		fillChoices();
	}

	/**
	 * ラベル画像読み込み.
	 */
	private void loadAnswerImages() {
		((ImageView) findViewById(R.id.text_training_utiyoso_answer_left))
				.setImageResource(getResources().getIdentifier(
						training.getLeftName().replaceAll(".png", ""),
						"drawable", getPackageName()));
		((ImageView) findViewById(R.id.text_training_utiyoso_answer_center))
				.setImageResource(getResources().getIdentifier(
						training.getCenterName().replaceAll(".png", ""),
						"drawable", getPackageName()));
		((ImageView) findViewById(R.id.text_training_utiyoso_answer_right))
				.setImageResource(getResources().getIdentifier(
						training.getRightName().replaceAll(".png", ""),
						"drawable", getPackageName()));
	}

	/**
	 * 解答欄に解答例を投入する.
	 */
	private void fillAnswerExamples() {
		// すべての解答例を非表示にする
		final Map<Integer, WebView[]> webViewMap = getAnswerExampleWebViews();
		// Hides all nine example labels first, so only cells that have an example in this question
		// show one.
		for (WebView[] webViewLabels : webViewMap.values()) {
			for (WebView webViewLabel : webViewLabels) {
				webViewLabel.setVisibility(View.INVISIBLE);
			}
		}

		// この選択肢をユーザーが貼るべき解答領域
		final Map<Integer, View[]> localLayoutMap = getAnswerLayoutMap();

		// 解答例を表示する
		final TrainingUtiYosoChoice[] answerChoices = getAnswerChoices(training);
		// The label width is the pixel width of the decoded img_training_utiyoso_innner drawable.
		// When the is_nexus7 flag is set, integer division cuts it to two thirds (150 becomes 100)
		// and the font grows from 11px to 20px.
		final int keywordLayoutSize = BitmapFactory.decodeResource(
				getResources(), R.drawable.img_training_utiyoso_innner)
				.getWidth();

		int keywordLayoutWidth = keywordLayoutSize;
		String fontSize = "11px";
		if (getResources().getBoolean(R.bool.is_nexus7)) {
			keywordLayoutWidth = keywordLayoutSize * 2 / 3;
			fontSize = "20px";
		}

		// Each example needs a column of 1 to 3 and a position of 1 to 3. The column picks the
		// array from the map and the position minus one indexes into it, so column 3, position 1
		// shows the right_1 label.
		for (final TrainingUtiYosoChoice answerChoice : answerChoices) {
			final WebView[] webViewLabels = webViewMap
					.get(answerChoice.getColumn());
			final WebView hitWebViewLabel = webViewLabels[(answerChoice.getPosition() - 1)];
			hitWebViewLabel.setVisibility(View.VISIBLE);
			String answerChoiceText = answerChoice.getText();
			if (answerChoiceText.contains("<ruby>")) {
				String newAnswerChoiceText = answerChoiceText.replaceAll("<ruby>", "");
				newAnswerChoiceText = newAnswerChoiceText.replaceAll("</ruby>", "");
				
				String rubyChracter = newAnswerChoiceText.substring(newAnswerChoiceText.indexOf("<rt>"), (newAnswerChoiceText.indexOf("</rt>") + 5));
				while (!TextUtils.isEmpty(rubyChracter)) {
					// 文字をフリガナ込みで判断.
					newAnswerChoiceText = newAnswerChoiceText.replaceAll(rubyChracter, "");
					if (newAnswerChoiceText.contains("<rt>")) {
						// ルビ文字が残っている場合.
						rubyChracter = newAnswerChoiceText.substring(newAnswerChoiceText.indexOf("<rt>"), (newAnswerChoiceText.indexOf("</rt>") + 5));
					} else {
						break;
					}
				}
			}

			// Builds a table-cell div at the label width, holding the example's full text, markup
			// included, in black at the chosen font size.
			final StringBuffer text = new StringBuffer();
			text.append("<div style=\"")
					.append("display:table-cell;")
					.append("height:auto;")
					.append("width:" + keywordLayoutWidth + "px;")
					.append("text-align:center;")
					.append("vertical-align:middle;\">")
					.append("<span style=\"")
					.append("font-size:" + fontSize + ";")
					.append("color:#000000;\">")
					.append(answerChoice.getText())
					.append("</span></div>");

		if (Build.VERSION.SDK_INT < 11) {
			hitWebViewLabel.loadDataWithBaseURL("file:///android_asset/", loadChoiceTemplate(answerChoice.getText()), "text/html", "UTF-8", null);
			hitWebViewLabel.setBackgroundColor(0);
			hitWebViewLabel.setVerticalScrollbarOverlay(true);
			hitWebViewLabel.setVerticalScrollBarEnabled(false);
			hitWebViewLabel.setHorizontalScrollbarOverlay(true);
			hitWebViewLabel.setHorizontalScrollBarEnabled(false);
		} else {
			// From API 11 on the built div is loaded with no base URL, and the view is switched to
			// a software layer.
			hitWebViewLabel.loadDataWithBaseURL(null, text.toString(),
					"text/html", "UTF-8", null);
			// ハードウェアアクセラレータOFF
			hitWebViewLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			hitWebViewLabel.setBackgroundColor(0);
			// WebView スクロールバー非表示
			hitWebViewLabel.setVerticalScrollbarOverlay(true);
			hitWebViewLabel.setVerticalScrollBarEnabled(false);
			hitWebViewLabel.setHorizontalScrollbarOverlay(true);
			hitWebViewLabel.setHorizontalScrollBarEnabled(false);
		}


			// The label is sized to the example width. The matching answer cell is then tagged
			// with the example's id, so judgeAnswer counts a prefilled cell as filled with that
			// id.
			setWebViewWidth(hitWebViewLabel, keywordLayoutWidth);
			// ユーザーがどこに貼ればいいのかタグを設定
			final View[] hitLayouts = localLayoutMap.get(answerChoice.getColumn());
			final View hitLayout = hitLayouts[answerChoice.getPosition() - 1];
			hitLayout.setTag(R.id.tag_training_common_answer_choice_id,
					answerChoice.getChoiceId());
		}
	}
	
	/**
	 * 確認テスト選択肢を配置する.
	 */
	private void fillChoices() {
		// 解答例以外の選択肢の index リスト
		final List<Integer> choiceIndexes = new ArrayList<Integer>();
		// Keeps, in stored order, the indexes into training.getChoices() of every choice that is
		// not an example. The i-th kept choice goes to choice view i and placeholder i, so there
		// can be at most nine.
		for (int i = 0; i < training.getChoices().length; i++) {
			if (training.getChoices()[i].getType() != 3) {
				choiceIndexes.add(i);
			}
		}

		// すべての選択肢を非表示にする
		hideChoices();

		final ChoiceTextView[] choices = getChoiceViews();
		final WebView[] choicePlaceholders = getChoicePlaceholders();
		for (int i = 0; i < choiceIndexes.size(); i++) {
			final int choiceSubId = choiceIndexes.get(i);
			final TrainingUtiYosoChoice choiceDao = training.getChoices()[choiceSubId];

			// 選択肢の設定
			final ChoiceTextView choice = choices[i];
			// The id set here is what setChoiceTag later writes into a cell, which links each drop
			// back to the question data.
			choice.setChoiceId(choiceDao.getChoiceId());
			choice.setVisibility(View.VISIBLE);
			final boolean isNexus7 = getResources().getBoolean(R.bool.is_nexus7);
			String fontSize = "11px";
			int maxWidth;
			int maxCount;

			// Tablet width is 54 px per character. Ruby text, meaning a <rt> found after index 0
			// plus a </rt>, adds 27 px. Otherwise, text over five characters is recomputed as 36
			// px per character plus 18, capped at a quarter of the display width; for 8 characters
			// on a 1000 px display, 8*36=288 exceeds 1000/4=250, so the width is 250.
			if (isNexus7) {
				// タブレット
				maxWidth = choiceDao.getText().length() * 54;

				if (choiceDao.getText().indexOf("<rt>") > 0
						&& choiceDao.getText().lastIndexOf("</rt>") > 0) {
					// ルビ付きの場合
					maxWidth += 27;
				} else if (choiceDao.getText().length() > 5) {
					int optionWidth = choiceDao.getText().length() * 36;
					// マックス幅
					if ((getDisplayWidth() / 4) < optionWidth) {
						maxWidth = getDisplayWidth() / 4;
					} else {
						maxWidth = optionWidth + 18;
					}
				}
				maxCount = 3;
				fontSize = "20px";
			} else {
				// スマートフォン
				maxWidth = (int) (choiceDao.getText().length() * (density * 30.0f));

				if (choiceDao.getText().indexOf("<rt>") > 0
						&& choiceDao.getText().lastIndexOf("</rt>") > 0) {
					// ルビ付きの場合
					maxWidth = (int) (maxWidth + density * 9.0f);
				} else if (choiceDao.getText().length() > 5) {
					int optionWidth = (int) (choiceDao.getText().length() * (density * 20.0f));
					// マックス幅
					if ((getDisplayWidth() / 4) < optionWidth) {
						maxWidth = getDisplayWidth() / 4;
					} else {
						maxWidth = (int) (optionWidth + density * 6.0f);
					}
				}
				maxCount = 0;
			}

			// maxWidth only sets the CSS width of the div. The view widths are set separately
			// further down from newCount or the ruby unit widths.
			StringBuffer text = new StringBuffer();
            text.append("<div style=\"")
                    .append("display:table-cell;")
                    .append("height:auto;")
                    .append("width:" + maxWidth + "px;")
                    .append("text-align:center;")
                    .append("vertical-align:middle;\">")
                    .append("<span style=\"")
                    .append("font-size:" + fontSize + ";")
                    .append("color:#000000;\">")
                    .append(choiceDao.getText())
                    .append("</span></div>");

			// The same API-level split as for the example labels: the asset template below API 11,
			// the built div with a software layer from API 11 on.
			if (Build.VERSION.SDK_INT < 11) {
				choice.loadDataWithBaseURL("file:///android_asset/", loadChoiceTemplate(choiceDao.getText()), "text/html", "UTF-8", null);
				choice.setBackgroundColor(0);
				choice.setVerticalScrollbarOverlay(true);
				choice.setVerticalScrollBarEnabled(false);
				choice.setHorizontalScrollbarOverlay(true);
				choice.setHorizontalScrollBarEnabled(false);
			} else {
				choice.loadDataWithBaseURL(null, text.toString(), "text/html", "UTF-8", null);
				// ハードウェアアクセラレータOFF
				choice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				choice.setBackgroundColor(0);
				// WebView スクロールバー非表示
				choice.setVerticalScrollbarOverlay(true);
				choice.setVerticalScrollBarEnabled(false);
				choice.setHorizontalScrollbarOverlay(true);
				choice.setHorizontalScrollBarEnabled(false);
			}
			final WebView choicePlaceholder = choicePlaceholders[i];
			// The placeholder always gets the built div with the asset base URL, whatever the API
			// level.
			choicePlaceholder.loadDataWithBaseURL("file:///android_asset/", text.toString(), "text/html", "UTF-8", null);
			

			// 英数字を除いた文字列
			String textForBaseLengthCheck = choiceDao.getText().replaceAll("["+'0'+"-"+'9'+"]","");
			textForBaseLengthCheck = textForBaseLengthCheck.replaceAll("["+'a'+"-"+'z'+"]","");
			textForBaseLengthCheck = textForBaseLengthCheck.replaceAll("["+'A'+"-"+'Z'+"]","");
			if (isNexus7) {
				// タブレット
				int newCount;
				if (choiceDao.getText().indexOf("<rt>") > 0
						&& choiceDao.getText().lastIndexOf("</rt>") > 0) {
					// 一番大きい文字の文字数をルビに設定する.
					int tempCurrentTextWidth = choiceDao.getText().length();
					// rubyCount is 0.75 times the length of the text between the first <rt> and
					// the last </rt>, with the <rt> markers removed, truncated. For 漢<rt>かん</rt>
					// (12 characters) the slice is <rt>かん, which leaves かん, and 2*0.75 truncates
					// to 1; that is below 12, so 12 is kept.
					int rubyCount = (int) (choiceDao
							.getText()
							.substring(
									choiceDao.getText().indexOf("<rt>"),
									choiceDao.getText().lastIndexOf("</rt>"))
							.replace("<rt>", "").length() * 0.75f);
					if (rubyCount >= tempCurrentTextWidth) {
                        tempCurrentTextWidth = rubyCount;
                    }
					// With maxCount 3, a width basis of 12 gives 12*10*3+50=410, capped at a third
					// of the display width.
					newCount = tempCurrentTextWidth * 10 * maxCount + 50;
					if ((getDisplayWidth() / 3) < newCount) {
						newCount = getDisplayWidth() / 3;
					}
				} else {
					// Without ruby, 4 characters give 4*(3*16)+50=242, again capped at a third of
					// the display width.
					newCount = choiceDao.getText().length() * (maxCount * 16) + 50;
					if ((getDisplayWidth() / 3) < newCount) {
						newCount = getDisplayWidth() / 3;
					}
				}
				setWebViewWidth(choice, newCount);
				setWebViewWidth(choicePlaceholder, newCount);
			} else {
				// スマートフォン
				if (choiceDao.getText().indexOf("<rt>") > 0
						&& choiceDao.getText().lastIndexOf("</rt>") > 0) {
					// 一番大きい文字の文字数をルビに設定する.
					int tempCurrentTextWidth = choiceDao.getText().length();
					int rubyCount = (int) (choiceDao
							.getText()
							.substring(
									choiceDao.getText().indexOf("<rt>"),
									choiceDao.getText().lastIndexOf("</rt>"))
							.replace("<rt>", "").length() * 0.75f);
					if (rubyCount >= tempCurrentTextWidth) {
                        tempCurrentTextWidth = rubyCount;
                    }
					int unitWidth;
					// 英数字以外の文字がほぼ全体を占めるかチェック
					if (tempCurrentTextWidth - textForBaseLengthCheck.length() < 2) {
						setWebViewWidth(choice, (int) (density * 5.0f) * tempCurrentTextWidth);
						unitWidth = (int) (density * 5.0f);
					} else {
						setWebViewWidth(choice, (int) (density * 3.5) * tempCurrentTextWidth);
						unitWidth = (int) (density * 3.5);
					}
					setWebViewWidth(choicePlaceholder, tempCurrentTextWidth * unitWidth);
				} else {
					// At density 2.0, 8 characters give 8*40+50=370, capped at a quarter of the
					// display width, for example 270 on a 1080 px display.
					int newCount = choiceDao.getText().length() * (int) (density * 20.0f) + 50;
					// ターゲットに収まる幅を計算
					if ((getDisplayWidth() / 4) < newCount) {
						newCount = getDisplayWidth() / 4;
					}
					setWebViewWidth(choice, newCount);
					setWebViewWidth(choicePlaceholder, newCount);
				}
			}
		}
	}
	
	/**
	 * 選択肢用テンプレートの読み込み.
	 * 
	 * @param choiceText 選択肢文字列
	 * @return テンプレート
	 */
	private String loadChoiceTemplate(final String choiceText) {
		String template = "";
		BufferedReader reader = null;
		try {
			// Reads choice_template.html from the assets as UTF-8, one line at a time.
			InputStream in = getAssets().open("choice_template.html");
			reader = new BufferedReader(new InputStreamReader(in, Charset
					.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				// Only a line that is exactly __CHOICE_TEXT__ is replaced with the choice text.
				// readLine strips line breaks and none are added back, so the whole template
				// becomes one string.
				if (line.equals("__CHOICE_TEXT__")) {
					sb.append(choiceText);
				} else {
					sb.append(line);
				}
			}
			template = sb.toString();
		} catch (IOException e) {
			Logger.logErrorWithCause("failed read template file.", e);
			return "";
		} finally {
			try {
				if (reader != null){
					reader.close();
				}
			} catch (IOException e) {
				Logger.logErrorWithCause("failed close template file.", e);
			}
		}
		return template;
	}
	
	/*
	 * 戻るボタンをクリックした。
	 */
	@Override
	public void onClickBack(View v) {
		// category_id from the intent defaults to -1. That case reports the cancel through the
		// static TrainingList1Activity.resultCode, and any other category through
		// QuestionSelectionListActivity.resultCode.
		setResult(Activity.RESULT_CANCELED);
       if (categoryId == -1) {
  	      setResult(Activity.RESULT_CANCELED);
    	  TrainingList1Activity.resultCode = Activity.RESULT_CANCELED;
       } else {
 	     setResult(Activity.RESULT_CANCELED);
         QuestionSelectionListActivity.resultCode = Activity.RESULT_CANCELED;
       }
		finish();
	}
	
	/*
	 * 採点ボタンをクリックした。
	 */
	@Override
	public void onClickJudge(View v) {
		// While isAnswered reports true the click does nothing, so judgeAnswer, and with it
		// saveAnswerHistory, does not run a second time for the same attempt.
		if (!isAnswered()) {
			judgeAnswer();
		}
	}
	
	/*
	 * 取り消しボタンをクリックした。
	 */
	@Override
	public void onClickUndo(View v) {
		// The answers are reset first; the dialog with id 10000 is then dismissed only when the
		// question had already been answered.
		this.resetAnswers();

        // ダイアログで回答結果を見た場合は、取消ボタンを押した際にダイアログを消す
        if(isAnswered()){
            dismissDialog(10000);
        }
	}

	/**
	 * 各選択肢が解答に設定された時に、移動前の画像を消すためのドラッグリスナ
	 * 
	 */
	private final class ChoiceDropListener implements
			ChoiceTextView.ChoiceDropListener {
		/**
		 * Weak reference to the screen: the drop and return callbacks do nothing once the activity
		 * has been collected.
		 */
		private WeakReference<PatternUtiYosoActivity>	activityRef;

		/**
		 * The answer cell currently highlighted by a hover, or null. onDragEmpty and
		 * onChoiceHovering swap its image back to normal, and it only ever holds one of the nine
		 * cells.
		 */
		private View													touchedView	= null;

		/**
		 * @param activity 解答画面のコンテキスト
		 */
		public ChoiceDropListener(final PatternUtiYosoActivity activity) {
			this.activityRef = new WeakReference<PatternUtiYosoActivity>(
					activity);
		}

		/**
		 * Maps each of the nine answer cells to its two child images, the plain one and the _touch
		 * one. Any other view gives null, and every caller checks for that before using index 0.
		 */
		private ImageView[] getHighlightImageViews(final View view) {
			int answerImageId = -1;
			int touchImageId = -1;
			switch (view.getId()) {
			case R.id.layout_training_utiyoso_answer_left_1:
				answerImageId = R.id.image_training_utiyoso_answer_left_1;
				touchImageId = R.id.image_training_utiyoso_answer_left_1_touch;
				break;
			case R.id.layout_training_utiyoso_answer_center_1:
				answerImageId = R.id.image_training_utiyoso_answer_center_1;
				touchImageId = R.id.image_training_utiyoso_answer_center_1_touch;
				break;
			case R.id.layout_training_utiyoso_answer_right_1:
				answerImageId = R.id.image_training_utiyoso_answer_right_1;
				touchImageId = R.id.image_training_utiyoso_answer_right_1_touch;
				break;
			case R.id.layout_training_utiyoso_answer_left_2:
				answerImageId = R.id.image_training_utiyoso_answer_left_2;
				touchImageId = R.id.image_training_utiyoso_answer_left_2_touch;
				break;
			case R.id.layout_training_utiyoso_answer_center_2:
				answerImageId = R.id.image_training_utiyoso_answer_center_2;
				touchImageId = R.id.image_training_utiyoso_answer_center_2_touch;
				break;
			case R.id.layout_training_utiyoso_answer_right_2:
				answerImageId = R.id.image_training_utiyoso_answer_right_2;
				touchImageId = R.id.image_training_utiyoso_answer_right_2_touch;
				break;
			case R.id.layout_training_utiyoso_answer_left_3:
				answerImageId = R.id.image_training_utiyoso_answer_left_3;
				touchImageId = R.id.image_training_utiyoso_answer_left_3_touch;
				break;
			case R.id.layout_training_utiyoso_answer_center_3:
				answerImageId = R.id.image_training_utiyoso_answer_center_3;
				touchImageId = R.id.image_training_utiyoso_answer_center_3_touch;
				break;
			case R.id.layout_training_utiyoso_answer_right_3:
				answerImageId = R.id.image_training_utiyoso_answer_right_3;
				touchImageId = R.id.image_training_utiyoso_answer_right_3_touch;
				break;

			default:
				break;
			}

			if (answerImageId != -1) {
				ImageView answerImage = (ImageView) view
						.findViewById(answerImageId);
				ImageView touchAnswerImage = (ImageView) view
						.findViewById(touchImageId);
				return new ImageView[] { answerImage, touchAnswerImage };
			} else {
				return null;
			}
		}

		@Override
		public void onDragEmpty() {
			// Only image 0 is switched back to bitmap 0, the normal cell image; the _touch image
			// is not changed here.
			if (touchedView != null) {
				final ImageView[] hoveredViews = getHighlightImageViews(touchedView);
				if (hoveredViews != null) {
					hoveredViews[0].setImageBitmap(choiceBitmaps.get(0));
					
					touchedView = null;
				}
			}
		}

		@Override
		public void onChoiceReturned(final ChoiceTextView choice) {
			final PatternUtiYosoActivity activity = this.activityRef.get();
			if (activity == null) {
				// Activityが破棄されている場合は、何もしない.
				return;
			}
			
			// Returning a choice to its starting place removes its id from any cell that held it,
			// then clears the highlight.
			activity.clearChoiceTag(choice);
			onDragEmpty();
		}

		@Override
		public void onChoiceHovering(final ChoiceTextView choice, final View view) {
			// When the hover moves to a different cell, the previous cell gets its normal image
			// back before the new cell gets bitmap 1; hovering over the same cell just applies the
			// highlight again.
			if (touchedView != null && touchedView.getId() != view.getId()) {
				final ImageView[] hoveredViews = getHighlightImageViews(touchedView);
				if (hoveredViews != null) {
					hoveredViews[0].setImageBitmap(choiceBitmaps.get(0));
					touchedView = null;
				}
			}
			final ImageView[] hoverHighlightViews = getHighlightImageViews(view);
			if (hoverHighlightViews != null) {
				hoverHighlightViews[0].setImageBitmap(choiceBitmaps.get(1));
				
				touchedView = view;
			}
		}

		@Override
		public void onChoiceDropped(final ChoiceTextView choice, final View targetLayout) {
			// Clearing before setting removes the choice's id from the cell it came from, so the
			// choice stays in one cell; setChoiceTag then overwrites whatever id the target held.
			final PatternUtiYosoActivity activity = this.activityRef.get();
			if (activity == null) {
				// Activityが破棄されている場合は、何もしない.
				return;
			}
			
			// すでに選択済みの解答の場合 タグを消去
			activity.clearChoiceTag(choice);
			
			// タグを設定
			activity.setChoiceTag(choice, targetLayout);
			
			// 選択済みタグを設定したのでハイライトは消す (view状態を元に戻す)
			onDragEmpty();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Density is read first because the fill methods called later in this method use it.
		density = this.getResources().getDisplayMetrics().density;

		// インテントからデータを取得する
		Intent intent = getIntent();
		// 分野Id
		categoryId = intent.getLongExtra("category_id", -1L);

		// Key 0 is the normal cell image and key 1 the highlighted one; ChoiceDropListener swaps
		// between them during drags.
		this.choiceBitmaps.put(0, BitmapFactory.decodeResource(this.getResources(), R.drawable.img_training_utiyoso_innner_normal));
		this.choiceBitmaps.put(1, BitmapFactory.decodeResource(this.getResources(), R.drawable.img_training_utiyoso_innner_high));
		
		TrainingDao trainingDao = null;
		// The DAO is closed in finally, which also covers the early return when no question is
		// found and finish() is called.
		try {
			trainingDao = new TrainingDao(getApplicationContext());
			TrainingUtiYoso training = trainingDao.getUtiYosoTraining(getCurrentTrainingId());
			if (training == null) {
				// 何らかの理由で問題の参照に失敗
				Logger.logVerbose("training not found.");
				finish();
				return;
			}
			
			// Must be set before initAnswerViews and the header setup below, since both read it.
			this.training = training;

			this.answerChecker = new PatternAnswerChecker(training);
			// 解答領域に列・行のタグを設定
			final Map<Integer, View[]> targetAnswerLayoutMap = getAnswerLayoutMap();
			// Column tags 1 to 3 follow the map keys, and tagAnswerLayouts numbers the rows 1 to 3
			// inside each column.
			this.tagAnswerLayouts(targetAnswerLayoutMap.get(1), 1);
			this.tagAnswerLayouts(targetAnswerLayoutMap.get(2), 2);
			this.tagAnswerLayouts(targetAnswerLayoutMap.get(3), 3);
			
			// 選択肢にドロップを可能にする
			View[] answerLayouts = getAnswerLayouts();
			ChoiceTextView[] choices = getChoiceViews();
			// Every choice gets all nine cells as drop targets and its own listener; its starting
			// LayoutParams are kept in originalLayoutParams under the view.
			for (ChoiceTextView choice : choices) {
				choice.setAllAnswerView(answerLayouts);
				choice.setOnChoiceDropListener(new ChoiceDropListener(this));
				// レイアウト状態を保持.
				this.originalLayoutParams.put(choice, choice.getLayoutParams());
			}

			// 結果画面表示中はそのほかのイベント受け取らない.
			findViewById(R.id.touchLayout).setOnTouchListener(new ResultDismissTouchListener2(this));

			// 問題文の背景のタッチイベント
			findViewById(R.id.image_training_answer_background).setOnTouchListener(new PatternResultTouchListener(this));

			// 解答欄と選択肢の初期化
			this.initAnswerViews();

			// タイトルと問題の設定
			setupHeaderWithTitle(training.getTertiaryTextValue(), true, true, false, 0);
			super.setupQuestionDefault(training.getAnswerImageFile(), training.getAnswerImageVoice(), training.getLessonId());
			// 再生ボタンの表示設定
			LinearLayout play = (LinearLayout) findViewById(R.id.playLinearLayout);
			LinearLayout replay = (LinearLayout) findViewById(R.id.replayLinearLayout);
			// When TopActivity.promo is set, both playback rows are GONE. Otherwise, empty
			// secondary text makes the play row GONE but the replay row only INVISIBLE, so it
			// keeps its space. With text present, the replay button starts invisible;
			// PlaybackCompletionListener, attached in playVoice, shows and enables it.
			if (!TopActivity.promo) {
				if (TextUtils.isEmpty(training.getSecondaryText())) {
					play.setVisibility(View.GONE);
					replay.setVisibility(View.INVISIBLE);
				} else {
					play.setVisibility(View.VISIBLE);
					replay.setVisibility(View.VISIBLE);
					ImageButtonPlus playNext = (ImageButtonPlus) findViewById(R.id.replayImageView);
					playNext.setVisibility(View.INVISIBLE);
					playNext.setOnClickListener(new NextClickListener2(this, playNext));

					ImageButtonPlus playSound = (ImageButtonPlus) findViewById(R.id.playImageView);
					// 音声ボタン押下
					playSound.setOnClickListener(new LayoutHideClickListener(
							this, play));
				}
			} else {
				play.setVisibility(View.GONE);
				replay.setVisibility(View.GONE);
			}
		} finally {
			if (trainingDao != null) {
				trainingDao.close();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		final ImageView pencilImage = (ImageView) findViewById(R.id.image_pencil);
		final TextView pencilText = (TextView) findViewById(R.id.pencil_text);
		// Runs on every resume. isJapanese picks the title image and the answer background;
		// otherwise a localized text label with the drag icon and the answer_e background are
		// used.
		if (isJapanese()) {
			pencilImage.setImageResource(R.drawable.img_training_utiyoso_title);
			pencilImage.setVisibility(View.VISIBLE);
			pencilText.setText("");
			pencilText.setVisibility(View.GONE);
		} else {
			pencilImage.setVisibility(View.GONE);
			// 並び替え
			pencilText.setText(this.getLocalizedText("89"));
			pencilText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_training_sutitle_drag_icon, 0, 0, 0);
			pencilText.setVisibility(View.VISIBLE);
		}
		final RelativeLayout answerImage = (RelativeLayout) findViewById(R.id.layout_training_utiyoso_answer);
		final TextView wordText = (TextView) findViewById(R.id.word_text);
		if (isJapanese()) {
			answerImage.setBackgroundResource(R.drawable.answer);
			wordText.setText("");
			wordText.setVisibility(View.GONE);
		} else {
			answerImage.setBackgroundResource(R.drawable.answer_e);
			// ことば
			wordText.setText(this.getLocalizedText("93"));
			wordText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 音声の再生が完了した時のリスナ
	 * 
	 */
	private final class PlaybackCompletionListener implements
			MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(final MediaPlayer mQuestionPlayer) {
			// When a voice finishes, the play row is hidden, the play button is enabled again, and
			// the replay button is shown and enabled.
			LinearLayout play = (LinearLayout) findViewById(R.id.playLinearLayout);
			play.setVisibility(View.GONE);
			ImageButtonPlus playSound = (ImageButtonPlus) findViewById(R.id.playImageView);
			playSound.setEnabled(true);

			ImageButton playNext = (ImageButtonPlus) findViewById(R.id.replayImageView);
			playNext.setVisibility(View.VISIBLE);
			playNext.setEnabled(true);

		}
	}

	/** Called when MediaPlayer is ready */
	protected class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(final MediaPlayer mQuestionPlayer2) {
			// Starts the player held in the field, not the one passed in; the two are the same
			// object until playVoice replaces the field.
			mediaPlayer4.start();
		}
	}

	/**
	 * 再生
	 * 
	 * @param fileName 音声ファイル名
	 */
	final void playVoice(final String fileName) {
		// Releases any earlier player so only one exists at a time. The listeners are attached
		// before the file name is checked, so a null name returns with a new, unprepared player in
		// the field.
		if (this.mediaPlayer4 != null) {
			this.mediaPlayer4.release();
		}
		this.mediaPlayer4 = new MediaPlayer();
		// リスナ設定
		this.mediaPlayer4.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer4.setOnPreparedListener(new PlayerPreparedListener());
		this.mediaPlayer4.setOnCompletionListener(new PlaybackCompletionListener());
		if (fileName == null) {
			Logger.logVerbose("voice filename is null.");
			return;
		}

		FileInputStream in = null;
		// Reads the file from sounds/ under the app's files directory. prepare runs synchronously
		// before start, each failure is only logged, and the stream is closed in finally whether
		// or not loading worked.
		try {
			in = new FileInputStream((new File(this.getFilesDir(), "sounds/"
					+ fileName)).getAbsolutePath());
			FileDescriptor fd = in.getFD();
			this.mediaPlayer4.setDataSource(fd);

			this.mediaPlayer4.prepare();
			this.mediaPlayer4.start();
            Logger.logDebug("voice filename = " + fileName);
		} catch (IllegalArgumentException e) {
			Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
		} catch (IllegalStateException e) {
			Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
		} catch (IOException e) {
			Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

        Logger.logDebugWithTag("test", "onDestroy");

		// Releases the player first, then drops the references and drawables held by views. After
		// this, originalLayoutParams is null, so nothing may use it once onDestroy has run.
		if (this.mediaPlayer4 != null) {
			this.mediaPlayer4.release();
			this.mediaPlayer4 = null;
		}
        
		originalLayoutParams.clear();
		originalLayoutParams = null;

		this.training = null;
		this.answerChecker = null;
		
		ImageView answerLeft = (ImageView) findViewById(R.id.text_training_utiyoso_answer_left);
		answerLeft.setImageBitmap(null);
		answerLeft.setImageDrawable(null);
		ImageView answerCenter = (ImageView) findViewById(R.id.text_training_utiyoso_answer_center);
		answerCenter.setImageBitmap(null);
		answerCenter.setImageDrawable(null);
		ImageView answerRight = (ImageView) findViewById(R.id.text_training_utiyoso_answer_right);
		answerRight.setImageBitmap(null);
		answerRight.setImageDrawable(null);
		
		RelativeLayout answerImage = (RelativeLayout) findViewById(R.id.layout_training_utiyoso_answer);
		answerImage.setBackgroundDrawable(null);
		
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_left_1)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_left_1_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_left_2)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_left_2_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_left_3)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_left_3_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_center_1)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_center_1_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_center_2)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_center_2_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_center_3)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_center_3_touch)).setImageDrawable(null);	
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_right_1)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_right_1_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_right_2)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_right_2_touch)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_right_3)).setImageDrawable(null);
		((ImageView) findViewById(R.id.image_training_utiyoso_answer_right_3_touch)).setImageDrawable(null);	

		((ImageView) findViewById(R.id.img_answer_dialog_correct)).setImageDrawable(null);
		((ImageView) findViewById(R.id.imageView1)).setImageDrawable(null);
		((ImageView) findViewById(R.id.img_answer_dialog_incorrect_kotoba)).setImageDrawable(null);
		((ImageView) findViewById(R.id.img_answer_dialog_correct)).setImageDrawable(null);

		// Each choice view gets release() before its background is cleared and destroy() is
		// called; the example labels and placeholders below are destroyed the same way.
		ChoiceTextView[] choices = getChoiceViews();
		for (ChoiceTextView choice : choices) {
			choice.release();
			choice.setBackgroundDrawable(null);
			choice.destroy();
		}

		Map<Integer, WebView[]> choiceWebViews = getAnswerExampleWebViews();
		WebView[] c1 = choiceWebViews.get(1);
		for (WebView c : c1) {
			c.setBackgroundDrawable(null);
			c.destroy();
		}
		
		WebView[] c2 = choiceWebViews.get(2);
		for (WebView c : c2) {
			c.setBackgroundDrawable(null);
			c.destroy();
		}
		
		WebView[] c3 = choiceWebViews.get(3);
		for (WebView c : c3) {
			c.setBackgroundDrawable(null);
			c.destroy();
		}
		choiceWebViews.clear();

		WebView[] choicePlaceholders = getChoicePlaceholders();
		for (WebView choicePlaceholder : choicePlaceholders) {
			choicePlaceholder.setBackgroundDrawable(null);
			choicePlaceholder.destroy();
		}
		
		// 各種ビットマップを解放.
		System.gc();
	}
}
