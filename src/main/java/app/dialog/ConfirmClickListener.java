/*
 * Closes the diff update dialog on click, then calls the host's onConfirm, so the dialog is
 * already gone when the host reacts.
 */
package app.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final DiffUpdateDialogFragment fragment;

    ConfirmClickListener(final DiffUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.dismiss();
        fragment.listener.onConfirm();
    }
}
