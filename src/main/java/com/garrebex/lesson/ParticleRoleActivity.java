/*
 * Shows the particle role screen with a header and three buttons, each given its own listener
 * class holding this activity. showOfflineDialog opens ParticleExplanationActivity as a separate
 * activity, not a dialog. The back button runs the base handling, then finishes this activity.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class ParticleRoleActivity extends BaseActivity {

	public void showOfflineDialog() {
		Intent intent = new Intent(this, ParticleExplanationActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClickBackBtn(View view) {
		super.onClickBackBtn(view);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_particle_role);

		setupHeaderButtons(R.string.titleHowToEzoeShiki, false, true, false, 0);

		Button button = (Button) findViewById(R.id.oneBtn);
		button.setOnClickListener(new ParticleRoleClickFirst(this));
		
		button = (Button) findViewById(R.id.twoBtn);
		button.setOnClickListener(new ParticleRoleClickSecond(this));
		
		button = (Button) findViewById(R.id.threeBtn);
		button.setOnClickListener(new ParticleRoleClickThird(this));
		
	}
}
