/*
 * Cycles a stored answer-history setting through "1", "2" and "0" on each click, showing a
 * matching localized label, reloading the activity's localization for the new value and saving it.
 */
package com.garrebex.lesson;

import android.view.View;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;

class AnswerHistoryToggleListener implements View.OnClickListener {

    /**
     * Read once in the constructor; later clicks advance this copy instead of rereading the
     * preference.
     */
    String answer;
    final SettingActivity activity;

    TextView answerText;

    AnswerHistoryToggleListener(SettingActivity activity) {
        this.activity = activity;
        this.answer = this.activity.getStringPreference("answer_histry");
        answerText = (TextView) activity.findViewById(R.id.answerHistryText);
    }

    @Override
    public void onClick(View view) {

        if ("1".equals(answer)) {
            answer = "2";
            answerText.setText(this.activity.getLocalizedText("112"));
        } else if ("2".equals(answer)) {
            answer = "0";
            answerText.setText(this.activity.getLocalizedText("110"));
        } else {
            answer = "1";
            answerText.setText(this.activity.getLocalizedText("111"));
        }
        this.activity.reloadLocalization(this.answer);
        this.activity.savePreference("answer_histry", answer);

    }
}
