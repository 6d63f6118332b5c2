/*
 * Launches AboutActivity, checks that the centred title text reads About, then taps the left title
 * button and expects the activity to be finishing.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peltera.xixun_pet_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTitleAndBackCloses() {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		TextView title = (TextView) activity.findViewById(R.id.main_title_textview_center);
		assertEquals("About", title.getText().toString());
		activity.findViewById(R.id.main_title_button_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
