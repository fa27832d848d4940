package com.telmelin.EuropeanFootballQuiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utils.UserFunctions;

import gameserver.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app the way the device would: the stand-in game server on the loopback port, and the
 * host facts the app reads (package signatures, playable sounds).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerBase {
	protected Application app;
	protected GameServer server;
	protected UserFunctions userFunctions;

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new server for each test; stopHost stops it again.
		server = new GameServer(app);
		server.start();
		PackageInfo info = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName());
		// The app reads its package signatures, and one fixed signature is set so that read finds
		// one.
		info.signatures = new Signature[] { new Signature("0a0b0c") };
		// Every media source reports 100 ms long and ready with no delay, so the app's sounds
		// prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		userFunctions = new UserFunctions();
	}

	@After
	public void stopHost() {
		server.stop();
	}

	/** Runs the main looper, and lets background requests finish, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		// After 10 s a condition that never holds fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Both steps are needed: idling moves the main looper clock so timers and posted
			// results run, and the sleep gives the server and background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Holds the app's background tasks until the test runs them, as a slow network would. */
	protected static List<Runnable> holdBackgroundTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Each submitted task is added to the list instead of being run; the test runs them
		// itself, in order, with held.remove(0).run().
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Lets later background tasks run on their own again. */
	protected static void releaseBackgroundTasks() {
		ShadowPausedAsyncTask.reset();
	}

	/** The message of the latest alert dialog, or null before the first one. */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is a CharSequence, turned into a String for equals.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits until the latest alert dialog shows the message. */
	protected static void waitForAlert(String message) {
		waitFor(() -> message.equals(alertMessage()));
	}

	/** Waits for the next activity the given one starts. */
	protected static Intent nextStarted(Activity activity) {
		// peek leaves the intent in place while waiting; only the final get consumes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Signs a player up through the service and stores the id the way a login does. */
	protected String signUpAndLogIn(String email, String first, String last) throws Exception {
		userFunctions.CreateAccount(app, email, "secret", first, last, "Lyon", "FR", "");
		JSONObject login = userFunctions.Login(app, email, "secret", "");
		String id = login.getString("id");
		// The id is the one the screens read; each call replaces it, so the last player signed up
		// is the current one.
		app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE).edit().putString("id", id).commit();
		return id;
	}

	/** The visible texts of a screen, top to bottom. */
	protected static String visibleTexts(View view) {
		// A hidden or gone view drops its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// Buttons and edit fields are TextViews too, so their text counts; an empty one adds
			// no blank line.
			return text.isEmpty() ? "" : text + "\n";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
