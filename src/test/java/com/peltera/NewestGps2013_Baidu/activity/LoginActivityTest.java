/*
 * Checks LoginActivity's account hint for each login tab type. Also checks that tapping login with
 * both fields empty is refused by a toast, without starting any screen.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.peltera.xixun_pet_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Built with the extra that LoginTabhostActivity's tab intent gives it. */
	private LoginActivity login(int loginType) {
		// The LoginType extra picks the tab: 0 asks for an account, 1 for a tracker number or
		// IMEI, as the two tests check.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				LoginActivity.class).putExtra("LoginType", loginType);
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	@Test
	public void emptyFieldsAreRefusedWithAMessage() {
		LoginActivity activity = login(0);
		assertEquals("Account", ((EditText) activity.findViewById(R.id.login_account)).getHint().toString());
		activity.findViewById(R.id.login_btn_login).performClick();
		assertEquals("Enter the account and the password", ShadowToast.getTextOfLatestToast());
		// Null means no activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void numberTabAsksForNumberOrImei() {
		LoginActivity activity = login(1);
		assertEquals("Tracker number or IMEI",
				((EditText) activity.findViewById(R.id.login_account)).getHint().toString());
	}
}
