/*
 * Closes the diff update dialog on click and passes its isDiffDownloaded flag to onDiffChoice;
 * that is the same flag that chose the button's label.
 */
package app.dialog;

import android.view.View;

class DiffUpdateChoiceListener implements View.OnClickListener {

    final DiffUpdateDialogFragment fragment;
    final boolean diffDownloaded;

    DiffUpdateChoiceListener(final DiffUpdateDialogFragment fragment, final boolean diffDownloaded) {
        this.fragment = fragment;
        this.diffDownloaded = diffDownloaded;
    }

    @Override
    public void onClick(final View view) {
        fragment.dismiss();
        fragment.listener.onDiffChoice(diffDownloaded);
    }
}
