/*
 * Animation listener for an answer dialog that acts only when an animation ends. For a dialog that
 * is not Japanese, it shows the voice-cancel button with the btn_play_cancel_e background and a
 * label translated from key "181".
 */
package com.garrebex.choice.training;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;

class VoiceCancelAnimationListener implements Animation.AnimationListener {
	final AnswerDialog dlg;

	VoiceCancelAnimationListener(final AnswerDialog dlg) {
		this.dlg = dlg;
	}

	/**
	 * Nothing is done at the start or on repeat; only onAnimationEnd changes the view.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Checked when the animation ends; in Japanese the cancel button and label stay untouched.
		if (!dlg.isJapanese()) {
			FrameButtonPlus btn = (FrameButtonPlus) dlg
					.findViewById(R.id.btn_answer_dialog_voice_cancel);
			TextView txt = (TextView) dlg
					.findViewById(R.id.txt_answer_dialog_voice_cancel);
			btn.setBackgroundResource(R.drawable.btn_play_cancel_e);
			btn.setVisibility(View.VISIBLE);
			txt.setText(dlg.translate("181"));
			txt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
