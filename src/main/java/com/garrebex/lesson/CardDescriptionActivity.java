package com.garrebex.lesson;

import android.os.Bundle;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

/**
 * The page a jubako card's info button opens, closed by its close button.
 */
public class CardDescriptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_description);
	}
}
