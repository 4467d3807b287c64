/*
 * WebView client for HTMLViewActivity that intercepts every link. It splits the URL query into a
 * hinshi part and a title, and fills the ezoe_hinshi_joshi_detail string resource with the hinshi
 * and the package name to build a file path. It then opens EzoeModalActivity with that path and
 * the decoded title, instead of letting the WebView navigate.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrebex.vlj.g.lite.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class UrlInterceptClient extends WebViewClient {

    final HTMLViewActivity activity;

    UrlInterceptClient(HTMLViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Text between ? and the first & after it becomes hinshi and the rest becomes title, e.g.
        // x?abc&def gives abc and def; without an & after the ?, m is -1 and substring throws.
        int n = url.indexOf("?");
        int m = url.indexOf("&", n);
        String hinshi = url.substring(n + 1, m);
        String title = url.substring(m + 1, url.length());
        // %uXXXX形式を%XX%XX形式に置き換える
        title = title.replaceAll("%u(..)(..)", "%$1%$2");

        String filename = activity.getString(R.string.ezoe_hinshi_joshi_detail, hinshi, activity.getApplicationContext().getPackageName());
        try {
            // Runs after the %uXXXX rewrite, which turns %u1234 into %12%34 so URLDecoder reads
            // the pairs as UTF-8 bytes; if decoding fails, title keeps its undecoded form.
            title = URLDecoder.decode(title, "UTF8").toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent in = new Intent(activity.getApplicationContext(), EzoeModalActivity.class);
        in.putExtra("URL", filename);
        in.putExtra("TITLE", title);
        activity.startActivity(in);

        // Returning true stops the WebView from loading the tapped link itself.
        return true;
    }
}
