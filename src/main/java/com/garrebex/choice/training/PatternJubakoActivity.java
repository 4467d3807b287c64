/*
 * Runs a drag-and-drop exercise in which word choices are dropped onto a grid of card slots (four
 * rows x, three columns y) and then judged. onCreate loads every item for the current training
 * from TrainingDao, groups the items by training id, tags each answer slot with its 1-based x and
 * y, gives every choice view a ChoiceDropHandler, and lays out the selected group through
 * loadLesson. Laying out a group runs showCards, showExamples, resetAnswers and layoutChoices in
 * that order: items of type 3 are shown as fixed words in the grid, and all other items become
 * draggable choices. Answer state lives only in view tags on the slot layouts: drops write those
 * tags, and checkAnswer reads them into a coordinate-to-id map for JubakoAnswerChecker. A bitmap
 * cache keyed by view id lets the drop handler swap a card to its highlight image while a choice
 * hovers over it.
 */
package com.garrebex.choice.training;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.lesson.QuestionSelectionListActivity;
import com.garrebex.top.TopActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingJubako;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternJubakoActivity extends BasePatternActivity {
    /**
     * Holds each choice view's LayoutParams, captured in onCreate right after the views are found;
     * onDestroy clears the map and drops it.
     */
    private Map<View, ViewGroup.LayoutParams> originalLayoutParams = new HashMap<View, ViewGroup.LayoutParams>();
    // 問題
    private TrainingJubako[][] jubakoGroups;
    // 解答を保持するオブジェクト
    private JubakoAnswerChecker answerChecker;
    // カード画像
    private ImageView[] cardImages;
    // カードオーバー画像
    private ImageView[] cardOverImages;
    // 現在のレッスンのインデックス
    private int currentLessonIndex;
    /**
     * Display density used for phone choice widths; the 2f starting value is overwritten in
     * onCreate and again every time loadCardImage runs.
     */
    private float density = 2f;

    /**
     * Looks up the twelve card views and their twelve highlight ("o") views, row x = 1..4 by
     * column y = 1..3. As a side effect it refills the flat cardImages and cardOverImages fields
     * in row-major order, at index (x-1)*3+(y-1). findImageViewsFor and findOverImageView index
     * into those fields, so this method must run before either is used; showCards calls it first.
     * Only the base card views are returned.
     */
    private ImageView[][] findCardImageViews() {
        ImageView[] cardImageViews1 = new ImageView[3];
        ImageView cardImageView1_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_1_1);
        ImageView cardImageView1_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_1_2);
        ImageView cardImageView1_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_1_3);
        ImageView cardImageViewOver1_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_1_1o);
        ImageView cardImageViewOver1_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_1_2o);
        ImageView cardImageViewOver1_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_1_3o);
        cardImageViews1[0] = cardImageView1_1;
        cardImageViews1[1] = cardImageView1_2;
        cardImageViews1[2] = cardImageView1_3;

        ImageView[] cardImageViews2 = new ImageView[3];
        ImageView cardImageView2_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_2_1);
        ImageView cardImageView2_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_2_2);
        ImageView cardImageView2_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_2_3);
        ImageView cardImageViewOver2_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_2_1o);
        ImageView cardImageViewOver2_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_2_2o);
        ImageView cardImageViewOver2_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_2_3o);
        cardImageViews2[0] = cardImageView2_1;
        cardImageViews2[1] = cardImageView2_2;
        cardImageViews2[2] = cardImageView2_3;

        ImageView[] cardImageViews3 = new ImageView[3];
        ImageView cardImageView3_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_3_1);
        ImageView cardImageView3_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_3_2);
        ImageView cardImageView3_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_3_3);
        ImageView cardImageViewOver3_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_3_1o);
        ImageView cardImageViewOver3_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_3_2o);
        ImageView cardImageViewOver3_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_3_3o);
        cardImageViews3[0] = cardImageView3_1;
        cardImageViews3[1] = cardImageView3_2;
        cardImageViews3[2] = cardImageView3_3;

        ImageView[] cardImageViews4 = new ImageView[3];
        ImageView cardImageView4_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_4_1);
        ImageView cardImageView4_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_4_2);
        ImageView cardImageView4_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_4_3);
        ImageView cardImageViewOver4_1 = (ImageView) findViewById(R.id.image_training_jubako_answer_4_1o);
        ImageView cardImageViewOver4_2 = (ImageView) findViewById(R.id.image_training_jubako_answer_4_2o);
        ImageView cardImageViewOver4_3 = (ImageView) findViewById(R.id.image_training_jubako_answer_4_3o);
        cardImageViews4[0] = cardImageView4_1;
        cardImageViews4[1] = cardImageView4_2;
        cardImageViews4[2] = cardImageView4_3;

        // This flat order matches the switch indexes in findImageViewsFor and findOverImageView,
        // so slot 2_3 maps to (2-1)*3+(3-1) = 5.
        cardImages = new ImageView[]{
                cardImageView1_1, cardImageView1_2, cardImageView1_3,
                cardImageView2_1, cardImageView2_2, cardImageView2_3,
                cardImageView3_1, cardImageView3_2, cardImageView3_3,
                cardImageView4_1, cardImageView4_2, cardImageView4_3
        };
        cardOverImages = new ImageView[]{
                cardImageViewOver1_1, cardImageViewOver1_2, cardImageViewOver1_3,
                cardImageViewOver2_1, cardImageViewOver2_2, cardImageViewOver2_3,
                cardImageViewOver3_1, cardImageViewOver3_2, cardImageViewOver3_3,
                cardImageViewOver4_1, cardImageViewOver4_2, cardImageViewOver4_3
        };

        return new ImageView[][]{
                cardImageViews1,
                cardImageViews2,
                cardImageViews3,
                cardImageViews4
        };
    }

    /**
     * Returns the example WebViews in the same [x-1][y-1] shape as the cards, so one pair of
     * indexes addresses the card, the example and the slot of one grid cell.
     */
    private WebView[][] findExampleWebViews() {
        WebView[] exampleTextViews1 = new WebView[3];
        WebView exampleTextView1_1 = (WebView) findViewById(R.id.text_training_jubako_answer_example_1_1);
        WebView exampleTextView1_2 = (WebView) findViewById(R.id.text_training_jubako_answer_example_1_2);
        WebView exampleTextView1_3 = (WebView) findViewById(R.id.text_training_jubako_answer_example_1_3);
        exampleTextViews1[0] = exampleTextView1_1;
        exampleTextViews1[1] = exampleTextView1_2;
        exampleTextViews1[2] = exampleTextView1_3;

        WebView[] exampleTextViews2 = new WebView[3];
        WebView exampleTextView2_1 = (WebView) findViewById(R.id.text_training_jubako_answer_example_2_1);
        WebView exampleTextView2_2 = (WebView) findViewById(R.id.text_training_jubako_answer_example_2_2);
        WebView exampleTextView2_3 = (WebView) findViewById(R.id.text_training_jubako_answer_example_2_3);
        exampleTextViews2[0] = exampleTextView2_1;
        exampleTextViews2[1] = exampleTextView2_2;
        exampleTextViews2[2] = exampleTextView2_3;

        WebView[] exampleTextViews3 = new WebView[3];
        WebView exampleTextView3_1 = (WebView) findViewById(R.id.text_training_jubako_answer_example_3_1);
        WebView exampleTextView3_2 = (WebView) findViewById(R.id.text_training_jubako_answer_example_3_2);
        WebView exampleTextView3_3 = (WebView) findViewById(R.id.text_training_jubako_answer_example_3_3);
        exampleTextViews3[0] = exampleTextView3_1;
        exampleTextViews3[1] = exampleTextView3_2;
        exampleTextViews3[2] = exampleTextView3_3;

        WebView[] exampleTextViews4 = new WebView[3];
        WebView exampleTextView4_1 = (WebView) findViewById(R.id.text_training_jubako_answer_example_4_1);
        WebView exampleTextView4_2 = (WebView) findViewById(R.id.text_training_jubako_answer_example_4_2);
        WebView exampleTextView4_3 = (WebView) findViewById(R.id.text_training_jubako_answer_example_4_3);
        exampleTextViews4[0] = exampleTextView4_1;
        exampleTextViews4[1] = exampleTextView4_2;
        exampleTextViews4[2] = exampleTextView4_3;

        return new WebView[][]{
                exampleTextViews1,
                exampleTextViews2,
                exampleTextViews3,
                exampleTextViews4
        };
    }

    /**
     * The answer layouts are the drop targets, and all answer state is kept in their tags. Each
     * slot carries x and y, set once in onCreate, and the id of the jubako placed there, written
     * by drops and by showExamples. The [x-1][y-1] shape matches findCardImageViews and
     * findExampleWebViews.
     */
    private View[][] findAnswerLayouts() {
        View[] anwserLayouts1 = new View[3];
        View answerLayout1_1 = findViewById(R.id.layout_training_jubako_answer_1_1);
        View answerLayout1_2 = findViewById(R.id.layout_training_jubako_answer_1_2);
        View answerLayout1_3 = findViewById(R.id.layout_training_jubako_answer_1_3);
        anwserLayouts1[0] = answerLayout1_1;
        anwserLayouts1[1] = answerLayout1_2;
        anwserLayouts1[2] = answerLayout1_3;

        View[] answerLayouts2 = new View[3];
        View answerLayout2_1 = findViewById(R.id.layout_training_jubako_answer_2_1);
        View answerLayout2_2 = findViewById(R.id.layout_training_jubako_answer_2_2);
        View answerLayout2_3 = findViewById(R.id.layout_training_jubako_answer_2_3);
        answerLayouts2[0] = answerLayout2_1;
        answerLayouts2[1] = answerLayout2_2;
        answerLayouts2[2] = answerLayout2_3;

        View[] answerLayouts3 = new View[3];
        View answerLayout3_1 = findViewById(R.id.layout_training_jubako_answer_3_1);
        View answerLayout3_2 = findViewById(R.id.layout_training_jubako_answer_3_2);
        View answerLayout3_3 = findViewById(R.id.layout_training_jubako_answer_3_3);
        answerLayouts3[0] = answerLayout3_1;
        answerLayouts3[1] = answerLayout3_2;
        answerLayouts3[2] = answerLayout3_3;

        View[] answerLayouts4 = new View[3];
        View answerLayout4_1 = findViewById(R.id.layout_training_jubako_answer_4_1);
        View answerLayout4_2 = findViewById(R.id.layout_training_jubako_answer_4_2);
        View answerLayout4_3 = findViewById(R.id.layout_training_jubako_answer_4_3);
        answerLayouts4[0] = answerLayout4_1;
        answerLayouts4[1] = answerLayout4_2;
        answerLayouts4[2] = answerLayout4_3;

        return new View[][]{
                anwserLayouts1,
                answerLayouts2,
                answerLayouts3,
                answerLayouts4
        };
    }

    /**
     * The nine placeholders pair by index with the nine choice views; layoutChoices gives
     * placeholder i the same HTML and, in most branches, the same width as choice i.
     */
    private WebView[] findChoicePlaceholderViews() {
        WebView[] placeholderViews = new WebView[9];
        WebView choicePlaceholderView1 = (WebView) findViewById(R.id.text_choice_placeholder_1);
        WebView choicePlaceholderView2 = (WebView) findViewById(R.id.text_choice_placeholder_2);
        WebView choicePlaceholderView3 = (WebView) findViewById(R.id.text_choice_placeholder_3);
        WebView choicePlaceholderView4 = (WebView) findViewById(R.id.text_choice_placeholder_4);
        WebView choicePlaceholderView5 = (WebView) findViewById(R.id.text_choice_placeholder_5);
        WebView choicePlaceholderView6 = (WebView) findViewById(R.id.text_choice_placeholder_6);
        WebView choicePlaceholderView7 = (WebView) findViewById(R.id.text_choice_placeholder_7);
        WebView choicePlaceholderView8 = (WebView) findViewById(R.id.text_choice_placeholder_8);
        WebView choicePlaceholderView9 = (WebView) findViewById(R.id.text_choice_placeholder_9);
        placeholderViews[0] = choicePlaceholderView1;
        placeholderViews[1] = choicePlaceholderView2;
        placeholderViews[2] = choicePlaceholderView3;
        placeholderViews[3] = choicePlaceholderView4;
        placeholderViews[4] = choicePlaceholderView5;
        placeholderViews[5] = choicePlaceholderView6;
        placeholderViews[6] = choicePlaceholderView7;
        placeholderViews[7] = choicePlaceholderView8;
        placeholderViews[8] = choicePlaceholderView9;

        return placeholderViews;
    }

    /**
     * Returns the nine draggable choice views. layoutChoices fills them from index 0 upward and
     * leaves the unused ones hidden.
     */
    private ChoiceTextView[] findChoiceTextViews() {
        ChoiceTextView[] choices = new ChoiceTextView[9];
        ChoiceTextView choiceTextView1 = (ChoiceTextView) findViewById(R.id.text_choice_1);
        ChoiceTextView choiceTextView2 = (ChoiceTextView) findViewById(R.id.text_choice_2);
        ChoiceTextView choiceTextView3 = (ChoiceTextView) findViewById(R.id.text_choice_3);
        ChoiceTextView choiceTextView4 = (ChoiceTextView) findViewById(R.id.text_choice_4);
        ChoiceTextView choiceTextView5 = (ChoiceTextView) findViewById(R.id.text_choice_5);
        ChoiceTextView choiceTextView6 = (ChoiceTextView) findViewById(R.id.text_choice_6);
        ChoiceTextView choiceTextView7 = (ChoiceTextView) findViewById(R.id.text_choice_7);
        ChoiceTextView choiceTextView8 = (ChoiceTextView) findViewById(R.id.text_choice_8);
        ChoiceTextView choiceTextView9 = (ChoiceTextView) findViewById(R.id.text_choice_9);
        choices[0] = choiceTextView1;
        choices[1] = choiceTextView2;
        choices[2] = choiceTextView3;
        choices[3] = choiceTextView4;
        choices[4] = choiceTextView5;
        choices[5] = choiceTextView6;
        choices[6] = choiceTextView7;
        choices[7] = choiceTextView8;
        choices[8] = choiceTextView9;

        return choices;
    }

    /**
     * 現在のレッスンの問題を取得します。
     *
     * @return 問題
     */
    private TrainingJubako[] currentLessonJubakos() {
        // Returns the group selected by currentLessonIndex. checkAnswer takes element 0 of this
        // group as the training id for the checker, so the group must not be empty.
        return jubakoGroups[currentLessonIndex];
    }

    /**
     * 選択肢テキストを非表示にします。
     */
    private void hideChoiceTexts() {
        // All nine views are hidden first, so any view that layoutChoices does not refill for this
        // group stays hidden.
        for (ChoiceTextView choiceTextView : findChoiceTextViews()) {
            choiceTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Webのx方向サイズを設定します。
     *
     * @param webView Webビュー
     * @param width   サイズ
     */
    private void setWebViewWidth(WebView webView, int width) {
        // Writes the width into the view's existing LayoutParams object instead of installing new
        // params; the new width takes effect on the next layout pass. The view must already have
        // LayoutParams, which views inflated from a layout do.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = width;
        webView.refreshDrawableState();
    }

    /**
     * 選択肢のHTMLをセットします。
     *
     * @param chioceTextView WebView
     * @param choiceHtml     選択肢
     */
    private void loadChoiceHtml(WebView chioceTextView, String choiceHtml) {
        // API レベルに応じてHTMLへのベースパスを変える
        String basePath;
        // Before Honeycomb the HTML is loaded with the asset folder as its base URL, so relative
        // URLs in it resolve against the app assets; later versions pass no base URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            basePath = "file:///android_asset/";
        } else {
            basePath = null;
        }

        // Wraps the word in the asset template; if the template cannot be read, the WebView is
        // loaded with an empty string.
        String html = loadChoiceTemplate(choiceHtml);
        // WebViewの文字列部分の表示
        chioceTextView.loadDataWithBaseURL(basePath, html, "text/html", "UTF-8", null);

        // setLayerType only exists from API 11, which is the same threshold as the Honeycomb check
        // above, so software rendering is requested only there.
        if (Build.VERSION.SDK_INT >= 11) {
            chioceTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 背景を透過
        chioceTextView.setBackgroundColor(0);
        // スクロールバーの設定
        chioceTextView.setVerticalScrollbarOverlay(true);
        chioceTextView.setHorizontalScrollbarOverlay(true);
        chioceTextView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // ロングクリックを無効にします
        chioceTextView.setOnLongClickListener(new ConsumeLongClickListener());

        // クリックイベントを親へ伝播します。
        chioceTextView.setOnTouchListener(new ParentClickTouchListener());
    }

    /**
     * Returns true for every event, so a choice WebView consumes all its touches and does no
     * scrolling or text selection of its own. On finger-up it calls performClick on the parent
     * ViewGroup, so the surrounding container reacts as if it had been tapped. Only ACTION_UP
     * triggers this, so one tap produces one click.
     */
    private static final class ParentClickTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).performClick();
                }
            }
            return true;
        }
    }

    /**
     * Returning true marks the long press as handled, so the WebView's own long-press handling
     * never starts.
     */
    private static final class ConsumeLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * カードの画像をセットします。
     *
     * @param imageView 画像を表示するビュー
     * @param fileName  画像ファイル名
     * @param pos       横方向の位置（1〜4）
     * @throws IOException 画像が読み込めない場合
     */
    private void loadCardImage(ImageView imageView, String fileName, int pos) throws IOException {
        // When TopActivity.promo is set, card images are read from the APK assets under
        // images/card/; otherwise they come from images/ in the app's private files directory. A
        // missing file surfaces to the caller as FileNotFoundException, which is an IOException.
        InputStream is = null;
        if(TopActivity.promo) {
            is = getAssets().open("images/card/" + fileName);
        } else {
            String imagePath = new File(getFilesDir(), "images/" + fileName).getAbsolutePath();
            is = new FileInputStream(imagePath);
        }
        try {
            // ビットマップをデコードします。
            Bitmap original = BitmapFactory.decodeStream(is);
            // ビットマップの大きさを取得します。
            int width = original.getWidth();
            int height = original.getHeight();
            // 操作オブジェクトの生成
            Matrix matrix = new Matrix();
            int imageWidth = 0;
            // pos is the row x. Row 1 uses the left width, rows 2 and 3 the centre width, and row
            // 4 the right width. Any other value leaves imageWidth at 0.
            switch (pos) {
                case 1:
                    imageWidth = getResources().getDimensionPixelSize(R.dimen.jubakoLeftWidth);
                    break;
                case 2:
                    imageWidth = getResources().getDimensionPixelSize(R.dimen.jubakoCenterWidth);
                    break;
                case 3:
                    imageWidth = getResources().getDimensionPixelSize(R.dimen.jubakoCenterWidth);
                    break;
                case 4:
                    imageWidth = getResources().getDimensionPixelSize(R.dimen.jubakoRightWidth);
                    break;
            }
            // 画像の縮小・拡大
            float scale = (float)imageWidth / (float)width ;
            density = getResources().getDisplayMetrics().density;
            // Above density 2 a fixed factor of 1.5 is used on both axes in place of the fitted
            // scale, so the dimension width does not affect the result there.
            if(density > 2){
                matrix.postScale(1.5f, 1.5f);
            }else {
                matrix.postScale(scale,scale);
            }

            // createBitmap with filtering on produces the scaled copy. The finally block closes
            // the input stream whether decoding succeeds or throws.
            Bitmap resizeBitmap = Bitmap.createBitmap(original, 0, 0, width,
                    height, matrix, true);

            // 画像をセットします。
            imageView.setImageBitmap(resizeBitmap);
        } finally {
            is.close();
        }
    }

    /**
     * Removes a choice from whichever slot holds it by clearing every slot whose jubako-id tag
     * equals the choice id. Calling this before a new assignment keeps each choice in at most one
     * slot. Slots holding other ids, including the fixed examples, are left untouched.
     */
    private void clearChoiceAnswer(ChoiceTextView choiceTextView) {
        View[][] answerLayouts = findAnswerLayouts();
        for (View[] answerLayout : answerLayouts) {
            for (View view : answerLayout) {
                Object tag = view.getTag(R.id.tag_training_jubako_answer_jubako_id);
                if (tag != null && tag.equals(choiceTextView.getChoiceId())) {
                    view.setTag(R.id.tag_training_jubako_answer_jubako_id, null);
                }
            }
        }
    }

    /**
     * Receives drag events from a choice view and keeps at most one slot highlighted. selectedView
     * is the slot layout whose card currently shows a highlight. A slot is highlighted by putting
     * the over view's cached bitmap into the base card view, and un-highlighted by putting back
     * the card view's own cached bitmap. The activity is reached through a weak reference only for
     * clearing and assigning answers.
     */
    private final class ChoiceDropHandler implements ChoiceTextView.ChoiceDropListener {
        private WeakReference<PatternJubakoActivity> activityRef;
        private View selectedView = null;

        public ChoiceDropHandler(PatternJubakoActivity activity) {
            activityRef = new WeakReference<PatternJubakoActivity>(activity);
        }

        /**
         * Maps a slot layout id to its {card, over} pair; for example, layout 3_2 gives index 7.
         * Any view that is not one of the twelve slots yields null, and callers then leave the
         * highlight unchanged.
         */
        private ImageView[] findImageViewsFor(View view) {
            ImageView cardImageView = null;
            ImageView cardOverImageView = null;
            switch (view.getId()) {
                case R.id.layout_training_jubako_answer_1_1:
                    cardImageView = cardImages[0];
                    cardOverImageView = cardOverImages[0];
                    break;
                case R.id.layout_training_jubako_answer_1_2:
                    cardImageView = cardImages[1];
                    cardOverImageView = cardOverImages[1];
                    break;
                case R.id.layout_training_jubako_answer_1_3:
                    cardImageView = cardImages[2];
                    cardOverImageView = cardOverImages[2];
                    break;
                case R.id.layout_training_jubako_answer_2_1:
                    cardImageView = cardImages[3];
                    cardOverImageView = cardOverImages[3];
                    break;
                case R.id.layout_training_jubako_answer_2_2:
                    cardImageView = cardImages[4];
                    cardOverImageView = cardOverImages[4];
                    break;
                case R.id.layout_training_jubako_answer_2_3:
                    cardImageView = cardImages[5];
                    cardOverImageView = cardOverImages[5];
                    break;
                case R.id.layout_training_jubako_answer_3_1:
                    cardImageView = cardImages[6];
                    cardOverImageView = cardOverImages[6];
                    break;
                case R.id.layout_training_jubako_answer_3_2:
                    cardImageView = cardImages[7];
                    cardOverImageView = cardOverImages[7];
                    break;
                case R.id.layout_training_jubako_answer_3_3:
                    cardImageView = cardImages[8];
                    cardOverImageView = cardOverImages[8];
                    break;
                case R.id.layout_training_jubako_answer_4_1:
                    cardImageView = cardImages[9];
                    cardOverImageView = cardOverImages[9];
                    break;
                case R.id.layout_training_jubako_answer_4_2:
                    cardImageView = cardImages[10];
                    cardOverImageView = cardOverImages[10];
                    break;
                case R.id.layout_training_jubako_answer_4_3:
                    cardImageView = cardImages[11];
                    cardOverImageView = cardOverImages[11];
                    break;
            }
            if (cardOverImageView != null) {
                return new ImageView[]{cardImageView, cardOverImageView};
            } else {
                return null;
            }
        }

        @Override
        public void onDragEmpty() {
            // Restores the selected slot's own card bitmap and clears the selection; it does
            // nothing when no slot is selected. If the cache has no entry for that card view,
            // setImageBitmap receives null and the card shows nothing.
            if (selectedView != null) {
                ImageView[] imageViews = findImageViewsFor(selectedView);
                if (imageViews != null) {
                    imageViews[0].setImageBitmap(cachedBitmaps.get(imageViews[0].getId()));
                    selectedView = null;
                }
            }
        }

        @Override
        public void onChoiceReturned(ChoiceTextView choiceTextView) {
            PatternJubakoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.clearChoiceAnswer(choiceTextView);
            onDragEmpty();
        }

        @Override
        public void onChoiceHovering(ChoiceTextView choiceTextView, View targetView) {
            // Slots are compared by id. Moving onto a different slot first restores the previous
            // card, while hovering over the same slot again skips the restore.
            if (selectedView != null && selectedView.getId() != targetView.getId()) {
                // 前の選択解除
                ImageView[] imageViews = findImageViewsFor(selectedView);
                if (imageViews != null) {
                    imageViews[0].setImageBitmap(cachedBitmaps.get(imageViews[0].getId()));
                    selectedView = null;
                }
            }
            ImageView[] imageViews = findImageViewsFor(targetView);
            if (imageViews != null) {
                // The over view's id is the key for the highlight bitmap, which is drawn in the
                // card view at index 0; the over view itself is not changed here.
                imageViews[0].setImageBitmap(cachedBitmaps.get(imageViews[1].getId()));
                selectedView = targetView;
            }
        }

        @Override
        public void onChoiceDropped(ChoiceTextView choiceTextView, View answerView) {
            PatternJubakoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Clearing before assigning makes a drop a move rather than a copy: dropping a choice
            // that sat in slot 1_1 onto slot 2_2 leaves only 2_2 tagged with its id. The highlight
            // is removed afterwards.
            activity.clearChoiceAnswer(choiceTextView);
            activity.assignChoiceToView(choiceTextView, answerView);
            onDragEmpty();
        }
    }

    /**
     * Marks the slot as holding this choice; checkAnswer reads this tag when it builds the answer
     * map.
     */
    private void assignChoiceToView(ChoiceTextView choiceTextView, View answerView) {
        answerView.setTag(R.id.tag_training_jubako_answer_jubako_id, choiceTextView.getChoiceId());
    }

    @Override
    public void onResultDismissed() {
    }

    @Override
    public void onAnswered(boolean correct) {
        // A correct answer runs resetAnswers, which restores the choices, clears the slot tags,
        // re-shows the examples and hides the result. A wrong answer only hides the result and
        // keeps the user's placements.
        if (correct) {
            resetAnswers();
        } else {
            hideResult();
        }
    }

    /**
     * 問題ごとにトレーニングを分割します。
     *
     * @param trainings 全部のトレーニング
     * @return 問題ごとのトレーニング
     */
    private TrainingJubako[][] splitIntoRows(TrainingJubako[] trainings) {
        // Groups consecutive items that share a training id; a new group starts whenever an item's
        // id differs from the one before it. Ids are not merged across gaps, so ids 5, 5, 7, 5
        // give three groups: [5,5], [7], [5]. An empty input still yields one empty group.
        List<List<TrainingJubako>> trainingrows = new ArrayList<List<TrainingJubako>>();
        int prevQuestionId = -1;
        List<TrainingJubako> currentQuestionTrainings = new ArrayList<TrainingJubako>();
        for (TrainingJubako jubako : trainings) {
            // An x of 10 is rewritten to row 2 on the object itself and sets hasSpecialCard, which
            // makes showCards hide cell x 3, y 1. Later reads of getX in this activity see 2.
            if(10 == jubako.getX()){
                jubako.setX(2);
                hasSpecialCard = true;
            }
            int questionId = jubako.getTrainingId();
            // 問題IDが変わったら新しいグループを始める
            if (prevQuestionId >= 0) {
                if (prevQuestionId != questionId) {
                    trainingrows.add(currentQuestionTrainings);
                    prevQuestionId = questionId;
                    currentQuestionTrainings = new ArrayList<TrainingJubako>();
                }
            } else {
                prevQuestionId = questionId;
            }
            currentQuestionTrainings.add(jubako);
        }
        // The last group is added after the loop, because the loop only closes a group when the id
        // changes.
        trainingrows.add(currentQuestionTrainings);

        final TrainingJubako[][] result = new TrainingJubako[trainingrows.size()][];
        for (int i = 0; i < trainingrows.size(); i++) {
            List<TrainingJubako> trainingrow = trainingrows.get(i);
            result[i] = trainingrow.toArray(new TrainingJubako[trainingrow.size()]);
        }
        return result;
    }

    /**
     * 解答を組み立てお手本と比較しその結果を表示します。
     */
    private void checkAnswer() {
        // Keys are [x, y] lists read from the slot tags, and values are the jubako ids placed
        // there. Lists from Arrays.asList compare by content, so equal coordinates give the same
        // key. Slots tagged by showExamples are counted together with the user's drops.
        Map<List<Integer>, Integer> answers = new HashMap<List<Integer>, Integer>();

        View[][] answerLayouts = findAnswerLayouts();
        for (View[] answerLayout : answerLayouts) {
            for (View view : answerLayout) {
                Object jubakoId = view.getTag(R.id.tag_training_jubako_answer_jubako_id);
                Object x = view.getTag(R.id.tag_training_jubako_answer_x);
                Object y = view.getTag(R.id.tag_training_jubako_answer_y);
                if (jubakoId != null) {
                    answers.put(Arrays.asList((Integer)x, (Integer)y), (Integer)jubakoId);
                }
            }
        }

        boolean correct;
        // 現在の問題で必要な解答数
        int currentLessonCorrectCount = answerChecker.countCompleteJubakos(currentLessonJubakos()[0].getTrainingId());
        // The answer is wrong without any content check unless the number of filled slots equals
        // the count the checker expects for this training id. For example, 5 expected and 4 filled
        // fails at once.
        if (currentLessonCorrectCount == answers.size()) {
            correct = answerChecker.isAnswerCorrect(currentLessonJubakos()[0].getTrainingId(), answers);
        } else {
            correct = false;
        }
        // 判定後は選択肢を動かせないようにする
        Intent i = new Intent("move_control");
        // The action move_control carries the flag isMove=false and goes through
        // LocalBroadcastManager, so only receivers in this process get it.
        i.putExtra("isMove", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        if (correct) {
            showCorrectResult();
        } else {
            showIncorrectResult();
        }
        // History is saved after the result is shown, for both outcomes.
        saveAnswerHistory(correct);
    }

    /**
     * 「やり直し」ボタンクリック時の処理を行います。
     *
     * @param v 要素
     */
    @Override
    public void onClickUndo(View v) {
        // The reset runs first; the dialog with that id is dismissed only when isAnswered reports
        // true.
        resetAnswers();
        if (isAnswered()) {
            dismissDialog(10000);
        }
    }

    /**
     * 「戻る」ボタンクリック時の処理を行います。
     *
     * @param v 要素
     */
    @Override
    public void onClickBack(View v) {
    	setResult(RESULT_CANCELED);
    	// categoryId is -1 when the intent had no category_id extra. That case writes
    	// RESULT_CANCELED into the training list's static field; otherwise it goes to the question
    	// selection list's field.
    	if(categoryId == -1){
    		TrainingList1Activity.resultCode = RESULT_CANCELED;
    	}else{
    		QuestionSelectionListActivity.resultCode = RESULT_CANCELED;
    	}
        finish();
    }

    /**
     * 「判定」ボタンクリック時の処理を行います。
     *
     * @param v 要素
     */
    @Override
    public void onClickJudge(View v) {
        // Presses while isAnswered() is true are ignored, so checkAnswer does not run again for
        // the same answer.
        if (!isAnswered()) {
            checkAnswer();
        }
    }

    /**
     * 回答を初期化します。
     */
    private void resetAnswers() {
        // restoreToOriginal is applied to all nine views, including hidden ones. Every slot tag is
        // then cleared, and showExamples puts back the fixed example ids, so after a reset only
        // example slots carry ids.
        for (ChoiceTextView choiceTextView : findChoiceTextViews()) {
            choiceTextView.restoreToOriginal();
        }
        for (View[] anwserLayout : findAnswerLayouts()) {
            for (View view : anwserLayout) {
                view.setTag(R.id.tag_training_jubako_answer_jubako_id, null);
            }
        }
        showExamples(currentLessonJubakos());
        hideResultAndStopSound();
    }

    /**
     * 模範解答用の例文を表示します。
     *
     * @param trainings トレーニング情報
     */
    private void showExamples(TrainingJubako[] trainings) {
        // All twelve example views are hidden first. Only type-3 items are shown again, at their
        // [x-1][y-1] cell, and each one's id is written into that slot's tag, which puts the
        // examples into the map that checkAnswer builds.
        WebView[][] exampleWebViews = findExampleWebViews();
        for (WebView[] exmpleWebViewLine : exampleWebViews) {
            for (WebView exampleWebView : exmpleWebViewLine) {
                exampleWebView.setVisibility(View.INVISIBLE);
            }
        }
        View[][] answerLayouts = findAnswerLayouts();
        for (TrainingJubako jubako : filterDisplayedJubakos(trainings)) {
            WebView webView = exampleWebViews[jubako.getX() - 1][jubako.getY() - 1];
            webView.setVisibility(View.VISIBLE);
            // When the is_nexus7 resource flag is set, the word goes into fixed-size inline HTML;
            // otherwise it is wrapped in the asset template.
            if (getResources().getBoolean(com.garrebex.vlj.g.lite.R.bool.is_nexus7)) {
                loadChoiceTextWithSize(webView, jubako.getWord());
            } else {
                loadChoiceHtml(webView, jubako.getWord());
            }

            answerLayouts[jubako.getX() - 1][jubako.getY() - 1].setTag(R.id.tag_training_jubako_answer_jubako_id, jubako.getJubakoId());
        }
    }

    private void loadChoiceTextWithSize(WebView chioceTextView, String choiceText) {
        StringBuffer html = new StringBuffer();
        // The CSS width is 18 px plus 30 px per character for words longer than five characters,
        // or 18 + 90 otherwise. A 3-character word gives 108 px and an 8-character word gives 258
        // px. The view's layout width is set separately at the end.
        int choiceWidth = 18 + (choiceText.length() > 5 ? choiceText.length() * 30 : 90);
        html.append("<div style=\"display:table-cell;height:auto;width:").append(choiceWidth)
                .append("px;text-align:center;vertical-align:middle;\"><span style=\"font-size:").append("20px")
                .append(";color:#000000;\">").append(choiceText).append("</span></div>");
        // WebViewの文字列部分の表示
        chioceTextView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
        chioceTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 背景を透過
        chioceTextView.setBackgroundColor(0);
        // スクロールバーの設定
        chioceTextView.setVerticalScrollbarOverlay(true);
        chioceTextView.setHorizontalScrollbarOverlay(true);
        chioceTextView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // ロングクリックを無効にします
        chioceTextView.setOnLongClickListener(new ConsumeLongClickListener());

        // クリックイベントを親へ伝播します。
        chioceTextView.setOnTouchListener(new ParentClickTouchListener());

        // wordOnly removes ASCII digits and letters. While len is still the full text length, len
        // - wordOnly.length() is the number of ASCII letters and digits in the text.
        String wordOnly = choiceText.replaceAll("[0-9]", "").replaceAll("[a-z]", "").replaceAll("[A-Z]", "");
        int len = choiceText.length();
        // For ruby markup the width basis becomes 0.75 times the length of the text between the
        // first <rt> and the last </rt>, with <rt> tags removed. It is never less than the full
        // markup length, so 30 characters of markup with a 12-character ruby part gives 9, raised
        // to 30. indexOf must be above 0, so text that begins with <rt> is not treated as ruby.
        if (choiceText.indexOf("<rt>") > 0 && choiceText.lastIndexOf("</rt>") > 0) {
            String rubyText = choiceText
                    .substring(choiceText.indexOf("<rt>"), choiceText.lastIndexOf("</rt>"))
                    .replace("<rt>", "");
            len = (int) (TEXT_SCALE * rubyText.length());
            len = len < choiceText.length() ? choiceText.length() : len;
        }
        // Text longer than four characters with fewer than two ASCII letters or digits gets 51 px
        // per character; everything else gets 39. A 6-character word with no ASCII gives 306,
        // "ABCDEF" gives 234, and a 3-character word gives 117.
        setWebViewWidth(chioceTextView, len > 4 && len - wordOnly.length() < 2 ? len * 51 : len * 39);
    }

    private void loadOverCardImage(ImageView imageView, String fileName, int pos) throws IOException {
        ImageView overImageView = findOverImageView(imageView);
        // The highlight file name is formed by removing ".png" and appending "_over.png", so
        // card_a.png becomes card_a_over.png. It is loaded at the same row width into the paired
        // over view.
        String fileNameOver = fileName.replace(".png", "") + "_over.png";
        Logger.logError("card image fileNameOver = " + fileNameOver);
        try {
            loadCardImage(overImageView, fileNameOver,pos);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * カード画像に対応するオーバー画像を取得します。
     */
    private ImageView findOverImageView(View view) {
        ImageView image = null;
        // Uses the same row-major mapping as findImageViewsFor, keyed here by the card image id
        // rather than the slot layout id; any other view gives null.
        switch (view.getId()) {
            case R.id.image_training_jubako_answer_1_1:
                image = cardOverImages[0];
                break;
            case R.id.image_training_jubako_answer_1_2:
                image = cardOverImages[1];
                break;
            case R.id.image_training_jubako_answer_1_3:
                image = cardOverImages[2];
                break;
            case R.id.image_training_jubako_answer_2_1:
                image = cardOverImages[3];
                break;
            case R.id.image_training_jubako_answer_2_2:
                image = cardOverImages[4];
                break;
            case R.id.image_training_jubako_answer_2_3:
                image = cardOverImages[5];
                break;
            case R.id.image_training_jubako_answer_3_1:
                image = cardOverImages[6];
                break;
            case R.id.image_training_jubako_answer_3_2:
                image = cardOverImages[7];
                break;
            case R.id.image_training_jubako_answer_3_3:
                image = cardOverImages[8];
                break;
            case R.id.image_training_jubako_answer_4_1:
                image = cardOverImages[9];
                break;
            case R.id.image_training_jubako_answer_4_2:
                image = cardOverImages[10];
                break;
            case R.id.image_training_jubako_answer_4_3:
                image = cardOverImages[11];
                break;
        }
        if (image != null) {
            return image;
        } else {
            return null;
        }
    }

    /**
     * カードの画像を表示します。
     *
     * @param trainings トレーニング情報
     */
    private void showCards(TrainingJubako[] trainings) {
        // Every card and slot is cleared and hidden first, so cells from an earlier group do not
        // stay visible. Each item with a non-zero coordinate then shows its card and slot. If a
        // card image fails to load, that card stays hidden, but its slot is still shown and
        // accepts drops.
        ImageView[][] cardImageViews = findCardImageViews();
        for (ImageView[] cardImages : cardImageViews) {
            for (ImageView cardImage : cardImages) {
                cardImage.setImageDrawable(null);
                cardImage.setVisibility(View.INVISIBLE); //　表示・非表示の初期化
            }
        }
        View[][] answerLayouts = findAnswerLayouts();
        for(View[] answerLayout : answerLayouts) {
            for (View view : answerLayout) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        for (TrainingJubako jubako : trainings) {
            // An item with x and y both 0 has no cell and gets no card or slot.
            if (jubako.getX() != 0 || jubako.getY() != 0) {
                ImageView cardImageView = cardImageViews[jubako.getX() - 1][jubako.getY() - 1];
                try {
                    loadCardImage(cardImageView, jubako.getCard().getImageFileName(),jubako.getX());
                    loadOverCardImage(cardImageView, jubako.getCard().getImageFileName(),jubako.getX());
                    cardImageView.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    Logger.logErrorWithCause("failed load card image file.", e);
                }
                answerLayouts[jubako.getX() - 1][jubako.getY() - 1].setVisibility(View.VISIBLE);
            }
        }

        // ロードしたビットマップをキャッシュ
        ImageView[][] imageViewSets = {cardImages, cardOverImages};
        // Each card or over view that now holds a drawable stores its bitmap under its own view
        // id, and ChoiceDropHandler swaps these in during hovering. Entries are overwritten, never
        // removed, so a view left empty this time keeps its earlier entry.
        for(int i=0; i<imageViewSets.length; i++){
            ImageView[] imageViews = imageViewSets[i];
            for (int j = 0; j < imageViews.length; j++) {
                Drawable drawable = imageViews[j].getDrawable();
                if (drawable != null) {
                    cachedBitmaps.put(imageViews[j].getId(), ((BitmapDrawable) drawable).getBitmap());
                }
            }
        }

        // hasSpecialCard is only ever set to true in this class, so once set it hides cell x 3, y
        // 1 for every group loaded afterwards.
        if(hasSpecialCard){
            cardImageViews[2][0].setVisibility(View.GONE);
            answerLayouts[2][0].setVisibility(View.GONE);
        }

    }

    /**
     * Type-3 items are the fixed words shown in the grid. layoutChoices treats every other type as
     * a draggable choice, so the two sets split a group with no overlap.
     */
    private TrainingJubako[] filterDisplayedJubakos(TrainingJubako[] trainings) {
        List<TrainingJubako> displayeds = new ArrayList<TrainingJubako>();
        for (TrainingJubako jubako : trainings) {
            if (jubako.getType() == 3) {
                displayeds.add(jubako);
            }
        }
        return displayeds.toArray(new TrainingJubako[displayeds.size()]);
    }

    /**
     * 選択肢を表示します。
     *
     * @param trainings トレーニング情報
     */
    private void layoutChoices(TrainingJubako[] trainings) {
        // Records the group positions of non-type-3 items in order; the i-th such item fills
        // choice view i and placeholder i.
        List<Integer> choiceIndexes = new ArrayList<Integer>();
        for (int i = 0; i < trainings.length; i++) {
            if (trainings[i].getType() != 3) {
                choiceIndexes.add(i);
            }
        }
        hideChoiceTexts();
        ChoiceTextView[] choiceTextViews = findChoiceTextViews();
        WebView[] choicePlaceholderViews = findChoicePlaceholderViews();
        for (int i = 0; i < choiceIndexes.size(); i++) {
            TrainingJubako jubako = trainings[choiceIndexes.get(i)];
            ChoiceTextView choiceTextView = choiceTextViews[i];

            // The choice view carries the jubako id that is written into a slot tag when the
            // choice is dropped there.
            choiceTextView.setChoiceId(jubako.getJubakoId());
            choiceTextView.setVisibility(View.VISIBLE);

            int htmlWidth;
            String cssHeight;
            String cssSize;
            int width;
            int height;
            int calcFactor;
            // On tablets the cell is 50 px high with a 24px font, and the width is 48 px per
            // character above five characters (8 characters gives 384, plus 36 gives 420) or 180
            // otherwise (216 after padding). On phones it is 25px high with a 12px font, and the
            // width is 30*density, or length*8*density above five characters. At density 2 a
            // 3-character word gives 60, plus 12 gives 72.
            if (getResources().getBoolean(com.garrebex.vlj.g.lite.R.bool.is_nexus7)) {
                // タブレット用のスタイルシートを選択します。
                height = 50;
                calcFactor = 3;
                width = jubako.getWordSize().length() > 5 ? jubako.getWordSize().length() * 16 * calcFactor : 180;
                htmlWidth = width + 36;
                cssHeight = String.valueOf(height) + "px";
                cssSize = "24px";
            } else {
                calcFactor = 0;
                width = (int)(density * 30) ;
                if(jubako.getWordSize().length() > 5)
                    width = (int)(jubako.getWordSize().length() * (density * 8)) ;

                // 横幅調整
                htmlWidth = (int)(width + (density * 6));
                cssHeight = "25px";
                cssSize = "12px";
            }

            StringBuffer html = new StringBuffer();
            html.append("<div style=\"display:table-cell;height:").append(cssHeight).append(";width:").append(htmlWidth).append("px;text-align:center;vertical-align:middle;\"><span style=\"font-size:").append(cssSize).append(";color:#000000;\">").append(jubako.getWord()).append("</span></div>");

            String basePath;
            String htmlTemplate;
            // Before Honeycomb the choice view gets the asset template around the raw word, and
            // the inline HTML is used only by the placeholder. From Honeycomb on, both views get
            // the same inline HTML.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                basePath = "file:///android_asset/";
                htmlTemplate = loadChoiceTemplate(jubako.getWord());
                choiceTextView.loadDataWithBaseURL(basePath, htmlTemplate, "text/html", "UTF-8", null);
            } else {
                basePath = null;
                htmlTemplate = html.toString();
                choiceTextView.loadDataWithBaseURL(basePath, htmlTemplate, "text/html", "UTF-8", null);
            }

            if (Build.VERSION.SDK_INT >= 11) {
                choiceTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // 背景を透過
            choiceTextView.setBackgroundColor(0);
            // スクロールバーの設定
            choiceTextView.setVerticalScrollbarOverlay(true);
            // The choice view has both scrollbars turned off; the placeholder has only its
            // vertical scrollbar turned off.
            choiceTextView.setVerticalScrollBarEnabled(false);
            choiceTextView.setHorizontalScrollbarOverlay(true);
            choiceTextView.setHorizontalScrollBarEnabled(false);

            WebView choicePlaceholderView = choicePlaceholderViews[i];
            choicePlaceholderView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
            // 背景を透過
            choicePlaceholderView.setBackgroundColor(0);
            // スクロールバーの設定
            choicePlaceholderView.setVerticalScrollbarOverlay(true);
            choicePlaceholderView.setVerticalScrollBarEnabled(false);

            // len starts from getWordSize, while wordOnly is derived from getWord, and their
            // difference drives the per-character choice below. The ruby rule is the same as in
            // loadChoiceTextWithSize.
            String wordOnly = jubako.getWord().replaceAll("[0-9]", "").replaceAll("[a-z]", "").replaceAll("[A-Z]", "");
            int len = jubako.getWordSize().length();
            if (jubako.getWord().indexOf("<rt>") > 0 && jubako.getWord().lastIndexOf("</rt>") > 0) {
                String rubyText = jubako.getWord()
                        .substring(jubako.getWord().indexOf("<rt>"), jubako.getWord().lastIndexOf("</rt>"))
                        .replace("<rt>", "");
                len = (int) (TEXT_SCALE * rubyText.length());
                len = len < jubako.getWordSize().length() ? jubako.getWordSize().length() : len;
            }

            int choicePlaceholderWidth;

            // Tablet widths use calcFactor 3. Above four characters len becomes 51 or 39 px per
            // character, depending on the ASCII count. An exact match on the word compared below
            // gives 126 px to both views. A short word with no ASCII gives 48*len + 80/len, so 2
            // characters give 96 + 40 = 136; otherwise 39*len.
            if (getResources().getBoolean(com.garrebex.vlj.g.lite.R.bool.is_nexus7)) {
                // タブレット用のレイアウトを選択します。
                if (len > 4) {
                    len = len - wordOnly.length() < 2 ? len * 17 * calcFactor : len * 13 * calcFactor;
                    setWebViewWidth(choiceTextView, len);
                    choicePlaceholderWidth = len;
                } else if (jubako.getWord().equals("\uff08\u00d7\uff09")) {
                    setWebViewWidth(choiceTextView, 42 * calcFactor);
                    setWebViewWidth(choicePlaceholderView,  42 * calcFactor);
                    continue;
                } else {
                    if (len - wordOnly.length() < 1) {
                        // A zero length moves to the next choice before 80 / len can run, so there
                        // is no division by zero; both views keep whatever width they already had.
                        if (len == 0) {
                            continue;
                        }
                        int tempWidth = 16 * calcFactor * len + 80 / len;
                        setWebViewWidth(choiceTextView, tempWidth);
                        setWebViewWidth(choicePlaceholderView, tempWidth);
                        // The placeholder width is set right here and the loop continues, so the
                        // shared placeholder width at the end of the loop is skipped.
                        continue;
                    } else {
                        len = 13 * calcFactor * len;
                        setWebViewWidth(choiceTextView, len);
                        choicePlaceholderWidth = len;
                    }
                }
            } else {
                // スマートフォン用のレイアウトを選択します。
                if (len > 4) {
                    // On phones at density 2, text above four characters that is nearly all
                    // non-ASCII gets 34 px per character (6 characters gives 204); other text gets
                    // 24 px (6 gives 144). The (int) cast applies before multiplying, so density
                    // 1.5 gives 25 px per character.
                    if (len - wordOnly.length() < 2) {
                        htmlWidth = (int)(17 * density) * len;
                        setWebViewWidth(choiceTextView, htmlWidth);
                        choicePlaceholderWidth = (int)(17 * density) * len;
                    } else {
                        htmlWidth = (int)(12 * density) * len;
                        setWebViewWidth(choiceTextView, htmlWidth);
                        choicePlaceholderWidth = (int)(12 * density) * len;
                    }
                } else if (jubako.getWord().equals("\uff08\u00d7\uff09")) {
                    // 「（×）」の選択肢
                    htmlWidth = (int)(42 * density);
                    setWebViewWidth(choiceTextView, htmlWidth);
                    setWebViewWidth(choicePlaceholderView, htmlWidth);
                    continue;
                } else {
                    if (len - wordOnly.length() < 1) {
                        if (len == 0) {
                            continue;
                        }
                        // A short word with no ASCII gets (int)(16*density)*len + 80/len, so 2
                        // characters at density 2 give 64 + 40 = 104. A short word containing
                        // ASCII gets 24 px per character at that density.
                        int tempWidth = ((int)(16 * density) * len) + 80 / len;
                        setWebViewWidth(choiceTextView, tempWidth);
                        choicePlaceholderWidth = ((int)(16 * density) * len) + 80 / len;
                    } else {
                        htmlWidth = (int)(12 * density ) * len;
                        setWebViewWidth(choiceTextView, htmlWidth);
                        choicePlaceholderWidth = (int)(12 * density ) * len;
                    }
                }
            }

            // Reached only by branches that do not continue; the placeholder gets the same width
            // as its choice view.
            setWebViewWidth(choicePlaceholderView, choicePlaceholderWidth);
        }
    }

    /**
     * 指定したレッスンのデータをレイアウトします。
     *
     * @param index 問題のインデックス
     */
    private void loadLesson(int index) throws IOException {
        // 指定したレッスンの問題を取得
        TrainingJubako[] lessonTrainings = jubakoGroups[index];
        // 画像の入替
        showCards(lessonTrainings);
        // 模範の例文を表示
        showExamples(lessonTrainings);
        // 解答を初期化
        resetAnswers();
        // ・選択肢の表示
        layoutChoices(lessonTrainings);
    }

    /**
     * Reads choice_template.html from assets as UTF-8 and replaces every line exactly equal to
     * __CHOICE_TEXT__ with the given HTML. readLine drops line breaks and none are added back, so
     * the result is a single line. On a read error it logs and returns an empty string; the reader
     * is closed in finally.
     */
    private String loadChoiceTemplate(String choiceHtml) {
        BufferedReader reader = null;
        try {
            InputStream is = getAssets().open("choice_template.html");
            reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.equals("__CHOICE_TEXT__")) {
                    builder.append(choiceHtml);
                } else {
                    builder.append(line);
                }
            }
            return builder.toString();
        } catch (IOException e) {
            Logger.logErrorWithCause("failed read template file.", e);
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.logErrorWithCause("failed close template file.", e);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pattern_jubako;
    }

    /**
     * Bitmaps keyed by card or over view id; filled by showCards and read by ChoiceDropHandler to
     * set and clear highlights.
     */
    private Map<Integer, Bitmap> cachedBitmaps = new HashMap<Integer, Bitmap>();
    /**
     * Set by splitIntoRows when any item arrives with x 10; read by showCards to hide cell x 3, y
     * 1.
     */
    private boolean hasSpecialCard = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is read before any lesson is laid out, because layoutChoices sizes phone choices
        // from it.
        density = getResources().getDisplayMetrics().density;
        // A missing category_id extra gives -1, which onClickBack uses to pick the list whose
        // result field it sets.
        categoryId = this.getIntent().getLongExtra("category_id", -1);

        TrainingDao trainingDao = null;
        try {
            Logger.logDebug("getTrainingId() : " + getCurrentTrainingId());
            trainingDao = new TrainingDao(getApplicationContext());
            TrainingJubako[] allTrainings = trainingDao.getJubakoTrainings(getCurrentTrainingId());
            // With no items the activity finishes and returns; the finally block below still
            // closes the DAO.
            if (allTrainings == null || allTrainings.length <= 0) {
                Logger.logVerbose("training not found.");
                finish();
                return;
            }

            // The voice filename is only looked up outside promo mode; in promo mode it stays null
            // and the play rows are hidden further down.
            if(!TopActivity.promo)
                this.voiceFileName = trainingDao.getJubakoSoundFilename(getCurrentTrainingId());

            // The checker is built from all items before splitIntoRows rewrites any x of 10 to 2
            // on those same objects.
            answerChecker = new JubakoAnswerChecker(allTrainings);

            currentLessonIndex = 0;
            jubakoGroups = splitIntoRows(allTrainings);

            Logger.logDebug("lessonTrainings = " + Arrays.deepToString(jubakoGroups));

            View[][] answerLayouts = findAnswerLayouts();
            // Tags x = i+1 and y = j+1 once; for example, answerLayouts[1][2] gets x 2 and y 3.
            // resetAnswers clears only the jubako-id tag, so these coordinates stay for the life
            // of the activity.
            for (int i = 0; i < answerLayouts.length; i++) {
                for (int j = 0; j < answerLayouts[i].length; j++) {
                    View view = answerLayouts[i][j];
                    view.setTag(R.id.tag_training_jubako_answer_x, i + 1);
                    view.setTag(R.id.tag_training_jubako_answer_y, j + 1);
                }
            }
            List<View> allAnswerOwners = new ArrayList<View>();
            for (View[] answerLayout : answerLayouts) {
                allAnswerOwners.addAll(Arrays.asList(answerLayout));
            }

            ChoiceTextView[] choiceTextViews = findChoiceTextViews();
            for (ChoiceTextView choiceTextView : choiceTextViews) {
                // Every choice gets all twelve slots as drop targets and a handler of its own, so
                // each handler tracks its own highlighted slot.
                choiceTextView.setAllAnswerView(allAnswerOwners.toArray(new View[allAnswerOwners.size()]));

                choiceTextView.setOnChoiceDropListener(new ChoiceDropHandler(this));

                originalLayoutParams.put(choiceTextView, choiceTextView.getLayoutParams());
            }

            // 問題文を準備
            try {
                // The lesson is laid out only after the slots are tagged and the handlers
                // installed. An IOException calls finish, but the rest of onCreate still runs.
                loadLesson(currentLessonIndex);
                setupHeaderWithTitle(allTrainings[0].getRemark(), true, true, false, 0);
            } catch (IOException e) {
                Logger.logWarning("failed set traning contents");
                finish();
            }

            findViewById(R.id.touchLayout).setOnTouchListener(new ResultNgTouchListener(this));
            findViewById(R.id.image_training_answer_background).setOnTouchListener(new ResultNgTouchDismissListener(this));
            // The question defaults and the header title both come from the first item of the full
            // list.
            super.setupQuestionDefault(allTrainings[0].getAnswerImageFile(), allTrainings[0].getAnswerImageVoice(), allTrainings[0].getLessonId());

            // 再生する音声が無いときはレイアウトを表示しない
            LinearLayout playLinearLayout = (LinearLayout)this.findViewById(R.id.playLinearLayout);
            LinearLayout replayLinearLayout = (LinearLayout)this.findViewById(R.id.replayLinearLayout);
            // The play and replay rows are shown only outside promo mode and only with a non-empty
            // voice filename. Replay starts invisible and is revealed by
            // PlaybackCompletionListener.
            if(!TopActivity.promo) {
            	if(TextUtils.isEmpty(this.voiceFileName)){
            		playLinearLayout.setVisibility(View.GONE);
            		replayLinearLayout.setVisibility(View.GONE);
            	}else{
            		playLinearLayout.setVisibility(View.VISIBLE);
            		replayLinearLayout.setVisibility(View.VISIBLE);
            		ImageButtonPlus btnReplay = (ImageButtonPlus)this.findViewById(R.id.replayImageView);
                    btnReplay.setVisibility(View.INVISIBLE);
                    btnReplay.setOnClickListener(new ChoiceSubmitClickListener(this, btnReplay));

                    ImageButton btnPlay = (ImageButtonPlus)this.findViewById(R.id.playImageView);
                    btnPlay.setOnClickListener(new HideLayoutClickListener(this, playLinearLayout));
            	}
            }else{
            	playLinearLayout.setVisibility(View.GONE);
        		replayLinearLayout.setVisibility(View.GONE);
            }
        } finally {
            // The DAO is closed on every path, including the early finish.
            if (trainingDao != null) trainingDao.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released and the field cleared so that no later code reaches a released
        // player.
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }

        // Example and placeholder WebViews lose their backgrounds and are destroyed; choice views
        // are also released first.
        for(WebView[] examples : this.findExampleWebViews()){
            for(WebView webView : examples){
                webView.setBackgroundDrawable(null);
                webView.destroy();
            }
        }

        for(WebView webView : this.findChoicePlaceholderViews()){
            webView.setBackgroundDrawable(null);
            webView.destroy();
        }

        for(ChoiceTextView choiceTextView : this.findChoiceTextViews()){
            choiceTextView.release();
            choiceTextView.setBackgroundDrawable(null);
            choiceTextView.destroy();
        }

        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_1_1)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_1_2)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_1_3)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_1_1o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_1_2o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_1_3o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_2_1)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_2_2)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_2_3)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_2_1o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_2_2o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_2_3o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_3_1)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_3_2)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_3_3)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_3_1o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_3_2o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_3_3o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_4_1)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_4_2)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_4_3)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_4_1o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_4_2o)).setImageBitmap(null);
        ((ImageView) findViewById(com.garrebex.vlj.g.lite.R.id.image_training_jubako_answer_4_3o)).setImageBitmap(null);

        // The cache and fields are emptied so the bitmaps and views they reference are no longer
        // held by this activity, and System.gc then requests a collection.
        cachedBitmaps.clear();
        jubakoGroups    = null;
        answerChecker   = null;
        if(originalLayoutParams!= null)
            originalLayoutParams.clear();
        originalLayoutParams = null;
        cardImages      = null;
        cardOverImages  = null;

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 鉛筆の表示
        ImageView imagePencil = (ImageView) findViewById(R.id.image_pencil);
        TextView pencilText = (TextView) findViewById(R.id.pencil_text);

        // isJapanese picks an image title or a localized text with a drag icon; the answer frame
        // below makes the same choice between two backgrounds.
        if (this.isJapanese()) {
            imagePencil.setImageResource(R.drawable.img_training_utiyoso_title);
            imagePencil.setVisibility(View.VISIBLE);
            pencilText.setText("");
            pencilText.setVisibility(View.GONE);
        } else {
            imagePencil.setVisibility(View.GONE);
            pencilText.setText(this.getLocalizedText("86"));
            pencilText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_training_sutitle_drag_icon, 0 ,0 ,0);
            pencilText.setVisibility(View.VISIBLE);
        }

        // 問題文の表示
        LinearLayout layoutTrainingQuestionBg = (LinearLayout) findViewById(R.id.layout_training_question_bg);
        layoutTrainingQuestionBg.setBackgroundResource(R.drawable.img_mondai_waku);

        // 回答文の表示
        RelativeLayout answerFrameLayout = (RelativeLayout) findViewById(R.id.layout_training_tense_answer);
        TextView wordText = (TextView) findViewById(R.id.word_text);
        if(this.isJapanese()) {
            answerFrameLayout.setBackgroundResource(R.drawable.answer);
            wordText.setText("");
            wordText.setVisibility(View.GONE);
        } else {
            answerFrameLayout.setBackgroundResource(R.drawable.answer_e);
            wordText.setText(this.getLocalizedText("87"));
            wordText.setVisibility(View.VISIBLE);
        }
    }

    private static final float TEXT_SCALE = 0.75f;
    private MediaPlayer mediaPlayer2;
    String voiceFileName;

    /**
     * Starts playback once the player reports it is prepared.
     */
    protected class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer2.start();
        }
    }

    /**
     * When playback ends, the play row is hidden, both buttons are re-enabled and the replay
     * button is made visible.
     */
    private final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

            // 再生終了時に再生ボタンを有効化
            LinearLayout layout = (LinearLayout)findViewById(R.id.playLinearLayout);
            layout.setVisibility(View.GONE);

            ImageButtonPlus btnStart = (ImageButtonPlus)findViewById(R.id.playImageView);
            btnStart.setEnabled(true);
            ImageButton replayButton = (ImageButtonPlus)findViewById(R.id.replayImageView);
            replayButton.setEnabled(true);
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call releases any earlier player and creates a new one, attaching both listeners before
     * the null check, so a null filename leaves a fresh player with no data source. The file is
     * read from sounds/ in the private files directory, and prepare runs synchronously before
     * start. Errors are logged and not rethrown. The stream is closed in finally, after
     * setDataSource has taken the descriptor.
     */
    final void playVoice(String voiceFileName){
        FileInputStream is = null;
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
        }
        mediaPlayer2 = new MediaPlayer();
        mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer2.setOnPreparedListener(new PlayOnPreparedListener());
        mediaPlayer2.setOnCompletionListener(new PlaybackCompletionListener());
        if(voiceFileName == null){
            Logger.logVerbose("voice filename is null.");
            return;
        }
        try {
            is = new FileInputStream(new File(getFilesDir(), "sounds/" + voiceFileName).getAbsolutePath());
            mediaPlayer2.setDataSource(is.getFD());

            mediaPlayer2.prepare();
            mediaPlayer2.start();
            Logger.logDebug("voice filename = " + voiceFileName);

        } catch (IllegalArgumentException e) {
            Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
        } catch (IllegalStateException e){
            Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
        } catch (IOException e) {
            Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
        } finally {
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
            }
        }
    }
}
