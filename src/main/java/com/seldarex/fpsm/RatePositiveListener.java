package com.seldarex.fpsm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

/**
 * Rate reminder, yes: marks the app as rated and opens its store page.
 */
public class RatePositiveListener implements OnClickListener
{
	private final FPSMActivity activity;
	private final Editor editor;

	public RatePositiveListener(FPSMActivity activity, Editor editor)
	{
		this.activity = activity;
		this.editor = editor;
	}

	/**
	 * Sets the same flag as RateNegativeListener, and also opens the page.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		// The flag that onCreate reads before showing the reminder.
		editor.putBoolean(FPSMActivity.KEY_1, true);
		// Committed first, so the flag is kept even if starting the page throws.
		editor.commit();
		
		// The store page's address.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FPSMActivity.KEY_2)));
	}
}
