// Stands in for the analytics SDK; a local store stands in for its online-config server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onKillProcess(Context context) {
		Log.i("MobclickAgent", "onKillProcess");
	}
}
