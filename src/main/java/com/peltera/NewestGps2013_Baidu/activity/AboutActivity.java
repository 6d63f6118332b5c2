/*
 * Shows a static about screen: onCreate inflates the layout without the system title bar, initView
 * reuses the layout's own title bar to show the about title and a back image, and tapping that
 * image closes the activity.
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
 * 关于界面
 */
public class AboutActivity extends Activity {

    private ImageView button_Back;
    private TextView aboutContentTxt;
    private TextView textview_title; // 标题

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The title bar is hidden before setContentView, because window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.aboutlayout);

        // initView must run first, since it assigns button_Back, which the click listener below
        // needs.
        initView(); // 初始化UI视图

        button_Back.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 初始化UI视图
     */
    private void initView() {

        textview_title = (TextView) findViewById(R.id.main_title_textview_center);

        textview_title.setText(R.string.app_about);

        textview_title.setVisibility(View.VISIBLE);

        button_Back = (ImageView) findViewById(R.id.main_title_button_left);

        button_Back.setImageResource(R.drawable.back_btn);

        button_Back.setVisibility(View.VISIBLE);
    }
}
