/*
 * Sends a pass-through command text to one device through the SendDiyCommand web method and hands
 * the server's reply string straight back to the caller, with no parsing and no state kept besides
 * the context.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 此dal是用来发送透传指令的dal
 */

public class SendDiyCommandDAL {
	
	private Context contextCon;
	
	public String getSendDiyCommand(Context context,String SN, int  DeviceID, String cmdText)
	{
		this.contextCon = context;
		
		String result = SendDiyCommand(contextCon,SN,DeviceID,cmdText);
		
		return  result;
	}
	
	/**
	 *private method 
	 */

	private String SendDiyCommand(Context context,String SN,int  DeviceID,String cmdText) {

		WebService ws = new WebService(context, "SendDiyCommand");
		
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("SN", SN));
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		// CommandType goes out as the string "12", the code the existing comment marks as
		// pass-through.
		list.add(new WebServiceProperty("CommandType","12"));//发送透传指令
		list.add(new WebServiceProperty("cmdText", cmdText));

		
		ws.SetProperty(list);

		// Logs the request parameters before the call and the reply after it, both at info level.
		Log.i("SendDiyCommand", "DeviceID="+DeviceID+",cmdText="+cmdText+"   ,SN="+SN);
		String result = ws.Get("SendDiyCommandResult");
		Log.i("SendDiyCommand", "result="+result);
	
		return result;
	}
}
