/*
 * Runs a full-screen training answer dialog that first shows a correct or incorrect result and
 * then an answered popup with an image, a speaker icon and animated waves while an answer voice
 * plays. Each time the dialog is shown, onStart builds a MediaPlayer from app storage or, when
 * TopActivity.promo is set, from bundled assets, and then calls showAnswer, unless loading fails
 * or there is no voice file. showAnswer sets the answered flag, starts the voice once it is marked
 * loaded, refreshes every view through updateViews, decodes the image and starts the wave
 * animations. Completion listeners can chain a second voice and switch between image variants
 * derived from the base name. The image name, correct flag, players, wave views, image view and
 * result callback are static, so all instances share them and the most recent setter wins; onStop
 * releases and clears the players.
 */
package com.garrebex.choice.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.top.TopActivity;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import app.lang.update.LangCache;
import app.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 問題の回答ダイアログ。
 */
public class AnswerDialog extends Dialog {

    /**
     * Static, so it outlives the dialog that set it; CloseListener is the only reader here.
     */
    private static ResultCallback resultListener;

    /**
     * False shows the result layout and true shows the answer popup; onStart resets it to false
     * and showAnswer sets it to true.
     */
    boolean answered = false;
    /**
     * Static and set through setCorrect; before answering, it chooses whether the correct or the
     * incorrect controls are visible.
     */
    private static boolean correct;
    /**
     * Set only when a second voice file name is given and both sound files exist;
     * ReplayCompletionListener then chains secondVoicePlayer after the first voice.
     */
    static boolean hasSecondVoice;
    /**
     * True only when both the A and B image variants exist under images/; showAnswer then shows
     * the A variant first.
     */
    static boolean hasAltImage;
    private LocalizationManager textLookup;
    private String language;
    /**
     * Relative path under images/. It must be non-null before the dialog starts, because onStart
     * calls replace on it.
     */
    static String imageName;
    /**
     * The substring that the variant names below replace. For example, "q1/a.png" becomes
     * "q1/a_A.png" and "q1/a_B.png", and a name without it stays unchanged.
     */
    private static String baseImageFile = "a.png";
    private static String imageFileA = "a_A.png";
    private static String imageFileB = "a_B.png";
    static String imageNameA;
    private static String imageNameB;
    /**
     * onStart may rewrite it: with no usable second voice, "q1_i.mp3" becomes "q1_a.mp3".
     */
    private String voiceFileName;
    private String secondVoiceFileName;
    private boolean japanese;
    /**
     * Set by VoicePreparedListener and never reset here; showAnswer starts voicePlayer only while
     * this is true.
     */
    private boolean voiceLoaded;
    private SoundPool soundPool;
    /**
     * Stream for the image currently being decoded; showAnswer nulls it before opening and closes
     * it in its finally block.
     */
    static InputStream imageStream;
    /**
     * Assigned in showAnswer only after a stream opened; loadImage draws into it, so it needs that
     * earlier assignment.
     */
    static ImageView answerImage;
    static MediaPlayer voicePlayer;
    static MediaPlayer secondVoicePlayer;
    /**
     * Static handles to the wave views, so the static completion listeners can stop their
     * animations.
     */
    static View waveView1;
    static View waveView2;

    /**
     * Reads the chosen language from the "grammer" preferences, falling back to Japanese, for
     * translate. The context must be a BaseActivity or the cast throws. The existing static
     * callback is left in place.
     */
    public AnswerDialog(Context context) {
        super(context);
        hasSecondVoice = false;
        SharedPreferences preference = getContext().getSharedPreferences("grammer",
                Context.MODE_PRIVATE);
        language = preference.getString("select_lang", LangCache.getJapanese().getLanguage());
        textLookup = LocalizationManager.getInstance((BaseActivity) context);
    }

    /**
     * Same setup, but it also replaces the shared static callback with the one given here.
     */
    public AnswerDialog(Context context, ResultCallback resultListener) {
        super(context);
        hasSecondVoice = false;
        SharedPreferences preference = getContext().getSharedPreferences("grammer",
                Context.MODE_PRIVATE);
        language = preference.getString("select_lang", LangCache.getJapanese().getLanguage());
        textLookup = LocalizationManager.getInstance((BaseActivity) context);
        AnswerDialog.resultListener = resultListener;
    }

    /**
     * 回答結果表示が押下された時の処理を実装する。
     *
     * @param view 回答結果表示ボタンのビュー
     */
    private void onAskClicked(View view) {
        // Both the ask button and the incorrect-hyouji button end up here, so either one moves the
        // dialog into the answered popup.
        showAnswer();
    }

    /**
     * Holds the dialog weakly so the click listener does not keep it reachable; it does nothing
     * once the dialog has been collected.
     */
    private static final class AskListener implements View.OnClickListener {

        private WeakReference<AnswerDialog> dialogRef;

        public AskListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
        public void onClick(View view) {
            AnswerDialog dialog = dialogRef.get();
            if (dialog == null) {
                // 参照されたオブジェクトが破棄されている
                return;
            }
            dialog.onAskClicked(view);
        }
    }

    /**
     * Set on both players. When one finishes preparing, it marks the voice loaded and calls
     * showAnswer again, and that call is what starts voicePlayer.
     */
    private final class VoicePreparedListener implements MediaPlayer.OnPreparedListener {

        private WeakReference<AnswerDialog> dialogRef;

        public VoicePreparedListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            AnswerDialog dialog = dialogRef.get();
            if (dialog == null) {
                // 参照されたオブジェクトが破棄されている
                return;
            }
            // This must come before showAnswer, which checks the flag to decide whether to start
            // playback.
            dialog.setVoiceLoaded(true);
            Logger.logDebug("onPrepared");
            showAnswer();
        }
    }

    /**
     * Completion listener for secondVoicePlayer: when the second voice ends, it stops both waves
     * and shows the base image again (second is false).
     */
    private static final class ClearAnimationCompletionListener
            implements MediaPlayer.OnCompletionListener {

        private WeakReference<AnswerDialog> dialogRef;

        public ClearAnimationCompletionListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
            public void onCompletion(MediaPlayer mp) {
                if (waveView1 != null) {
                    waveView1.clearAnimation();
                }
                if (waveView2 != null) {
                    waveView2.clearAnimation();
                }
                final AnswerDialog dialog = dialogRef.get();
                loadImage(dialog.getContext(), false);
            }
    }

    /**
     * Completion listener for voicePlayer. With a second voice, it switches to the B image and
     * plays the second voice; otherwise it stops the waves and drops the keep-screen-on flag that
     * showAnswer added.
     */
    private static final class ReplayCompletionListener
            implements MediaPlayer.OnCompletionListener {

        private WeakReference<AnswerDialog> dialogRef;

        public ReplayCompletionListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
            public void onCompletion(MediaPlayer mp) {
                if (hasSecondVoice) {
                    try {
                        // Leaves a 500 ms gap between the two voices; the wait runs on the thread
                        // that delivers the completion callback.
                        Thread.sleep(500);
                    } catch (Exception e) {
                    } finally {
                        // Inside finally, so the image switch and the second playback happen even
                        // if the sleep is interrupted.
                        final AnswerDialog dialog = dialogRef.get();
                        loadImage(dialog.getContext(), true);
                        secondVoicePlayer.start();
                    }
                } else {
                    if (waveView1 != null) {
                        waveView1.clearAnimation();
                        final AnswerDialog dialog = dialogRef.get();
                        // Each non-null wave view clears the flag again, and clearing an absent
                        // flag has no effect.
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    if (waveView2 != null) {
                        waveView2.clearAnimation();
                        final AnswerDialog dialog = dialogRef.get();
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
    }

    /**
     * Decodes an image from files/images into answerImage. With second true, it uses the B variant
     * ("q1/a.png" becomes "q1/a_B.png"); otherwise it uses the base name. Failures are printed and
     * leave the current bitmap in place.
     */
    private static void loadImage(Context context, boolean second) {

        String fileName;
        if (second) {
            fileName = getImageName().replace(baseImageFile, imageFileB);
        } else {
            fileName = getImageName();
        }
        FileInputStream fd = null;
        try {
            fd = new FileInputStream(new File(context.getFilesDir(),
                    "images/" + fileName).getAbsolutePath());
            answerImage.setImageBitmap(BitmapFactory.decodeStream(fd));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    // A failure to close is only logged, because the bitmap has already been
                    // decoded at this point.
                    Logger.logWarning("");
                }
            }
        }
    }

    /**
     * 多言語対応した文字列を取得する。
     *
     * @param ids ID
     * @return 多言語変換がされた文字列
     */
    final String translate(final String ids) {
        // Looks the id up in the language read by the constructor; updateViews passes ids such as
        // "95" through "98" and "182".
        return textLookup.resolve(ids, language);
    }

    public static String getImageName() {
        return imageName;
    }

    private int correctVisibility() {
        // VISIBLE only before answering with a correct result. For example, answered=false and
        // correct=true gives VISIBLE, and every other combination gives GONE.
        return answered || !correct ? View.GONE : View.VISIBLE;
    }

    private int incorrectVisibility() {
        // The mirror case: VISIBLE only before answering with an incorrect result.
        return answered || correct ? View.GONE : View.VISIBLE;
    }

    private void clickNextButton() {
        // Clicks the owner activity's footer Next button so it advances as if the user tapped it.
        // If no owner is set or the owner is another type, this only logs.
        Activity base = getOwnerActivity();
        if (base instanceof BasePatternActivity) {
            ImageButton next = (ImageButton) base.findViewById(R.id.button_footer_next);
            next.performClick();
        } else {
            Logger.logVerbose("unknown base activity class. activity = " + base);
        }
    }

    final int answeredVisibility() {
        // Controls the popup, title, speaker, waves and voice-cancel controls, which appear only
        // after answering.
        return answered ? View.VISIBLE : View.GONE;
    }

    /**
     * 画像の表示状態を返す。画像名が空の場合は表示しない。
     *
     * @return 名前が空の場合{@link View#GONE}、それ以外の場合{@link View#VISIBLE}
     */
    private int imageVisibility() {
        return TextUtils.isEmpty(getImageName()) ? View.GONE : View.VISIBLE;

    }

    /**
     * Can run several times per showing: from onStart, from the ask buttons and from
     * VoicePreparedListener. Each run reloads the image and restarts the wave animations with a
     * fresh speaker listener.
     */
    private void showAnswer() {
        answered = true;
        if (isVoiceLoaded()) {
            voicePlayer.start();
            // Keeps the screen on while the voice plays; ReplayCompletionListener clears the flag
            // when a single voice ends.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Logger.logInfo("not yet loaded voice file.");
        }
        updateViews();
        imageStream = null;
        // With no image name, it returns before the wave and speaker setup in finally, so the
        // animations are not started.
        if (imageName == null) {
            Logger.logVerbose("image filename is null.");
            return;
        }
        String filename = null;
        try {
            //image
            filename = getImageName();
            // 差し替え用の画像が存在する場合はそちらを表示する
            if (hasAltImage) {
                // With variants present, the A image comes first; ReplayCompletionListener later
                // shows B and ClearAnimationCompletionListener returns to the base image.
                filename = imageNameA;
            }
            // Promo builds read images from bundled assets; otherwise they come from app storage
            // under images/.
            if (TopActivity.promo) {
                AssetManager assets = getContext().getAssets();
                imageStream = assets.open("images/training_promotion/" + filename);
            } else {
                imageStream = new FileInputStream(new File(getContext().getFilesDir(),
                        "images/" + filename).getAbsolutePath());
            }
            if (imageStream != null) {
                // Looked up here and kept static so loadImage can later draw into the same view.
                answerImage = (ImageView) findViewById(R.id.img_answer_dialog_popup);
                answerImage.setImageBitmap(BitmapFactory.decodeStream(imageStream));
                Logger.logDebug("image filename = " + filename);
            } else {
                Logger.logVerbose("fd is null. name = " + getImageName());
            }
        } catch (IllegalArgumentException e) {
            Logger.logErrorWithCause("failed load image file. file = " + filename, e);
        } catch (IllegalStateException e) {
            Logger.logErrorWithCause("failed load image file. file = " + filename, e);
        } catch (IOException e) {
            Logger.logErrorWithCause("failed load image file. file = " + filename, e);
        } finally {
            // Inside finally, so the waves, speaker and its replay listener are set up even when
            // the image could not be loaded.
            Animation wave1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.training_dialog_wave);
            Animation wave2 = AnimationUtils.loadAnimation(this.getContext(), R.anim.training_dialog_wave_right);
            waveView1 = findViewById(R.id.img_answer_dialog_wave1);
            waveView2 = findViewById(R.id.img_answer_dialog_wave2);
            ImageView speaker = (ImageView) findViewById(R.id.img_answer_dialog_speaker);
            // Only wave1 gets the animation listener; wave2 runs the other animation without one.
            wave1.setAnimationListener(new VoiceCancelAnimationListener(this));
            waveView1.startAnimation(wave1);
            waveView1.setVisibility(View.VISIBLE);
            waveView2.startAnimation(wave2);
            waveView2.setVisibility(View.VISIBLE);
            speaker.setVisibility(View.VISIBLE);
            speaker.setOnClickListener(new ReplayClickListener(this, wave1, wave2));
            // The bitmap is already decoded, so closing the stream here does not affect the
            // displayed image.
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    Logger.logErrorWithCause("failed load image file. file = " + filename, e);
                    return;
                }
            }
        }
    }
    /**
     * 画面を更新する。
     */
    private void updateViews() {

        // Switches between the two states: the result layout before answering and the popup after.
        findViewById(R.id.layout_answer_dialog_popup).setVisibility(answeredVisibility());
        findViewById(R.id.layout_answer_dialog_result).setVisibility(
                answered ? View.GONE : View.VISIBLE);

        ImageView correctImage = (ImageView) findViewById(R.id.img_answer_dialog_correct);
        correctImage.setVisibility(correctVisibility());
        FrameLayout button = (FrameButtonPlus) findViewById(R.id.btn_answer_dialog_ask);
        TextView buttonText = (TextView) findViewById(R.id.txt_answer_dialog_ask);
        // Japanese mode uses the Japanese-specific backgrounds and hides the text overlay; other
        // languages use the "_e" backgrounds and show a translated label over them.
        if (isJapanese()) {
            button.setBackgroundResource(R.drawable.btn_correct_kiku_j);
            button.setVisibility(correctVisibility());
            buttonText.setVisibility(View.GONE);
        } else {
            button.setBackgroundResource(R.drawable.btn_correct_kiku_e);
            button.setVisibility(correctVisibility());
            // The label follows the same visibility as the button, so it never shows without it.
            buttonText.setText(translate("95"));
            buttonText.setVisibility(correctVisibility());
        }
        findViewById(R.id.btn_answer_dialog_next).setVisibility(correctVisibility());

        ImageView incorrectImage = (ImageView) findViewById(R.id.img_answer_dialog_incorrect);
        incorrectImage.setVisibility(incorrectVisibility());
        findViewById(R.id.btn_answer_dialog_once_more).setVisibility(incorrectVisibility());
        ImageView incorrectToomeImage = (ImageView) findViewById(R.id.img_answer_dialog_incorrect_kotoba);
        TextView incorrectToomeText = (TextViewAutoResizeFont) findViewById(R.id.txt_answer_dialog_incorrect_kotoba);
        // The incorrect message is a drawable in Japanese mode and auto-resizing translated text
        // otherwise.
        if (isJapanese()) {
            incorrectToomeImage.setImageResource(R.drawable.img_incorrect_kotoba);
            incorrectToomeImage.setVisibility(incorrectVisibility());
            incorrectToomeText.setVisibility(View.GONE);
        } else {
            incorrectToomeImage.setVisibility(View.GONE);
            incorrectToomeText.setText(translate("97"));
            incorrectToomeText.setVisibility(incorrectVisibility());
        }

        FrameLayout buttonHyouji = (FrameButtonPlus) findViewById(R.id.btn_answer_dialog_incorrect_hyouji);
        TextView buttonHyoujiText = (TextView) findViewById(R.id.txt_answer_dialog_incorrect_hyouji);
        if (isJapanese()) {
            buttonHyouji.setBackgroundResource(R.drawable.btn_incorrect_hyouji);
            buttonHyouji.setVisibility(incorrectVisibility());
            buttonHyoujiText.setVisibility(View.GONE);
        } else {
            buttonHyouji.setBackgroundResource(R.drawable.btn_incorrect_hyouji_e);
            buttonHyouji.setVisibility(incorrectVisibility());
            buttonHyoujiText.setText(translate("96"));
            buttonHyoujiText.setVisibility(incorrectVisibility());
        }
        TextView popupTitle = (TextView) findViewById(R.id.txt_answer_dialog_title);
        popupTitle.setText(translate("182"));
        popupTitle.setVisibility(answeredVisibility());

        ImageView image = (ImageView) findViewById(R.id.img_answer_dialog_popup);
        // Uses the name-based check, so an empty image name hides the view even after answering.
        image.setVisibility(imageVisibility());
        ImageView speaker = (ImageView) findViewById(R.id.img_answer_dialog_speaker);
        speaker.setVisibility(answeredVisibility());
        ImageView wave1 = (ImageView) findViewById(R.id.img_answer_dialog_wave1);
        ImageView wave2 = (ImageView) findViewById(R.id.img_answer_dialog_wave2);
        wave1.setVisibility(answeredVisibility());
        wave2.setVisibility(answeredVisibility());

        FrameLayout buttonVoiceCancel = (FrameButtonPlus) findViewById(R.id.btn_answer_dialog_voice_cancel);
        TextView buttonVoiceCancelText = (TextView) findViewById(R.id.txt_answer_dialog_voice_cancel);
        if (isJapanese()) {
            buttonVoiceCancel.setBackgroundResource(R.drawable.btn_play_cancel);
            buttonVoiceCancel.setVisibility(answeredVisibility());
            buttonVoiceCancelText.setVisibility(View.GONE);
        } else {
            buttonVoiceCancel.setBackgroundResource(R.drawable.btn_play_cancel_e);
            buttonVoiceCancel.setVisibility(answeredVisibility());
            buttonVoiceCancelText.setText(translate("98"));
            buttonVoiceCancelText.setVisibility(answeredVisibility());

        }
    }

    public void setImageName(String name) {
        // Static, so it changes the image for every instance; it must be set before the dialog
        // starts.
        AnswerDialog.imageName = name;
    }

    public void setCorrect(final boolean isCorrect) {
        // Static, shared across instances; it is read by the visibility helpers during
        // updateViews.
        AnswerDialog.correct = isCorrect;
    }

    public void setVoiceFileName(final String file) {
        this.voiceFileName = file;
    }

    public void setJapanese(final boolean japanese) {
        this.japanese = japanese;
    }

    public void setSecondVoiceFileName(final String file) {
        // Used only if both sound files exist when onStart runs.
        this.secondVoiceFileName = file;
    }

    public void setVoiceLoaded(boolean loaded) {
        this.voiceLoaded = loaded;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public boolean isJapanese() {
        return japanese;
    }

    public boolean isVoiceLoaded() {
        return voiceLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_training_answer);

        Window window = getWindow();
        // Fills the screen with a transparent window background so only the layout's own views are
        // drawn.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Listeners hold the dialog weakly, like the other static listener classes here.
        findViewById(R.id.btn_answer_dialog_ask).setOnClickListener(new AskListener(this));
        findViewById(R.id.btn_answer_dialog_next).setOnClickListener(new NextListener(this));
        findViewById(R.id.btn_answer_dialog_close).setOnClickListener(new CloseListener(this));
        findViewById(R.id.btn_answer_dialog_voice_cancel).setOnClickListener(new DismissListener(this));
        // Shares AskListener with the ask button, so both controls show the answer.
        findViewById(R.id.btn_answer_dialog_incorrect_hyouji).setOnClickListener(new AskListener(this));

    }

    /**
     * The voice-cancel button just dismisses; onStop then releases both players.
     */
    private static final class DismissListener implements View.OnClickListener {

        private WeakReference<AnswerDialog> dialogRef;

        public DismissListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
        public void onClick(View v) {
            AnswerDialog dialog = dialogRef.get();
            if (dialog == null) {
                // 参照されたオブジェクトが破棄されている
                return;
            }
            dialog.dismiss();
        }
    }

    /**
     * Advances the owner activity before dismissing. clickNextButton needs the owner activity,
     * which is why it runs first.
     */
    private static final class NextListener implements View.OnClickListener {

        private WeakReference<AnswerDialog> dialogRef;

        public NextListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
        public void onClick(View v) {
            AnswerDialog dialog = dialogRef.get();
            if (dialog == null) {
                // 参照されたオブジェクトが破棄されている
                return;
            }
            dialog.clickNextButton();
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog without an answer.
     */
    private static final class CloseListener implements View.OnClickListener {

        private WeakReference<AnswerDialog> dialogRef;

        public CloseListener(AnswerDialog dialog) {
            dialogRef = new WeakReference<AnswerDialog>(dialog);
        }

        @Override
        public void onClick(View v) {
            AnswerDialog dialog = dialogRef.get();
            if (dialog == null) {
                // 参照されたオブジェクトが破棄されている
                return;
            }
            dialog.dismiss();
            // Reports a close without answering. resultListener is static and is set only by the
            // two-argument constructor, so the most recently constructed dialog's callback
            // receives this. Before any such dialog there is none to tell.
            if (resultListener != null) {
                resultListener.onAnswered(false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each showing starts from the result state.
        answered = false;
        updateViews();

        // A new player is built for each showing, because onStop released and cleared the previous
        // one.
        voicePlayer =  new MediaPlayer();
        voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        voicePlayer.setOnPreparedListener(new VoicePreparedListener(this));
        voicePlayer.setOnCompletionListener(new ReplayCompletionListener(this));
        hasSecondVoice = false;
        hasAltImage = false;

        // Derived from the static image name; a null name throws NullPointerException here.
        imageNameA = getImageName().replace(baseImageFile, imageFileA);
        imageNameB = getImageName().replace(baseImageFile, imageFileB);

        // Without a voice file, the method returns before showAnswer, so the dialog stays in the
        // result layout.
        if (voiceFileName == null) {
            Logger.logVerbose("voice filename is null.");
            return;
        }
        // Both files must exist under sounds/ for the second voice to be enabled.
        if (secondVoiceFileName != null
                && new File(getContext().getFilesDir(), "sounds/" + voiceFileName).exists()
                && new File(getContext().getFilesDir(),
                "sounds/" + secondVoiceFileName).exists()) {
            hasSecondVoice = true;
        } else {
            // With no usable second voice, the "i" file is swapped for the "a" file, for example
            // "q1_i.mp3" to "q1_a.mp3".
            if (voiceFileName.contains("i.mp3")) {
                voiceFileName = voiceFileName.replace("i.mp3", "a.mp3");
            }
        }

        if (new File(getContext().getFilesDir(), "images/" + imageNameA).exists()
                && new File(getContext().getFilesDir(), "images/" + imageNameB).exists()) {
            // 画像2枚をロードする
            hasAltImage = true;
        }

        // Promo path: the voice comes from bundled assets through offset and length. It is
        // prepared asynchronously, so the showAnswer below runs before it is ready, and
        // VoicePreparedListener calls showAnswer again to start playback.
        if (TopActivity.promo) {
            AssetFileDescriptor fd = null;
            try {
                AssetManager assets = getContext().getAssets();
                // getVoiceFileName returns the field, including any "i"-to-"a" rewrite done above.
                fd = assets.openFd("sounds/training_promotion/" + this.getVoiceFileName());
                if (fd != null) {
                    voicePlayer.setDataSource(fd.getFileDescriptor(),
                            fd.getStartOffset(), fd.getLength());
                    Logger.logDebug("voice filename = " + voiceFileName);
                } else {
                    Logger.logVerbose("fd is null. name = " + this.getVoiceFileName());
                    return;
                }
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                return;
            } catch (IllegalStateException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                return;
            } catch (IOException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                return;
            } finally {
                // MediaPlayer allows the descriptor to be closed once setDataSource has returned,
                // so it is closed here before preparation finishes.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                        return;
                    }
                }
            }
            voicePlayer.prepareAsync();
            showAnswer();

        } else {
            // Storage path: both players are prepared synchronously and the first voice starts at
            // once. The second voice starts only after the first completes, through
            // ReplayCompletionListener.
            FileInputStream firstFd = null;
            FileInputStream secondFd = null;
            try {
                firstFd = new FileInputStream(new File(getContext().getFilesDir(),
                        "sounds/" + voiceFileName).getAbsolutePath());
                FileDescriptor fd = firstFd.getFD();
                voicePlayer.setDataSource(fd);
                voicePlayer.prepare();
                if (hasSecondVoice) {
                    secondVoicePlayer = new MediaPlayer();
                    secondVoicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    secondVoicePlayer.setOnPreparedListener(new VoicePreparedListener(this));
                    secondVoicePlayer.setOnCompletionListener(new ClearAnimationCompletionListener(this));
                    secondFd = new FileInputStream(new File(getContext().getFilesDir(),
                            "sounds/" + secondVoiceFileName).getAbsolutePath());
                    FileDescriptor fd2 = secondFd.getFD();
                    secondVoicePlayer.setDataSource(fd2);
                    secondVoicePlayer.prepare();
                }
                voicePlayer.start();
                Logger.logDebug("voice filename = " + voiceFileName);
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                // Each failure returns before showAnswer; the finally block still closes both
                // streams first.
                return;
            } catch (IllegalStateException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                return;
            } catch (IOException e) {
                Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                return;
            } finally {
                // The players already hold their own data source, so these streams are closed
                // right after setup.
                if (firstFd != null) {
                    try {
                        firstFd.close();
                    } catch (IOException e) {
                        Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                    }
                }
                if (secondFd != null) {
                    try {
                        secondFd.close();
                    } catch (IOException e) {
                        Logger.logErrorWithCause("failed load voice file. file = " + voiceFileName, e);
                    }
                }
            }
            // Runs after the first voice has started, so the popup appears while it plays.
            showAnswer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping and hiding the waves here means a restarted dialog does not show stale
        // animations before showAnswer runs.
        final View wave1 = findViewById(R.id.img_answer_dialog_wave1);
        final View wave2 = findViewById(R.id.img_answer_dialog_wave2);
        wave1.clearAnimation();
        wave1.setVisibility(View.GONE);
        wave2.clearAnimation();
        wave2.setVisibility(View.GONE);
        // The fields are static, so they are nulled to avoid keeping a released player reachable.
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        voicePlayer = null;
        if (secondVoicePlayer != null) {
            secondVoicePlayer.release();
        }
        secondVoicePlayer = null;

        // MEMO: this.soundPoolは常にnull
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only delegates to Dialog; focus changes have no effect here.
        super.onWindowFocusChanged(hasFocus);
    }
}
