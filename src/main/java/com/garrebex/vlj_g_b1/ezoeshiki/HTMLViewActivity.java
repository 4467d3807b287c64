/*
 * Shows the page from the intent's URL extra inside an HtmlFragment and uses the TITLE extra as
 * the header text. In onResume, after the fragment's view exists, it installs a UrlInterceptClient
 * on the fragment's WebView. That client turns link taps into EzoeModalActivity launches instead
 * of in-place navigation.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import app.lanvilio.feature.HtmlFragment;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

/**
 *
 * HTML詳細ページ画面サブクラス
 *
 */
public class HTMLViewActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezoeshiki_base);

		// ヘッダー設定
		// 画面上のヘッダー表示
		setupHeaderButtons(R.drawable.banner, false, true, false, 0);

        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");


		((ImageButtonPlus) findViewById(R.id.headerImgNext)).setVisibility(View.INVISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        f.setArguments(args);
        // Adds the fragment only when none with this tag exists, so a restored fragment is reused
        // after recreation.
        if (fm.findFragmentByTag("contentsFragment") == null) {
            ft.add(R.id.contentsFragment, f, "contentsFragment");
        }
        ft.commit();


		((TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle)).setText(title);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // This relies on the fragment in contentsFragment having a view by onResume that contains
        // kindWebView; the client is set on every resume, each time replacing the previous one.
        HtmlFragment f = (HtmlFragment) getSupportFragmentManager().findFragmentById(R.id.contentsFragment);
        WebView webView = (WebView)f.getView().findViewById(R.id.kindWebView);

        // リンクの遷移を横取りしてモーダル画面で開く
        webView.setWebViewClient(new UrlInterceptClient(this));
    }
}
