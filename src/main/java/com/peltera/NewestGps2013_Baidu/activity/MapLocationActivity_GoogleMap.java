/*
 * Shows the account's devices as markers on a Google map and lets the user step through them, with
 * an info window that leads to tracking and detail screens. onCreate builds the views and
 * listeners in getView, loads device rows from the local store through getLocationList, filters
 * and plots them in drawPoint, then selects one with showPopW. Three parallel lists share the
 * single index mCount: LatLngList holds positions, inLocationList the matching device records and
 * MarkList the markers, all filled in the same order by drawPoint. Marker taps and the
 * previous/next buttons each update mCount and then call showPopW, which refreshes the info window
 * text, centres the camera and opens only that marker's window.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.NewestGps2013_Baidu.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.NewestGps2013_Baidu.util.MapWrapperLayout;
import com.peltera.NewestGps2013_Baidu.util.OnInfoWindowElemTouchListener;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;
import java.util.List;

public class MapLocationActivity_GoogleMap extends Activity{
	
	private ImageView backwardBtn,forwardBtn,changeMapTypeBtn,detailBtn,carDetailesBtn;	
	private TextView nameTxt,accTxt,statusTxt,carsMonitor_tittleTxt;
	private CaseData caseData;
	private MapFragment mapFragment;
	private MapWrapperLayout mapWrapperLayout;
	private GoogleMap googleMap;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	/**
	 * locationList is the unfiltered result of the last query, while inLocationList keeps only the
	 * devices that were plotted, in marker order.
	 */
	private ArrayList<DeviceStatusModel> locationList,inLocationList;
	private ViewGroup infoWindow;
	private OnInfoWindowElemTouchListener detailBtnListener,carDetailesBtnListener;
	private Context context;
	private AppData appData;
	private LatLng latLng;
	private List<LatLng> LatLngList;
	/**
	 * mCount indexes the filtered lists, not the raw query result, and starts at the first plotted
	 * device.
	 */
	private int mCount=0,IconId,typeIdInt,userIdInt;	
	private String userStr;
	/**
	 * Both flags flip on every map-type tap, one driving the button icon and the other the map
	 * type.
	 */
	private boolean setSatellite=false,changeMaptype=false;	
	private List<Marker> MarkList; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		appData = (AppData) this.getApplication();
		// The manager is kept on the application object, so it is created and initialised only by
		// the first activity that finds it missing.
		if (appData.mBMapMan==null) {
			 appData.mBMapMan = new BMapManager(this);
			 appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.map_google_view);
		context = this;
		caseData = new CaseData();
		LatLngList = new ArrayList<LatLng>();
		inLocationList = new ArrayList<DeviceStatusModel>();
		typeIdInt=appData.getLoginType();
		
		getView();
		
		try {
			deviceSQLiteDAL = new DeviceSQLiteDAL();			
			// A login type of 0 keys the query by user id and any other type by device id; the key
			// joins id and type as text, so user 123 with type 0 gives "1230".
			if (typeIdInt==0) {
				userIdInt=appData.getUserID();
			}else {
				userIdInt = appData.getDeviceID();
			}
			userStr = String.valueOf(userIdInt)+String.valueOf(typeIdInt);
			drawPoint(getLocationList(userStr));
			// drawPoint already ends with this same call, so the camera animation is started a
			// second time here.
			showPopW(LatLngList.get(mCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getView() {		
		MarkList = new ArrayList<Marker>();
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		 
		// The offset is 59 dp converted to pixels for this screen's density before it reaches the
		// wrapper layout.
		this.mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
		this.infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.maplocation_popwindowlayout_basic, null);
		this.infoWindow.setVisibility(View.GONE);
		// getInfoWindow returns the same inflated view for every marker, so the map never falls
		// back to getInfoContents; setView fills that view before each window opens.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
						
			@Override
			public View getInfoWindow(Marker marker) {
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				return infoWindow;
			}
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Marker ids have the form "m" plus digits, so "m2" selects index 2; this relies
				// on those digits matching the marker's place in LatLngList and MarkList.
				mCount = Integer.valueOf(marker.getId().replace("m", "").trim());
				showPopW(LatLngList.get(mCount));
				// Returning false keeps the map's default tap handling, which also centres on the
				// marker and opens its window.
				return false;
			}
		});		
		
		carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
		
		nameTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_name);		
		accTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_acc);		
		statusTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_status);
		detailBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);		
		carDetailesBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcardetail_btn);
		
		forwardBtn = (ImageView) findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Steps to the previous device, wrapping from the first to the last. With one
				// entry it stays at 0, with none there is nothing to show.
				if (LatLngList.isEmpty()) {
					return;
				}
				if (mCount!=0) {				
					mCount--;
				}else if (LatLngList.size()>1){
					mCount=LatLngList.size()-1;
				}else {
					mCount=0;
				}			
				showPopW(LatLngList.get(mCount));
				setView(mCount);
			}
		});
		
	    backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
		backwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {							
				if (LatLngList.isEmpty()) {
					return;
				}
				// Steps to the next device and wraps from the last to the first: with 3 devices
				// and mCount 2, the index becomes 0.
				if (LatLngList.size()>1) {
					if (mCount==(LatLngList.size()-1)) {
						mCount=0;
					}else {
						mCount++;
					}
				}else {
					mCount=0;
				}			
				showPopW(LatLngList.get(mCount));
				setView(mCount);
			}
		});
		
		detailBtnListener=new OnInfoWindowElemTouchListener(detailBtn, null, null){
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				// Only user logins copy the selected device's id and name into AppData; for device
				// logins the id there already names the one device.
				if (typeIdInt==0) {
					appData.setDeviceID(inLocationList.get(mCount).id);
					appData.setDeviceName(inLocationList.get(mCount).name);	
				}
				// Both sides are fixed strings, so the first test is always false and the second
				// always true: the tap opens TrackingActivity_GoogleMap with FromType "TabHost".
				if ("Google".equals("Baidu")) {
					Intent intent=new Intent(MapLocationActivity_GoogleMap.this,TrackingTabhostActivity.class);
					startActivity(intent);
				}else if ("Google".equals("Google")) {
					Intent intent =new Intent(MapLocationActivity_GoogleMap.this,TrackingActivity_GoogleMap.class);
		    		intent.putExtra("FromType", "TabHost");
		    		startActivity(intent);
				}
			}
		};
		detailBtn.setOnTouchListener(detailBtnListener);
		
		carDetailesBtnListener=new OnInfoWindowElemTouchListener(carDetailesBtn, null, null){
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				if (typeIdInt==0) {
					appData.setDeviceID(inLocationList.get(mCount).id);
					appData.setDeviceName(inLocationList.get(mCount).name);
				}
				Intent intent =new Intent(MapLocationActivity_GoogleMap.this,DeviceDetailActivity.class);
				startActivity(intent);
			}
		};
		carDetailesBtn.setOnTouchListener(carDetailesBtnListener);	
		
		changeMapTypeBtn = (ImageView) findViewById(R.id.changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Starting from false, the first tap shows the maptype icon and switches to hybrid
				// imagery; the second tap shows the satellitemaptype icon and returns to the
				// normal map.
				if (changeMaptype) {					
					changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);					
				}else {
					changeMapTypeBtn.setImageResource(R.drawable.maptype);
				}
				changeMaptype=!changeMaptype;			
				if (!setSatellite) {
					setSatellite=true;
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}else {
					setSatellite=false;
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
	}	
	
	private ArrayList<DeviceStatusModel> getLocationList(String userStr){	
		   try {
			// If the query throws, the empty list assigned here is what gets returned.
			locationList = new ArrayList<DeviceStatusModel>();
			   locationList =deviceSQLiteDAL.getDeviceLocation(context,userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}		    
		    return locationList;
	}
	
	/**
	 * The parameter shadows the field; it indexes inLocationList, so it must be a position among
	 * plotted devices. An acc value of 0 hides the ACC line.
	 */
	private void setView(int mCount){
		nameTxt.setText(inLocationList.get(mCount).name);		 
		accTxt.setText("ACC状态: "+ caseData.returnStr(context, "acc",inLocationList.get(mCount).acc));
		if (inLocationList.get(mCount).acc==0) {
			accTxt.setVisibility(View.GONE);
		}else {
			accTxt.setVisibility(View.VISIBLE);
		}
		String statusStr=caseData.returnStr(context, "status",inLocationList.get(mCount).status);
		statusTxt.setText(statusStr);			
	}
	
	/**
	 * Rounds to the nearest pixel: 59 dp at density 1.5 gives 88.5 + 0.5 = 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Skips devices that are not enabled or expired, and coordinates whose text is exactly "0.0" or "-1.0". The
	 * check compares strings, so "0" or "0.00" still pass.
	 */
	private void drawPoint(ArrayList<DeviceStatusModel> deviceList){			
		// Clearing the map and all three lists together keeps marker positions and list indexes
		// aligned for the new data.
		MarkList.clear();
		LatLngList.clear();
		inLocationList.clear();
		googleMap.clear();
		Marker marker;
		MarkerOptions options;
		int Position = 0;
		for(int i = 0; i < deviceList.size(); i++){
			if ((deviceList.get(i).status!=CaseData.STATUS_NOT_ENABLED)&&(deviceList.get(i).status!=CaseData.STATUS_EXPIRED)) {
				if ((!deviceList.get(i).lat.equals("0.0"))&&(!deviceList.get(i).lng.equals("0.0"))
						&&(!deviceList.get(i).lat.equals("-1.0"))&&(!deviceList.get(i).lng.equals("-1.0"))) {
					latLng = new LatLng(Double.parseDouble(deviceList.get(i).lat), 
							Double.parseDouble(deviceList.get(i).lng));
					LatLngList.add(latLng);
					inLocationList.add(deviceList.get(i));
					// Position counts only plotted devices, so the camera targets the mCount-th
					// plotted device rather than the mCount-th row.
					if (Position==mCount) {
						 CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
								 .zoom(15).build();
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
					// The icon depends on status and Battery; it reads locationList at i, which is
					// the same list onCreate passes in as deviceList.
					IconId=caseData.returnDogImageInt(context, locationList.get(i).status, locationList.get(i).Battery);
					options = new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromResource(IconId))
						.infoWindowAnchor(0.5f, 0.5f);
					marker = googleMap.addMarker(options);	
					marker.hideInfoWindow();
					MarkList.add(marker);					
					Position++;								
				}			
			}
		}
		// With no plotted devices this lookup throws IndexOutOfBoundsException, which reaches the
		// catch in onCreate.
		showPopW(LatLngList.get(mCount));
	}	
	
	private void showPopW(LatLng latLng)  {
		setView(mCount);
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(latLng).zoom(15).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		// Only the marker at mCount keeps an open window; every other marker's window is hidden.
		for (int i = 0; i < MarkList.size(); i++) {
			if (i==mCount) {
				MarkList.get(i).showInfoWindow();
			}else {
				MarkList.get(i).hideInfoWindow();
			}
		}
	}	

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	 }
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		 super.onResume();
	}
}
