/*
 * Shows a full-screen dialog with one row per class, built from the level table. onCreateDialog
 * marks the rows named in the comma-separated CLASS_ID argument, sorts the rows by an order number
 * taken from each level name, and connects the list to ClassSelectItemClickListener. That listener
 * sets selectedLevel and clickLocked here and then sends a message to handler. ClassSelectHandler
 * then calls saveSelectedLevel, dismisses the dialog and informs the LevelSelectListener.
 * clickLocked is cleared only when a dialog is created, so the first tap on each dialog is the
 * only one acted on.
 */
package com.garrebex.lesson;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.bean.LevelBean;
import com.garrebex.vlj_g_b1.database.LevelDatabase;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.util.Prefs;

public class ClassSelectDialogFragment extends DialogFragment {
    /**
     * Told about the chosen level after the dialog closes. It may stay null, and then no one is
     * notified.
     */
    LevelSelectListener listener;
    /**
     * Set by the item click listener before the handler message is sent. saveSelectedLevel needs
     * it to be set.
     */
    LevelBean selectedLevel;
    private LocalizationManager strings;
    /**
     * Class ids split from the CLASS_ID argument, held as a fixed-size Arrays.asList view.
     */
    private List<String> selectedIds;
    /**
     * Set by the first row tap so that later taps are ignored, and cleared again in
     * onCreateDialog.
     */
    protected boolean clickLocked;
    /**
     * Messages sent here run ClassSelectHandler, which completes the selection.
     */
    final Handler handler = new ClassSelectHandler(this);

    /**
     * Row model: a level plus a checked flag and the sort key read from the level name.
     */
    class ClassItem extends LevelBean implements Comparable {
        public boolean checked = false;
        public int order;

        @Override
        public int compareTo(Object y) {
            // Orders rows by ascending order. Equal keys compare as 0, and because
            // Collections.sort is stable, such rows keep the order in which they were loaded.
            ClassItem X = this;
            ClassItem Y = (ClassItem) y;
            if (X.order > Y.order) {
                return 1;
            }
            return X.order < Y.order ? -1 : 0;
        }
    }

    public interface LevelSelectListener {
        void onLevelSelected(LevelBean levelBean);
    }

    class ClassListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ClassItem> items;

        public ClassListAdapter(Context context, List<ClassItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Checks only the row at position and clears every other row, then redraws. For example,
         * position 2 of 4 leaves rows 0, 1 and 3 unchecked.
         */
        public void setSelectedPosition(int position) {
            for (int i = 0; i < getCount(); i++) {
                getItem(i).checked = i == position;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public ClassItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ClassRowHolder holder;
            // A new row view gets a holder stored in its tag, and a recycled view reuses that
            // holder. Both paths rebind the holder to the item at this position.
            if (view == null) {
                view = this.inflater.inflate(R.layout.fragment_dialog_select_class_row, null);
                holder = new ClassRowHolder(view);
                holder.bind(getItem(position));
                view.setTag(holder);
            } else {
                holder = (ClassRowHolder) view.getTag();
                holder.bind(getItem(position));
            }
            return view;
        }
    }

    /**
     * Caches the views of one row and the highlight colour, so that recycled rows skip
     * findViewById.
     */
    private static class ClassRowHolder {
        LinearLayout container;
        TextView languageText;
        ImageView checkedImage;
        int selectedColor;

        public ClassRowHolder(View view) {
            this.container = (LinearLayout) view.findViewById(R.id.class_select_row_container);
            this.languageText = (TextView) view.findViewById(R.id.class_select_row_lang);
            this.checkedImage = (ImageView) view.findViewById(R.id.class_select_row_checked);

            Resources resources = this.container.getResources();
            this.selectedColor = resources.getColor(R.color.selected_lang);
        }

        public void bind(ClassItem item) {
            this.languageText.setText(item.level_name);
            // -1 is opaque white in ARGB (Color.WHITE), used for rows that are not checked.
            this.container.setBackgroundColor(item.checked ? this.selectedColor : -1);
            // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the icon's space, so
            // the text does not move.
            this.checkedImage.setVisibility(item.checked ? 0 : 4);
        }
    }

    public static ClassSelectDialogFragment newInstance() {
        ClassSelectDialogFragment f = new ClassSelectDialogFragment();
        // An empty Bundle is set so that newInstanceWithArgs can add to getArguments().
        f.setArguments(new Bundle());
        return f;
    }

    public static ClassSelectDialogFragment newInstanceWithArgs(String currentLevelId, String languageCode) {
        ClassSelectDialogFragment f = newInstance();
        Bundle args = f.getArguments();
        // onCreateDialog splits CLASS_ID on commas, so the key must be present when the dialog is
        // shown.
        args.putString("CLASS_ID", currentLevelId);
        args.putString("LANG", languageCode);
        f.setArguments(args);
        return f;
    }

    public void setSelectionListener(LevelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        params.width = -1;
        params.height = -1;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cleared for each new dialog so that its first row tap is accepted.
        this.clickLocked = false;
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        Window window = dialog.getWindow();
        // requestFeature has to run before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fragment_dialog_select_class);
        dialog.setCanceledOnTouchOutside(false);
        // For example, "a,b" gives [a, b], and a row is checked when its level_id is in that list.
        this.selectedIds = Arrays.asList(getArguments().getString("CLASS_ID").split(","));
        ArrayList items = new ArrayList();
        Iterator it = loadClassItems().iterator();
        while (it.hasNext()) {
            ClassItem classItem = (ClassItem) it.next();
            classItem.checked = this.selectedIds.contains(classItem.level_id);
            items.add(classItem);
        }
        // Sorts by ClassItem.order after the checked flags are set.
        Collections.sort(items);
        String language = getArguments().getString("LANG");
        // The title text is key "C46" in the language passed as LANG.
        this.strings = LocalizationManager.getInstance(getActivity());
        ((TextView) dialog.findViewById(R.id.class_selection_title)).setText(this.strings.resolve("C46", language));
        ((ImageButton) dialog.findViewById(R.id.class_selection_ok)).setOnClickListener(new ClassSelectConfirmClickListener(this));

        ListView list = (ListView) dialog.findViewById(R.id.class_selection);
        ClassListAdapter adapter = new ClassListAdapter(getActivity(), items);
        list.setAdapter(adapter);
        // The listener gets the same items list as the adapter, so a tapped position maps to the
        // same ClassItem.
        list.setOnItemClickListener(new ClassSelectItemClickListener(this, adapter, items));
        return dialog;
    }

    // Builds one entry per distinct class prefix of the level ids, skipping common grammar levels.
    private ArrayList<ClassItem> loadClassItems() {
        LevelDatabase levelDatabase = new LevelDatabase(getActivity());
        ArrayList<LevelBean> levelBeans = levelDatabase.getAllLevelBeans();
        // The database is closed as soon as all level rows have been read.
        levelDatabase.close();
        ArrayList<ClassItem> classItems = new ArrayList();
        ArrayList<String> names = new ArrayList();
        Iterator it = levelBeans.iterator();
        while (it.hasNext()) {
            LevelBean levelBean = (LevelBean) it.next();
            // The class id is the part of the level id before the first hyphen; for example,
            // "n5-03" gives "n5".
            String level_id = levelBean.level_id.split("-")[0];
            // The first level seen for each prefix creates the row. A level is skipped only when
            // its id both starts with "gra_" and contains "common".
            if (!names.contains(level_id) && (!levelBean.level_id.startsWith("gra_") || !levelBean.level_id.contains("common"))) {
                String level_name = levelBean.level_name.split("-")[0];
                ClassItem classItem = new ClassItem();
                classItem.level_id = level_id;
                classItem.level_name = level_name;
                classItem.flag = levelBean.flag;
                String[] splits = levelBean.level_name.split(",");
                // The sort key is the second comma-separated part of the full level name, so
                // "Basics,3" gives 3, and a name without a comma gives 0. A part that is not a
                // number makes Integer.valueOf throw NumberFormatException.
                classItem.order = splits.length == 1 ? 0 : Integer.valueOf(splits[1]).intValue();
                classItems.add(classItem);
                names.add(level_id);
            }
        }
        return classItems;
    }

    /**
     * Writes the chosen level's id and name to SELECT_CLASS_CLASS_ID and SELECT_CLASS_CLASS_NAME
     * and returns the level. selectedLevel must already be set.
     */
    final LevelBean saveSelectedLevel() {
        LevelBean levelBean = this.selectedLevel;
        Prefs.putString("SELECT_CLASS_CLASS_ID", levelBean.level_id);
        Prefs.putString("SELECT_CLASS_CLASS_NAME", levelBean.level_name);
        return levelBean;
    }
}
