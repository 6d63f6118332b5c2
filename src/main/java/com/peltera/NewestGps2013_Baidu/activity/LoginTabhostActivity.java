/*
 * Builds the login screen as a tab host with two tabs that both run LoginActivity, differing only
 * in the LoginType extra: 0 for account login, 1 for phone number/IMEI login. Each tab indicator
 * is inflated from the same tab layout with its own icon and label, and the account tab is
 * selected first.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.xixun_pet_Baidu.R;

public class LoginTabhostActivity extends TabActivity {
	
	private TabHost tabHost;//选项卡主机
	
	private Resources res;//资源
	private	SharedPreferences sp;//存放资料
	private final String PREFS_NAME = "MY_GPS_UserInfo";//存放资料的文件名
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Title

        setContentView(R.layout.maintabhost);
        
        tabHost = getTabHost();//获取选项卡主机
        res = getResources();//获取资源
        
		//加载Activity
		Intent accountInetnt = new Intent(this,LoginActivity.class);
		// Two separate Intents are needed because each carries its own LoginType value, which
		// LoginActivity reads in onCreate.
		Intent numberIMEIInetnt = new Intent(this,LoginActivity.class);
		//传值
		accountInetnt.putExtra("LoginType", 0);
		numberIMEIInetnt.putExtra("LoginType", 1);
        
        // A fresh indicator view is inflated for each tab, since one view cannot have two parents.
        View tabView0 = View.inflate(this, R.layout.maintabhost_tab, null);
        ImageView tabImage0 = (ImageView)tabView0.findViewById(R.id.tabImage);
        tabImage0.setImageResource(R.drawable.login_user_tab);
        TextView tabText0 = (TextView)tabView0.findViewById(R.id.tabDownTxt);
        tabText0.setText(R.string.user);
        
        //设置选项卡主机名称
        TabHost.TabSpec spec_first = tabHost.newTabSpec("LoginByAccountId")
        					  .setIndicator(tabView0)
        					  .setContent(accountInetnt);                        
        tabHost.addTab(spec_first);//增加选项卡主机
        
        View tabView1 = View.inflate(this, R.layout.maintabhost_tab, null);
        ImageView tabImage1 = (ImageView)tabView1.findViewById(R.id.tabImage);
        tabImage1.setImageResource(R.drawable.login_phone_tab);
        TextView tabText1 = (TextView)tabView1.findViewById(R.id.tabDownTxt);
        tabText1.setText(R.string.imei);
        
        //设置选项卡主机名称
        TabHost.TabSpec spec_second = tabHost.newTabSpec("LoginByNumberIMEI")
        					  .setIndicator(tabView1)
        					  .setContent(numberIMEIInetnt);                        
        tabHost.addTab(spec_second);//增加选项卡主机
        
        // Tab 0 is the account login tab added first.
        tabHost.setCurrentTab(0);//设置选中哪个标签页
    }
}
