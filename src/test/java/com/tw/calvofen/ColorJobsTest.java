/*
 * Drives the colour wheel through simulated touches and the main looper's clock, then checks two
 * results: the colour saved in shared preferences and the text in the LED node file. Every test
 * starts from an empty node and shares the static touch helpers. The expected node strings show
 * the write format 0x00BBRRGG. For example, 0x112233 (red 11, green 22, blue 33) becomes
 * "0x00331122".
 */
package com.tw.calvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The onResume part of job 1, and jobs 2 to 5 and 7, read back from the LED node that
 * stubs/led-node.sh provides.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorJobsTest {

	/**
	 * Each test recreates this path, and led() compares the whole file, so every write must
	 * replace the file's content.
	 */
	static final Path LED = Paths.get("/sys/class/tw/misc/led");
	/**
	 * These are points on a 400 by 400 wheel whose centre is (200, 200). RIGHT and LEFT sit 180
	 * pixels out on the rim, at 0 and 180 degrees.
	 */
	static final float[] RIGHT = {380, 200}, LEFT = {20, 200}, CENTRE = {200, 200};

	SharedPreferences prefs;

	@Before
	public void emptyNode() throws Exception {
		Files.createDirectories(LED.getParent());
		// Emptying the node first means each assertion sees only what the current test wrote.
		Files.write(LED, new byte[0]);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.tw.calvofen",
				Context.MODE_PRIVATE);
	}

	static String led() throws Exception {
		return new String(Files.readAllBytes(LED));
	}

	static void touch(View wheel, int action, float[] at) {
		// Both event times are zero, so a hold's length comes only from idling the main looper and
		// not from event timestamps.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock and runs every callback that falls due in that
		// time, such as a hold timer or the service's ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses at a point, holds it for the given time, and releases there. */
	static void hold(View wheel, float[] at, long millis) {
		touch(wheel, MotionEvent.ACTION_DOWN, at);
		idle(millis);
		touch(wheel, MotionEvent.ACTION_UP, at);
	}

	@Test
	public void launchWritesTheSavedColourAndFillsTheCentre() throws Exception {
		prefs.edit().putInt("color", 0x112233).commit();
		View wheel = LaunchTest.wheel(LaunchTest.launch());
		assertEquals("0x00331122", led());
		// A release at the centre with no press before it must leave the saved colour unchanged.
		touch(wheel, MotionEvent.ACTION_UP, CENTRE);
		assertEquals(0x112233, prefs.getInt("color", -1));
	}

	@Test
	public void wheelPressAndDragSaveAndWriteTheColourUnderTheFinger() throws Exception {
		View wheel = LaunchTest.wheel(LaunchTest.launch());
		hold(wheel, RIGHT, 0);
		assertEquals(0xff0000, prefs.getInt("color", -1));
		assertEquals("0x0000ff00", led());

		touch(wheel, MotionEvent.ACTION_DOWN, RIGHT);
		// Dragging to LEFT, 180 degrees round, lands on cyan. The colour saved is the one under
		// the finger at release, not the one where the press began.
		touch(wheel, MotionEvent.ACTION_MOVE, LEFT);
		touch(wheel, MotionEvent.ACTION_UP, LEFT);
		assertEquals(0x00ffff, prefs.getInt("color", -1));
		assertEquals("0x00ff00ff", led());

		// 75 degrees clockwise: a quarter of the way from magenta to blue
		float[] between = {200 + 180 * (float) Math.cos(Math.toRadians(75)),
				200 + 180 * (float) Math.sin(Math.toRadians(75))};
		hold(wheel, between, 0);
		// Magenta sits at 60 degrees and blue at 120, so red falls a quarter of the way to 255
		// times 0.75, which is 191, or 0xbf.
		assertEquals(0xbf00ff, prefs.getInt("color", -1));
		assertEquals("0x00ffbf00", led());
	}

	@Test
	public void centreTapsStepRedGreenBlueWhite() throws Exception {
		View wheel = LaunchTest.wheel(LaunchTest.launch());
		// The fifth tap wraps back to red, so the centre cycles through four colours.
		int[] saved = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff, 0xff0000};
		String[] written = {"0x0000ff00", "0x000000ff", "0x00ff0000", "0x00ffffff", "0x0000ff00"};
		for (int i = 0; i < saved.length; i++) {
			hold(wheel, CENTRE, 0);
			assertEquals(saved[i], prefs.getInt("color", -1));
			assertEquals(written[i], led());
		}
	}

	@Test
	public void holdingTheCentreThreeSecondsTogglesCycling() {
		Activity activity = LaunchTest.launch();
		View wheel = LaunchTest.wheel(activity);
		// Three seconds held at the centre sets "pmd" to 1 and starts ColorService. A second hold
		// sets it to 0 and stops the service.
		hold(wheel, CENTRE, 3000);
		assertEquals(1, prefs.getInt("pmd", 0));
		assertEquals(ColorService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		hold(wheel, CENTRE, 3000);
		assertEquals(0, prefs.getInt("pmd", 1));
		assertEquals(ColorService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void releasingEarlyOrSlidingOutCancelsTheHold() {
		Activity activity = LaunchTest.launch();
		View wheel = LaunchTest.wheel(activity);
		// A release after two seconds must cancel the pending toggle, and idling five more seconds
		// proves it never fires.
		hold(wheel, CENTRE, 2000);
		idle(5000);

		touch(wheel, MotionEvent.ACTION_DOWN, CENTRE);
		touch(wheel, MotionEvent.ACTION_MOVE, new float[] {230, 200});
		idle(2000);
		// Leaving the centre for the rim must cancel the hold even though the press continues.
		touch(wheel, MotionEvent.ACTION_MOVE, RIGHT);
		idle(5000);
		assertFalse(prefs.contains("pmd"));
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void serviceWritesSevenColoursASecondUntilDestroyed() throws Exception {
		ServiceController<ColorService> service = Robolectric.buildService(ColorService.class).create();
		String[] written = {"0x0000ff00", "0x0000ff7f", "0x0000ffff", "0x000000ff", "0x00ff00ff",
				"0x00ff0000", "0x00ff8b00", "0x0000ff00"};
		for (int i = 0; i < written.length; i++) {
			// There is no idle before the first check, so creating the service writes red at once,
			// and each further second writes the next colour.
			if (i > 0) idle(1000);
			assertEquals(written[i], led());
		}
		service.destroy();
		// The node is emptied after destroy so that any tick still running would show up as new
		// text.
		Files.write(LED, new byte[0]);
		idle(5000);
		assertEquals("", led());
	}

	@Test
	public void aMissingNodeIsSwallowedAndThePickStillSaved() throws Exception {
		Files.delete(LED);
		// With the directory gone, writes fail. The pick must still be saved, and the writer must
		// not create the node.
		Files.delete(LED.getParent());
		View wheel = LaunchTest.wheel(LaunchTest.launch());
		hold(wheel, RIGHT, 0);
		assertEquals(0xff0000, prefs.getInt("color", -1));
		assertFalse(Files.exists(LED));
	}
}
