/*
 * Screen with a titled header and three part-of-speech buttons, each wired to its own info
 * listener that receives this activity. Back runs the base handling and then finishes.
 */
package com.garrebex.lesson;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class JubakoCardActivity extends BaseActivity {

	@Override
	public void onClickBackBtn(View super_view) {
		super.onClickBackBtn(super_view);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jubako_card);
		setupHeaderButtons(R.string.jubakoCard, false, true, false, 0);

		// The same local variable is reused for each button, so each listener is set before the
		// variable is reassigned.
		Button button = (Button) findViewById(R.id.partsOfSpeech1Btn);
		button.setOnClickListener(new JubakoCardInfoListener1(this));

		button = (Button) findViewById(R.id.partsOfSpeech2Btn);
		button.setOnClickListener(new JubakoCardInfoListener2(this));

		button = (Button) findViewById(R.id.partsOfSpeech3Btn);
		button.setOnClickListener(new JubakoCardInfoListener3(this));
	}
}
