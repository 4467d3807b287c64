/*
 * Shows one conversation sentence on one of two pages and animates each of its words onto a card
 * image. bindViews builds the sentence index from the grammar selection and the side, and loadTalk
 * fills in the word texts, picture, English line and audio, reordering the card views to match the
 * words. In onStart, the page whose side equals the activity's start page runs PreloadCardsTask,
 * which calls startAnimations and playAudio. startAnimations caches positions and starts one
 * AnimateWordTask per word, and the tasks wait on revealedCount and wordReady. The media player
 * and the stop flags are static, so both pages share them.
 */
package com.garrebex.lesson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;

/**
 * Conversation detail page: plays the sentence audio and animates each word
 * onto its card.
 */
@SuppressLint("ValidFragment")
public class ConversationDetailFragment extends Fragment {

    /**
     * Eight card images in bindViews order; loadTalk swaps entries so that cardViews[i] becomes
     * the card for word i.
     */
    private ImageView[] cardViews;
    ImageView tableDE;
    ImageView tableDE2;
    ImageView tableTO;
    ImageView tableTO2;
    ImageView tableBack;

    /**
     * Five word views each; the copies receive the same text in loadTalk, and unused slots are
     * left as "" so loops can stop at the first empty one.
     */
    private TextView[] wordViews;
    private TextView[] wordCopyViews;

    private ImageView pictureView;
    private TextView englishText;

    /**
     * The translate part runs animDuration - animDelay = 600 ms, and the card fade in
     * onPostExecute starts after the full 700 ms.
     */
    private int animDuration = 700;
    int animDelay = 100;
    /**
     * 0 means the left page; side selects the layout and the step button, and it is added to the
     * sentence index.
     */
    int side = 0;

    /**
     * Layout left/top of each word view, filled by cacheLayout and used by layoutWords and the
     * word tasks to put a word back in place.
     */
    private int[] leftPositions;
    private int[] topPositions;

    /**
     * Per-word distance from a word to the centre of its target card; arrays hold 9 slots but
     * cacheLayout fills only as many as there are word views.
     */
    private int[] offsetX;
    private int[] offsetY;

    private WordItem[] wordItems;
    /**
     * Equals selectedPosition*2 + side; for example, selection 1 on the right page gives 3, and
     * loadTalk handles 0 to 5.
     */
    private int talkIndex;
    private int talkAudioResId;

    /**
     * Set at the end of onPause and cleared at the end of onResume, so that the resumed page shows
     * its finished state instead of hiding it.
     */
    private boolean paused = false;
    private Context appContext;
    //Sync Items during animation
    private PreloadCardsTask preloadTask;
    private AnimateWordTask[] wordTasks;
    /**
     * Gate shared by all word tasks: createWordAnimation takes it by setting it false, and
     * startAnimations sets it back to true.
     */
    boolean wordReady = true;
    /**
     * Reset to 0 in startAnimations; each task waits until this value reaches its own position.
     */
    int revealedCount = 0;
    /**
     * Static, so a player started on one page is released or reset by the other page too.
     */
    static MediaPlayer mediaPlayer;

    /**
     * Keeps side in the arguments so onCreateView can read it again when the fragment is rebuilt
     * through the no-argument constructor.
     */
    public ConversationDetailFragment(Context context, int side) {
        this.side = side;
        appContext = context;
        Bundle args = new Bundle();
        args.putInt("side", side);
        setArguments(args);
    }

    /**
     * Used when the system rebuilds the page, for example after a rotation. onCreateView takes
     * the side from the arguments.
     */
    public ConversationDetailFragment() {
    }

    /**
     * Static flags are seen by both pages. The word tasks poll them and give up when either is
     * set, or when the task itself is cancelled.
     */
    public static boolean forceStop = false;
    /**
     * Also makes cacheLayout measure again; onStart sets it during setup and onPause sets it to
     * stop running tasks.
     */
    public static boolean sceneStopped = false;

    /**
     * cancel(true) interrupts the background thread, and the tasks also poll isCancelled in their
     * sleep loops; nulling the slots lets a later call skip them.
     */
    private void cancelTasks() {
        if(wordTasks != null) {
            for(int i = 0; i < wordTasks.length; i++) {
                if(wordTasks[i] != null) {
                    wordTasks[i].cancel(true);
                    wordTasks[i] = null;
                }
            }
        }
        if(preloadTask != null) {
            preloadTask.cancel(true);
            preloadTask = null;
        }
    }

    /**
     * Releases any earlier player before creating one for the current sentence's audio. Replay
     * stays disabled until the completion listener, which is given this fragment, handles the end
     * of playback.
     */
    private void playAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(appContext.getApplicationContext(),talkAudioResId);

        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.start();

        ConversationDetailActivity.setReplayEnabled(false);

    }

    /**
     * Calls reset instead of release, so the object stays in mediaPlayer and playAudio releases it
     * later.
     */
    public static void stopPlayback() {
        if( mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Brings back the finished layout after a pause. For sentences 0 to 2 it shows the first 5, 3
     * or 5 cards; for example, index 1 shows cards 0 to 2. For 3 to 5 it shows selected cards and
     * the table overlays. Each overlay's old animation is cleared, and a zero-length 0-to-1 alpha
     * makes it fully opaque at once. Any other index shows nothing.
     */
    private void restoreViews() {
        if( 2 >= talkIndex ) {
            int numOfCard = 0;
            switch (talkIndex) {
                case 0:
                    numOfCard = 5;
                    break;
                case 1:
                    numOfCard = 3;
                    break;
                case 2:
                    numOfCard = 5;
                    break;
            }

            for (int i = 0; i < numOfCard; i++) {
                cardViews[i].setVisibility(View.VISIBLE);
            }

        } else {
            // Duration 0 means the alpha ends at full opacity at once, which replaces any fade
            // state left on the overlay.
            AlphaAnimation newAlpha = new AlphaAnimation(0.0f, 1.0f);
            newAlpha.setDuration(0);

            switch (talkIndex) {
                case 3:
                    cardViews[0].setVisibility(View.VISIBLE);
                    cardViews[2].setVisibility(View.VISIBLE);
                    cardViews[3].setVisibility(View.VISIBLE);
                    cardViews[4].setVisibility(View.VISIBLE);
                    tableBack.clearAnimation();
                    tableTO2.clearAnimation();
                    tableBack.setAnimation(null);
                    tableTO2.setAnimation(null);
                    tableBack.startAnimation(newAlpha);
                    tableTO2.startAnimation(newAlpha);
                    tableBack.setVisibility(View.VISIBLE);
                    tableTO2.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    cardViews[0].setVisibility(View.VISIBLE);
                    cardViews[1].setVisibility(View.VISIBLE);
                    cardViews[3].setVisibility(View.VISIBLE);
                    cardViews[4].setVisibility(View.VISIBLE);
                    tableDE2.clearAnimation();
                    tableDE2.setAnimation(null);
                    tableDE2.startAnimation(newAlpha);
                    tableDE2.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    cardViews[0].setVisibility(View.VISIBLE);
                    cardViews[2].setVisibility(View.VISIBLE);
                    tableDE.clearAnimation();
                    tableDE.setAnimation(null);
                    tableDE.startAnimation(newAlpha);
                    tableDE.setVisibility(View.VISIBLE);
                    break;

            }
        }

    }

    /**
     * The TO tables stay INVISIBLE, keeping their layout space, only for sentence 3; on every
     * other sentence they are GONE.
     */
    private void hideAllViews() {
        for (int i = 0; i < cardViews.length; i++) {
            cardViews[i].setVisibility(View.INVISIBLE);
        }
        tableBack.setVisibility(View.INVISIBLE);
        tableDE.setVisibility(View.INVISIBLE);
        tableDE2.setVisibility(View.INVISIBLE);
        if( 3 == talkIndex ) {
            tableTO.setVisibility(View.INVISIBLE);
            tableTO2.setVisibility(View.INVISIBLE);
        }else{
            tableTO.setVisibility(View.GONE);
            tableTO2.setVisibility(View.GONE);
        }

    }

    /**
     * Handles layout of fragment UI
     */
    private void bindViews(View view) {
        wordViews = new TextView[]{(TextView) view.findViewById(R.id.item1), (TextView) view.findViewById(R.id.item2), (TextView) view.findViewById(R.id.item3)
                , (TextView) view.findViewById(R.id.item4), (TextView) view.findViewById(R.id.item5)};

        wordCopyViews = new TextView[]{(TextView) view.findViewById(R.id.item1_copy), (TextView) view.findViewById(R.id.item2_copy), (TextView) view.findViewById(R.id.item3_copy)
                , (TextView) view.findViewById(R.id.item4_copy), (TextView) view.findViewById(R.id.item5_copy)};

        // The order here sets what the target indexes from loadTalk point to; for example, target
        // 4 refers to table12.
        cardViews = new ImageView[]{(ImageView) view.findViewById(R.id.table11), (ImageView) view.findViewById(R.id.table21)
                , (ImageView) view.findViewById(R.id.table41), (ImageView) view.findViewById(R.id.table51)
                , (ImageView) view.findViewById(R.id.table12), (ImageView) view.findViewById(R.id.table22)
                , (ImageView) view.findViewById(R.id.table42), (ImageView) view.findViewById(R.id.table52)
        };


        tableDE = (ImageView) view.findViewById(R.id.tableDE);
        tableDE2 = (ImageView) view.findViewById(R.id.tableDE2);
        tableTO = (ImageView) view.findViewById(R.id.tableTO);
        tableTO2 = (ImageView) view.findViewById(R.id.tableTO2);
        tableBack = (ImageView) view.findViewById(R.id.tableBack);

        pictureView = (ImageView) view.findViewById(R.id.fconvDetImgPicture);
        englishText = (TextView)view.findViewById(R.id.fconvDetTxtEnglish);

        // Next button on the left page, previous button on the right page
        ImageButton textToSpeechButton = (ImageButton) view.findViewById(
                side == 0 ? R.id.fconvDetImageBtnNext : R.id.fconvDetImageBtnPrev);
        textToSpeechButton.setOnClickListener(new KeyStepClick(this));

        // Must run before loadTalk, which reads talkIndex through its argument.
        talkIndex = GrammarSelectionActivity.selectedPosition*2 + side;

        loadTalk(talkIndex);
    }

    /**
     * Called once per view binding. It empties all word views first, so any slot the sentence does
     * not use stays "".
     */
    private void loadTalk(int index) {
        //clear display of the item first
        for (int k=0; k<wordViews.length; k++) {
            wordViews[k].setText("");
            wordCopyViews[k].setText("");
        }

        switch (index){
            case 0:
                // A limit of -1 keeps trailing empty fields, so the array length always equals the
                // number of comma-separated fields.
                String[] moji_1 = "\u3051\u3055,\u3069\u3053,\u3078,\u3044\u304d\u307e\u3057\u305f,\u304b".split(",", -1);
                wordItems = new WordItem[5];
                //----------------------------------------
                wordItems[0] = new WordItem(index, 0, moji_1[0], 0, R.drawable.img_conversation_detail_kesa);
                wordItems[1] = new WordItem(index, 1, moji_1[1], 4, R.drawable.img_conversation_detail_doko);
                wordItems[2] = new WordItem(index, 2, moji_1[2], 5, R.drawable.img_conversation_detail_he);
                wordItems[3] = new WordItem(index, 3, moji_1[3], 6, R.drawable.img_conversation_detail_ikimashita);
                wordItems[4] = new WordItem(index, 4, moji_1[4], 7, R.drawable.img_conversation_detail_ka);

                pictureView.setImageResource(R.drawable.img_kaiwabun_rinsan);
                englishText.setText("Where did you go this morning?");
                talkAudioResId = R.raw.talk_01_01;

                break;
            case 1:
                String[] moji_2 = "\u30b3\u30f3\u30d3\u30cb,\u3078,\u3044\u304d\u307e\u3057\u305f".split(",", -1);
                wordItems = new WordItem[3];
                //----------------------------------------
                wordItems[0] = new WordItem(index, 0, moji_2[0], 0, R.drawable.img_conversation_detail_konbini);
                wordItems[1] = new WordItem(index, 1, moji_2[1], 1, R.drawable.img_conversation_detail_he);
                wordItems[2] = new WordItem(index, 2, moji_2[2], 2, R.drawable.img_conversation_detail_ikimashita);


                pictureView.setImageResource(R.drawable.img_kaiwabun_marisan);
                englishText.setText("I went to the convenience store.");
                talkAudioResId = R.raw.talk_01_02;
                break;
            case 2:
                String[] moji_3 = "\u304d\u306e\u3046,\u306a\u306b,\u3092,\u305f\u3079\u307e\u3057\u305f,\u304b".split(",", -1);
                wordItems = new WordItem[5];
                //----------------------------------------
                wordItems[0] = new WordItem(index, 0, moji_3[0], 0, R.drawable.img_conversation_detail_kinou);
                wordItems[1] = new WordItem(index, 1, moji_3[1], 4, R.drawable.img_conversation_detail_nani);
                wordItems[2] = new WordItem(index, 2, moji_3[2], 5, R.drawable.img_conversation_detail_wo);
                wordItems[3] = new WordItem(index, 3, moji_3[3], 6, R.drawable.img_conversation_detail_tabemashita);
                wordItems[4] = new WordItem(index, 4, moji_3[4], 7, R.drawable.img_conversation_detail_ka);

                pictureView.setImageResource(R.drawable.img_kaiwabun_yamadasan);
                englishText.setText("What did you eat yesterday?");
                talkAudioResId = R.raw.talk_02_01;
                break;
            case 3:
                String[] moji_4 = "\u3055\u304b\u306a,\u3068,\u306a\u3063\u3068\u3046,\u3092,\u305f\u3079\u307e\u3057\u305f".split(",", -1);
                wordItems = new WordItem[5];
                //----------------------------------------
                wordItems[0] = new WordItem(0, 0, moji_4[0], 0, R.drawable.jyubako_detail_2a_2);
                wordItems[1] = new WordItem(0, 1, moji_4[1], 1, R.drawable.jyubako_detail_2a_3);
                wordItems[2] = new WordItem(0, 2, moji_4[2], 4, R.drawable.jyubako_detail_2a_4);
                wordItems[3] = new WordItem(0, 3, moji_4[3], 5, R.drawable.img_conversation_detail_wo);
                wordItems[4] = new WordItem(0, 4, moji_4[4], 6, R.drawable.img_conversation_detail_tabemashita);
                //Hide Table_to
                tableTO.setVisibility(View.INVISIBLE);
                tableTO2.setVisibility(View.INVISIBLE);

                pictureView.setImageResource(R.drawable.img_kaiwabun_nakamurasan);
                englishText.setText("I ate fish and natto.");
                talkAudioResId = R.raw.talk_02_02;

                break;
            case 4:
                String[] moji_5 = "\u307e\u3044\u306b\u3061,\u3069\u3053,\u3067,\u3079\u3093\u304d\u3087\u3046\u3057\u307e\u3059,\u304b".split(",", -1);
                wordItems = new WordItem[5];
                //----------------------------------------
                wordItems[0] = new WordItem(0, 0, moji_5[0], 0, R.drawable.img_conversation_detail_mainichi);
                wordItems[1] = new WordItem(0, 1, moji_5[1], 4, R.drawable.img_conversation_detail_doko);
                wordItems[2] = new WordItem(0, 2, moji_5[2], 5, R.drawable.img_conversation_detail_de);
                wordItems[3] = new WordItem(0, 3, moji_5[3], 6, R.drawable.img_conversation_detail_benkyoushimasu);
                wordItems[4] = new WordItem(0, 4, moji_5[4], 7, R.drawable.img_conversation_detail_ka);

                pictureView.setImageResource(R.drawable.img_kaiwabun_annasan);
                englishText.setText("Where do you study everyday?");
                talkAudioResId = R.raw.talk_03_01;
                break;
            case 5:
                String[] moji_6 = "\u3068\u3057\u3087\u304b\u3093,\u3067,\u3079\u3093\u304d\u3087\u3046\u3057\u307e\u3059".split(",", -1);
                wordItems = new WordItem[3];
                //----------------------------------------
                wordItems[0] = new WordItem(0, 0, moji_6[0], 0, R.drawable.img_conversation_detail_toshokan);
                wordItems[1] = new WordItem(0, 1, moji_6[1], 1, R.drawable.img_conversation_detail_de);
                wordItems[2] = new WordItem(0, 2, moji_6[2], 2, R.drawable.img_conversation_detail_benkyoushimasu);

                pictureView.setImageResource(R.drawable.img_kaiwabun_marisan);
                englishText.setText("I study in the library.");
                talkAudioResId = R.raw.talk_03_02;
                break;
            default: break;
        }

        // For each word with text, the text goes into both views. Then cardViews[i] is swapped
        // with the word's target slot and given the word's image. For sentence 0, word 1 has
        // target 4, so the view that was at index 4 (table12) moves to index 1. The swaps run in
        // order, so each one sees the earlier swaps, and the loop stops at the first empty text.
        for(int i = 0; i < wordItems.length; i++) {
            if (wordItems[i].getText() != null && !wordItems[i].getText().equals("")) {

                wordViews[i].setText(wordItems[i].getText());
                wordCopyViews[i].setText(wordItems[i].getText());

                //swap card
                ImageView imageInitalPosition = cardViews[i];
                cardViews[i] = cardViews[wordItems[i].getTargetIndex()];
                cardViews[wordItems[i].getTargetIndex()] = imageInitalPosition;

                cardViews[i].setImageResource(wordItems[i].getImageResId());

            } else
                break;
        }

    }

    /**
     * Measures again when any array is null or sceneStopped is set. Because sceneStopped is
     * static, a pause on the other page can also cause a new measurement.
     */
    private void cacheLayout(int size) {
        if (leftPositions == null || topPositions == null || offsetX == null || offsetY == null || true == sceneStopped) {
            leftPositions = new int[size];
            topPositions = new int[size];

            offsetX = new int[9];
            offsetY = new int[9];
            // Worked example: a card 100 wide at window x 300 and a word 60 wide at x 100 give a
            // padding of 20 and an offset of 300 - 100 + 20 = 220, which centres the word on the
            // card.
            for (int i = 0; i < wordViews.length; i++) {
                leftPositions[i] = wordViews[i].getLeft();
                topPositions[i] = wordViews[i].getTop();

                if (i < cardViews.length && cardViews != null) {
                    int wordXY[] = new int[2];
                    int imageXY[] = new int[2];
                    wordViews[i].getLocationInWindow(wordXY);

                    ImageView targetCardView = cardViews[i];
                    // The word "と" aims at tableTO instead of its own card, but the padding below
                    // still uses the size of cardViews[i].
                    if(wordViews[i].getText().equals("と"))
                        targetCardView = tableTO;

                    targetCardView.getLocationInWindow(imageXY);

                    //Start position offset Image

                    int paddingX = (cardViews[i].getWidth() - wordViews[i].getWidth())/2;
                    int paddingY = (cardViews[i].getHeight() - wordViews[i].getHeight())/2;

                    int offsetValueX = imageXY[0] - wordXY[0] + paddingX;
                    int offsetValueY = imageXY[1] - wordXY[1] + paddingY;


                    offsetX[i] = offsetValueX;
                    offsetY[i] = offsetValueY;
                }else{
                    offsetX[i] = 0;
                    offsetY[i] = 0;
                }
            }
        }
    }

    private void setCardsVisibility(int visibility) {
        for (int i = 0; i < cardViews.length; i++) {
            cardViews[i].setVisibility(visibility);
        }
    }

    /**
     * Lays out all the words in their default position
     */
    public void layoutWords() {
        // When resuming after onPause(), paused is still true, so views are left for restoreViews
        // instead of hidden.
        if(!paused)
            hideAllViews();
        try {
            for (int i = 0; i < wordViews.length; i++) {
                wordViews[i].layout(leftPositions[i], topPositions[i], leftPositions[i] + wordViews[i].getWidth(), topPositions[i]
                        + wordViews[i].getHeight());

                wordViews[i].setVisibility(View.VISIBLE);
                wordViews[i].setTextColor(Color.rgb(71,0xB3,0xD7));
            }
        }
        catch (NullPointerException e) {
            // Guard against layout being called before cacheLayout has been
            // populated
        }
    }

    /**
     * One task per word. It waits in the background for its turn, then builds and starts the
     * animation on the UI thread.
     */
    class AnimateWordTask extends AsyncTask<Void, Void, AnimationSet> {
        final ConversationDetailFragment fragment = ConversationDetailFragment.this;

        int position = 0;
        private AnimateWordTask(int pos) {
            position = pos;
        }

        /**
         * Returns null if another task has already taken wordReady or if the word already has an
         * animation. Otherwise it builds an instant 2x scale around the word's centre, followed by
         * a 600 ms move by the cached offset. The final position is passed to TextFadeOutListener.
         */
        private synchronized AnimationSet createWordAnimation(final TextView word, final int pos, final int delay) {

            if(wordReady) {
                wordReady = false;
            }
            else
                return null;


            //Ensure animation only occur once
            if(word.getAnimation() != null)
                return null;



            // Restore final layout positions
            final int left = leftPositions[pos];
            final int top = topPositions[pos];
            int offset_x = offsetX[pos];
            int offset_y = offsetY[pos];

            // Translation
            TranslateAnimation trAnim = new TranslateAnimation(0, offset_x, 0, offset_y);
            int animDurationT = animDuration - animDelay;
            trAnim.setDuration(animDurationT);
            // Chain scale and translation animations
            float scale = 2;
            ScaleAnimation scaleAnim = new ScaleAnimation(1, 2, 1, scale, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(0);

            // false lets each child animation keep its own interpolator instead of sharing the
            // set's interpolator.
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(trAnim);

            animSet.setAnimationListener(new TextFadeOutListener(this, left, offset_x, top, offset_y, word));

            return animSet;
        }

        /**
         * The first loop keeps word i waiting until revealedCount reaches i, so the words go in
         * order. The second waits for the wordReady gate. Both poll every 10 ms and return null
         * when a stop flag is set or the task is cancelled. The third argument is the text length.
         */
        @Override
        protected AnimationSet doInBackground(Void... params) {
            //hold position so don't compute at same time
            while(revealedCount < position) {
                if(forceStop||sceneStopped||isCancelled())
                    return null;
                SystemClock.sleep(10);
            }

            while(!wordReady) {
                if(forceStop||sceneStopped||isCancelled())
                    return null;
                SystemClock.sleep(10);
            }

            return createWordAnimation(wordViews[position], position, wordViews[position].length());
        }

        @Override
        protected void onPostExecute(AnimationSet result) {
            // A null result comes from a stopped task or a lost gate, and leaves the word
            // untouched.
            if(result == null)
                return;
            else {
                // Re-lays the word at its cached place, 1 px lower, before starting the animation.
                wordViews[position].layout(leftPositions[position], topPositions[position] + 1, leftPositions[position] + wordViews[position].getWidth(),
                        topPositions[position] + 1 + wordViews[position].getHeight());
                wordViews[position].startAnimation(result);

                boolean isWordNattou = wordViews[position].getText().equals("なっとう");
                boolean isWordDe = wordViews[position].getText().equals("で");
                boolean isWordTo = wordViews[position].getText().equals("と");
                ImageView linkCardView = cardViews[position];

                // The fade begins once the 700 ms word animation is over and lasts 200 ms.
                // Fill-after keeps the target visible afterwards. ImageFadeListener receives the
                // word flags and the word's card.
                AlphaAnimation newAlpha = new AlphaAnimation(0.0f, 1.0f);
                newAlpha.setStartOffset(animDuration);
                newAlpha.setDuration(200);
                newAlpha.setFillEnabled(true);
                newAlpha.setFillAfter(true);
                newAlpha.setAnimationListener(new ImageFadeListener(this, isWordTo, isWordDe, isWordNattou, linkCardView));

                // "で" fades tableDE when it is word 1 and tableDE2 otherwise; "と" fades tableTO2;
                // every other word fades its own card.
                if(isWordDe)
                    if( 1 == position)
                        tableDE.startAnimation(newAlpha);
                    else
                        tableDE2.startAnimation(newAlpha);
                else if(isWordTo) {
                    tableTO2.startAnimation(newAlpha);
                }
                else {
                    cardViews[position].startAnimation(newAlpha);
                }
            }
        }
    }

    /**
     * Forces views into position and kicks off the animation
     */
    public void startAnimations() {
        // Old tasks and audio are stopped before hiding and measuring, so a stale task cannot
        // animate into the new layout.
        cancelTasks();
        stopPlayback();

        hideAllViews();

        cacheLayout(wordViews.length);


        wordReady = true;
        revealedCount = 0;

        wordTasks = new AnimateWordTask[wordViews.length];
        // Tasks start in word order and stop at the first empty slot, since loadTalk leaves unused
        // words as "".
        for(int i = 0; i < wordViews.length; i++) {
            if(!wordViews[i].getText().equals("")) {
                wordTasks[i] = new AnimateWordTask(i);
                wordTasks[i].execute();
            }
            else
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading side from the arguments makes both constructors work; the context is taken from
        // the activity that hosts the fragment.
        side = getArguments().getInt("side");
        appContext = getActivity();
        View view = inflater.inflate(side == 0 ? R.layout.fragment_conversation_detail_left : R.layout.fragment_conversation_detail_right, null);
        bindViews(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // sceneStopped ends any word task still polling. The table animations are cleared and
        // words re-laid while paused is still false, so layoutWords hides all views first.
        sceneStopped = true;
        cancelTasks();
        tableDE.clearAnimation();
        tableDE2.clearAnimation();
        tableTO.clearAnimation();
        tableTO2.clearAnimation();
        tableBack.clearAnimation();

        tableDE.setAnimation(null);
        tableDE2.setAnimation(null);
        tableTO.setAnimation(null);
        tableTO2.setAnimation(null);
        tableBack.setAnimation(null);

        stopPlayback();
        layoutWords();

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // paused is still true here, so layoutWords keeps the views, and restoreViews then shows
        // the finished cards instead of replaying.
        layoutWords();
        if(paused)
            restoreViews();

        paused = false;
    }

    /**
     * Busy-waits until every card reports a non-zero screen x, then starts the animations and the
     * audio together on the UI thread.
     */
    private class PreloadCardsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Wait until every card has been placed on screen
            for(int i = 0; i < cardViews.length; i++) {
                int[] xy = new int[2];
                do {
                    cardViews[i].getLocationOnScreen(xy);
                } while(xy[0] == 0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            startAnimations();

            playAudio();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // sceneStopped is raised during setup so leftover tasks quit. Only the start page that is
        // not coming back from a pause starts the preload; the other page hides its cards, and
        // after a pause onResume shows them again.
        sceneStopped = true;
        cancelTasks();
        stopPlayback();
        if(ConversationDetailActivity.startPage == side && !paused) {
            preloadTask = new PreloadCardsTask();
            preloadTask.execute();
        }
        else setCardsVisibility(View.INVISIBLE);

        sceneStopped = false;
    }
}
