/*
 * Turns a latitude and longitude into an address through the GetAddressByLatlng web service.
 * getAddressData sends the coordinates and language as given and keeps the raw reply.
 * returnAddress then parses it with a fresh ResolveData.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据经纬度获取地址DAL
 */
public class GetAddressDAL {

	private Context contextCon;
	private String resultStr;

	/**
	 * 必须先调用，returnAddress解析这里保存的回复
	 * @param language：地址的语言，例如zh-CN、en-US
	 */
	public void getAddressData(Context context, String lat, String lng, String language) {
		contextCon = context;
		resultStr = getAddress(contextCon, lat, lng, language);
	}

	/**
	 * 调用服务接口GetAddressByLatlng
	 */
	private String getAddress(Context context, String lat, String lng, String language) {
		WebService ws = new WebService(context, "GetAddressByLatlng");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("Lat", lat));
		properties.add(new WebServiceProperty("Lng", lng));
		properties.add(new WebServiceProperty("Language", language));
		ws.SetProperty(properties);
		// The reply text is taken from the GetAddressByLatlngResult element of the service
		// response.
		return ws.Get("GetAddressByLatlngResult");
	}

	/**
	 * @return 地址文字，失败时为""
	 */
	public String returnAddress() {
		// No parser is kept between calls; only resultStr carries state from getAddressData.
		return new ResolveData().returnAddress(resultStr);
	}
}
