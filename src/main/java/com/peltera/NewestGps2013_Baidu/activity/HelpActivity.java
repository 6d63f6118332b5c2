/*
 * Shows the static help layout under a title bar with a back button that finishes the activity.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.xixun_pet_Baidu.R;

/**
 * 帮助界面
 */
public class HelpActivity extends Activity {

	private ImageView button_Back;
	private TextView textview_title; // 标题

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// All help content comes from the helplayout resource; the code only sets up the title
		// bar.
		setContentView(R.layout.helplayout);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.more_help);
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
