// Stands in for the publisher SDK's ad-server set-up; there is no ad server here.
package com.play.util;

import android.app.Activity;

public class ServerDataInit {
	public void initServer(Activity activity, boolean first) {
	}
}
