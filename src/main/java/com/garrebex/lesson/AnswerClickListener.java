/*
 * Handles taps on a question's answer-mark image. Nothing happens unless the "answer_histry"
 * preference is non-empty and not "0". Otherwise it looks up the memorization row by lesson id and
 * training id, moves it to its next state, saves it, and swaps the image to match. A missing row
 * is inserted directly in state 1. Existing rows step from 1 to 2, from 2 to 0, and from any other
 * value to 1. A new DAO is opened for each click and closed in the finally block.
 */
package com.garrebex.lesson;

import android.view.View;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.bean.TrainingBean;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.localization.StringUtils;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

// Cycles the memorization mark of a question when answer history is enabled
class AnswerClickListener implements View.OnClickListener {
    final QuestionSelectionListActivity.TrainingAdapter holder;
    final TrainingBean bean;
    
    AnswerClickListener(QuestionSelectionListActivity.TrainingAdapter adapter, TrainingBean trainingBean) {
        holder = adapter;
        bean = trainingBean;
    }
    
    @Override
    public void onClick(View v) {
        String answer_histry = holder.activity.
                getStringPreference(
                        "answer_histry");
        if (StringUtils.isEmpty(answer_histry) ||
                answer_histry.equals("0")) {
            return;
        }
        // The DAO starts as null so that the finally block skips close() when the constructor
        // itself throws.
        GrammarMemorizationDao dao = null;
        try {
            dao = new GrammarMemorizationDao(holder.activity.getApplicationContext());
            GrammarMemorization memorization = dao.findByLessonAndTraining(
                    (int)bean.lessonId, (int)bean.id);
            int result; // 0:未回答, 1:正解, 2:不正解
            if (memorization == null) {
                dao.insertMemorization(
                        (int)bean.lessonId, (int)bean.id, 1);
                
                result = 1;
            } else {
                // Example: a stored 2 yields 0 and shows the "yet" image, while a stored 0 or an
                // unexpected 5 yields 1 and shows the correct image.
                if (memorization.getIsLearned() == 1) {
                    result = 2;
                } else if (memorization.getIsLearned() == 2) {
                    result = 0;
                } else {
                    result = 1;
                }
                memorization.setIsLearned(result);
                dao.replaceMemorization(memorization);
                // Only the update of an existing row calls replaceUploadRecord; the insert path
                // above does not.
                dao.replaceUploadRecord(memorization);
            }
            
            // The cast requires this listener to be attached to an ImageView, since the clicked
            // view itself is the icon that gets redrawn.
            ImageView iv=(ImageView)v;
            if(result==1){
                iv.setImageResource(R.drawable.img_common_correct);
            }else if(result==2){
                iv.setImageResource(R.drawable.img_common_incorrect);
            }else{
                iv.setImageResource(R.drawable.img_common_yet);
            }
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }
    
}
