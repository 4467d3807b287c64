/*
 * Pages through the training questions of one lesson, showing one fragment per training id.
 * onCreate reads the ids, start position, type and lessonId from the intent and builds
 * PatternPagerAdapter. It turns off swiping and registers three local broadcast receivers, which
 * onDestroy unregisters. The judge and undo actions fetch the current page's fragment through
 * instantiateItem. They then call the method of the fragment class that getItem creates for the
 * same trainingType.
 */
package com.garrebex.lesson;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.customview.OnOffViewPager;
import com.garrebex.choice.training.LessonQuestionFragment;
import com.garrebex.choice.training.PatternNormalFragment;
import com.garrebex.choice.training.PatternTenseFragment;
import com.garrebex.choice.training.TrainingUtiYosoFragment;

import java.util.ArrayList;

public class PatternTrainingActivity extends BaseActivity {
	private int lessonId;
	private PatternPagerAdapter pagerAdapter;
	private int trainingType;
	/**
	 * Creates one fragment per entry in ids. trainingType 1 to 4 selects PatternNormalFragment,
	 * PatternTenseFragment, LessonQuestionFragment or TrainingUtiYosoFragment; any other type
	 * yields null.
	 */
	private class PatternPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		private ArrayList<String> ids = null;
		
		private int trainingType = 1;
		private int lessonId;

		public PatternPagerAdapter(android.support.v4.app.FragmentManager fm, int lessonId,
				ArrayList<String> ids, int trainingType) {
			super(fm);
			this.ids = ids;
			this.lessonId = lessonId;
			this.trainingType=trainingType;
		}

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle args = null;
			
			switch (trainingType) {
			case 1:
				fragment = new PatternNormalFragment();
				args = new Bundle();
				break;
			case 2:
				fragment= new PatternTenseFragment();
				args=new Bundle();
				break;
			case 3:
				fragment= new LessonQuestionFragment();
				args=new Bundle();
				break;
			case 4:
				fragment=new TrainingUtiYosoFragment();
				args=new Bundle();
				break;
			default:
				return null;
			}
			args.putInt("lessonId", lessonId);
			// Each id string is parsed as an int, so a non-numeric id throws
			// NumberFormatException; page is the fragment's index in ids.
			args.putInt("trainingId", Integer.valueOf(ids.get(position)));
			args.putInt("page", position);
			fragment.setArguments(args);
			return fragment;
		}
	}

	OnOffViewPager viewPager = null;
	ArrayList<String> ids;
	protected boolean nextEnabled;
	protected boolean previousEnabled;
	SparseBooleanArray checkedPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pattern_training);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setupHeaderWithTitle(TrainingList1Activity.lessonName,
				 true, true, false, 0);

		checkedPages = new SparseBooleanArray();

		((ImageButtonPlus) findViewById(R.id.headerImgNext))
				.setImageResource(R.drawable.btn_setting);

		Intent intent = getIntent();
		// The ids extra must be present, since getCount and the button logic below dereference it;
		// lessonId defaults to -1 and type to 1.
		ids = (ArrayList<String>)intent.getSerializableExtra("ids");
		int position = intent.getIntExtra("position", 0);
		trainingType=intent.getIntExtra("type", 1);
		lessonId = intent.getIntExtra("lessonId", -1);

		pagerAdapter = new PatternPagerAdapter(getSupportFragmentManager(),lessonId,ids,trainingType);

		viewPager = (OnOffViewPager) findViewById(R.id.trainingViewPager);
		viewPager.setAdapter(pagerAdapter);

		// With swiping off, the page changes only when code sets it, such as the footer listeners.
		viewPager.setEnableSwipe(false);
		viewPager.setCurrentItem(position);

		final ImageView nextButton = (ImageView) findViewById(R.id.button_footer_next);
		nextButton.setOnClickListener(new PatternNextClick(this));

		final ImageView prevButton = (ImageView) findViewById(R.id.button_footer_prev);
		prevButton.setOnClickListener(new PatternPrevClick(this));
		

		// Enables the footer buttons from the start position. With 5 ids, position 0 gives prev
		// off and next on, position 4 gives prev on and next off, and position 2 both on. A single
		// id disables both.
		if (ids.size() != 1) {
			if (position == 0) {
				prevButton.setEnabled(false);
				nextButton.setEnabled(true);
			} else if (ids.size() - 1 == position) {
				prevButton.setEnabled(true);
				nextButton.setEnabled(false);
			} else {
				prevButton.setEnabled(true);
				nextButton.setEnabled(true);
			}

		} else {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		}

		// Snapshot of the initial button states, kept in fields for code outside this method.
		nextEnabled = nextButton.isEnabled();
		previousEnabled = prevButton.isEnabled();

		final ImageButtonPlus judgButton = (ImageButtonPlus) findViewById(R.id.button_footer_judge);
		// The page listener receives both footer buttons and the judge button.
		viewPager.setOnPageChangeListener(new PatternPageChangeListener(this,prevButton,nextButton,judgButton));

		// The receivers are field initialisers, so they exist before this registration; they
		// listen to control_pager, play_sound and move_control respectively.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				controlReceiver, new IntentFilter("control_pager"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				soundReceiver, new IntentFilter("play_sound"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				moveReceiver, new IntentFilter("move_control"));
	}

	private BroadcastReceiver moveReceiver = new PatternJudgeReceiver(this);

	private BroadcastReceiver soundReceiver = new PatternFooterStateReceiver(this);

	private BroadcastReceiver controlReceiver = new PatternClickableReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				controlReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				soundReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				moveReceiver);
	}

	@Override
	public void onClickBack(View target) {
		Intent intent = new Intent(this, TrainingList1Activity.class);
        // CLEAR_TOP returns to an existing TrainingList1Activity in the task by removing the
        // activities above it, and finish also ends this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Each cast must match the fragment class getItem() creates for the same trainingType, or a
	 * ClassCastException follows. Other types do nothing.
	 */
	public void onClickJudge(View target) {
		switch (trainingType) {
		case 1:
			((PatternNormalFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).checkAnswer();
			break;
		case 2:
			((PatternTenseFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).checkAnswer();
			break;
		case 3:
			((LessonQuestionFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).checkAnswer();
			break;
		case 4:
			((TrainingUtiYosoFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).checkAnswer();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickMenu(View target) {
		Intent intent = new Intent(getApplicationContext(), GrammarSelectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Resets the current page's answers. The reset method differs per fragment class
	 * (resetChoices, resetAnswers, resetQuestion), and as in onClickJudge each cast must match
	 * trainingType.
	 */
	public void onClickUndo(View target) {
		switch (trainingType) {
		case 1:
			((PatternNormalFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).resetChoices();
			break;
		case 2:
			((PatternTenseFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).resetAnswers();
			break;
		case 3:
			((LessonQuestionFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).resetQuestion();
			break;
		case 4:
			((TrainingUtiYosoFragment)pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).resetAnswers();
			break;

		default:
			break;
		}
	}
}
