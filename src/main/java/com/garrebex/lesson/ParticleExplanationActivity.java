/*
 * Shows the particle explanation layout as its own activity, whose close button is wired to a
 * FinishClickListener holding this activity.
 */
package com.garrebex.lesson;

import android.os.Bundle;
import android.widget.Button;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class ParticleExplanationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_particle_explanation);

		Button closeBtn = (Button) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new FinishClickListener(this));
	}
}
