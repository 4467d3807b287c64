package com.garrebex.choice.training;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host set-up: WebViews get their bounds from layout as on a device. WebView hands setFrame to its
 * browser engine, which Robolectric does not have, so every WebView (and the draggable ChoiceTextView)
 * would stay 0x0 at 0,0.
 */
@Implements(WebView.class)
public class LaidOutWebViewShadow extends ShadowWebView {
	@RealObject
	private WebView real;

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(DirectView.class, real).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface DirectView {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
