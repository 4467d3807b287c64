/*
 * Keeps the detail screen in step with its pager. When a page change settles, it records the
 * current item, swaps the page indicator image and releases any audio player. When a page is
 * selected, it stores the index and passes it to the pager adapter.
 */
package com.garrebex.lesson;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;

/**
 * ページ切替のリスナー
 */
class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
	final LearningDetailActivity activity;

	DetailPageChangeListener(LearningDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// The argument is a scroll state, not a page. 2 equals ViewPager.SCROLL_STATE_SETTLING, so
		// this block runs while a swipe settles onto a page.
		if (position == 2) {
			ImageView elmImgPager = (ImageView) activity.findViewById(R.id.pagerImgStatus);

			ViewPager viewPager = LearningDetailActivity.pager;
			int currentItem = viewPager.getCurrentItem();
			activity.itemIndex = currentItem;
			LearningDetailActivity.grammarIndex = currentItem;
			int img;
			// Items past 2 leave the indicator image as it was.
			switch (activity.itemIndex) {
			case 0:
				img = R.drawable.img_grammer_detail_page1;
				elmImgPager.setImageResource(img);
				break;
			case 1:
				img = R.drawable.img_grammer_detail_page2;
				elmImgPager.setImageResource(img);
				break;
			case 2:
				img = R.drawable.img_grammer_detail_page3;
				elmImgPager.setImageResource(img);
				break;
			}

			// MediaPlayer参照があれば解放
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.release();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LearningDetailActivity.grammarIndex = position;
		activity.pagerAdapter.setPage(position);
	}
}
