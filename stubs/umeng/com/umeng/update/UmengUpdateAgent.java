// Stand-in for the Umeng app-store update service that LoginActivity asks for a newer version.
// There is no store here: every check finds no update, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		// No update is ever found.
	}
}
