package com.garrebex.choice.training;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host set-up: managed dialogs as Android runs them. Robolectric's own showDialog(int, Bundle) calls
 * onCreateDialog(int) and skips onCreateDialog(int, Bundle), which the pattern screens override.
 */
@Implements(Activity.class)
public class ManagedDialogShadowActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(DirectActivity.class, real).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		reflector(DirectActivity.class, real).dismissDialog(id);
	}

	@ForType(Activity.class)
	interface DirectActivity {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);
	}
}
