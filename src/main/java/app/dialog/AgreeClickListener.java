/*
 * Handles the agree button of the user agreement dialog: it records acceptance under
 * USER_AGREEMENT in Prefs, closes the dialog, then calls the fragment listener's onHide.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import app.util.Prefs;

class AgreeClickListener implements View.OnClickListener {

    final UserAgreementDialogFragment fragment;
    final Dialog dialog;

    AgreeClickListener(final UserAgreementDialogFragment fragment, final Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        Prefs.putBoolean("USER_AGREEMENT", true);

        dialog.dismiss();
        fragment.listener.onHide();
    }
}
