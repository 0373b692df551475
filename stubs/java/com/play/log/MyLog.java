// Stands in for the publisher SDK's log.
package com.play.log;

import android.util.Log;

public class MyLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}
}
