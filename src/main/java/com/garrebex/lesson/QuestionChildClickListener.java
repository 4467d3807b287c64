/*
 * Handles taps on a question-format row in SelectQuestionActivity's expandable list. The child's
 * map supplies a count string such as "(12)". Only a nonzero count opens
 * QuestionSelectionListActivity, passing the format id, the group and child titles, and the
 * category id as extras.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;

import java.util.List;
import java.util.Map;

class QuestionChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectQuestionActivity activity;
    
    QuestionChildClickListener(SelectQuestionActivity selectActivity) {
        activity = selectActivity;
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Example: "(12)" becomes "12", giving a count of 12. The casts assume children holds a
        // list of String-valued maps for each group.
        String countStr = ((String) ((Map) ((List) activity.children
                .get(groupPosition)).get(childPosition)).get(
                        "count")).replace("(", "").replace(")", "");
        int count = 0;
        try {
            // A non-numeric count such as "" throws here and is swallowed, which leaves count at 0
            // so the tap is ignored.
            count = Integer.valueOf(countStr);
        } catch (Exception e) {
        }
        if (count == 0) {
            // Returning false leaves the click unconsumed, so the list's default child-click
            // handling still runs.
            return false;
        }
        
        String id1 = (String) ((Map) ((List) activity.children.get(groupPosition))
                .get(childPosition)).get("id");
        Intent intent = new Intent(activity,
                QuestionSelectionListActivity.class);
        intent.putExtra("question_format_id", id1);
        TextView headerView = (TextView) parent.findViewById(R.id.rowTxt);
        String parentTitle = (String) ((Map) activity.groups.get(groupPosition)).get("title");
        String childTitle = (String) ((Map) ((List) activity.children.get(groupPosition))
                .get(childPosition)).get("title");
        // 下層画面へ渡す値を設定

        intent.putExtra("question_format_id", id1);
        intent.putExtra("header_parent_title", parentTitle);
        intent.putExtra("header_child_title", childTitle);
        intent.putExtra("category_id", activity.categoryId);

        activity.startActivity(intent);
        // False is returned even after launching, so the click is still reported as not handled.
        return false;
    }
    
}
