/*
 * Stand-in for an outside root-shell library (see com.stericson.a.a_2): root access was refused.
 */
package com.stericson.a.b;

public class a extends Exception
{
	public a(String message)
	{
		super(message);
	}
}
