/*
 * Shows the user agreement. ok stores USER_AGREEMENT as true, opens TopActivity and closes this
 * screen, while cancel only closes it.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.util.Prefs;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.top.TopActivity;

public class UserAgreementActivity extends FragmentActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }

    public void cancel(final View view) {
        finish();
    }

    public void ok(final View view) {
        // Stored before TopActivity starts, so any USER_AGREEMENT read made there already sees
        // true.
        Prefs.putBoolean("USER_AGREEMENT", true);
        startActivity(new Intent(this, TopActivity.class));
        finish();
    }
}
