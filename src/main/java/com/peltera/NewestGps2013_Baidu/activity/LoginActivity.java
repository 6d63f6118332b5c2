/*
 * Shows a login form in one of two modes chosen by the LoginType extra: 0 for account login, 1 for
 * phone number/IMEI login. onCreate fills the form from SharedPreferences through LoadUserData.
 * The login button saves or clears the remembered credentials, submits a LoginThread to the thread
 * pool and shows a spinner. LoginThread calls LoginDAL.getLoginData off the UI thread, then posts
 * an empty message to LoginHandler, which reads the result back from the same LoginDAL on the UI
 * thread. On state 0 the user or device details go into the shared AppData and MainTabhostActivity
 * is started; any other state is shown as a toast.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.logic.LoginDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.NewestGps2013_Baidu.util.Check;
import com.peltera.xixun_pet_Baidu.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity {

	/**
	 * LoginThread fills this instance and LoginHandler later reads its state and models from it,
	 * so both must use this same object.
	 */
	private LoginDAL loginDal;
	private Intent intent;
	private AppData appData;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	
	private EditText account, password;
	private CheckBox loginRemember;
	private Button loginBtn,//登陆按钮
				   settingBtn;//设置按钮

	/**
	 * state holds LoginDAL's result code, with 0 meaning success; loginType is 0 for account and 1
	 * for number/IMEI, read from the intent extra and used both to pick preference keys and as the
	 * mode passed to LoginDAL.
	 */
	private int state,loginType = 0;
	
	private CaseData caseState;
	/**
	 * Written on the UI thread in the click handler just before LoginThread is submitted, then
	 * read by LoginThread on a pool thread.
	 */
	private String accountStr,//账号
				   toastStr, 
				   passwordStr;//密码
	
	private ProgressDialog mProgressDialogSend; //提示对话框
	
	private ExecutorService executorService;
    /**
     * Each activity instance creates its own fixed pool of this many threads, and each valid click
     * submits one login task to it.
     */
    private static int THREADPOOL_SIZE = 5;

    private SharedPreferences sp ;//存放资料
	/**
	 * Account and number/IMEI credentials are kept under separate keys in this file, while isSave,
	 * isAuto and loginType are single keys shared by both modes.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";//存放资料的文件名
	/**
	 * isAuto is written into preferences on each login, but this class never assigns it, so the
	 * stored value is its default false.
	 */
	private boolean isChecked,isAuto;//记住密码，自动登陆
	
	private Resources res;
	
	/**
	 * Created on the UI thread in onCreate, so handleMessage runs there; LoginThread posts to it
	 * to hand the result back.
	 */
	private Handler LoginHandler;
	 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置为无标题
        setContentView(R.layout.loginlayout);//设定使用哪个xml文件
        //设定是否仅wifi下提示升级
		UmengUpdateAgent.setUpdateOnlyWifi(false);  
		//自动提示升级
		UmengUpdateAgent.update(this);
		
		//实例化共用数据    
		appData = (AppData)LoginActivity.this.getApplicationContext();
		//实例化线程池
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		//实例化资源
		res = getResources();
		
		//1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
    	loginType = getIntent().getIntExtra("LoginType", 0);
    	//实例化loginDal
    	loginDal = new LoginDAL();
    	
    	LoginHandler = new LoginHandler();
    	
        //连接按键等元素    
        account = (EditText)findViewById(R.id.login_account);
        password = (EditText)findViewById(R.id.login_password);
        loginRemember = (CheckBox)findViewById(R.id.login_checkbox_remember);
        
        //1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
        if(loginType==0){
        	account.setHint(R.string.loginByAccount);
        	password.setHint(R.string.loginPassword);
        	loginRemember.setText(R.string.login_remember_account);
        }else if(loginType==1){
        	account.setHint(R.string.loginByNumberIMEI);
        	password.setHint(R.string.loginPassword);
        	loginRemember.setText(R.string.login_remember_numberIMEI);
        }
        
        //1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
        this.LoadUserData(loginType);
        
        //登陆按键
        loginBtn = (Button)findViewById(R.id.login_btn_login);
        loginBtn.setText(R.string.app_login);
        //登陆按键事件
        loginBtn.setOnClickListener(new View.OnClickListener() /**登陆*/    
        {  
        	public void onClick(View v) 
        	{   
        		try
        		{ 
	        		// When no connection is reported, the click does nothing and shows no message.
	        		if(Check.isConnecting(LoginActivity.this)){
		        		accountStr = account.getText().toString().trim();//帐号 
		            	passwordStr = password.getText().toString().trim();//密码    		            	
		            	
		            	//账号密码不为空，才进行登陆动作
		            	if(!accountStr.equals("")&&!passwordStr.equals(""))
		                {
		            		sp=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);//创建一个文件（根据自己的需求去选择文件的权限）
		       		    	isChecked = loginRemember.isChecked();//记住账号
		       		    	// Unchecked clears the stored name and password for the current mode
		       		    	// only. Because isSave is one shared key, setting it false also stops
		       		    	// the other mode from being prefilled on its next start.
		       		    	if(!isChecked)
		    		    	{
		       		    		//判断记住的哪个类型
		       		    		if(loginType==0){
		    		    		  sp.edit().putString("userAccount", "")//清空账号
		    		    			  .putString("userPassword_Account", "")//密码
		    		    			  .putBoolean("isSave", isChecked)//记住密码为false
		    		    			  .putBoolean("isAuto", isAuto)//自动登陆为false
		    		    			  .putInt("loginType", 0)//登陆类型:0--帐号登陆
		    		    			  .commit();
		       		    		}else if(loginType==1){
		       		    			sp.edit().putString("userNumberIMEI", "")//清空号码/IMEI
    		    			  			.putString("userPassword_NumberIMEI", "")//密码
    		    			  			.putBoolean("isSave", isChecked)//记住密码为false
    		    			  			.putBoolean("isAuto", isAuto)//自动登陆为false
    		    			  			.putInt("loginType", 1)//登陆类型:1--号码/IMEI登陆
    		    			  			.commit();
		       		    		}
    		    			}
    		    			else
    		    			{
    		    				// The trimmed input is saved here before the server answers,
    		    				// whatever the login result turns out to be.
    		    				if(loginType==0){
    		    					sp	
	    		    						//保存新的账号
	    		    						.edit().putString("userAccount", accountStr)//存入账号
	    		    						  .putString("userPassword_Account", passwordStr)//存入密码
	    		    						  .putBoolean("isSave", isChecked)//保存记住密码为true
	    		    						  .putBoolean("isAuto", isAuto)//自动登陆
	    		    						  .putInt("loginType", 0)//登陆类型:0--帐号登陆
	    		    						  .commit();
    		    				}else if(loginType==1){
    		    					sp	
	    		    						//保存新的账号
	    		    						.edit().putString("userNumberIMEI", accountStr)//存入号码/IMEI
	    		    						.putString("userPassword_NumberIMEI", passwordStr)//存入密码
	    		    						.putBoolean("isSave", isChecked)//保存记住密码为true
	    		    						.putBoolean("isAuto", isAuto)//自动登陆
	    		    						.putInt("loginType", 1)//登陆类型:1--号码/IMEI登陆
	    		    						.commit();
    		    				}
    		    			}
		                	//登陆线程
		                	executorService.submit(new LoginThread());       		                	
		                	// Submitting before the dialog is built still works: LoginHandler runs
		                	// on this UI thread, so handleMessage cannot run until this click
		                	// callback returns and mProgressDialogSend is set.
		                	mProgressDialogSend = new ProgressDialog(LoginActivity.this);
		        	    	mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
		        	    	// Cancelable lets the user close the spinner with the back key;
		        	    	// nothing here stops the submitted login task.
		        	    	mProgressDialogSend.setCancelable(true);
		        	    	mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        	    	mProgressDialogSend.show();
		                }
		                else
		                {
		                	//账号密码不能为空
		                	Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, 5000).show();
		                }
	        		}
        		}
    		    catch(Exception e)
    		    {
    		    	// Any exception in the click is only printed, and the screen stays as it was.
    		    	e.printStackTrace();
    		    }              
            }  
            
        });  
        
        //设置按键
        settingBtn = (Button)findViewById(R.id.login_btn_setting);
        //设置按键事件 
        settingBtn.setOnClickListener(new View.OnClickListener() /**设置*/    
        {  
        	public void onClick(View v) 
        	{ 
        		//进入到设置界面
        		intent = new Intent();
				intent.setClass(LoginActivity.this, SettingActivity.class);
				startActivity(intent);
            }        	
        });          
    }
    
    /**UI处理---------------------------------------------------------------------------------------*/
    
    /**
     * 获取曾经保存过的用户资料
     * 1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
     */
    private void LoadUserData(int loginTypeInt){
    	// Both branches do the same work with different keys: read the stored host URL into
    	// AppData (an empty string if none was saved), then, when isSave is true, prefill the
    	// fields and tick the box.
    	if(loginTypeInt==0){
    		try
        	{
        		//载入保存过的帐号，和密码
	    		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);//把之前的数据读出来
	    		String urlStr = sp.getString("url", "");//获取Web的网址
	    		// The host is pushed to AppData on every start of this screen, even when no
	    		// credentials are remembered.
	    		appData.setHost(urlStr);//保存到系统中   
	    		
	            //是否记住帐号密码
	            if(sp.getBoolean("isSave", false))
	            {
	            	//获取帐号
	            	String userName = sp.getString("userAccount", "");
	            	//获取密码
	            	String userPassword = sp.getString("userPassword_Account", ""); 
	
	            	// Because of the OR, the fields are filled and the box ticked when either
	            	// value is non-empty; for example, name "abc" with an empty password still
	            	// prefills.
	            	if(!("".equals(userName))||(!"".equals(userPassword)))
	            	{
	            		//把帐号/密码填入编辑框
	    	        	account.setText(userName);
	    	        	password.setText(userPassword);
	    	        	loginRemember.setChecked(true);
	            	}
	            }
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    	}else if(loginTypeInt==1){
    		try
        	{
	    		// Same steps as the account branch, reading the number/IMEI keys instead.
	    		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);//把之前的数据读出来
	    		String urlStr = sp.getString("url", "");//获取Web的网址
	    		appData.setHost(urlStr);//保存到系统中
	    		
	            //是否记住帐号密码
	            if(sp.getBoolean("isSave", false))
	            {            	
	            	//获取号码/IMEI
	            	String userName = sp.getString("userNumberIMEI", "");
	            	//获取密码
	            	String userPassword = sp.getString("userPassword_NumberIMEI", ""); 
	
	            	if(!("".equals(userName))||(!"".equals(userPassword)))
	            	{
	            		//把帐号/密码填入编辑框
	    	        	account.setText(userName);
	    	        	password.setText(userPassword);
	    	        	loginRemember.setChecked(true);
	            	}
	            }
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    	}
    	
    }
    
    /**功能处理---------------------------------------------------------------------------------------*/
    
	/**登陆处理*/   	
	class LoginHandler extends Handler
    {
    	
		/**
		 * The message carries no data; the result is pulled from loginDal, which LoginThread
		 * filled before posting.
		 */
		public void handleMessage(Message msg)
    	{   
    		try
    		{  
    			//获取登陆后的状态
    			Log.i("LoginThread loginDal.returnState","In");
    			state = loginDal.returnState();
    			Log.i("LoginThread loginDal.returnState","Out");
    			
    			//关闭对话框
    			mProgressDialogSend.dismiss();  
    			Log.i("state",state+"");
    			
    			//登陆已经成功
    			if(state==0)
    			{
    				//获取用户数据
    				AppData appData = (AppData)LoginActivity.this.getApplicationContext();
    				
    				// Stored so MainTabhostActivity can choose whether to register push with the
    				// user ID or the device ID.
    				appData.setLoginType(loginType);// 1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
    				
    				//1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
    				if(loginType==0){
    					//获取登陆的账号实体类
        				userInfo = loginDal.returnUserModel();
        				//保存登陆帐户的ID,和时区
        				appData.setUserID(userInfo.userID);
        				// Account login stores the user ID and time zone; number/IMEI login below
        				// stores the device ID, time zone and device name instead.
        				appData.setTimeZone(userInfo.timeZone); 
    				}else if(loginType==1){
    					//获取登陆的账号实体类
    					deviceInfo = loginDal.returnDeviceModel();
        				//保存登陆帐户的ID,和时区
    					appData.setDeviceID(deviceInfo.deviceID);
        				appData.setTimeZone(deviceInfo.timeZone);
        				appData.setDeviceName(deviceInfo.deviceName);
    				}     				
    				
    				//登陆类型，跳到首页
					intent = new Intent();
					
					//切换Tab版
					intent.setClass(LoginActivity.this, MainTabhostActivity.class);
					
					startActivity(intent);
					//结束此Activity
					LoginActivity.this.finish();
    			}
    			else//显示登陆失败的原因
    			{
    				//根据状态生成对应的文字
        			caseState = new CaseData();
        			// Any non-zero state is turned into text by CaseData under the "state" key and
        			// shown as a toast; the spinner was already dismissed above.
        			toastStr = caseState.returnStr(LoginActivity.this,"state",state);
        			Toast.makeText(LoginActivity.this,toastStr, 5000).show();
                }  
    		}
    		catch(Exception ex)
    		{
     		   // Reached when reading the result or the models throws; the spinner is dismissed
     		   // here as well, since the throw may come before the dismiss above.
     		   ex.printStackTrace();
     		   Toast.makeText(LoginActivity.this, res.getString(R.string.login_not_connect_host), 5000).show();
     		   //关闭对话框
     		  mProgressDialogSend.dismiss();  
    		}      		         
    	}
    }
	
   	/**登陆连接*/
    class LoginThread implements Runnable
    {
    	/**
    	 * Blocks a pool thread on getLoginData, then posts to LoginHandler so the result is
    	 * handled on the UI thread.
    	 */
    	public void run()
    	{  		
    		try
    		{
    			//登陆连接	   			
    			//1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
    			loginDal.getLoginData(LoginActivity.this, accountStr, passwordStr,loginType);
    			
        		Message msg = LoginHandler.obtainMessage();//发送消息并更新UI
        		LoginHandler.sendMessage(msg);
    		}
    		catch(Exception ex)
    		{
    		   // If getLoginData throws, no message is posted, so handleMessage does not run for
    		   // this attempt.
    		   ex.printStackTrace();
    		}	    
    	}
    }
}
