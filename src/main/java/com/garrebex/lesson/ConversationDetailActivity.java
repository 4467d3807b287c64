package com.garrebex.lesson;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

/**
 * 詳しくみる画面のActivity.
 */
public class ConversationDetailActivity extends BaseActivity {
	/** View pager containing the fragments. */
	public static ViewPager pager;
	
	/* Replay button, its state follows the playback state. */
	private static FrameButtonPlus replayButton;
	
	/*default start page*/
	public static int startPage=0;
	
	/*resumed*/
	private boolean resumed = false;
    
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_detail);
        
        /* Clear the forced stop state of the playback. */
        ConversationDetailFragment.forceStop = false;
        
        pager = (ViewPager) findViewById(R.id.cnDtViewPager);
        pager.setAdapter(new ConversationPagerAdapter(ConversationDetailActivity.this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(new ConversationDetailPageListener(this));
        // startPage is set by the caller before launch, and the adapter has two pages, so it is 0
        // or 1.
        pager.setCurrentItem(startPage);
        
        /* Setting Header Title and button*/
        replayButton=(FrameButtonPlus)findViewById(R.id.fconvDetBtnReplay);
        setupHeaderButtons(R.string.conversation, false, true, false, 0);
        replayButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_kaiwadetail_replay_normal));
        final TextViewAutoResizeFont  txtTitle = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle);
        txtTitle.setText(getLocalizedText("59"));
        final ImageButtonPlus myklassBack = (ImageButtonPlus) findViewById(R.id.headerImgBack);
		// The header back arrow is hidden. The close button and the Back key leave this screen
		// instead.
		myklassBack.setVisibility(View.INVISIBLE);
        
        /* Replay button is disabled at launch. */
        replayButton.setEnabled(false);
        replayButton.setOnClickListener(new ConversationDetailResetClick(this));
        
        final TextView replayText = (TextView) findViewById(R.id.fconvDetBtnReplayText);
        replayText.setText(getLocalizedText("64"));
        
        /* Setting Close Button.*/
        ImageButton btnClose = (ImageButton) findViewById(R.id.fconvDetBtnClose);
        btnClose.setOnClickListener(new ConversationDetailCloseClick(this));
    }
	
	
	     
	/**
	 * {@inheritDoc}
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// The flag is raised before the default Back handling runs. onCreate clears it again
    		// on the next launch.
    		ConversationDetailFragment.forceStop = true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

    public class ConversationPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        private Context context;
 
        public ConversationPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }
 
        // Fragment of the page at the given position.
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on every call and is given its position, 0 or 1.
            return new ConversationDetailFragment(context, position);
        }
 
        // Number of pages.
        @Override
        public int getCount() {
            // Two pages, matching the startPage values 0 and 1 that ConversationActivity sets.
            return 2;
        }

        // Pages are always recreated.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	/* Enable the replay button when coming back to this screen. */
    	if (resumed) {
    		replayButton.setEnabled(true);
    	}
    	resumed = true;
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (replayButton != null && replayButton == findViewById(R.id.fconvDetBtnReplay)) {
    		replayButton = null;
    	}
    	if (pager != null && pager == findViewById(R.id.cnDtViewPager)) {
    		pager = null;
    	}
    }

    /**
     * This method sets the state of replay button according to the playback state.
     * 
     * @param b - state to set.
     */
	public static  void setReplayEnabled(boolean b) {
		// The null check covers calls made before any onCreate has set the static button.
		if (replayButton != null) replayButton.setEnabled(b);
	}
}
