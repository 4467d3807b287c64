/*
 * Grades one tense training. Each choice with a nonzero answer number marks a slot, and
 * countBlanks counts those slots. checkAnswers takes a map from answer number to chosen choice id.
 * It passes only when every slot's number maps to the id of its own choice.
 */
package com.garrebex.choice.training;

import app.util.Logger;
import com.garrebex.vlj_g_b1.training.database.TrainingTense;
import com.garrebex.vlj_g_b1.training.database.TrainingTenseChoice;

import java.util.Map;

public class AnswerChecker2 {

    private TrainingTense training = null;
    
    public AnswerChecker2(TrainingTense training) {
        this.training = training;
    }
    
    public int countBlanks() {
        int result = 0;
        for (TrainingTenseChoice choice : this.training.getChoices()) {
            if (choice.getAnswer() != 0) {
                result++;
            }
        }
        return result;
    }
    
    public boolean checkAnswers(Map<Integer, Integer> selectedAnswers) {
        boolean result = true;
        
        TrainingTenseChoice[] choices = this.training.getChoices();
        // Extra or missing entries fail at once, before any id is compared.
        if (selectedAnswers.size() != this.countBlanks()) {
            Logger.logError("not selected all answer");
            return false;
        }
        
        for (TrainingTenseChoice choice : choices) {
            if (choice.getAnswer() != 0) { 
                // A missing key or a different id fails, and the loop stops at the first mismatch.
                Integer selection = selectedAnswers.get(choice.getAnswer());
                if (selection == null || (selection.intValue() != choice.getId())) {
                    result = false;
                    break;
                }
            }
        }
            
        return result;
    }
    
}
