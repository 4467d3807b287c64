/*
 * Mirrors PasswordTextWatcher for the user id field: after each change it enables the submit
 * button only when both fields hold text.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class UserIdTextWatcher implements TextWatcher {

    final LoginDialog fragment;
    final EditText otherEditText;
    final TextView submitButton;

    UserIdTextWatcher(final LoginDialog fragment, final EditText otherEditText, final TextView submitButton) {
        this.fragment = fragment;
        this.otherEditText = otherEditText;
        this.submitButton = submitButton;
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count,
                                  final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before,
                              final int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        String userId = editable.toString();
        String password = otherEditText.getText().toString();
        // TextUtils.isEmpty treats null and "" alike: clearing the id while the password is "pw"
        // disables the button, but a single space counts as text and enables it.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
