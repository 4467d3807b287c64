/*
 * Opens the system Wi-Fi settings from the diff update dialog without dismissing it, so the prompt
 * is still shown when the user comes back.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {

    final DiffUpdateDialogFragment fragment;

    WifiSettingsClickListener(final DiffUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
