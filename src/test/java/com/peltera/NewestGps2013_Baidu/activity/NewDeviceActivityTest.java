/*
 * Checks that NewDeviceActivity's command list has exactly the five named rows, in order, each
 * with its name and an icon drawable.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.xixun_pet_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewDeviceActivityTest {

	@Test
	public void listsEachCommandWithItsIcon() {
		NewDeviceActivity activity = Robolectric.setupActivity(NewDeviceActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.checkingListView);
		ListAdapter adapter = list.getAdapter();
		String[] names = {"Locate now", "Call back", "SOS numbers", "Family numbers", "Report interval"};
		// The count check first makes an extra or missing command fail before the loop runs.
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			// A null convertView makes the adapter build a fresh row for each index.
			android.view.View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.nameTxt)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.itemImage)).getDrawable());
		}
	}
}
