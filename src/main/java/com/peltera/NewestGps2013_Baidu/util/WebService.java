/*
 * Sends one SOAP request per Get call and returns the text of a named result element. The caller
 * creates it with a method name, optionally sets the parameter list, then calls Get; the envelope
 * is built from methodName and each WebServiceProperty, posted to the host from AppData, and the
 * response body is searched with a regular expression, not parsed as XML. Non-200 replies, no
 * match and any exception all give "".
 */
package com.peltera.NewestGps2013_Baidu.util;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 调用平台的SOAP web服务（SOAP 1.1）。服务器地址取自AppData.getHost()（设置界面保存的url，
 * 例如 127.0.0.1:8080；以http开头的地址原样使用）。Get会阻塞，只能在后台线程调用；
 * 调用失败时返回空字符串，ResolveData把它当作失败状态，从不抛出异常。
 */
public class WebService {

	public static final String NAMESPACE = "http://tempuri.org/";
	private static final int TIMEOUT = 15000;

	private Context context;
	private String methodName;
	/**
	 * Empty by default, so a call without SetProperty sends the method element with no children.
	 */
	private List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

	public WebService(Context context, String methodName) {
		this.context = context;
		this.methodName = methodName;
	}

	public void SetProperty(List<WebServiceProperty> list) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show in the
		// next Get.
		properties = list;
	}

	/**
	 * 调用方法，返回resultName节点的文字；失败时返回""
	 */
	public String Get(String resultName) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
					.append("<").append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
			// Values go out through String.valueOf, so booleans become true or false and ints
			// decimal text; only &, < and > are escaped.
			for (WebServiceProperty p : properties) {
				// 参数名按DAL写的原样发出
				body.append("<").append(p.name).append(">")
						.append(escape(String.valueOf(p.value)))
						.append("</").append(p.name).append(">");
			}
			body.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
			// Encoded once up front so the bytes written match the charset named in Content-Type.
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// A SOAP fault comes with HTTP status 500, so it also ends here as "" and its fault
			// text is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// The whole body is collected before matching, since the result element can span
			// several reads.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			// Finds the first element named resultName, with or without attributes, non-greedily
			// and across line breaks; e.g. for GetTrackingResult, <GetTrackingResult
			// xmlns="...">{...}</GetTrackingResult> yields {...}. A prefixed tag such as
			// <ns:GetTrackingResult> does not match.
			Matcher m = Pattern.compile("<" + resultName + "(?:\\s[^>]*)?>(.*?)</" + resultName + ">",
					Pattern.DOTALL).matcher(buf.toString("UTF-8"));
			// No match gives "", which ResolveData reads as FAILURE.
			return m.find() ? unescape(m.group(1)) : "";
		} catch (Exception e) {
			Log.e("WebService", methodName + ": " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String url() {
		String host = ((AppData) context.getApplicationContext()).getHost().trim();
		return host.startsWith("http") ? host : "http://" + host + "/";
	}

	private static String escape(String s) {
		// & is replaced first so the ampersands of the new entities are not escaped again; e.g.
		// a<b&c becomes a&lt;b&amp;c.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		// &amp; is decoded last so text such as &amp;lt; becomes &lt; and not <.
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
