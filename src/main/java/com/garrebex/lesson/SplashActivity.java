/*
 * Shows the splash layout, starts InitTask 100 ms after onCreate and waits for its callback. On
 * success it finishes once 2 seconds have passed since onCreate; in promo mode it first creates
 * and saves a random instance id if none is stored. On failure it shows a dialog whose OK button
 * finishes the activity.
 */
package com.garrebex.lesson;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import app.util.Prefs;
import com.garrebex.vlj_g_b1.setup.InitTask;
import com.garrebex.vlj.g.lite.R;

import java.util.Date;
import java.util.UUID;

public class SplashActivity extends FragmentActivity implements InitTask.InitListener {

	private long startTime = 0;

	private void finishSplash() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Both key-down and key-up of Back are consumed, so Back cannot close the splash.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onSuccess() {

		if(!TopActivity.promo){
			// ２秒だけ待機
			long currentTime = new Date().getTime();
			// Sleeps for the rest of the 2 seconds. Success 500 ms after start sleeps 1500 ms,
			// while success after 2500 ms goes straight to finishSplash below. An interrupted
			// sleep returns without finishing.
			if (currentTime - startTime < 2000) {
				try {
					Thread.sleep(2000 - (currentTime - startTime));
					finishSplash();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}else{
			String instanceId = Prefs.getString("AP_INSTANCE_ID", null);
			// A random id is made only when none is stored, so an existing id is never replaced.
			if (TextUtils.isEmpty(instanceId)) {
				// 新規作成
				instanceId = UUID.randomUUID().toString();
				// インスタンスIDをプリファレンスに登録
				Prefs.putString("AP_INSTANCE_ID", instanceId);
			}

			// ２秒だけ待機
			long currentTime = new Date().getTime();
			if (currentTime - startTime < 2000) {
				try {
					Thread.sleep(2000 - (currentTime - startTime));
					finishSplash();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
		finishSplash();
	 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is brought to the front of an existing task, it closes at once without
		// running init.
		if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		startTime = new Date().getTime();

		Handler handler = new Handler();
		handler.postDelayed(new StartRunnable(), 100);

	}

	@Override
	public void onFailure() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("エラーが発生したため、終了します。アプリを再インストールしてください。");
		alertDialog.setPositiveButton("OK", new FinishActivityClickListener(SplashActivity.this));
		alertDialog.show();
	}

	class StartRunnable implements Runnable {
		@Override
		public void run() {
			new InitTask(SplashActivity.this, SplashActivity.this).execute();
		}
	}

}
