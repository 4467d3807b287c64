/*
 * Decides whether a learner's placement of choices is correct for one TrainingNormal. Choices with
 * a nonzero answer number are the correct ones. checkSelections takes a map from answer number to
 * the chosen choice ID. It first checks the map's size against countAnswerChoices, then compares
 * each correct choice's ID with the map.
 */
package com.garrebex.choice.training;

import android.text.TextUtils;

import com.garrebex.vlj_g_b1.training.database.TrainingNormal;
import com.garrebex.vlj_g_b1.training.database.TrainingNormalChoice;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解答をチェックします。
 *
 */
public class AnswerChecker {
	private TrainingNormal training = null;

	/**
	 * コンストラクタ
	 * @param training
	 */
	public AnswerChecker(TrainingNormal training) {
		this.training = training;
	}
	
	/**
	 * 解答枠の数を数えます。
	 * @return	解答枠の数を返します。
	 */
	public int countAnswerChoices() {
		// Counts choices with a nonzero answer number, but a choice with empty text sets the count
		// to 2 and later choices keep adding. Example: answer numbers 1, 0, then an empty choice,
		// then 2 give counts 1, 1, 2, 3.
		int count = 0;
		for(TrainingNormalChoice choice : this.training.getChoices()) {
			if (TextUtils.isEmpty(choice.getText())) {
				count = 2;
			}
			else {
				if (choice.getAnswerNo() != 0) {
					++count;
				}
			}
		}
		return count;
	}
	
	public boolean checkSelections(Map<Integer,Integer> selections) {
		TrainingNormalChoice[] choices = getChoices();
		// A size mismatch fails before any entry is compared.
		if (selections.size() != countAnswerChoices()) {
			Logger.logError("not selected all answer");
			return false;
		}
		for (TrainingNormalChoice choice : choices) {
			if (choice.getAnswerNo() != 0) {
				Integer i = selections.get(choice.getAnswerNo());
				// A missing answer number or a different choice ID fails at once.
				if (i == null || i.intValue() != choice.getChoiceId()) {
					return false;
				}
			}
		}		
		return true;
	}
	
	public TrainingNormalChoice[] getChoices() {
		return training.getChoices();
	}

	/**
	 * 正解の選択肢（解答番号が0以外）を返します。
	 */
	public TrainingNormalChoice[] getAnswerChoices() {
		List<TrainingNormalChoice> answers = new ArrayList<TrainingNormalChoice>();
		for (TrainingNormalChoice choice : getChoices()) {
			if (choice.getAnswerNo() != 0) {
				answers.add(choice);
			}
		}
		return answers.toArray(new TrainingNormalChoice[answers.size()]);
	}
}
