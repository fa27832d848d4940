/*
 * Covers the current-games screens and challenge pushes. CurrentGamesTab forwards to CurrentGame,
 * which opens WaitingForOpponent lists for pending and finished games and sends reminders. Push
 * tests feed GCMIntentService an intent whose "price" extra holds a JSON payload. setTopActivity
 * fakes the running task, so a chosen screen counts as being in front. The posted notification and
 * the intent its tap would start are then read back. Broadcast tests send
 * GCMIntentService.MESSAGE_ACTION to open screens, answer the challenge alert and expect
 * TrueFalseChallenge to start with the challenger's id.
 */
package com.telmelin.EuropeanFootballQuiz;

import static com.telmelin.EuropeanFootballQuiz.QuizTest.open;
import static com.telmelin.EuropeanFootballQuiz.QuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.utils.PrefrenceValue;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GamesTest extends PlayerBase {

	/**
	 * Waits only for an adapter to be set; callers check the row count themselves.
	 */
	private ListView list(WaitingForOpponent screen) {
		ListView list = (ListView) screen.findViewById(R.id.list_waitingforopponent);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void currentGamesShowThePendingChallengeTheListsAndSendReminders() throws Exception {
		String eva = signUpAndLogIn("eva@example.com", "Eva", "Lind");
		String max = signUpAndLogIn("max@example.com", "Max", "Ott");
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		// Bo challenges Eva and then Max, so two games wait for an opponent.
		userFunctions.SaveQuizDaily(app, me, "Challenge", "All", "0", "1", "11", eva);
		userFunctions.SaveQuizDaily(app, me, "Challenge", "All", "0", "1", "11", max);

		CurrentGamesTab tab = Robolectric.buildActivity(CurrentGamesTab.class).setup().get();
		// CurrentGamesTab itself only starts CurrentGame and finishes.
		Intent current = shadowOf(tab).getNextStartedActivity();
		assertEquals(CurrentGame.class.getName(), current.getComponent().getClassName());
		assertTrue(tab.isFinishing());
		CurrentGame game = open(CurrentGame.class, current);
		waitFor(() -> game.findViewById(R.id.txt_desc_currentgame).getVisibility() == View.VISIBLE);
		// The description is expected to name Max, whose challenge was sent second.
		assertEquals("Max Ott" + app.getString(R.string.message_has_not_accept_the_challenge),
				text(game, R.id.txt_desc_currentgame));
		game.findViewById(R.id.img_send_reminder_currentgame).performClick();
		waitForAlert("Reminder sent to Max Ott");

		game.findViewById(R.id.img_waitingforopponent).performClick();
		WaitingForOpponent waiting = open(WaitingForOpponent.class, nextStarted(game));
		ListView list = list(waiting);
		assertEquals(2, list.getAdapter().getCount());
		View maxRow = list.getAdapter().getView(1, null, list);
		// Max's row must hide its reminder. Eva's row can still send one.
		assertEquals(View.GONE, maxRow.findViewById(R.id.txt_reminder_waitingrowlayout).getVisibility());
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_reminder_waitingrowlayout).performClick();
		waitForAlert("Reminder sent to Eva Lind");
		waiting.onBackPressed();
		assertTrue(waiting.isFinishing());

		// Each opponent answers the first challenge they received, using its challenge_id, which
		// moves both games into the finished list.
		for (String player : new String[] { eva, max }) {
			userFunctions.SaveQuizAcceptChallenge(app, player, "All", "challenge_reply", "0", "1", "12",
					userFunctions.ShowAllGotChallenges(app, player).getJSONArray("show").getJSONObject(0).getString("challenge_id"));
		}
		game.findViewById(R.id.img_finishedgame).performClick();
		WaitingForOpponent finished = open(WaitingForOpponent.class, nextStarted(game));
		View row = list(finished).getAdapter().getView(0, null, list(finished));
		assertEquals("Bo Sand", rowText(row, R.id.txt_name_finishgamerowlayout));
		assertEquals("1", rowText(row, R.id.user1_score_finishgamerowlayout));
		assertEquals("Eva Lind", rowText(row, R.id.txt_name1_finishgamerowlayout));
		// a row scrolled out of sight is reused for the next game
		assertEquals("Max Ott", rowText(list(finished).getAdapter().getView(1, row, list(finished)), R.id.txt_name1_finishgamerowlayout));
	}

	private static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Fakes ActivityManager's running-task list so that screen appears as the top activity when a
	 * push is handled.
	 */
	private void setTopActivity(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, screen);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/**
	 * Uses the C2DM receive action, with the JSON payload as a string under "price".
	 */
	private Intent message(JSONObject payload) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", payload.toString());
	}

	/**
	 * handleIntent runs the service's work right away. The controller is returned so a test can
	 * feed the same service a second intent.
	 */
	private IntentServiceController<GCMIntentService> push(JSONObject payload) {
		return Robolectric.buildIntentService(GCMIntentService.class, message(payload)).create().handleIntent();
	}

	/**
	 * Creates a real challenge first, so the payload carries a challenge_id and name that the
	 * service knows.
	 */
	private JSONObject challengePush(String challenger, String me) throws Exception {
		userFunctions.SaveQuizDaily(app, challenger, "Challenge", "All", "0", "1", "11", me);
		JSONObject row = userFunctions.ShowAllGotChallenges(app, me).getJSONArray("show").getJSONObject(0);
		return new JSONObject().put("quiz_id", "1").put("username", row.getString("name"))
				.put("difficulty", "All").put("type", "All").put("user_id", challenger)
				.put("challenge_id", row.getString("challenge_id"));
	}

	/**
	 * Reads notification id 0 and returns the intent saved in its content PendingIntent, which is
	 * what a tap would start.
	 */
	private Intent tappedNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aChallengePushNotifiesAndItsTapLeadsToTheInvitations() throws Exception {
		String challenger = signUpAndLogIn("rui@example.com", "Rui", "Costa");
		String me = signUpAndLogIn("mia@example.com", "Mia", "Holm");
		setTopActivity(HomeActivity.class);
		push(challengePush(challenger, me));

		Intent tap = tappedNotification();
		// The notification text is the alert string followed by " Rui Costa". The tap goes from
		// NotificationClick to CurrentGamesTab and then to the invitation list, whose back button
		// returns to HomeActivity.
		assertEquals(app.getString(R.string.message_new_challenge_alert) + " Rui Costa", tap.getStringExtra("message"));
		NotificationClick click = open(NotificationClick.class, tap);
		CurrentGamesTab tab = open(CurrentGamesTab.class, shadowOf(click).getNextStartedActivity());
		Intent invitations = shadowOf(tab).getNextStartedActivity();
		assertEquals("invitation", invitations.getStringExtra("KEY"));
		WaitingForOpponent list = open(WaitingForOpponent.class, invitations);
		waitFor(() -> ((ListView) list.findViewById(R.id.list_waitingforopponent)).getAdapter() != null);
		list.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPlainPushOpensHomeWhenTapped() throws Exception {
		setTopActivity(HomeActivity.class);
		push(new JSONObject().put("message", "New questions are in"));
		Intent tap = tappedNotification();
		// For a payload without a challenge, the tap intent's "message" extra holds the literal
		// "message".
		assertEquals("message", tap.getStringExtra("message"));
		NotificationClick click = open(NotificationClick.class, tap);
		assertEquals(HomeActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushWhileTheAppHasNoOpenTaskNotifies() throws Exception {
		// newer platforms list only the app's own tasks
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		push(new JSONObject().put("message", "New questions are in"));
		assertEquals("message", tappedNotification().getStringExtra("message"));
	}

	@Test
	public void aChallengePushAfterAPlainPushInTheSameServiceLeadsToTheInvitations() throws Exception {
		String challenger = signUpAndLogIn("rui@example.com", "Rui", "Costa");
		String me = signUpAndLogIn("mia@example.com", "Mia", "Holm");
		setTopActivity(HomeActivity.class);
		IntentServiceController<GCMIntentService> service = push(new JSONObject().put("message", "Cup final quiz tonight"));
		// The same service instance handles a challenge after a plain push. Notification 0 must
		// now show the challenge, and its tap must lead to CurrentGamesTab.
		service.getIntent().replaceExtras(message(challengePush(challenger, me)));
		service.handleIntent();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.message_new_challenge_alert) + " Rui Costa",
				shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());
		NotificationClick click = open(NotificationClick.class, tappedNotification());
		assertEquals(CurrentGamesTab.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
	}

	/** The broadcast GCMIntentService sends for a challenge push, after the push reset the alert flag. */
	private Intent challengeBroadcast(JSONObject payload) throws Exception {
		new PrefrenceValue().savegcmvalue(app, "0");
		// The extra names here are the ones the open screens read to accept the challenge.
		return new Intent(GCMIntentService.MESSAGE_ACTION)
				.putExtra(GCMIntentService.EXTRA_MESSAGE, app.getString(R.string.message_new_challenge_alert) + " Rui Costa")
				.putExtra("quizidnn", payload.getString("quiz_id")).putExtra("difficulty", payload.getString("difficulty"))
				.putExtra("type", payload.getString("type")).putExtra("challengeid", payload.getString("challenge_id"))
				.putExtra("userid", payload.getString("user_id"));
	}

	/** Waits for a shown alert with the message, which a screen's loading dialog may cover. */
	private static AlertDialog shownAlert(String message) {
		// A one-element array lets the lambda store a match. If several alerts match, the last one
		// listed wins.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void aChallengeBroadcastOnAnOpenScreenAsksAndAcceptingStartsTheQuiz() throws Exception {
		String challenger = signUpAndLogIn("rui@example.com", "Rui", "Costa");
		String me = signUpAndLogIn("mia@example.com", "Mia", "Holm");
		JSONObject payload = challengePush(challenger, me);
		Intent[] screens = { new Intent(app, HomeActivity.class), new Intent(app, DailyScore.class),
				new Intent(app, ManageFriend.class), new Intent(app, NewGame.class),
				new Intent(app, WaitingForOpponent.class).putExtra("KEY", "invitation") };
		ActivityController<?> open = null;
		AlertDialog asked = null;
		// Each of the five screens is opened and receives the broadcast while resumed, and must
		// show the challenge alert. The previous alert is dismissed and the screen paused before
		// the next screen opens. Only the last screen is resumed to accept.
		for (Intent screen : screens) {
			if (asked != null) {
				asked.dismiss();
			}
			open = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
					.asSubclass(android.app.Activity.class), screen).setup();
			app.sendBroadcast(challengeBroadcast(payload));
			asked = shownAlert(app.getString(R.string.message_got_new_challenge)
					+ app.getString(R.string.message_new_challenge_alert) + " Rui Costa");
			open.pause();
		}
		open.resume();
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting shows a confirmation alert. Its positive button starts TrueFalseChallenge with
		// the challenger's id.
		waitForAlert(app.getString(R.string.message_challenge_accepted));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent quiz = nextStarted(open.get());
		assertEquals(TrueFalseChallenge.class.getName(), quiz.getComponent().getClassName());
		assertEquals(challenger, quiz.getStringExtra("challengeid_user"));
	}

	@Test
	public void aChallengePushOnCurrentGamesAsksAndAcceptingStartsTheQuiz() throws Exception {
		String challenger = signUpAndLogIn("rui@example.com", "Rui", "Costa");
		String me = signUpAndLogIn("mia@example.com", "Mia", "Holm");
		CurrentGame game = open(CurrentGame.class, null);
		// With no games yet, CurrentGame first shows an "Empty" alert. Only then is it made the
		// top activity for the push.
		waitForAlert("Empty");
		setTopActivity(CurrentGame.class);
		JSONObject payload = challengePush(challenger, me);
		push(payload);
		waitForAlert(app.getString(R.string.message_got_new_challenge)
				+ app.getString(R.string.message_new_challenge_alert) + " Rui Costa");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForAlert(app.getString(R.string.message_challenge_accepted));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent quiz = nextStarted(game);
		assertEquals(TrueFalseChallenge.class.getName(), quiz.getComponent().getClassName());
		// Both the challenge id from the payload and the challenger's user id must reach the quiz.
		assertEquals(payload.getString("challenge_id"), quiz.getStringExtra("challengeid"));
		assertEquals(challenger, quiz.getStringExtra("challengeid_user"));
	}
}
