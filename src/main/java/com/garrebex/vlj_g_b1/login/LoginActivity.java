/*
 * Passcode screen: it builds its views once in onCreate, limits input to 20 characters and hands
 * the button to LoginClickListener, which reads the field, writes the labels and sets the result.
 * The back key ends the screen with RESULT_CANCELED.
 */
package com.garrebex.vlj_g_b1.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;

public class LoginActivity extends Activity {

	/**
	 * Package-private so LoginClickListener can read the input and write the labels and preference
	 * fields directly.
	 */
	EditText inputField;
	TextView titleLabel;
	TextView subLabel;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	private void initViews() {
		setContentView(R.layout.activity_login);
		
		ImageButtonPlus cancel = (ImageButtonPlus)findViewById(R.id.loginBtn);
		cancel.setOnClickListener(new LoginClickListener(this));
		
		inputField = (EditText)findViewById(R.id.loginEditText);
		InputFilter[] filterArray = new InputFilter[1];
		// LengthFilter caps the text at 20 characters, whether typed or pasted.
		filterArray[0] = new InputFilter.LengthFilter(20);

		inputField.setFilters(filterArray);
		
		titleLabel = (TextView)findViewById(R.id.loginTxtLabel);
		subLabel = (TextView)findViewById(R.id.loginTxtSubLabel);
		
	}

	/**
	 * アクティビティーが生成された時の処理。
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	// バックキーのみ処理し、キャンセルとして終了する。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; other keys return false without calling super, so the default
		// handling for them is skipped.
		boolean ret = false;
		switch (keyCode) {
		// バックキーが押下された場合は、キャンセルとして画面を閉じる。
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED, null);
				finish();
				ret = true;
				break;
	
			default:
				break;
		}
		return ret;
	}
	
}
