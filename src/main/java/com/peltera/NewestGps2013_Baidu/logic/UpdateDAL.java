package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 版本更新数据DAL
 * 
 */
public class UpdateDAL {

	private Context contextCon;

	private int versionNum;

	private String result;

	/**
	 * Runs the GetVersion call synchronously; returnVersion reads its reply.
	 */
	public void getVersionData(Context context) {
		this.contextCon = context;

		result = getVersion(contextCon);
	}

	/**
	 * 从服务器获取最新版本
	 * 
	 * @return
	 */
	private String getVersion(Context context) {

		WebService ws = new WebService(context, "GetVersion");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("type", "android"));
		list.add(new WebServiceProperty("mapType ", "Baidu"));

		ws.SetProperty(list);

		return ws.Get("GetVersionResult");
	}

	/**
	 * 返回版本号
	 * 
	 * @return
	 */
	public int returnVersion() {

		try {
			// Scales the version string to an int and truncates it, so "1.25" becomes 125. The
			// decimal is scaled exactly, so "2.3" gives 230 and not the 229 a double would.
			versionNum = new BigDecimal(result.trim()).movePointRight(2).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails, this returns 0 or the value from an earlier successful call.
		return versionNum;
	}

}
