package app.lanvilio.feature;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrebex.vlj.g.lite.R;

import app.util.Logger;

@SuppressLint("ValidFragment")
public class HtmlPageFragment extends Fragment {

	private String htmlFilePath = "";

	/**
	 * The path is kept in the arguments, so a page that the system rebuilds, for example after a
	 * rotation, reads it again each time the view is created.
	 */
	public HtmlPageFragment(String path) {
		this.htmlFilePath = path;
		Bundle args = new Bundle();
		args.putString("path", path);
		setArguments(args);
	}

	public HtmlPageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ezoe_feature, null);
		htmlFilePath = getArguments().getString("path");

		Logger.logDebug("htmlfilePath : " + htmlFilePath);
		WebView webView = (WebView) view.findViewById(R.id.feature_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Wide viewport with overview mode scales the page to the screen width; zoom is then
		// switched off.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.loadUrl("file:///" + htmlFilePath);

		return view;
	}
}
