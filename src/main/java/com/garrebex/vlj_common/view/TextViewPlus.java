/*
 * TextView whose background drawables are wrapped in GreyColorDrawable, so they darken while
 * pressed or disabled. setBackground forwards to the platform, which routes it through the
 * wrapping setBackgroundDrawable.
 */
package com.garrebex.vlj_common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewPlus extends TextView {
	public TextViewPlus(Context context) {
		super(context);
	}
	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @TargetApi(16)
	@Override
    public void setBackground(Drawable background){
		super.setBackground(background);
	}
	@SuppressWarnings("deprecation")
	@Override
    public void setBackgroundDrawable(Drawable background){
		super.setBackgroundDrawable(new GreyColorDrawable(background));
	}
}
