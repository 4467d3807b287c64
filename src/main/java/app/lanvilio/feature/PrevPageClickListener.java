package app.lanvilio.feature;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Click listener that moves the pager back one page; the fragment reference is stored but unused.
 */
class PrevPageClickListener implements View.OnClickListener {
	final FeatureFragment fragment;
	final ViewPager pager;

	PrevPageClickListener(FeatureFragment fragment, ViewPager pager) {
		this.fragment = fragment;
		this.pager = pager;
	}

	@Override
	public void onClick(View v) {
		int currentItem = pager.getCurrentItem();
		// On page 0 the target index is -1, which ViewPager clamps to 0, so nothing moves.
		pager.setCurrentItem(currentItem - 1);
	}
}
