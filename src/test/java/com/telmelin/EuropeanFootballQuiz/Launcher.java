package com.telmelin.EuropeanFootballQuiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: the stand-in game server and SplashActivity under Robolectric. The host
 * runs the push registration service the splash starts, the splash timer runs, and the screen it
 * reaches is printed with its visible texts. Not part of the test run (mvn test -Dtest=Launcher).
 */
public class Launcher extends PlayerBase {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash only queues the registration service and nothing runs it, so it is built and
		// run here before the next screen is awaited.
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		// The started intent is read only after registration has run, so its "regid" extra is the
		// one printed below.
		Intent next = nextStarted(splash);
		Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Holds the printout until the "twitter" link is in the preferences, so the texts are
		// those shown after that load and not before it.
		waitFor(() -> app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE).contains("twitter"));
		System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (regid "
				+ next.getStringExtra("regid") + ")");
		System.out.print(visibleTexts(screen.getWindow().getDecorView()));
	}
}
