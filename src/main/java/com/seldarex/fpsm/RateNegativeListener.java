package com.seldarex.fpsm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences.Editor;

/**
 * Rate reminder, no: marks that the reminder is not to show again.
 */
public class RateNegativeListener implements OnClickListener
{
	private final Editor editor;

	public RateNegativeListener(Editor editor)
	{
		this.editor = editor;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The flag that onCreate reads before showing the reminder.
		editor.putBoolean(FPSMActivity.KEY_1, true);
		// commit writes at once, not in the background as apply would, so the flag is stored
		// before this returns.
		editor.commit();
	}
}
