package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetResponseDAL {

	private Context contextCon;
	
	
	public String getResponse(Context context,int CommandID){
		contextCon = context;
		return GetResponse(contextCon, CommandID);
	}
	/**
	 * 调用服务接口GetResponse，获取下发指令回复信息
	 * @param context：上下文界面
	 * @param CommandID：下发指令唯一标识
	 * @return 如果“anyType{}”或者为空都表示没有回复信息，返回空字符串，否则为服务器返回的回复信息
	 */
	private String GetResponse(Context context,int CommandID){
		WebService ws = new WebService(context, "GetResponse");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("CommandID", CommandID));
		Log.i("GetResponse","请求参数：CommandID=" +CommandID);
		ws.SetProperty(properties);
		String result =ws.Get("GetResponseResult");
		Log.i("GetResponse","请求返回：result=" +result);
		// The trim is used only for this check. A real reply is returned as received, including any
		// surrounding spaces.
		if(result.trim().equals("anyType{}")||result.trim().equals("")){
			result="";
		}
		return result;
	}
	
	
}
