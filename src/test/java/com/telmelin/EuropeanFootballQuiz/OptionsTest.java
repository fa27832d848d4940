/*
 * Tests the options, rules, help and settings screens by opening each activity directly and
 * checking the intents it starts, the pages its web views load and what it saves through the
 * service. The link pages come from the "MyPrefsRememberMe" preferences, so each test writes the
 * keys it needs before opening a screen. Tests that need a player call signUpAndLogIn first, which
 * stores the id that the settings screens read. The failure cases stop the game server in the
 * middle of a test and start it again before the test ends.
 */
package com.telmelin.EuropeanFootballQuiz;

import static com.telmelin.EuropeanFootballQuiz.QuizTest.open;
import static com.telmelin.EuropeanFootballQuiz.QuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends PlayerBase {

	/**
	 * Reads the URL that Robolectric records for the last loadUrl on the given web view, which is
	 * null if no page was ever loaded into it.
	 */
	private String loadedUrl(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void optionsRowsOpenTheirScreensAndTheStoredPages() {
		// The menu rows read these keys when clicked, so they have to be stored before the menu is
		// opened.
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE);
		prefs.edit().putString("facebook", "http://fb.page").putString("twitter", "http://tw.page")
				.putString("ruletext_challange", "http://rules.page").putString("helptext_challange", "http://help.page")
				.putString("information", "http://info.page").commit();
		RulesAndInfo menu = open(RulesAndInfo.class, null);
		// rows and targets are parallel arrays: row i must start targets[i]. Index 7 and index 8
		// both start Webview, and the two are told apart only by the extras in their intents.
		int[] rows = { R.id.ri_rules, R.id.ri_helps, R.id.rin_managenotification, R.id.ri_info, R.id.rin_report_n,
				R.id.rin_accountsettings, R.id.rin_accountinvitation, R.id.ri_facebook, R.id.ri_twitter };
		Class<?>[] targets = { RulesActivity.class, HelpForum.class, ManageNotification.class,
				InformationActivity.class, MyFriendsActivity.class, ManageAccountNew.class, InvitebyMail.class,
				Webview.class, Webview.class };
		// Each started intent is kept so that the target screen can be opened later with exactly
		// the extras the menu gave it.
		Intent[] started = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent from the queue, so each click's intent is
			// read before the next click.
			started[i] = shadowOf(menu).getNextStartedActivity();
			assertEquals(targets[i].getName(), started[i].getComponent().getClassName());
		}
		// Rules and help use the same web view id but different preference keys. The checks below
		// show that each screen loads the URL its own row stored.
		assertEquals("http://rules.page", loadedUrl(open(RulesActivity.class, started[0]), R.id.web_helpchallengen));
		assertEquals("http://help.page", loadedUrl(open(HelpForum.class, started[1]), R.id.web_helpchallengen));
		assertEquals("http://info.page", loadedUrl(open(InformationActivity.class, started[3]), R.id.webview_page));
		// The intent from the last row makes Webview show that link's title and URL. The intent
		// from the row before it gives a different title, which shows that the extras choose the
		// page.
		Webview twitter = open(Webview.class, started[8]);
		assertEquals("Twitter", text(twitter, R.id.header_title));
		assertEquals("http://tw.page", loadedUrl(twitter, R.id.webview_page));
		assertEquals("Facebook", text(open(Webview.class, started[7]), R.id.header_title));

		// The report row goes through a chooser. The actual mail intent is wrapped in the
		// chooser's EXTRA_INTENT and carries the message/rfc822 type.
		menu.findViewById(R.id.reportnn).performClick();
		Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		menu.findViewById(R.id.ri_giverating).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
	}

	@Test
	public void webviewOpenedBeforeTheLinksLoadedShowsNoPage() {
		// No links are stored in this test, so the null URL shows that Webview skips loadUrl
		// instead of loading an empty address.
		Webview screen = open(Webview.class, new Intent(app, Webview.class).putExtra("stype", "fb"));
		assertNull(loadedUrl(screen, R.id.webview_page));
	}

	@Test
	public void notificationSettingsLoadAndSave() throws Exception {
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		ManageNotification screen = open(ManageNotification.class, null);
		CheckBox daily = (CheckBox) screen.findViewById(R.id.checkBoxnoti);
		CheckBox promo = (CheckBox) screen.findViewById(R.id.checkBoxemail);
		// The boxes start unchecked and are filled in only when the load from the service
		// finishes, so the test waits for the daily box before checking the promotional one.
		waitFor(daily::isChecked);
		assertFalse(promo.isChecked());
		daily.setChecked(false);
		promo.setChecked(true);
		screen.findViewById(R.id.imgmngload).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.message_data_updated), ShadowToast.getTextOfLatestToast());
		// The saved values are read back through the service, not from the screen, so this proves
		// the unchecked box was stored as "0" and the checked one as "1".
		String saved = userFunctions.getmanagenotification(app, me).getJSONArray("show").getJSONObject(0).toString();
		assertTrue(saved, saved.contains("\"daily_email\":\"0\"") && saved.contains("\"promotional\":\"1\""));

		// a later save that fails says so, not the earlier success
		server.stop();
		// Clearing the toast record makes the next wait fire only on a new toast, not on the
		// success toast shown earlier.
		ShadowToast.reset();
		screen.findViewById(R.id.imgmngload).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.message_something_went_wrong), ShadowToast.getTextOfLatestToast());
		// The server is started again so the test leaves it in the state the other requests
		// expect.
		server.start();
	}

	@Test
	public void accountSettingsShowTheProfileAndSaveChanges() throws Exception {
		signUpAndLogIn("bo@example.com", "Bo", "Sand");
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE);
		// The screen fills its fields from these keys, and the name field shows first and last
		// name joined by one space.
		prefs.edit().putString("fname", "Bo").putString("lname", "Sand").putString("city", "Lyon")
				.putString("country_id", "FR").commit();
		ManageAccountNew screen = open(ManageAccountNew.class, null);
		assertEquals("Bo Sand", text(screen, R.id.ma_name));
		assertEquals("Lyon", text(screen, R.id.ma_city));
		((EditText) screen.findViewById(R.id.ma_password)).setText("newpass");
		((EditText) screen.findViewById(R.id.ma_city)).setText("Madrid");
		((EditText) screen.findViewById(R.id.ma_country_code)).setText("ES");
		// The save sends the typed password, city and country code. The screen then turns "ES"
		// into the country name it stores as "country", so the wait below ends only once the save
		// has finished.
		screen.findViewById(R.id.ma_save).performClick();
		waitFor(() -> "Spain".equals(prefs.getString("country", "")));
		assertEquals("Madrid", prefs.getString("city", ""));
		// Logging in with the new password and reading the city from the reply shows that the
		// service stored both changes, not only the local preferences.
		assertEquals("Madrid", userFunctions.Login(app, "bo@example.com", "newpass", "").getString("city"));
	}

	@Test
	public void inviteByMailChecksTheAddressAndSendsTheInvite() throws Exception {
		signUpAndLogIn("bo@example.com", "Bo", "Sand");
		InvitebyMail screen = open(InvitebyMail.class, null);
		EditText email = (EditText) screen.findViewById(R.id.editinviteemail);
		// An empty address is refused at once with an alert and no request is sent, so the alert
		// can be read without waiting.
		screen.findViewById(R.id.invitesendbtn).performClick();
		assertEquals(app.getString(R.string.message_please_enter_email), alertMessage());
		// An address with no dot after the @ fails the format check with a different message.
		email.setText("pal@example");
		screen.findViewById(R.id.invitesendbtn).performClick();
		assertEquals(app.getString(R.string.message_email_not_valid), alertMessage());
		email.setText("pal@example.com");
		screen.findViewById(R.id.invitesendbtn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.message_invite_sent), ShadowToast.getTextOfLatestToast());

		// a later invite that fails says so, not the earlier success
		server.stop();
		ShadowToast.reset();
		// A long top-level domain passes the format check here, because the test reaches the
		// network failure toast and not the invalid-address alert.
		email.setText("mate@example.museum");
		screen.findViewById(R.id.invitesendbtn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.message_something_went_wrong), ShadowToast.getTextOfLatestToast());
		server.start();
	}

	@Test
	public void screensThatNothingStartsOpen() {
		// Only the daily keys are stored, so the daily rules and help pages must load from them.
		app.getSharedPreferences("MyPrefsRememberMe", Context.MODE_PRIVATE).edit().putString("ruletext_daily", "http://daily.rules")
				.putString("helptext_daily", "http://daily.help").commit();
		RulesMain rules = open(RulesMain.class, null);
		assertEquals(app.getString(R.string.title_rules_forum), text(rules, R.id.te1_rulesmain));
		rules.findViewById(R.id.rules_daily).performClick();
		// The intent from the daily row is what makes RulesActivity use its daily web view,
		// web_helpcdailyn, instead of the challenge one.
		RulesActivity dailyRules = open(RulesActivity.class, shadowOf(rules).getNextStartedActivity());
		assertEquals("http://daily.rules", loadedUrl(dailyRules, R.id.web_helpcdailyn));
		HelpActivity help = open(HelpActivity.class, null);
		help.findViewById(R.id.rules_challenge).performClick();
		assertEquals(HelpForum.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		help.findViewById(R.id.rules_daily).performClick();
		// HelpForum opened with the daily intent changes both its header title and the web view it
		// loads.
		HelpForum dailyHelp = open(HelpForum.class, shadowOf(help).getNextStartedActivity());
		assertEquals(app.getString(R.string.title_help_daily), text(dailyHelp, R.id.header_title));
		assertEquals("http://daily.help", loadedUrl(dailyHelp, R.id.web_helpcdailyn));
		// These screens are only built and resumed. A screen that is not finishing after setup has
		// not closed itself during creation.
		for (Class<? extends Activity> screen : new Class[] { GotChallenge.class, QuitGame.class, CurrentLevelScore.class }) {
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}
}
