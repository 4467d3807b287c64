/*
 * Keeps the guide's previous and next arrows in step with the pager and reloads the outer web
 * view. While scrolling, it hides the previous arrow on page 0 and the next arrow on page 6, and
 * shows both arrows on any other page. When page index 2 is selected, it applies the same toggle
 * and loads that item's pageTexts path into the feature_webview found in the outer view.
 */
package app.lanvilio.feature;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;

import java.io.File;

import app.util.Logger;

class FeaturePageChangeListener implements ViewPager.OnPageChangeListener {
	final FeatureFragment fragment;
	final ViewPager pager;
	final View pageView;

	FeaturePageChangeListener(FeatureFragment fragment, ViewPager pager, View pageView) {
		this.fragment = fragment;
		this.pager = pager;
		this.pageView = pageView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Reads getCurrentItem rather than the position argument, so the arrows follow the
		// selected page, not the page being dragged into view.
		int currentItem = pager.getCurrentItem();
		ImageView imgPrev = (ImageView) pageView
				.findViewById(R.id.featureImgPrev);
		ImageView imgNext = (ImageView) pageView
				.findViewById(R.id.featureImgNext);

		// index 6 is the last of the seven feature pages
		if (currentItem == 0) {
		 imgPrev.setVisibility(View.INVISIBLE);
		 imgNext.setVisibility(View.VISIBLE);
		} else if (6 == currentItem) {
		 imgNext.setVisibility(View.INVISIBLE);
		  imgPrev.setVisibility(View.VISIBLE);
		} else {
		 imgPrev.setVisibility(View.VISIBLE);
		 imgNext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only index 2 runs this block; other selections rely on onPageScrolled for the arrows.
		if (position == 2) {
			int currentItem = pager.getCurrentItem();
			ImageView imgPrev = (ImageView) pageView
					.findViewById(R.id.featureImgPrev);
			ImageView imgNext = (ImageView) pageView
					.findViewById(R.id.featureImgNext);

			if (currentItem == 0) {
			 imgPrev.setVisibility(View.INVISIBLE);
			 imgNext.setVisibility(View.VISIBLE);
			} else if (6 == currentItem) {
			 imgNext.setVisibility(View.INVISIBLE);
			 imgPrev.setVisibility(View.VISIBLE);
			} else {
			 imgPrev.setVisibility(View.VISIBLE);
			 imgNext.setVisibility(View.VISIBLE);
			}

			// The lookup is done on the outer fragment view, not inside a page fragment.
			WebView webView = (WebView) pageView
					.findViewById(R.id.feature_webview);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			File file = new File(fragment.pageTexts.get(currentItem));

			Logger.logDebug("htmlfilePath : " + file.toString());
			webView.loadUrl("file:///" + file);
		}
	}
}
