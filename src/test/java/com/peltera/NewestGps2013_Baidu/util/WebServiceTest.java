/*
 * Checks the web service layer against a TrackerServer started once for the class. Failed calls
 * give an empty reply and a FAILURE state. Text with markup survives a save and a read back.
 */
package com.peltera.NewestGps2013_Baidu.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu.logic.LoginDAL;
import com.peltera.NewestGps2013_Baidu.logic.SaveDevicesDAL;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private static TrackerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TrackerServer.start(0, "stubs/server/data.txt");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Sets the host on the shared application and returns it; the host may be host:port or a full
	 * service URL.
	 */
	private Context host(String host) {
		Context context = RuntimeEnvironment.getApplication();
		((AppData) context).setHost(host);
		return context;
	}

	@Test
	public void failedCallsGiveAnEmptyReplyAndAFailureState() {
		// Nothing listens on port 1, so the call fails and the DAL reports FAILURE.
		Context context = host("127.0.0.1:1");// no server
		LoginDAL login = new LoginDAL();
		login.getLoginData(context, "alice", "alice123", 0);
		assertEquals(ResolveData.FAILURE, login.returnState());
		// The application returned here is the same object as context, so the new host applies to
		// ws.
		host("http://127.0.0.1:" + server.port() + "/service.asmx");
		WebService ws = new WebService(context, "NoSuchMethod");
		ws.SetProperty(new ArrayList<WebServiceProperty>());
		// The result is read by the method name plus Result; an unknown method gives an empty
		// string.
		assertEquals("", ws.Get("NoSuchMethodResult"));
	}

	@Test
	public void markupInValuesSurvivesTheRoundTrip() {
		Context context = host("127.0.0.1:" + server.port());
		SaveDevicesDAL save = new SaveDevicesDAL();
		// Angle brackets, an ampersand and quotes in the name come back unchanged.
		save.getSaveDevices(context, 2002, "<Van & \"Co\">", "1");
		assertEquals(0, save.returnState());
		DeviceDetailDAL detail = new DeviceDetailDAL();
		detail.getDeviceDetailData(context, 2002, "-5");
		assertEquals("<Van & \"Co\">", detail.returnDeviceDetailModel().name);
	}
}
