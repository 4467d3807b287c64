/*
 * Builds the ezoeshiki menu screen, which hosts an EzoeshikiMenuFragment and opens a screen for
 * each menu entry. onCreate passes the fragment its localized labels and a Japanese flag through a
 * Bundle. The two list entries open HTMLViewActivity, with a URL built from a string resource, the
 * saved language and the package name. The other two entries open their own activities.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.ezoeshiki.EzoeshikiFeatures;
import com.garrebex.vlj_g_b1.ezoeshiki.HTMLViewActivity;
import com.garrebex.vlj_g_b1.ezoeshiki.HierarchicalStructure;
import app.lanvilio.feature.EzoeshikiMenuFragment;
import app.lang.update.LangCache;

/**
 * Menu screen of the ezoeshiki.
 *
 */
public class EzoeshikiMenuActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezoeshikim_menu);
		
		// The hardware volume keys on this screen adjust the music stream, the one used for lesson
		// audio.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		/* Disable next button*/
		final ImageButtonPlus btn=(ImageButtonPlus)findViewById(R.id.headerImgNext);
		btn.setVisibility(View.INVISIBLE);
		
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		final Fragment fragment = new EzoeshikiMenuFragment();
		final Bundle bundle = new Bundle(); 
		
		/* Preparing the texts to be used by the fragment. */
		bundle.putBoolean("isGrammer", true);
		bundle.putBoolean("isSelectedJapanese", isJapanese());
		bundle.putString("ezoeshikiCenter", getLocalizedText("114"));
		
		bundle.putString("ezoeshikiFeatures", getLocalizedText("115"));
		bundle.putString("kindOfPartOfSpeech", getLocalizedText("116"));
		bundle.putString("typeOfParticle", getLocalizedText("117"));
		bundle.putString("hierarchicalStructure", getLocalizedText("118"));
		fragment.setArguments(bundle);
		// After the activity is recreated, the fragment manager already holds the tagged fragment,
		// so adding it again would make a duplicate. In that case the transaction is committed
		// empty.
		if (fm.findFragmentByTag("contentsFragment") == null) {
			ft.add(R.id.contentsFragment, fragment, "contentsFragment");
		}
		ft.commit();
		
		/* Setting header title.*/
		final TextViewAutoResizeFont headerTitle = (TextViewAutoResizeFont)findViewById(R.id.headerTxtTitle);
		headerTitle.setText(getLocalizedText("113"));
	}
	
	public void ezoeshikiFeatures(final View v) {
		final Intent intent =  new Intent(EzoeshikiMenuActivity.this, EzoeshikiFeatures.class);
		startActivity(intent);
	}
	
	public void kindOfPartOfSpeech(final View v) {
		// The hinshiIchiran format string is given the saved language code and the package name as
		// its two arguments, and the result is passed on as the URL extra.
		String path = getString(R.string.hinshiIchiran, getSavedLanguage(), getPackageName());
		final Intent intent =  new Intent(EzoeshikiMenuActivity.this, HTMLViewActivity.class);
		intent.putExtra("URL", path);
		intent.putExtra("TITLE", getLocalizedText("120"));
		startActivity(intent);
	}
	
	public void typeOfParticle(final View v) {
		String path = getString(R.string.joshiIchiran, getSavedLanguage(), getPackageName());
		final Intent intent =  new Intent(EzoeshikiMenuActivity.this, HTMLViewActivity.class);
		intent.putExtra("URL", path);
		intent.putExtra("TITLE", getLocalizedText("121"));
		startActivity(intent);
	}
	
	public void hierarchicalStructure(final View v) {
		final Intent intent =  new Intent(EzoeshikiMenuActivity.this, HierarchicalStructure.class);
		startActivity(intent);
	}
	
	@Override
	public void onClickBackBtn(View v) {
		super.onClickBackBtn(v);
		// finish() runs after the base handling, so this menu is always closed and taken off the
		// back stack.
		finish();
	}
	
	private String getSavedLanguage() {
		final SharedPreferences settings = getSharedPreferences("grammer", MODE_PRIVATE);
        // If the "grammer" preferences hold no select_lang value, the language of LangCache's
        // Japanese entry is used.
        final String currentLanguage = settings.getString("select_lang", LangCache.getJapanese().getLanguage());
		return currentLanguage;
	}

}
