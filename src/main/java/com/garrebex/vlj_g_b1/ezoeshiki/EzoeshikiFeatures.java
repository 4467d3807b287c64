/*
 * Screen with a banner header whose back button is shown and next button hidden, hosting a
 * FeatureFragment in the contentsFragment container. The fragment receives the language saved
 * under select_lang in the grammer preferences. When nothing is saved, it falls back to
 * LangCache's Japanese language. The header title is localized text 119, set after the fragment
 * transaction is committed.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import app.lanvilio.feature.FeatureFragment;
import app.lang.update.LangCache;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class EzoeshikiFeatures extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezoeshiki_base);

		// ヘッダー設定
		// 画面上のヘッダー表示
		setupHeaderButtons(R.drawable.banner, true, true, false, 0);

		((ImageButtonPlus) findViewById(R.id.headerImgNext)).setVisibility(View.INVISIBLE);
		((ImageButtonPlus) findViewById(R.id.headerImgBack)).setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f = new FeatureFragment();
        Bundle args = new Bundle();
        args.putString("lang", getSharedPreferences("grammer", MODE_PRIVATE).getString("select_lang", LangCache.getJapanese().getLanguage()));
        f.setArguments(args);
        // Adds the fragment only when none with this tag exists, so a recreated activity keeps its
        // restored fragment instead of stacking a second one; in that case the new fragment is
        // dropped and an empty transaction is committed.
        if (fm.findFragmentByTag("contentsFragment") == null) {
            ft.add(R.id.contentsFragment, f, "contentsFragment");
        }
        ft.commit();

		String headerTitle = getLocalizedText("119");
		((TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle)).setText(headerTitle);


	}
}
