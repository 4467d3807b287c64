package com.garrebex.choice.training;

/**
 * The Class ActionCallbackTask.
 */
class ActionCallbackTask implements Runnable {
    
    /** The callback. */
    final ChoiceTextView.ReturnToInitialListener callback;
    
    /** The choice view. */
    final ChoiceTextView choiceView;
    
    /**
     * Instantiates a new action callback task.
     *
     * @param callback the callback
     * @param choiceView the choice view
     */
    ActionCallbackTask(ChoiceTextView.ReturnToInitialListener callback, ChoiceTextView choiceView) {
        
        this.callback = callback;
        this.choiceView = choiceView;
    }
    
    @Override
    public void run() {
        
        // All restoring is delegated to the view; this task holds only references and keeps no
        // state of its own.
        choiceView.restoreToOriginal();
    }
}
