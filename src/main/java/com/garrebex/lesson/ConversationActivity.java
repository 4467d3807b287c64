/*
 * Shows one of three short two-speaker conversations, chosen by
 * GrammarSelectionActivity.selectedPosition, and links it to playback, detail, learning and video
 * screens. onCreate finds the views and wires the buttons, then fills in the images, texts and two
 * audio resource ids once. onResume re-labels the header and buttons for Japanese or another
 * language every time the screen returns. playTalkAudio owns the single MediaPlayer; onPause
 * releases it and clears the bold styling that playback adds. The back key and back buttons return
 * to LessonSelectionActivity, and a speech balloon opens ConversationDetailActivity at a page
 * passed through its static startPage.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.view.AdvertisementView;

/**
 * 会話文画面のActivity.
 */
public class ConversationActivity extends BaseActivity {
    /** Resource Id of the audio file. */
    private int audioResId;
    
    /** Resource Id of the next audio file. */
    int nextAudioResId;
    
    /** Media player for Play Sound. */
    MediaPlayer mediaPlayer;
    
    /* Views. */
    private ImageView mikeImage, yamadaImage;
    /**
     * The typefaces of these texts are switched to bold during playback and back to normal in
     * onPause.
     */
    TextView 		 mikeText, yamadaText;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        
        // Left selection button.
        final FrameButtonPlus btnLeft = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnLeft);
        // This screen is the current tab, so the left button shows its selected image, and clicks
        // are turned off by removing the listener and making it unclickable.
        btnLeft.setBackgroundResource(R.drawable.btn_kaiwabun_selected_e);
        btnLeft.setOnClickListener(null);
        btnLeft.setClickable(false);
        
        // Learning button.
        final FrameButtonPlus btnLearning = (FrameButtonPlus) findViewById(R.id.convBtnMoveLearning);
        btnLearning.setOnClickListener(new ConversationLearningClick(this));
        
        // Detail Dialog button.
        final FrameButtonPlus btnDialog = (FrameButtonPlus) findViewById(R.id.convBtnListen);
        btnDialog.setOnClickListener(new ConversationDialogClick(this));
        
        // Video button.
        final ImageButtonPlus btnGrammar = (ImageButtonPlus)findViewById(R.id.convBtnVideo);
        btnGrammar.setOnClickListener(new ConversationGrammarClick(this));
        
        // Setting Image views.
        mikeImage = (ImageView) findViewById(R.id.convImgMike);
        yamadaImage = (ImageView) findViewById(R.id.convImgYamada);
        mikeText = (TextView) findViewById(R.id.convTxtMike);
        yamadaText = (TextView) findViewById(R.id.convTxtYamada);
        
        // This must run after the four views above are assigned, because it writes straight into
        // them.
        setConversationContent();
        
        // Both transitions are set to RIGHT here; leaving through the back button uses LEFT
        // instead.
        setLearningTransition(TransitionDirection.RIGHT);
        setTrainingTransition(TransitionDirection.RIGHT);
        
        // Ad view.
        AdvertisementView adView = (AdvertisementView) findViewById(R.id.convAdView);
        adView.setOnClickListener(new ConversationLinkClick(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Setting header.
        final TextViewAutoResizeFont headerTitle = (TextViewAutoResizeFont)findViewById(R.id.headerTxtTitle);
        // The header title is set here rather than in onCreate, so it is refreshed each time the
        // screen comes back.
        headerTitle.setText(getLocalizedText("51"));
        
        // Init views.
        final TextView headerText = (TextView) findViewById(R.id.messageText);
        final FrameButtonPlus btnLeft = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnLeft);
        final FrameButtonPlus btnCnt = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnCentor);
        final FrameButtonPlus btnRight = (FrameButtonPlus) findViewById(R.id.falamelayoutChBtnRight);
        
        final TextView btnLeftText = (TextView) findViewById(R.id.chBtnLefttext);
        final TextView btnCntText = (TextView) findViewById(R.id.chBtnCentorText);
        final TextView btnRightText = (TextView) findViewById(R.id.chBtnRightText);
        
        final FrameButtonPlus btnSplit = (FrameButtonPlus) findViewById(R.id.convBtnSplit);
        final TextView btnSplitText = (TextView) findViewById(R.id.convBtnSplitText);
        final FrameButtonPlus btnListen = (FrameButtonPlus) findViewById(R.id.convBtnListen);
        final TextView btnListenText = (TextView) findViewById(R.id.convBtnListenText);
        final FrameButtonPlus btnLearning = (FrameButtonPlus) findViewById(R.id.convBtnMoveLearning);
        final TextView btnLearningText = (TextView) findViewById(R.id.convBtnMoveLearningTextView);
        
        // Japanese uses images that already contain the labels, so every text overlay is hidden.
        // Other languages use the _e images and show localized texts on top of them.
        if (isJapanese()) {
        	headerText.setText("");
        	headerText.setBackgroundResource(R.drawable.img_talk_title);
            btnLeft.setBackgroundResource(R.drawable.btn_kaiwabun_selected_j);
            btnCnt.setBackgroundResource(R.drawable.btn_gakusyukoumoku_normal_j);
            btnRight.setBackgroundResource(R.drawable.btn_traning_normal_j);
            
            btnLeftText.setVisibility(View.GONE);
            btnCntText.setVisibility(View.GONE);
            btnRightText.setVisibility(View.GONE);
            
            btnSplit.setBackgroundResource(R.drawable.btn_talk_analyze_j);
            btnSplitText.setVisibility(View.GONE);
            btnListen.setBackgroundResource(R.drawable.btn_talk_listen);
            btnListenText.setVisibility(View.GONE);
            btnLearning.setBackgroundResource(R.drawable.btn_talk_learn_j);
            btnLearningText.setVisibility(View.GONE);
		} else {
			headerText.setText(getLocalizedText("52"));
			// Resource id 0 removes the title image that the Japanese branch may have set, leaving
			// only the localized text.
			headerText.setBackgroundResource(0);
			btnLeft.setBackgroundResource(R.drawable.btn_kaiwabun_selected_e);
			btnCnt.setBackgroundResource(R.drawable.btn_gakusyukoumoku_normal_e);
			btnRight.setBackgroundResource(R.drawable.btn_traning_normal_e);
			
			btnLeftText.setVisibility(View.VISIBLE);
			btnCntText.setVisibility(View.VISIBLE);
			btnRightText.setVisibility(View.VISIBLE);
			btnLeftText.setText(getLocalizedText("77"));
			btnCntText.setText(getLocalizedText("78"));
			btnRightText.setText(getLocalizedText("79"));
			btnSplit.setBackgroundResource(R.drawable.btn_talk_analyze_e);
			btnSplitText.setVisibility(View.VISIBLE);
			btnSplitText.setText(getLocalizedText("56"));
			btnListen.setBackgroundResource(R.drawable.btn_talk_listen_e);
			btnListenText.setVisibility(View.VISIBLE);
			btnListenText.setText(getLocalizedText("55"));
			btnLearning.setBackgroundResource(R.drawable.btn_talk_learn_e);
			btnLearningText.setVisibility(View.VISIBLE);
			btnLearningText.setText(getLocalizedText("57"));
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The search key breaks out of the switch and reaches super.onKeyDown. The back key is
    	// consumed by returning true, so only onClickBackBtn handles it.
    	switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			onClickBackBtn(null);
			return true;
		}
    	
    	return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void onPause() {
		super.onPause();
    	// The player is released first, so that no audio keeps playing while the screen is not in
    	// the foreground.
    	releasePlayer();
    	// This undoes the bold style that playTalkAudio puts on the first speaker's text.
    	mikeText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    	yamadaText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	}
    
    /**
     * Setup of this view is performed according to the content(concrete material) which content is selected. <BR>
     * Called from onCreate();<BR>
     * Any value other than the first two selects the third conversation.
     *
     */
    private void setConversationContent() {
    	int nextAudio;
    	// Only 0 and 1 have their own cases. Any other value, negative ones included, falls to
    	// default and shows the third conversation.
    	switch (GrammarSelectionActivity.selectedPosition) {
    		case 0:
    			mikeImage.setImageResource(R.drawable.img_kaiwabun_rinsan);
    			yamadaImage.setImageResource(R.drawable.img_kaiwabun_marisan);
    			mikeText.setText("けさどこへいきましたか？");
				yamadaText.setText("コンビニへいきました。");
				audioResId = R.raw.talk_01_01;
				nextAudio = R.raw.talk_01_02;
				break;
    			
    		case 1:
    			mikeImage.setImageResource(R.drawable.img_kaiwabun_yamadasan);
    			yamadaImage.setImageResource(R.drawable.img_kaiwabun_nakamurasan);
    			mikeText.setText("きのうなにをたべましたか？");
    			yamadaText.setText("さかなとなっとうをたべました。");
    			audioResId = R.raw.talk_02_01;
    			nextAudio = R.raw.talk_02_02;
    			break;
    			
    		default:
    			mikeImage.setImageResource(R.drawable.img_kaiwabun_annasan);
    			yamadaImage.setImageResource(R.drawable.img_kaiwabun_marisan);
    			mikeText.setText("まいにちどこでべんきょうしますか？");
    			yamadaText.setText("としょかんでべんきょうします。");
    			audioResId = R.raw.talk_03_01;
    			nextAudio = R.raw.talk_03_02;
        		break;
    	}
    	
    	// The second audio id is kept in a field and is not played here. nextAudio is always
    	// assigned, because every branch, default included, sets it.
    	nextAudioResId = nextAudio;
    }
    
    /**
     * Cue processing the audio playback.
     */
    final void playTalkAudio() {
    	// Bold marks the first speaker as the one being heard, and onPause clears it.
    	mikeText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
    	// Any earlier player is torn down first, so that two clips never overlap and the field
    	// holds only the current one.
    	if (mediaPlayer != null) {
    		// Release media player.
    		releasePlayer();
    	}
    	mediaPlayer = MediaPlayer.create(getApplicationContext(), audioResId);
    	// The completion listener is given this activity, so that it can act on the screen when
    	// the first clip ends.
    	mediaPlayer.setOnCompletionListener(new ConversationPlaybackCompletion(this));
    	mediaPlayer.start();
    }
    
    /**
     * MediaPlayer is released for the next playback.<BR>
     * Called from onPause();
     */
    private void releasePlayer() {
    	if (mediaPlayer != null){
    		try{
    			// stop() is called only while playing. reset() and release() then follow in every
    			// case.
    			if(mediaPlayer.isPlaying()){
    				mediaPlayer.stop();
    			}
    			   mediaPlayer.reset();
    		    mediaPlayer.release();
    		    }catch(IllegalStateException e){
    		    	e.printStackTrace();
    		    }finally{
    		    	// The field is cleared even after a failure, so later calls see no player and
    		    	// playTalkAudio builds a new one.
    		    	mediaPlayer = null;
    		    }
    	}
    }
    
    /**
     * Called when Back Key is pressed.
     * @param v - view
     */
    @Override
    public void onClickBack(final View v) {
    	// This delegates, so both back paths share one navigation routine.
    	onClickBackBtn(v);
    }
    
    /**
     * Called when Back Key is pressed.
     * @param v - view
     */
    @Override
    public void onClickBackBtn(final View v) {
    	// LessonSelectionActivityに戻る
        final Intent intent = new Intent(this, LessonSelectionActivity.class);
        // With CLEAR_TOP, if LessonSelectionActivity is already in the task, the activities above
        // it are removed instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The LEFT transition is applied right after startActivity, so the return animation goes
        // in the opposite direction to the RIGHT one set in onCreate.
        applyTransition(TransitionDirection.LEFT);
        // finish() removes this screen, so pressing back again does not come back to it.
        finish();
    }
    
    /**
     * Select_screen of this operation.
     * @param v - view
     */
    public void onClickBaloonMike(final View v) {
    	final Intent intent = new Intent(this, ConversationDetailActivity.class);
    	// startPage is a static field that ConversationDetailActivity reads in onCreate to pick
    	// the ViewPager page. It must be set before startActivity, and 0 is the first speaker's
    	// page.
    	ConversationDetailActivity.startPage = 0;
    	startActivity(intent);
    }
    
    /**
     * Select_screen of this operation.
     * @param v - view
     */
    public void onClickBaloonYamada(final View v) {
    	final Intent intent = new Intent(this, ConversationDetailActivity.class);
    	// Page 1 is the second and last of the two detail pages.
    	ConversationDetailActivity.startPage = 1;
    	startActivity(intent);
    }
}
