package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class MoveFlagReceiver.
 */
class MoveFlagReceiver extends BroadcastReceiver {
    
    /** The choice view. */
    final ChoiceTextView choiceView;
    
    /**
     * Instantiates a new move flag receiver.
     *
     * @param choiceView the choice
     */
    MoveFlagReceiver(ChoiceTextView choiceView) {
        
        this.choiceView = choiceView;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Touch stays enabled when the broadcast carries no "isMove" extra, because the default
        // here is true.
        choiceView.touchEnabled = intent.getBooleanExtra("isMove", true);
    }
}
