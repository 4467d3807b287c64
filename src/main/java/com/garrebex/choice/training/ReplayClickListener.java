/*
 * Replays an answer dialog. It rewinds the dialog's voice players, reloads the answer image into
 * AnswerDialog's static answerImage, then restarts the first voice and the two wave animations
 * supplied at construction. Finally it shows the voice-cancel button with visibility from
 * answeredVisibility(), plus a translated label when the dialog is not Japanese. All players,
 * views and image names are static fields of AnswerDialog, so this listener and the dialog share
 * one set of them.
 */
package com.garrebex.choice.training;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import app.util.Logger;
import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;

import java.io.File;
import java.io.FileInputStream;

class ReplayClickListener implements View.OnClickListener {
	final AnswerDialog dlg;
	final Animation inAnim;
	final Animation outAnim;

	ReplayClickListener(final AnswerDialog dlg,
			final Animation inAnim, final Animation outAnim) {
		this.dlg = dlg;
		this.inAnim = inAnim;
		this.outAnim = outAnim;
	}

	@Override
	public void onClick(View v) {
		// Only a loaded player that is still playing is paused and rewound to 0 here. A player in
		// any other state goes straight to start() below.
		if (dlg.isVoiceLoaded()) {
			if (AnswerDialog.voicePlayer.isPlaying()) {
				AnswerDialog.voicePlayer.pause();
				AnswerDialog.voicePlayer.seekTo(0);
			}
		}

		// The second player is paused and rewound whenever hasSecondVoice is set, whether or not
		// it is playing. Nothing here restarts it.
		if (AnswerDialog.hasSecondVoice) {
			AnswerDialog.secondVoicePlayer.pause();
			AnswerDialog.secondVoicePlayer.seekTo(0);
		}

		try {
			// With TopActivity.promo the image comes from assets; otherwise it comes from the
			// files directory, using imageNameA when hasAltImage is set.
			if (TopActivity.promo) {
				AnswerDialog.imageStream = dlg.getContext().getAssets()
						.open("images/training_promotion/" + AnswerDialog.imageName);
			} else {
				if(AnswerDialog.hasAltImage){
					AnswerDialog.imageStream = new FileInputStream(new File(dlg.getContext().getFilesDir(), "images/"+AnswerDialog.imageNameA)
							.getAbsolutePath());
				}else {
					AnswerDialog.imageStream = new FileInputStream(new File(dlg.getContext().getFilesDir(), "images/"+AnswerDialog.imageName)
							.getAbsolutePath());
				}
			}

			// The stream is closed right after decoding. An exception from opening, decoding or
			// closing is logged, and the method returns before start(), leaving the voice players
			// paused and the animations and button unchanged.
			AnswerDialog.answerImage.setImageBitmap(BitmapFactory.decodeStream(AnswerDialog.imageStream));
			AnswerDialog.imageStream.close();
		} catch (Exception cause) {
			Logger.logErrorWithCause("failed load image file. file = "
					+ AnswerDialog.imageName, cause);
			return;
		}

		AnswerDialog.voicePlayer.start();
		
		// The same Animation objects passed to the constructor are restarted on every replay.
		AnswerDialog.waveView1.startAnimation(inAnim);
		AnswerDialog.waveView2.startAnimation(outAnim);

		FrameButtonPlus btn = (FrameButtonPlus) dlg
				.findViewById(R.id.btn_answer_dialog_voice_cancel);
		TextView txt = (TextView) dlg
				.findViewById(R.id.txt_answer_dialog_voice_cancel);

		// In Japanese, the plain drawable is used and the label is hidden. Both branches
		// take their visibility from answeredVisibility().
		if (dlg.isJapanese()) {
			btn.setBackgroundResource(R.drawable.btn_play_cancel);
			btn.setVisibility(dlg.answeredVisibility());
			txt.setVisibility(View.GONE);
		} else {
			btn.setBackgroundResource(R.drawable.btn_play_cancel_e);
			btn.setVisibility(dlg.answeredVisibility());
			txt.setText(dlg.translate("98"));
			txt.setVisibility(dlg.answeredVisibility());
		}
	}
}
