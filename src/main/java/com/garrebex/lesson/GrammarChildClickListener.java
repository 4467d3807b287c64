/*
 * Handles a tap on a grammar list entry: it stores the entry's "no" value in a shared static,
 * derives a static position from the child index, and opens one of two activities depending on a
 * static flag.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.garrebex.vlj_g_b1.common.BaseActivity;

import java.util.List;
import java.util.Map;
import com.garrebex.top.TopActivity;

class GrammarChildClickListener implements ExpandableListView.OnChildClickListener {

    final GrammarSelectionActivity activity;

    GrammarChildClickListener(GrammarSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long viewId) {

        // childData is indexed by group, then child; each entry is a map whose "no" value must be
        // a String, or the cast throws.
        BaseActivity.selectedId = (String) ((Map) ((List) this.activity.childData.get(group)).get(child)).get("no");

        // Example: child 4 gives selectedPosition 1. The modulo keeps the value within 0 to 2, the range
        // the detail fragment handles.
        GrammarSelectionActivity.selectedPosition = (child % 3);

        Intent intent;
        // When TopActivity.promo is set, LessonSelectionActivity opens; otherwise
        // TrainingList1Activity opens.
        if (TopActivity.promo) {
            intent = new Intent(this.activity, LessonSelectionActivity.class);
        } else {
            intent = new Intent(this.activity, TrainingList1Activity.class);
        }

        this.activity.startActivity(intent);

        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
