/*
 * One named parameter of a SOAP call; WebService.Get writes name as the element tag and
 * String.valueOf(value), escaped, as its text.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * web服务调用的一个参数：名称和值（int、boolean 或 String）
 */
public class WebServiceProperty {

	public String name;
	/**
	 * Holds an autoboxed Integer or Boolean, or a String, one for each constructor.
	 */
	public Object value;

	public WebServiceProperty(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public WebServiceProperty(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	public WebServiceProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
