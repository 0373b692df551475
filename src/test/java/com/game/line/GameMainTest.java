package com.game.line;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.play.ads.MyLinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest {
	static final String SIGN_IN = "com.google.android.gms.games.SIGN_IN", RANKS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	ActivityController<GameMain> controller;
	GameMain game;
	/**
	 * Values are kept in call order, so after sign-in, sign-out and a cancelled sign-in the list
	 * is [true, false, false].
	 */
	List<Boolean> told = new ArrayList<>();

	@Before
	public void start() {
		// The flag is static, so it would otherwise carry from one test into the next.
		GameMain.isSign = false;
		// setup() runs create, start and resume, so the helper is already connected when each test
		// begins.
		controller = Robolectric.buildActivity(GameMain.class).setup();
		game = controller.get();
		game.setCall(told::add);
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	// The next screen started for a result: sign-in or the leaderboards.
	String opened() {
		// Each call consumes the recorded intent, so a second call sees the next screen started,
		// or null if there is none.
		ShadowActivity.IntentForResult i = shadowOf(game).getNextStartedActivityForResult();
		return i == null ? null : i.intent.getAction();
	}

	// Answers the sign-in screen as a user would.
	void answerSignIn(int result) {
		Intent i = new Intent(SIGN_IN);
		// A new intent with the same action is enough for receiveResult, which looks up the
		// request code of the matching started intent and passes the result to onActivityResult.
		assertEquals(SIGN_IN, opened());
		shadowOf(game).receiveResult(i, result, null);
	}

	void signIn() {
		game.toSign();
		answerSignIn(Activity.RESULT_OK);
	}

	static String dialog(boolean ok) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (ok) {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work posted by the click before the test checks its
			// effect.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(d).getMessage().toString();
	}

	static List<String> unlocked() {
		// The keys are the unlocked ids; tests compare only lists of zero or one id, so key order
		// does not matter.
		return List.copyOf(prefs("achievements").getAll().keySet());
	}

	View banner() {
		// Child 0 is the engine's frame; getChildAt gives null when no banner was added, which
		// wideScreenHasNoBanner relies on.
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void startShowsGlViewAndBanner() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(banner() instanceof MyLinearLayout);
		// At xhdpi the density is 2, so these 100 pixels are 50 dp.
		assertEquals(100, banner().getLayoutParams().height);
		assertEquals(0.88f, banner().getAlpha(), 0.001f);
		assertSame(game, GameMain.rtnActivity());
	}

	@Test
	public void bannerAlphaComesFromOnlineParameter() {
		prefs("online_config").edit().putString("b_alpha", "0.5").commit();
		// Building a second activity makes onCreate read the value just committed, and banner()
		// then looks at that new activity.
		start();
		assertEquals(0.5f, banner().getAlpha(), 0.001f);
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void wideScreenHasNoBanner() {
		assertNull(banner());
	}

	@Test
	public void lifecycleReachesSignIn() {
		signIn();
		// GameHelper.onStop clears the connected flag, so isSignedIn is false while the activity
		// is stopped; restarting reconnects it, and the signed-in flag survives.
		controller.pause().stop();
		assertFalse(game.mHelper.isSignedIn());
		controller.restart().resume();
		assertTrue(game.mHelper.isSignedIn());
		controller.pause().stop().destroy();
	}

	@Test
	public void backKeyAsksThenFinishes() {
		// The key is consumed without finishing; only the confirm button of the exit dialog ends
		// the activity.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(game.isFinishing());
		dialog(true);
		assertTrue(game.isFinishing());
		game.onBackPressed();
		assertEquals("Exit the game?", dialog(false));
	}

	@Test
	public void finishTellsAnalyticsAndEndsProcess() {
		game.finish();
		assertEquals("onKillProcess", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
		// finish() also ends the process; ShadowProcess records the killProcess call instead of
		// ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void signInAndOutStoreFlagAndTellListener() {
		signIn();
		assertTrue(prefs("ranks").getBoolean("existsSign", false));
		// toSign on a signed-in helper signs out and, as the next line shows, opens the sign-in
		// screen again.
		game.toSign();
		assertFalse(game.mHelper.isSignedIn());
		answerSignIn(Activity.RESULT_CANCELED);
		assertFalse(prefs("ranks").getBoolean("existsSign", true));
		assertEquals(List.of(true, false, false), told);
	}

	@Test
	public void ranksOpenOnceSignedIn() {
		// Before sign-in, toRank asks for sign-in first; after a successful answer the
		// leaderboards open at once, and once signed in, toRank opens them directly.
		game.toRank();
		answerSignIn(Activity.RESULT_CANCELED);
		assertNull(opened());
		game.toRank();
		answerSignIn(Activity.RESULT_OK);
		assertEquals(RANKS, opened());
		game.toRank();
		assertEquals(RANKS, opened());
	}

	@Test
	public void jniCallRankSubmitsScores() {
		signIn();
		// Level rank 60 goes to "level_rank" and unlocks "middle"; the last argument 1 opens the
		// leaderboards, and 0 does not.
		game.jniCallRank(60, 1234, 1);
		assertEquals(60, prefs("leaderboards").getLong("level_rank", 0));
		assertEquals(List.of("middle"), unlocked());
		assertEquals(RANKS, opened());
		game.jniCallRank(60, 1000, 0);
		assertEquals(1234, prefs("leaderboards").getLong("high_score", 0));
		assertNull(opened());
	}

	@Test
	public void onlyTheHighestTierUnlocks() {
		signIn();
		// With the store cleared each time, 9 unlocks nothing, 10 rookie, 31 primary and 111
		// originator, each time as the single id.
		long[] scores = { 9, 10, 31, 111 };
		List<?>[] tiers = { List.of(), List.of("rookie"), List.of("primary"), List.of("originator") };
		for (int i = 0; i < scores.length; i++) {
			prefs("achievements").edit().clear().commit();
			game.submitScore(0, scores[i]);
			assertEquals(tiers[i], unlocked());
		}
	}

	@Test
	public void scoresBeforeSignInStartSignIn() {
		game.jniCallRank(60, 1234, 1);
		answerSignIn(Activity.RESULT_CANCELED);
		assertTrue(prefs("leaderboards").getAll().isEmpty());
	}

	@Test
	public void submitErrorIsCaughtAndLogged() {
		prefs("ranks").edit().putBoolean("existsSign", true).commit();
		game.submitScore(1, 5);
		ShadowLog.LogItem log = ShadowLog.getLogsForTag("").get(0);
		assertEquals("submitScore error", log.msg);
		assertTrue(log.throwable instanceof IllegalStateException);
		assertTrue(prefs("leaderboards").getAll().isEmpty());
		assertFalse(game.isFinishing());
	}

	Intent shared() {
		// The share intent arrives wrapped in a chooser, which carries it in EXTRA_INTENT.
		return shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	@Test
	public void shareResultSendsImageAndText() throws Exception {
		prefs("online_config").edit().putString("app_url", "http://game.example").commit();
		File img = new File("/data/data/com.lofty.sugarline/share.png");
		img.getParentFile().mkdirs();
		// Deleting the image first makes the game write share.png from the share.jpg asset, which
		// the content URI check then compares.
		img.delete();
		game.jniCall(1101);
		Intent i = shared();
		assertEquals("image/*", i.getType());
		assertEquals("I passed a level!", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I passed a level in Line Game. Play it too: http://game.example", i.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = i.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		assertEquals("content", stream.getScheme());
		assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(game.getAssets().open("share.jpg").readAllBytes(), game.getContentResolver().openInputStream(stream).readAllBytes());
		// A file that already exists is left as it is, as the single byte read back below shows.
		Files.write(img.toPath(), new byte[] { 1 });
		game.jniCall(1102);
		assertEquals("Can you pass this level?", shared().getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(img.toPath()));
		img.delete();
	}

	@Test
	public void shareAppSendsText() {
		// The text is the app label followed by the store address of the package.
		game.jniCall(1100);
		assertEquals("Line Game https://play.google.com/store/apps/details?id=com.lofty.sugarline", shared().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensStorePage() {
		Uri store = Uri.parse("market://details?id=com.lofty.sugarline");
		// Code 1201 opens the store page at once; 1202 asks first and opens it only on confirm.
		game.jniCall(1201);
		assertEquals(store, shadowOf(game).getNextStartedActivity().getData());
		game.jniCall(1202);
		dialog(true);
		assertEquals(store, shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void adActionsShowPlaceholdersAndExit() {
		game.jniCall(2002);
		assertEquals("More games", dialog(false));
		game.jniCall(2000);
		assertEquals("Pause ad", dialog(false));
		game.jniCall(2001);
		assertEquals("Result ad", dialog(false));
		game.jniCall(1302);
		assertEquals("Exit the game?", dialog(false));
		assertFalse(game.isFinishing());
		game.jniCall(1301);
		assertTrue(game.isFinishing());
	}

	@Test
	public void ranksLoginNeedsStoreAndNoStoredSignIn() {
		// Without the store package installed, neither code opens a screen; with it installed,
		// 3001 opens sign-in only while "existsSign" is false.
		game.jniCall(3001);
		game.jniCall(3000);
		assertNull(opened());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(game.getPackageManager()).installPackage(store);
		prefs("ranks").edit().putBoolean("existsSign", true).commit();
		game.jniCall(3001);
		assertNull(opened());
		prefs("ranks").edit().putBoolean("existsSign", false).commit();
		game.jniCall(3001);
		assertEquals(SIGN_IN, opened());
	}
}
