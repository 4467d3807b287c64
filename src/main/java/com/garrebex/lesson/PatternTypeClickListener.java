/*
 * Handles taps in the training list built by LoadTrainingTask. It reads the tapped TrainingBean by
 * position and stores the header title and question format id in TrainingList1Activity's static
 * fields. It then maps bean types 1 to 4 onto four pattern activities. The chosen screen gets the
 * category id as an extra, plus the position through a static field, and is started for a result
 * with request code 11.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.bean.TrainingBean;
import com.garrebex.choice.training.BasePatternActivity;
import com.garrebex.choice.training.PatternJubakoActivity;
import com.garrebex.choice.training.PatternNormalActivity;
import com.garrebex.choice.training.PatternTenseActivity;
import com.garrebex.choice.training.PatternUtiYosoActivity;

import java.util.ArrayList;

// Opens the pattern screen that matches the selected question's type
class PatternTypeClickListener implements AdapterView.OnItemClickListener {
    final QuestionSelectionListActivity.LoadTrainingTask owner;
    final ArrayList beans;
    
    PatternTypeClickListener(QuestionSelectionListActivity.LoadTrainingTask task, ArrayList list) {
        owner = task;
        beans = list;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position indexes beans directly, so the list must hold TrainingBean objects in the same
        // order as the rows.
        TrainingBean bean = (TrainingBean) beans.get(position);
        // These statics are written before the type check, so they change even when no screen ends
        // up opening.
        TrainingList1Activity.lessonName = ((TextView) owner.activity.
                findViewById(R.id.headerTxtTitle)).getText().toString();
        TrainingList1Activity.lastTitle = owner.activity.questionFormatId;
        Intent intent = null;
        switch (bean.type) {
            case 1:
                intent = new Intent(
                        owner.activity.getApplicationContext(),
                        PatternNormalActivity.class);
                break;
            case 2:
                intent = new Intent(
                        owner.activity.getApplicationContext(),
                        PatternTenseActivity.class);
                break;
            case 3:
                intent = new Intent(
                        owner.activity.getApplicationContext(),
                        PatternJubakoActivity.class);
                break;
            case 4:
                intent = new Intent(
                        owner.activity.getApplicationContext(),
                        PatternUtiYosoActivity.class);
                break;
            // Any type outside 1 to 4, such as 0 or 5, leaves intent null, so the tap only updates
            // the statics above.
            default:
                break;
        }
        if (intent != null) {
            intent.putExtra("category_id",
                    owner.activity.categoryId);
            // Position travels through a static field rather than the intent, so it has to be set
            // before the activity starts.
            BasePatternActivity.position = position;
            owner.activity.startActivityForResult(intent, 11);
        }
    }
    
}
