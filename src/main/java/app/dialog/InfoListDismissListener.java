/*
 * Logs each dismissal of the information list dialog and calls the host's onComplete;
 * onDestroyView detaches this listener, so only user dismissals reach the host.
 */
package app.dialog;

import android.content.DialogInterface;

import app.util.Logger;

class InfoListDismissListener implements DialogInterface.OnDismissListener {

    final InfoListDialogFragment fragment;

    InfoListDismissListener(final InfoListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Logger.logDebugWithTag("DISMISS", "dismiss");
        fragment.listener.onComplete();
    }
}
