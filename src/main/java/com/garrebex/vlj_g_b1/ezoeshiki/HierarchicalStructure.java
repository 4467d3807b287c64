/*
 * Hosts a HierarchicalStructureFragment that is configured with localized texts 129, 130, 131 and
 * 135 plus a language limited to ja or en. onCreate reuses a fragment already registered under the
 * contentsFragment tag, or else creates and adds one. In both cases hierarchyFragment ends up
 * referencing the live fragment. onWindowFocusChanged forwards each focus change to that
 * fragment's computeOffsets.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.lanvilio.feature.HierarchicalStructureFragment;
import app.lang.update.LangCache;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

/**
 *
 * 階層タブ画面サブクラス
 *
 */
public class HierarchicalStructure extends BaseActivity {

    private HierarchicalStructureFragment hierarchyFragment;

    /**
     * Falls back to LangCache's Japanese language when nothing is saved, then maps anything other
     * than ja or en to en, e.g. a saved fr becomes en while ja stays ja.
     */
    private String getSelectedLang() {
        String lang = getSharedPreferences("grammer", MODE_PRIVATE).getString("select_lang", LangCache.getJapanese().getLanguage());
        if (!"ja".equals(lang) && !"en".equals(lang)) {
            lang = "en";
        }
        return lang;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezoeshiki_base);

        setupHeaderButtons(R.drawable.banner, false, true, false, 0);

        FragmentManager fm = getSupportFragmentManager();
        // Looks the fragment up first so a restored instance is reused and the field points at the
        // fragment actually shown.
        hierarchyFragment = (HierarchicalStructureFragment) fm.findFragmentByTag("contentsFragment");
        if (hierarchyFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            hierarchyFragment = new HierarchicalStructureFragment();
            Bundle args = new Bundle();
            args.putString("baloonText", getLocalizedText("129"));
            args.putString("strBtnTry", getLocalizedText("130"));
            args.putString("strTxt", getLocalizedText("131"));
            args.putString("translation", getLocalizedText("135"));
            args.putString("lang", getSelectedLang());
            hierarchyFragment.setArguments(args);
            ft.add(R.id.contentsFragment, hierarchyFragment, "contentsFragment");
            ft.commit();
        }

        String headerTitle = getLocalizedText("122");
        ((TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle)).setText(headerTitle);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Depends on onCreate having assigned hierarchyFragment; on both the lookup and the
        // creation path the field is set before any focus change.
        hierarchyFragment.computeOffsets(hasFocus);
    }
}
