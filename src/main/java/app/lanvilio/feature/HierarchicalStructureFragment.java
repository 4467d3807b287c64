/*
 * Runs a six-step demo that slides and swaps two rows of three images, driven by the step counter
 * mCount. onCreateView fills the top and bottom row arrays, buttons and argument-driven texts, and
 * hands this fragment to the click and animation listeners so they can call back into it. For each
 * step, advanceAnimation moves images by offsets that computeOffsets measures once, and
 * initAnimation sets the drawables, example text and count image for the current mCount. play runs
 * the narration clip for the same step with the buttons disabled, and onPause stops audio and
 * cancels the background task. Every array indexed by mCount must keep six entries.
 */
package app.lanvilio.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lang.update.LangCache;
import app.util.Logger;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;

/**
 * 入れ子画面制御
 *
 *
 */
public class HierarchicalStructureFragment extends BaseFeatureFragment {

    /**
     * 各アニメーション画像
     */
    private ImageView strImg00;
    private ImageView strImg01;
    private ImageView strImg02;
    private ImageView strImg10;
    private ImageView strImg11;
    private ImageView strImg12;
    /**
     * Per instance, so each fragment's arrays point to the views from its own onCreateView call.
     */
    private ImageView[] topImages = new ImageView[3];
    private ImageView[] bottomImages = new ImageView[3];

    /**
     * 各アニメーション時の移動距離
     */
    private int mUpLeftY = 0;
    /**
     * All four offsets stay 0 until computeOffsets runs, and a 0 offset leaves a view where it is.
     */
    private int mUpMiddleY = 0;
    private int mUpRightY = 0;
    private int mDownY = 0;

    /**
     * 例文
     */
    private TextView strTxtExample;
    /**
     * Indexed directly by mCount in initAnimation, so entry i is the text for step i; step 5 uses
     * example0.
     */
    private int[] EXAMPLE_STRING_ID = {
            R.string.example1,
            R.string.example2,
            R.string.example3,
            R.string.example4,
            R.string.example5,
            R.string.example0,
    };
    /**
     * 表示数のイラスト
     */
    private ImageView strImgCount;
    /**
     * Entry i belongs to step i: step 0 shows count_2 and step 5 shows count_1.
     */
    private int[] COUNT_DRAWABLE_ID = {
            R.drawable.img_kouzou_count_2,
            R.drawable.img_kouzou_count_3,
            R.drawable.img_kouzou_count_4,
            R.drawable.img_kouzou_count_5,
            R.drawable.img_kouzou_count_6,
            R.drawable.img_kouzou_count_1
    };

    /**
     * 音声データ
     */
    private MediaPlayer mediaPlayer;
    /**
     * Clip per step, picked by play() from mCount, so it needs the same six entries as the two
     * arrays above.
     */
    private int[] TUTORIAL_RAW_ID = {
            R.raw.jyubako_tutorial1,
            R.raw.jyubako_tutorial2,
            R.raw.jyubako_tutorial3,
            R.raw.jyubako_tutorial4,
            R.raw.jyubako_tutorial5,
            R.raw.jyubako_tutorial6
    };
    /**
     * 再生ボタン
     */
    ImageView strBtnPlay;
    /**
     * シャッフルボタン
     */
    ImageView strBtnShuffle;
    /**
     * アニメーションのステップ
     */
    private int mCount = 0;
    /**
     * Only cancelled and cleared in onPause within this class.
     */
    private BackgroundTask mBackgroundTask;

    Handler handler = new Handler();

    /**
     * 元に戻す
     */
    private boolean mChanged = false;
    /**
     * When true, onPause() turns the buttons back on.
     */
    boolean mIsFirstTime = false;
    /**
     * アニメーション時の移動距離判定
     */
    private boolean isSet = false;

    /*
     * (非 Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the container does not apply the XML root's layout params.
        View v = inflater.inflate(R.layout.fragment_hierarchical_structure,
                null);

        strImg00 = (ImageView) v.findViewById(R.id.strImg00);
        strImg01 = (ImageView) v.findViewById(R.id.strImg01);
        strImg02 = (ImageView) v.findViewById(R.id.strImg02);
        strImg10 = (ImageView) v.findViewById(R.id.strImg10);
        strImg11 = (ImageView) v.findViewById(R.id.strImg11);
        strImg12 = (ImageView) v.findViewById(R.id.strImg12);
        // The arrays hold the same six views, so the animation methods can address them by row and
        // column index.
        topImages[0] = strImg00;
        topImages[1] = strImg01;
        topImages[2] = strImg02;
        bottomImages[0] = strImg10;
        bottomImages[1] = strImg11;
        bottomImages[2] = strImg12;

        strTxtExample = (TextView) v.findViewById(R.id.strTxtExample);

        strBtnPlay = (ImageView) v.findViewById(R.id.strBtnPlay);
        // Both buttons start disabled until enableButtons runs.
        strBtnPlay.setEnabled(false);
        strBtnPlay.setOnClickListener(new StartTimerClickListener(this));

        strBtnShuffle = (ImageView) v.findViewById(R.id.strBtnShuffle);
        strBtnShuffle.setEnabled(false);
        strBtnShuffle.setOnClickListener(new BackButtonClickListener(this));

        // ダミー
        ImageView strImgDummy = (ImageView) v.findViewById(R.id.strImgDummy);
        // Each listener receives this fragment so it can call its package-private methods.
        strImgDummy.setOnClickListener(new IgnoredClickListener(this));
        FrameLayout strImgBaloon = (FrameLayout) v
                .findViewById(R.id.strImgBaloon);
        strImgBaloon.setOnClickListener(new PlaceholderClickListener(this));

        FrameButtonPlus strBtnTry = (FrameButtonPlus) v
                .findViewById(R.id.strBtnTry);
        strBtnTry.setOnClickListener(new ShowAnswerClickListener(this,
                strImgDummy, strBtnTry, strImgBaloon));

        strImgCount = (ImageView) v.findViewById(R.id.strImgCount);

        // 画面下の吹き出しの表示
        LinearLayout strLayoutImage = (LinearLayout) v
                .findViewById(R.id.strLayoutImage);
        // Any value other than "ja", a missing argument included, gets the _en frame.
        if ("ja".equals(getArguments().getString("lang"))) {
            strLayoutImage
                    .setBackgroundResource(R.drawable.img_kouzou_waku_ja);
        } else {
            strLayoutImage
                    .setBackgroundResource(R.drawable.img_kouzou_waku_en);
        }

        TextView strTxtLabel = (TextView) v.findViewById(R.id.strTxtLabel);

        TextView baloonTextView = (TextView) v.findViewById(R.id.baloonTextView);
        baloonTextView.setText(getArguments().getString("baloonText"));

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("grammer", Context.MODE_PRIVATE);
        // Alignment follows the stored app language rather than the "lang" argument, defaulting to
        // the Japanese locale's language code; only "ar" is right-aligned.
        String currentLang = sharedPreferences.getString("select_lang", LangCache.getJapanese().getLanguage());
        if ("ar".equals(currentLang)) {
            baloonTextView.setGravity(Gravity.RIGHT);
        } else {
            baloonTextView.setGravity(Gravity.LEFT);
        }

        strTxtLabel.setText(getArguments().getString("strTxt"));

        TextView strTxtTitle = (TextView) v.findViewById(R.id.textView1);
        // Wrapped in parentheses, e.g. "cat" becomes "( cat)"; a missing argument prints "( null)"
        // through string concatenation.
        strTxtTitle.setText("( " + getArguments().getString("translation") + ")");

        TextView strBtnTryTextView = (TextView) v.findViewById(R.id.strBtnTryTextView);
        strBtnTryTextView.setText(getArguments().getString("strBtnTry"));

        return v;
    }

    /**
     * Moves view by diffX, diffY from its current left and top. A view that already has an
     * animation is skipped, so a second call during the 300 ms run is ignored. The
     * TranslateAnimation takes absolute coordinates from px,py to dx,dy, and the listener is given
     * dx,dy as the end position. Example: top 100 with diffY 50 animates y from 100 to 150.
     */
    protected void animateView(final View view, final int diffX, final int diffY) {

        if (view.getAnimation() != null) {
            return;
        }

        final int px = view.getLeft();
        final int py = view.getTop();

        int dx = px + diffX;
        int dy = py + diffY;
        TranslateAnimation anim = new TranslateAnimation(px, dx, py, dy);
        anim.setAnimationListener(new LayoutAfterAnimationListener(this, view,
                dx, dy));
        anim.setDuration(300);
        // Laying the view out at the origin lets the absolute-valued translation start exactly on
        // its old position.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        if (view.getVisibility() == View.VISIBLE) {
            Logger.logDebug("animation : ON");
            view.startAnimation(anim);
        } else {
            // Hidden views are not animated but laid out straight at the target, so they keep up
            // with their column; clearing the animation keeps isAnimationFinished from waiting on
            // them.
            Logger.logDebug("animation : OFF");
            dx = px + diffX;
            dy = py + diffY;

            view.layout(dx, dy, dx + view.getWidth(), dy + view.getHeight());
            view.setAnimation(null);
        }
    }

    /**
     * Measures offsets from the tops of strImg00, 01 and 02; isSet makes later calls no-ops, so
     * the first layout's values are kept after views have moved. Example with tops 10, 110, 210:
     * mDownY 201, mUpLeftY 100, mUpRightY -200, mUpMiddleY -101.
     */
    public void computeOffsets(boolean borrowHeight) {
        if (!isSet) {
            mDownY = strImg02.getTop() - strImg00.getTop() + 1;
            mUpLeftY = strImg02.getTop() - strImg01.getTop();
            mUpRightY = strImg00.getTop() - strImg02.getTop();
            mUpMiddleY = strImg00.getTop() - strImg01.getTop() - 1;
            isSet = true;
        }
    }

    /**
     * Post-increments mCount and moves images for the step it held: steps 0, 2 and 4 share one
     * pattern, 1 and 3 have their own, and step 5 resets mCount and sets mChanged, giving a
     * six-step cycle. Top and bottom images of a column always move by the same amount. Example:
     * mCount 3 runs case 3 and leaves mCount 4.
     */
    final void advanceAnimation() {
        Logger.logDebug("changeAnimation mCount : " + (mCount + 1));
        switch (mCount++) {
            case 0:
            case 2:
            case 4:
                animateView(topImages[1], 0, mUpLeftY);
                animateView(bottomImages[1], 0, mUpLeftY);
                animateView(topImages[2], 0, mUpMiddleY);
                animateView(bottomImages[2], 0, mUpMiddleY);
                break;
            case 1:
                animateView(topImages[0], 0, mUpLeftY);
                animateView(bottomImages[0], 0, mUpLeftY);
                animateView(topImages[1], 0, mUpMiddleY);
                animateView(bottomImages[1], 0, mUpMiddleY);
                break;
            case 3:
                animateView(topImages[0], 0, mDownY);
                animateView(bottomImages[0], 0, mDownY);
                animateView(topImages[1], 0, mUpMiddleY);
                animateView(bottomImages[1], 0, mUpMiddleY);
                animateView(topImages[2], 0, mUpMiddleY);
                animateView(bottomImages[2], 0, mUpMiddleY);
                break;
            case 5:
                animateView(topImages[0], 0, mUpLeftY);
                animateView(bottomImages[0], 0, mUpLeftY);
                animateView(topImages[1], 0, mUpLeftY);
                animateView(bottomImages[1], 0, mUpLeftY);
                animateView(topImages[2], 0, mUpRightY);
                animateView(bottomImages[2], 0, mUpRightY);
                // Reset after the increment has already happened, so the next call runs case 0
                // rather than hitting default at 6.
                mCount = 0;
                mChanged = true;
                break;
            default:
                break;
        }

    }

    /**
     * Stops narration, then applies the drawables and bottom-row visibility for the current mCount
     * without changing it, plus the matching example text and count image.
     */
    final void initAnimation() {
        stopPlayer();
        Logger.logDebug("changeAnimationInit mCount : " + mCount);
        switch (mCount) {
            case 0:
                // Step 0 reassigns images only after a full cycle has set mChanged; before that
                // the layout's own drawables stay.
                if (mChanged) {
                    topImages[0].setImageResource(R.drawable.img_kouzou_ashita);
                    topImages[1].setImageResource(R.drawable.img_kouzou_bus);
                    topImages[2].setImageResource(R.drawable.img_kouzou_gakkou);
                    bottomImages[1].setImageResource(R.drawable.img_kouzou_de);
                    bottomImages[2].setImageResource(R.drawable.img_kouzou_he);
                    // Exactly one bottom image is hidden in each of cases 1 to 5, and in case 0
                    // when mChanged is set.
                    bottomImages[0].setVisibility(View.INVISIBLE);
                    bottomImages[1].setVisibility(View.VISIBLE);
                    bottomImages[2].setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                topImages[0].setImageResource(R.drawable.img_kouzou_ashita);
                topImages[1].setImageResource(R.drawable.img_kouzou_gakkou);
                topImages[2].setImageResource(R.drawable.img_kouzou_bus);
                bottomImages[1].setImageResource(R.drawable.img_kouzou_he);
                bottomImages[2].setImageResource(R.drawable.img_kouzou_de);
                bottomImages[0].setVisibility(View.INVISIBLE);
                bottomImages[1].setVisibility(View.VISIBLE);
                bottomImages[2].setVisibility(View.VISIBLE);
                break;
            case 2:
                topImages[0].setImageResource(R.drawable.img_kouzou_gakkou);
                topImages[1].setImageResource(R.drawable.img_kouzou_ashita);
                topImages[2].setImageResource(R.drawable.img_kouzou_bus);
                bottomImages[0].setImageResource(R.drawable.img_kouzou_he);
                bottomImages[2].setImageResource(R.drawable.img_kouzou_de);
                bottomImages[0].setVisibility(View.VISIBLE);
                bottomImages[1].setVisibility(View.INVISIBLE);
                bottomImages[2].setVisibility(View.VISIBLE);
                break;
            case 3:
                topImages[0].setImageResource(R.drawable.img_kouzou_gakkou);
                topImages[1].setImageResource(R.drawable.img_kouzou_bus);
                topImages[2].setImageResource(R.drawable.img_kouzou_ashita);
                bottomImages[0].setImageResource(R.drawable.img_kouzou_he);
                bottomImages[1].setImageResource(R.drawable.img_kouzou_de);
                bottomImages[0].setVisibility(View.VISIBLE);
                bottomImages[1].setVisibility(View.VISIBLE);
                bottomImages[2].setVisibility(View.INVISIBLE);
                break;
            case 4:
                topImages[0].setImageResource(R.drawable.img_kouzou_bus);
                topImages[1].setImageResource(R.drawable.img_kouzou_ashita);
                topImages[2].setImageResource(R.drawable.img_kouzou_gakkou);
                bottomImages[0].setImageResource(R.drawable.img_kouzou_de);
                bottomImages[2].setImageResource(R.drawable.img_kouzou_he);
                bottomImages[0].setVisibility(View.VISIBLE);
                bottomImages[1].setVisibility(View.INVISIBLE);
                bottomImages[2].setVisibility(View.VISIBLE);
                break;
            case 5:
                topImages[0].setImageResource(R.drawable.img_kouzou_bus);
                topImages[1].setImageResource(R.drawable.img_kouzou_gakkou);
                topImages[2].setImageResource(R.drawable.img_kouzou_ashita);
                bottomImages[0].setImageResource(R.drawable.img_kouzou_de);
                bottomImages[1].setImageResource(R.drawable.img_kouzou_he);
                bottomImages[0].setVisibility(View.VISIBLE);
                bottomImages[1].setVisibility(View.VISIBLE);
                bottomImages[2].setVisibility(View.INVISIBLE);
                break;
        }
        // mCount must be 0 to 5 here, since both arrays have six entries.
        strTxtExample.setText(getString(EXAMPLE_STRING_ID[mCount]));
        strImgCount.setImageResource(COUNT_DRAWABLE_ID[mCount]);
    }

    /**
     * True only when none of the six views has an animation attached; hidden views get none from
     * animateView, so they never hold this up.
     */
    final boolean isAnimationFinished() {

        for (int i = 0; i < 3; i++) {
            if (topImages[i].getAnimation() != null
                    || bottomImages[i].getAnimation() != null)
                return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With mIsFirstTime set, the buttons are left enabled even if play() had disabled them.
        if (mIsFirstTime) {
            enableButtons();
        }
        stopPlayer();
        cancelBackgroundTask();
    }

    private void cancelBackgroundTask() {
        if (mBackgroundTask != null) {
            // cancel(true) may interrupt a running doInBackground; clearing the field makes a
            // repeat pause do nothing.
            mBackgroundTask.cancel(true);
            mBackgroundTask = null;
        }
    }

    private void disableButtons() {
        // setAlpha(int) takes 0 to 255, so 60 dims the icons to about a quarter opacity;
        // enableButtons restores 255.
        strBtnShuffle.setAlpha(60);
        strBtnShuffle.setEnabled(false);
        strBtnPlay.setAlpha(60);
        strBtnPlay.setEnabled(false);
    }

    final void enableButtons() {
        strBtnShuffle.setAlpha(255);
        strBtnShuffle.setEnabled(true);
        strBtnPlay.setAlpha(255);
        strBtnPlay.setEnabled(true);
    }

    /**
     * Stops any earlier player first so only one exists, then plays the clip for the current
     * mCount with both buttons disabled until enableButtons runs.
     */
    final void play() {
        stopPlayer();
        disableButtons();
        mediaPlayer = MediaPlayer.create(getActivity(), TUTORIAL_RAW_ID[mCount]);
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.start();
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    public void stopPlayer() {
        // Does nothing before the first play(); the player is released, and play() creates a new
        // one.
        if (mediaPlayer != null) {
            // stop, reset then release frees the player; setting the field to null makes repeat
            // calls no-ops.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
