// Stands in for Play Games' sign-in helper: a sign-in screen answers it with a result, and no account server is asked.
package com.google.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;
	static final int RC_SIGN_IN = 9001;
	public final Activity activity;
	GameHelperListener listener;
	boolean signedIn, connected;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		connected = true;
	}

	public void onStop() {
		connected = false;
	}

	public boolean isSignedIn() {
		return signedIn && connected;
	}

	// The helper is its own API client here: the Games stand-in records through it.
	public GameHelper getApiClient() {
		return this;
	}

	public void signOut() {
		signedIn = false;
	}

	public void beginUserInitiatedSignIn() {
		activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), RC_SIGN_IN);
	}

	public void onActivityResult(int request, int response, Intent data) {
		if (request != RC_SIGN_IN) {
			return;
		}
		signedIn = response == Activity.RESULT_OK;
		if (signedIn) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}
}
