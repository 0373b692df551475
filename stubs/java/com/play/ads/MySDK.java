// Stands in for the publisher's ad SDK: no ad network here, so its ads are plain placeholder dialogs.
package com.play.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class MySDK {
	private static final MySDK sdk = new MySDK();

	public static MySDK getSDK() {
		return sdk;
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity, boolean show) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void destory(Activity activity) {
	}

	public void onBackPressed(Activity activity) {
		exitAd(activity, true);
	}

	public void exitAd(final Activity activity, boolean ask) {
		if (ask) {
			dialog(activity, "Exit the game?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					activity.finish();
				}
			});
		} else {
			activity.finish();
		}
	}

	public void toShare(Activity activity) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
				+ " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		toShare(activity, i);
	}

	public void toShare(Activity activity, Intent intent) {
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public void toRate(Activity activity, boolean fromDialog) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public void showRate(final Activity activity) {
		dialog(activity, "Rate this game?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				toRate(activity, true);
			}
		});
	}

	public void toMore(Activity activity) {
		dialog(activity, "More games", null);
	}

	public void showPopGamePause(Activity activity) {
		dialog(activity, "Pause ad", null);
	}

	public void showPopGameResult(Activity activity) {
		dialog(activity, "Result ad", null);
	}

	private void dialog(Activity activity, String message, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, ok).show();
	}
}
