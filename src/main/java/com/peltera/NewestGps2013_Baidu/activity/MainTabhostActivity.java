/*
 * Main screen after login: it registers push with the ID that matches the stored login type, then
 * builds four tabs for home, map, warnings and more, each hosting its own activity. The back key
 * is intercepted to show a confirmation dialog, and only its confirm button finishes this
 * activity.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.xixun_pet_Baidu.R;

public class MainTabhostActivity extends TabActivity {
	
	private TabHost tabHost;//选项卡主机
	
	private Resources res;//资源
	private AppData appData;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Title

        setContentView(R.layout.maintabhost);
        
        //实例化共用数据    
        appData = (AppData)MainTabhostActivity.this.getApplicationContext();      
        
        //极光推送注册并标签
        try
        {
        	// LoginActivity sets the login type before starting this screen: 0 registers with the
        	// user ID, 1 with the device ID, and any other value registers nothing. Any exception
        	// from the push setup is swallowed so the tabs are still built.
        	if(appData.getLoginType()==0)
        	{
        		appData.initJPush(appData.getUserID());
        	}
        	else if(appData.getLoginType()==1)
        	{
        		appData.initJPush(appData.getDeviceID());
        	}
        }
        catch(Exception e){}
        
        tabHost = getTabHost();//获取选项卡主机
        res = getResources();//获取资源
        
        View tabView0 = View.inflate(this, R.layout.maintabhost_tab, null);
        ImageView tabImage0 = (ImageView)tabView0.findViewById(R.id.tabImage);
        tabImage0.setImageResource(R.drawable.home_tab);
        TextView tabText0 = (TextView)tabView0.findViewById(R.id.tabDownTxt);
        tabText0.setText(R.string.app_home);
        
        //设置选项卡主机名称
        TabHost.TabSpec spec_first = tabHost.newTabSpec("home")
        					  .setIndicator(tabView0)
        					  .setContent(new Intent(this,DeviceStatusTabhostActivity.class));                        
        tabHost.addTab(spec_first);//增加选项卡主机
        
        //确定加载的地图
        Intent mapActivityIntent = new Intent();
        // Both tests compare fixed strings, so the first is always false and the second always
        // true; the map tab therefore always hosts MapLocationActivity_GoogleMap.
        if("Google".equalsIgnoreCase("Baidu")){
        	mapActivityIntent.setClass(this, MapLocationActivity.class); 
        }else if("Google".equalsIgnoreCase("Google")){
        	mapActivityIntent.setClass(this, MapLocationActivity_GoogleMap.class);
        }

        View tabView1 = View.inflate(this, R.layout.maintabhost_tab, null);
        ImageView tabImage1 = (ImageView)tabView1.findViewById(R.id.tabImage);
        tabImage1.setImageResource(R.drawable.carsmonitor_tab);
        TextView tabText1 = (TextView)tabView1.findViewById(R.id.tabDownTxt);
        tabText1.setText(R.string.app_map);
        
        //设置选项卡主机名称
        TabHost.TabSpec spec_second = tabHost.newTabSpec("map")
        					  .setIndicator(tabView1)
        					  .setContent(mapActivityIntent);                        
        tabHost.addTab(spec_second);//增加选项卡主机

        View tabView2 = View.inflate(this, R.layout.maintabhost_tab, null);
        ImageView tabImage2 = (ImageView)tabView2.findViewById(R.id.tabImage);
        tabImage2.setImageResource(R.drawable.warn_tab);
        TextView tabText2 = (TextView)tabView2.findViewById(R.id.tabDownTxt);
        tabText2.setText(R.string.app_warning);
        
        //设置选项卡主机名称
        TabHost.TabSpec spec_third = tabHost.newTabSpec("warm")
        					  .setIndicator(tabView2)
        					  .setContent(new Intent(this,WarmActivity.class));                        
        tabHost.addTab(spec_third);//增加选项卡主机
        
        View tabView3 = View.inflate(this, R.layout.maintabhost_tab, null);
        ImageView tabImage3 = (ImageView)tabView3.findViewById(R.id.tabImage);
        tabImage3.setImageResource(R.drawable.more_tab);
        TextView tabText3 = (TextView)tabView3.findViewById(R.id.tabDownTxt);
        tabText3.setText(R.string.app_more);
        
        //设置选项卡主机名称
        TabHost.TabSpec spec_fourth = tabHost.newTabSpec("more")
        					  .setIndicator(tabView3)
        					  .setContent(new Intent(this,MoreActivity.class));                        
        tabHost.addTab(spec_fourth);//增加选项卡主机
        
        tabHost.setCurrentTab(0);//设置选中哪个标签页
    }
    
    /**
     * Built fresh on each back press; it reads res, which onCreate sets, so it must not run before
     * onCreate.
     */
    protected void dialog(){
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	builder.setMessage(res.getText(R.string.app_suretoexit));//显示内容
    	builder.setTitle(res.getText(R.string.app_prompt));//显示标题
    	builder.setPositiveButton(res.getText(R.string.app_confirm), new DialogInterface.OnClickListener 
    			()//确定按钮
			{
				// Confirm closes the dialog and then finishes this tab host.
				public void onClick(DialogInterface dialog,int which){
					dialog.dismiss();//关闭
					
					//退出程序
					MainTabhostActivity.this.finish();
				}
			});
	    builder.setNegativeButton(res.getText(R.string.app_cancel), new DialogInterface.OnClickListener 
					()//取消按钮
				{
					// Cancel only closes the dialog, and the main screen stays open.
					public void onClick(DialogInterface dialog,int which){
						dialog.dismiss();//关闭
				}
			});
		builder.create().show();
		
    }
    
    /**
     * Only the back key-down is intercepted; every other event, back key-up included, goes through
     * super as usual.
     */
    public boolean dispatchKeyEvent(KeyEvent event){
	    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() 
					== KeyEvent.KEYCODE_BACK) {
			//选择弹出对话框选择退出或取消
			dialog();
	        // super is skipped for this press, so opening the dialog is the only response to it.
	        return false;
	      } else {
	        return super.dispatchKeyEvent(event);
	      }
    }
}
