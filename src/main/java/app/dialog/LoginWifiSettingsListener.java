/*
 * Opens the system Wi-Fi settings screen through the android.settings.WIFI_SETTINGS action,
 * starting it from the login dialog and leaving the dialog open.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

class LoginWifiSettingsListener implements View.OnClickListener {

    final LoginDialog fragment;

    LoginWifiSettingsListener(final LoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
