/*
 * Builds a login dialog that the user cannot dismiss with the back key or an outside touch, sized
 * to 90% of the screen width. It prefills the user id from Prefs and fills the password field with
 * one "@" per stored PWD_SIZE, so only the stored length is shown. The host activity must
 * implement LoginListener and be a CommonAuthActivity, because every label comes from its
 * getLocalizedText. Clicks, touches, keys and text changes are handled by separate listener
 * objects, each given this fragment and the views it needs.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.util.Prefs;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.view.TextViewPlus;

public class LoginDialog extends DialogFragment {

    /**
     * Assigned in onAttach from the host activity and null before that.
     */
    LoginListener listener;

    /**
     * Protected, so the same-package listener classes can reach it; reset to false each time
     * onCreateDialog builds the dialog.
     */
    protected boolean passwordEdited = false;

    /**
     * onCreateDialog reads back only the USER_AUTH_TYPE and mid keys written here, so the dialog
     * must be created through this method or getArguments returns null there.
     */
    public static LoginDialog newInstance(int userAuthType, boolean isSSOLogin, String mid) {

        LoginDialog fragment = new LoginDialog();

        Bundle args = new Bundle();
        args.putInt("USER_AUTH_TYPE", userAuthType);
        args.putString("mid", mid);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the activity does not implement
        // LoginListener.
        listener = (LoginListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        Window window = dialog.getWindow();

        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_login2);
        // Together with setCancelable(false), the dialog can only be closed from code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // ダイアログの幅を画面の90%に設定
        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
        // The cast truncates, e.g. 1080 px gives 972 and 1079 px gives 971.1, which becomes 971.
        dialogLayoutParams.width = (int) (width * 0.9);
        dialog.getWindow().setAttributes(dialogLayoutParams);

        int USER_AUTH_TYPE = getArguments().getInt("USER_AUTH_TYPE");
        String mid = getArguments().getString("mid");

        //
        // MID
        //
        ((TextView) dialog.findViewById(R.id.midTextView)).setText(mid);

        //
        // Title
        //
        ((TextView) dialog.findViewById(R.id.titleTextView)).setText(((CommonAuthActivity)getActivity()).getLocalizedText("C4"));
        ((TextView) dialog.findViewById(R.id.loginTxtLabel)).setText(((CommonAuthActivity)getActivity()).getLocalizedText("C5"));

        //
        // User Name
        //
        EditText loginUserEditText = (EditText) dialog.findViewById(R.id.loginUserEditText);

        // Empty string when no user id was saved, which keeps the login button disabled below.
        final String userId = Prefs.getString("USER_ID", "");

        loginUserEditText.setText(userId);
        loginUserEditText.setHint(((CommonAuthActivity)getActivity()).getLocalizedText("C6"));

        //
        // Password
        //
        final EditText loginPassEditText = (EditText) dialog.findViewById(R.id.loginPassEditText);

        loginPassEditText.setHint(((CommonAuthActivity)getActivity()).getLocalizedText("C7"));

        passwordEdited = false;

        //
        // SavePassword
        //
        final CheckBox savePasswordCheckBox = (CheckBox) dialog.findViewById(R.id.savePasswordCheckBox);
        savePasswordCheckBox.setText(((CommonAuthActivity)getActivity()).getLocalizedText("C8"));

        // Checked by default when no save_password value has been stored yet.
        savePasswordCheckBox.setChecked(Prefs.getBoolean("save_password", true));

        // A PWD_SIZE of 4 yields "@@@@"; 0 leaves the field empty.
        int passwordSize = Prefs.getInt("PWD_SIZE", 0);
        StringBuilder b = new StringBuilder();
        for(int i = 0; i < passwordSize; i++){
            b.append("@");
        }
        loginPassEditText.setText(b.toString());

        // パスワード入力欄をタッチした場合の処理
        loginPassEditText.setOnTouchListener(new ClearTextOnTouchListener(this, loginPassEditText));

        //
        // Button1(ログイン)
        //
        TextView loginButton = (TextView) dialog.findViewById(R.id.button1);

        String password = loginPassEditText.getText().toString();
        // Enabled only when both the stored user id and the placeholder text are non-empty, e.g.
        // USER_ID "" disables it whatever PWD_SIZE is; the text watchers added below take over
        // afterwards.
        loginButton.setEnabled(TextUtils.isEmpty(userId) || TextUtils.isEmpty(password) ? false : true);

        loginButton.setText(((CommonAuthActivity)getActivity()).getLocalizedText("C10"));
        // The click listener gets the dialog, the user field and the checkbox, but not the
        // password field.
        loginButton.setOnClickListener(new LoginClickListener(this, dialog, loginUserEditText, savePasswordCheckBox));

        dialog.setOnKeyListener(new LoginBackKeyListener(this));

        //
        // Button2(認証変更)
        //
        TextViewPlus changeButton = (TextViewPlus) dialog.findViewById(R.id.button2);

        // Auth type 3 selects label C11; every other value selects C12.
        if(USER_AUTH_TYPE == 3) {
            changeButton.setText(((CommonAuthActivity)getActivity()).getLocalizedText("C11"));
        } else {
            changeButton.setText(((CommonAuthActivity)getActivity()).getLocalizedText("C12"));
        }

        // The listener gets the auth type read from the arguments, not a live value.
        changeButton.setOnClickListener(new ChoiceClickListener(this, USER_AUTH_TYPE));

        //
        // Button3
        //
        TextViewPlus settingsButton = (TextViewPlus) dialog.findViewById(R.id.button3);
        settingsButton.setText(((CommonAuthActivity)getActivity()).getLocalizedText("C9"));
        settingsButton.setOnClickListener(new LoginWifiSettingsListener(this));

        //
        // UserId
        //
        loginUserEditText.addTextChangedListener(new UserIdTextWatcher(this, loginPassEditText, loginButton));

        //
        // Password
        //
        loginPassEditText.addTextChangedListener(new PasswordTextWatcher(this, loginUserEditText, loginButton));

        return dialog;
    }

    /**
     * Implemented by the host activity and cast to in onAttach.
     */
    public interface LoginListener {
        void onLoginSubmitted(String userName, String password, boolean isSSOLogin, boolean isSavePassword);
        void onAuthTypeSelected(int userAuthType);
    }
}
