/*
 * ResolveData parses the server's JSON replies into state codes and models; these tests fix how it
 * treats odd input.
 */
package com.peltera.NewestGps2013_Baidu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolveDataTest {

	private final ResolveData resolve = new ResolveData();

	@Test
	public void failureStatesPassThroughAndTextStatesAreRead() {
		assertEquals(1002, resolve.returnState("{\"StateCode\":1002}"));
		// StateCode may come as a number or as a string.
		assertEquals(0, resolve.returnState("{\"StateCode\":\"0\",\"Member\":[]}"));
	}

	@Test
	public void emptyAnyTypeOrBrokenRepliesAreFailuresWithNoData() {
		// Empty, null, the text anyType{}, HTML and JSON without StateCode all give FAILURE, with
		// an empty list and an empty address rather than null.
		for (String reply : new String[] { "", "anyType{}", null, "<html>", "{\"Member\":[]}" }) {
			assertEquals(ResolveData.FAILURE, resolve.returnState(reply));
			assertTrue(resolve.returnDeviceList(reply).isEmpty());
			assertEquals("", resolve.returnAddress(reply));
		}
		// A model parsed from nothing is still returned, with userID 0.
		assertEquals(0, resolve.returnUserModel("").userID);
	}

	@Test
	public void singleRecordMayComeAsObjectOrOneItemList() {
		// A numeric AvgSpeed is handed back as the string 7.
		assertEquals("7", resolve.returnMonthStatisModel("{\"StateCode\":0,\"Member\":{\"AvgSpeed\":7}}").avgSpeedStr);
		assertEquals("1.5", resolve.returnTracking("{\"StateCode\":0,\"Member\":[{\"Latitude\":\"1.5\"}]}").latitude);
		// a tracker without a group is filed under the default group
		assertEquals(-1, resolve.returnDeviceList("{\"StateCode\":0,\"Member\":[{\"DeviceID\":3}]}").get(0).groupID);
	}
}
