/*
 * CaseData turns numeric codes into display text by kind (state, status, acc), and a tracker's
 * status and battery into a dog icon. These tests pin both tables against the default-locale
 * string resources.
 */
package com.peltera.NewestGps2013_Baidu.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peltera.xixun_pet_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaseDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void textsForStateStatusAndAcc() {
		assertEquals("Success", CaseData.returnStr(context, "state", 0));
		assertEquals("The device did not answer", CaseData.returnStr(context, "state", 2001));
		assertEquals("No data received", CaseData.returnStr(context, "state", 2002));
		assertEquals("Cannot connect to the server", CaseData.returnStr(context, "state", ResolveData.FAILURE));
		assertEquals("Wrong password", CaseData.returnStr(context, "state", 1002));
		// A state code with no text of its own falls back to a message that carries the code.
		assertEquals("Request failed (code 500)", CaseData.returnStr(context, "state", 500));

		String statuses = "";
		for (int s = 0; s <= 5; s++) {
			statuses += CaseData.returnStr(context, "status", s) + ",";
		}
		assertEquals("Not enabled,Moving,Static,Offline,Expired,Unknown,", statuses);
		assertEquals("On Off", CaseData.returnStr(context, "acc", 1) + " " + CaseData.returnStr(context, "acc", 2));
	}

	@Test
	public void iconPerStatusAndLowBatteryOnlyWhenOnline() {
		// Battery 20 keeps the moving icon but 19 shows low battery, so the threshold is below 20.
		assertEquals(R.drawable.dog_moving, CaseData.returnDogImageInt(context, 1, 20));
		assertEquals(R.drawable.dog_static, CaseData.returnDogImageInt(context, 2, 100));
		assertEquals(R.drawable.dog_lowbattery, CaseData.returnDogImageInt(context, 1, 19));
		assertEquals(R.drawable.dog_lowbattery, CaseData.returnDogImageInt(context, 2, 0));
		// Low battery replaces only the moving and static icons. Offline, not enabled and expired
		// trackers keep their own icon at 5 or 80.
		assertEquals(R.drawable.dog_offline, CaseData.returnDogImageInt(context, 3, 5));
		assertEquals(R.drawable.dog_notenabled, CaseData.returnDogImageInt(context, 0, 5));
		assertEquals(R.drawable.dog_expired, CaseData.returnDogImageInt(context, 4, 80));
		// An unknown status, 9 here, gets the offline icon.
		assertEquals(R.drawable.dog_offline, CaseData.returnDogImageInt(context, 9, 80));
	}
}
