/*
 * Starts LinkActivity from the authentication activity, using an explicit intent, when the
 * attached button is tapped.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class OpenLinkActivityClickListener implements View.OnClickListener {
    final AuthenticationActivity activity;

    OpenLinkActivityClickListener(AuthenticationActivity authenticationActivity) {
        this.activity = authenticationActivity;
    }

    @Override
    public void onClick(View button) {
        this.activity.startActivity(new Intent(this.activity, LinkActivity.class));
    }
}
