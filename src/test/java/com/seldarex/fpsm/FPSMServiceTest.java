/*
 * Tests FPSMService by replacing read() with a counter the test sets, so polls run on the
 * Robolectric main looper without native code. Time is advanced by idling the looper, so each
 * pollInterval runs one PollRunnable and one DisplayRunnable. The rate, ring buffer and overlay
 * text are then checked against hand-computed values. Other tests run a shell script through
 * ReadSessionTask to get the process id, and call onDestroy to check that the loops stop and the
 * overlay leaves its window.
 */
package com.seldarex.fpsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.stericson.a.a_2;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The overlay service. The host skips its hidden JNI library here, and the
 * service below feeds its readings through read().
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.seldarex.fpsm")
public class FPSMServiceTest
{
	/**
	 * read() returns whatever the test last put in counter.
	 */
	public static class FeedService extends FPSMService
	{
		int counter;

		@Override
		public int read()
		{
			return counter;
		}
	}

	/** A service whose settings have every check box on, invert colour among them. */
	public static class CheckedService extends FeedService
	{
		/**
		 * Every getBoolean answers true, and the other getters return the default they are passed.
		 */
		@Override
		public SharedPreferences getSharedPreferences(String name, int mode)
		{
			return (SharedPreferences) Proxy.newProxyInstance(getClassLoader(), new Class[] {SharedPreferences.class},
				(proxy, method, args) -> method.getName().equals("getBoolean") ? Boolean.TRUE : args[1]);
		}
	}

	/**
	 * JUnit makes a new test instance per method, so each test gets a freshly created service.
	 */
	private final FeedService service = Robolectric.buildService(FeedService.class).create().get();

	/**
	 * Moves the looper clock by one pollInterval, which fires the reposted poll and display once
	 * each.
	 */
	private void tick()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.pollInterval));
	}

	@Test
	public void startBuildsTheOverlayFromThePreferencesUpToItsWindow()
	{
		Intent start = new Intent(service, FPSMService.class).setAction(FPSMService.defaultAction);
		// The window service's name is hidden, so addView meets null (README).
		assertThrows(NullPointerException.class, () -> service.onStartCommand(start, 0, 1));
		// The text colour is set before the window add fails.
		assertEquals(Color.GREEN, service.overlayView.getCurrentTextColor());

		CheckedService inverted = Robolectric.buildService(CheckedService.class).create().get();
		assertThrows(NullPointerException.class, () -> inverted.onStartCommand(start, 0, 1));
		assertEquals(Color.MAGENTA, inverted.overlayView.getCurrentTextColor());
	}

	@Test
	public void readingsBecomeTheRateInTheRingAndTheOverlay()
	{
		service.overlayView = new TextView(service);
		service.readEnabled = true;
		service.showRate = true;
		// The first poll only sets readOffset to 100, so its rate is 0 and it is stored at ring
		// index 0.
		service.counter = 100;
		service.handler.post(service.pollRunnable);
		service.handler.post(service.displayRunnable);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.lastReading);

		service.counter = 160;
		tick();
		// The rate is (160 - 100) * 1000 / pollInterval, and the expected 60 relies on that
		// interval.
		assertEquals(60, service.lastReading);
		// The value lands at index 1 because the first poll wrote index 0.
		assertEquals(60, service.readBuffer[1]);
		assertEquals("60", service.overlayView.getText().toString());

		service.showRate = false;
		service.showCount = true;
		service.counter = 190;
		tick();
		assertEquals(30, service.readBuffer[2]);
		// Only the count line shows: 190 minus the offset of 100 gives 90.
		assertEquals("90", service.overlayView.getText().toString());

		service.showRate = true;
		// With the counter unchanged, every later rate is 0. After 240 more polls bufferIndex is
		// back at 3, so every slot has been rewritten, index 2 among them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(240L * service.pollInterval));
		assertEquals(3, service.bufferIndex);
		assertEquals(0, service.readBuffer[2]);
		// The rate comes first and the count on the next line.
		assertEquals("0\n90", service.overlayView.getText().toString());
	}

	@Test
	public void readSessionOutputGivesThePidAndStartsTheLoops() throws Exception
	{
		// The script prints a line that is not a number and then a process id, so the parse both
		// fails and succeeds once.
		File binary = File.createTempFile("session", ".sh");
		binary.deleteOnExit();
		Files.writeString(binary.toPath(), "echo starting\necho 4321\n");
		binary.setExecutable(true);

		// The shell opens only when id -u prints 0. Its output lines reach b() in order, and the
		// first is skipped by the NumberFormatException.
		a_2.e().a(new ReadSessionTask(service, binary.getPath()));
		assertEquals(4321, service.applicationPID);
		assertTrue(service.readEnabled);
		assertTrue(service.handler.hasCallbacks(service.pollRunnable));
		assertTrue(service.handler.hasCallbacks(service.displayRunnable));
	}

	@Test
	public void destroyRunsTheCleanupCommandAndEndsTheLoops()
	{
		// Sets the loops up as a successful read session would.
		service.readEnabled = true;
		service.handler.post(service.pollRunnable);
		service.handler.post(service.displayRunnable);
		TextView overlay = service.overlayView = new TextView(service);
		((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).addView(overlay, new WindowManager.LayoutParams());
		service.onDestroy();
		// Runs whatever onDestroy posted before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(overlay.getParent());
		assertNull(service.overlayView);
		assertFalse(service.running);
		assertFalse(service.readEnabled);
		assertFalse(service.handler.hasCallbacks(service.pollRunnable));
		assertFalse(service.handler.hasCallbacks(service.displayRunnable));
	}
}
