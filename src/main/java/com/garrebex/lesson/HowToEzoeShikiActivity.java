/*
 * Explanation menu screen that sets its header title and wires three buttons, each to its own
 * listener, which receives this activity. The back button runs the base class handling and then
 * finishes this screen.
 */
package com.garrebex.lesson;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class HowToEzoeShikiActivity extends BaseActivity {

	@Override
	public void onClickBackBtn(View super_view) {
		super.onClickBackBtn(super_view);
		// finish is called after super.onClickBackBtn whatever the base class did.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_howto_ezoeshiki);
		setupHeaderButtons(R.string.titleHowToEzoeShiki, false, true, false, 0);

		Button button = (Button) findViewById(R.id.japaneseFeatureBtn);
		button.setOnClickListener(new OpenFeaturesListener(this));

		button = (Button) findViewById(R.id.particleRoleBtn);
		button.setOnClickListener(new OpenParticleRoleListener(this));

		button = (Button) findViewById(R.id.jubakoCardBtn);
		button.setOnClickListener(new OpenJubakoCardListener(this));
	}
}
