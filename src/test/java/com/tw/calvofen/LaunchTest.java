/*
 * Launches the app the way Android does, by resolving the manifest's launcher entry. It checks
 * that the activity shows a 400-pixel wheel and starts ColorService only when "pmd" was already
 * saved as 1.
 */
package com.tw.calvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 6: Android starts the launcher entry of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// This throws if the manifest declares no launcher activity, so a missing entry fails
		// every test that launches.
		ResolveInfo entry = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
		// setup() runs create, start and resume, so the work done on resume has happened before
		// this returns.
		return Robolectric.buildActivity(ColorActivity.class, main).setup().get();
	}

	static View wheel(Activity activity) {
		// The wheel is the first child of the content frame, which is the view the activity set as
		// its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launchShowsTheWheelWithoutCycling() {
		Activity activity = launch();
		assertEquals("com.tw.calvofen.ColorActivity", activity.getComponentName().getClassName());
		View wheel = wheel(activity);
		assertEquals(ColorWheelView.class, wheel.getClass());
		assertEquals(400, wheel.getMeasuredWidth());
		assertEquals(400, wheel.getMeasuredHeight());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void relaunchWithCyclingOnStartsTheService() {
		// Saving "pmd" before the launch simulates cycling being left on from an earlier run.
		ColorActivity.writeIntPref(RuntimeEnvironment.getApplication(), "pmd", 1);
		Intent started = shadowOf(launch()).getNextStartedService();
		assertEquals(ColorService.class.getName(), started.getComponent().getClassName());
	}
}
