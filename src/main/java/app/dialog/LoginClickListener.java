/*
 * Gathers the login form on click and passes the user id, the password, the save checkbox state
 * and the dialog's passwordEdited flag to its listener through onLoginSubmitted.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrebex.vlj.g.lite.R;

class LoginClickListener implements View.OnClickListener {

    final LoginDialog fragment;
    final Dialog dialog;
    final EditText userIdEditText;
    final CheckBox saveCheckBox;

    LoginClickListener(final LoginDialog fragment, final Dialog dialog,
                       final EditText userIdEditText, final CheckBox saveCheckBox) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.userIdEditText = userIdEditText;
        this.saveCheckBox = saveCheckBox;
    }

    @Override
    public void onClick(final View view) {
        // The password field is looked up in the dialog on each click, while the user id field and
        // the checkbox are held from construction.
        final EditText passwordEditText = (EditText) dialog.findViewById(R.id.loginPassEditText);
        String userId = userIdEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // All values are read before the dialog is dismissed, and the listener runs only after the
        // dialog is closed.
        fragment.dismiss();
        fragment.listener.onLoginSubmitted(userId, password,
                                           saveCheckBox.isChecked(), fragment.passwordEdited);
    }
}
