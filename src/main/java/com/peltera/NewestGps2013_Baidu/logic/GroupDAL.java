/*
 * Loads a user's device groups from the GetGroupByUserID service. getGroupData creates the
 * ResolveData parser and stores the raw reply in resultStr. returnState and returnGroupList parse
 * that reply on each call, and both need getGroupData to have run first.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL {
	
	private Context contextCon;
	private int state;
	private String resultStr;
	private ArrayList<UserGroupModel> groupList;
	private int UserIdInt;
	private ResolveData resolveData;
	
	
	public void getGroupData(Context context,int userId){
		UserIdInt = userId;		
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getGroup(contextCon, UserIdInt);
	}
	/**
	 * 调用GetGroupByUserID接口，获取用户分组信息，返回json格式字符串
	 * @param context 上下文界面
	 * @param userId 用户ID
	 */
	private String getGroup(Context context,int userId){
		WebService ws = new WebService(context, "GetGroupByUserID");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("UserID", userId));
		ws.SetProperty(properties);
		return ws.Get("GetGroupByUserIDResult");
	}
	/****
	 * 调用ResolveData的returnState()方法，处理getGroup返回的字符串,取出State返回对应的值
	 * @return state：服务返回的状态值
	 */
	public int returnState(){
		state = resolveData.returnState(resultStr);
		return state;
	}
	/**
	 * Parses the stored reply into UserGroupModel objects. The list is rebuilt on every call, and
	 * the groupList field keeps only the latest one.
	 */
	public ArrayList<UserGroupModel> returnGroupList(){
		groupList = resolveData.returnGroupList(resultStr);
		return groupList;
	}
}
