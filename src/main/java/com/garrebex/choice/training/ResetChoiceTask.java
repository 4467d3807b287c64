/*
 * Runs resetChoice after a return-to-initial animation ends, clearing the answer and putting the
 * choice back under its saved parent.
 */
package com.garrebex.choice.training;

class ResetChoiceTask implements Runnable {

	final ChoiceTextView2.ReturnToInitialListener listener;
	final ChoiceTextView2 choiceView;

	ResetChoiceTask(ChoiceTextView2.ReturnToInitialListener listener, ChoiceTextView2 choiceView) {

		this.listener = listener;
		this.choiceView = choiceView;
	}

	@Override
	public void run() {

		choiceView.resetChoice();
	}
}
