/*
 * Stand-in for the AdsMogo ad SDK's log helper.
 */
package com.adsmogo.util;

import android.util.Log;

public class L {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
