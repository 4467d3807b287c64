/*
 * Closes the login dialog on click, then passes the choice number fixed at construction to the
 * dialog's listener through onAuthTypeSelected.
 */
package app.dialog;

import android.view.View;

class ChoiceClickListener implements View.OnClickListener {

    final LoginDialog fragment;
    final int choice;

    ChoiceClickListener(final LoginDialog fragment, final int choice) {
        this.fragment = fragment;
        this.choice = choice;
    }

    @Override
    public void onClick(final View view) {
        fragment.dismiss();
        fragment.listener.onAuthTypeSelected(choice);
    }
}
