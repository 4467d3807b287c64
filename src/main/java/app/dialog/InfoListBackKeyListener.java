/*
 * Reports back and search key events on the information list dialog as handled so they never close
 * it, which leaves the OK button as the way out.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InfoListBackKeyListener implements DialogInterface.OnKeyListener {

    final InfoListDialogFragment fragment;

    InfoListBackKeyListener(final InfoListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) ? true : false;
    }
}
