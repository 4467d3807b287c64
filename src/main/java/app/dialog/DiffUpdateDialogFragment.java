/*
 * Builds a non-cancelable update prompt whose texts come from the host activity's localized
 * strings and whose arguments carry a file size, a mid value and whether a diff is already
 * downloaded. The host must implement DiffUpdateListener, which onAttach stores. Two of the button
 * listeners dismiss the dialog and then call onConfirm or onDiffChoice, and the third opens the
 * system Wi-Fi settings without closing it. Back and search keys are swallowed, so the first two
 * buttons are the only way to close it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.view.TextViewPlus;

public class DiffUpdateDialogFragment extends DialogFragment {

    /**
     * Set in onAttach from the host activity; the click listeners read this field directly after
     * they dismiss the dialog.
     */
    DiffUpdateListener listener;

    public interface DiffUpdateListener {
        void onConfirm();

        void onDiffChoice(boolean diffDownloaded);
    }

    public static DiffUpdateDialogFragment newInstance() {
        DiffUpdateDialogFragment dialog = new DiffUpdateDialogFragment();
        dialog.setArguments(new Bundle());

        return dialog;
    }

    /**
     * Fills the Bundle created by the no-argument factory, so onCreateDialog finds every key it
     * reads; the no-argument factory alone leaves file_size unset, and the size label needs it.
     */
    public static DiffUpdateDialogFragment newInstance(final String file_size, final String mid,
                                                       final boolean isDiffDownloaded) {
        DiffUpdateDialogFragment dialog = DiffUpdateDialogFragment.newInstance();
        Bundle arguments = dialog.getArguments();
        arguments.putString("file_size", file_size);
        arguments.putString("mid", mid);
        arguments.putBoolean("isDiffDownloaded", isDiffDownloaded);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException at attach time if the host activity does not
        // implement DiffUpdateListener.
        listener = (DiffUpdateListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_diff_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        final double displayWidth = (double) getResources().getDisplayMetrics().widthPixels;
        // The width is truncated to whole pixels: a 1080 px wide display gives a 972 px wide
        // dialog.
        attributes.width = (int) (displayWidth * 0.90);
        dialog.getWindow().setAttributes(attributes);

        final Bundle arguments = getArguments();
        final boolean isDiffDownloaded = arguments.getBoolean("isDiffDownloaded");

        // set title
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        // Every label here assumes the host activity is a CommonAuthActivity, and the cast fails
        // if it is not.
        titleTextView.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C39"));

        // set title label
        TextView errorLabel = (TextView) dialog.findViewById(R.id.titleLabel);
        errorLabel.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C20"));

        // set ok button
        final TextView okButton = (TextViewPlus) dialog.findViewById(R.id.button1);
        okButton.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C18"));
        okButton.setOnClickListener(new ConfirmClickListener(this));

        dialog.setOnKeyListener(new DiffUpdateBackKeyListener(this));

        // set choice button
        final TextView diffButton = (TextViewPlus) dialog.findViewById(R.id.button2);
        // The label depends on whether the diff is already downloaded, and
        // DiffUpdateChoiceListener passes the same flag back to the listener.
        diffButton.setText((isDiffDownloaded) ? ((CommonAuthActivity) getActivity()).getLocalizedText("C19")
                                              : ((CommonAuthActivity) getActivity()).getLocalizedText("C11"));
        diffButton.setOnClickListener(new DiffUpdateChoiceListener(this, isDiffDownloaded));

        // add open wifi settings
        final TextView wifiSettingsButton = (TextViewPlus) dialog.findViewById(R.id.button3);
        wifiSettingsButton.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C9"));
        wifiSettingsButton.setOnClickListener(new WifiSettingsClickListener(this));

        // set size label
        final TextView sizeLabel = (TextView) dialog.findViewById(R.id.sizeLabel);
        final String sizeMessage = ((CommonAuthActivity) getActivity()).getLocalizedText("C21");
        // replaceAll reads XXX as a pattern, but it has no special characters, so each literal XXX
        // in the localized text becomes the file size.
        sizeLabel.setText(sizeMessage.replaceAll("XXX", arguments.getString("file_size")));

        // set wifi label
        TextView wifiLabel = (TextView) dialog.findViewById(R.id.wifiLabel);
        wifiLabel.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C22"));

        // Set mid
        final String mid = arguments.getString("mid");
        final TextView midLabel = (TextView) dialog.findViewById(R.id.midTextView);
        midLabel.setText(mid);

        return dialog;
    }
}
