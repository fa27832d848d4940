/*
 * Tests the score screens: the daily score with its level spinner, past scores, ranking and
 * sharing, and the finished-challenges list. Scores are seeded through UserFunctions for two
 * players, and the player who signs up last is the one the screen shows. DailyScore loads its data
 * in a background task kept in its private field asyncLoaddata, and ignores a new selection while
 * that task runs. Because of this, loaded() is called before every spinner change or click that
 * starts a load. Failure cases stop the server for one load and start it again.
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScoresTest extends PlayerBase {

	/**
	 * Builds a fresh row view for the position each time, so the text comes from the adapter's
	 * current data, not from a recycled view.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** DailyScore drops a tap made while its last load still runs, as a busy screen would. */
	private static void loaded(DailyScore screen) {
		// The task is read by reflection, and the wait lasts until its status is FINISHED. A
		// selection made before that would be dropped and the next wait would time out.
		waitFor(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(screen, "asyncLoaddata").getStatus()
				== AsyncTask.Status.FINISHED);
	}

	@Test
	public void dailyScoreShowsOwnScoreHistoryAndRankingAndAddsFriendsFromIt() throws Exception {
		String ana = signUpAndLogIn("ana@example.com", "Ana", "Silva");
		userFunctions.SaveQuizDaily(app, ana, "Daily", "All", "0", "1,2,3,4,5", "11,22,32,41,52", "");
		// The player who signs up last is the one shown. The other player's scores exist only so
		// that the ranking has two entries.
		String me = signUpAndLogIn("dan@example.com", "Dan", "Ek");
		userFunctions.SaveQuizDaily(app, me, "Daily", "All", "0", "1,2,3,4,5", "11,22,31,0,0", "");

		DailyScore screen = open(DailyScore.class, null);
		// The name label fills in with a trailing colon once the first load is done.
		waitFor(() -> text(screen, R.id.dl_name).equals("Dan Ek:"));
		assertEquals("40%", text(screen, R.id.dl_namepercent));
		// This player ranks 2 overall, below the other player's 100%.
		assertEquals("2", text(screen, R.id.dl_overallrankcount));
		Spinner level = (Spinner) screen.findViewById(R.id.dailyscorelevel_scoree);
		loaded(screen);
		level.setSelection(1);
		// Level 1 has no saved quiz for this player, so the percentage drops to 0%. Selecting
		// level 0 again brings back 40%.
		waitFor(() -> text(screen, R.id.dl_namepercent).equals("0%"));
		loaded(screen);
		level.setSelection(0);
		waitFor(() -> text(screen, R.id.dl_namepercent).equals("40%"));

		// a load that fails says there is no data, and the next load that works shows its scores
		loaded(screen);
		// The load for level 1 runs with the server down, so it ends in the no-data toast instead
		// of new scores.
		server.stop();
		level.setSelection(1);
		waitFor(() -> app.getString(R.string.message_no_value).equals(ShadowToast.getTextOfLatestToast()));
		server.start();
		loaded(screen);
		// Level 2 is chosen here because level 1 may still be the spinner's selection after the
		// failed load. Selecting it again might not fire a new load.
		level.setSelection(2);
		waitFor(() -> text(screen, R.id.dl_namepercent).equals("0%"));
		loaded(screen);
		level.setSelection(0);
		waitFor(() -> text(screen, R.id.dl_namepercent).equals("40%"));

		loaded(screen);
		// The old-score button loads this player's past quizzes into the list: one row, showing
		// the 40% quiz.
		screen.findViewById(R.id.oldscorefdfgdf).performClick();
		ListView list = (ListView) screen.findViewById(R.id.listdailyoldscore);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("40%", rowText(list, 0, R.id.txtrankper));

		// Back returns from the past-score list to the main view without closing the screen. The
		// ranking then reuses the same list view.
		screen.onBackPressed();
		loaded(screen);
		screen.findViewById(R.id.dl_rankbottom).performClick();
		// The ranking replaces the list's contents with both players, best first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Ana Silva", rowText(list, 0, R.id.txtrankname));
		assertEquals("100%", rowText(list, 0, R.id.txtrankper));

		// a request the other player already sent turns the "+" into a friendship
		userFunctions.sendFriendRequest(app, ana, me);
		// The other player has already sent a request, so the plus on their row accepts the
		// friendship, and the screen moves on to choosing an opponent.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dailytxtplus).performClick();
		assertEquals(SelectOpponent.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void sharingTheDailyScoreAttachesItsPictureOrSaysThereIsNoFacebookApp() throws Exception {
		signUpAndLogIn("dan@example.com", "Dan", "Ek");
		DailyScore screen = open(DailyScore.class, null);
		// With no app that can receive the share, the screen shows the share-error toast and
		// starts nothing.
		screen.findViewById(R.id.dailyscoreshare).performClick();
		assertEquals(app.getString(R.string.fb_share_error_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// This registers a share target that Robolectric's package manager returns for ACTION_SEND
		// intents of type image/jpeg. The package and activity names are what the screen looks
		// for.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		facebook.activityInfo.applicationInfo = app.getApplicationInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), facebook);
		screen.findViewById(R.id.dailyscoreshare).performClick();
		// The shared picture is written to temporary_file.jpg in external storage, and its file
		// Uri is put in EXTRA_STREAM.
		File picture = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
		assertEquals(Uri.fromFile(picture),
				shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
		// A non-empty file shows that the score picture was actually written before the share
		// started.
		assertTrue(picture.length() > 0);
	}

	/** Daily score and current games open as the first screen of a restarted app on a current platform. */
	@Test
	public void dailyScoreAndCurrentGamesOpenFirstOnACurrentPlatform() throws Exception {
		// The target SDK is raised to API 24 for both screens.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		for (Class<? extends Activity> screen : new Class[] { DailyScore.class, CurrentGame.class }) {
			// a restarted app has opened no preferences yet
			ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
			// Clearing ContextImpl's static preferences cache makes the activity open its
			// preferences for the first time. A screen that is not finishing after setup has
			// started without closing itself.
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}

	@Test
	public void challengeScoresListTheFinishedChallenges() throws Exception {
		String eva = signUpAndLogIn("eva@example.com", "Eva", "Lind");
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		// The two-question challenge is saved by the stored player. The opponent then answers it
		// through the accept-save call, so the challenge is finished.
		userFunctions.SaveQuizDaily(app, me, "Challenge", "All", "0", "1,2", "11,22", eva);
		String challenge = userFunctions.ShowAllGotChallenges(app, eva).getJSONArray("show")
				.getJSONObject(0).getString("challenge_id");
		userFunctions.SaveQuizAcceptChallenge(app, eva, "All", "challenge_reply", "0", "1,2", "11,21", challenge);

		ScoreMain menu = open(ScoreMain.class, null);
		menu.findViewById(R.id.s_gotchallenge).performClick();
		ChallengeScore screen = open(ChallengeScore.class, nextStarted(menu));
		ListView list = (ListView) screen.findViewById(R.id.list_challengescore);
		waitFor(() -> list.getAdapter() != null);
		// Each row names the sender first and then the opponent, and shows the two scores in the
		// same order.
		assertEquals("Bo Sand vs Eva Lind", rowText(list, 0, R.id.ch_textname));
		assertEquals("2 vs 1", rowText(list, 0, R.id.ch_textscore));
	}
}
