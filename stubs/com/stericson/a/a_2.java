/*
 * Stand-in for an outside root-shell library, known here only by its obfuscated names,
 * which no registry serves. It installs raw resources and runs commands in a local sh,
 * which stands in for the device's root shell.
 */
package com.stericson.a;

import android.content.Context;

import com.stericson.a.c.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeoutException;

public final class a_2
{
	/**
	 * Installs raw resource resId in the app's files folder as name, with the chmod mode given.
	 * Returns whether it worked.
	 */
	public static boolean a(Context context, int resId, String name, String mode)
	{
		try (InputStream in = context.getResources().openRawResource(resId);
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE))
		{
			byte[] buffer = new byte[8192];
			for(int n; (n = in.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			return false;
		}
		try
		{
			return new ProcessBuilder("chmod", mode, context.getFileStreamPath(name).getPath()).start().waitFor() == 0;
		}
		catch (IOException | InterruptedException e)
		{
			return false;
		}
	}

	/**
	 * Whether root access is given: whether the shell opens.
	 */
	public static boolean f()
	{
		try
		{
			e();
			return true;
		}
		catch (IOException | TimeoutException | com.stericson.a.b.a e)
		{
			return false;
		}
	}

	/**
	 * Opens the root shell.
	 */
	public static b e() throws IOException, TimeoutException, com.stericson.a.b.a
	{
		return new b();
	}
}
