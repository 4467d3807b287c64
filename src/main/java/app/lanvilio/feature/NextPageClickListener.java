/*
 * Click listener that advances the pager one page from its current item; the fragment reference is
 * stored but unused.
 */
package app.lanvilio.feature;

import android.support.v4.view.ViewPager;
import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final FeatureFragment fragment;
	final ViewPager pager;

	NextPageClickListener(FeatureFragment fragment, ViewPager pager) {
		this.fragment = fragment;
		this.pager = pager;
	}

	@Override
	public void onClick(View v) {
		int currentItem = pager.getCurrentItem();
		// On the last page the target index passes the page count, and ViewPager clamps it, so the
		// page stays put.
		pager.setCurrentItem(currentItem + 1);
	}
}
