/*
 * Fetches the position data for one warning record from the GetWarnLatLng service and hands back
 * the raw reply string without parsing it. getWarmLocationData makes the request and stores the
 * reply. returnWarmLocationStr only reads that stored value, so it returns null if it is called
 * first.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {

	private Context contextCon;
	private int exceptionIDInt;
	private String resultStr;
	
	
	public void getWarmLocationData(Context context, int exceptionID){
		exceptionIDInt = exceptionID;	
		contextCon = context;
		resultStr = getWarmLocationList(contextCon, exceptionIDInt);
	}
	
	private String getWarmLocationList(Context context, int exceptionID){
		WebService ws = new WebService(context, "GetWarnLatLng");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("ExceptionID", exceptionID));
		properties.add(new WebServiceProperty("MapType", "Google"));		
		ws.SetProperty(properties);
		String result =ws.Get("GetWarnLatLngResult");
		Log.i("getWarmLocationList", result);
		return result;
	}
	
	
	/**
	 * Unlike the other lookups, no ResolveData parsing is done here. Callers receive the string
	 * exactly as the service returned it.
	 */
	public String returnWarmLocationStr(){
		return resultStr;
	}
}
