/*
 * Shows one of three pages for the chosen grammar topic. It inflates a scene layout and a
 * frame-animated illustration whose resource names are built from
 * GrammarSelectionActivity.selectedPosition and the page index. It also starts a wave animation
 * thread and wires scene buttons to listeners, several of which call playSound, which keeps one
 * MediaPlayer per fragment. The host calls onPageSelected so that only the visible page animates.
 * onPause resets the player, and onDestroy releases it and drops the animator.
 */
package com.garrebex.lesson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;

import app.util.AnimationFrames;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lint's fragment-constructor check is suppressed because the context and handler arrive through
 * this constructor. The scene page also goes into the arguments Bundle, which a rebuilt page reads.
 */
@SuppressLint("ValidFragment")
public class GrammarDetailFragment extends Fragment {

    /**
     * Page index from 0 to 2; it picks the layout suffix, illustration frames, arrow visibility
     * and button wiring. onCreateView overwrites it from the arguments.
     */
    int scenePage = 0;
    /**
     * Null when the fragment is rebuilt through the empty constructor; onCreateView then creates
     * one.
     */
    Handler handler = null;

    private int sceneLayoutId;
    /**
     * Replaced by the hosting activity in onCreateView, whichever constructor ran.
     */
    private Context context;
    /**
     * Static, so the flag is shared by every instance. onPause() below clears it.
     */
    public static boolean voicePlaying = false;
    /**
     * Null until the first playSound call; playSound and onDestroy release it, and onPause only
     * resets it.
     */
    private MediaPlayer mediaPlayer;
    public static boolean detailShown = false;

    /**
     * Cycles the illustration frames on pagerImgPicture; null before onCreateView and after
     * onDestroy.
     */
    private AnimationFrames pageSequenceAnimator;

    public GrammarDetailFragment(Context context, int scenePage, Handler handler) {
        this.scenePage = scenePage;
        this.context = context;
        this.handler = handler;
        Bundle args = new Bundle();
        args.putInt("scenePage", scenePage);
        setArguments(args);
    }

    /**
     * Used when the system rebuilds the page, for example after a rotation. onCreateView takes
     * the scene page from the arguments, and the context and a handler from the activity.
     */
    public GrammarDetailFragment() {
    }

    /**
     * The wiring depends on both GrammarSelectionActivity.selectedPosition and scenePage. Each of the
     * nine pairs binds its own subset of the eight buttons, and unlisted buttons get no listener.
     * Any button a case uses must exist in that page's included scene layout, or
     * setOnClickListener throws NullPointerException.
     */
    private void bindSceneButtons(View rootView) {

        // All eight lookups run on every page, even for buttons that the case below leaves
        // unbound.
        ImageButton buttonA1 = (ImageButtonPlus) rootView.findViewById(R.id.table11);
        ImageButton buttonA2 = (ImageButtonPlus) rootView.findViewById(R.id.table21);
        ImageButton buttonA3 = (ImageButtonPlus) rootView.findViewById(R.id.table12);
        ImageButton buttonA4 = (ImageButtonPlus) rootView.findViewById(R.id.table22);
        ImageButton buttonA5 = (ImageButtonPlus) rootView.findViewById(R.id.table42);

        ImageButton buttonB1 = (ImageButtonPlus) rootView.findViewById(R.id.table13);
        ImageButton buttonB2 = (ImageButtonPlus) rootView.findViewById(R.id.table23);
        ImageButton buttonB3 = (ImageButtonPlus) rootView.findViewById(R.id.table43);

        // A selectedPosition or scenePage outside 0 to 2 matches no case, so no button gets a
        // listener.
        switch (GrammarSelectionActivity.selectedPosition) {
            case 0:
                switch (scenePage) {
                    case 0:
                        buttonA1.setOnClickListener(new GrammarPlay010104Listener(this));
                        buttonA3.setOnClickListener(new Grammar0102ClickListener(this));

                        buttonA4.setOnClickListener(new Grammar0103ClickListener(this));

                        buttonA5.setOnClickListener(new Grammar0104ClickListener(this));
                        break;
                    case 1:
                        buttonA1.setOnClickListener(new GrammarPlay010101Listener(this));
                        buttonA3.setOnClickListener(new GrammarPlay010102Listener(this));
                        buttonA4.setOnClickListener(new GrammarPlay010103Listener(this));
                        buttonA5.setOnClickListener(new PlaySceneClickListener(this));

                        break;
                    case 2:
                        buttonA1.setOnClickListener(new PlayGrammar0103ClickListener(this));
                        buttonA3.setOnClickListener(new GrammarAudio01ClickListener(this));
                        buttonA4.setOnClickListener(new GrammarAudio02ClickListener(this));
                        buttonA5.setOnClickListener(new GrammarAudio03ClickListener(this));
                        break;
                }
                break;
            case 1:
                switch (scenePage) {
                    case 0:
                        // On this page buttonA2, buttonB2 and buttonB3 are bound but buttonA5 is
                        // not, so this scene layout must contain those three buttons.
                        buttonA1.setOnClickListener(new GrammarAudio0201Listener(this));

                        buttonA3.setOnClickListener(new GrammarAudio0202Listener(this));
                        buttonA2.setOnClickListener(new GrammarAudio0203Listener(this));
                        buttonA4.setOnClickListener(new GrammarAudio0204Listener(this));
                        buttonB2.setOnClickListener(new PlayGrammar0201_05ClickListener(this));

                        buttonB3.setOnClickListener(new PlayGrammar0201_06ClickListener(this));

                        break;
                    case 1:
                        buttonA1.setOnClickListener(new PlayGrammar0202_01ClickListener(this));
                        buttonA2.setOnClickListener(new PlayGrammar0202_02ClickListener(this));
                        buttonA3.setOnClickListener(new Grammar02_02_04ClickListener(this));
                        buttonA4.setOnClickListener(new Grammar02_02_05ClickListener(this));

                        buttonA5.setOnClickListener(new Grammar02_03_01ClickListener(this));
                        break;
                    case 2:

                        // Here all three B buttons are bound but buttonA2 and buttonA5 are not.
                        buttonA1.setOnClickListener(new GrammarPlayListener(this));
                        buttonA3.setOnClickListener(new Grammar02_03_02ClickListener(this));
                        buttonA4.setOnClickListener(new GrammarPlayListener2(this));

                        buttonB1.setOnClickListener(new Grammar0204ClickListener(this));
                        buttonB2.setOnClickListener(new Grammar0205ClickListener(this));
                        buttonB3.setOnClickListener(new Grammar0206ClickListener(this));
                        break;
                }
                break;
            case 2:
                switch (scenePage) {
                    case 0:
                        buttonA1.setOnClickListener(new Grammar0301ClickListener(this));
                        buttonA3.setOnClickListener(new Grammar0302ClickListener(this));
                        buttonA4.setOnClickListener(new Grammar0303ClickListener(this));
                        buttonA5.setOnClickListener(new Grammar0304ClickListener(this));
                        break;
                    case 1:
                        buttonA1.setOnClickListener(new Grammar0321ClickListener(this));
                        buttonA2.setOnClickListener(new Grammar0322ClickListener(this));
                        buttonA3.setOnClickListener(new PlayGrammar0203Click(this));
                        buttonA4.setOnClickListener(new PlayGrammar0205Click(this));
                        buttonB1.setOnClickListener(new PlayGrammar0204Click(this));
                        buttonB2.setOnClickListener(new PlayGrammar0206Click(this));
                        buttonB3.setOnClickListener(new PlayGrammar0207Click(this));

                        break;
                    case 2:
                        buttonA1.setOnClickListener(new PlayGrammar0301Click(this));
                        buttonA2.setOnClickListener(new PlayGrammar0302Click(this));
                        buttonA3.setOnClickListener(new PlayGrammar0303Click(this));
                        buttonA4.setOnClickListener(new PlayGrammar0304Click(this));
                        buttonB1.setOnClickListener(new PlayGrammar0305Click(this));
                        buttonB3.setOnClickListener(new GrammarPlay030306Listener(this));
                        break;
                }
                break;
        }
    }

    /**
     * Maps page 0, 1 and 2 to "a", "b" and "c"; any other page gives an empty string, and names
     * built from it then carry no page letter.
     */
    private String sceneSuffix(int scenePage) {
        String suffix = new String();
        switch (scenePage) {
            case 0:
                suffix = "a";
                break;
            case 1:
                suffix = "b";
                break;
            case 2:
                suffix = "c";
                break;
        }
        return suffix;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the XML root's layout attributes are not resolved against container.
        View rootView = inflater.inflate(R.layout.fragment_grammer_detail, null);
        // Requires an arguments Bundle; the three-argument constructor always sets one, holding
        // the page.
        scenePage = getArguments().getInt("scenePage");
        context = getActivity();
        // A Handler made here binds to the thread running onCreateView, which is the main thread.
        if (handler == null) {
            handler = new Handler();
        }

        // Setup scene
        FrameLayout sceneLayout = (FrameLayout) rootView.findViewById(R.id.frameLayoutScene);
        LayoutInflater inflater2 = (LayoutInflater) getActivity()
                .getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // Example: selectedPosition 1 and page 2 give "include_scene2c". getIdentifier returns 0 for an
        // unknown name, so every index and page pair needs a matching layout before inflate.
        String sceneLayoutName = "include_scene"+(GrammarSelectionActivity.selectedPosition+1)+sceneSuffix(scenePage);

        sceneLayoutId = getResources().getIdentifier(sceneLayoutName, "layout",
                getActivity().getPackageName());

        // The cast assumes each scene layout has a RelativeLayout as its root.
        RelativeLayout view = (RelativeLayout) inflater2.inflate(sceneLayoutId, null);

        int backgroundId = getResources().getIdentifier("img_learndetail_bgwaku", "drawable", getActivity().getPackageName());
        view.setBackgroundResource(backgroundId);
        // The scene is added inside rootView, so bindSceneButtons, which searches rootView, finds
        // the scene's buttons.
        sceneLayout.addView(view);

        ImageView imgPicture = (ImageView) rootView.findViewById(R.id.pagerImgPicture);
        ImageView imgFraming = (ImageView) rootView.findViewById(R.id.pagerImgStatus);

        // Back arrow; the page switch below hides it on page 0.
        ImageView previousImageView = (ImageView) rootView.findViewById(R.id.grammerDetailPreview);
        previousImageView.setOnClickListener(new LearningDetailClickListener(this));

        // Forward arrow; the page switch below hides it on page 2.
        ImageView nextImageView = (ImageView) rootView.findViewById(R.id.grammerDetailNext);
        nextImageView.setOnClickListener(new GrammarDetailOpenListener(this));

        Resources resources = getResources();
        String packageName = getActivity().getPackageName();

        // Collects frames numbered 01 to 04 in order and skips missing numbers. Example:
        // selectedPosition 0, page 1, i 3 gives "ill_bv1_d2_learn_d_scean1b03".
        List<Integer> sequence = new ArrayList<>();
        for(int i = 1; i < 5; i++) {
            final String illustrationNamePattern = "ill_bv1_d2_learn_d_scean%1$d%2$s%3$02d";
            String illustrationName = String.format(Locale.getDefault(), illustrationNamePattern, GrammarSelectionActivity.selectedPosition + 1, sceneSuffix(scenePage), i);
            int elementId = resources.getIdentifier(illustrationName, "drawable", packageName);
            if(elementId > 0) {
                sequence.add(elementId);
            }
        }

        // Falls back to one unnumbered image when no numbered frame exists. Example: position 0
        // and page 1 give "ill_bv1_d2_learn_d_scean1b". If that image is missing too, the sequence
        // stays empty.
        if(sequence.isEmpty()) {
            final String illustrationNamePattern = "ill_bv1_d2_learn_d_scean%1$d%2$s";
            String illustrationName = String.format(Locale.getDefault(), illustrationNamePattern, GrammarSelectionActivity.selectedPosition + 1, sceneSuffix(scenePage));
            int elementId = resources.getIdentifier(illustrationName, "drawable", packageName);
            if(elementId > 0) {
                sequence.add(elementId);
            }
        }

        // onPageSelected later starts or stops this animator, depending on which page is visible.
        pageSequenceAnimator = new AnimationFrames(imgPicture, sequence);

        // Page 0 hides the back arrow, page 2 hides the forward arrow, and each page sets its own
        // framing image; any other page keeps the layout defaults.
        switch (scenePage) {
            case 0:
                previousImageView.setVisibility(View.INVISIBLE);
                nextImageView.setVisibility(View.VISIBLE);
                imgFraming.setImageResource(R.drawable.img_grammer_detail_page1);
                break;
            case 1:
                previousImageView.setVisibility(View.VISIBLE);
                nextImageView.setVisibility(View.VISIBLE);
                imgFraming.setImageResource(R.drawable.img_grammer_detail_page2);
                break;
            case 2:
                previousImageView.setVisibility(View.VISIBLE);
                nextImageView.setVisibility(View.INVISIBLE);
                imgFraming.setImageResource(R.drawable.img_grammer_detail_page3);
                break;
        }

        RelativeLayout waveLayout = (RelativeLayout) rootView.findViewById(R.id.grammerDetailWaveLayout);
        // Hidden at creation; the layout is then handed to AnimationLoopRunner below.
        waveLayout.setVisibility(View.INVISIBLE);

        // 255 is full opacity on the int alpha scale, so both images start fully visible before
        // the animation thread runs.
        imgPicture.setAlpha(255);
        imgFraming.setAlpha(255);
        Animation waveAnimation = AnimationUtils.loadAnimation(context,
                R.anim.training_dialog_wave);
        Animation waveRightAnimation = AnimationUtils.loadAnimation(
                context, R.anim.training_dialog_wave_right);
        ImageView wave1Iv = (ImageView) rootView.findViewById(R.id.grammerDetailWaveImgWave1);
        ImageView wave2Iv = (ImageView) rootView.findViewById(R.id.grammerDetailWaveImgWave2);
        // Each onCreateView call starts another thread. The runner receives this fragment, the
        // wave layout, both images and both wave views with their loaded animations.
        Thread at = new Thread(new AnimationLoopRunner(this, waveLayout, imgPicture, imgFraming, wave1Iv, waveAnimation, wave2Iv, waveRightAnimation));
        at.start();

        // Buttons are wired last, after the scene layout has been added to rootView.
        bindSceneButtons(rootView);
        return rootView;
    }

    /**
     * Only the fragment whose page matches the selected position runs its frame sequence, and all
     * others stop. The null check covers calls before onCreateView and after onDestroy() clears the
     * animator.
     */
    public void onPageSelected(int position) {
        if(null != pageSequenceAnimator) {
            if(position == scenePage) {
                pageSequenceAnimator.start();
            }
            else {
                pageSequenceAnimator.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a sound that is still playing before reset and release.
        if(null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        // Setting the animator to null makes any later onPageSelected call do nothing.
        if(null != pageSequenceAnimator) {
            pageSequenceAnimator.stop();
            pageSequenceAnimator = null;
        }
    }

    /**
     * Releases the previous player before creating a new one, so each fragment plays one sound at
     * a time. Example: tapping two scene buttons quickly cuts off the first sound. The fragment
     * must be attached, since getActivity() supplies the context.
     */
    void playSound(int resSound) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        // MediaPlayer.create returns null when the resource cannot be prepared, and start would
        // then throw.
        mediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(),
                resSound);
        mediaPlayer.start();
    }

    /**
     * Stops and resets the player but keeps the instance; playSound releases it later. This
     * cleanup runs before super.onPause().
     */
    @Override
    public void onPause() {
        voicePlaying = false;

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

}
