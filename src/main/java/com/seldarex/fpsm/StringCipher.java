package com.seldarex.fpsm;

/**
 * Stand-in for the app's string decoder. The encoded strings are not in this source
 * (every call site passes ""), so this decodes nothing: it returns its argument unchanged.
 */
public class StringCipher
{
	public static String StringDecoder(String encoded)
	{
		// Returns the argument itself, so null in gives null out.
		return encoded;
	}
}
