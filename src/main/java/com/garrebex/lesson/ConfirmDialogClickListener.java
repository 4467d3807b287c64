/*
 * Shows a confirmation dialog on click; the positive button hands this listener to
 * ResetTrainingDataClickListener, and the negative button has no listener, so it only closes the
 * dialog.
 */
package com.garrebex.lesson;

import android.app.AlertDialog;
import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {

    final SettingActivity activity;

    ConfirmDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // The back key cannot dismiss the dialog, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage(this.activity.getLocalizedText("108"));
        builder.setPositiveButton(this.activity.getLocalizedText("183"), new ResetTrainingDataClickListener(this));
        builder.setNegativeButton(this.activity.getLocalizedText("98"), null);
        builder.show();
    }
}
