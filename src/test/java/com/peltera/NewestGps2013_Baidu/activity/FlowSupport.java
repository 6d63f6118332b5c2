package com.peltera.NewestGps2013_Baidu.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peltera.xixun_pet_Baidu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared steps of the flow tests: the stand-in server's address, waiting, signing in. */
final class FlowSupport {

	private FlowSupport() {
	}

	/** Stores the server address as SettingActivity does, before the login screen loads it. */
	static void pointAt(int port) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit()
				.putString("url", "127.0.0.1:" + port).commit();
	}

	/** Runs the main looper until cond holds (the server answers on background threads). */
	static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cond.getAsBoolean());
	}

	/** Signs in on the login tab of the type and waits for the answer. */
	static LoginActivity signIn(int loginType, String name, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("LoginType", loginType);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	/** The intent a screen started for the service of this action, once it has been started. */
	static Intent startedService(String action) {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				found[0] = action.equals(i.getAction()) ? i : null;
			}
			return found[0] != null;
		});
		// the app's manifest must resolve it to a service
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(found[0], 0) != null);
		return found[0];
	}

	/** Builds the screen that activity started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity activity, Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
