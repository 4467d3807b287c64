/*
 * Shows the top layout under a header and wires three controls. The start button, the language
 * button and the menu button each get a listener object that holds this activity and acts on
 * click.
 */
package com.garrebex.lesson;

import android.os.Bundle;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class AuthenticationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        this.setupHeaderButtons(R.string.japaneseApp, false, false, false, 0);
        // The casts require the layout's views to be of these types; a mismatch throws
        // ClassCastException in onCreate.
        ImageButtonPlus startBtn = (ImageButtonPlus) this.findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new OpenLinkActivityClickListener(this));
        TextView jpnBtn = (TextView) this.findViewById(R.id.jpnBtn);
        jpnBtn.setOnClickListener(new OpenSettingClickListener(this));
        TextView menuBtn = (TextView) this.findViewById(R.id.ezoesikiMenuBtn);
        menuBtn.setOnClickListener(new OpenHowToClickListener(this));
    }
}
