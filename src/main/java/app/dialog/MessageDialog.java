/*
 * Builds a message dialog that the user cannot dismiss with the back key or an outside touch, with
 * a title, message, optional "MID:" line, optional icon, an OK button and an optional cancel
 * button. Every value comes from the arguments bundle written by newInstance. Button clicks go
 * through MessageOkClickListener and MessageCancelClickListener, which report requestId to the
 * host's MessageListener and dismiss the dialog first only when is_cancel is true.
 * MessageKeyListener swallows the back and search keys.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.TextViewPlus;

public class MessageDialog extends DialogFragment {

    /**
     * Set in onAttach and read by the click listeners at click time.
     */
    MessageListener listener;

    /**
     * Filled from the arguments in onCreateDialog and read by both click listeners, so it stays 0
     * until the dialog is built.
     */
    int requestId;

    public static MessageDialog newInstance(int requestId, String title, String message, String mid, int icon, String okButtonLabel, String cancelButtonLabel, boolean isCancel) {
        MessageDialog fragment = new MessageDialog();

        Bundle args = new Bundle();

        args.putInt("request_id", requestId);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("mid", mid);
        // The icon value is stored under "type", which the switch in onCreateDialog reads.
        args.putInt("type", icon);
        args.putString("ok_button_label", okButtonLabel);
        args.putString("cancel_button_label", cancelButtonLabel);
        // Becomes dismissOnClick in both button listeners.
        args.putBoolean("is_cancel", isCancel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement MessageListener.
        listener = (MessageListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        Window window = dialog.getWindow();

        // Must precede setContentView, since Android rejects window feature requests once content
        // exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // ダイアログの幅を画面の90%に設定
        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
        // Truncated to an int, e.g. 720 px gives 648.
        dialogLayoutParams.width = (int) (width * 0.9);
        dialog.getWindow().setAttributes(dialogLayoutParams);

        requestId = getArguments().getInt("request_id");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String mid = getArguments().getString("mid");
        int type = getArguments().getInt("type");
        String okButtonLabel = getArguments().getString("ok_button_label");
        String cancelButtonLabel = getArguments().getString("cancel_button_label");
        boolean isCancel = getArguments().getBoolean("is_cancel");

        // Consumes back and search keys, so with setCancelable(false) only the buttons close the
        // dialog.
        dialog.setOnKeyListener(new MessageKeyListener(this));

        //
        // Title
        //
        ((TextView) dialog.findViewById(R.id.titleTextView)).setText(title);

        //
        // Image
        //
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        // Any type other than 0, 1 or 2 leaves the image view as the layout defines it.
        switch (type) {
            // (0)なし
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            // (1)警告
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.warning);
                break;
            // (2)エラー
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.error);
                break;
        }

        //
        // MID
        //
        TextView midView = (TextView) dialog.findViewById(R.id.midTextView);
        // A null or empty mid hides the line; "A1" shows as "MID:A1".
        if(TextUtils.isEmpty(mid)) {
            midView.setVisibility(View.GONE);
        } else {
            midView.setVisibility(View.VISIBLE);
            midView.setText(String.format("MID:%s", mid));
        }
        //
        // Message
        //
        ((TextView) dialog.findViewById(R.id.messageTextView)).setText(message);

        //
        // Button1(OK)
        //
        TextViewPlus okButton = (TextViewPlus) dialog.findViewById(R.id.button1);
        okButton.setText(okButtonLabel);
        okButton.setOnClickListener(new MessageOkClickListener(this, isCancel, dialog));

        //
        // Button2(Cancel)
        //
        TextViewPlus cancelButton = (TextViewPlus) dialog.findViewById(R.id.button2);
        // A null or empty label hides the cancel button and attaches no listener, leaving OK as
        // the only way out.
        if(TextUtils.isEmpty(cancelButtonLabel)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelButtonLabel);
            cancelButton.setOnClickListener(new MessageCancelClickListener(this, isCancel, dialog));
        }

        return dialog;
    }

    /**
     * Implemented by the host activity; both callbacks receive the requestId passed to
     * newInstance.
     */
    public interface MessageListener {
        void onOkClicked(int requestId);
        void onCancelClicked(int requestId);
    }
}
