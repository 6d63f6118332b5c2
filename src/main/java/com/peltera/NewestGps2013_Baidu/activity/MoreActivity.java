/*
 * Settings screen that stores an alarm-sound switch in shared preferences and offers password
 * change, help, about and logout. Turning the switch writes the new value and then re-runs push
 * registration for the current login. The remaining public methods take a View and each open one
 * screen, and sign_out asks for confirmation before returning to login.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CheckSwitchButton;
import com.peltera.xixun_pet_Baidu.R;

public class MoreActivity extends Activity{
	
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences sp;
	private TextView  tittleText; 
	private AppData appData;
	private Resources res;
	private CheckSwitchButton AlarmSoundCheckSwitchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.newmore);
		// Other screens opening "MY_GPS_UserInfo" see the same values.
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	
		appData = (AppData) getApplicationContext();
		
		res=getResources();			
		tittleText=(TextView) findViewById(R.id.main_title_textview_center);	
		tittleText.setText(R.string.app_more);
		tittleText.setVisibility(View.VISIBLE);	
		
		AlarmSoundCheckSwitchButton = (CheckSwitchButton)findViewById(R.id.AlarmSoundCheckSwitchButton);
		// With no stored value the switch starts on.
		AlarmSoundCheckSwitchButton.setChecked(sp.getBoolean("AlarmSoundOpen",true));	
		AlarmSoundCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes the flag at once, before push registration is redone.
				sp.edit().putBoolean("AlarmSoundOpen", isChecked).commit();
				try {
					// Type 0 registers with the user id, type 1 with the device id; any other type
					// skips the call. Errors here are ignored, so the saved switch value stands
					// either way.
					if (appData.getLoginType()==0) {
						appData.initJPush(appData.getUserID());
					}else if (appData.getLoginType()==1) {
						appData.initJPush(appData.getDeviceID());
					}
				} catch (Exception e) {}
			}
		});
	}
		
	/**
	 * The View argument is not used; the method only starts the password screen.
	 */
	public void change_password(View v){		
		Intent intent=new Intent(MoreActivity.this,ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	public void Help(View v){
		Intent intent=new Intent(MoreActivity.this,HelpActivity.class);
		startActivity(intent);
	}
	
	public void about(View v){	        
		Intent intent=new Intent(MoreActivity.this,AboutActivity.class);
		startActivity(intent);
	}
	
	public void sign_out(View v) {		
		dialog();	
	}	

	/**
	 * Confirm dismisses the dialog, finishes this screen and opens the login screen, while cancel
	 * only dismisses.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getText(R.string.app_suretologout));
		builder.setTitle(res.getText(R.string.app_prompt));
		builder.setPositiveButton(res.getText(R.string.app_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent=new Intent(MoreActivity.this,LoginTabhostActivity.class);
						finish();
						startActivity(intent);
					}
				});
		builder.setNegativeButton(res.getText(R.string.app_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
