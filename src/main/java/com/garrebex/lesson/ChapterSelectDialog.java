/*
 * Shows a full-screen dialog with an expandable list of the current level's chapters, each marked
 * selected or not. onCreateDialog reads the comma-separated chapter ids and the display language
 * from the arguments and finds the list view. onActivityCreated sizes the window and the
 * indicator, and onResume clears the data and rebuilds it through loadChapters and setupList. The
 * child maps, keyed by id, title and checked, are shared with ChapterListAdapter, which paints
 * rows from them, and with the click listeners that receive this dialog. When no chapter was
 * preselected, every chapter of the level is marked and saved to the SELECT_CHAPTER_ID preference.
 */
package com.garrebex.lesson;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.garrebex.vlj_g_b1.bean.ChapterBean;
import com.garrebex.vlj_g_b1.bean.LevelBean;
import com.garrebex.vlj_g_b1.database.ChapterDao;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.top.TopActivity;

import app.lang.update.LangCache;
import app.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章選択ダイアログ
 */
public class ChapterSelectDialog extends android.support.v4.app.DialogFragment {

    /**
     * One map per group, keyed by title. Each loadChapters call adds at most one group, for the
     * current level.
     */
    private List<Map<String, String>> groupItems = new ArrayList<Map<String, String>>();
    private SharedPreferences prefs;
    /**
     * Rebuilt on each onResume, and null between the reset and setupList.
     */
    ChapterListAdapter adapter;
    /**
     * Parallel to groupItems: list i holds the chapter rows of group i. Each row is a map with id,
     * title and checked set to "1" or "0".
     */
    List<List<Map<String, String>>> childItems = new ArrayList<List<Map<String, String>>>();
    private ExpandableListView listView;
    /**
     * Chapter ids as strings, parsed from the CHAPTER argument. An empty list means nothing was
     * preselected, and loadChapters turns that into all chapters of the level.
     */
    List<String> selectedChapterIds;
    private ChapterSelectListener listener;
    LocalizationManager labelProvider;
    /**
     * Language code used to resolve the title label. It comes from the SELECTION argument, else
     * from the select_lang preference, else Japanese.
     */
    String selection;

    /**
     * 選択リスナー
     */
    public interface ChapterSelectListener {
    }

    /**
     * 選択状態を表示するAdapter
     */
    class ChapterListAdapter extends SimpleExpandableListAdapter {
        /**
         * Used here only when the superclass returns no view.
         */
        protected LayoutInflater inflater;

        /**
         * コンストラクタ
         */
        public ChapterListAdapter(final Context context, final List<? extends Map<String, ?>> groupData,
                final int groupLayout, final String[] groupFrom, final int[] groupTo,
                final List<? extends List<? extends Map<String, ?>>> childData, final int childLayout,
                final String[] childFrom, final int[] childTo) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // The superclass binds id and title. The checked flag is then read from the dialog's
            // childItems at the same positions, which match the adapter's data because the same
            // list was passed to it.
            View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (v == null) {
                v = inflater.inflate(com.garrebex.vlj.g.lite.R.layout.fragment_dialog_select_chapter_row, null);
            }
            Map<String, String> row = childItems.get(groupPosition).get(childPosition);
            // Integer.valueOf throws if checked is missing or not numeric. loadChapters writes "1"
            // or "0" for every row.
            int checked = Integer.valueOf(row.get("checked"));
            LinearLayout ll = (LinearLayout) v.findViewById(com.garrebex.vlj.g.lite.R.id.language_select_row_container);
            TextView tv = (TextView) v.findViewById(com.garrebex.vlj.g.lite.R.id.language_select_row_lang);
            ImageView iv = (ImageView) v.findViewById(com.garrebex.vlj.g.lite.R.id.language_select_row_checked);
            // 選択済み
            int backgroundColor;
            int visible;
            // Selected rows get a light purple background and a visible check mark. Other rows are
            // white, and their mark is hidden but still takes up space.
            if (checked == 1) {
                backgroundColor = Color.rgb(214, 187, 218);
                visible = View.VISIBLE;
            } else {
                backgroundColor = Color.WHITE;
                visible = View.INVISIBLE;
            }
            ll.setBackgroundColor(backgroundColor);
            iv.setVisibility(visible);
            return v;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows get no extra styling. The inflate only covers a null view from the
            // superclass.
            View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            if (v == null) {
                v = inflater.inflate(com.garrebex.vlj.g.lite.R.layout.row_ex_parrent, null);
            }
            return v;
        }
    }

    /**
     * インスタンス生成
     */
    public static ChapterSelectDialog newInstance() {
        // An empty bundle is attached so that newInstance(chapter, lang) can add to it and
        // onCreateDialog can read it without a null check.
        ChapterSelectDialog fragment = new ChapterSelectDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load Chapter
     */
    private void loadChapters() {
        // The DAO is closed at the end of this method, after the query.
        ChapterDao dao = new ChapterDao(getActivity());
        LevelBean levelBean = TopActivity.getCurrentLevel(getActivity());
        // Keeps the part before the first '-' of the id and the name. For example, an id of "3-2"
        // becomes "3", and a value with no '-' stays unchanged.
        levelBean.level_id = levelBean.level_id.split("-")[0];
        levelBean.level_name = levelBean.level_name.split("-")[0];
        // The trimmed bean is stored back, so later readers of the current level also see the
        // trimmed id and name.
        TopActivity.setCurrentLevel(levelBean);
        // When the level's flag is false, no group or child is added and the list stays empty.
        if (levelBean.flag) {
            // Rows appear in the order in which the DAO returns the chapters.
            ArrayList<ChapterBean> levelChapterList = dao.loadChaptersByLevel(levelBean.level_id);
            ArrayList<String> levelChapterIdList = new ArrayList<String>();
            List<Map<String, String>> childData = new ArrayList<Map<String, String>>();
            // chapters
            for (ChapterBean chapterObject : levelChapterList) {
                Map<String, String> children = new HashMap<String, String>();
                children.put("id", String.valueOf(chapterObject.id));
                children.put("title", chapterObject.lessonGroupMame);
                // 選択値未設定の場合、すべてを選択済みにする
                String checked;
                // An empty selection marks every chapter. Otherwise a chapter is marked only if
                // its id, as a string, is in the list.
                if (selectedChapterIds.isEmpty() || selectedChapterIds.contains(String.valueOf(chapterObject.id)) == true) {
                    checked = "1";
                } else {
                    checked = "0";
                }
                children.put("checked", checked);
                levelChapterIdList.add(String.valueOf(chapterObject.id));
                childData.add(children);
            }
            // With no preselection, the level's full id list becomes the selection and is saved
            // joined by commas. For example, ids 4, 5 and 7 give "4,5,7".
            if (selectedChapterIds.isEmpty()) {
                selectedChapterIds = levelChapterIdList;
                String idStr = TextUtils.join(",", levelChapterIdList);
                Prefs.putString("SELECT_CHAPTER_ID", idStr);
            }
            // levels
            Map<String, String> groups = new HashMap<String, String>();
            groups.put("title", levelBean.level_name);
            // The group and its children are added together, so index i of groupItems lines up
            // with index i of childItems.
            groupItems.add(groups);
            childItems.add(childData);
        }
        dao.close();
    }

    /**
     * 選択リストを作成
     */
    private void setupList() {
        // 作成
        loadChapters();
        // loadChapters runs first because the adapter is handed groupItems and childItems as they
        // stand now.
        adapter = new ChapterListAdapter(
                getActivity(), // コンテキスト
                groupItems, // 一次元クラス一覧
                com.garrebex.vlj.g.lite.R.layout.row_ex_parrent, // 一次元クラスリストレイアウトファイル
                new String[] { "title" }, // 一次元クラスのマップキー
                new int[] { com.garrebex.vlj.g.lite.R.id.rowTxt }, // 一次元クラスの値をセットするビューID
                childItems, // 二次元クラス一覧
                com.garrebex.vlj.g.lite.R.layout.fragment_dialog_select_chapter_row, // 二次元クラスリストレイアウトファイル
                new String[] { "id", "title" }, // 二次元クラスのマップキー
                new int[] { com.garrebex.vlj.g.lite.R.id.idData, com.garrebex.vlj.g.lite.R.id.language_select_row_lang } // 二次元クラスの値をセットするビューID
                );
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Child clicks go to ChapterChildClickListener, which receives this dialog and so can
        // reach childItems and selectedChapterIds.
        listView.setOnChildClickListener(new ChapterChildClickListener(this));
        // 全章(グループ)を展開
        expandAllGroups(listView);
    }

    /**
     * スクリーン幅取得
     * 
     * @return スクリーン幅
     */
    private int getScreenWidth() {
        // Display.getWidth is deprecated. It gives the display width in pixels, which is used for
        // the indicator bounds.
        @SuppressWarnings("deprecation")
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return screenWidth;
    }

    /**
     * 選択済みの章と言語を指定してインスタンス生成
     */
    public static ChapterSelectDialog newInstance(String chapter, String lang) {
        // Builds on newInstance() so the bundle already exists. SELECTION carries the language,
        // and CHAPTER carries a comma-separated list of chapter ids.
        ChapterSelectDialog fragment = newInstance();
        Bundle args = fragment.getArguments();
        args.putString("SELECTION", lang);
        args.putString("CHAPTER", chapter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * すべての章を展開
     * 
     * @param expListView
     */
    private void expandAllGroups(ExpandableListView expListView) {
        // Reads the group count from the adapter that was just set, so one level expands one group
        // and an empty list expands nothing.
        ExpandableListAdapter adapter = expListView.getExpandableListAdapter();
        int groups = adapter.getGroupCount();
        for (int i = 0; i < groups; ++i) {
            expListView.expandGroup(i);
        }
    }

    public void setListener(ChapterSelectListener l) {
        listener = l;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int width;
        Dialog dialog = getDialog();
        // Stretches the dialog window to fill its parent in both directions. Because this runs
        // after onCreateDialog, getDialog() returns the dialog built there.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        width = getScreenWidth();
        // setIndicatorBoundsRelative exists only from API 18. The indicator spans the last 70 px,
        // e.g. 1010 to 1080 on a 1080 px wide screen. listView is assigned in onCreateDialog and must already
        // be set here.
        if (Build.VERSION.SDK_INT < 18) {
            listView.setIndicatorBounds(width - 70, width);
        } else {
            listView.setIndicatorBoundsRelative(width - 70, width);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), com.garrebex.vlj.g.lite.R.style.CustomDialog);
        Window window = dialog.getWindow();
        // requestFeature must be called before setContentView below, otherwise Android throws an
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The transparent window background lets the layout's own background show instead of the
        // theme's.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(com.garrebex.vlj.g.lite.R.layout.fragment_dialog_select_chapter);
        // Touches outside the window do not cancel the dialog, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        Bundle bundle = this.getArguments();
        String chapterString = bundle.getString("CHAPTER");
        // A fresh list on each dialog creation discards any earlier selection.
        selectedChapterIds = new ArrayList<String>();
        // A null or empty CHAPTER leaves the list empty, which loadChapters reads as "select all".
        // Otherwise, for example, "2,5" gives "2" and "5".
        if (TextUtils.isEmpty(chapterString) == false) {
            selectedChapterIds.addAll(Arrays.asList(chapterString.split(",")));
        }
        listView = (ExpandableListView) dialog.findViewById(com.garrebex.vlj.g.lite.R.id.listView1);
        // In this class, prefs is read only for the language fallback just below.
        prefs = getActivity().getSharedPreferences("grammer", Context.MODE_PRIVATE);
        selection = bundle.getString("SELECTION");
        if (TextUtils.isEmpty(selection)) {
            selection = prefs.getString("select_lang", LangCache.getJapanese().getLanguage());
        }
        // The title text is resolved through labelProvider in the chosen language.
        labelProvider = LocalizationManager.getInstance(getActivity());
        ((TextView) dialog.findViewById(com.garrebex.vlj.g.lite.R.id.class_selection_title)).setText(labelProvider.resolve("206", selection));
        ((ImageButton) dialog.findViewById(com.garrebex.vlj.g.lite.R.id.class_selection_ok)).setOnClickListener(new ChapterConfirmClickListener(this));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaching the adapter and clearing both lists before setupList stops a second resume
        // from appending another copy of the level group.
        if (listView != null) {
            listView.setAdapter((ExpandableListAdapter) null);
        }
        adapter = null;
        if (groupItems != null) {
            groupItems.clear();
        }
        if (childItems != null) {
            childItems.clear();
        }
        setupList();
    }
}
