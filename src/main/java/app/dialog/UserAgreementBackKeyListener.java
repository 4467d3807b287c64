/*
 * Reports back and search key events on the user agreement dialog as handled, so the user must
 * pick the agree button or the decline button.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UserAgreementBackKeyListener implements DialogInterface.OnKeyListener {

    final UserAgreementDialogFragment fragment;

    UserAgreementBackKeyListener(final UserAgreementDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) ? true : false;
    }
}
