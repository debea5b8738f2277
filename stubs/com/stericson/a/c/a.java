/*
 * Stand-in for an outside root-shell library (see com.stericson.a.a_2): a command for the shell,
 * one line of sh, told each line of its output and then its exit code.
 */
package com.stericson.a.c;

public abstract class a
{
	final String line;

	public a(String line)
	{
		this.line = line;
	}

	/** One line of the command's output. */
	public abstract void b(String output);

	/** The command has ended with this exit code. */
	public abstract void c(int exitCode);
}
