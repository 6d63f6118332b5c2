// Stand-in for the push SDK's JPushInterface (alarm pushes), which no registry here serves.
// It delivers no pushes: it only keeps the alias and sound setting it was given, for a run to read.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean initialized;
	private static String alias;
	private static boolean soundOn = true;

	public static void init(Context context) {
		initialized = true;
	}

	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static void setNotificationSound(Context context, boolean on) {
		soundOn = on;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getAlias() {
		return alias;
	}

	public static boolean isSoundOn() {
		return soundOn;
	}
}
