package com.garrebex.lesson;

import android.os.Bundle;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

/**
 * The features-of-Japanese page of the how-to screen, closed by its close button.
 */
public class FeaturesOfJapaneseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_features_of_japanese);
	}
}
