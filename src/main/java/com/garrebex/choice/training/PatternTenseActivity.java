/*
 * Runs one tense drill: up to seven answer slots sit on a picture, some already holding fixed
 * choice words, and the learner drags the remaining words into the empty slots before asking for a
 * judgement. onCreate loads the question through TrainingDao, numbers the slots, caches the slot
 * pictures, gives every draggable choice view a drop handler, and then calls refreshAll to set
 * slot visibility, fill the fixed slots and lay out the draggable words. Slot sizes live in
 * choiceSizes. They start from saved or default values and are replaced by measured ones on the
 * first window focus, after which everything is drawn again. Placement is recorded only as
 * choice-id tags on the slot views, which judgeAnswer reads back and resetAnswers clears and
 * rebuilds. Choice words are rendered as small HTML pages in WebViews, with a font size chosen
 * from the word's visible length.
 */
package com.garrebex.choice.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Logger;
import app.util.Prefs;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.lesson.QuestionSelectionListActivity;
import com.garrebex.top.TopActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingTense;
import com.garrebex.vlj_g_b1.training.database.TrainingTenseChoice;
import com.garrebex.vlj_common.view.ImageButtonPlus;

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

public class PatternTenseActivity extends BasePatternActivity {
	/**
	 * Static, and overwritten in onCreate from a dimension resource, so the value is shared by
	 * every instance. Used for ruby-marked words whose base text is longer than overLength
	 * characters.
	 */
	private static int rubyOverSize = 16;
	/**
	 * Pixel font size for words of at most overLength visible characters; onCreate also replaces
	 * this value.
	 */
	private static int fontSize = 20;
	/**
	 * Font size for plain words longer than overLength characters.
	 */
	private static int fontOverSize = 16;
	/**
	 * Visible-length threshold: a word of 7 or more characters gets a smaller font, while one of
	 * exactly 6 keeps fontSize.
	 */
	private static int overLength = 6;
	/**
	 * Preference keys under which each slot's measured width is saved. Index i pairs with
	 * answerLayoutIds[i], so both arrays must list slots 1 to 7 in the same order.
	 */
	private final static String[] answerLayoutKeys = {
		"LAYOUT_TRAINING_TENSE_ANSWER_1",
		"LAYOUT_TRAINING_TENSE_ANSWER_2",
		"LAYOUT_TRAINING_TENSE_ANSWER_3",
		"LAYOUT_TRAINING_TENSE_ANSWER_4",
		"LAYOUT_TRAINING_TENSE_ANSWER_5",
		"LAYOUT_TRAINING_TENSE_ANSWER_6",
		"LAYOUT_TRAINING_TENSE_ANSWER_7" };

	/**
	 * Slot layout ids in plain order 1 to 7. This order indexes choiceSizes, answerLayoutKeys and
	 * the picture arrays, unlike findAnswerLayouts.
	 */
	private final static int[] answerLayoutIds = {
		R.id.layout_training_tense_answer_1,
		R.id.layout_training_tense_answer_2,
		R.id.layout_training_tense_answer_3,
		R.id.layout_training_tense_answer_4,
		R.id.layout_training_tense_answer_5,
		R.id.layout_training_tense_answer_6,
		R.id.layout_training_tense_answer_7 };

	/**
	 * Screen density, used to turn device-pixel sizes into CSS pixels in the generated HTML.
	 */
	private float density;
	// 最初のフォーカス取得時に回答欄のサイズを測るまで true
	private boolean isFirst;

	/**
	 * Returns the example views in the same 2, 4, 1, 3, 5, 6, 7 order as findAnswerLayouts, so one
	 * index addresses both a slot and the web view that shows its fixed word.
	 */
	private WebView[] findExampleViews() {
		return new WebView[] {
			(WebView)findViewById(R.id.text_training_tense_answer_example_2),
			(WebView)findViewById(R.id.text_training_tense_answer_example_4),
			(WebView)findViewById(R.id.text_training_tense_answer_example_1),
			(WebView)findViewById(R.id.text_training_tense_answer_example_3),
			(WebView)findViewById(R.id.text_training_tense_answer_example_5),
			(WebView)findViewById(R.id.text_training_tense_answer_example_6),
			(WebView)findViewById(R.id.text_training_tense_answer_example_7)};
	}

	/**
	 * This order defines answer numbers: onCreate tags position i with number i+1. Slot 2 is
	 * answer 1, slot 4 is answer 2, slot 1 is answer 3, slot 3 is answer 4, and slots 5 to 7 keep
	 * their own numbers.
	 */
	private View[] findAnswerLayouts() {
		return new View[] {
			findViewById(R.id.layout_training_tense_answer_2),
			findViewById(R.id.layout_training_tense_answer_4),
			findViewById(R.id.layout_training_tense_answer_1),
			findViewById(R.id.layout_training_tense_answer_3),
			findViewById(R.id.layout_training_tense_answer_5),
			findViewById(R.id.layout_training_tense_answer_6),
			findViewById(R.id.layout_training_tense_answer_7),
		};
	}

	/**
	 * Maps a slot layout id to its position in findAnswerLayouts order, or -1 if none matches; for
	 * slot 1 it returns 2.
	 */
	private int answerSlotOf(int layoutId) {
		View[] layouts = findAnswerLayouts();
		for (int j = 0; j < layouts.length; j++) {
			if (layouts[j].getId() == layoutId) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * Maps a slot layout id to its position in answerLayoutIds, which is the key used in
	 * choiceSizes; slot 1 gives 0, and an unknown id gives -1.
	 */
	private static int sizeKeyOf(int layoutId) {
		for (int j = 0; j < answerLayoutIds.length; j++) {
			if (answerLayoutIds[j] == layoutId) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * One placeholder per choice view; layoutChoices pairs placeholder i with choice view i.
	 */
	private WebView[] findPlaceholderViews() {
		return new WebView[]{
			(WebView)findViewById(R.id.text_choice_placeholder_1),
			(WebView)findViewById(R.id.text_choice_placeholder_2),
			(WebView)findViewById(R.id.text_choice_placeholder_3),
			(WebView)findViewById(R.id.text_choice_placeholder_4),
			(WebView)findViewById(R.id.text_choice_placeholder_5),
			(WebView)findViewById(R.id.text_choice_placeholder_6),
			(WebView)findViewById(R.id.text_choice_placeholder_7),
			(WebView)findViewById(R.id.text_choice_placeholder_8),
		};
	}

	/**
	 * Each call looks the eight choice views up again and turns adjustment on for each. The order
	 * matches findPlaceholderViews.
	 */
	private ChoiceTextView[] findChoiceViews() {
		ChoiceTextView choice1 = (ChoiceTextView)findViewById(R.id.text_choice_1);
		choice1.setAdjustment(true);
		ChoiceTextView choice2 = (ChoiceTextView)findViewById(R.id.text_choice_2);
		choice2.setAdjustment(true);
		ChoiceTextView choice3 = (ChoiceTextView)findViewById(R.id.text_choice_3);
		choice3.setAdjustment(true);
		ChoiceTextView choice4 = (ChoiceTextView)findViewById(R.id.text_choice_4);
		choice4.setAdjustment(true);
		ChoiceTextView choice5 = (ChoiceTextView)findViewById(R.id.text_choice_5);
		choice5.setAdjustment(true);
		ChoiceTextView choice6 = (ChoiceTextView)findViewById(R.id.text_choice_6);
		choice6.setAdjustment(true);
		ChoiceTextView choice7 = (ChoiceTextView)findViewById(R.id.text_choice_7);
		choice7.setAdjustment(true);
		ChoiceTextView choice8 = (ChoiceTextView)findViewById(R.id.text_choice_8);
		choice8.setAdjustment(true);

		return new ChoiceTextView[] {
			choice1,
			choice2,
			choice3,
			choice4,
			choice5,
			choice6,
			choice7,
			choice8,
		};
	}

	/**
	 * INVISIBLE keeps each choice view's space, so layoutChoices can show only as many views as
	 * there are draggable words.
	 */
	private void hideChoices() {
		ChoiceTextView[] choices = findChoiceViews();
		for (ChoiceTextView c : choices) {
			c.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds a map from answer number to placed choice id, skipping empty slots. Fixed words are
	 * included because showChoiceTexts tags their slots too. The checker runs only when the number
	 * of filled slots equals its blank count, so an incomplete board is judged wrong without any
	 * comparison.
	 */
	private void judgeAnswer() {
		boolean result = false;
		Map<Integer, Integer> answers = new HashMap<Integer, Integer>();
		for (View answerView : findAnswerLayouts()) {
			// The tag is parsed as text to an int, so a slot holding the placeholder id is treated
			// like an empty one.
			if (answerView.getTag(R.id.tag_training_common_answer_choice_id) == null
				|| placeholderChoiceId == Integer.parseInt(answerView.getTag(R.id.tag_training_common_answer_choice_id).toString())) {
				continue;
			}

			// The answer number was set once in onCreate and survives resets, because only the
			// choice-id tag is ever cleared.
			int no = (Integer)answerView.getTag(R.id.tag_training_tense_answer_no);
			int choiceId = (Integer)answerView.getTag(R.id.tag_training_common_answer_choice_id);
			answers.put(no, choiceId);
		}

		// Example: if the checker counts 5 blanks and only 4 slots hold ids, result stays false.
		if (judge.countBlanks() == answers.size()) {
			result = judge.checkAnswers(answers);
		}

		// Tells local receivers to stop movement while the result is shown; this is sent whether
		// the answer is right or wrong.
		Intent intent = new Intent("move_control");
		intent.putExtra("isMove", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		if (result) {
			showCorrectResult();
		} else {
			showIncorrectResult();
		}
		// History is saved after the result is shown, with the same outcome.
		saveAnswerHistory(result);
	}

	/**
	 * Order matters here. All tags are cleared first, then showChoiceTexts re-tags the fixed slots
	 * and the slot 5 placeholder, so only dragged placements are lost.
	 */
	private void resetAnswers() {
		for (ChoiceTextView choice : findChoiceViews()) {
			choice.restoreToOriginal();
		}
		for (View answerView : findAnswerLayouts()) {
			answerView.setTag(R.id.tag_training_common_answer_choice_id, null);
		}
		showChoiceTexts();
		hideResultAndStopSound();
	}

	/**
	 * 選択肢表示用のhtmlを生成する。
	 *
	 * @param csize 選択肢表示サイズ
	 * @param density 端末密度
	 * @param paramChoiceWord 選択肢テキスト
	 * @return 選択肢表示用のhtml
	 */
	private String buildChoiceHtml(final ChoiceSize csize, float density, final String paramChoiceWord) {
		// The loop strips each ruby group down to its base text, so the length test counts only
		// characters shown at full size. Example: '<ruby>漢<rt>かん</rt></ruby>字' becomes '漢' plus
		// '字', length 2, which gives fontSize. The base text is put in front, so the order changes
		// but the length does not.
		int fSize;
		String choiceWord = paramChoiceWord;
		if (paramChoiceWord.indexOf("<ruby>") != -1) {
			while (choiceWord.indexOf("<ruby>") != -1) {
				String parse1 = choiceWord.substring(choiceWord.indexOf("<ruby>"), choiceWord.indexOf("</ruby>") + 7);
				String rubyText = parse1.substring(parse1.indexOf("<ruby>") + 6, parse1.indexOf("<rt>"));
				choiceWord = rubyText + choiceWord.replace(parse1, "");
			}

		}
		// Ruby words over the limit use rubyOverSize, plain words over it use fontOverSize, and
		// any word of overLength characters or fewer uses fontSize.
		if (paramChoiceWord.indexOf("<ruby>") != -1) {
			if (choiceWord.length() > overLength) {
				fSize = rubyOverSize;
			} else {
				fSize = fontSize;
			}
		} else {
			if (choiceWord.length() > overLength) {
				fSize = fontOverSize;
			} else {
				fSize = fontSize;
			}
		}

		StringBuffer bf = new StringBuffer();
		// When highlighted is set, the cell gets a colored background; otherwise the prefix
		// carries no background.
		if (paramChoiceWord.indexOf("<ruby>") != -1) {
			if (highlighted == false) {
				if(choiceWord.length() > overLength){
					bf.append("<html><body style=\"margin:0;padding:0;\"><div style=\"display:table-cell;height:");
				}else{
					bf.append("<html><body style=\"margin:0;padding:0;\"><div style=\"display:table-cell;height:");
				}
			} else {
				if(choiceWord.length() > overLength){
					bf.append("<html><body style=\"margin:0;padding:0;\"><div style=\"background-color:#AAEEDD;display:table-cell;height:");
				}else{
					bf.append("<html><body style=\"margin:0;padding:0;\"><div style=\"background-color:#AAEEDD;display:table-cell;height:");
				}
			}
		} else {
			if (highlighted == false) {
				bf.append("<html><body style=\"margin:0;padding:0;\"><div style=\"display:table-cell;height:");
			} else {
				bf.append("<html><body style=\"margin:0;padding:0;\"><div style=\"background-color:#AAEEDD;display:table-cell;height:");
			}
		}
		// Sizes are stored in device pixels, so dividing by density gives CSS pixels. A 300 by 72
		// slot at density 2.0 becomes a 150px by 36px cell. The int cast truncates toward zero.
		bf.append((int)(csize.height / density));
		bf.append("px;");
		bf.append("width:");
		bf.append((int)(csize.width / density));
		bf.append("px;");
		bf.append("vertical-align:middle;text-align:center;font-size:");
		bf.append(fSize);
		bf.append("px;");
		bf.append("color:#000000;");
		bf.append("\">");
		// The word is inserted with its ruby markup intact, so the reading still shows above the
		// base text.
		bf.append(paramChoiceWord);
		bf.append("</div></body></html>");
		Logger.logDebugWithTag("output", "bf.toString() : " + bf.toString());
		return bf.toString();
	}

	/**
	 * 選択肢表示用のhtmlを生成する。
	 *
	 * @param paramChoiceWord 選択肢テキスト
	 * @param density 端末密度
	 * @param csize 選択肢表示サイズ
	 * @return 選択肢表示用のhtml
	 */
	private String buildHtmlFromTemplate(String paramChoiceWord,
		float density, ChoiceSize csize) {
		// Uses the same font-size rule as buildChoiceHtml, but the page comes from an asset
		// template read line by line. Only whole lines equal to a marker are replaced: the text
		// marker line becomes the word itself, and the height, width and font-size marker lines
		// become numbers. Lines are joined without breaks because readLine drops them. On a read
		// failure the method logs and returns the empty string set here.
		String html = "";
		BufferedReader br = null;
		try {
			InputStream is = getAssets().open("choice_template_tense.html");
			br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String text;
			String choiceWord = paramChoiceWord;
			if (paramChoiceWord.indexOf("<ruby>") != -1) {
				while (choiceWord.indexOf("<ruby>") != -1) {
					String parse1 = choiceWord.substring(choiceWord.indexOf("<ruby>"), choiceWord.indexOf("</ruby>") + 7);
					String rubyText = parse1.substring(parse1.indexOf("<ruby>") + 6, parse1.indexOf("<rt>"));
					choiceWord = rubyText + choiceWord.replace(parse1, "");
				}
			}
			int fSize;
			if (paramChoiceWord.indexOf("<ruby>") != -1) {
				if (choiceWord.length() > overLength) {
					fSize = rubyOverSize;
				} else {
					fSize = fontSize;
				}
			} else {
				if (choiceWord.length() > overLength) {
					fSize = fontOverSize;
				} else {
					fSize = fontSize;
				}
			}

			StringBuilder outHtml = new StringBuilder();
			while ((text = br.readLine()) != null) {
				if (text.equals("__CHOICE_TEXT__")) {
					outHtml.append(paramChoiceWord);
					continue;
				} else if (text.equals("__CHOICE_TEXT_HEIGHT__")) {
					text = String.valueOf((int)(csize.height / density));
				} else if (text.equals("__CHOICE_TEXT_WIDTH__")) {
					text = String.valueOf((int)(csize.width / density));
				} else if (text.equals("__CHOICE_TEXT_FONT_SIZE__")) {
					text = String.valueOf(fSize);
				}
				outHtml.append(text);
			}
			Logger.logDebugWithTag("html", outHtml.toString());
			html = outHtml.toString();
		} catch (IOException e) {
			Logger.logErrorWithCause("failed read template file.", e);
		} finally {
			// Closing in finally releases the asset stream even if reading failed partway through.
			try {
				if (br != null) {
					br.close();
					br = null;
				}
			} catch (IOException e) {
				Logger.logErrorWithCause("failed close template file.", e);
			}
		}

		return html;
	}

	/**
	 * View幅を指定幅に設定する。
	 *
	 * @param webview Webview
	 * @param width 幅
	 */
	private void setViewWidth(View webview, final int width) {
		// Changes the width on the view's existing params object in place, so the new width
		// applies when the view is next laid out.
		ViewGroup.LayoutParams params = webview.getLayoutParams();
		params.width = width;
	    webview.refreshDrawableState();
	}

	/**
	 * 問題部の表示状態をセットする。
	 *
	 * @param answerImages View
	 * @param val 1 のとき表示
	 * @param kind 動詞／形容詞 (1：動詞 2：形容詞)
	 */
	private void setAnswerVisibility(View answerImages, final int val, final int kind) {
		// Called for slot 5. For kind 2 the slot keeps whatever visibility it had; otherwise it is
		// hidden with INVISIBLE rather than GONE, so its space stays reserved.
		if (2 != kind) {
			answerImages.setVisibility(val == 1 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 選択肢を表示する。
	 *
	 * @param wv WebView
	 * @param csize 選択肢表示サイズ
	 * @param choiceWord 選択肢テキスト
	 * @param setHandler 選択時イベントを有効にするか
	 */
	private void showChoiceWebView(WebView wv, ChoiceSize csize, final String choiceWord, boolean setHandler) {
		// Before Honeycomb the page comes from the asset template, with the asset folder as base
		// URL. From Honeycomb on, the page is built inline and the view draws in software.
		wv.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			wv.loadDataWithBaseURL("file:///android_asset/",
				buildHtmlFromTemplate(choiceWord, density, csize), "text/html", "UTF-8", null);
		} else {
			wv.loadDataWithBaseURL(null, buildChoiceHtml(csize, density, choiceWord), "text/html", "UTF-8", null);
			if(Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT){
				wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		// A background color of 0 is fully transparent, so the slot picture behind shows through;
		// scrollbars are turned off so the small cell never shows them.
		wv.setBackgroundColor(0);
		wv.setVerticalScrollbarOverlay(true);
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollbarOverlay(true);
		wv.setHorizontalScrollBarEnabled(false);
		// Only the fixed example views pass true, which routes their long clicks and touches to
		// consumer listeners. The draggable views from layoutChoices pass false and get no such
		// listeners here.
		if (setHandler) {
			wv.setOnLongClickListener(new LongClickConsumer(this));
			wv.setLongClickable(false);
			wv.setScrollContainer(false);
			wv.setOnTouchListener(new TouchConsumer(this));
		}

		// The width is set last, after the content is loaded, to the slot width in device pixels.
		setViewWidth(wv, csize.width);
	}

	/**
	 * Removes the choice's id from every slot that holds it. A drop calls this before
	 * setAnswerTag, so one choice ends up tagged on at most one slot.
	 */
	private void clearAnswerTag(ChoiceTextView choice) {
		for (View answerView : findAnswerLayouts()) {
			Object oldChoiceId = answerView.getTag(R.id.tag_training_common_answer_choice_id);
			if (oldChoiceId != null && oldChoiceId.equals(choice.getChoiceId()) ) {
				answerView.setTag(R.id.tag_training_common_answer_choice_id, null);
			}
		}
	}

	/**
	 * Overwrites any id the slot held, so a slot keeps only the latest dropped choice.
	 */
	private void setAnswerTag(ChoiceTextView choice, View answerView) {
		answerView.setTag(R.id.tag_training_common_answer_choice_id, choice.getChoiceId());
	}

	/**
	 * Type 3 choices with a non-zero answer number are the fixed words shown directly in slots. A
	 * type 3 choice with answer 0 is skipped here and is also left out by layoutChoices.
	 */
	private TrainingTenseChoice[] selectTenseChoices(TrainingTense _t) {
		TrainingTenseChoice[] choices = _t.getChoices();
		List<TrainingTenseChoice> list = new ArrayList<TrainingTenseChoice>();
		for (TrainingTenseChoice c : choices) {
			if (c.getType() == 3
				&& c.getAnswer() != 0) {
				list.add(c);
			}
		}
		TrainingTenseChoice[] result = list.toArray(new TrainingTenseChoice[list.size()]);
		return result;
	}

	/**
	 * Runs in this order: slot visibility, then fixed words and tags, then a reset that also
	 * restores the draggable views, and last the draggable words laid out at the current smallest
	 * slot size. layoutChoices needs choiceSizes to be filled already.
	 */
	private void refreshAll() {
		setAnswerLayoutVisibility(training);
		showChoiceTexts();
		resetAnswers();
		layoutChoices(training);
	}

	/**
	 * Flag 1 shows the view; any other value removes it from layout with GONE.
	 */
	private void setViewVisibleOrGone(View view, int flag) {
		view.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 回答用画像を表示する。
	 *
	 * @param _t 問題データ
	 */
	private void loadAnswerImages(TrainingTense _t) {
		// Each slot has a normal image and an over image. Both arrays follow answerLayoutIds
		// order, so index 0 is slot 1.
		ImageView answerImage1 = (ImageView)findViewById(R.id.image_training_tense_answer_1);
		ImageView answerImage2 = (ImageView)findViewById(R.id.image_training_tense_2);
		ImageView answerImage3 = (ImageView)findViewById(R.id.image_training_tense_answer_3);
		ImageView answerImage4 = (ImageView)findViewById(R.id.image_training_tense_4);
		ImageView answerImage5 = (ImageView)findViewById(R.id.image_training_tense_5);
		ImageView answerImage6 = (ImageView)findViewById(R.id.image_training_tense_6);
		ImageView answerImage7 = (ImageView)findViewById(R.id.image_training_tense_7);

		ImageView answerOverImage1 = (ImageView)findViewById(R.id.image_training_tense_answer_1o);
		ImageView answerOverImage2 = (ImageView)findViewById(R.id.image_training_tense_2o);
		ImageView answerOverImage3 = (ImageView)findViewById(R.id.image_training_tense_answer_3o);
		ImageView answerOverImage4 = (ImageView)findViewById(R.id.image_training_tense_4o);
		ImageView answerOverImage5 = (ImageView)findViewById(R.id.image_training_tense_5o);
		ImageView answerOverImage6 = (ImageView)findViewById(R.id.image_training_tense_6o);
		ImageView answerOverImage7 = (ImageView)findViewById(R.id.image_training_tense_7o);

		this.answerImages =  new ImageView[]{
			answerImage1,
			answerImage2,
			answerImage3,
			answerImage4,
			answerImage5,
			answerImage6,
			answerImage7,
		};

		this.answerOverImages =  new ImageView[]{
			answerOverImage1,
			answerOverImage2,
			answerOverImage3,
			answerOverImage4,
			answerOverImage5,
			answerOverImage6,
			answerOverImage7,
		};

		// Extra values 1 and 2 pick two different drawable sets; any other value leaves the
		// layout's own drawables. For value 1, the slot 5 picture also depends on whether answer 5
		// is 1.
		int val = _t.getTenseExtraValue();
		if (val == 1) {
			answerImages[0].setImageResource(R.drawable.img_tensu_doushi_standard);
			answerImages[1].setImageResource(R.drawable.img_tensu_doushi_right_up);
			answerImages[2].setImageResource(R.drawable.img_tensu_doushi_standard);
			answerImages[3].setImageResource(R.drawable.img_tensu_doushi_right_down);
			if (1 == _t.getAnswer5()) {
				answerImages[4].setImageResource(R.drawable.img_tensu_doushi_standard3);
			} else {
				answerImages[4].setImageResource(R.drawable.img_tensu_doushi_none);
			}
			answerImages[5].setImageResource(R.drawable.img_tensu_doushi_standard2);
			answerImages[6].setImageResource(R.drawable.img_tensu_doushi_standard2);

			answerOverImages[0].setImageResource(R.drawable.img_tensu_doushi_standard_over);
			answerOverImages[1].setImageResource(R.drawable.img_tensu_doushi_right_up_over);
			answerOverImages[2].setImageResource(R.drawable.img_tensu_doushi_standard_over);
			answerOverImages[3].setImageResource(R.drawable.img_tensu_doushi_right_down_over);
			if (1 == _t.getAnswer5()) {
				answerOverImages[4].setImageResource(R.drawable.img_tensu_doushi_standard3_over);
			} else {
				answerOverImages[4].setImageResource(R.drawable.img_tensu_doushi_none);
			}
			answerOverImages[5].setImageResource(R.drawable.img_tensu_doushi_standard2_over);
			answerOverImages[6].setImageResource(R.drawable.img_tensu_doushi_standard2_over);
		} else if (val == 2) {
			answerImages[0].setImageResource(R.drawable.img_tensu_keiyo_standard);
			answerImages[1].setImageResource(R.drawable.img_tensu_keiyo_right_up);
			answerImages[2].setImageResource(R.drawable.img_tensu_keiyo_standard);
			answerImages[3].setImageResource(R.drawable.img_tensu_keiyo_right_down);
			answerImages[4].setImageResource(R.drawable.img_tensu_keiyo_none);
			answerImages[5].setImageResource(R.drawable.img_tensu_keiyo_standard2);
			answerImages[6].setImageResource(R.drawable.img_tensu_keiyo_standard2);

			answerOverImages[0].setImageResource(R.drawable.img_tensu_keiyo_standard_over);
			answerOverImages[1].setImageResource(R.drawable.img_tensu_keiyo_right_up_over);
			answerOverImages[2].setImageResource(R.drawable.img_tensu_keiyo_standard_over);
			answerOverImages[3].setImageResource(R.drawable.img_tensu_keiyo_right_down_over);
			answerOverImages[4].setImageResource(R.drawable.img_tensu_keiyo_none);
			answerOverImages[5].setImageResource(R.drawable.img_tensu_keiyo_standard2_over);
			answerOverImages[6].setImageResource(R.drawable.img_tensu_keiyo_standard2_over);
		}

		// Caches the bitmap of every normal and over image by view id. While a word hovers, the
		// drop handler paints a normal view with the cached over bitmap, and later restores the
		// cached normal one. Each drawable must be a BitmapDrawable for the cast to succeed.
		ImageView[][] fromFlips = new ImageView[][]{
			answerImages,
			answerOverImages
		};

		for(int i = 0; i < fromFlips.length; i++){
			for(int j = 0; j < fromFlips[i].length; j++){
				BitmapDrawable bd = (BitmapDrawable) fromFlips[i][j].getDrawable();
				if(bd != null){
					normalBitmaps.put(fromFlips[i][j].getId(), bd.getBitmap());
				}
			}
		}
	}

	/**
	 * 回答欄に固定表示する選択肢を表示し、回答欄に選択肢IDを設定する。
	 */
	private void showChoiceTexts() {
		// All example views are hidden first, so a slot without a fixed word shows nothing left
		// from an earlier round.
		WebView[] views = findExampleViews();

		for (WebView v : views) {
			v.setVisibility(View.INVISIBLE);
		}

		View[] answerLayouts = findAnswerLayouts();

		TrainingTenseChoice[] choices = selectTenseChoices(training);
		for (TrainingTenseChoice tc : choices) {
			// getAnswer is 1-based, so answer 1 goes to index 0 of the example views and answer
			// layouts. choiceSizes is keyed by the layout's position in answerLayoutIds.
			int index = tc.getAnswer() - 1;
			// Example: a choice with answer 1 uses example_2 and slot 2, and its size key is 1,
			// the position of slot 2 in answerLayoutIds.
			showChoiceWebView(views[index], choiceSizes.get(sizeKeyOf(answerLayouts[index].getId())), tc.getWord(), true);
			answerLayouts[index].setTag(R.id.tag_training_common_answer_choice_id, tc.getId());
		}

		// When the picture set is 2 or answer 5 is 2, slot 5 gets the placeholder id, which
		// judgeAnswer skips, so that slot never counts as filled.
		if (2 == training.getTenseExtraValue()
			|| 2 == training.getAnswer5()) {
			answerLayouts[4].setTag(R.id.tag_training_common_answer_choice_id, placeholderChoiceId);
		}
	}

	/**
	 * 問題1～6、7の表示状態を設定する。
	 *
	 * @param _t tense
	 */
	private void setAnswerLayoutVisibility(TrainingTense _t) {
		// 問題の回答の表示状態をセットする。
		// 問題1
		setViewVisibleOrGone(findViewById(R.id.layout_training_tense_answer_1), _t.getAnswer1());
		// 問題2
		setViewVisibleOrGone(findViewById(R.id.layout_training_tense_answer_2), _t.getAnswer2());
		// 問題3
		setViewVisibleOrGone(findViewById(R.id.layout_training_tense_answer_3), _t.getAnswer3());
		// 問題4
		setViewVisibleOrGone(findViewById(R.id.layout_training_tense_answer_4), _t.getAnswer4());
		// 問題5
		setAnswerVisibility(findViewById(R.id.layout_training_tense_answer_5), _t.getAnswer5(), _t.getTenseExtraValue());
		// 問題6
		setViewVisibleOrGone(findViewById(R.id.layout_training_tense_answer_6), _t.getAnswer6());
		// 問題7
		setViewVisibleOrGone(findViewById(R.id.layout_training_tense_answer_7), _t.getAnswer7());
	}

	/**
	 * 種別が3以外の選択肢を、最小幅の回答欄サイズでドラッグ用選択肢として並べる。
	 *
	 * @param _t 問題データ
	 */
	private void layoutChoices(TrainingTense _t) {
		// Collects the positions of every choice not of type 3; these become the draggable words,
		// in their stored order. There may be at most eight, one per choice view and placeholder.
		List<Integer> specialChoices = new ArrayList<Integer>();
		for (int i = 0; i < _t.getChoices().length; i++) {
			if (_t.getChoices()[i].getType() != 3) {
				specialChoices.add(i);
			}
		}

		// Picks the narrowest slot size so each draggable word fits any slot. With widths 200, 150
		// and 300 it picks 150; on a tie the first one found stays, because the test is strict.
		int minWidth = Integer.MAX_VALUE;
		ChoiceSize minSize = null;
		for (int i = 0; i < choiceSizes.size(); i++) {
			ChoiceSize size = choiceSizes.valueAt(i);
			if (minWidth > size.width) {
				minSize = size;
				minWidth = size.width;
			}
		}

		// All eight views are hidden before the loop shows the used ones, so views left over from
		// a previous layout stay hidden.
		hideChoices();

		ChoiceTextView[] choices = findChoiceViews();
		WebView[] placeholders = findPlaceholderViews();

		for (int i = 0; i < specialChoices.size(); i++) {
			int sci = specialChoices.get(i);
			TrainingTenseChoice tc = _t.getChoices()[sci];
			ChoiceTextView ctv = choices[i];
			ctv.setChoiceId(tc.getId());
			showChoiceWebView(ctv, minSize, tc.getWord(), false);

			// The placeholder at the same index gets the same HTML and width, so it matches the
			// word that covers it.
			WebView wv = placeholders[i];
			wv.loadDataWithBaseURL("file:///android_asset/",
				buildChoiceHtml(minSize, density, tc.getWord()), "text/html", "UTF-8", null);
			setViewWidth(wv, minWidth);
		}
	}

	/**
	 * Receives drag events from one choice view. It manages the highlight on the slot under the
	 * dragged word and the choice-id tags. pendingView holds the highlighted slot, or null when no
	 * slot is highlighted.
	 */
	private final class ChoiceDropHandler implements ChoiceTextView.ChoiceDropListener {
		private View pendingView = null;

		/**
		 * A weak reference keeps the handler from holding the activity alive; the tag methods
		 * return early once the activity is gone.
		 */
		private WeakReference<PatternTenseActivity> activityRef;

		public ChoiceDropHandler(PatternTenseActivity ctx) {
			this.activityRef = new WeakReference<PatternTenseActivity>(ctx);
		}

		/**
		 * Returns the normal and over image of a slot, or null for a view that is not one of the
		 * seven slots.
		 */
		private ImageView[] findImagesFor(View anchor) {
			int anchorId = anchor.getId();
			ImageView v1 = null;
			ImageView v2 = null;
			switch(anchorId){
				case R.id.layout_training_tense_answer_1:
					v1 = answerImages[0];
					v2 = answerOverImages[0];
					break;
				case R.id.layout_training_tense_answer_2:
					v1 = answerImages[1];
					v2 = answerOverImages[1];
					break;
				case R.id.layout_training_tense_answer_3:
					v1 = answerImages[2];
					v2 = answerOverImages[2];
					break;
				case R.id.layout_training_tense_answer_4:
					v1 = answerImages[3];
					v2 = answerOverImages[3];
					break;
				case R.id.layout_training_tense_answer_5:
					v1 = answerImages[4];
					v2 = answerOverImages[4];
					break;
				case R.id.layout_training_tense_answer_6:
					v1 = answerImages[5];
					v2 = answerOverImages[5];
					break;
				case R.id.layout_training_tense_answer_7:
					v1 = answerImages[6];
					v2 = answerOverImages[6];
					break;
				default:
					break;
			}

			if (v1 != null) {
				return new ImageView[] {v1, v2};
			} else {
				return null;
			}
		}

		/**
		 * Puts the cached normal bitmap back on the highlighted slot and forgets that slot; does
		 * nothing when no slot is highlighted.
		 */
		@Override
		public void onDragEmpty() {
			if (pendingView != null) {
				ImageView[] views = findImagesFor(pendingView);
				if (views != null) {
					views[0].setImageBitmap(normalBitmaps.get(views[0].getId()));
					pendingView = null;
				}
			}
		}

		/**
		 * A choice dragged back to its start loses its slot tag, and any highlight is cleared.
		 */
		@Override
		public void onChoiceReturned(ChoiceTextView choice) {
			PatternTenseActivity a = activityRef.get();
			if (a == null) {
				return;
			}
			a.clearAnswerTag(choice);
			onDragEmpty();
		}

		/**
		 * When the anchor differs from the highlighted slot, the old slot's normal bitmap is
		 * restored first. The anchor then becomes pendingView.
		 */
		@Override
		public void onChoiceHovering(ChoiceTextView choice, View anchor) {
			// 別の回答欄に移ったら、前の回答欄の画像を元に戻す
			if (pendingView == null || !(pendingView.getId() == anchor.getId())) {
				if (pendingView != null) {
					ImageView[] views = findImagesFor(pendingView);
					if (views != null) {
						views[0].setImageBitmap(normalBitmaps.get(views[0].getId()));
						pendingView = null;
					}
				}
			}
			ImageView[] views = findImagesFor(anchor);
			if (views != null) {
				// views[1] is the over image, so while hovered the normal view shows the over
				// bitmap.
				views[0].setImageBitmap(normalBitmaps.get(views[1].getId()));
				pendingView = anchor;
			}
		}

		/**
		 * A drop first removes the choice from any slot and then tags the anchor, so moving a word
		 * between slots leaves only the new slot tagged.
		 */
		@Override
		public void onChoiceDropped(ChoiceTextView choice, View anchor) {
			PatternTenseActivity a = activityRef.get();
			if (a == null) {
				return;
			}
			a.clearAnswerTag(choice);
			a.setAnswerTag(choice, anchor);
			onDragEmpty();
		}
	}

	/**
	 * Each choice view's layout params as they were at creation; filled in onCreate and cleared in
	 * onDestroy.
	 */
	private Map<View, ViewGroup.LayoutParams> originalLayoutParams = new HashMap<View, ViewGroup.LayoutParams>();
	/**
	 * Question data loaded in onCreate; set to null in onDestroy.
	 */
	TrainingTense training;
	/**
	 * Slot sizes in device pixels, keyed by position in answerLayoutIds. After the first
	 * measurement only visible slots have entries.
	 */
	private SparseArray<ChoiceSize> choiceSizes;
	// 回答欄5を使わない問題で、その欄に設定するダミーの選択肢ID
	private int placeholderChoiceId = 60000;
	/**
	 * Built from the loaded question; supplies the blank count and checks the map from answer
	 * number to choice id.
	 */
	private AnswerChecker2 judge;
	/**
	 * When true, generated choice HTML gets a colored background.
	 */
	private boolean highlighted = false;
	private ImageView[] answerImages;
	private ImageView[] answerOverImages;
	/**
	 * Bitmaps of both normal and over images keyed by image view id; filled in loadAnswerImages.
	 */
	private Map<Integer,Bitmap> normalBitmaps = new HashMap<Integer,Bitmap>();
	/**
	 * Voice player; replaced on each playVoice call and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer3;

	/**
	 * 選択肢表示サイズクラス
	 */
	class ChoiceSize {
		/**
		 * Width and height in device pixels; divided by density when written into HTML.
		 */
		public int width;
		public int height;

		private ChoiceSize() {
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pattern_tense3;
	}

	@Override
	public void onResultDismissed() {
	}

	/**
	 * A correct answer resets the board. A wrong one only hides the result, so the placed words
	 * stay for another try.
	 */
	@Override
	public void onAnswered(boolean isCorrect) {
		if (isCorrect) {
			resetAnswers();
		} else {
			hideResult();
		}
	}

	/**
	 * Both branches cancel. Category -1 means no category_id extra was passed; in that case the
	 * result code goes to TrainingList1Activity, otherwise to QuestionSelectionListActivity.
	 */
	@Override
	public void onClickBack(View view) {
		// 画面のBACKボタン押下時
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

	/**
	 * Judging runs only while no answer has been given, so repeated taps do not save extra
	 * history.
	 */
	@Override
	public void onClickJudge(View view) {
		Logger.logError("onClickJudge");
		if (!isAnswered()) {
			judgeAnswer();
		}
	}

	/**
	 * Undo always resets placements; dialog 10000 is dismissed only if an answer had been given.
	 */
	@Override
	public void onClickUndo(View view) {
		Logger.logError("onClickUndo");
		resetAnswers();
		if (isAnswered()) {
			dismissDialog(10000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirst = true;

		// These writes change the static font fields for every instance of this class.
		fontSize = getResources().getDimensionPixelSize(R.dimen.tense_font_size);
		fontOverSize = getResources().getDimensionPixelSize(R.dimen.tense_font_over_size);
		rubyOverSize = getResources().getDimensionPixelSize(R.dimen.tense_font_ruby_over_size);
		((TextView)findViewById(R.id.textView1)).setText("標準S:" + fontSize + "px");
		((TextView)findViewById(R.id.textView2)).setText(overLength + "文字S:" + fontOverSize + "px");
		((TextView)findViewById(R.id.textView3)).setText("ルビ" + overLength + "文字S:" + rubyOverSize + "px");

		// The examples start hidden until showChoiceTexts shows the ones with fixed words.
		WebView examples[] = findExampleViews();
		for (WebView v : examples) {
			v.setVisibility(View.INVISIBLE);
		}

		density = getResources().getDisplayMetrics().density;
		// Default -1 marks a launch without a category; onClickBack uses it to choose which list
		// receives the result code.
		categoryId = getIntent().getLongExtra("category_id", -1);
		choiceSizes = new SparseArray<ChoiceSize>();
		// Sets initial slot sizes before the layout can be measured: a saved width from Prefs if
		// there is one, otherwise 100 by 36 scaled by density. With a saved width, the height
		// stays at 36 unscaled. Example: at density 2.0 with no saved width, the size is 200 by
		// 72.
		final float DEFAULT_WIDTH = 100f;
		final float DEFAULT_HEIGHT = 36f;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		for (int i = 0; i < answerLayoutKeys.length; i++) {
			int width = Prefs.getInt(answerLayoutKeys[i], -1);
			int height = (int)(DEFAULT_HEIGHT);
			if (width == -1) {
				width = (int)(DEFAULT_WIDTH * metrics.density);
				height = (int)(DEFAULT_HEIGHT * metrics.density);
			}
			ChoiceSize size = new ChoiceSize();
			size.width = width;
			size.height = height;
			choiceSizes.put(i, size);
		}

		// The DAO is closed in finally on every path, including the early return when no question
		// is found.
		TrainingDao dao = null;
		try {
			dao = new TrainingDao(this.getApplicationContext());
			training = dao.getTenseTraining(this.getCurrentTrainingId());
			if (training == null) {
				Logger.logVerbose("training not found.");
				finish();
				return;
			}
			Logger.logDebug("trainings = " + training.toString());

			judge = new AnswerChecker2(training);

			// Answer numbers 1 to 7 follow findAnswerLayouts order; these are the keys judgeAnswer
			// sends to the checker.
			View[] answerLayouts = findAnswerLayouts();
			for (int i = 0; i < answerLayouts.length; i++) {
				answerLayouts[i].setTag(R.id.tag_training_tense_answer_no, i + 1);
			}

			// Pictures are loaded before the choice views get drop handlers, because hovering
			// reads the cached bitmaps.
			loadAnswerImages(training);

			// Every choice view gets all seven slots as drop targets and its own handler instance,
			// so each handler tracks its own highlighted slot.
			ChoiceTextView[] choices = findChoiceViews();
			for (ChoiceTextView c : choices) {
				c.setAllAnswerView(answerLayouts);
				c.setOnChoiceDropListener(new ChoiceDropHandler(this));
				originalLayoutParams.put(c, c.getLayoutParams());
			}

			// 解説部のタッチイベントを処理するリスナー
			findViewById(R.id.touchLayout).setOnTouchListener(new ResultPanelTouchListener(this));
			findViewById(R.id.image_training_answer_background).setOnTouchListener(new ResultPanelHideTouchListener(this));

			// refreshAll runs here with saved or default sizes; onWindowFocusChanged runs it again
			// once real sizes are known.
			refreshAll();
			super.setupHeaderWithTitle(training.getNoteText(), true, true, false, 0);
			super.setupQuestionDefault(training.getAnswerImageFile(), training.getAnswerImageVoice(), training.getLessonId());
			LinearLayout playLinearLayout = (LinearLayout)findViewById(R.id.playLinearLayout);
			LinearLayout replayLinearLayout = (LinearLayout)findViewById(R.id.replayLinearLayout);
			// The hint playback row shows only outside promo mode and when the question has hint
			// text. The replay button starts invisible until VoiceCompletionListener reveals it.
			if (TopActivity.promo == false) {
				if (!TextUtils.isEmpty(training.getHintText())) {
					playLinearLayout.setVisibility(View.VISIBLE);
					replayLinearLayout.setVisibility(View.VISIBLE);

					ImageButtonPlus reBtn = (ImageButtonPlus)findViewById(R.id.replayImageView);
					reBtn.setVisibility(View.INVISIBLE);
					reBtn.setOnClickListener(new ButtonEnableClickListener(PatternTenseActivity.this, reBtn));
					((ImageButtonPlus)findViewById(R.id.playImageView)).setOnClickListener(new HideLayoutClickListener2(this, playLinearLayout));
				} else {
					playLinearLayout.setVisibility(View.GONE);
					replayLinearLayout.setVisibility(View.GONE);
				}
			} else {
				playLinearLayout.setVisibility(View.GONE);
				replayLinearLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Any failure during setup is only printed, so the activity stays open with whatever
			// was set up before it.
			e.printStackTrace();
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Tears down after the superclass: web views are destroyed, choice views released, images
		// cleared, the player stopped and released, and fields set to null. An
		// IllegalStateException ends the remaining cleanup but is caught.
		super.onDestroy();
		try {
			WebView examples[] = findExampleViews();
			for (WebView v : examples) {
				v.setBackgroundDrawable(null);
				v.destroy();
			}

			final ChoiceTextView[] choices = findChoiceViews();
			for (ChoiceTextView c : choices) {
				c.release();
				c.setBackgroundDrawable(null);
				c.destroy();
			}

			WebView placeholders[] = findPlaceholderViews();
			for (WebView p : placeholders) {
				p.setBackgroundDrawable(null);
				p.destroy();
			}

			ImageView iv_o = (ImageView)findViewById(R.id.img_answer_dialog_correct);
			if (iv_o != null) {
				iv_o.setImageDrawable(null);
			}

			ImageView iv_i_k = (ImageView)findViewById(R.id.imageView1);

			if (iv_i_k != null) {
				iv_i_k.setImageDrawable(null);
			}

			ImageView iv_i = (ImageView)findViewById(R.id.img_answer_dialog_incorrect_kotoba);
			if (iv_i != null) {
				iv_i.setImageDrawable(null);
			}

			iv_o = (ImageView)findViewById(R.id.img_answer_dialog_correct);
			if (iv_o != null) {
				iv_o.setImageDrawable(null);
			}

			training = null;
			judge = null;
			if (originalLayoutParams != null) {
				originalLayoutParams.clear();
			}
			originalLayoutParams = null;

			// Stop is called only while playing; release then frees the player whatever its state.
			if (mediaPlayer3 != null) {
				if (mediaPlayer3.isPlaying()) {
					mediaPlayer3.stop();
				}
				mediaPlayer3.release();
				mediaPlayer3 = null;
			}

			if (this.answerImages != null) {
				for (ImageView iv : answerImages) {
					iv.setImageDrawable(null);
				}
			}
			answerImages = null;
			if (this.answerOverImages != null) {
				for (ImageView iv : answerOverImages) {
					iv.setImageDrawable(null);
				}
			}
			answerOverImages = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Requests a collection after the bitmaps and views have been dropped.
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ImageView pencilImage = (ImageView)this.findViewById(R.id.image_pencil);
		TextView pencil = (TextView)this.findViewById(R.id.pencil_text);
		// Japanese shows the title image and hides the text; other languages show localized text
		// with a drag icon instead.
		if (this.isJapanese()) {
			pencilImage.setImageResource(R.drawable.img_training_utiyoso_title);

			pencilImage.setVisibility(View.VISIBLE);
			pencil.setText("");
			pencil.setVisibility(View.GONE);
		} else {
			pencilImage.setVisibility(View.GONE);
			pencil.setText(this.getLocalizedText("83"));
			pencil.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_training_sutitle_drag_icon, 0, 0, 0);

			pencil.setVisibility(View.VISIBLE);
		}

		LinearLayout answerLayout = (LinearLayout)this.findViewById(R.id.layout_training_tense_answer);
		TextView wordText = (TextView)this.findViewById(R.id.word_text);

		// The slot background and the word caption follow the same language switch.
		if (this.isJapanese()) {
			answerLayout.setBackgroundResource(R.drawable.answer);
			wordText.setText("");
			wordText.setVisibility(View.GONE);
		} else {
			answerLayout.setBackgroundResource(R.drawable.answer_e);
			wordText.setText(this.getLocalizedText("84"));
			wordText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初回のフォーカス取得時に表示中の回答欄のサイズを取得・保存し、選択肢を再表示する。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.logDebugWithTag("flag", "hasFocus : " + hasFocus + " isFirst : " + isFirst);
		// Sizes are only real after layout, so the first focus gain measures each visible slot;
		// later focus changes do nothing here.
		if (hasFocus && isFirst) {
			// A fresh array means hidden slots get no size entry.
			choiceSizes = new SparseArray<ChoiceSize>();
			WebView[] examples = findExampleViews();
			// Index i here follows answerLayoutIds (layouts 1 to 7). The example view is looked up
			// by layout id, since findExampleViews lists layouts 2, 4, 1, 3 first.
			for (int i = 0; i < answerLayoutIds.length; i++) {
				View layout = findViewById(answerLayoutIds[i]);
				if (layout.getVisibility() == View.VISIBLE) {
					ChoiceSize size = new ChoiceSize();
					size.width = layout.getWidth();
					size.height = layout.getHeight();
					choiceSizes.put(i, size);

					// The measured width is saved so the next onCreate starts from it.
					Prefs.putInt(answerLayoutKeys[i], layout.getWidth());
					// Example: for slot 1, where i is 0, answerSlotOf returns 2, which is
					// example_1 in findExampleViews.
					WebView wv = examples[answerSlotOf(answerLayoutIds[i])];
					// Frame layout params fix the example view to the slot's exact pixel size.
					ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(size.width, size.height);
					wv.setLayoutParams(params);
				}
			}
			// Redraws with the measured sizes; isFirst is cleared only afterwards.
			refreshAll();
			isFirst = false;
		}
	}

	/**
	 * 音声ファイルを再生する。
	 */
	final void playVoice(String fileName) {
		// Any earlier player is released before a new one is made, so only one player exists at a
		// time.
		if (mediaPlayer3 != null) {
			mediaPlayer3.release();
		}
		mediaPlayer3 = new MediaPlayer();
		mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer3.setOnPreparedListener(new VoicePreparedListener());
		mediaPlayer3.setOnCompletionListener(new VoiceCompletionListener());

		// With a null name, the new player is kept unprepared and nothing plays.
		if (fileName == null) {
			Logger.logVerbose("voice filename is null.");
			return;
		}

		FileInputStream fis = null;
		try {
			// Files are read from the sounds folder under the app's files directory; prepare is
			// synchronous, and playback then starts at once.
			final File f = new File(getFilesDir(), "sounds/" + fileName);
			fis = new FileInputStream(f.getAbsolutePath());
			FileDescriptor fd = fis.getFD();

			mediaPlayer3.setDataSource(fd);
			mediaPlayer3.prepare();
			mediaPlayer3.start();
			Logger.logDebug("voice filename = " + fileName);
		} catch (IllegalArgumentException e) {
			Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
		} catch (IllegalStateException e) {
			Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
		} catch (IOException e) {
			Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
		} finally {
			try {
				// The stream is closed in finally whether or not loading succeeded; every failure
				// is only logged.
				if (fis != null) {
					fis.close();
				}
			}
			catch (IOException e) {
				Logger.logErrorWithCause("failed load voice file. file = " + fileName, e);
			}
		}
	}

	/**
	 * When playback ends, hides the play row, re-enables the play button, and shows and enables
	 * the replay button.
	 */
	private final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			LinearLayout playLinearLayout = (LinearLayout)findViewById(R.id.playLinearLayout);
			playLinearLayout.setVisibility(View.GONE);

			//再生可能状態にする
			ImageButtonPlus playBtn = (ImageButtonPlus)findViewById(R.id.playImageView);
			playBtn.setEnabled(true);

			//再生可能状態にする
			ImageButton reImgBut = (ImageButtonPlus)findViewById(R.id.replayImageView);
			reImgBut.setVisibility(View.VISIBLE);
			reImgBut.setEnabled(true);
		}
	}

	/**
	 * Starts the current mediaPlayer3 field rather than the player passed in.
	 */
	protected class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer3.start();
		}
	}
}
