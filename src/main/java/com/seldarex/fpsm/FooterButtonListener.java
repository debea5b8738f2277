/*
 * Click handler that starts AboutActivity with an explicit intent made from the activity it was
 * given.
 */
package com.seldarex.fpsm;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the About page from the footer button.
 */
public class FooterButtonListener implements OnClickListener
{
	private final FPSMActivity activity;

	public FooterButtonListener(FPSMActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
}
