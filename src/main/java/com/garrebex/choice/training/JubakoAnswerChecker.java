/*
 * Checks a jubako answer, given as a map from an [x, y] list to a jubako id, against the expected
 * jubakos. Jubakos with an x or y of 0 are left out of both the count and the check.
 */
package com.garrebex.choice.training;

import app.util.Logger;

import com.garrebex.vlj_g_b1.training.database.TrainingJubako;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JubakoAnswerChecker {

	private List<TrainingJubako> jubakos = new ArrayList<TrainingJubako>();
	
	public JubakoAnswerChecker(TrainingJubako[] jubakos) {
		for (TrainingJubako jubako : jubakos) {
			this.jubakos.add(jubako);
		}
	}

    /**
     * Counts jubakos whose x and y are both non-zero. For example, jubakos at (1,2) and (0,3) give
     * 1.
     */
    public int countCompleteJubakos(int maxXAxis) {
		int count = 0;
		for (TrainingJubako jubako : jubakos) {
		    if (jubako.getX() != 0 && jubako.getY() != 0) {
				count++;
			}
		}
		return count;
	}
	
	public boolean isAnswerCorrect(int maxXAxis, Map<List<Integer>, Integer> answer) {
		Logger.logDebug("answer = " + answer);

		// The answer must contain exactly one entry per counted jubako. For example, with one
		// counted jubako at (1,2) with id 5, {[1,2]=5} passes and {[1,2]=7} fails.
		if (answer.size() != countCompleteJubakos(maxXAxis)) {
			Logger.logError("not selected all answer");
			return false;
		}
		
		for (TrainingJubako jubako : jubakos) {
		    if (jubako.getX() == 0 || jubako.getY() == 0) {
				continue;
			}
			
            Logger.logDebug("jubako = " + jubako);
			
			Integer answerJubakoId = answer.get(Arrays.asList(jubako.getX(), jubako.getY()));
			
            Logger.logDebug("answerJubakoId = " + answerJubakoId);
			
			if (answerJubakoId == null || answerJubakoId.intValue() != jubako.getJubakoId()) {
				return false;
			}
		}
		return true;
	}
}
