/*
 * Detail screen that pages through three grammar explanation fragments and plays their narration.
 * A DetailPagerAdapter builds the fragments up front. The activity keeps shared state in statics
 * (the pager and grammarIndex) and sets flags on GrammarDetailFragment for the fragments and
 * listeners to read. selectAudioResource picks the clip from the selected grammar item and
 * itemIndex, and playAudio then plays it, so they must be called in that order. Any MediaPlayer is
 * stopped and released on pause or destroy, and back or close ends the screen through
 * showOfflineDialog.
 */
package com.garrebex.lesson;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LearningDetailActivity extends BaseActivity {

	/**
	 * Static so that listeners and fragments can reach the pager without a reference to this
	 * activity. Each onCreate replaces it.
	 */
	public static ViewPager pager;
	DetailPagerAdapter pagerAdapter;

	int itemIndex = 0;

	public static int grammarIndex = 0;
	MediaPlayer mediaPlayer;
	private int audioResId;

	/**
	 * Shows nothing itself. It releases the player, resets grammarIndex so the next visit opens on
	 * the first page, clears voicePlaying, sets detailShown and finishes.
	 */
	public void showOfflineDialog() {

		if (mediaPlayer != null)
			mediaPlayer.release();

		grammarIndex = 0;
		GrammarDetailFragment.voicePlaying = false;
		GrammarDetailFragment.detailShown = true;
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_detail);
		// Reset to false here for a new detail session; showOfflineDialog sets it back to true on
		// exit.
		GrammarDetailFragment.detailShown = false;

		// 内容のページャー
		pager = (ViewPager) findViewById(R.id.grDtViewPager);

		pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter); // ページャーアダプタの設定
		// There are exactly three pages, so an off-screen limit of 3 keeps every fragment alive
		// while the user swipes.
		pager.setOffscreenPageLimit(3);

		// 内容切り替え時のpager動作の処理
		pager.setOnPageChangeListener(new DetailPageChangeListener(this));

		// 閉じる
		ImageButton close = (ImageButton) findViewById(R.id.grDtBtnClose); // 「閉じる」ボタン
		close.setOnClickListener(new LearningDetailClickListener3(this));

		// 「聴く」ボタン
		if(TopActivity.promo) {
			
			FrameButtonPlus btnListen = (FrameButtonPlus) findViewById(R.id.learnDetailListenButton); // 「きく」ボタン
			btnListen.setOnClickListener(new LearningDetailRefreshClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showOfflineDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs each time focus comes back, not only the first, so every fragment is re-synced
		// to grammarIndex after anything that covered the window.
		if (hasFocus) {
			pagerAdapter.setPage(grammarIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ヘッダー設定
		setupHeaderButtons(0, false, false, false, 0);
		TextViewAutoResizeFont title = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle); // タイトル文字
		title.setText(getLocalizedText("70"));
		// 「きく」ボタン
		FrameButtonPlus btnListen = (FrameButtonPlus) findViewById(R.id.learnDetailListenButton);
		TextView btnListenTxt = (TextView) findViewById(R.id.learnDetailListenTextView);
		
		if(isJapanese()) {
			btnListen.setBackgroundResource(R.drawable.btn_talk_listen);
			btnListenTxt.setText("");
			btnListenTxt.setVisibility(View.GONE);
		} else {
			
			btnListen.setBackgroundResource(R.drawable.btn_talk_listen_e);
			btnListenTxt.setText(getLocalizedText("74"));
			btnListenTxt.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps the selected grammar item and itemIndex to a clip. For example, selectedPosition 1 with
	 * itemIndex 2 picks grammar_02_03. Any selectedPosition other than 0 or 1 uses the third set.
	 * An itemIndex outside 0..2 returns early and leaves audioResId at its previous value.
	 */
	final void selectAudioResource(){
		switch (GrammarSelectionActivity.selectedPosition) {
		case 0:
			switch (itemIndex) {
			case 0:
				audioResId = R.raw.grammar_01_01;
				break;
			case 1:
				audioResId = R.raw.grammar_01_02;
				break;
			case 2:
				audioResId = R.raw.grammar_01_03;
				break;
			default:
				return;
			}
			break;
		case 1:
			switch (itemIndex) {
			case 0:
				audioResId = R.raw.grammar_02_01;
				break;
			case 1:
				audioResId = R.raw.grammar_02_02;
				break;
			case 2:
				audioResId = R.raw.grammar_02_03;
				break;
			default:
				return;
			}
			break;
		default:
			switch (itemIndex) {
			case 0:
				audioResId = R.raw.grammar_03_01;
				break;
			case 1:
				audioResId = R.raw.grammar_03_02;
				break;
			case 2:
				audioResId = R.raw.grammar_03_03;
				break;
			default:
				return;
			}
			break;
		}
	}

	final void playAudio() 
	{
		// The old player is released first, so a repeated tap restarts the narration instead of
		// adding a second player on top of the first.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(getApplicationContext(), audioResId);
		mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
		mediaPlayer.start();
		GrammarDetailFragment.voicePlaying = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer == null)
			return;
		// Stops only if playing, then resets and releases. Null is assigned in finally, so later
		// teardown calls return early even after an IllegalStateException.
		try {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer == null)
			return;
		// Same teardown as onDestroy, so narration stops as soon as the screen leaves the
		// foreground.
		try {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			mediaPlayer = null;
		}
	}

	// UIページャーアダプター（カスタム）
	public class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		/**
		 * Filled once in the constructor and never changed afterwards, so getCount is always 3.
		 */
		private List<GrammarDetailFragment> fragments = new ArrayList<GrammarDetailFragment>();

		public DetailPagerAdapter(Context context, FragmentManager fragmentManager) {
			super(fragmentManager);
			for (int i = 0; i < 3; i++) {
				// Each fragment gets its page index and a Handler bound to the looper of the
				// thread that builds the adapter, which is the main thread when called from
				// onCreate.
				fragments.add(new GrammarDetailFragment(context, i, new Handler()));
			}
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		/**
		 * Sends the selected position to every fragment, not only the one at that position, so
		 * each fragment decides for itself whether it is the current page.
		 */
		public void setPage(int position) {
			for (int i = 0; i < getCount(); i++) {
				((GrammarDetailFragment) getItem(i)).onPageSelected(position);
			}
		}
	}

}
