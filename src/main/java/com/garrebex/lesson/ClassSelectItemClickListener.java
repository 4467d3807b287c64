/*
 * Handles the first tap on a class row. It checks only that row, records it as the fragment's
 * selectedLevel and stores all of that level's chapter ids under SELECT_CHAPTER_ID. It then starts
 * a thread that sends the fragment's handler the message that finishes the selection.
 */
package com.garrebex.lesson;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.garrebex.vlj_g_b1.bean.ChapterBean;
import com.garrebex.vlj_g_b1.bean.LevelBean;
import com.garrebex.vlj_g_b1.database.ChapterDao;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.Prefs;

class ClassSelectItemClickListener implements AdapterView.OnItemClickListener {
    final ClassSelectDialogFragment fragment;
    final ClassSelectDialogFragment.ClassListAdapter adapter;
    final ArrayList items;

    ClassSelectItemClickListener(ClassSelectDialogFragment classSelectDialogFragment, ClassSelectDialogFragment.ClassListAdapter classListAdapter, ArrayList arrayList) {
        this.fragment = classSelectDialogFragment;
        this.adapter = classListAdapter;
        this.items = arrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The lock stays set for the rest of this dialog, so the finishing message is sent at most
        // once per dialog.
        if (!this.fragment.clickLocked) {
            this.fragment.clickLocked = true;
            this.adapter.setSelectedPosition(position);
            // items holds ClassItem rows, which are LevelBeans, in the same order as the adapter.
            this.fragment.selectedLevel = (LevelBean) this.items.get(position);
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                ChapterDao dao = new ChapterDao(activity);
                ArrayList<ChapterBean> chapters = dao.loadChaptersByLevel(this.fragment.selectedLevel.level_id);
                // A null result leaves the earlier SELECT_CHAPTER_ID value in place. Otherwise
                // chapters 2 and 5, for example, are stored as "2,5", which replaces any earlier
                // list.
                if (chapters != null) {
                    ArrayList<String> idsParams = new ArrayList();
                    Iterator it = chapters.iterator();
                    while (it.hasNext()) {
                        idsParams.add(String.valueOf(((ChapterBean) it.next()).id));
                    }
                    dao.close();
                    Prefs.putString("SELECT_CHAPTER_ID", TextUtils.join(",", idsParams));
                }
            }
            // Saving, dismissal and the listener callback happen later in ClassSelectHandler, not
            // in this method.
            new Thread(new DelayedHandlerPostRunnable(this)).start();
        }
    }
}
