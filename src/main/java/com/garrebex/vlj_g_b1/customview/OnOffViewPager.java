/*
 * Lets the support ViewPager's touch paging be switched off. While swipe is disabled, both the
 * touch handler and the intercept handler report the event as unhandled, so dragging or flinging
 * never changes the page.
 */
package com.garrebex.vlj_g_b1.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OnOffViewPager extends ViewPager {

	private int currentPage;
	private boolean swipeEnabled = true;

	public void setEnableSwipe(boolean enableSwipe) {
		this.swipeEnabled = enableSwipe;
	}

	public OnOffViewPager(Context context) {
		super(context);
	}

	public OnOffViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.swipeEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here, rather than asking the superclass, leaves the event to the child
		// views, so they still get taps while paging is off.
		if (this.swipeEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	public final int getCurrentPage() {

		return this.currentPage;
	}

}
