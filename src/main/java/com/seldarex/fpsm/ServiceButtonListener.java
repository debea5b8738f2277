/*
 * Toggles the overlay service from one button, deciding by the static FPSMActivity.serviceRunning
 * flag instead of asking the system, and keeps the button label in step with that flag.
 */
package com.seldarex.fpsm;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts the service when it isn't running, stops it when it is.
 */
public class ServiceButtonListener implements OnClickListener
{
	private final FPSMActivity activity;

	public ServiceButtonListener(FPSMActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		if(!FPSMActivity.serviceRunning)
		{
			activity.sendServiceAction(FPSMService.defaultAction);
			FPSMActivity.serviceRunning = true;
			activity.serviceButton.setText(R.string.button_stop_service);
		}
		else
		{
			// Stopping names only the service class, and no action is sent with it.
			activity.stopService(new Intent(activity, FPSMService.class));
			FPSMActivity.serviceRunning = false;
			activity.serviceButton.setText(R.string.button_start_service);
		}
	}
}
