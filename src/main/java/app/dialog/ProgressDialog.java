/*
 * Shows a progress dialog that the user cannot dismiss with the back key or an outside touch, with
 * a bar and a "(n / max)" counter line. updateProgress sets the bar directly and posts the counter
 * as a Message to ProgressHandler, which rewrites the counter text using max. progressBar and
 * progressText are static, so they always point to the views of the most recently built dialog of
 * any instance.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;

public class ProgressDialog extends DialogFragment {
    /**
     * ProgressHandler calls the no-argument Handler constructor, so messages run on the looper of
     * the thread that created this fragment.
     */
    private final Handler handler = new ProgressHandler(this);

    static TextView progressText;
    private static ProgressBar progressBar;
    /**
     * Counter total read by ProgressHandler when it formats the text.
     */
    int max;
    private int maxSize;

    public static ProgressDialog newInstance(String message, int max) {

        ProgressDialog fragment = new ProgressDialog();

        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("max", max);
        // With newInstance, the bar maximum and the counter total are the same value.
        args.putInt("max_size", max);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Keeps the counter total and the bar maximum separate: ("x", 3, 100) shows "(1 / 3)" over a
     * bar running from 0 to 100.
     */
    public static ProgressDialog newInstanceWithSize(String message, int max, int size) {

        ProgressDialog fragment = new ProgressDialog();

        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("max", max);
        args.putInt("max_size", size);

        fragment.setArguments(args);

        return fragment;
    }

    /** プログレスバー更新
     * @param progress プログレスバーの進捗の値
     * @param counter カウンターの値
     */
    public void updateProgress(final int progress, final int counter)
    {
        if (null != progressBar) {
            progressBar.setProgress(progress);
        }

        Bundle data = new Bundle();
        // The counter, not the bar progress, travels under the "progress" key that ProgressHandler
        // reads.
        data.putInt("progress", counter);
        Message msg = new Message();
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Also resets the bar to 0; progressBar must already exist, which needs onCreateDialog to have
     * run.
     */
    public void setMax(int _max) {
        progressBar.setMax(_max);
        progressBar.setProgress(0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        Window window = dialog.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.fragment_dialog_progress_bar_and_spinner);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // ダイアログの幅を画面の90%に設定
        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
        dialogLayoutParams.width = (int) (width * 0.9);
        dialog.getWindow().setAttributes(dialogLayoutParams);

        Bundle bundle = getArguments();
        String message = bundle.getString("message");

        // Bar range comes from max_size, while the counter text uses max.
        maxSize = bundle.getInt("max_size");
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.setMax(maxSize);

        ((TextView) dialog.findViewById(R.id.messageTextView)).setText(message);

        max = bundle.getInt("max");
        progressText = (TextView) dialog.findViewById(R.id.progressTextView);
        // The counter starts at 1, not 0.
        progressText.setText("(1 / " + max + ")");

        // Consumes back and search keys so the dialog cannot be left with them.
        dialog.setOnKeyListener(new ProgressKeyListener(this));

        return dialog;
    }
}
