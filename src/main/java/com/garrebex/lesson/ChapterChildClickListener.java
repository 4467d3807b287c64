/*
 * Handles taps on chapter rows in the chapter picker. It flips the tapped chapter's id in the
 * dialog's shared selectedChapterIds, rewrites that row's "checked" entry as "1" or "0", and asks
 * the adapter to redraw.
 */
package com.garrebex.lesson;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.Map;

class ChapterChildClickListener implements ExpandableListView.OnChildClickListener {
    final ChapterSelectDialog dialog;

    ChapterChildClickListener(ChapterSelectDialog chapterSelectDialog) {
        this.dialog = chapterSelectDialog;
    }

    // Toggles the clicked chapter in the selection and replaces its row data with the new checked state.
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The row data is the map at childItems[groupPosition][childPosition], and its "id" value
        // is the key held in selectedChapterIds.
        Map<String, String> item = (Map) ((List) this.dialog.childItems.get(groupPosition)).get(childPosition);
        String chapterId = (String) item.get("id");
        item.remove("checked");
        String checked;
        if (this.dialog.selectedChapterIds.contains(chapterId)) {
            this.dialog.selectedChapterIds.remove(chapterId);
            checked = "0";
        } else {
            this.dialog.selectedChapterIds.add(chapterId);
            checked = "1";
        }
        item.put("checked", checked);
        ((List) this.dialog.childItems.get(groupPosition)).remove(childPosition);
        ((List) this.dialog.childItems.get(groupPosition)).add(childPosition, item);
        this.dialog.adapter.notifyDataSetChanged();
        // Returning false reports the click as not consumed.
        return false;
    }
}
