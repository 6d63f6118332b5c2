package com.peltera.NewestGps2013_Baidu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltera.NewestGps2013_Baidu.activity.MoreActivity;
import com.peltera.xixun_pet_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

	@Test
	public void pushAliasIsTheLoginsIdAndSoundFollowsTheSwitch() {
		AppData appData = (AppData) RuntimeEnvironment.getApplication();
		appData.setUserID(25);
		appData.setDeviceID(7);

		// Nothing stored yet: the alarm sound is on.
		appData.initJPush(appData.getUserID());
		assertTrue(JPushInterface.isInitialized());
		assertEquals("25", JPushInterface.getAlias());
		assertTrue(JPushInterface.isSoundOn());

		// Account login: switching the sound off registers the user id without sound.
		appData.setLoginType(0);
		CheckSwitchButton sound = Robolectric.setupActivity(MoreActivity.class)
				.findViewById(R.id.AlarmSoundCheckSwitchButton);
		sound.setChecked(false);
		assertEquals("25", JPushInterface.getAlias());
		assertFalse(JPushInterface.isSoundOn());

		// Number/IMEI login: switching it on again registers the device id with sound.
		appData.setLoginType(1);
		sound = Robolectric.setupActivity(MoreActivity.class)
				.findViewById(R.id.AlarmSoundCheckSwitchButton);
		sound.setChecked(true);
		assertEquals("7", JPushInterface.getAlias());
		assertTrue(JPushInterface.isSoundOn());
	}
}
