/*
 * Screen that lists five device commands, each row showing an icon and a label from string
 * resources, with a back button that finishes the activity. onCreate's order is needed: init finds
 * the views, setListener then attaches to the back button that init located, and getData fills
 * data before the adapter is set, because the adapter's count and rows read that list. The adapter
 * builds each row once and keeps it for reuse.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDeviceActivity extends Activity{
	
	private List<String> data;
	private Dialog dialog;
	private DisplayMetrics dm;	
	private CheckingListAdapter checkingListAdapter;
	private AppData appData;
	private Context context;
	private Button tittleBackBtn,tittleSetBtn;
	private TextView tittleCenterTxt;	
	private ImageView trackingBackBtn,titlerightline,titleleftline;
	private Resources res;
	private int deviceIDInt;
	/**
	 * Icons are matched to labels by position, so this array must stay in the same order as
	 * getData; more than five labels would index past its end.
	 */
	private static int icondata[] = {
		R.drawable.location_btn, R.drawable.call_btn,
		R.drawable.sos_btn, R.drawable.family_btn,R.drawable.report_btn};
	private ListView checkingListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newdeviceactivitylayout);
		context = this;
		checkingListAdapter = new CheckingListAdapter();
		
		init();
		setListener();
		getData();
		
		checkingListView.setAdapter(checkingListAdapter);	
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {				
				if(position <= data.size()-1){					
					Intent it=new Intent();
					switch (position) {
					case 0:						
						break;
					}
				}			
			}
		});	
	}
	
	private void init() {	
		res=getResources();	
		appData = (AppData) getApplication();
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("下发指令集");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		
		checkingListView = (ListView)findViewById(R.id.checkingListView);		
	}
	
	private void setListener(){
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
	}

	/**
	 * The order of these labels fixes each row's position and therefore its icon.
	 */
	private List<String>  getData(){
		data=new ArrayList<String>();		
		data.add(res.getString(R.string.data_location));
		data.add(res.getString(R.string.data_callback));
		data.add(res.getString(R.string.data_sosnumber));
		data.add(res.getString(R.string.data_familynumber));
		data.add(res.getString(R.string.data_reporttime));
		return data;
	}

	private class CheckingListAdapter extends BaseAdapter {
		
		/**
		 * Rows are cached by position and convertView is ignored, so each row is inflated once and
		 * then returned unchanged, even if data changes later.
		 */
		private Map<Integer,View> checkingViews = new HashMap<Integer,View>();
		private String itemStr;
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return  data.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			View checkingView = checkingViews.get(position);	
			if(checkingView == null){	
				checkingView = LayoutInflater.from(NewDeviceActivity.this).inflate(
						R.layout.newdevicelistitemview, null);
				ImageView imageView = (ImageView)checkingView.findViewById(R.id.itemImage);
				imageView.setImageResource(icondata[position]);
				TextView nameTxt = (TextView)checkingView.findViewById(R.id.nameTxt);
				// Labels are trimmed before display, so stray spaces around a resource string are
				// not shown.
				itemStr = data.get(position).trim();	
				nameTxt.setText(itemStr);
			}		
			return checkingView;
		}
			
	}
}
