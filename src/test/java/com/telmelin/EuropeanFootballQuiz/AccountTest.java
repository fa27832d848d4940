/*
 * Drives the account screens under Robolectric: sign-up, e-mail login, forgotten password,
 * Facebook login, and the home screen's greeting and logout. Each test builds a real activity,
 * fills its fields through type and clicks its buttons. It then polls with waitFor until the
 * outcome appears as a toast, an alert, a started activity or stored preferences. Accounts are
 * made through the screens or directly through userFunctions. The inherited server is stopped and
 * restarted to make a request fail.
 */
package com.telmelin.EuropeanFootballQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.PrefrenceValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends PlayerBase {

	/**
	 * Throws ClassCastException if the id belongs to a view that is not an EditText.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void signUpCreatesAnAccountThatCanLogIn() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are filled.
		CreateAccount screen = Robolectric.buildActivity(CreateAccount.class).setup().get();
		type(screen, R.id.ca_email, "ana@example.com");
		type(screen, R.id.ca_password, "pass1");
		type(screen, R.id.ca_fname, "Ana");
		type(screen, R.id.ca_lname, "Silva");
		type(screen, R.id.ca_city, "Porto");
		type(screen, R.id.ca_country, "PT");
		screen.findViewById(R.id.ca_signup).performClick();
		// The screen finishing marks a successful sign-up. A direct Login call with the same
		// password then shows that the account really works.
		waitFor(screen::isFinishing);
		assertEquals(app.getString(R.string.message_success_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("Ana", userFunctions.Login(app, "ana@example.com", "pass1", "").getString("first_name"));
	}

	@Test
	public void signUpRefusesMissingFieldsBadAddressesAndTakenAddresses() throws Exception {
		// Registers this address first, so the third attempt below hits an address that is already
		// in use.
		signUpAndLogIn("taken@example.com", "Tom", "Berg");
		CreateAccount screen = Robolectric.buildActivity(CreateAccount.class).setup().get();
		// With every field empty, the fill-all alert must come before any address check.
		screen.findViewById(R.id.ca_signup).performClick();
		assertEquals(app.getString(R.string.message_please_fill_all_the_fields), alertMessage());

		// Every field except the e-mail gets "x", so that only the address can fail the next two
		// checks.
		for (int id : new int[] { R.id.ca_password, R.id.ca_fname, R.id.ca_lname, R.id.ca_city, R.id.ca_country }) {
			type(screen, id, "x");
		}
		type(screen, R.id.ca_email, "tom.example.com");
		screen.findViewById(R.id.ca_signup).performClick();
		assertEquals(app.getString(R.string.message_email_not_valid), alertMessage());

		type(screen, R.id.ca_email, "taken@example.com");
		screen.findViewById(R.id.ca_signup).performClick();
		// Only the service knows the address is taken, so the alert is awaited. The screen must
		// stay open so the user can correct it.
		waitFor(() -> alertMessage().contains("already registered"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void emailLoginChecksTheFormRefusesAWrongPasswordAndStoresTheProfile() throws Exception {
		userFunctions.CreateAccount(app, "lea@example.com", "right", "Lea", "Roth", "Bern", "CH", "");
		LoginFootballFan screen = Robolectric.buildActivity(LoginFootballFan.class).setup().get();
		screen.findViewById(R.id.loginbutton).performClick();
		assertEquals(app.getString(R.string.message_please_fill_all_the_fields), alertMessage());

		// An address with no domain suffix must be rejected locally, before the wrong password is
		// ever sent.
		type(screen, R.id.log_email, "lea@example");
		type(screen, R.id.log_password, "wrong");
		screen.findViewById(R.id.loginbutton).performClick();
		assertEquals(app.getString(R.string.message_email_not_valid), alertMessage());

		type(screen, R.id.log_email, "lea@example.com");
		screen.findViewById(R.id.loginbutton).performClick();
		// The service refuses the wrong password, and no activity may be started.
		waitFor(() -> alertMessage().startsWith("Wrong e-mail"));
		assertNull(shadowOf(screen).peekNextStartedActivity());

		type(screen, R.id.log_password, "right");
		// With the server down, the request cannot complete and the generic error is shown. After
		// the restart, the same click must reach HomeActivity.
		server.stop();
		screen.findViewById(R.id.loginbutton).performClick();
		waitForAlert(app.getString(R.string.message_something_went_wrong));
		server.start();
		screen.findViewById(R.id.loginbutton).performClick();
		Intent home = nextStarted(screen);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The profile lands in the same preference file that PrefrenceValue uses. The code CH
		// given at sign-up is expected back as the country name.
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE);
		assertEquals(home.getStringExtra("user_id"), prefs.getString("id", ""));
		assertEquals("Lea", prefs.getString("fname", ""));
		assertEquals("Switzerland", prefs.getString("country", ""));

		// without "remember me" no password is kept, with it the next login form is filled in
		assertFalse(prefs.contains("password") || prefs.contains("password_response"));
		// A fresh screen shows an empty password because the login without the checkbox kept none.
		screen = Robolectric.buildActivity(LoginFootballFan.class).setup().get();
		assertEquals("", ((EditText) screen.findViewById(R.id.log_password)).getText().toString());
		type(screen, R.id.log_email, "lea@example.com");
		type(screen, R.id.log_password, "right");
		((CheckBox) screen.findViewById(R.id.log_checkbox)).setChecked(true);
		screen.findViewById(R.id.loginbutton).performClick();
		nextStarted(screen);
		screen = Robolectric.buildActivity(LoginFootballFan.class).setup().get();
		assertEquals("right", ((EditText) screen.findViewById(R.id.log_password)).getText().toString());
	}

	@Test
	public void forgottenPasswordShowsTheServiceAnswer() throws Exception {
		userFunctions.CreateAccount(app, "max@example.com", "pw", "Max", "Kurz", "Graz", "AT", "");
		ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		((EditText) screen.findViewById(R.id.for_email)).setText("max@example.com");
		screen.findViewById(R.id.for_send).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your password has been sent to max@example.com", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookLoginUsesTheSignedInAccountAndIsCancelledWithoutOne() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.findViewById(R.id.sfacebooklog).performClick();
		assertEquals("0", new PrefrenceValue().getfbvalue(app));

		System.setProperty("facebook.user.id", "fb-77");
		System.setProperty("facebook.user.name", "Jo Fan");
		System.setProperty("facebook.user.email", "jo@example.com");
		try {
			screen.findViewById(R.id.sfacebooklog).performClick();
			Intent home = nextStarted(screen);
			assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
			assertEquals("1", new PrefrenceValue().getfbvalue(app));
			assertEquals("Jo", app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE).getString("fname", ""));
		} finally {
			System.clearProperty("facebook.user.id");
			System.clearProperty("facebook.user.name");
			System.clearProperty("facebook.user.email");
		}
	}

	/**
	 * Runs at xhdpi, so the text-size check compares pixel values for that density.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void homeShowsTheLoginMessageAndLogsOutToMainActivity() throws Exception {
		String challenger = signUpAndLogIn("kim@example.com", "Kim", "Lo");
		String id = signUpAndLogIn("ola@example.com", "Ola", "Berg");
		// Kim challenges Ola, so Ola's home screen has exactly one challenge waiting when it
		// opens.
		userFunctions.SaveQuizDaily(app, challenger, "Challenge", "All", "0", "1", "11", id);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("user_id", id)).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		TextView messageView = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String message = messageView.getText().toString();
		assertTrue(message, message.startsWith("Waiting for you: 1 challenge(s)"));
		assertEquals(app.getResources().getDimension(R.dimen.gameMsgtextsize), messageView.getTextSize(), 0.1f);

		home.findViewById(R.id.h_logout).performClick();
		Dialog quit = ShadowDialog.getLatestDialog();
		// quityesn is the confirm button of the logout dialog. Logout must return to MainActivity
		// with CLEAR_TOP set, so the screens above it are dropped.
		quit.findViewById(R.id.quityesn).performClick();
		Intent main = nextStarted(home);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
