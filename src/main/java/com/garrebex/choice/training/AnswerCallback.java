/*
 * Declares a single callback, onDone(), taking no arguments and returning nothing.
 */
package com.garrebex.choice.training;

public interface AnswerCallback {

	void onDone();
}
