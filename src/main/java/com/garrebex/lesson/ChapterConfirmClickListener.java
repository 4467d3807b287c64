/*
 * Confirms the chapter picker. With nothing chosen, it closes the dialog if there are no chapter
 * rows at all, and otherwise shows an alert whose text is label "207". With chapters chosen, it
 * stores their ids joined with commas under SELECT_CHAPTER_ID and closes.
 */
package com.garrebex.lesson;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import app.util.Prefs;

class ChapterConfirmClickListener implements View.OnClickListener {
    final ChapterSelectDialog dialog;

    ChapterConfirmClickListener(ChapterSelectDialog chapterSelectDialog) {
        this.dialog = chapterSelectDialog;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder;
        if (this.dialog.selectedChapterIds == null || this.dialog.selectedChapterIds.size() == 0) {
            if (this.dialog.childItems.size() == 0) {
                this.dialog.dismiss();
                return;
            }
            builder = new AlertDialog.Builder(this.dialog.getActivity());
            builder.setMessage(this.dialog.labelProvider.resolve("207", this.dialog.selection));
            builder.setPositiveButton("OK", null);
            builder.show();
        } else if (TextUtils.isEmpty(TextUtils.join("", this.dialog.selectedChapterIds))) {
            // Reached when every selected id is empty, so joining them with no separator gives "".
            // This case is treated the same as having no selection.
            builder = new AlertDialog.Builder(this.dialog.getActivity());
            builder.setMessage(this.dialog.labelProvider.resolve("207", this.dialog.selection));
            builder.setPositiveButton("OK", null);
            builder.show();
        } else {
            Prefs.putString("SELECT_CHAPTER_ID", TextUtils.join(",", this.dialog.selectedChapterIds));
            this.dialog.dismiss();
        }
    }
}
