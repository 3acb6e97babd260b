package com.melvedex.util;

import android.util.Log;

/**
 * Verbose log lines of the app.
 */
public class AppLog {

	public static void v(String tag, String msg) {
		Log.v(tag, "" + msg);
	}
}
