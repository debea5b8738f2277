/*
 * Stand-in for an outside root-shell library (see com.stericson.a.a_2): the root shell.
 * A local sh stands in for the device's; it is root when it runs as user 0.
 */
package com.stericson.a.c;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class b
{
	private static final long TIMEOUT_SECONDS = 20;

	public b() throws IOException, TimeoutException, com.stericson.a.b.a
	{
		final StringBuilder user = new StringBuilder();
		a(new a("id -u")
		{
			public void b(String output)
			{
				user.append(output);
			}

			public void c(int exitCode)
			{
			}
		});
		if(!user.toString().equals("0"))
		{
			throw new com.stericson.a.b.a("not root: user " + user);
		}
	}

	/**
	 * Runs the command's line in sh and hands it each line of its output, then its exit code.
	 */
	public void a(a command) throws IOException, TimeoutException
	{
		File output = File.createTempFile("root-shell", ".out");
		try
		{
			Process process = new ProcessBuilder("sh", "-c", command.line)
				.redirectOutput(output).redirectError(Redirect.INHERIT).start();
			if(!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS))
			{
				process.destroy();
				throw new TimeoutException(command.line);
			}
			for(String line : Files.readAllLines(output.toPath()))
			{
				command.b(line);
			}
			command.c(process.exitValue());
		}
		catch (InterruptedException e)
		{
			throw new InterruptedIOException(command.line);
		}
		finally
		{
			output.delete();
		}
	}
}
