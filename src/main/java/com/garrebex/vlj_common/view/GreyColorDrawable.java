/*
 * Single-layer StateColorDrawable whose filter multiplies each colour channel by 0x88/0xFF, about
 * 53%, and adds nothing, darkening the wrapped drawable.
 */
package com.garrebex.vlj_common.view;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

public class GreyColorDrawable extends StateColorDrawable {

	public GreyColorDrawable(Drawable layer) {
		super(new Drawable[]{layer});
	}

	private ColorFilter greyColorFilter = new LightingColorFilter(0xff888888, 0);
	@Override
	public ColorFilter getColorFilter() {
		return greyColorFilter;
	}
}
