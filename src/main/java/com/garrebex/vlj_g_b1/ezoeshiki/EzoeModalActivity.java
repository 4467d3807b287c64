/*
 * Shows a local HTML file in a WebView under a header title, both taken from the launching
 * intent's URL and TITLE extras. onCreate sets the layout and only then calls initFromIntent,
 * whose helpers look up views in that layout. The back key and the close image both finish the
 * screen with the same downward transition. The back key also sets RESULT_CANCELED.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;

/**
 *
 * HTML詳細ページ画面サブクラス
 *
 */
public class EzoeModalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ezoe_modal);

        // Must follow setContentView, because the title, WebView and close-image lookups need the
        // inflated layout.
        initFromIntent();
    }

    private void initFromIntent() {
        // インテントからデータを受取る
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String url = intent.getStringExtra("URL");

        showTitle(title);
        loadWebPage(url);
        bindCloseButton();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys return false without calling the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, null);
            finish();
            // Called right after finish so the downward exit animation replaces the default
            // transition.
            overridePendingTransition(R.anim.activity_down_enter, R.anim.activity_down_exit);
            return true;
        }
        return false;
    }

    private void bindCloseButton() {
        ImageView imgClose = (ImageView)this.findViewById(R.id.ezoeModalImgClose);
        imgClose.setOnClickListener(new EzoeModalCloseListener(this));
    }

    private void showTitle(String title) {
        //ヘッダー設定
        setupHeaderWithTitle(title, false, false, false, 0);
	}

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(String url) {
        WebView webView = (WebView) this.findViewById(R.id.ezoeModalWebView);

        // htmlFileファイルを読込む
        String filePath = url;
        Logger.logDebug("htmlfilePath : " + filePath);

        // HTMLタグ内でJavaScriptの利用有効化をする。
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Together with the wide viewport setting, this lets the page lay out at its own width and
        // then zoom out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // ローカルファイルを表示する
        webView.loadUrl("file://" + "/" + filePath);
    }

}
