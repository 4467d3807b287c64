/*
 * Empties the given text field on every touch event it receives and sets the login dialog's
 * passwordEdited flag, which LoginClickListener later passes to the listener.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ClearTextOnTouchListener implements View.OnTouchListener {

    final LoginDialog fragment;
    final EditText editText;

    ClearTextOnTouchListener(final LoginDialog fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        editText.setText("");
        fragment.passwordEdited = true;
        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the cursor as usual.
        return false;
    }
}
