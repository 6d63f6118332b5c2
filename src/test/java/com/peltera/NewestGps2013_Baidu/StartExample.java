/*
 * Builds LoginTabhostActivity, then does by hand what the shadow TabHost skips: it moves each tab
 * indicator into the TabWidget and starts the current tab's LoginActivity inside the host's
 * tabcontent frame. After the main looper idles, print walks the host's view tree. The tree is
 * then laid out at a fixed pixel size and drawn into a PNG.
 */
package com.peltera.NewestGps2013_Baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu.activity.LoginActivity;
import com.peltera.NewestGps2013_Baidu.activity.LoginTabhostActivity;
import com.peltera.NewestGps2013_Baidu.util.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The app's start on its host, Robolectric: opens the launcher screen, prints its texts, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppData.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		TabActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		TabHost tabHost = host.getTabHost();
		// Robolectric's TabHost puts the tab indicators on itself: move them to the TabWidget, as Android's addTab does
		TabWidget tabs = host.findViewById(android.R.id.tabs);
		for (TabHost.TabSpec spec : ReflectionHelpers.<List<TabHost.TabSpec>>getField(shadowOf(tabHost), "tabSpecs")) {
			View indicator = shadowOf(spec).getIndicatorAsView();
			// Detach first: addView throws IllegalStateException for a view that still has a
			// parent.
			tabHost.removeView(indicator);
			// Width 0 with weight 1 gives each indicator an equal share of the TabWidget's width.
			tabs.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		tabs.setCurrentTab(tabHost.getCurrentTab());
		// nor starts a tab: start the current tab's activity inside the host, as Android does
		Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, tab);
		// Set before create so that getParent() already returns the host during onCreate.
		shadowOf(login.get()).setParent(host);
		login.create().start().postCreate(null).resume();
		((ViewGroup) host.findViewById(android.R.id.tabcontent)).addView(login.get().getWindow().getDecorView());
		ShadowLooper.idleMainLooper();

		View screen = host.getWindow().getDecorView();
		print(screen);
		// 720 by 1280 pixels matches the qualifiers: 360dp and 640dp at the xhdpi density of 2.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is resolved against the working directory; FileOutputStream throws
		// FileNotFoundException if target is missing there.
		File png = new File("target/start-login.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Depth first; an invisible or gone view is skipped together with its subtree. A TextView
	 * prints its text, else its hint in brackets, else nothing: an empty EditText hinted Account
	 * prints EditText: (Account).
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
			if (!s.isEmpty()) System.out.println(v.getClass().getSimpleName() + ": " + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
