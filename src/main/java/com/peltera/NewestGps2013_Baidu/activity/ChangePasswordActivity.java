/*
 * Lets the user change a password: the button handler checks that all three fields are filled and
 * that the new and confirm entries match, then shows a spinner dialog and runs
 * AsyncChangePassword. On a background thread that task picks a call by login type, the account
 * call with the user ID for type 0 or the device call with the device ID otherwise. Its
 * onPostExecute shows a success or failure toast and dismisses the dialog. Cancelling the dialog
 * cancels the task held in asyncChangePassword, which is replaced on each submission.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.logic.ChangeDecicePasswordDAL;
import com.peltera.NewestGps2013_Baidu.logic.ChangePasswordDAL;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.xixun_pet_Baidu.R;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends Activity {

	private EditText oldpassword;
	private EditText newpassword;
	private EditText confirmpassword;
	private Button changepassword;
	private ChangePasswordDAL changePasswordDAL;
	private ChangeDecicePasswordDAL changeDecicePasswordDAL; // 设备修改密码
	private ImageView button_Back;
	private TextView textview_title; // 标题
	private ProgressDialog mProgressDialogDownload;
	private AsyncChangePassword asyncChangePassword;
	private AppData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.changepasswordlayout);

		changePasswordDAL = new ChangePasswordDAL();
		changeDecicePasswordDAL = new ChangeDecicePasswordDAL();
		// An initial task is created here, before initView installs the cancel listener, so the
		// listener's asyncChangePassword is not null even before the first submit.
		asyncChangePassword = new AsyncChangePassword();
		appData = (AppData) getApplicationContext();

		initView(); // 初始化UI视图

		button_Back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});

		changepassword.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Emptiness is tested on trimmed text, so a field holding only spaces counts as
				// empty.
				if (oldpassword.getText().toString().trim().equals("")
						|| newpassword.getText().toString().trim().equals("")
						|| confirmpassword.getText().toString().trim().equals(
								"")) {

					Toast.makeText(ChangePasswordActivity.this,
							R.string.warming_change_password_null, 5000)
							.show();

				} else if (!newpassword.getText().toString().equals(
						confirmpassword.getText().toString())) {

					// The match test compares untrimmed text, so "abc " and "abc" are rejected
					// here even though both trim to the same value that would be sent.
					Toast.makeText(ChangePasswordActivity.this,
							R.string.warming_change_password_equal, 5000)
							.show();

				} else {
				
					mProgressDialogDownload.show();
					// A fresh task is needed on each submit because an AsyncTask instance can only
					// be executed once.
					asyncChangePassword = new AsyncChangePassword();
					asyncChangePassword.execute();
				}
			}
		});
	}

	/**
	 * 初始化UI视图
	 */
	private void initView() {

		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload
				.setMessage(getResources().getString(
						R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);

		mProgressDialogDownload.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				
				asyncChangePassword.cancel(true);
			}
		});

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);

		textview_title.setText(R.string.app_changepassword);

		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);

		button_Back.setImageResource(R.drawable.back_btn);

		button_Back.setVisibility(View.VISIBLE);

		oldpassword = (EditText) findViewById(R.id.oldpassword);

		newpassword = (EditText) findViewById(R.id.newpassword);

		confirmpassword = (EditText) findViewById(R.id.confirmpassword);

		changepassword = (Button) findViewById(R.id.changepassword_btn);

	}

	class AsyncChangePassword extends AsyncTask<Integer, Integer, Integer> {

		protected Integer doInBackground(Integer... params) {
			// -1 is the fallback result: if a call throws, the exception is printed and -1 reaches
			// onPostExecute, which shows the failure toast.
			Integer state = -1;
			try {
				if (appData.getLoginType() == 0) {
					changePasswordDAL = new ChangePasswordDAL();
					changePasswordDAL
							.getChangePasswordData(
									ChangePasswordActivity.this,
									appData.getUserID(), oldpassword.getText()
											.toString().trim(), newpassword
											.getText().toString().trim());
					
					state = changePasswordDAL.returnState();
				} else {
					changeDecicePasswordDAL
							.getChangePasswordData(
									ChangePasswordActivity.this,
									appData.getDeviceID(), oldpassword.getText()
											.toString().trim(), newpassword
											.getText().toString().trim());
					state = changeDecicePasswordDAL.returnState();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
		}

		protected void onPostExecute(Integer state) {
			// Only 0 counts as success; -1 from an exception and any other returned code all show
			// the failure toast.
			if (state == 0) {

				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_sucess, 5000).show();
			} else {

				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_fail, 5000).show();
			}

			// The dialog shown before execute is dismissed here in both branches.
			mProgressDialogDownload.dismiss();

		}
	}
}
