/*
 * Finishes a class selection when the delayed message arrives. It saves the chosen level, and if
 * the activity is still attached, the level's flag is set and no chapter ids are stored, it stores
 * every chapter id of that level under SELECT_CHAPTER_ID. It then dismisses the fragment and
 * passes the saved level to its listener.
 */
package com.garrebex.lesson;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garrebex.vlj_g_b1.bean.ChapterBean;
import com.garrebex.vlj_g_b1.bean.LevelBean;
import com.garrebex.vlj_g_b1.database.ChapterDao;
import com.garrebex.vlj_g_b1.database.LevelDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.Prefs;

class ClassSelectHandler extends Handler {
    final ClassSelectDialogFragment fragment;

    ClassSelectHandler(ClassSelectDialogFragment classSelectDialogFragment) {
        this.fragment = classSelectDialogFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        LevelBean levelBean = this.fragment.saveSelectedLevel();
        FragmentActivity activity = this.fragment.getActivity();
        // Without an activity the database steps are skipped, but the dismissal and the callback
        // still run.
        if (activity != null) {
            LevelDatabase levelDatabase = new LevelDatabase(activity);
            levelDatabase.findLevelById(this.fragment.selectedLevel.id);
            levelDatabase.close();
            ChapterDao dao = new ChapterDao(activity);
            // A non-empty stored chapter list is kept as it is. Otherwise chapters 4 and 7, for
            // example, are written as "4,7".
            if (this.fragment.selectedLevel.flag && TextUtils.isEmpty(Prefs.getString("SELECT_CHAPTER_ID", null))) {
                ArrayList<ChapterBean> chapters = dao.loadChaptersByLevel(this.fragment.selectedLevel.level_id);
                ArrayList<String> ids = new ArrayList();
                Iterator it = chapters.iterator();
                while (it.hasNext()) {
                    ids.add(String.valueOf(((ChapterBean) it.next()).id));
                }
                Prefs.putString("SELECT_CHAPTER_ID", TextUtils.join(",", ids));
            }
            dao.close();
        }
        this.fragment.dismiss();
        if (this.fragment.listener != null) {
            this.fragment.listener.onLevelSelected(levelBean);
        }
    }
}
