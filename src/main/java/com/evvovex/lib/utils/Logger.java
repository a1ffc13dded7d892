package com.evvovex.lib.utils;

import android.util.Log;

/**
 * Errors are logged only while debug is true; it is off by default.
 */
public class Logger {
	public static boolean debug = false;

	static public void e(String tag, String msg) {
		if (debug)
			Log.e(tag, msg);
	}
}
