/*
 * Consumes back and search key events by returning true for them; every other key returns false
 * and gets the dialog's default handling.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressKeyListener implements DialogInterface.OnKeyListener {

    final ProgressDialog owner;

    ProgressKeyListener(ProgressDialog _o) {
        owner = _o;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // バックキーと検索キーを無効にする
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
