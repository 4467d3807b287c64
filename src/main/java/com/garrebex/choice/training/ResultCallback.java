/*
 * Declares onAnswered(isCorrect), which receives the outcome of an answer.
 */
package com.garrebex.choice.training;

public interface ResultCallback {

	//結果判定コールバック
	void onAnswered(boolean isCorrect);
}
