/*
 * Plays the true/false quiz screens from start to result against the running game server, using
 * the main looper's fake clock to answer questions or let their timer run out. play is the shared
 * driver: it waits for the first question, spends looper time before each answer, presses Next,
 * and returns the intent of the screen the quiz opens at the end. Challenges are set up with
 * direct UserFunctions calls, such as saving a challenger's quiz or accepting it, and then played
 * through the activities. Because each sign-up overwrites the stored "id", the player who signs up
 * last is the one the screens act for. Failure cases stop the server during a step and then check
 * the alert and that no next screen was started.
 */
package com.telmelin.EuropeanFootballQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.PrefrenceValue;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class QuizTest extends PlayerBase {
	/**
	 * OPTIONS is indexed by the choice number, so choices 1 to 3 map straight to their option
	 * views. Slot 0 is never clicked, because choice 0 means the timer is left to run out.
	 */
	private static final int[] OPTIONS = { 0, R.id.tf_la_1, R.id.tf_la_2, R.id.tf_la_3 };

	/**
	 * Moves the paused main looper's clock forward by millis and runs everything that becomes due
	 * in that time, including the quiz timers and posted delays.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * setup takes the activity through create, start and resume, so the screen is laid out and its
	 * first loads have started when it is returned.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Plays every question: a choice is the option's number, 0 lets the timer run out. */
	static Intent play(Activity quiz, int... choices) {
		// The question text is empty until the background load delivers the questions, and
		// clicking before that would act on an empty quiz.
		waitFor(() -> ((TextView) quiz.findViewById(R.id.text_question)).length() > 0);
		for (int choice : choices) {
			// Three seconds of looper time pass before any answer. The challenge test below shows
			// that Next is ignored while a question's options are still appearing.
			idle(3000);
			if (choice == 0) {
				// A timed-out question gets 16 seconds of looper time in total, 3000 plus 13000
				// ms, with no option clicked.
				idle(13000);
			} else {
				quiz.findViewById(OPTIONS[choice]).performClick();
			}
			// Next is pressed after every question, whether it was answered or timed out, and 1.7
			// seconds then pass before the next question is handled.
			quiz.findViewById(R.id.tf_next).performClick();
			idle(1700);
		}
		// After the last choice the quiz starts its result screen. The number of choices has to
		// match the number of questions, or this wait times out.
		return nextStarted(quiz);
	}

	/** A finger's tap, which a view that is not clickable ignores. */
	static void tap(View view) {
		// Both events use the same down time, and the up event comes 50 ms later, so the view sees
		// a complete press. Unlike performClick, this press goes through touch handling and is
		// ignored by a view that is not clickable.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// The click that a view posts on touch-up runs only when the looper is idled.
		idle(100);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void dailyQuizRunsFromNewGameToTheResultAndCanBePlayedOncePerDay() throws Exception {
		signUpAndLogIn("dan@example.com", "Dan", "Ek");
		NewGame newGame = open(NewGame.class, null);
		newGame.findViewById(R.id.new_daily).performClick();
		// Each screen is opened with the intent the previous one started, so the extras chosen on
		// NewGame carry through Kickoff into the quiz.
		Kickoff kickoff = open(Kickoff.class, nextStarted(newGame));
		kickoff.findViewById(R.id.button_kickoff).performClick();
		Intent quizIntent = nextStarted(kickoff);
		TrueFalse quiz = open(TrueFalse.class, quizIntent);
		// Tapping the music button turns the sound off, and the stored sound value becomes "0".
		quiz.findViewById(R.id.img_music_tf).performClick();
		assertEquals("0", new PrefrenceValue().getsoundvalue(app));
		// right (two options, first), right, wrong, timed out (two options), right
		Intent result = play(quiz, 2, 1, 1, 0, 2);

		// Three right out of five gives 3 correct, 2 incorrect, and 3 / 5 = 60%.
		TruFalseResult screen = open(TruFalseResult.class, result);
		assertEquals("3", text(screen, R.id.correctcount));
		assertEquals("2", text(screen, R.id.incorrectcount));
		assertEquals("60%", text(screen, R.id.scorencount));
		// The result shows today's date in yyyy-MM-dd format, and it is computed here the same way
		// so the test does not depend on the day it runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen, R.id.tf_setdate));
		// A daily quiz has no opponent, so its result screen hides the rematch button.
		assertEquals(View.GONE, screen.findViewById(R.id.tfrematch).getVisibility());
		screen.findViewById(R.id.tfresultnext).performClick();
		assertEquals(NewGame.class.getName(), nextStarted(screen).getComponent().getClassName());

		// Reopening the same daily intent after the result was saved must be refused with the
		// already-played alert.
		open(TrueFalse.class, quizIntent);
		waitForAlert(app.getString(R.string.message_already_played_at_this_level));
	}

	@Test
	public void aLevelWithoutQuestionsSaysSo() throws Exception {
		signUpAndLogIn("tor@example.com", "Tor", "Berg");
		// The "Legend" type gets no daily questions back, so the quiz reports that there is no
		// data.
		open(TrueFalse.class, new Intent(app, TrueFalse.class).putExtra("type", "Legend").putExtra("difficulty", "Daily"));
		waitForAlert(app.getString(R.string.message_no_value));
	}

	@Test
	public void aDailyQuizWhoseServiceFailsSaysSoAndSurvivesABreak() throws Exception {
		signUpAndLogIn("ida@example.com", "Ida", "Ny");
		Intent daily = new Intent(app, TrueFalse.class).putExtra("type", "All").putExtra("difficulty", "Daily");
		// The quiz's question load is held, not run, so the test can tap Next and stop the server
		// before the load happens.
		List<Runnable> held = holdBackgroundTasks();
		ActivityController<TrueFalse> quiz = Robolectric.buildActivity(TrueFalse.class, daily).setup();
		// Next before any question is shown does nothing
		tap(quiz.get().findViewById(R.id.tf_next));
		// The server is stopped before the held load runs, so the load fails.
		server.stop();
		// The first held task is the question load queued by setup. Running it here makes it reach
		// the stopped server.
		held.remove(0).run();
		// Later background tasks run normally again, which the next quiz opened in this test
		// needs.
		releaseBackgroundTasks();
		waitForAlert(app.getString(R.string.message_no_value));
		// leaving and coming back with no question on screen
		quiz.pause().resume();

		// The failed quiz is left as it is, and a fresh quiz is opened with the same intent once
		// the service is back.
		server.start();
		quitWhileTheServiceIsDown(open(TrueFalse.class, daily));
	}

	/** Quits a loaded quiz while the service is down: an error, and no result screen. */
	private void quitWhileTheServiceIsDown(Activity quiz) {
		// The caller must have the server running, so that the questions load before it is
		// stopped.
		waitFor(() -> text(quiz, R.id.text_question).length() > 0);
		server.stop();
		quiz.findViewById(R.id.img_close).performClick();
		// The quit confirmation is a dialog, and its yes button is found in the latest dialog
		// shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.quityesn).performClick();
		waitForAlert(app.getString(R.string.message_something_went_wrong));
		// The failed quit save leaves the quiz where it is, so no result screen is started.
		assertNull(shadowOf(quiz).getNextStartedActivity());
	}

	@Test
	public void aChallengeQuizWhoseServiceFailsSaysSoAndSurvivesABreak() throws Exception {
		String challenger = signUpAndLogIn("ole@example.com", "Ole", "Dahl");
		// This sign-up runs last, so its id is the stored player: the screens below act for this
		// player, who received the challenge.
		String me = signUpAndLogIn("liv@example.com", "Liv", "Aas");
		// The challenger's saved quiz names this player as the opponent, which creates the
		// challenge in this player's received list.
		userFunctions.SaveQuizDaily(app, challenger, "Challenge", "All", "0", "1,2,3,4,5", "11,22,0,0,0", me);
		String challenge = userFunctions.ShowAllGotChallenges(app, me).getJSONArray("show")
				.getJSONObject(0).getString("challenge_id");
		// Accepting through the service returns the quiz_id that the reply intent needs to load
		// the same questions.
		String quizId = userFunctions.sendAcceptance(app, challenge, "yes").getString("quiz_id");
		Intent reply = new Intent(app, TrueFalseChallenge.class).putExtra("quizidnn", quizId)
				.putExtra("challengeid", challenge).putExtra("challengeid_user", challenger)
				.putExtra("type", "All").putExtra("difficulty", "challenge_reply");

		// The server is down before the reply quiz is built, so its question load fails. This
		// screen shows the literal "Something Went Wrong" text, not the string resource.
		server.stop();
		ActivityController<TrueFalseChallenge> quiz = Robolectric.buildActivity(TrueFalseChallenge.class, reply).setup();
		waitForAlert("Something Went Wrong");
		// leaving and coming back with no question on screen
		quiz.pause().resume();

		server.start();
		TrueFalseChallenge again = open(TrueFalseChallenge.class, reply);
		// The second reply quiz is opened with the server running, so its questions load.
		waitFor(() -> text(again, R.id.text_question).length() > 0);
		// Next while the first question's options still appear does nothing
		tap(again.findViewById(R.id.tf_next));
		// The counter still reads "1" after the tap, which shows that the early tap did not move
		// the quiz on.
		assertEquals("1", text(again, R.id.texcorrectcount));
		quitWhileTheServiceIsDown(again);
	}

	@Test
	public void quittingAQuizSavesItAsQuit() throws Exception {
		signUpAndLogIn("ida@example.com", "Ida", "Ny");
		TrueFalse quiz = open(TrueFalse.class, new Intent(app, TrueFalse.class)
				.putExtra("type", "All").putExtra("difficulty", "Daily"));
		waitFor(() -> text(quiz, R.id.text_question).length() > 0);
		// Quitting with the server running saves the quiz as quit, and the alert confirms it.
		quiz.findViewById(R.id.img_close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.quityesn).performClick();
		waitForAlert(app.getString(R.string.message_game_quit_successfully));
	}

	@Test
	public void challengingAFriendSendsTheQuizToThem() throws Exception {
		String friend = signUpAndLogIn("eva@example.com", "Eva", "Lind");
		// The player who signs up second is the stored player who sends the challenge. Both sides
		// of the friendship are then set up through the service.
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		userFunctions.sendFriendRequest(app, me, friend);
		userFunctions.acceptOrDenyFriendRequest(app, friend, me, "accept");

		NewGame newGame = open(NewGame.class, null);
		newGame.findViewById(R.id.new_challenge).performClick();
		SelectOpponent select = open(SelectOpponent.class, nextStarted(newGame));
		ListView list = (ListView) select.findViewById(R.id.list_selectopponent);
		// The opponent list gets an adapter only after the friend list loads.
		waitFor(() -> list.getAdapter() != null);
		select.findViewById(R.id.sopp_next).performClick();
		// Next with no opponent checked is refused at once with an alert, and nothing is started.
		assertEquals(app.getString(R.string.message_select_opponent), alertMessage());
		// Checking the box on a row view built by the adapter marks that friend as chosen for the
		// next Next.
		View row = list.getAdapter().getView(0, null, list);
		((CheckBox) row.findViewById(R.id.soppcheckboxn)).setChecked(true);
		select.findViewById(R.id.sopp_next).performClick();
		Intent level = nextStarted(select);
		// The friend's id and full name are passed on in the intent, through the level screen, to
		// the quiz that will be sent to them.
		assertEquals(friend, level.getStringExtra("ids"));
		assertEquals("Eva Lind", level.getStringExtra("opponent_name"));

		SellectDifficultLevel levels = open(SellectDifficultLevel.class, level);
		levels.findViewById(R.id.level_allquestion).performClick();
		Kickoff kickoff = open(Kickoff.class, nextStarted(levels));
		kickoff.findViewById(R.id.button_kickoff).performClick();
		TrueFalse quiz = open(TrueFalse.class, nextStarted(kickoff));
		// Opening the result screen is what stores the challenge. Afterwards the friend's received
		// list holds exactly one entry, carrying the sender's name.
		open(TruFalseResult.class, play(quiz, 2, 1, 2, 1, 2));

		JSONArray got = userFunctions.ShowAllGotChallenges(app, friend).getJSONArray("show");
		assertEquals(1, got.length());
		assertEquals("Bo Sand", got.getJSONObject(0).getString("name"));
	}

	@Test
	public void answeringAChallengeShowsTheOpponentScoreAndOffersARematch() throws Exception {
		String challenger = signUpAndLogIn("rui@example.com", "Rui", "Costa");
		String me = signUpAndLogIn("mia@example.com", "Mia", "Holm");
		// the challenger got two of five right
		userFunctions.SaveQuizDaily(app, challenger, "Challenge", "All", "0", "1,2,3,4,5", "11,22,0,0,0", me);
		// A second challenge from the same challenger gives the invitation list two rows, so one
		// can be denied and the other accepted.
		userFunctions.SaveQuizDaily(app, challenger, "Challenge", "All", "0", "1,2,3,4,5", "0,0,0,0,0", me);

		WaitingForOpponent invitations = open(WaitingForOpponent.class,
				new Intent(app, WaitingForOpponent.class).putExtra("KEY", "invitation"));
		ListView list = (ListView) invitations.findViewById(R.id.list_waitingforopponent);
		waitFor(() -> list.getAdapter() != null);
		// Both challenges appear before anything is answered.
		assertEquals(2, list.getAdapter().getCount());
		// an answer the service never gets opens no quiz
		server.stop();
		// The accept is sent while the server is down, so it fails with an alert and no quiz is
		// opened.
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_accept_invitaionrowlayout).performClick();
		waitForAlert(app.getString(R.string.message_something_went_wrong));
		assertNull(shadowOf(invitations).getNextStartedActivity());
		server.start();
		// Row 1 is denied. The list reloads with one row left, and the remaining row 0 is then
		// accepted.
		list.getAdapter().getView(1, null, list).findViewById(R.id.txt_deny_invitaionrowlayout).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_accept_invitaionrowlayout).performClick();
		Kickoff kickoff = open(Kickoff.class, nextStarted(invitations));
		kickoff.findViewById(R.id.button_kickoff).performClick();
		TrueFalseChallenge quiz = open(TrueFalseChallenge.class, nextStarted(kickoff));
		TruFalseResult result = open(TruFalseResult.class, play(quiz, 2, 1, 2, 1, 2));

		// The opponent score shows the challenger's 2, and this player's play beat it.
		assertEquals("2", text(result, R.id.opponentscorecount));
		assertEquals("You won", text(result, R.id.challengeStatusTextView));
		// the denied challenge is gone from the service too
		assertEquals(0, userFunctions.ShowAllGotChallenges(app, me).getJSONArray("show").length());

		// A won challenge offers a rematch. The rematch starts Kickoff with the opponent's name
		// added after the rematch text, and with the opponent's id in "ids".
		assertEquals(View.VISIBLE, result.findViewById(R.id.tfrematch).getVisibility());
		result.findViewById(R.id.tfrematch).performClick();
		Kickoff rematch = open(Kickoff.class, nextStarted(result));
		assertEquals(app.getString(R.string.message_rematch_text) + " Rui Costa", text(rematch, R.id.rematch_text));
		assertEquals(challenger, rematch.getIntent().getStringExtra("ids"));
	}

	@Test
	public void aTiedChallengeSendsAPenaltyShootOutThatCannotBeDenied() throws Exception {
		String challenger = signUpAndLogIn("ole@example.com", "Ole", "Dahl");
		String me = signUpAndLogIn("liv@example.com", "Liv", "Aas");
		userFunctions.SaveQuizDaily(app, challenger, "Challenge", "All", "0", "1,2,3,4,5", "11,22,0,0,0", me);
		String challenge = userFunctions.ShowAllGotChallenges(app, me).getJSONArray("show")
				.getJSONObject(0).getString("challenge_id");
		String quizId = userFunctions.sendAcceptance(app, challenge, "yes").getString("quiz_id");

		TrueFalseChallenge quiz = open(TrueFalseChallenge.class, new Intent(app, TrueFalseChallenge.class)
				.putExtra("quizidnn", quizId).putExtra("challengeid", challenge).putExtra("challengeid_user", challenger)
				.putExtra("type", "All").putExtra("difficulty", "challenge_reply"));
		// These choices score the same as the challenger, so the result is a tie, and a tie offers
		// no rematch.
		TruFalseResult result = open(TruFalseResult.class, play(quiz, 2, 1, 1, 2, 1));
		assertEquals("Tie", text(result, R.id.challengeStatusTextView));
		assertEquals(View.GONE, result.findViewById(R.id.tfrematch).getVisibility());

		// A third player challenges the first challenger with a one-question quiz. Signing up the
		// first challenger again then makes that challenger the stored player, whose invitations
		// are shown.
		String ada = signUpAndLogIn("ada@example.com", "Ada", "Moe");
		userFunctions.SaveQuizDaily(app, ada, "Challenge", "All", "0", "1", "11", challenger);
		signUpAndLogIn("ole@example.com", "Ole", "Dahl");
		WaitingForOpponent invitations = open(WaitingForOpponent.class,
				new Intent(app, WaitingForOpponent.class).putExtra("KEY", "invitation"));
		ListView list = (ListView) invitations.findViewById(R.id.list_waitingforopponent);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is the tie-break shoot-out. Its tie image is shown and its deny button is hidden,
		// so the shoot-out cannot be declined.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_tieBreak).getVisibility());
		assertTrue(row.findViewById(R.id.txt_deny_invitaionrowlayout).getVisibility() != View.VISIBLE);
		// a row scrolled out of sight is reused for Ada's plain challenge, which can be denied
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		// Building row 1 with row 0's view as convertView checks that the adapter resets the tie
		// image to GONE and the deny button to VISIBLE. Without that reset, the plain challenge
		// would inherit the shoot-out's look.
		assertEquals("Ada Moe", ((TextView) reused.findViewById(R.id.txt_name_invitaionrowlayout)).getText().toString());
		assertEquals(View.GONE, reused.findViewById(R.id.img_tieBreak).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.txt_deny_invitaionrowlayout).getVisibility());
		row.findViewById(R.id.txt_accept_invitaionrowlayout).performClick();
		Kickoff kickoff = open(Kickoff.class, nextStarted(invitations));
		// Accepting the shoot-out opens Kickoff with the penalty text on its button.
		assertEquals(app.getString(R.string.isPenelty), text(kickoff, R.id.button_kickoff));
	}
}
