package app.lanvilio.feature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;

public class HtmlFragment extends Fragment {
    /**
     * (非 Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_show_html, null);

        String htmlfilePath = getArguments()
                .getString("URL");
        Logger.logDebug("htmlfilePath : " + htmlfilePath);
        WebView webView = (WebView) v.findViewById(R.id.kindWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Overview mode with a wide viewport zooms out so the page's full width fits the view.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl("file:///" + htmlfilePath);

        return v;
    }

}
