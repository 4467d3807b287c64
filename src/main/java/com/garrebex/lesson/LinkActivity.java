/*
 * Links screen where three views each open a different destination through their own click
 * listener, all wired once in onCreate. onResume sets the header title and then checks
 * isJapanese(). For Japanese it shows the heading, content and leader images and hides their text
 * views; otherwise it hides those images and shows localized text in their place.
 */
package com.garrebex.lesson;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.common.BaseActivity;

public class LinkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);

		// 各リンク画像のタップ処理
		ImageButtonPlus tapBtn = (ImageButtonPlus) findViewById(R.id.linkBtnTap);
		tapBtn.setOnClickListener(new OpenHomeLinkClickListener(this));
		ImageView nttBtn = (ImageView) findViewById(R.id.nttLinkImg);
		nttBtn.setOnClickListener(new OpenCompanyLinkClickListener(this));
		ImageView schoolBtn = (ImageView) findViewById(R.id.schoolLinkImg);
		schoolBtn.setOnClickListener(new OpenPartnerLinkClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// ヘッダータイトルの設定
		TextViewAutoResizeFont title = (TextViewAutoResizeFont) findViewById(R.id.headerTxtTitle);
		title.setText(getLocalizedText("99"));
		ImageView linkImgHeadingImageView = (ImageView) findViewById(R.id.linkImgHeading);
		TextViewAutoResizeFont linkImgTxtHeadingTextView = (TextViewAutoResizeFont) findViewById(R.id.linkImgHeadingTextView);
		ImageView linkImgGirlFukidashiImageView = (ImageView) findViewById(R.id.linkImgGirlFukidashi);
		TextView linkImgTxtGirlFukidashiTextView = (TextView) findViewById(R.id.linkImgGirlFukidashiTextView);
		ImageView linkImgContentImageView = (ImageView) findViewById(R.id.linkImgContent);
		TextView linkImgTxtContentSelectionTextView = (TextView) findViewById(R.id.linkImgContentTextView);
		ImageView linkImgLeaderImageView = (ImageView) findViewById(R.id.linkImgLeader);
		TextView linkImgTxtLeaderTextView = (TextView) findViewById(R.id.linkImgLeaderTextView);
		// Three of the four image-and-text pairs swap the image for text. The speech balloon works
		// differently: its image stays visible in both languages and only its drawable changes,
		// with text shown over it when the language is not Japanese.
		if(isJapanese() == true) {
			linkImgHeadingImageView.setVisibility(View.VISIBLE);
			linkImgTxtHeadingTextView.setVisibility(View.GONE);
			linkImgGirlFukidashiImageView.setBackgroundResource(R.drawable.img_link_girl_fukidashi);
			linkImgTxtGirlFukidashiTextView.setVisibility(View.GONE);
			linkImgContentImageView.setVisibility(View.VISIBLE);
			linkImgTxtContentSelectionTextView.setVisibility(View.GONE);
			linkImgLeaderImageView.setVisibility(View.VISIBLE);
			linkImgTxtLeaderTextView.setVisibility(View.GONE);
		} else {
			linkImgHeadingImageView.setVisibility(View.GONE);
			linkImgTxtHeadingTextView.setVisibility(View.VISIBLE);
			// Each text view made visible is given its localized string at the same time, so it
			// always shows text for the current language.
			linkImgTxtHeadingTextView.setText(getLocalizedText("100"));
			linkImgGirlFukidashiImageView.setBackgroundResource(R.drawable.img_link_girl_fukidashi_en);
			linkImgTxtGirlFukidashiTextView.setVisibility(View.VISIBLE);
			linkImgTxtGirlFukidashiTextView.setText(getLocalizedText("101"));
			linkImgContentImageView.setVisibility(View.GONE);
			linkImgTxtContentSelectionTextView.setVisibility(View.VISIBLE);
			linkImgTxtContentSelectionTextView.setText(getLocalizedText("102"));
			linkImgLeaderImageView.setVisibility(View.GONE);
			linkImgTxtLeaderTextView.setVisibility(View.VISIBLE);
			linkImgTxtLeaderTextView.setText(getLocalizedText("103"));
		}

	}
}
