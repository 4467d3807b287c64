/*
 * Shows the user agreement page, bundled as an app asset, in a WebView inside a non-cancelable
 * dialog with agree and decline buttons labelled from the host activity's localized strings. The
 * callback comes only from setListener, not from onAttach. After closing the dialog,
 * AgreeClickListener calls its onHide and DeclineClickListener calls its onShow.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.callback.ToggleCallback;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.view.TextViewPlus;

public class UserAgreementDialogFragment extends BaseDialogFragment {

    private WebView webView;
    private String text = "";
    /**
     * Must be set through setListener before either button is clicked, because both click
     * listeners call it without a null check.
     */
    ToggleCallback listener;

    public static UserAgreementDialogFragment newInstance() {
        UserAgreementDialogFragment dialog = new UserAgreementDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setListener(final ToggleCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.fragment_dialog_user_agreement);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        double displayWidth = (double) getResources().getDisplayMetrics().widthPixels;
        // The width is 90% of the screen width, truncated: a 1080 px wide display gives a 972 px
        // wide dialog.
        attributes.width = (int) (displayWidth * 0.90);
        dialog.getWindow().setAttributes(attributes);

        // title
        TextView textView = (TextView) dialog.findViewById(R.id.titleTextView);
        // Every label here assumes the host activity is a CommonAuthActivity.
        textView.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C1"));

        // define text to show
        webView = (WebView) dialog.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/user_agreement.html");

        // set ok
        TextView button1 = (TextViewPlus) dialog.findViewById(R.id.button1);
        button1.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C2"));
        button1.setOnClickListener(new AgreeClickListener(this, dialog));

        // set cancel
        TextView button2 = (TextViewPlus) dialog.findViewById(R.id.button2);
        button2.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C3"));
        button2.setOnClickListener(new DeclineClickListener(this, dialog));

        // Swallowing the back and search keys leaves the two buttons as the only way to close the
        // dialog.
        dialog.setOnKeyListener(new UserAgreementBackKeyListener(this));

        return dialog;
    }
}
