/*
 * Only dismisses the dialog; the completion callback comes from InfoListDismissListener, which the
 * dismissal triggers.
 */
package app.dialog;

import android.view.View;

class InfoListOkClickListener implements View.OnClickListener {

    final InfoListDialogFragment fragment;

    InfoListOkClickListener(final InfoListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.dismiss();
    }
}
