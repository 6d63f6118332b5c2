/*
 * Checks two MoreActivity rows. The alarm sound switch writes its state to MY_GPS_UserInfo, where
 * a new instance reads it back. Sign out asks in a dialog, and only the positive button finishes
 * the screen and returns to LoginTabhostActivity.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu.util.CheckSwitchButton;
import com.peltera.xixun_pet_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/** The row of the layout showing this text. */
	private static View row(View v, String text) {
		// A depth-first search that returns the first TextView whose text equals text exactly, or
		// null when none does; the caller's click lands on that TextView itself.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = row(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void alarmSoundSwitchIsOnFirstAndSavesItsState() {
		MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
		CheckSwitchButton sound = (CheckSwitchButton) activity.findViewById(R.id.AlarmSoundCheckSwitchButton);
		assertTrue(sound.isChecked());
		sound.performClick();
		// The default of true makes this fail unless false was actually stored under
		// AlarmSoundOpen.
		assertFalse(activity.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getBoolean("AlarmSoundOpen", true));
		// A new instance shows the stored state, so the switch is set from preferences at setup.
		assertFalse(Robolectric.setupActivity(MoreActivity.class)
				.<CheckSwitchButton>findViewById(R.id.AlarmSoundCheckSwitchButton).isChecked());
	}

	@Test
	public void signOutAsksFirst() {
		MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
		View root = activity.findViewById(android.R.id.content);
		row(root, "Sign out").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign out of this account?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal posted by the button run.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Cancel leaves the screen open and starts nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		row(root, "Sign out").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming finishes More and starts the login tabs.
		assertTrue(activity.isFinishing());
		assertEquals(LoginTabhostActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
