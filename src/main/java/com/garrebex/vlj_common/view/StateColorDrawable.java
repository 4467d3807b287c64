/*
 * Layer drawable base class that reports itself as stateful, so its view passes it state changes.
 * On each change it applies the subclass's getColorFilter while pressed or not enabled, and clears
 * the filter otherwise.
 */
package com.garrebex.vlj_common.view;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

abstract public class StateColorDrawable extends LayerDrawable {

	/**
	 *  falseに設定することでdrawableのフィルター機能がOFFになる
	 */
	private boolean colorFilterEnabled = true;
	public boolean isColorFilterEnabled() {
		return colorFilterEnabled;
	}
	
	public StateColorDrawable(Drawable[] layers) {
		super(layers);
	}

	@Override
	abstract public ColorFilter getColorFilter();
	
	// speciified in Drawable.java
	@Override
	public boolean isStateful() {
		return true;
	}
	/**
	 * Applies the color filter while the drawable is pressed or not enabled,
	 * and clears it otherwise.
	 */
	@Override
	protected boolean onStateChange(int[] states) {
		
		// When the flag is false, the states go straight to LayerDrawable and the current filter
		// is left as it is.
		if( !isColorFilterEnabled() ) return super.onStateChange(states);			
			
		// For example, {state_enabled, state_pressed} gets the filter, {state_enabled} clears it,
		// and a set without state_enabled (disabled) gets it.
		boolean pressed = false, enabled = false;
		for (int state : states) {
			pressed |= (state == android.R.attr.state_pressed );
			enabled |= (state == android.R.attr.state_enabled );
		}

		ColorFilter cf = pressed || !enabled ? getColorFilter() : null;

		setColorFilter(cf);

		// Forces a redraw so the new filter shows at once.
		invalidateSelf();
		return super.onStateChange(states);
	  }

}
