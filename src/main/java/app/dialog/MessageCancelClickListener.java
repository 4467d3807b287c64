/*
 * Handles a MessageDialog cancel-button click by optionally dismissing the dialog and then passing
 * the owner's requestId to the host listener.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

class MessageCancelClickListener implements View.OnClickListener {

    final MessageDialog owner;
    final boolean dismissOnClick;
    final Dialog dialog;

    MessageCancelClickListener(MessageDialog _o, boolean _dismissOnClick, Dialog _d) {
        owner = _o;
        dismissOnClick = _dismissOnClick;
        dialog = _d;
    }

    @Override
    public void onClick(View v) {
        // When false, the dialog stays open after the callback and must be closed elsewhere.
        if (dismissOnClick) {
            dialog.dismiss();
        }
        // Reads requestId at click time, after onCreateDialog has set it.
        owner.listener.onCancelClicked(owner.requestId);
    };
}
