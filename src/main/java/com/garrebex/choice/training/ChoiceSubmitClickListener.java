package com.garrebex.choice.training;

import android.view.View;

import com.garrebex.vlj_common.view.ImageButtonPlus;

/**
 * Disables the button and plays the activity's voice file when clicked.
 */
class ChoiceSubmitClickListener implements View.OnClickListener {
    
    /** The button. */
    final ImageButtonPlus button;
    
    /** The activity. */
    final PatternJubakoActivity activity;
    
    /**
     * Instantiates a new choice submit click listener.
     *
     * @param activity the activity
     * @param button the button
     */
    ChoiceSubmitClickListener(final PatternJubakoActivity activity,
            final ImageButtonPlus button) {
        
        this.activity = activity;
        this.button = button;
    }
    
    @Override
    public void onClick(final View view) {
        
        // Disabled before playback so repeated clicks cannot start the voice again; nothing in
        // this listener enables it again.
        button.setEnabled(false);
        activity.playVoice(activity.voiceFileName);
    }
}
