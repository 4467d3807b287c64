/*
 * Updates ProgressDialog's shared static counter text on its handler thread as "(counter /
 * owner.max)", e.g. counter 2 and max 5 give "(2 / 5)".
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ProgressDialog owner;

    ProgressHandler(ProgressDialog _owner) {
        owner = _owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skips messages sent before any dialog has created the counter view.
        if (ProgressDialog.progressText == null) {
            return;
        }
        int progress = msg.getData().getInt("progress");
        ProgressDialog.progressText.setText("(" + progress + " / " + owner.max + ")");
    }
}
