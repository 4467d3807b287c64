/*
 * Base fragment for one training page. It switches the page's panels by visibility: the answer
 * panel, the ask panel (resultFrameLayout), the incorrect panel (resultNGFrameLayout) and the
 * sound panel (soundFrameLayout). The ask flow runs through AskClickListener, which fills
 * voicePlayer, soundPool and the wave views that the inner listeners and onDestroy() use later.
 * The incorrect flow opens an AnswerDialog whose dismissal calls resetResultViews(). The show and
 * reset methods broadcast "move_control" with this page's index to turn swiping on or off, and
 * sound changes broadcast "play_sound". saveAnswerHistory() records answers through a DAO created
 * in onActivityCreated().
 */
package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lang.update.LangCache;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;
import com.garrebex.vlj_common.view.FrameButtonPlus;

/**
 * Base for one training page. pageIndex must be set before onActivityCreated() runs, because the reset receiver's
 * action "reset" + pageIndex is fixed at registration.
 */
public abstract class TrainingFragment extends Fragment implements
        ResultCallback {

    /**
     * Sent as the page extra in "move_control" broadcasts, and part of the "reset" action;
     * PageMoveReceiver compares it with the incoming page extra.
     */
    protected int pageIndex;

    // 学習した内容を格納するDao
    private GrammarMemorizationDao answerHistory = null;

    /**
     * Replaced on each ask click by AskClickListener and released in onDestroy(). The inner
     * listeners always act on whichever player this field currently holds.
     */
    protected MediaPlayer voicePlayer = null;
    /**
     * Set on each ask click that loads a clip. The fields are null before the first one, which is
     * why CompletionListener and StopClickListener check them.
     */
    protected View waveView1 = null;
    protected View waveView2 = null;
    /**
     * Created per ask click with room for one stream. LoadCompleteListener plays each sample that
     * finishes loading with status 0.
     */
    protected SoundPool soundPool = null;

    /**
     * Asset name looked up under sounds/training or sounds/training_promotion, depending on
     * TopActivity.promo. When it is null, an ask click shows the sound panel but plays nothing.
     * The same name is handed to the answer dialog.
     */
    protected String voiceFileName = null;
    /**
     * Handed to the answer dialog as its image name.
     */
    protected String imageFileName = null;

    /**
     * Created at field initialisation, registered in onActivityCreated() and unregistered in onDestroy().
     */
    private BroadcastReceiver resetReceiver = new PageMoveReceiver(this);

    /**
     * Builds a new AnswerDialog on every call and reads only "isCorrect" from state; a missing
     * flag counts as false. The language is the stored "select_lang" preference, falling back to
     * LangCache's Japanese language, and only the value "ja" marks the dialog as Japanese.
     */
    final void showResultDialog(Bundle state) {
        AnswerDialog dialog = new AnswerDialog(getActivity(), this);
        dialog.setOnDismissListener(new DialogDismissListener2(this));
        boolean isCorrect = state.getBoolean("isCorrect");
        SharedPreferences grammerPreferences = getActivity()
                .getSharedPreferences("grammer", Context.MODE_PRIVATE);
        String lang = grammerPreferences.getString("select_lang", LangCache.getJapanese().getLanguage());
        dialog.setJapanese("ja".equals(lang));
        dialog.setCorrect(isCorrect);
        dialog.setVoiceFileName(voiceFileName);
        dialog.setImageName(imageFileName);
        dialog.show();
    }

    // 音声再生後に回答パネルの表示へ戻す
    protected void showCorrectResult() {
        // The player is only stopped, not released, so onDestroy() can still release it.
        // CompletionListener reaches here once playback ends.
        if (voicePlayer != null) {
            voicePlayer.stop();
        }

        View resultView = getView().findViewById(R.id.resultFrameLayout);
        resultView.setVisibility(View.INVISIBLE);

        View resultNGView = getView().findViewById(R.id.resultNGFrameLayout);
        resultNGView.setVisibility(View.INVISIBLE);

        View soundView = getView().findViewById(R.id.soundFrameLayout);
        soundView.setVisibility(View.INVISIBLE);

        // Ends with the answer panel visible and all three result panels hidden, the same layout
        // resetResultViews() produces.
        View answerPanel = getView().findViewById(R.id.layout_training_answer_parent);
        answerPanel.setVisibility(View.VISIBLE);

        // 親Viewへスワイプを有効にする
        Intent msgIntent = new Intent("move_control");
        // The page index travels with the flag so the request names the page that sent it.
        msgIntent.putExtra("isMove", true);
        msgIntent.putExtra("page", pageIndex);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);

        // 音も終了する
        Intent msgSoundIntent = new Intent("play_sound");
        msgSoundIntent.putExtra("isPlaySound", false);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgSoundIntent);

    }

    // 結果パネルを表示する
    protected void showAskPanel() {
        // 親Viewへスワイプを無効にする
        Intent msgIntent = new Intent("move_control");
        // Swiping is turned off before the panels change, while the ask panel is up.
        msgIntent.putExtra("isMove", false);
        msgIntent.putExtra("page", pageIndex);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);

        // Shows the ask panel and hides the incorrect panel, the sound panel and the answer panel.
        View resultView = getView().findViewById(R.id.resultFrameLayout);
        resultView.setVisibility(View.VISIBLE);

        View resultNGView = getView().findViewById(R.id.resultNGFrameLayout);
        resultNGView.setVisibility(View.INVISIBLE);

        View soundView = getView().findViewById(R.id.soundFrameLayout);
        soundView.setVisibility(View.INVISIBLE);

        View parentView = getView().findViewById(R.id.layout_training_answer_parent);
        parentView.setVisibility(View.INVISIBLE);

        // The prompt text is resolved by key "95" in the stored language.
        TextView askText = (TextView) findViewByResId(R.id.txt_answer_dialog_ask);
        LocalizationManager l = LocalizationManager.getInstance(getActivity());
        SharedPreferences grammerPreferences = getActivity()
                .getSharedPreferences("grammer", Context.MODE_PRIVATE);
        String lang = grammerPreferences.getString("select_lang", LangCache.getJapanese().getLanguage());
        askText.setText(l.resolve("95", lang));

        FrameButtonPlus askBtn = (FrameButtonPlus) resultView
                .findViewById(R.id.btn_answer_dialog_ask);
        // A new listener is attached on every call. It receives the ask panel, the sound panel and
        // the answer panel as its askView, resultView and parentView, in that order.
        askBtn.setOnClickListener(new AskClickListener(this, resultView,
                soundView, parentView));
    }

    // 不正解パネルを表示する
    protected void showIncorrectResult() {
        // 親Viewへスワイプを無効にする
        Intent msgIntent = new Intent("move_control");
        msgIntent.putExtra("isMove", false);
        msgIntent.putExtra("page", pageIndex);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);

        View resultView = getView().findViewById(R.id.resultFrameLayout);
        resultView.setVisibility(View.INVISIBLE);

        View resultNGView = getView().findViewById(R.id.resultNGFrameLayout);
        resultNGView.setVisibility(View.VISIBLE);

        View soundView = getView().findViewById(R.id.soundFrameLayout);
        soundView.setVisibility(View.INVISIBLE);

        View scrollView = getView().findViewById(R.id.layout_training_answer_parent);
        scrollView.setVisibility(View.INVISIBLE);

        // The heading text is resolved by key "96" in the stored language.
        TextView hyoujiText = (TextView) findViewByResId(R.id.txt_answer_dialog_incorrect_hyouji);
        LocalizationManager l = LocalizationManager.getInstance(getActivity());
        SharedPreferences grammerPreferences = getActivity()
                .getSharedPreferences("grammer", Context.MODE_PRIVATE);
        String lang = grammerPreferences.getString("select_lang", LangCache.getJapanese().getLanguage());
        hyoujiText.setText(l.resolve("96", lang));

        ImageView kotobaImage = (ImageView) findViewByResId(R.id.img_answer_dialog_incorrect_kotoba);
        TextView kotobaText = (TextView) findViewByResId(R.id.txt_answer_dialog_incorrect_kotoba);
        // Only "ja" shows the image. Every other language hides it and shows a text label resolved
        // from key "97".
        if("ja".equals(lang)) {
            kotobaImage.setVisibility(View.VISIBLE);
            kotobaText.setVisibility(View.GONE);
        }
        else {
            kotobaImage.setVisibility(View.GONE);
            kotobaText.setVisibility(View.VISIBLE);
            kotobaText.setText(l.resolve("97", lang));
        }

        FrameButtonPlus askBtn = (FrameButtonPlus) getView().findViewById(
                R.id.btn_answer_dialog_incorrect_hyouji);
        // Its click opens the answer dialog marked incorrect; closing that dialog calls
        // resetResultViews() through DialogDismissListener2.
        askBtn.setOnClickListener(new IncorrectClickListener(this));
    }

    // 結果表示を閉じて回答パネルの表示に戻す
    protected void resetResultViews() {
        // Unlike showCorrectResult(), this does not stop voicePlayer. It only restores the answer
        // panel and sends the swipe and sound broadcasts.
        View resultView = getView().findViewById(R.id.resultFrameLayout);
        resultView.setVisibility(View.INVISIBLE);

        View resultNGView = getView().findViewById(R.id.resultNGFrameLayout);
        resultNGView.setVisibility(View.INVISIBLE);

        View soundView = getView().findViewById(R.id.soundFrameLayout);
        soundView.setVisibility(View.INVISIBLE);

        View answerPanel = getView().findViewById(R.id.layout_training_answer_parent);
        answerPanel.setVisibility(View.VISIBLE);

        // 親Viewへスワイプを有効にする
        Intent msgIntent = new Intent("move_control");
        msgIntent.putExtra("isMove", true);
        msgIntent.putExtra("page", pageIndex);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);

        // 音も終了する
        Intent msgSoundIntent = new Intent("play_sound");
        msgSoundIntent.putExtra("isPlaySound", false);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgSoundIntent);
    }

    /**
     * An "answer_histry" value of "2" turns saving off; an unset or any other value saves. Needs
     * onActivityCreated() to have run first, since answerHistory is created there.
     */
    protected void saveAnswerHistory(int lessonId, int trainingId,
                                     boolean isCorrect) {
        // 回答履歴の保存設定を取得
        SharedPreferences grammerPreferences = getActivity()
                .getSharedPreferences("grammer", Context.MODE_PRIVATE);
        String storage = grammerPreferences.getString("answer_histry", null);

        if (!"2".equals(storage)) {
            // Looks up an existing record by lesson and training id to choose between insert and
            // update.
            GrammarMemorization memorization = answerHistory
                    .findByLessonAndTraining(lessonId, trainingId);
            // 正解は1、不正解は2
            int answer = 1;

            if (!isCorrect) {
                answer = 2;
            }

            // Both branches write the memorization record and the upload record together, so the
            // two carry the same answer value.
            if (memorization == null) {
                // 既にデータが存在しない場合、INSERT
                answerHistory.insertMemorization(lessonId, trainingId, answer);
                answerHistory.insertUploadRecord(lessonId, trainingId, answer);
            } else {
                // 既にデータ存在する場合、UPDATE
                memorization.setIsLearned(answer);
                // The found record keeps every other field as read; only its learned value changes
                // before it is written back.
                answerHistory.replaceMemorization(memorization);
                answerHistory.replaceUploadRecord(memorization);
            }
        }
    }

    /**
     * Shorthand used for the text and image lookups; it needs the fragment's view to exist,
     * because getView() is null before the view is created.
     */
    protected View findViewByResId(int resid) {
        return getView().findViewById(resid);
    }

    // ########## android override Methods
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Built here from getActivity(), so any method that uses answerHistory must run after this
        // callback.
        answerHistory = new GrammarMemorizationDao(getActivity());
        // The action string takes pageIndex at this moment, so this page receives only its own
        // "reset" broadcasts. Changing pageIndex later does not change the registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver,
                new IntentFilter("reset" + pageIndex));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the players from the last ask click and nulls the fields, so the later null
        // checks treat them as gone.
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        // Removes the receiver that onActivityCreated() registered, so broadcasts no longer reach
        // this fragment.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(resetReceiver);
    }

    // ########## inner classes
    protected class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts the current voicePlayer field rather than mp. The two are the same as long as
            // no newer ask click has replaced the field.
            voicePlayer.start();
        }
    }

    protected class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            if (status == 0) {
                // Status 0 means the sample loaded. It is played once at full volume on both
                // channels, with priority 1, no loop and normal rate.
                soundPool.play(sampleId, 1.0F, 1.0F, 1, 0, 1.0F);
            }
        }
    }

    protected final class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Runs when the voice reaches its end: it stops both wave animations, then returns to
            // the answer panel through showCorrectResult(), which also re-enables swiping and
            // sends "play_sound" with false.
            if (waveView1 != null) {
                waveView1.clearAnimation();
            }
            if (waveView2 != null) {
                waveView2.clearAnimation();
            }
            showCorrectResult();
        }
    }

    protected class StopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stopping the player does not trigger CompletionListener, so this handler restores
            // the panels itself: ask panel shown, sound and answer panels hidden.
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
            if (waveView1 != null) {
                waveView1.clearAnimation();
            }
            if (waveView2 != null) {
                waveView2.clearAnimation();
            }
            View resultView = getView().findViewById(R.id.resultFrameLayout);
            resultView.setVisibility(View.VISIBLE);
            View soundView = getView().findViewById(R.id.soundFrameLayout);
            soundView.setVisibility(View.INVISIBLE);

            View parentView = getView().findViewById(R.id.layout_training_answer_parent);
            parentView.setVisibility(View.INVISIBLE);
            // 音も終了をする
            Intent msgIntent = new Intent("play_sound");
            // Unlike showCorrectResult(), no "move_control" broadcast is sent here, so swiping
            // stays off while the ask panel is back.
            msgIntent.putExtra("isPlaySound", false);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
        }
    }
}
