/*
 * A single page of a drag-and-drop exercise: it loads the TrainingJubako rows for one trainingId,
 * groups them into lessons, and fills a 4×3 grid with card images, fixed example words and up to
 * nine draggable choices. onCreateView reads the arguments. onActivityCreated then loads the data,
 * tags every answer slot with its 1-based x and y, wires a ChoiceDropHandler to each choice, and
 * calls showLesson. Drops and returns write or clear a jubako id tag on the answer slots.
 * checkAnswer reads those tags back as a map from [x, y] to id and passes it to
 * JubakoAnswerChecker. The jubako id tag is the shared state between showAnswers, the drop
 * handler, resetQuestion and checkAnswer.
 */
package com.garrebex.choice.training;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lang.update.LangCache;
import app.util.Logger;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingJubako;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One fragment instance per page; pageIndex, imageFileName and voiceFileName come from
 * TrainingFragment and are set here from the arguments and the first loaded row.
 */
public class LessonQuestionFragment extends TrainingFragment {

	/**
	 * Read from the "trainingId" argument; used both to query TrainingDao and when saving the
	 * answer history.
	 */
	private int trainingId;
	/**
	 * Rows built by groupByRow, one per run of equal trainingId; null until onActivityCreated has
	 * loaded data.
	 */
	private TrainingJubako[][] lessonTrainings;

	/**
	 * Set to 0 in onActivityCreated and assigned nowhere else in this class, so only the first row
	 * is ever shown.
	 */
	private int lessonIndex;
	/**
	 * Per instance, so each page keeps its own arrays, and each call to findCardImageViews
	 * overwrites them. Index is (row - 1) * 3 + (col - 1) in the view ids, e.g. answer_3_2 is
	 * index 7.
	 */
	private ImageView[] frontCardViews;
	/**
	 * Highlight images that pair slot by slot with frontCardViews; the drop handler swaps a front
	 * card for its over card while a choice hovers the slot.
	 */
	private ImageView[] overCardViews;
	private int lessonId;
	/**
	 * Built from every loaded row, not just the current lesson; checkAnswer asks it by the
	 * lesson's trainingId.
	 */
	private JubakoAnswerChecker answerChecker;
	/**
	 * Holds each choice view's layout params as they were when onActivityCreated wired the
	 * choices, keyed by the view itself.
	 */
	private Map<View, ViewGroup.LayoutParams> choiceLayoutParams = new HashMap<View, ViewGroup.LayoutParams>();
	/**
	 * Scale used by showChoices' width arithmetic: 2 × 30 gives a 60 px base width, 2 × 16 gives
	 * 32 px per character and 2 × 12 gives 24 px per character.
	 */
	private float textScale = 2f;
	/**
	 * Set by groupByRow when any row had x == 10; nothing resets it, so it stays true for this
	 * instance and showCards then keeps slot [2][0] hidden.
	 */
	private boolean hasHiddenCard = false;

	/**
	 * Returns the front cards as [row][col] and, as a side effect, refills this page's front and
	 * over-card arrays that the drop handler relies on.
	 */
	private ImageView[][] findCardImageViews() {
		// カード絵柄
		ImageView[] frontLine1 = new ImageView[3];
		// Each row looks up three front cards plus their "o" over-card counterparts; only the
		// fronts go into the returned grid.
		ImageView f1 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_1_1);
		ImageView f2 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_1_2);
		ImageView f3 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_1_3);
		ImageView f1o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_1_1o);
		ImageView f2o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_1_2o);
		ImageView f3o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_1_3o);
		frontLine1[0] = f1;
		frontLine1[1] = f2;
		frontLine1[2] = f3;
		ImageView[] frontLine2 = new ImageView[3];
		ImageView f4 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_2_1);
		ImageView f5 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_2_2);
		ImageView f6 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_2_3);
		ImageView f4o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_2_1o);
		ImageView f5o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_2_2o);
		ImageView f6o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_2_3o);
		frontLine2[0] = f4;
		frontLine2[1] = f5;
		frontLine2[2] = f6;
		ImageView[] frontLine3 = new ImageView[3];
		ImageView f7 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_3_1);
		ImageView f8 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_3_2);
		ImageView f9 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_3_3);
		ImageView f7o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_3_1o);
		ImageView f8o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_3_2o);
		ImageView f9o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_3_3o);
		frontLine3[0] = f7;
		frontLine3[1] = f8;
		frontLine3[2] = f9;
		ImageView[] frontLine4 = new ImageView[3];
		ImageView f10 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_4_1);
		ImageView f11 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_4_2);
		ImageView f12 = (ImageView) findViewByResId(R.id.image_training_jubako_answer_4_3);
		ImageView f10o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_4_1o);
		ImageView f11o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_4_2o);
		ImageView f12o = (ImageView) findViewByResId(R.id.image_training_jubako_answer_4_3o);
		frontLine4[0] = f10;
		frontLine4[1] = f11;
		frontLine4[2] = f12;
		frontCardViews = new ImageView[] { f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12 };
		overCardViews = new ImageView[] { f1o, f2o, f3o, f4o, f5o, f6o, f7o, f8o, f9o, f10o, f11o, f12o };

		ImageView[][] frontCards = new ImageView[][] { frontLine1, frontLine2, frontLine3, frontLine4 };
		return frontCards;
	}

	/**
	 * Text slots for the fixed (type 3) words, indexed [x-1][y-1] like the cards, so showAnswers
	 * can address them straight from a row's coordinates.
	 */
	private WebView[][] findExampleWebViews() {
		WebView[][] wordTextViews = new WebView[4][3];
		wordTextViews[0][0] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_1_1);
		wordTextViews[0][1] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_1_2);
		wordTextViews[0][2] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_1_3);
		wordTextViews[1][0] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_2_1);
		wordTextViews[1][1] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_2_2);
		wordTextViews[1][2] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_2_3);
		wordTextViews[2][0] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_3_1);
		wordTextViews[2][1] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_3_2);
		wordTextViews[2][2] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_3_3);
		wordTextViews[3][0] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_4_1);
		wordTextViews[3][1] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_4_2);
		wordTextViews[3][2] = (WebView) findViewByResId(R.id.text_training_jubako_answer_example_4_3);
		return wordTextViews;
	}

	/**
	 * Same [x-1][y-1] grid as the cards. onActivityCreated tags each of these views with its 1-based x and
	 * y.
	 */
	private View[][] findAnswerLayoutViews() {
		View[][] answerLayoutViews = new View[4][3];

		answerLayoutViews[0][0] = findViewByResId(R.id.layout_training_jubako_answer_1_1);
		answerLayoutViews[0][1] = findViewByResId(R.id.layout_training_jubako_answer_1_2);
		answerLayoutViews[0][2] = findViewByResId(R.id.layout_training_jubako_answer_1_3);
		answerLayoutViews[1][0] = findViewByResId(R.id.layout_training_jubako_answer_2_1);
		answerLayoutViews[1][1] = findViewByResId(R.id.layout_training_jubako_answer_2_2);
		answerLayoutViews[1][2] = findViewByResId(R.id.layout_training_jubako_answer_2_3);
		answerLayoutViews[2][0] = findViewByResId(R.id.layout_training_jubako_answer_3_1);
		answerLayoutViews[2][1] = findViewByResId(R.id.layout_training_jubako_answer_3_2);
		answerLayoutViews[2][2] = findViewByResId(R.id.layout_training_jubako_answer_3_3);
		answerLayoutViews[3][0] = findViewByResId(R.id.layout_training_jubako_answer_4_1);
		answerLayoutViews[3][1] = findViewByResId(R.id.layout_training_jubako_answer_4_2);
		answerLayoutViews[3][2] = findViewByResId(R.id.layout_training_jubako_answer_4_3);
		return answerLayoutViews;
	}

	/**
	 * Nine placeholders, one per choice view; showChoices gives placeholder i the same HTML and
	 * width as choice i.
	 */
	private WebView[] findPlaceholderWebViews() {
		WebView[] placeholderTextViews = new WebView[9];
		placeholderTextViews[0] = (WebView) findViewByResId(R.id.text_choice_placeholder_1);
		placeholderTextViews[1] = (WebView) findViewByResId(R.id.text_choice_placeholder_2);
		placeholderTextViews[2] = (WebView) findViewByResId(R.id.text_choice_placeholder_3);
		placeholderTextViews[3] = (WebView) findViewByResId(R.id.text_choice_placeholder_4);
		placeholderTextViews[4] = (WebView) findViewByResId(R.id.text_choice_placeholder_5);
		placeholderTextViews[5] = (WebView) findViewByResId(R.id.text_choice_placeholder_6);
		placeholderTextViews[6] = (WebView) findViewByResId(R.id.text_choice_placeholder_7);
		placeholderTextViews[7] = (WebView) findViewByResId(R.id.text_choice_placeholder_8);
		placeholderTextViews[8] = (WebView) findViewByResId(R.id.text_choice_placeholder_9);
		return placeholderTextViews;
	}

	// found once per page view: a dragged choice moves out of it into the window's content root
	private ChoiceTextView2[] choiceViews = null;

	private ChoiceTextView2[] findChoiceViews() {
		// Returns the cached array when present; onActivityCreated sets the cache to null first,
		// so a newly created view is looked up again rather than reusing stale views.
		if (choiceViews != null) return choiceViews;
		ChoiceTextView2[] choices = new ChoiceTextView2[9];
		choices[0] = (ChoiceTextView2) findViewByResId(R.id.text_choice_1);
		choices[1] = (ChoiceTextView2) findViewByResId(R.id.text_choice_2);
		choices[2] = (ChoiceTextView2) findViewByResId(R.id.text_choice_3);
		choices[3] = (ChoiceTextView2) findViewByResId(R.id.text_choice_4);
		choices[4] = (ChoiceTextView2) findViewByResId(R.id.text_choice_5);
		choices[5] = (ChoiceTextView2) findViewByResId(R.id.text_choice_6);
		choices[6] = (ChoiceTextView2) findViewByResId(R.id.text_choice_7);
		choices[7] = (ChoiceTextView2) findViewByResId(R.id.text_choice_8);
		choices[8] = (ChoiceTextView2) findViewByResId(R.id.text_choice_9);
		return choiceViews = choices;
	}

	/**
	 * Only valid after onActivityCreated has filled lessonTrainings.
	 */
	private TrainingJubako[] getCurrentLessonTrainings() {
		// checkAnswer reads element [0] of this row. That element exists because onActivityCreated
		// finishes the activity on empty data before groupByRow runs.
		return lessonTrainings[lessonIndex];
	}

	/**
	 * INVISIBLE keeps each choice's space in the layout; showChoices afterwards makes visible only
	 * as many as the lesson needs.
	 */
	private void hideChoices() {
		ChoiceTextView2[] choices = findChoiceViews();
		for (ChoiceTextView2 v : choices) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps a front card view id to the over card at the same flat index, for example answer_2_1 to
	 * index 3. Returns null for any other id and needs findCardImageViews to have filled
	 * overCardViews.
	 */
	private ImageView findOverCardView(View answerView) {
		ImageView overCardView = null;
		final int id = answerView.getId();
		switch (id) {
		case R.id.image_training_jubako_answer_1_1:
			overCardView = overCardViews[0];
			break;
		case R.id.image_training_jubako_answer_1_2:
			overCardView = overCardViews[1];
			break;
		case R.id.image_training_jubako_answer_1_3:
			overCardView = overCardViews[2];
			break;
		case R.id.image_training_jubako_answer_2_1:
			overCardView = overCardViews[3];
			break;
		case R.id.image_training_jubako_answer_2_2:
			overCardView = overCardViews[4];
			break;
		case R.id.image_training_jubako_answer_2_3:
			overCardView = overCardViews[5];
			break;
		case R.id.image_training_jubako_answer_3_1:
			overCardView = overCardViews[6];
			break;
		case R.id.image_training_jubako_answer_3_2:
			overCardView = overCardViews[7];
			break;
		case R.id.image_training_jubako_answer_3_3:
			overCardView = overCardViews[8];
			break;
		case R.id.image_training_jubako_answer_4_1:
			overCardView = overCardViews[9];
			break;
		case R.id.image_training_jubako_answer_4_2:
			overCardView = overCardViews[10];
			break;
		case R.id.image_training_jubako_answer_4_3:
			overCardView = overCardViews[11];
			break;
		}
		if (overCardView != null) {
			return overCardView;
		}
		return null;
	}

	/**
	 * Reads the choice_template.html asset line by line and substitutes the word for any line that
	 * is exactly "__CHOICE_TEXT__". readLine drops line terminators, so the result is one string
	 * with no newlines. On a read error it logs and returns an empty string.
	 */
	private String loadChoiceHtml(String word) {
		BufferedReader r = null;
		try {
			InputStream stream = getActivity().getAssets().open("choice_template.html");
			r = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = r.readLine()) != null) {
				if (line.equals("__CHOICE_TEXT__")) {
					builder.append(word);
				} else {
					builder.append(line);
				}
			}
			return builder.toString();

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
	 * Changes the width on the view's existing layout params, so the view must already have
	 * params, which inflated views do.
	 */
	private void setWebViewWidth(WebView webView, int width) {
		webView.getLayoutParams().width = width;
		webView.refreshDrawableState();
	}

	/**
	 * The asset base URL lets the template refer to files under assets by relative path. A
	 * background colour of 0 is fully transparent, so the slot behind shows through.
	 */
	private void loadChoiceWebView(WebView webView, String word) {

		webView.loadDataWithBaseURL("file:///android_asset/", loadChoiceHtml(word), "text/html", "UTF-8", null);
		webView.setBackgroundColor(0);
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// タッチイベント別のViewへ通知しない( = WebViewにロングクリックイベントさせない）
		webView.setOnLongClickListener(new ConsumeLongClickListener());
		// タッチイベントを親Viewに通知
		webView.setOnTouchListener(new ParentClickTouchListener());
	}

	/**
	 * Loads a card from assets/images/card. Below density 2.0 it decodes at half size and then
	 * scales by 1.5, so each side ends at 0.75 of the file's size: a 200×300 image becomes 100×150
	 * and then 150×225. Otherwise it decodes at full size. A missing file throws
	 * FileNotFoundException to the caller, and the stream is closed either way.
	 */
	private void loadCardImage(ImageView imageView, String fileName) throws IOException {

		InputStream stream = getActivity().getAssets().open("images/card/" + fileName);
		try {

			if (2.0 > getResources().getDisplayMetrics().density) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap original = BitmapFactory.decodeStream(stream, null, options);

				int bmpWidth = original.getWidth();
				int bmpHeight = original.getHeight();

				// 拡大率の計算
				float scaleWidth = 1.5f;
				float scaleHeight = 1.5f;
				// matrixの作成
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, bmpWidth, bmpHeight, matrix, true);

				imageView.setImageBitmap(bitmap);

				// The scaled copy is a separate bitmap, so the half-size decode can be freed once
				// the ImageView holds the copy.
				original.recycle();
			} else {
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				imageView.setImageBitmap(bitmap);
			}
		} finally {
			stream.close();
		}
	}

	/**
	 * Removes this choice's id from every slot that holds it, so a choice sits in at most one
	 * slot. Before this, the choice's id is compared with each slot's tag.
	 */
	private void clearChoiceTag(ChoiceTextView2 choiceView) {
		View[][] answerViews = findAnswerLayoutViews();
		for (View[] line : answerViews) {
			for (View v : line) {
				Object id = v.getTag(R.id.tag_training_jubako_answer_jubako_id);
				if (id != null && id.equals(choiceView.getChoiceId())) {
					v.setTag(R.id.tag_training_jubako_answer_jubako_id, null);
				}
			}
		}
	}

	/**
	 * Overwrites any id already on the slot, so the last drop onto a slot is the one checkAnswer
	 * sees.
	 */
	private void tagChoiceView(ChoiceTextView2 choiceView, View answerView) {
		answerView.setTag(R.id.tag_training_jubako_answer_jubako_id, choiceView.getChoiceId());
	}

	/**
	 * Splits the rows into runs of consecutive equal trainingId and keeps the input order. For
	 * example, ids 5,5,7,5 give [[5,5],[7],[5]], because a repeat that is not adjacent starts a
	 * new row. It also rewrites x == 10 to 2 and sets hasHiddenCard. Empty input yields a single
	 * empty row.
	 */
	private TrainingJubako[][] groupByRow(TrainingJubako[] trainings) {
		// trainingIdを一行とみなす
		List<List<TrainingJubako>> allRows = new ArrayList<List<TrainingJubako>>();
		List<TrainingJubako> currentRow = new ArrayList<TrainingJubako>();
		int lineId = -1;
		for (TrainingJubako t : trainings) {
			if (10 == t.getX()) {
				t.setX(2);
				hasHiddenCard = true;
			}
			int trainingId = t.getTrainingId();
			// -1 marks that no row has started yet; this relies on trainingIds being non-negative.
			if (lineId >= 0) {
				if (lineId != trainingId) {
					// 行が切り替わったのでリストを生成
					allRows.add(currentRow);
					currentRow = new ArrayList<TrainingJubako>();
					lineId = trainingId;
				}
			} else {
				lineId = trainingId;
			}

			currentRow.add(t);
		}
		// The loop only closes a row when the id changes, so the last run is added here.
		allRows.add(currentRow);

		// 二次元配列を生成して返す
		TrainingJubako[][] result = new TrainingJubako[allRows.size()][];
		for (int i = 0; i < allRows.size(); i++) {
			List<TrainingJubako> row = allRows.get(i);
			result[i] = row.toArray(new TrainingJubako[row.size()]);
		}

		return result;
	}

	/**
	 * Derives the over-card asset by removing ".png" and appending "_over.png", for example
	 * "cat.png" becomes "cat_over.png". A missing over file is only printed, while other IO errors
	 * reach showCards' catch.
	 */
	private void loadOverCardImage(ImageView to, String fileName) throws IOException {
		ImageView overCardView = findOverCardView(to);
		String fileNameOver = fileName.replace(".png", "") + "_over.png";
		Logger.logError("card image fileNameOver = " + fileNameOver);
		try {
			loadCardImage(overCardView, fileNameOver);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only type 3 rows, in order; these are the fixed words shown in slots, while
	 * showChoices turns every other type into a draggable choice.
	 */
	private TrainingJubako[] filterNormalJubako(TrainingJubako[] trainings) {
		// 種別3のものだけを抽出
		List<TrainingJubako> list = new ArrayList<TrainingJubako>();
		for (TrainingJubako t : trainings) {
			if (t.getType() == 3) {
				list.add(t);
			}
		}
		return list.toArray(new TrainingJubako[list.size()]);

	}

	/**
	 * Cards first (which also hides every slot), then the fixed words. resetQuestion then clears
	 * the choices and all id tags, re-runs showAnswers and shows the drop area. The choices are
	 * loaded last.
	 */
	private void showLesson(final int lessonIndex) throws IOException {
		TrainingJubako[] jubakoTrainings = lessonTrainings[lessonIndex];

		showCards(jubakoTrainings);
		showAnswers(jubakoTrainings);
		// 問題初期化
		resetQuestion();
		showChoices(jubakoTrainings);
	}

	/**
	 * Hides all twelve text slots and then shows only the type 3 ones at their x and y. It also
	 * tags that slot with the row's jubakoId, so fixed words count as answers in checkAnswer. x
	 * must be 1 to 4 and y 1 to 3, or the array index fails.
	 */
	private void showAnswers(TrainingJubako[] jubakoTrainings) {
		// 解答欄にテキスト表示
		WebView[][] wordTextViews = findExampleWebViews();
		for (WebView[] line : wordTextViews) {
			for (WebView tv : line) {
				tv.setVisibility(View.INVISIBLE);
			}
		}
		View[][] answerViews = findAnswerLayoutViews();

		// 種別3のもののみ処理
		TrainingJubako[] normalJubakoTrainings = filterNormalJubako(jubakoTrainings);
		for (TrainingJubako t : normalJubakoTrainings) {
			WebView wordTextView = wordTextViews[t.getX() - 1][t.getY() - 1];
			wordTextView.setVisibility(View.VISIBLE);
			loadChoiceWebView(wordTextView, t.getWord());
			answerViews[t.getX() - 1][t.getY() - 1].setTag(R.id.tag_training_jubako_answer_jubako_id, t.getJubakoId());
		}
	}

	/**
	 * Clears and hides every card and slot and then shows one card and its slot per positioned
	 * row. If an image fails to load, the card stays invisible but its slot is still shown.
	 */
	private void showCards(TrainingJubako[] jubakoTrainings) {
		// カード絵柄リセット
		ImageView[][] frontCards = findCardImageViews();
		for (ImageView[] line : frontCards) {
			for (ImageView front : line) {
				front.setImageDrawable(null);
				front.setVisibility(View.INVISIBLE);
			}
		}
		// 解答枠を非表示
		View[][] answerViews = findAnswerLayoutViews();
		for (View[] line : answerViews) {
			for (View v : line) {
				v.setVisibility(View.INVISIBLE);
			}
		}
		// カード絵柄表示
		for (TrainingJubako t : jubakoTrainings) {
			// a distractor (x 0, y 0) is only a choice and has no card, as in PatternJubakoActivity
			if (t.getX() == 0 && t.getY() == 0) continue;
			// x picks the row (1 to 4) and y the column (1 to 3); any other pair outside 0,0 is
			// out of range.
			ImageView front = frontCards[t.getX() - 1][t.getY() - 1];
			try {
				loadCardImage(front, t.getCard().getImageFileName());
				loadOverCardImage(front, t.getCard().getImageFileName());
				front.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				Logger.logErrorWithCause("failed load card image file.", e);
			}
			// カードのある位置の解答枠を表示
			answerViews[t.getX() - 1][t.getY() - 1].setVisibility(View.VISIBLE);
		}
		// [2][0] を非表示にする
		if (hasHiddenCard) {
			// GONE, unlike INVISIBLE, removes the x 3, y 1 card and slot from the layout so they
			// take no space.
			frontCards[2][0].setVisibility(View.GONE);
			answerViews[2][0].setVisibility(View.GONE);
		}
	}

	/**
	 * Maps each non-type-3 row, in order, to choice view i and placeholder i, so there can be at
	 * most nine. The inline HTML cell is 60 + 6 = 66 px wide for a wordSize of up to five
	 * characters; for seven characters it is 7 × 16 + 6 = 118 px.
	 */
	private void showChoices(TrainingJubako[] jubakoTrainings) {
		// 選択肢を表示
		List<Integer> choiceIndex = new ArrayList<Integer>();
		for (int i = 0; i < jubakoTrainings.length; i++) {
			if (jubakoTrainings[i].getType() != 3) {
				choiceIndex.add(i);
			}
		}

		hideChoices();
		ChoiceTextView2[] choices = findChoiceViews();
		final WebView[] PH = findPlaceholderWebViews();

		for (int i = 0; i < choiceIndex.size(); i++) {
			TrainingJubako t = jubakoTrainings[choiceIndex.get(i)];

			ChoiceTextView2 choice = choices[i];

			choice.setChoiceId(t.getJubakoId());

			choice.setVisibility(View.VISIBLE);
			int wd = (int) (textScale * 30);
			if (t.getWordSize().length() > 5) {
				wd = (int) (t.getWordSize().length() * (textScale * 8));
			}
			wd = wd + 6;
			StringBuffer html = new StringBuffer();
			html.append("<div style=\"display:table-cell;height:25px;width:").append(wd)
					.append("px;text-align:center;vertical-align:middle;\"><span style=\"font-size:12px;color:#000000;\">");
			html.append(t.getWord())
					.append("</span></div>");
			// Below API level 11 the choice shows the asset template; from 11 on it shows the
			// inline HTML built above. The placeholder always gets the inline HTML.
			if( Build.VERSION.SDK_INT < 11 )
			{
				choice.loadDataWithBaseURL("file:///android_asset/", loadChoiceHtml(t.getWord()), "text/html", "UTF-8", null);
	        	choice.setBackgroundColor(0);
				choice.setVerticalScrollbarOverlay(true);
				choice.setVerticalScrollBarEnabled(false);
				choice.setHorizontalScrollbarOverlay(true);
				choice.setHorizontalScrollBarEnabled(false);
			}
			else
			{
				choice.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
		    	choice.setBackgroundColor(0);
	        	choice.setVerticalScrollbarOverlay(true);
	        	choice.setVerticalScrollBarEnabled(false);
				choice.setHorizontalScrollbarOverlay(true);
	        	choice.setHorizontalScrollBarEnabled(false);
			}

			final WebView webView = PH[i];
			webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
			webView.setBackgroundColor(0);
			webView.setVerticalScrollbarOverlay(true);
			webView.setVerticalScrollBarEnabled(false);

			// Added as 80 / n to short widths, with integer division: 80 / 3 is 26.
			int dropWdAdjust = 80;

			// str ends up as the word with ASCII digits and letters removed; d = wordSize length
			// minus str length selects the width per character below.
			String pattern = "[0-9]";
			String str = t.getWord().replaceAll(pattern, "");

			pattern = "[a-z]";
			str = str.replaceAll(pattern, "");

			pattern = "[A-Z]";
			str = str.replaceAll(pattern, "");

			// With n = wordSize length: if n > 4, the width is n × 32 when d < 2 and n × 24
			// otherwise, so n = 6 with d = 0 gives 192. The word "（×）" gets 84. Otherwise the
			// width is n × 32 + 80 / n when d < 1, so n = 3 gives 96 + 26 = 122, and n × 24 when d
			// ≥ 1.
			if (t.getWordSize().length() > 4) {
				if (t.getWordSize().length() - str.length() < 2) {
					setWebViewWidth(choice, t.getWordSize().length() * (int) (textScale * 16));
					setWebViewWidth(webView, t.getWordSize().length() * (int) (textScale * 16));
				} else {
					setWebViewWidth(choice, t.getWordSize().length() * (int) (textScale * 12));
					setWebViewWidth(webView, t.getWordSize().length() * (int) (textScale * 12));
				}
			} else {
				if (t.getWord().equals("（×）")) {
					setWebViewWidth(choice, (int) (textScale * 42));
					setWebViewWidth(webView, (int) (textScale * 42));
				} else {
					// 文字数が4以下の場合
					if (t.getWordSize().length() - str.length() < 1) {
						// Guards the division; with n == 0 neither view's width is changed here.
						if (t.getWordSize().length() != 0) {
							setWebViewWidth(choice, t.getWordSize().length() * (int) (textScale * 16) + dropWdAdjust / t.getWordSize().length());
							setWebViewWidth(webView, t.getWordSize().length() * (int) (textScale * 16) + dropWdAdjust / t.getWordSize().length());
						}
					} else {
						setWebViewWidth(choice, t.getWordSize().length() * (int) (textScale * 12));
						setWebViewWidth(webView, t.getWordSize().length() * (int) (textScale * 12));
					}
				}
			}
		}
	}

	/**
	 * Collects every tagged slot, including the fixed type 3 ones, as [x, y] → jubako id. List
	 * keys compare by their elements, so the checker can look them up with equal lists. It is only
	 * graded when the count of tagged slots equals the checker's count for this trainingId;
	 * anything else counts as incorrect. History is saved either way.
	 */
	public void checkAnswer() {
		Map<List<Integer>, Integer> userAnswer = new HashMap<List<Integer>, Integer>();
		View[][] answerLayoutViews = findAnswerLayoutViews();
		for (View[] part : answerLayoutViews) {
			for (View v : part) {
				Object jubakoId = v.getTag(R.id.tag_training_jubako_answer_jubako_id);
				if (jubakoId != null) {
					userAnswer.put(Arrays.asList((Integer) v.getTag(R.id.tag_training_jubako_answer_x), (Integer) v
							.getTag(R.id.tag_training_jubako_answer_y)), (Integer) jubakoId);
				}
			}
		}
		boolean result = false;
		// すべて答えた場合のみ正解をチェック
		if (answerChecker.countCompleteJubakos(getCurrentLessonTrainings()[0].getTrainingId()) == userAnswer.size()) {
			result = answerChecker.isAnswerCorrect(getCurrentLessonTrainings()[0].getTrainingId(), userAnswer);
		}
		if (result) {
			showAskPanel();
		} else {
			showIncorrectResult();
		}
		boolean correct = result;
		saveAnswerHistory(lessonId, trainingId, correct);
	}

	/**
	 * Called on every answer and from showLesson. It clears all slot tags and then lets
	 * showAnswers re-tag the fixed words, so only the choices' placements are lost.
	 */
	public void resetQuestion() {
		ChoiceTextView2[] choices = findChoiceViews();
		for (ChoiceTextView2 choice : choices) {
			choice.resetChoice();
		}
		View[][] answerViews = findAnswerLayoutViews();
		for (View[] line : answerViews) {
			for (View part : line) {
				part.setTag(R.id.tag_training_jubako_answer_jubako_id, null);
			}
		}
		// 問題データ表示
		showAnswers(getCurrentLessonTrainings());
		// ドロップエリア表示
		showCorrectResult();
	}

	/**
	 * getArguments must be set with "lessonId", "trainingId" and "page"; missing ints read as 0.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pattern_jubako, null);
		Bundle arguments = getArguments();
		lessonId = arguments.getInt("lessonId");
		trainingId = arguments.getInt("trainingId");
		pageIndex = arguments.getInt("page");
		return view;
	}

	@Override
	public void onAnswered(boolean isCorrectAnswer) {
		resetQuestion();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		choiceViews = null;
		// ページ番号表示
		String paging = String.format("%d/%d", pageIndex + 1, TrainingList1Activity.rows.size());
		((TextView) getView().findViewById(R.id.text_paging)).setText(paging);

		// Gives this page's frame the page index as its id, so frames on different pages get
		// distinct ids.
		getView().findViewById(R.id.testFrameLayout).setId(pageIndex);
		getView().findViewById(R.id.touchLayout).setOnTouchListener(new ResultTouchListener(this));

		TrainingDao dao = null;
		try {
			dao = new TrainingDao(getActivity());
			TrainingJubako[] trainings = dao.getJubakoTrainings(trainingId);
			if (trainings == null || trainings.length <= 0) {
				Logger.logVerbose("training not found.");
				getActivity().finish();
				return;
			}

			// 解答チェッカー初期化
			answerChecker = new JubakoAnswerChecker(trainings);

			lessonIndex = 0;
			lessonTrainings = groupByRow(trainings);
			Logger.logDebug("lessonTrainings = " + Arrays.deepToString(lessonTrainings));

			View[][] answerViews = findAnswerLayoutViews();
			for (int x = 0; x < answerViews.length; x++) {
				View[] part = answerViews[x];
				for (int y = 0; y < part.length; y++) {
					View v = part[y];
					// Tags are 1-based, matching the x and y in the rows, so checkAnswer's [x, y]
					// keys line up with the checker's data.
					v.setTag(R.id.tag_training_jubako_answer_x, x + 1);
					v.setTag(R.id.tag_training_jubako_answer_y, y + 1);
				}
			}
			// Flattened row by row into 12 views, which each choice uses as its possible drop
			// targets.
			List<View> answerViewList = new ArrayList<View>();
			for (View[] part : answerViews) {
				answerViewList.addAll(Arrays.asList(part));
			}

			// 選択肢
			ChoiceTextView2[] choices = findChoiceViews();

			for (ChoiceTextView2 choice : choices) {
				choice.setPosition(pageIndex);
				choice.setAllAnswerView(answerViewList.toArray(new View[answerViewList.size()]));
				// A new handler for each choice, so each choice tracks its own highlighted slot.
				choice.setOnChoiceDropListener(new ChoiceDropHandler());
				choiceLayoutParams.put(choice, choice.getLayoutParams());
			}

			try {
				showLesson(lessonIndex);
			} catch (IOException e) {
				Logger.logWarning("failed set traning contents");
				getActivity().finish();
			}

			this.imageFileName = trainings[0].getAnswerImageFile();
			this.voiceFileName = trainings[0].getAnswerImageVoice();

		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	/**
	 * Highlights the slot under a dragged choice by hiding its front card and showing its over
	 * card. It restores the front card on leave, return or drop, and keeps the slot id tags in
	 * step with drops.
	 */
	private class ChoiceDropHandler implements ChoiceTextView2.ChoiceDropListener {

		// 強調表示中の解答枠
		private View highlightedView = null;

		/**
		 * If the highlighted slot has no card pair, highlightedView is left set.
		 */
		@Override
		public void onAnswerLeft() {
			if (highlightedView != null) {
				ImageView[] imageViews = findCardViewPair(highlightedView);
				if (imageViews != null) {
					imageViews[0].setVisibility(View.VISIBLE);
					imageViews[1].setVisibility(View.INVISIBLE);
					highlightedView = null;
				}
			}
		}

		@Override
		public void onChoiceReturned(ChoiceTextView2 choice) {
			clearChoiceTag(choice);
			onAnswerLeft();
		}

		@Override
		public void onAnswerHovered(ChoiceTextView2 choice, View answerView) {
			// 背景変更(前回)
			if (highlightedView != null && highlightedView.getId() != answerView.getId()) {
				ImageView[] imageViews = findCardViewPair(highlightedView);
				if (imageViews != null) {
					imageViews[0].setVisibility(View.VISIBLE);
					imageViews[1].setVisibility(View.INVISIBLE);
					highlightedView = null;
				}
			}
			ImageView[] imageViews = findCardViewPair(answerView);
			if (imageViews != null) {
				imageViews[0].setVisibility(View.INVISIBLE);
				imageViews[1].setVisibility(View.VISIBLE);
				highlightedView = answerView;
			}
		}

		@Override
		public void onChoiceDropped(ChoiceTextView2 choice, View answerView) {
			clearChoiceTag(choice);
			// 指定エリアにドロップした選択肢のタグを変更
			tagChoiceView(choice, answerView);
			// 背景変更
			onAnswerLeft();
		}

		/**
		 * Returns {front, over} for a layout slot id, else null. Reads the card arrays, so
		 * findCardImageViews must have run.
		 */
		private ImageView[] findCardViewPair(View answerView) {
			ImageView frontView = null;
			ImageView backView = null;
			switch (answerView.getId()) {
			case R.id.layout_training_jubako_answer_1_1:
				frontView = frontCardViews[0];
				backView = overCardViews[0];
				break;
			case R.id.layout_training_jubako_answer_1_2:
				frontView = frontCardViews[1];
				backView = overCardViews[1];
				break;
			case R.id.layout_training_jubako_answer_1_3:
				frontView = frontCardViews[2];
				backView = overCardViews[2];
				break;
			case R.id.layout_training_jubako_answer_2_1:
				frontView = frontCardViews[3];
				backView = overCardViews[3];
				break;
			case R.id.layout_training_jubako_answer_2_2:
				frontView = frontCardViews[4];
				backView = overCardViews[4];
				break;
			case R.id.layout_training_jubako_answer_2_3:
				frontView = frontCardViews[5];
				backView = overCardViews[5];
				break;
			case R.id.layout_training_jubako_answer_3_1:
				frontView = frontCardViews[6];
				backView = overCardViews[6];
				break;
			case R.id.layout_training_jubako_answer_3_2:
				frontView = frontCardViews[7];
				backView = overCardViews[7];
				break;
			case R.id.layout_training_jubako_answer_3_3:
				frontView = frontCardViews[8];
				backView = overCardViews[8];
				break;
			case R.id.layout_training_jubako_answer_4_1:
				frontView = frontCardViews[9];
				backView = overCardViews[9];
				break;
			case R.id.layout_training_jubako_answer_4_2:
				frontView = frontCardViews[10];
				backView = overCardViews[10];
				break;
			case R.id.layout_training_jubako_answer_4_3:
				frontView = frontCardViews[11];
				backView = overCardViews[11];
				break;
			}
			// Only backView is checked; both arrays are filled together, so a matched id sets both
			// views.
			if (backView != null) {
				return new ImageView[] { frontView, backView };
			}
			return null;
		}
	}

	/**
	 * ロングクリックイベントを消費する
	 */
	private static final class ConsumeLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Returning true marks the long press as handled, so the WebView's own long-press
			// behaviour does not run.
			return true;
		}
	}

	/**
	 * 指を離したときに親ViewのperformClick()を実行する
	 *
	 */
	private static final class ParentClickTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ViewParent parent = v.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).performClick();
				}
			}
			// True for every action, so the WebView never handles touches itself and only a finger
			// lift reaches the parent.
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String strLang = getActivity().getSharedPreferences("grammer", Activity.MODE_PRIVATE).getString(
				"select_lang", LangCache.getJapanese().getLanguage());
		boolean isJapanese = "ja".equals(strLang); // 日本語が選択されているか
		LocalizationManager lm = LocalizationManager.getInstance(getActivity());

		ImageView imageViewPencil = (ImageView) findViewByResId(R.id.image_pencil);
		TextView textViewPencil = (TextViewAutoResizeFont) findViewByResId(R.id.pencil_text);
		// "ja" shows the title image and hides the text; any other code shows text resolved from
		// LocalizationManager key "86" with a drag icon.
		if (isJapanese) {
			imageViewPencil.setImageResource(R.drawable.img_training_utiyoso_title);
			imageViewPencil.setVisibility(View.VISIBLE);
			textViewPencil.setText("");
			textViewPencil.setVisibility(View.GONE);
		} else {
			imageViewPencil.setVisibility(View.GONE);
			textViewPencil.setText(lm.resolve("86", strLang));
			textViewPencil.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_training_sutitle_drag_icon, 0, 0, 0);
			textViewPencil.setVisibility(View.VISIBLE);
		}

		LinearLayout layoutBG = (LinearLayout) findViewByResId(R.id.layout_training_question_bg);
		layoutBG.setBackgroundResource(R.drawable.img_mondai_waku);

		RelativeLayout layoutAnswer = (RelativeLayout) findViewByResId(R.id.layout_training_tense_answer);
		TextView textViewClick = (TextView) findViewByResId(R.id.word_text);
		// Same rule for the answer area: Japanese uses the answer background with no label, and
		// other languages use answer_e and key "87".
		if (isJapanese) {
			layoutAnswer.setBackgroundResource(R.drawable.answer);
			textViewClick.setText("");
			textViewClick.setVisibility(View.GONE);
		} else {
			layoutAnswer.setBackgroundResource(R.drawable.answer_e);
			textViewClick.setText(lm.resolve("87", strLang));
			textViewClick.setVisibility(View.VISIBLE);
		}
	}
}
