/*
 * Opens the class selection dialog on click, but only after learningTransition returns true; the
 * dialog gets the current level's id and the select_lang preference, and LevelSelectedCallback
 * receives the choice.
 */
package com.garrebex.top;

import android.view.View;

import com.garrebex.lesson.ClassSelectDialogFragment;

/**
 * レベル選択というか科目選択というか。
 *
 */
class SelectLangClickListener implements View.OnClickListener {

    final TopActivity activity;

    SelectLangClickListener(TopActivity topActivity) {
        this.activity = topActivity;
    }

    @Override
    public void onClick(View view) {
        //失敗したらreturn.
        if (!activity.learningTransition()) {
            return;
        }

        String userId = activity.getStringPreference("select_lang");
        // currentLevel is read statically and dereferenced, so it must be non-null before any
        // click.
        ClassSelectDialogFragment selectDialog
                = ClassSelectDialogFragment.newInstanceWithArgs(
                        TopActivity.currentLevel.level_id, userId);
        //選択時のコールバックの登録
        selectDialog.setSelectionListener(new LevelSelectedCallback(this));
        //ダイアログ表示
        selectDialog.show(activity.getSupportFragmentManager(), "SelectionFragment");
    }
}
