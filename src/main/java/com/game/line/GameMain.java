/*
 * Hosts the cocos2d-x game as an Android activity and connects it to Play Games sign-in,
 * leaderboards and achievements, a bottom banner, and the MySDK share, rate, ad and exit screens.
 * Sign-in state is kept in two places: the static isSign for this process and the existsSign flag
 * in the "ranks" preferences. Both are set by the GameHelper callbacks. isRank remembers a
 * leaderboard request made while signed out, so onSignInSucceeded can resume it. jniCall moves its
 * work to the UI thread, while jniCallRank and submitScore run on the caller's thread.
 */
package com.game.line;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.games.Games;
import com.google.games.basegameutils.GameHelper;
import com.lofty.sugarline.R;
import com.play.ads.MyLinearLayout;
import com.play.ads.MySDK;
import com.play.log.MyLog;
import com.play.util.Configure;
import com.play.util.IOUtils;
import com.play.util.ServerDataInit;
import com.play.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressLint("NewApi")
public class GameMain extends Cocos2dxActivity implements GameHelper.GameHelperListener {
	/**
	 * Set in onCreate to the newest instance; rtnActivity returns it, and jniCall's branches use
	 * it for resources and MySDK calls.
	 */
	static GameMain cc;
	/**
	 * True while a leaderboard request waits for sign-in; toRank sets it when signed out and
	 * clears it when the board opens.
	 */
	boolean isRank;
	SharedPreferences share;
	/**
	 * Static, so it outlives a recreated activity in the same process; existsSign in share is the
	 * copy that survives restarts.
	 */
	static boolean isSign;
	GameHelper mHelper;
	/**
	 * Action codes for jniCall, grouped by hundreds: share 1100s, rate 1200s, exit 1300s, ads
	 * 2000s.
	 */
	static int ACTION_SHARE = 1100, ACTION_SHARE_SUCCESS = 1101, ACTION_SHARE_FAIL = 1102, ACTION_RATE = 1201,
			ACTION_RATE_SYS = 1202, ACTION_EXIT = 1301, ACTION_EXIT_BACK = 1302, ACTION_AD_PAUSE = 2000,
			ACTION_AD_RESULT = 2001, ACTION_MORE = 2002;
	/**
	 * Rank codes follow 3000, so ACTION_RANKS_LOGIN is 3001 and ACTION_RANKS_SUBMIT is 3002.
	 */
	static int ACTION_RANKS = 3000, ACTION_RANKS_LOGIN = ACTION_RANKS + 1, ACTION_RANKS_SUBMIT = ACTION_RANKS + 2;

	@Override
	public void onSignInFailed() {
		// With existsSign false, later submitScore calls go to toRank instead of submitting.
		isSign = false;
		share.edit().putBoolean("existsSign", false).commit();
		if (null != call) {
			call.signState(false);
		}
	}

	/**
	 * Optional listener told of sign-in state changes; when null, nobody is told.
	 */
	private Call call;

	public interface Call {
		public void signState(boolean isSign);
	}

	public void setCall(Call call) {
		this.call = call;
	}

	@Override
	public void onSignInSucceeded() {
		share.edit().putBoolean("existsSign", true).commit();
		isSign = true;
		if (null != call) {
			call.signState(true);
		}
		// Read last, so a leaderboard request made while signed out resumes once sign-in
		// completes.
		if (isRank) {
			toRank();
		}
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Forwarded so GameHelper also sees results of activities started on this activity.
		mHelper.onActivityResult(request, response, data);
	}

	// Copies the bundled share image to the given path if it is not there yet.
	private void check(String file) {
		// An existing file is left as is, so the asset is copied at most once per path.
		if (!new File(file).exists()) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = getAssets().open("share.jpg");
				out = new FileOutputStream(new File(file));
				// The buffer is sized from available(). The loop reads until the buffer is full or
				// read returns no more bytes, then writes only the len bytes read.
				byte[] b = new byte[in.available()];
				int len = 0;
				int n;
				while (len < b.length && (n = in.read(b, len, b.length - len)) > 0) {
					len += n;
				}
				out.write(b, 0, len);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed here whether or not the copy failed.
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
		}
	}

	public void toSign() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Either branch ends by starting an interactive sign-in. When already signed in,
				// it first signs out, clears isSign and tells the listener.
				if (!isSign) {
					mHelper.beginUserInitiatedSignIn();
				} else {
					mHelper.signOut();
					isSign = false;
					mHelper.beginUserInitiatedSignIn();
					if (null != call) {
						call.signState(false);
					}
				}
			}
		});
	}

	public void toRank() {
		// Signed in: clear the pending flag and open the all-leaderboards screen with request code
		// 1. Signed out: set isRank and start sign-in, after which onSignInSucceeded calls back
		// here.
		if (mHelper.isSignedIn()) {
			isRank = false;
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 1);
		} else {
			isRank = true;
			toSign();
		}
	}

	/**
	 * score_type 0 is the level board plus achievements, 1 is the high-score board, and any other
	 * value submits nothing. The stored existsSign flag, not the live helper, decides; when it is
	 * false the call starts toRank instead. Exceptions are logged and swallowed.
	 */
	public void submitScore(int score_type, long score) {
		try {
			System.out.println(String.format(">>>>>>>>submitScore>>>type:%d   score:%d", score_type, score));
			if (share.getBoolean("existsSign", false)) {
				if (score_type == 0) {
					Games.Leaderboards.submitScore(mHelper.getApiClient(),
							getString(R.string.leaderboard_level_rank), score);
					// Strict thresholds checked from the highest down unlock at most one
					// achievement per call. For example, 95 passes >80 and unlocks senior only,
					// 110 also lands on senior, and 9 or less unlocks none.
					if (score > 110) {
						Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_originator));
					} else if (score > 80) {
						Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_senior));
					} else if (score > 50) {
						Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_middle));
					} else if (score > 30) {
						Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_primary));
					} else if (score > 9) {
						Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_rookie));
					}
				} else if (score_type == 1) {
					Games.Leaderboards.submitScore(mHelper.getApiClient(), getString(R.string.leaderboard_high_score),
							score);
				}
			} else {
				toRank();
			}
		} catch (Exception e) {
			MyLog.d("", "submitScore error", e);
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Set first, so rtnActivity can return this instance as soon as onCreate has run.
		cc = this;
		new ServerDataInit().initServer(this, true);
		// share and mHelper must exist before the lifecycle methods, the GameHelper callbacks and
		// the jni entry points use them.
		share = getSharedPreferences("ranks", MODE_PRIVATE);
		mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// Registers this activity as the listener that receives onSignInSucceeded and
		// onSignInFailed.
		mHelper.setup(this);
		addBanner();
	}

	
	private void addBanner() {
		// Only tall screens get the banner: a width-to-height ratio of 0.7 or less adds it, and
		// 0.8 skips it.
		float ratio = Configure.getSwidth(this) / Configure.getSheight(this);
		if (ratio <= 0.7f) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			MyLinearLayout ad = new MyLinearLayout(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				// Opacity comes from the remote config value b_alpha. A missing or unparsable
				// value makes parseFloat throw, and the catch falls back to 0.88.
				String alpha = MobclickAgent.getConfigParams(this, "b_alpha");
				try {
					ad.setAlpha(Float.parseFloat(alpha));
				} catch (Exception e) {
					ad.setAlpha(0.88f);
				}
			}
			// Height is 50 density-independent pixels, for example 100 px at density 2.0; the
			// width wraps its content.
			params.height = (int) (50.0f * Configure.getSdensity(this));
			addContentView(ad, params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MySDK.getSDK().onResume(this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MySDK.getSDK().onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MySDK.getSDK().onStart(this);
		// mHelper gets the same start and stop pairing as the SDK.
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MySDK.getSDK().onStop(this);
		mHelper.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shows the exit ad screen. Returning false reports the key as unhandled instead
			// of passing it to the superclass.
			MySDK.getSDK().exitAd(this, true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity by itself; MySDK decides what
		// happens.
		MySDK.getSDK().onBackPressed(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MySDK.getSDK().destory(this);
	}

	@Override
	public void finish() {
		super.finish();
		// The analytics agent is told of the kill, then the whole process is terminated rather
		// than only this activity.
		MobclickAgent.onKillProcess(this);
		Cocos2dxHelper.terminateProcess();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return mGLSurfaceView;
	}

	static {
		// Loaded when the class initializes, before any instance exists.
		System.loadLibrary("cocos2dcpp");
	}

	public static Object rtnActivity() {
		MyLog.d("Cocos2dJNI", "----------rtnActivity");
		// Returns the newest instance from onCreate, or null if none has been created yet.
		return cc;
	}

	public void jniCallRank(int level, int score, int isShow) {
		MyLog.d("Cocos2dJNI", ">>>>>jniCallRank type:" + level + "  score:" + score + "   toRank:" + isShow);
		// The level goes to the level leaderboard and its achievements. If the
		// stored sign-in flag is false, this call starts sign-in through toRank.
		submitScore(0, level);
		// The high score goes to its board only when existsSign is stored true; an isShow of 1
		// then also opens the leaderboards.
		if (share.getBoolean("existsSign", false)) {
			submitScore(1, score);
			if (isShow == 1) {
				toRank();
			}
		}
	}

	public void jniCall(final int action) {
		MyLog.d("Cocos2dJNI", ">>>>>jniCall action:" + action);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each code maps to one call; codes without a branch, such as ACTION_RANKS_SUBMIT,
				// do nothing.
				if (ACTION_SHARE == action) {
					MySDK.getSDK().toShare(cc);
				} else if (ACTION_SHARE_SUCCESS == action) {
					// The success and failure shares differ only in their subject and text
					// strings; both attach the same local image.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("image/*");
					i.putExtra(Intent.EXTRA_SUBJECT, cc.getString(com.play.sdk.R.string.str_share_success_title));
					i.putExtra(Intent.EXTRA_TEXT,
							Utils.getString(cc, com.play.sdk.R.string.str_share_success,
									cc.getString(R.string.app_name), MobclickAgent.getConfigParams(cc, "app_url")));
					String localImg = "/data/data/" + cc.getApplicationInfo().packageName + "/share.png";
					// check runs before getUriForFile so the file exists. The provider with
					// authority package name plus .share turns the file into a content URI, and
					// the read-grant flag lets the receiving app open it.
					check(localImg);
					i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cc, cc.getPackageName() + ".share", new File(localImg)));
					Log.i("debug", localImg + "   exists:" + new File(localImg).exists() + "  size:"
							+ new File(localImg).getTotalSpace());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					MySDK.getSDK().toShare(cc, i);
				} else if (ACTION_SHARE_FAIL == action) {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("image/*");
					i.putExtra(Intent.EXTRA_SUBJECT, cc.getString(com.play.sdk.R.string.str_share_fail_title));
					i.putExtra(Intent.EXTRA_TEXT,
							Utils.getString(cc, com.play.sdk.R.string.str_share_fail,
									cc.getString(R.string.app_name), MobclickAgent.getConfigParams(cc, "app_url")));
					String localImg = "/data/data/" + cc.getApplicationInfo().packageName + "/share.png";
					check(localImg);
					i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cc, cc.getPackageName() + ".share", new File(localImg)));
					Log.i("debug", localImg + "   exists:" + new File(localImg).exists() + "  size:"
							+ new File(localImg).getTotalSpace());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					MySDK.getSDK().toShare(cc, i);
				} else if (ACTION_MORE == action) {
					MySDK.getSDK().toMore(cc);
				} else if (ACTION_RATE == action) {
					MySDK.getSDK().toRate(cc, false);
				} else if (ACTION_RATE_SYS == action) {
					Log.i("", ">>>>>>>>>>>>>>>>>ACTION_RATE_SYS>>>>>>>>>>>>>");
					MySDK.getSDK().showRate(cc);
				} else if (ACTION_EXIT == action) {
					MySDK.getSDK().exitAd(cc, false);
				} else if (ACTION_EXIT_BACK == action) {
					MySDK.getSDK().exitAd(cc, true);
				} else if (ACTION_AD_PAUSE == action) {
					MySDK.getSDK().showPopGamePause(cc);
				} else if (ACTION_RANKS_LOGIN == action) {
					// Starts sign-in through toRank only when the package checked by isInstalled
					// is present and no sign-in is stored.
					if (Utils.isInstalled(GameMain.this, "com.android.vending")
							&& !share.getBoolean("existsSign", false)) {
						toRank();
					}
				} else if (ACTION_RANKS == action) {

				} else if (ACTION_AD_RESULT == action) {
					MySDK.getSDK().showPopGameResult(cc);
				}
			}
		});
	}
}
