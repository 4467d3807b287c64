/*
 * On any message, saves the dialog's selected language, dismisses the dialog, then passes the bean
 * saveLanguage returned to the listener if one is set; it runs on the looper of the thread that
 * created it.
 */
package com.garrebex.lesson;

import android.os.Handler;
import android.os.Message;

import com.garrebex.vlj_g_b1.bean.LanguageBean;

class LanguageSelectHandler extends Handler {

	final LanguageSelectDialog owner;


    LanguageSelectHandler(LanguageSelectDialog languageselectdialog) {
        owner = languageselectdialog;
    }

    public void handleMessage(Message message) {
        LanguageBean languagebean = owner.saveLanguage();
        owner.dismiss();
        if(owner.listener != null)
            owner.listener.onLanguageSelected(languagebean);
    }
}
