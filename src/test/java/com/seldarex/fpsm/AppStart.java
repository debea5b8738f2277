/*
 * Launches the app as the launcher would and prints the screen twice: once after creation and once
 * after it is resumed and visible. It looks up the launcher activity from the package manager and
 * drives it through Robolectric's lifecycle controller. It then walks the view tree depth-first
 * and prints every TextView's class and text, indented by depth, followed by the latest toast.
 */
package com.seldarex.fpsm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): launches the app in Robolectric as the host does and prints
 * what the screen shows. It catches nothing, so where the run stops shows as the host's exception.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line would then fail.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launcher: " + launcher.getComponent().getClassName());
		
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass, launcher);
		// onResume is held back so the first print shows the screen before it.
		controller.create().start().postCreate(null);
		// Runs the messages that creation posted to the main looper, so posted dialogs or toasts
		// appear in the first print.
		shadowOf(Looper.getMainLooper()).idle();
		print("after onCreate, onStart and onPostCreate", controller.get());
		controller.resume().visible();
		print("after onResume", controller.get());
	}

	private static void print(String when, Activity activity)
	{
		System.out.println("== screen " + when + ":");
		printViews(activity.getWindow().getDecorView(), "");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void printViews(View view, String indent)
	{
		// Subclasses such as Button print too, and a TextView is not a ViewGroup, so the walk
		// stops there.
		if(view instanceof TextView)
		{
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// A list's children exist only after layout, so its rows are built from the adapter. A
		// null convertView makes each call build a fresh row.
		if(view instanceof AdapterView)
		{
			// The list's rows, the footer among them, from its adapter.
			AdapterView<?> list = (AdapterView<?>) view;
			for(int i = 0; i < list.getAdapter().getCount(); i++)
			{
				printViews(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		}
		else if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				printViews(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
