/*
 * Loads one page of alarms from the server and lists each one's device name, alarm type and time.
 * onCreate takes the query type from the "Type" extra, or from the login type when the extra is
 * absent, then shows a progress dialog and starts AsyncGetWarmList. The task calls GetWarmListDAL
 * in doInBackground. Its onPostExecute runs on the main thread, closes the dialog, and either
 * swaps in the new list or shows an error toast. WarmAdapter reads the warmList field directly, so
 * replacing that field and calling notifyDataSetChanged is what updates the screen.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.logic.GetWarmListDAL;
import com.peltera.NewestGps2013_Baidu.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;

/**
 * 报警列表：Type 0为登陆用户的报警，Type 1为当前设备的报警；没有Type时按登陆类型。
 */
public class WarmActivity extends Activity {

	/**
	 * Only page 1 is requested, so at most 50 alarms are ever shown.
	 */
	private static final int PAGE_COUNT = 50;// 每页条数
	private AppData appData;
	private GetWarmListDAL getWarmListDAL;
	/**
	 * The list starts empty, so the adapter count is 0 and emptyTxt is shown until data arrives.
	 */
	private ArrayList<WarmListModel> warmList = new ArrayList<WarmListModel>();
	private WarmAdapter warmAdapter;
	private ListView warmListView;
	private TextView emptyTxt, textview_title;
	private ImageView button_Back;
	private ProgressDialog mProgressDialog;
	private int typeInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlayout);
		appData = (AppData) getApplicationContext();
		// For example, when the activity is opened from TrackingTabhostActivity, Type is 1. When
		// it is opened without the extra after login type 0, it uses 0.
		typeInt = getIntent().getIntExtra("Type", appData.getLoginType());

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_warning);
		textview_title.setVisibility(View.VISIBLE);
		// 嵌入选项卡时不显示返回按钮
		if (getParent() == null) {
			button_Back = (ImageView) findViewById(R.id.main_title_button_left);
			button_Back.setImageResource(R.drawable.back_btn);
			button_Back.setVisibility(View.VISIBLE);
			button_Back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		emptyTxt = (TextView) findViewById(R.id.warm_empty);
		warmListView = (ListView) findViewById(R.id.warm_list);
		warmListView.setEmptyView(emptyTxt);
		warmAdapter = new WarmAdapter();
		warmListView.setAdapter(warmAdapter);

		// 嵌入选项卡时对话框挂在父界面上
		mProgressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		mProgressDialog.setMessage(getString(R.string.app_dialog_downloading));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user can dismiss the dialog with back. The task still runs, and onPostExecute's
		// dismiss then has no visible effect.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		new AsyncGetWarmList().execute();
	}

	// 异步获取报警列表
	class AsyncGetWarmList extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<WarmListModel> result;

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				getWarmListDAL = new GetWarmListDAL();
				// Type 0 queries by the logged-in user's ID; any other value queries by the
				// current device's ID.
				int id = typeInt == 0 ? appData.getUserID() : appData.getDeviceID();
				getWarmListDAL.getWarmListData(WarmActivity.this, id, 1, PAGE_COUNT, typeInt, appData.getTimeZone());
				int state = getWarmListDAL.returnState();
				// The list is parsed only on success. On any other state, result stays null and
				// never reaches warmList.
				if (state == 0) {
					result = getWarmListDAL.returnWarmList();
				}
				return state;
			} catch (Exception e) {
				e.printStackTrace();
				// -1 stands for an exception in the call or in parsing. onPostExecute turns it
				// into the network-error toast, apart from server states.
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer state) {
			mProgressDialog.dismiss();
			if (state == 0) {
				// The list reference is swapped on the main thread, so the adapter never sees a
				// list that is still being filled.
				warmList = result;
				warmAdapter.notifyDataSetChanged();
			} else if (state == -1) {
				Toast.makeText(WarmActivity.this, R.string.app_netconnect_error, Toast.LENGTH_SHORT).show();
			} else {
				// Any other state is a server code that CaseData.returnStr turns into display
				// text.
				Toast.makeText(WarmActivity.this, CaseData.returnStr(WarmActivity.this, "state", state), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 报警列表适配器
	class WarmAdapter extends BaseAdapter {
		public int getCount() {
			return warmList.size();
		}

		public Object getItem(int position) {
			return warmList.get(position);
		}

		public long getItemId(int position) {
			// Alarms have no stable ID of their own, so the row position serves as the item ID.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is given; a new one is inflated only otherwise.
			if (convertView == null) {
				convertView = View.inflate(WarmActivity.this, R.layout.warmlist_item, null);
			}
			WarmListModel warm = warmList.get(position);
			((TextView) convertView.findViewById(R.id.warm_item_name)).setText(warm.deviceName);
			((TextView) convertView.findViewById(R.id.warm_item_type)).setText(warm.warnType);
			((TextView) convertView.findViewById(R.id.warm_item_time)).setText(warm.warnTime);
			return convertView;
		}
	}
}
