/*
 * Stand-in for the Titanium runtime's Log (no registry serves the runtime): only the members
 * that the project calls, handing on to android.util.Log.
 */
package org.appcelerator.kroll.common;

public class Log
{
	public static int e(String tag, String msg)
	{
		return android.util.Log.e(tag, msg);
	}

	public static int e(String tag, String msg, Throwable t)
	{
		return android.util.Log.e(tag, msg, t);
	}
}
