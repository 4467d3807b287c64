/*
 * Shows a spinner dialog with a caller-supplied message in a title-less window 90% of the screen
 * wide; newInstance stores the message in the arguments, and onCreateDialog reads it back.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(String message) {

        Bundle arguments = new Bundle();
        arguments.putString("message", message);

        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fragment_dialog_progress_spinner);
        dialog.setCanceledOnTouchOutside(false);

        // Neither a touch outside nor the back key cancels it, so it stays until code dismisses
        // it; key events also go to SearchKeyListener.
        dialog.setCancelable(false);
        double displayWidth = (double)getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The width is truncated to whole pixels: a 720 px wide display gives a 648 px wide
        // dialog.
        attributes.width = (int)(displayWidth * 0.90);
        dialog.getWindow().setAttributes(attributes);

        // If newInstance was given a null message, the text view stays empty.
        String message = getArguments().getString("message");
        TextView textView = (TextView)dialog.findViewById(R.id.messageTextView);
        textView.setText(message);

        dialog.setOnKeyListener(new SearchKeyListener(this));

        return dialog;
    }
}
