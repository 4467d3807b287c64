/*
 * Handles the decline button of the user agreement dialog: it closes the dialog and calls the
 * listener's onShow, and unlike AgreeClickListener it writes nothing to Prefs.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

class DeclineClickListener implements View.OnClickListener {

    final UserAgreementDialogFragment fragment;
    final Dialog dialog;

    DeclineClickListener(final UserAgreementDialogFragment fragment, final Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        fragment.listener.onShow();
    }
}
