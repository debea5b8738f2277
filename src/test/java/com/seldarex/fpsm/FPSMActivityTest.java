/*
 * Drives FPSMActivity through create and postCreate under Robolectric and checks what its
 * lifecycle and listeners leave behind. The checks cover preferences, service intents, started
 * activities, toasts and the static serviceRunning flag. ShadowApplication queues the started and
 * stopped services and started activities, and each getNext call removes one, so a test reads them
 * in order. Because the flag is static, it is reset before and after every test so that no case
 * sees another's state.
 */
package com.seldarex.fpsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the host creates it. Its onResume is not run:
 * the hidden preference keys stop it (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.seldarex.fpsm")
public class FPSMActivityTest
{
	private SharedPreferences preferences;
	private FPSMActivity activity;
	private ShadowApplication application;

	/**
	 * Runs before each test. The stray key is written before onCreate so the first test can see
	 * whether creation wipes the default preferences.
	 */
	@Before
	public void createScreen()
	{
		FPSMActivity.serviceRunning = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		preferences.edit().putString("left over", "from an older version").commit();
		// Only create and postCreate run, so start and resume callbacks have no effect here.
		activity = Robolectric.buildActivity(FPSMActivity.class).create().postCreate(null).get();
		shadowOf(Looper.getMainLooper()).idle();
		application = shadowOf(RuntimeEnvironment.getApplication());
	}

	@After
	public void resetService()
	{
		FPSMActivity.serviceRunning = false;
	}

	@Test
	public void firstCreateResetsPreferencesAndBuildsTheScreen()
	{
		assertFalse(preferences.contains("left over"));
		// The decoded key is a flag that the first creation stores as true.
		assertTrue(preferences.getBoolean(StringCipher.StringDecoder(""), false));
		assertEquals(activity.getString(R.string.button_start_service), activity.serviceButton.getText().toString());
		// The list has exactly one footer, the row that holds the About button.
		assertEquals(1, activity.getListView().getFooterViewsCount());
	}

	@Test
	public void serviceButtonStartsThenStopsTheService()
	{
		activity.serviceButton.performClick();
		// Pops the oldest queued start, which is the one this click caused.
		Intent started = application.getNextStartedService();
		assertEquals(FPSMService.class.getName(), started.getComponent().getClassName());
		assertEquals(FPSMService.defaultAction, started.getAction());
		assertTrue(FPSMActivity.serviceRunning);
		assertEquals(activity.getString(R.string.button_stop_service), activity.serviceButton.getText().toString());

		activity.serviceButton.performClick();
		assertEquals(FPSMService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
		assertFalse(FPSMActivity.serviceRunning);
		assertEquals(activity.getString(R.string.button_start_service), activity.serviceButton.getText().toString());
	}

	@Test
	public void changedSettingRestartsOnlyARunningService()
	{
		// With the flag false, a setting change starts nothing.
		activity.onSharedPreferenceChanged(preferences, "another setting");
		assertNull(application.getNextStartedService());

		// Setting the flag directly stands for a running service; no real service is started
		// first.
		FPSMActivity.serviceRunning = true;
		activity.onSharedPreferenceChanged(preferences, "another setting");
		assertEquals(FPSMService.class.getName(), application.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aboutButtonOpensTheAboutPage()
	{
		// The footer is the last adapter row. It is built through getView because the list is
		// never laid out.
		LinearLayout footer = (LinearLayout) activity.getListView().getAdapter().getView(activity.getListView().getCount() - 1, null, activity.getListView());
		footer.getChildAt(0).performClick();
		Intent about = application.getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

		// Only onCreate runs on the page, which is enough to check its layout holds a WebView.
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).create().get();
		assertTrue(page.findViewById(R.id.about_view) instanceof WebView);
	}

	@Test
	public void backWhileRunningAsksAgainThenStopsAndFinishes()
	{
		FPSMActivity.serviceRunning = true;
		activity.onBackPressed();
		// The first back press only shows a toast. The activity keeps running and the service is
		// left alone.
		assertEquals(activity.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(application.getNextStoppedService());

		activity.onBackPressed();
		assertEquals(FPSMService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateButtonsMarkTheReminderAndCommit()
	{
		// A private file keeps this check independent of the default preferences set up in
		// createScreen.
		SharedPreferences rate = activity.getSharedPreferences("rate test", Context.MODE_PRIVATE);
		// Null and 0 are passed because neither listener reads the dialog or the button index.
		new RatePositiveListener(activity, rate.edit()).onClick(null, 0);
		assertTrue(rate.getBoolean(FPSMActivity.KEY_1, false));
		assertEquals(Intent.ACTION_VIEW, application.getNextStartedActivity().getAction());

		// Clearing the file makes the next assertion depend only on the negative listener.
		rate.edit().clear().commit();
		new RateNegativeListener(rate.edit()).onClick(null, 0);
		assertTrue(rate.getBoolean(FPSMActivity.KEY_1, false));
		// The positive listener's view intent was popped above, so an empty queue shows the
		// negative one started nothing.
		assertNull(application.getNextStartedActivity());
	}
}
