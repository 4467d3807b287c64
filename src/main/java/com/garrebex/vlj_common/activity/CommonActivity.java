package com.garrebex.vlj_common.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen of the app (BaseActivity, CommonAuthActivity): a support FragmentActivity,
 * so that the screens can show support fragments and dialogs.
 */
public class CommonActivity extends FragmentActivity {
}
