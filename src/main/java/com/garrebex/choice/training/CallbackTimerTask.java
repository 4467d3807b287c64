package com.garrebex.choice.training;

import app.util.Logger;

/**
 * The Class CallbackTimerTask.
 */
class CallbackTimerTask implements Runnable {
    
    /** The choice view. */
    final ChoiceTextView choiceView;
    
    /**
     * Instantiates a new callback timer task.
     *
     * @param choiceView the choice view
     */
    CallbackTimerTask(ChoiceTextView choiceView) {
        
        this.choiceView = choiceView;
    }
    
    @Override
    public void run() {
        
        Logger.logDebugWithTag("DD", "callbackTimer");
        // Starts the move animation only when none is running, so a repeated tick does not restart
        // a move that is already playing.
        if (!choiceView.animationRunning) {
            Logger.logDebugWithTag("DD", "callbackTimer startAnimation : "
                    + choiceView.animationRunning);
            
            choiceView.startAnimation(choiceView.moveAnimation);
        }
    }
}
