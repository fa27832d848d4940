/*
 * Runs the launch flow under Robolectric with the stub push and server classes. The splash screen
 * registers for push and passes the registration id to the main screen, which then stores page
 * links in preferences. A splash torn down early starts nothing.
 */
package com.telmelin.EuropeanFootballQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends PlayerBase {

	@Test
	public void splashRegistersForPushAndOpensMainActivityWhichLoadsTheLinks() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Robolectric records started services without running them, so the registration intent
		// queued by the stub GCMRegistrar is taken here and handled by hand through
		// GCMIntentService.
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

		Intent main = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The regid extra must be the id the stub registrar stored, and it must not be empty.
		assertEquals(GCMRegistrar.getRegistrationId(app), main.getStringExtra("regid"));
		assertTrue(main.getStringExtra("regid").length() > 0);

		Robolectric.buildActivity(MainActivity.class, main).setup();
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE);
		// The links arrive from the server asynchronously; ruletext_challange is one of the keys
		// the server's page-link row carries.
		waitFor(() -> prefs.contains("ruletext_challange"));
		assertTrue(prefs.getString("facebook", "").endsWith("/pages/facebook"));
	}

	@Test
	public void aSplashThatIsGoneOpensNoMainScreen() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash is destroyed at once, and the wait then runs past three seconds, so any start
		// delayed that long would already have happened.
		splash.pause().stop().destroy();
		long timerDone = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > timerDone);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
