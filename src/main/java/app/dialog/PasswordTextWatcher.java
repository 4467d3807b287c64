/*
 * Keeps the login submit button enabled only while both the password field and the user id field
 * hold text, and checks again after each change to the password.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class PasswordTextWatcher implements TextWatcher {

    final LoginDialog fragment;
    final EditText otherEditText;
    final TextView submitButton;

    PasswordTextWatcher(final LoginDialog fragment, final EditText otherEditText, final TextView submitButton) {
        this.fragment = fragment;
        this.otherEditText = otherEditText;
        this.submitButton = submitButton;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final String password = editable.toString();
        final String userId = otherEditText.getText().toString();
        // The password comes from the edited text and the user id from the other field: with the
        // id "abc", emptying the password disables the button, and typing one character enables it
        // again.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
