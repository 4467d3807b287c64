/*
 * Handles a tap in the language list: the first tap marks the owning dialog as finishing,
 * highlights the row, stores its LanguageBean as the selection and starts a thread that schedules
 * a dismiss message half a second later. The finishing flag makes every later tap a no-op, so only
 * the first choice is kept.
 */
package com.garrebex.lesson;

import android.view.View;
import android.widget.AdapterView;

import com.garrebex.vlj_g_b1.bean.LanguageBean;

import java.util.List;

/**
 * 言語が選択されたタイミングの処理
 */

class LanguageItemClickListener implements AdapterView.OnItemClickListener {

    final LanguageSelectDialog owner;
    final LanguageSelectDialog.LanguageAdapter adapter;
    final List items;

    LanguageItemClickListener(LanguageSelectDialog dialog, LanguageSelectDialog.LanguageAdapter languageadapter,
                              List list) {
        owner = dialog;
        adapter = languageadapter;
        items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> aview, View view, int i, long l) {
        if (!owner.finishing) {
            owner.finishing = true;
            adapter.setSelectedPosition(i);
            owner.selectedLanguage = (LanguageBean) items.get(i);
            // ダイアログを消す処理
            (new Thread(new DelayedMessage500Runnable(this))).start();
        }
    }
}
