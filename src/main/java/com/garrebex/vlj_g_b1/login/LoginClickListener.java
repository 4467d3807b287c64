/*
 * Login button handler: when the entered text equals a fixed passcode, it stores a login flag and
 * the device key id in the "grammer" preferences, returns RESULT_OK and finishes; otherwise it
 * shows failure messages and the screen stays open.
 */
package com.garrebex.vlj_g_b1.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.common.core.util.DeviceIdentity;

import com.garrebex.vlj.g.lite.R;

class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;
	boolean loggedIn;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
		loggedIn = false;
	}

	@Override
	public void onClick(View v) {

		// loggedIn is a field, so once a match sets it, it stays true for later clicks on the same
		// listener.
		if(activity.inputField.getText().toString().equals("YOUR_PASSCODE"))
		{
			loggedIn = true;
		}

		if(loggedIn)
		{
			String uniqueID;
			uniqueID = DeviceIdentity.getKeyId(activity.getApplicationContext());
			activity.prefs = activity.getSharedPreferences("grammer", Context.MODE_PRIVATE);
			activity.prefsEditor = activity.prefs.edit();
			activity.prefsEditor.putBoolean("login", true);
			activity.prefsEditor.putString("id", uniqueID);
			// commit writes synchronously, so the saved values are in place before the screen
			// finishes.
			activity.prefsEditor.commit();
			activity.setResult(Activity.RESULT_OK, null);
			activity.finish();
		}
		else
		{
			// パスコードが一致しない場合はエラーメッセージを表示する。
			activity.titleLabel.setText(R.string.loginFail);
			activity.subLabel.setText(R.string.loginFailE);
		}

	}
}
