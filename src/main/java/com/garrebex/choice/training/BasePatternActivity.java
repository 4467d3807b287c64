/*
 * Base screen for one training question: subclasses supply the layout and the judge, undo and
 * dismissal handlers, while this class shows the correct or incorrect panel with a sound effect,
 * records answers in the memorization store and moves between questions. The current question is
 * the static position index into TrainingList1Activity.rows, which every pattern screen shares.
 * moveQuestion advances that index and starts the screen matching the next row's type.
 * setupQuestion must run after onCreate has set the content view, because it looks up the footer
 * buttons and registers the local broadcast receivers that onDestroy unregisters. The moving flag
 * is set when a result panel appears and cleared by hideResult.
 */
package com.garrebex.choice.training;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lang.update.LangCache;
import app.util.Logger;
import app.util.Prefs;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.lesson.GrammarSelectionActivity;
import com.garrebex.lesson.QuestionSelectionListActivity;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.bean.Row;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Concrete subclasses provide the layout id and the judge, undo and dismissal handlers; the
 * question flow, result panels and navigation are implemented here.
 */
public abstract class BasePatternActivity extends BaseActivity implements ResultCallback {

    /** 母国語ラベル設定保存用 */
    private static final String PREF_KEY_SELECT_LANG = "select_lang";

    /** 画面遷移中フラグ */
    boolean navigating = false;

    /** 表示中の問題のPosition */
    public static int position = 0;

    /** 暗記データのDB */
    private GrammarMemorizationDao memorizationDb;
    /**
     * プレーヤーのインスタンス
     */
    protected MediaPlayer mediaPlayer = null;

    /**
     * 最初のアニメーションのView
     */
    protected View firstAnimView = null;

    /**
     * 2回目以降のアニメーションのView
     */
    protected View secondAnimView = null;

    /**
     * SoundPool
     */
    protected SoundPool soundPool = null;
    /**
     * 音声パス
     */
    protected String audioPath = null;
    /**
     * 代替音声パス
     */
    protected String alternateAudioPath = null;

    /**
     * 問題文
     */
    protected String currentText = null;

    /**
     * カテゴリID
     */
    protected long categoryId = -1;

    /** 回答が完了しているかどうかを表すフラグ */
    private boolean answered;

    /** 問題のID */
    private int questionId;

    /**
     * Snapshot of the footer buttons' enabled state, taken at the end of setupQuestion, so on the
     * first question prevEnabled reflects the disable done there.
     */
    protected boolean nextEnabled;
    protected boolean prevEnabled;

    /**
     * Set to true by showCorrectResult and showIncorrectResult and back to false by hideResult;
     * hideResultAndStopSound leaves it unchanged. moving() and canShowResult() both just return
     * it.
     */
    public boolean moving;
    /**
     * プリファレンス
     */
    private SharedPreferences prefs2;
    /**
     * リスナー
     */
    AnswerCallback listener;

    /**
     * コンストラクタ。
     */
    public BasePatternActivity(){
        super();
    }

    /**
     * Activityに対応するレイアウトIDを返す
     *
     * @return レイアウトID
     */
    protected abstract int getLayoutResId();

    /**
     * 現在表示中の問題のIDを返す
     *
     * @return 問題ID。取得出来なかった場合は-1
     */
    public int getCurrentTrainingId() {
        // Reads the shared static row list and returns -1 when it has not been loaded; position is
        // expected to be a valid index into it.
        List<Row> rows = TrainingList1Activity.rows;
        if (rows == null) return -1;
        // A null entry at position also yields -1, and onCreate treats any negative result as a
        // missing lesson and finishes.
        if (rows.get(position) != null) {
            return TrainingList1Activity.rows.get(position).getTrainingId();
        } else {
            return -1;
        }
    }

    /**
     * ディスプレイのサイズ(幅)を返す
     * @return ディスプレイの幅
     */
    @SuppressWarnings("deprecation")
	protected int getDisplayWidth() {
        // Uses the older Display width API, hence the deprecation suppression; the value is in
        // pixels.
        return this.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * ロケールを日本語に設定する。
     */
    protected void showOfflineDialog() {
        // Makes Japanese the JVM default locale and pushes it into the base context's resources,
        // so resource strings resolve in Japanese whatever the device setting; onCreate calls this
        // before setContentView so the layout inflates with it.
        Locale locale = Locale.JAPANESE;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    /**
     * 正解時のレイアウトを表示
     */
    protected void showCorrectResult(){
        // 効果音を出力
        soundPool = createSoundPool(1);
        // A fresh single-stream pool is made for each result, and the effect plays only once
        // loading finishes, in SoundLoadListener, which also posts a ReleasePlayerTask for the
        // pool.
        soundPool.setOnLoadCompleteListener( new SoundLoadListener());
        soundPool.load(this.getApplicationContext(), R.raw.se_ok, 1);

        // 音声を出力
        if (null != mediaPlayer) mediaPlayer.release();
        // The previous player was released just above, so this field holds one instance at a time,
        // which onDestroy stops and releases.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.start();

        // 正解画像を表示
        View frame = findViewById(R.id.resultFrameLayout);
        // Only the OK panel stays visible; the NG, sound and answer panels are hidden below.
        frame.setVisibility(View.VISIBLE);
        // 不正解画像を非表示
        View frameNg = findViewById(R.id.resultNGFrameLayout);
        frameNg.setVisibility(View.INVISIBLE);

        View soundFrame = findViewById(R.id.soundFrameLayout);
        soundFrame.setVisibility(View.INVISIBLE);
        View answerFrame = findViewById(R.id.layout_training_answer_parent);
        answerFrame.setVisibility(View.INVISIBLE);
        final TextView ask = (TextView) findViewById(R.id.txt_answer_dialog_ask);
        // The label language comes from "select_lang" in the "grammer" preferences, defaulting to
        // LangCache.getJapanese().getLanguage(); message key "95" is resolved for that language.
        String lang = getSharedPreferences("grammer", MODE_PRIVATE).getString("select_lang", LangCache.getJapanese().getLanguage());
        String noteText = LocalizationManager.getInstance(this).resolve("95", lang);
        ask.setText(noteText);

        // 判定ボタンを無効化
        ImageView footer = (ImageView) findViewById(R.id.button_footer_judge);
        // Disabling the judge button prevents a second judgement while the result panel is up.
        footer.setEnabled(false);
        // 結果パネルのボタンを有効化（hideResultで解除）
        moving = true;

        // 正解ボタンにイベントをセット

        FrameButtonPlus ok = (FrameButtonPlus) frame.findViewById(R.id.btn_answer_dialog_ask);
        ok.setOnClickListener(new CorrectClickListener(this, soundFrame));
    }

    /**
     * 不正解時のレイアウトを表示
     */
    protected void showIncorrectResult(){
        // 効果音を出力
        soundPool = createSoundPool(1);
        // Same sound setup as the correct case, but loading the error effect.
        soundPool.setOnLoadCompleteListener( new SoundLoadListener());
        soundPool.load(this.getApplicationContext(), R.raw.se_buuu, 1);

        // 音声を出力
        if (null != mediaPlayer) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.start();

        // 正解画像を非表示
        View frame = findViewById(R.id.resultFrameLayout);
        frame.setVisibility(View.INVISIBLE);
        // 不正解画像を表示
        View frameNg = findViewById(R.id.resultNGFrameLayout);
        frameNg.setVisibility(View.VISIBLE);
        View soundFrame = findViewById(R.id.soundFrameLayout);
        soundFrame.setVisibility(View.INVISIBLE);
        View answerFrame = findViewById(R.id.layout_training_answer_parent);
        answerFrame.setVisibility(View.INVISIBLE);
        // Message key "96" fills the incorrect panel's text in the selected language.
        TextView txtKaiten = (TextView)findViewById(R.id.txt_answer_dialog_incorrect_hyouji);
        LocalizationManager manager = LocalizationManager.getInstance(this);
        String lang = getSharedPreferences("grammer", MODE_PRIVATE).getString(PREF_KEY_SELECT_LANG, LangCache.getJapanese().getLanguage());
        String noteText = manager.resolve("96", lang);
        txtKaiten.setText(noteText);
        ImageView tenseKotoba = (ImageView)findViewById(R.id.img_answer_dialog_incorrect_kotoba);
        TextView tensev = (TextView)findViewById(R.id.txt_answer_dialog_incorrect_kotoba);
        // 判定ボタンを無効化
        ImageView footer = (ImageView) findViewById(R.id.button_footer_judge);
        footer.setEnabled(false);
        // 結果パネルのボタンを有効化（hideResultで解除）
        moving = true;
        // The class id from the app-wide Prefs store selects the hint: an id containing "jlpt"
        // hides the image hint and leaves the text hint at its layout state; otherwise Japanese
        // shows the image and hides the text, and any other language hides the image and shows
        // text key "97".
        String Class_ID = Prefs.getString("SELECT_CLASS_CLASS_ID", "");
        if(Class_ID.contains("jlpt")){
            tenseKotoba.setVisibility(View.GONE);
        }else if("ja".equals(lang)){
            // 日本語の場合は画像を表示する
            tenseKotoba.setVisibility(View.VISIBLE);
            tensev.setVisibility(View.GONE);
        }
        else{
            tenseKotoba.setVisibility(View.GONE);
            tensev.setVisibility(View.VISIBLE);
            tensev.setText(manager.resolve("97", lang));
        }
        FrameButtonPlus btn_tense = (FrameButtonPlus) findViewById(R.id.btn_answer_dialog_incorrect_hyouji);
        // The incorrect panel's button is handled by BasePatternClickListener with this activity.
        btn_tense.setOnClickListener(new BasePatternClickListener(this));
    }

    /**
     * 回答が完了しているかどうかを返す
     *
     * @return boolean 回答が完了したかどうか
     */
    public boolean isAnswered() {
        return answered;
    }

    /** 結果パネルのボタンが有効かどうか（判定後、hideResultまで） */
    boolean moving() {
        // Returns the same flag as the public field: true from showing a result until hideResult.
        return moving;
    }

    /**
     * Returns the same moving flag as moving().
     */
    boolean canShowResult() {
        return moving;
    }

    /**
     * 回答ダイアログを表示する（onCreateDialog/onPrepareDialog経由）。
     */
    @SuppressWarnings("deprecation")
    void showResultDialog(Bundle args) {
        // Id 10000 goes through the managed-dialog path: onCreateDialog builds the AnswerDialog
        // once and it is reused, while onPrepareDialog refills it from args on every show.
        showDialog(10000, args);
    }

    /**
     * 正解、不正解時を非表示にし、音声再生の停止を通知する。
     */
    protected void hideResultAndStopSound() {
        // Unlike hideResult, this also broadcasts play_sound with isPlaySound false, and it does
        // not clear moving.
        findViewById(R.id.resultFrameLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.resultNGFrameLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.soundFrameLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_training_answer_parent).setVisibility(View.VISIBLE);
        // move_control with isMove true reaches the receiver registered in setupQuestion.
        Intent moveIntent = new Intent("move_control");
        moveIntent.putExtra("isMove", true);
        LocalBroadcastManager.getInstance(BasePatternActivity.this).sendBroadcast(moveIntent);
        Intent soundIntent = new Intent("play_sound");
        soundIntent.putExtra("isPlaySound", false);
        LocalBroadcastManager.getInstance(BasePatternActivity.this).sendBroadcast(soundIntent);
    }

    /**
     * 正解、不正解時を非表示にする。
     */
    protected void hideResult() {
        findViewById(R.id.resultFrameLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.resultNGFrameLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.soundFrameLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_training_answer_parent).setVisibility(View.VISIBLE);
        // 移動ボタンの有効化を通知する
        Intent intent1 = new Intent("move_control");
        intent1.putExtra("isMove", true);
        LocalBroadcastManager.getInstance(BasePatternActivity.this).sendBroadcast(intent1);
        // Clearing moving ends the result state begun by showCorrectResult or showIncorrectResult.
        moving = false;
    }

    public abstract void onResultDismissed();

    /**
     * 問題番号テキストを更新する
     */
    @SuppressLint("DefaultLocale")
	@SuppressWarnings({ "deprecation", "unused" })
	protected void updatePagingText() {
        // One-based numbering: position 0 of 12 rows reads "1/12".
        String text = String.format("%d/%d", position+1, TrainingList1Activity.rows.size());
        ((TextView)findViewById(R.id.text_paging)).setText(text);
    }

    public abstract void onClickJudge(View view);

    /**
     * 問題の表示内容と前後移動ボタンを設定する。
     *
     * @param currentText 現在表示している問題文
     * @param audioPath 音声パス
     * @param questionId 問題ID
     * @param listener 回答時のリスナー
     */
    protected void setupQuestion(final String currentText, final String audioPath
            , final int questionId, AnswerCallback listener) {
        // Stores the question state that showAnswerDialog and onPrepareDialog later hand to the
        // answer dialog.
        this.currentText = currentText;
        this.audioPath = audioPath;
        this.questionId = questionId;
        this.listener = listener;


        // 代替音声のパスを設定
        alternateAudioPath = null;
        // Derives the paired recording by swapping the suffix, checking "a.mp3" first: "q3a.mp3"
        // becomes "q3i.mp3" and "q3i.mp3" becomes "q3a.mp3"; any other path leaves the alternate
        // null. audioPath must not be null.
        if(audioPath.contains("a.mp3")){
            alternateAudioPath = audioPath.replace("a.mp3", "i.mp3");
        } else if(audioPath.contains("i.mp3")){
            alternateAudioPath = audioPath.replace("i.mp3", "a.mp3");
        }

        // footer Next Button
        ImageView next = (ImageView)findViewById(R.id.button_footer_next);

        // footer Prev Button
        ImageView prev = (ImageView)findViewById(R.id.button_footer_prev);

        // 最後の画面でない場合はnextリスナを付与
        if (TrainingList1Activity.rows.size() - 1 > position) {
            next.setOnClickListener(new NextClickListener(this));
        } else {
            next.setOnClickListener(new SubmitClickListener(this));
        }

        // 初めの画面でない場合はprevリスナを付与
        if (position > 0) {
            prev.setOnClickListener(new PrevClickListener(this));
        } else {
            prev.setEnabled(false);
        }

        // ナビゲート開始フラグを無効化
        navigating = false;

        nextEnabled = next.isEnabled();
        prevEnabled = prev.isEnabled();

        // ブロードキャストレシーバーを登録
        LocalBroadcastManager.getInstance(BasePatternActivity.this).registerReceiver(playSoundReceiver, new IntentFilter("play_sound"));
        LocalBroadcastManager.getInstance(BasePatternActivity.this).registerReceiver(moveControlReceiver, new IntentFilter("move_control"));
    }

    /**
     * リスナーなしで問題を設定する。
     *
     * @param audioPath 音声パス
     * @param questionId 問題ID
     */
    protected void setupQuestionDefault(final String currentText, final String audioPath
            , final int questionId) {
        // Same as setupQuestion, but with no answer listener.
        setupQuestion(currentText, audioPath, questionId, null);
    }

    /**
     * 指定した数だけ前後の問題へ遷移する。
     *
     * @param offset 移動量（正なら次、負なら前）
     */
    void moveQuestion(int offset) {
        // Once a move has started on this screen, further calls return at once, so a double tap
        // does not launch two screens.
        if (navigating) {
            return;
        }
        Intent intent = null;

        // 遷移先の問題の種類に応じてActivityを選択
        switch (TrainingList1Activity.rows.get(position + offset).getType()) {
            case 1:
                intent = new Intent(getApplicationContext(), PatternNormalActivity.class); break;
            case 2:
                intent = new Intent(getApplicationContext(), PatternTenseActivity.class); break;
            case 3:
                intent = new Intent(getApplicationContext(), PatternJubakoActivity.class); break;
            case 4:
                intent = new Intent(getApplicationContext(), PatternUtiYosoActivity.class); break;
        }

        // 遷移先のActivityの表示
        intent.putExtra("category_id", categoryId);
        // categoryId is carried forward, and NEW_TASK with CLEAR_TOP launches the target screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (intent != null) {
            // Closes this screen's DAO before leaving; the next screen opens its own in onCreate.
            if (memorizationDb != null) memorizationDb.close();
            memorizationDb = null;
            // The static index is advanced before the new screen starts, because its onCreate
            // reads position to find its row.
            BasePatternActivity.position = BasePatternActivity.position + offset;
            // ナビゲート開始フラグを有効化
            navigating = true;
            startActivity(intent);
            finish();
            // The slide direction follows the sign of offset: forward uses the right-side
            // animations, backward the left-side ones.
            if (offset > 0) {
                overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_right_exit);
            } else {
                overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
            }
        }
    }

    /**
     * 回答ダイアログを生成して表示する。
     *
     * @param args 正誤情報を含む引数
     */
    private void showAnswerDialog(Bundle args) {
        // Builds a fresh, unmanaged AnswerDialog, unlike onCreateDialog, and fills it the way
        // onPrepareDialog does, but reads the language straight from preferences and dismisses
        // through PatternDismissListener.
        AnswerDialog answerDialog = new AnswerDialog(this, this);
        answerDialog.setOnDismissListener(new PatternDismissListener(this));
        boolean correct = args.getBoolean("isCorrect");
        String lang = getSharedPreferences("grammer", MODE_PRIVATE).getString(PREF_KEY_SELECT_LANG, LangCache.getJapanese().getLanguage());
        answerDialog.setJapanese("ja".equals(lang));
        answerDialog.setCorrect(correct);
        answerDialog.setVoiceFileName(audioPath);
        answerDialog.setSecondVoiceFileName(alternateAudioPath);
        answerDialog.setImageName(currentText);
        answerDialog.show();
    }

    /**
     * ヘッダーのタイトルとボタンを設定する
     * @param programId タイトル
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void setupHeaderWithTitle(String programId, boolean visibleNext, boolean visibleBack,
            boolean visibleExtra, int reserved) {

        // ーー ヘッダーのタイトル設定
        TextViewAutoResizeFont textView = (TextViewAutoResizeFont)findViewById(R.id.headerTxtTitle);
        textView.setText(programId);

        // ーー ヘッダーのオプションボタン
        ImageButtonPlus mnuView = (ImageButtonPlus) findViewById(R.id.headerImgNext);
        // The option button always shows the settings drawable; visibleNext false only makes it
        // invisible, so its space is kept. visibleExtra and reserved are not read here.
        mnuView.setImageDrawable(getResources().getDrawable(R.drawable.btn_setting));

        if (!visibleNext) {
            mnuView.setVisibility(View.INVISIBLE);
        }
        ImageButtonPlus backView = (ImageButtonPlus) findViewById(R.id.headerImgBack);

        if (!visibleBack) {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 回答が完了しているかどうかを表す情報を設定する
     *
     * @param answered 回答が完了したかどうか
     */
    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * 確認ダイアログを表示
     */
    final void showConfirmDialog() {

        // アラートダイアログ処理
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // メッセージのセット
        String confirm = getLocalizedText("94");
        // The message uses key "94" and the positive button key "183", both from getLocalizedText;
        // the button is handled by DialogDismissListener, and the dialog is cancelable with back.
        alert.setMessage(confirm);

        String submitFinish = getLocalizedText("183");

        alert.setPositiveButton(submitFinish, new DialogDismissListener(this));

        alert.setCancelable(true);
        AlertDialog dialog = alert.create();
        dialog.show();

        // テキスト位置を中央に設定する
        TextView textView = (TextView)dialog.findViewById(android.R.id.message);
        // The message view is looked up after show(), so centring is applied once the dialog
        // content has been built.
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened first so saveAnswerHistory can use it; it is closed in moveQuestion or in
        // onDestroy.
        memorizationDb = new GrammarMemorizationDao(getApplicationContext());
        // The locale must change before setContentView, so the inflated layout uses Japanese
        // resources.
        showOfflineDialog();
        setContentView(getLayoutResId());
        // A missing row list or row ends the screen at once, before the paging label is set.
        if (getCurrentTrainingId() < 0) {
            Logger.logErrorWithTag("BasePatternActivity", "lessonId not found.");
            finish();
            return;
        }
        updatePagingText();
    }

    /**
     * 回答ダイアログを生成する。
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        switch (id) {
            // 回答・表示選択ダイアログ
            case 10000:
                // The dismiss listener holds the activity weakly and clears the answered flag when
                // the cached dialog closes.
                dialog = new AnswerDialog(this, this);
                dialog.setOnDismissListener(new WeakDialogDismissListener(this));
                break;
            default:
                // Any other id defers to the default handling.
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;

    }


    /**
     * onPrepareDialog
     *
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {

        if (dialog instanceof AnswerDialog) {
            // Marks the question answered each time the dialog is prepared;
            // WeakDialogDismissListener resets the flag on dismiss. A missing "isCorrect" reads as
            // false.
            setAnswered(true);

            AnswerDialog answerDialog = (AnswerDialog)dialog;

            boolean correct = args.getBoolean("isCorrect");
            answerDialog.setJapanese(isJapanese());
            answerDialog.setCorrect(correct);
            answerDialog.setVoiceFileName(audioPath);
            answerDialog.setSecondVoiceFileName(alternateAudioPath);
            answerDialog.setImageName(currentText);
        }
        super.onPrepareDialog(id, dialog, args);
    }


	@Override
	protected void onDestroy() {
		// The DAO is closed before super; moveQuestion may already have closed it and set it to
		// null.
		if (memorizationDb != null) memorizationDb.close();
		super.onDestroy();
		// The player is stopped, detached from its listeners and released, and the animation views
		// have their animations cleared.
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (null != firstAnimView) {
			firstAnimView.clearAnimation();
			firstAnimView = null;
		}

		if (null != secondAnimView) {
			secondAnimView.clearAnimation();
			secondAnimView = null;
		}

		listener = null;

		// ブロードキャストレシーバーの登録解除
		LocalBroadcastManager.getInstance(BasePatternActivity.this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(BasePatternActivity.this).unregisterReceiver(playSoundReceiver);
		LocalBroadcastManager.getInstance(BasePatternActivity.this).unregisterReceiver(moveControlReceiver);
	}

    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private SoundPool createSoundPool(int maxStreams) {
        // Before API 21 the stream-type constructor is used; from 21 on, the Builder with media
        // usage attributes is used instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        } else {
            return new SoundPool.Builder().setAudioAttributes(
                    new android.media.AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setMaxStreams(maxStreams)
                    .build();
        }
    }


    /**
     * 「次」、「前」ボタンの制御受信クラス
     */
    private BroadcastReceiver moveControlReceiver = new JudgeButtonReceiver(this);
    /**
     * サウンド制御受信クラス
     */
	private BroadcastReceiver playSoundReceiver = new FooterSoundReceiver(this);

    /**
     * Unregistered in onDestroy together with the other two receivers.
     */
    private BroadcastReceiver receiver = new FooterStopReceiver(this);

    /**
     * Bound to the looper of the thread that constructs the activity, and used by
     * SoundLoadListener to post delayed work.
     */
    private Handler handler = new Handler();
	/**
	 * サウンドロード完了リスナー
	 */
	protected class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
		final BasePatternActivity activity = BasePatternActivity.this;
		@Override
		public void onLoadComplete(final SoundPool sp, final int soundId, final int status) {
			// Status 0 means the sample loaded: it plays once at full volume on both channels, at
			// normal rate with no loop, and a ReleasePlayerTask for this pool is posted 3000 ms
			// later. A failed load plays nothing.
			if (status == 0) {
				sp.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
				handler.postDelayed(new ReleasePlayerTask(this, sp), 1000 * 3);
			}
		}
	}

    /**
     * 回答/表示 選択ダイアログのDismissListener
     */
    private static final class WeakDialogDismissListener implements DialogInterface.OnDismissListener {

        /** 対象となるActivityの弱い参照 */
        private WeakReference<BasePatternActivity> activityRef;

        /**
         * Holds only a weak reference, so a cached dialog does not keep a finished activity
         * reachable.
         */
        public WeakDialogDismissListener(BasePatternActivity activity) {
            activityRef = new WeakReference<BasePatternActivity>(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            BasePatternActivity activity = activityRef.get();
            // If the activity has already been collected, there is nothing to reset.
            if (activity == null) return;
            activity.setAnswered(false);
        }

    }

    @Override
    public boolean getBooleanPreference(final String key) {
        // Reads from the same "grammer" file used for the language and the answer history; a
        // missing key reads as false.
        prefs2 = getSharedPreferences("grammer", MODE_PRIVATE);
        return prefs2.getBoolean(key, false);
    }

    /**
     * 解答履歴の保存
     * @param isCorrect
     */
    protected void saveAnswerHistory(final boolean isCorrect) {
        prefs2 = getSharedPreferences("grammer", MODE_PRIVATE);
        String answerHistry = prefs2.getString("answer_histry", null);
        // When "answer_histry" is "2" nothing is saved; any other value, including absent, records
        // the answer.
        if (!"2".equals(answerHistry)) {
            GrammarMemorization memorization = memorizationDb.findByLessonAndTraining(questionId, getCurrentTrainingId());
            // 1 stores a correct answer and 2 an incorrect one.
            int answer = isCorrect ? 1 : 2;
            // With no record for this question and training id, both a memorization row and an
            // upload record are inserted; otherwise the existing row is updated and its upload
            // record is replaced with the new value.
            if (memorization == null) {
                memorizationDb.insertMemorization(questionId, getCurrentTrainingId(), answer);
                memorizationDb.insertUploadRecord(questionId, getCurrentTrainingId(), answer);
            } else {
                memorization.setIsLearned(answer);
                memorizationDb.replaceMemorization(memorization);
                memorizationDb.replaceUploadRecord(memorization);
            }
        }
    }

    @Override
    public void onClickBack(View view) {
        // CLEAR_TOP returns to an existing list screen in the task instead of stacking a new one.
        Intent intent = new Intent(this, TrainingList1Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClickMenu(View view) {
        Intent intent;
        // categoryId -1, the default, sets TrainingList1Activity.resultCode; any other id sets
        // QuestionSelectionListActivity.resultCode. Both paths set RESULT_OK and finish.
        if (categoryId == -1) {
            intent = new Intent(getApplicationContext(), GrammarSelectionActivity.class);
            setResult(RESULT_OK);
            TrainingList1Activity.resultCode = RESULT_OK;
        } else {
            intent = new Intent();
            intent.putExtra("category_id", categoryId);
            setResult(RESULT_OK);
            QuestionSelectionListActivity.resultCode = RESULT_OK;
        }
        finish();
    }

    public abstract void onClickUndo(View view);
}
