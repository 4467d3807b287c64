/*
 * Dialog button listener whose click does nothing, so the button only closes the dialog.
 */
package com.garrebex.vlj_g_b1.common;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    EmptyClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
