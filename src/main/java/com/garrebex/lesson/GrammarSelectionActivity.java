/*
 * Lesson list screen: lessons of the current level are read from the database, grouped, and shown
 * in an expandable list whose rows carry a learned-state star. onResume sets the header title,
 * empties groupData and childData and calls refreshLessonList, which refills both through
 * loadLessons and then either builds the adapter around those same list objects or just notifies
 * it. Because the adapter keeps references to the two lists, they are cleared and refilled rather
 * than replaced. The back key and both back buttons finish the screen with the same slide
 * animation.
 */
package com.garrebex.lesson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import app.util.Logger;
import app.util.Prefs;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.database.Lesson;
import com.garrebex.vlj_g_b1.database.LessonDao;
import com.garrebex.vlj_g_b1.database.LessonGroup;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.garrebex.top.TopActivity;

/**
 * レッスン選択画面
 * 
 */
public class GrammarSelectionActivity extends BaseActivity {

	private ExpandableListView listView;

	/**
	 * Row data for the adapter: one map per group and, at the same index in childData, one list of
	 * maps for that group's lessons.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	private LessonListAdapter adapter;

    public static int selectedPosition;

	/**
	 * 
	 * DBから全レッスン→グループID別にグループとレッスンリストを作成する。
	 */
	private void loadLessons() {

		/*
		 * DBへのアクセスコネクションオブジェクトを取得
		 */
		LessonDao lessonDao = null;
		GrammarMemorizationDao grammarLearnedDao = null;
		TrainingDao trainingDao = null;
		try {
			lessonDao = new LessonDao(getApplicationContext());
			grammarLearnedDao = new GrammarMemorizationDao(getApplicationContext());
			trainingDao = new TrainingDao(getApplicationContext());

			/*
			 * グループとレッスンの階層構造でDBから取得
			 */
            String levelId;
            // In promo mode no current level is looked up and an empty level id is passed;
            // otherwise a missing level closes the screen.
            if (TopActivity.promo) {
                levelId = "";
            } else {
                if (com.garrebex.top.TopActivity.getCurrentLevel(getApplicationContext()) == null) {
                    finish();
                    return;
                }
                levelId = com.garrebex.top.TopActivity.getCurrentLevel(getApplicationContext()).level_id;
            }

            LessonGroup[] groups = lessonDao.getLessonGroupsByLevel(levelId);
			// No groups also closes the screen; the finally block still closes all three DAOs on
			// both early returns.
			if (groups.length <= 0) {
				Logger.logVerbose("lessons not found.");
				finish();
				return;
			}

			/*
			 * 詰め替え開始
			 */
			for (LessonGroup group : groups) {
				List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
				for (Lesson lesson : group.getLessons()) {
					Map<String, String> map = new HashMap<String, String>();

					// レッスンメモリ状態チェック
					GrammarMemorization lrnStats = grammarLearnedDao.getLessonStatus(lesson.getId());
					// A missing status row counts as 0. A status of 1 is refined: it stays 1 only
					// when the lesson's training count equals its learned count, else becomes 2;
					// e.g. 5 trainings with 3 learned gives 2.
					int learned = ((lrnStats == null) ? 0 : lrnStats.getIsLearned());
					if (1 == learned) {
						long trainingCount = trainingDao.countByLesson(lesson.getId());
						long learnedCount = grammarLearnedDao.countLearnedByLesson(lesson.getId());
						learned = (trainingCount == learnedCount ? 1 : 2);
					}
					map.put("learned", String.valueOf(learned));
					map.put("lessonNo", lesson.getLessonNo());
					map.put("no", String.valueOf(lesson.getId()));
					// When the boolean preference "language" is true the getNameE text is shown,
					// otherwise getName; the same choice is made for group names below.
					map.put("text",
							this.getBooleanPreference("language") ? lesson
									.getNameE() : lesson.getName());
					childList.add(map);
				}
				Map<String, String> parentMap = new HashMap<String, String>();
				final String groupName = (this.getBooleanPreference("language") ? group
						.getNameE() : group.getName());
				parentMap.put("title", groupName);
				// The group name goes under two keys; the adapter pairs the i-th key with the i-th
				// view id, and with only one id given just "learnedGroup" is bound.
				parentMap.put("learnedGroup", groupName);

				groupData.add(parentMap);
				childData.add(childList);
			}

		} finally {
			/*
			 * DB用オブジェクトを解放
			 */
			if (lessonDao != null) {
				lessonDao.close();
			}

			if (trainingDao != null) {
				trainingDao.close();
			}

			if (grammarLearnedDao != null) {
				grammarLearnedDao.close();
			}
		}
	}

	/**
	 * DB再ロード、表示データリフレッシュ
	 */
	private void refreshLessonList() {
		// 再ロード
		loadLessons();
		// The adapter is built once around groupData and childData; later refreshes only notify
		// it, because those lists were refilled in place.
		if (adapter == null) {
			adapter = new LessonListAdapter(getApplicationContext(), groupData,
					R.layout.row_ex_parrent, new String[] { "learnedGroup", "title" },
					new int[] { R.id.rowTxt }, childData, R.layout.row_ex_child,
					new String[] { "learned", "lessonNo", "text" }, new int[] { R.id.rowTxtStar, R.id.rowTxtId,
							R.id.rowTxt });
			listView.setAdapter(adapter);
			// Groups are expanded only when the adapter is first set.
			expandAllGroups(listView);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setOnChildClickListener(new GrammarChildClickListener(this));
	}

	/**
	 * 画面サイズ取得
	 * 
	 * @return
	 */
	private int getDisplayWidth() {
		Display dis = getWindowManager().getDefaultDisplay();
		return dis.getWidth();
	}

	/**
	 * 引数で有り取得したListViewのすべてのグループを展開
	 * 
	 * @param listView
	 *            展開する対象のListView
	 */
	private void expandAllGroups(ExpandableListView listView) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * Back
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is acted on at ACTION_DOWN and consumed, so the screen finishes with the
		// left slide animation instead of the default transition.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 戻り
	 */
	@Override
	public void onClickBack(View v) {
		finish();
		overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
	}

	/**
	 * Back
	 */
	@Override
	public void onClickBackBtn(View v) {
		finish();
		overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定.
		setContentView(R.layout.activity_grammar_selection);

		// 音量の調整をメディアに設定。
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// ListViewのオブジェクトを取得
		listView = (ExpandableListView) findViewById(R.id.listView1);

		/*************************************
		 * 画像を▶向に修正する ( LEFTが初期値 )
		 *************************************/
		int indicatorWidth = 70;// 画像の大きさ
		// Moves the group indicator to a 70-pixel band at the right edge; on a 1080-pixel-wide
		// display it spans 1010 to 1080. From API 18 the relative variant is used, which treats
		// the bounds as start and end.
		int sWidth = getDisplayWidth();
		if (Build.VERSION.SDK_INT < 18)
			listView.setIndicatorBounds(sWidth - indicatorWidth, sWidth);
		else
			listView.setIndicatorBoundsRelative(sWidth - indicatorWidth, sWidth);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		final TextViewAutoResizeFont titleView = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle);
		String title = null;
		// Both branches set the same header buttons; only the title differs: text key "41" in
		// promo mode, the stored class name when the class id contains "jlpt", else text key "44".
		if (TopActivity.promo) {
			setupHeaderButtons(0, true, true, false, 0);
			title = getLocalizedText("41");
		} else {
			setupHeaderButtons(0, true, true, false, 0);

			// クラス名の選択の可否表示へ表示を調整
			if (Prefs.getString("SELECT_CLASS_CLASS_ID", "").contains("jlpt")) {
				title = Prefs.getString("SELECT_CLASS_CLASS_NAME", "");
			} else {
				title = getLocalizedText("44");

			}
		}
		titleView.setText(title);

		// Cleared before reloading; otherwise each resume would append every group and lesson a
		// second time.
		if (groupData != null) {
			groupData.clear();
		}
		if (childData != null) {
			childData.clear();
		}

		refreshLessonList();
	}

    /**
     * Extends the simple adapter to set each lesson row's star image and to hide the lesson number
     * view when the number is empty.
     */
    private class LessonListAdapter extends SimpleExpandableListAdapter {

		protected LayoutInflater inflater;

		public LessonListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, groupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = super.getChildView(groupPosition, childPosition,
					isLastChild, convertView, parent);

			if (v == null) {
				v = inflater.inflate(R.layout.row_ex_child, null);
			}

			ImageView imageStar = (ImageView) v.findViewById(R.id.rowImgStar);

			// 学習状態
			String learnedStr = childData.get(groupPosition).get(childPosition)
					.get("learned");
			int learned = -1;
			try {
				learned = Integer.parseInt(learnedStr);
			} catch (NumberFormatException ignore) {
			}
			String lessonNo = childData.get(groupPosition).get(childPosition)
					.get("lessonNo");

			TextView idText = (TextView) v.findViewById(R.id.rowTxtId);
			idText.setVisibility(TextUtils.isEmpty(lessonNo) ? View.GONE
					: View.VISIBLE);

			// 1 shows the full star, 2 the half star, and any other value the empty one.
			imageStar.setImageResource(learned == 1 ? R.drawable.img_memolearn_full
					: learned == 2 ? R.drawable.img_memolearn_half
							: R.drawable.img_memolearn_none);

			return v;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = super.getGroupView(groupPosition, isExpanded, convertView,
					parent);

			if (v == null) {
				v = inflater.inflate(R.layout.row_ex_parrent, null);
			}

			return v;
		}
	}
}
