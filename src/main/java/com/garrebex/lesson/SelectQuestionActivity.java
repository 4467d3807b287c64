/*
 * Shows the questions for one category id and the current level as an expandable list. Each group
 * is one question record, and each child is one of its question formats with a question count and
 * a learned status. onResume clears the shared groups and children lists and calls setupList.
 * setupList refills them through loadData, builds GroupAdapter over them on first use or notifies
 * it afterwards, and expands every group. GroupAdapter reads the learned value back from children
 * to choose a star image. The Back key and both back buttons finish with a left slide.
 */
package com.garrebex.lesson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import app.util.Prefs;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.bean.QuestionBean;
import com.garrebex.vlj_g_b1.bean.QuestionFormatBean;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.database.QuestionDatabase;
import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectQuestionActivity extends BaseActivity {
    private GroupAdapter groupAdapter;
    long categoryId;
    private ExpandableListView listView;
    /**
     * Filled in place by loadData and cleared in onResume. Index i of groups and index i of
     * children describe the same group, because both are appended in the same loop pass.
     */
    List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
    List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();

    /**
     * Appends to groups and children without clearing them, so callers must clear first, as
     * onResume does. Each child map holds the keys learned, id, title and count.
     */
    private void loadData() {
        QuestionDatabase questionDatabase = new QuestionDatabase(this);
        ArrayList<QuestionBean> questions = questionDatabase.getQuestions(categoryId, TopActivity.getCurrentLevel(getApplicationContext()).level_id);
        TrainingDao trainingDao = new TrainingDao(getApplicationContext());
        Prefs.getString("SELECT_CHAPTER_ID", "");
        GrammarMemorizationDao gmDao = new GrammarMemorizationDao(getApplicationContext());
        for (QuestionBean group : questions) {
            ArrayList<QuestionFormatBean> questionFormats = questionDatabase.getQuestionFormats(group.id);
            // children
            List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
            for (QuestionFormatBean questionFormat : questionFormats) {

                Map<String, String> curChildMap = new HashMap<String, String>();
                // 問題数取得
                int count = trainingDao.countByQuestionFormat(String.valueOf(questionFormat.id));
                int questionFormatStatus = trainingDao.getQuestionFormatStatus(String.valueOf(questionFormat.id));

                // Stored as a string. GroupAdapter parses it back, treating 1 and 2 as statuses
                // and anything else as none.
                curChildMap.put("learned", String.valueOf(questionFormatStatus));
                curChildMap.put("id", String.valueOf(questionFormat.id));
                curChildMap.put("title", questionFormat.name);
                // Wrapped in parentheses, so a format with 5 questions shows (5).
                curChildMap.put("count", "(" + count + ")");

                childList.add(curChildMap);
            }

            // groups
            Map<String, String> curGroupMap = new HashMap<String, String>();
            curGroupMap.put("title", group.name);

            groups.add(curGroupMap);
            children.add(childList);
        }
        trainingDao.close();
        gmDao.close();
        questionDatabase.close();
    }

    /**
     * リスト表示を構築する
     */
    private void setupList() {
        // Must run after onCreate has set listView and categoryId.
        loadData();

        // On later calls the lists have been refilled in place, so the existing adapter is only
        // notified.
        if (groupAdapter == null) {
            // 親用のデータを保持するためのMapコレクションクラス
            List<? extends Map<String, ?>> groupData = groups;

            // 親リスト用のレイアウトファイル
            int groupLayout = R.layout.row_ex_parrent;

            // 親コレクションの挿入先となるキー文字列の配列
            String[] groupFrom = new String[] { "title" };

            // 親リスト項目を挿入するレイアウトのID配列
            // 配列groupFromの各要素に対応する。
            int[] groupTo = new int[] { R.id.rowTxt };

            // 子用のデータを保持するためのMapコレクションクラスを
            // 格納したコレクションクラス
            List<? extends List<? extends Map<String, ?>>> childData = children;

            // 子リスト用のレイアウトファイル
            int childLayout = R.layout.row_ex_child;

            // 子コレクションの挿入先となるキー文字列の配列
            String[] childFrom = new String[] { "learned", "id", "title", "count" };

            // 子リスト項目を挿入するレイアウトのID配列
            int[] childTo = new int[] { R.id.rowTxtStar, R.id.rowTxtId, R.id.rowTxt, R.id.rowTxtCount };

            groupAdapter = new GroupAdapter(getApplicationContext(), groupData, groupLayout, groupFrom, groupTo, childData,
                    childLayout, childFrom, childTo);
            listView.setAdapter(groupAdapter);
        } else {
            groupAdapter.notifyDataSetChanged();
        }

        
        listView.setOnChildClickListener(new QuestionChildClickListener(SelectQuestionActivity.this));
        // Must follow setAdapter because it reads the group count from the attached adapter.
        // Without it, the reloaded groups stay collapsed.
        expandAllGroups(listView);
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        // The width in pixels, read through the deprecated Display.getWidth.
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    private void expandAllGroups(ExpandableListView expandableListView) {
        // ExpandableListViewの全グループを展開
        ExpandableListAdapter adapter = expandableListView.getExpandableListAdapter();
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * カスタムグループアダプター
     */
    private class GroupAdapter extends SimpleExpandableListAdapter {

        protected LayoutInflater inflater;

        public GroupAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom,
                int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom,
                int[] childTo) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * CildView表示をカスタマイズ
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The superclass inflates or reuses the row and binds the four child keys to their
            // views.
            View childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (childView == null) {
                childView = inflater.inflate(R.layout.row_ex_child, null);
            }

            ImageView childImageStar = (ImageView) childView.findViewById(R.id.rowImgStar);
            // Reads the same children data, at the same indices, that the superclass bound.
            String childLearnedMap = children.get(groupPosition).get(childPosition).get("learned");
            int starImg;
            int learned;
            // A missing or non-numeric value makes parseInt throw, which maps to -1 and the empty
            // star.
            try {
                learned = Integer.parseInt(childLearnedMap);
            } catch (NumberFormatException e) {
                learned = -1;
            }
            // 1 gives the full star, 2 the half star and anything else the empty one. For example,
            // "2" parses to 2 and shows half.
            if (learned == 1) {
                starImg = R.drawable.img_memolearn_full;
            } else if (learned == 2) {
                starImg = R.drawable.img_memolearn_half;
            } else {
                starImg = R.drawable.img_memolearn_none;
            }

            childImageStar.setImageResource(starImg);

            TextView childIdText = (TextView) childView.findViewById(R.id.rowTxtId);
            // The id stays bound but hidden. The count is made visible on every bind because rows
            // are recycled.
            childIdText.setVisibility(View.GONE);

            TextView childCountText = (TextView) childView.findViewById(R.id.rowTxtCount);
            childCountText.setVisibility(View.VISIBLE);

            return childView;
        }

        /**
         * GroupView表示をカスタマイズ
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // toにIDを指定したものは、この設定で内容が設定される。
            View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            // The superclass has already bound title into rowTxt. This check only inflates a
            // fallback layout.
            if (groupView == null) {
                groupView = inflater.inflate(R.layout.row_ex_parrent, null);
            }

            return groupView;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back's key-down is consumed here. Its key-up and every other key go to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClickBack(View view) {
        finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
    }

    @Override
    public void onClickBackBtn(View v) {
        finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_left_exit);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_selection);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        categoryId = intent.getLongExtra("category_id", 1);

        // タイトル設定
        TextView title = (TextView) findViewById(R.id.headerTxtTitle);
        // Category ids 1 to 4 map to localized keys 201 to 204. Any other id keeps the layout's
        // own title text.
        switch ((int) categoryId) {
        case 1:
            title.setText(getLocalizedText("201"));
            break;
        case 2:
            title.setText(getLocalizedText("202"));
            break;
        case 3:
            title.setText(getLocalizedText("203"));
            break;
        case 4:
            title.setText(getLocalizedText("204"));
            break;
        }

        listView = (ExpandableListView) findViewById(R.id.listView1);
        // 展開インジケーターを右端に配置
        int screenWidth = this.getScreenWidth();
        // Before Jelly Bean MR2 only the absolute setter exists. Later versions use the relative
        // one, whose bounds follow the layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listView.setIndicatorBounds(screenWidth - 70, screenWidth);
        } else {
            listView.setIndicatorBoundsRelative(screenWidth - 70, screenWidth);
        }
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
        // Clearing before setupList stops loadData from appending a second copy of every group on
        // each resume.
        if (groups != null) {
            groups.clear();
        }
        if (children != null) {
            children.clear();
        }
        setupList();
    }
}
