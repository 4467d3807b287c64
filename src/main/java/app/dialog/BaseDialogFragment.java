package app.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Common base class for dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}
