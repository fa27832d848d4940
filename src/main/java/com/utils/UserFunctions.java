/*
 * Sends the app's account, quiz, score, friend and challenge requests to the server as lists of
 * name/value form pairs and returns each parsed JSON reply. Every public method follows one path:
 * build its pairs, append a "language" pair from the locale_set string resource, read the endpoint
 * path from another string resource, join it to Apis.APIS_BASE_URL, and hand URL and pairs to the
 * shared JSONParser. Most methods log the URL, the pairs and the reply. The constructor must run
 * before any request method because it creates that parser, and each call overwrites the
 * phpFileName field with its own endpoint. The three methods that send a password log their pairs
 * through maskPassword.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.telmelin.EuropeanFootballQuiz.R;
import com.quiz.constants.Apis;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.iharder.Base64;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each request method takes a Context only to read string resources, so any Context can be passed,
 * not only this instance.
 */
public class UserFunctions extends Activity {

	/**
	 * Static, so all UserFunctions instances share one parser, and each new instance replaces it
	 * with a fresh JSONParser; a request made before any constructor has run would find it null.
	 */
	private static JSONParser jsonParser;
	/**
	 * Log tag prefix; each method appends a dot and its own name, e.g. "UserFunctions.Login", so
	 * log lines from different requests can be told apart.
	 */
	private static String TAG = "UserFunctions";
	/**
	 * Holds the endpoint path of the latest request; each method assigns it from a string resource
	 * just before building the URL, so its value between calls is whatever the last call left.
	 */
	private String phpFileName;

	/**
	 * Creates the shared parser that every request method calls.
	 */
	public UserFunctions() {
		jsonParser = new JSONParser();
	}

	// copy of the params with the password value hidden, for logging only
	private static String maskPassword(List<NameValuePair> params) {
		// A new list is built so the caller's list, which still goes to the server, keeps the real
		// password; only the logged string sees the mask.
		List<NameValuePair> masked = new ArrayList<NameValuePair>();
		for (NameValuePair pair : params) {
			// The name match is exact and case-sensitive, and only pairs named exactly "password"
			// are masked, as CreateAccount, Login and EditProfile send them.
			if ("password".equals(pair.getName())) {
				masked.add(new BasicNameValuePair(pair.getName(), "***"));
			} else {
				masked.add(pair);
			}
		}
		return masked.toString();
	}

	/**
	 * Registers a new account from the given profile fields. The photo argument is sent exactly as
	 * given with no encoding here, unlike EditProfile, which Base64-encodes a Bitmap itself.
	 */
	public JSONObject CreateAccount(Context mContext, String email,
			String password, String fname, String lname, String city,
			String country, String mypic) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		// The client type is fixed to "android" rather than taken from the caller.
		params.add(new BasicNameValuePair("type", "android"));
		params.add(new BasicNameValuePair("first_name", fname));
		params.add(new BasicNameValuePair("last_name", lname));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("country", country));
		params.add(new BasicNameValuePair("photo", mypic));
		// Carries the locale_set string resource, so the language the server sees follows the
		// app's active resource locale; every method here appends this same pair.
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		// The path is appended to Apis.APIS_BASE_URL with no separator, so any slash between them
		// must already be in one of the two strings.
		phpFileName = mContext.getResources().getString(R.string.url_signup);
		Log.d(TAG + ".CreateAccount", Apis.APIS_BASE_URL + phpFileName);
		// Logged through maskPassword so the password appears as "***"; the unmasked list is what
		// getJSONFromUrl receives below.
		Log.d(TAG + ".CreateAccount", "Params => " + maskPassword(params));
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		// This log line dereferences the reply, so the method relies on getJSONFromUrl returning
		// an object rather than null; the same holds for the other methods that log the reply.
		Log.d(TAG + ".CreateAccount", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Logs a user in by email and password; the email goes under "loginemail" rather than "email"
	 * as in CreateAccount, and regid is passed through unchanged as device_token.
	 */
	public JSONObject Login(Context mContext, String email, String password,
			String regid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginemail", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("device_token", regid));
		params.add(new BasicNameValuePair("type", "android"));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_login);
		Log.d(TAG + ".Login", Apis.APIS_BASE_URL + phpFileName);
		// Masked for the same reason as in CreateAccount, since this list also carries a password
		// pair.
		Log.d(TAG + ".Login", "Params => " + maskPassword(params));
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".Login", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Asks the server's forgotten-password endpoint to act on one email, sent under "forgotemail";
	 * no password is involved, so the pairs are logged as built.
	 */
	public JSONObject ForgetPassword(Context mContext, String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("forgotemail", email));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_forgotpassword);
		Log.d(TAG + ".ForgetPassword", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ForgetPassword", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ForgetPassword", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Fetches the user list for the logged-in user's id; ShowSearchFriends uses the same
	 * url_showuser endpoint and adds search filters to it.
	 */
	public JSONObject ShowAllUsers(Context mContext, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_showuser);
		Log.d(TAG + ".ShowAllUsers", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowAllUsers", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowAllUsers", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Sends a reminder about one challenge to another user, identified by other_user_id and
	 * challenge_id.
	 */
	public JSONObject sendReminder(Context mContext, String other_user_id,
			String challenge_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("other_user_id", other_user_id));
		params.add(new BasicNameValuePair("challenge_id", challenge_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_reminder_for_challenge);
		Log.d(TAG + ".sendReminder", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".sendReminder", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".sendReminder", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Loads a quiz from url_loadquiz for the given difficulty, game type and user; the game type
	 * is sent under the key "gametype".
	 */
	public JSONObject TrueFalse(Context mContext, String difficulty,
			String type, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("question_difficulty", difficulty));
		params.add(new BasicNameValuePair("gametype", type));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_loadquiz);
		Log.d(TAG + ".TrueFalse", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".TrueFalse", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".TrueFalse", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Answers a challenge invitation. str_acceptvalue is passed through unchanged as "accept", and
	 * the optional trailing argument decides whether the challenge is flagged as a tie-break.
	 */
	public JSONObject sendAcceptance(Context mContext, String challenge_id,
			String str_acceptvalue, String... isTieBreak) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accept", str_acceptvalue));
		params.add(new BasicNameValuePair("challenge_id", challenge_id));
		// Only the first vararg is read. No extra argument or "0" sends "false"; any other value
		// sends "true". Example: sendAcceptance(ctx, "12", "1") sends accept=1, challenge_id=12,
		// isTiebreakChallenge=false; adding "1" as a fourth argument sends true.
		if ((isTieBreak.length == 0) || (isTieBreak[0].equalsIgnoreCase("0")))
			params.add(new BasicNameValuePair("isTiebreakChallenge", "false"));
		else
			params.add(new BasicNameValuePair("isTiebreakChallenge", "true"));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_accept_invitation_challenge);
		Log.d(TAG + ".sendAcceptance", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".sendAcceptance", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".sendAcceptance", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Sends a friend request; the sender goes under "userid" and the target under
	 * "friend_user_id", names that differ from the login_user_id and friend_id used by
	 * acceptOrDenyFriendRequest.
	 */
	public JSONObject sendFriendRequest(Context mContext, String user_id,
			String friends_user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", user_id));
		params.add(new BasicNameValuePair("friend_user_id", friends_user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_send_friend_request);
		Log.d(TAG + ".sendFriendRequest", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".sendFriendRequest", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".sendFriendRequest", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Replies to a pending friend request; status is sent unchanged under "type", so the caller
	 * supplies whatever value the server expects for accept or deny.
	 */
	public JSONObject acceptOrDenyFriendRequest(Context mContext,
			String user_id, String friends_user_id, String status) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("friend_id", friends_user_id));
		params.add(new BasicNameValuePair("type", status));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_friends_request_accept_deny);
		Log.d(TAG + ".acceptOrDenyFriendRequest", Apis.APIS_BASE_URL
				+ phpFileName);
		Log.d(TAG + ".acceptOrDenyFriendRequest", "Params => "
				+ params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".acceptOrDenyFriendRequest", "Result Json => "
				+ json.toString());
		return json;
	}

	// challenge scores service
	public JSONObject ShowChallengeScore(Context mContext, String id,
			String difficulty) {
		// Sends login_user_id and difficulty to url_challenge_scores and returns the reply
		// unchanged.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", id));
		params.add(new BasicNameValuePair("difficulty", difficulty));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_challenge_scores);
		Log.d(TAG + ".ShowChallengeScore", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowChallengeScore", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowChallengeScore", "Result Json => " + json.toString());
		return json;
	}

	// Show Daily Score services
	public JSONObject ShowDailyScore(Context mContext, String id,
			String difficulty) {
		// Unlike the challenge score request, the user id goes under "user_id" here, not
		// "login_user_id".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", id));
		params.add(new BasicNameValuePair("difficulty", difficulty));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_daily_scores);
		Log.d(TAG + ".ShowDailyScore", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowDailyScore", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowDailyScore", "Result Json => " + json.toString());
		return json;
	}

	// save quiz service
	public JSONObject SaveQuizDaily(Context mContext, String userid,
			String type, String difficulty, String quit, String questionsid,
			String answersid, String ids) {
		// Records a finished or quit quiz at url_save_quiz. Question and answer ids are passed
		// through as single strings, so any joining of several ids is done by the caller.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An empty id string is replaced by the placeholder "0000" and an error is logged, so this
		// method never sends an empty questions or answers value.
		if (questionsid.equals("")) {
			questionsid = "0000";
			Log.e(TAG + ".SaveQuizDaily", "ERROR hardcode assigning question id");
		}
		if (answersid.equals("")) {
			answersid = "0000";
			Log.e(TAG + ".SaveQuizDaily", "ERROR hardcode assigning answer id");
		}

		params.add(new BasicNameValuePair("user_id", userid));
		params.add(new BasicNameValuePair("game_type", type));
		params.add(new BasicNameValuePair("difficulty", difficulty));
		params.add(new BasicNameValuePair("questions", questionsid));
		params.add(new BasicNameValuePair("answers", answersid));

		// The quit pair is added only when quit is exactly "1"; "0" or any other value leaves it
		// out entirely rather than sending it.
		if (quit.equals("1")) {
			params.add(new BasicNameValuePair("quit", quit));
		}
		// The ids pair is added only when type is exactly "Challenge"; for "Daily", or a
		// differently cased "challenge", it is left out.
		if (type.equals("Challenge")) {
			params.add(new BasicNameValuePair("ids", ids));
		}

		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_save_quiz);
		Log.d(TAG + ".SaveQuizDaily", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".SaveQuizDaily", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".SaveQuizDaily", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Fetches the ranking for one difficulty; the game type is fixed to "Daily" and no user id is
	 * sent.
	 */
	public JSONObject ShowDaily_Ranking(Context mContext, String difficulty) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("game_type", "Daily"));
		params.add(new BasicNameValuePair("difficulty", difficulty));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_show_scores);
		Log.d(TAG + ".ShowDaily_Ranking", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowDaily_Ranking", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowDaily_Ranking", "Result Json => " + json.toString());
		return json;
	}

	/*
	 * history
	 */
	public JSONObject ShowDaily_Old_Score(Context mContext, String id,
			String difficulty, String type) {
		// Fetches past scores from url_show_history for one user, filtered by the given type and
		// difficulty.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", id));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("difficulty", difficulty));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_show_history);
		Log.d(TAG + ".ShowDaily_Old_Score", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowDaily_Old_Score", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowDaily_Old_Score", "Result Json => " + json.toString());
		return json;
	}

	public JSONObject EditProfile(Context mContext, String user_id,
			Bitmap bitmap, String str_password, String str_city,
			String str_country_code_get) {
		// Updates the profile: photo, password, city and country are sent for the user id, with
		// the photo converted from a Bitmap here.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (bitmap != null) {
			// converting taken photo to string
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The photo is compressed to JPEG at quality 90 in memory before encoding.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			byte[] imagearray = bao.toByteArray();
			// Base64 turns the JPEG bytes into text for a form value and grows them by about a
			// third: every 3 bytes become 4 characters, so a 3000-byte image is sent as 4000
			// characters.
			String ba = Base64.encodeBytes(imagearray);

			params.add(new BasicNameValuePair("photo", ba));
		} else
			// pass empty photo to server,when user dnt select any photo
			params.add(new BasicNameValuePair("photo", ""));

		params.add(new BasicNameValuePair("id", user_id));
		params.add(new BasicNameValuePair("type", "android"));
		// The password is sent as given; the log below masks it through maskPassword.
		params.add(new BasicNameValuePair("password", str_password));
		params.add(new BasicNameValuePair("city", str_city));
		params.add(new BasicNameValuePair("country", str_country_code_get));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_edit_profile);
		Log.d(TAG + ".EditProfile", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".EditProfile", "Params => " + maskPassword(params));
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".EditProfile", "Result Json => " + json.toString());
		return json;
	}

	public JSONObject TrueFalseChallenge(Context mContext, String quizid,
			String challengeId) {

		// Loads the questions of an existing challenge by quiz_id and challenge_id from
		// url_loadgame_challenge.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("quiz_id", quizid));
		params.add(new BasicNameValuePair("challenge_id", challengeId));
		JSONObject json = null;
		// Reading resources, building the URL and the request run inside this try; any exception
		// is printed and json stays null.
		try {

			params.add(new BasicNameValuePair("language", mContext
					.getResources().getString(R.string.locale_set)));

			phpFileName = mContext.getResources().getString(
					R.string.url_loadgame_challenge);
			Log.d(TAG + ".TrueFalseChallenge", Apis.APIS_BASE_URL + phpFileName);
			Log.d(TAG + ".TrueFalseChallenge", "Params => " + params.toString());
			json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL + phpFileName,
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG + ".TrueFalseChallenge", "Result Json => " + json.toString());
		return json;
	}

	public JSONObject SaveQuizAcceptChallenge(Context mContext, String userid,
			String type, String difficulty, String quit, String questionsid,
			String answersid, String challengeid) {
		// Saves a reply to a challenge at the same url_save_quiz endpoint as SaveQuizDaily, but
		// game_type is fixed to "challenge_reply" and challenge_id is always sent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// As in SaveQuizDaily, empty question or answer ids become "0000" and an error is logged.
		if (questionsid.equals("")) {
			questionsid = "0000";
			Log.e(TAG + ".SaveQuizAcceptChallenge",
					"ERROR hardcode assigning question id");
		}
		if (answersid.equals("")) {
			answersid = "0000";
			Log.e(TAG + ".SaveQuizAcceptChallenge",
					"ERROR hardcode assigning answer id");
		}
		params.add(new BasicNameValuePair("user_id", userid));
		params.add(new BasicNameValuePair("game_type", "challenge_reply"));
		params.add(new BasicNameValuePair("difficulty", type));
		params.add(new BasicNameValuePair("questions", questionsid));
		params.add(new BasicNameValuePair("answers", answersid));

		// The quit pair is sent only when quit is exactly "1".
		if (quit.equals("1")) {
			params.add(new BasicNameValuePair("quit", quit));
		}
		params.add(new BasicNameValuePair("challenge_id", challengeid));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_save_quiz);
		Log.d(TAG + ".SaveQuizAcceptChallenge", Apis.APIS_BASE_URL
				+ phpFileName);
		Log.d(TAG + ".SaveQuizAcceptChallenge", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".SaveQuizAcceptChallenge", "Result Json => " + json.toString());
		return json;
	}

	public JSONObject LoadMiscalleneous(Context mContext) {

		// Loads general app data from url_miscellaneous; the only pair sent is the language.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = null;
		// As in TrueFalseChallenge, any exception while building or sending the request is printed
		// and json stays null.
		try {

			params.add(new BasicNameValuePair("language", mContext
					.getResources().getString(R.string.locale_set)));

			phpFileName = mContext.getResources().getString(
					R.string.url_miscellaneous);
			Log.d(TAG + ".LoadMiscalleneous", Apis.APIS_BASE_URL + phpFileName);
			Log.d(TAG + ".LoadMiscalleneous", "Params => " + params.toString());
			json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL + phpFileName,
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG + ".LoadMiscalleneous", "Result Json => " + json.toString());
		return json;
	}

	public JSONObject FacebookLogin(Context mContext, String fbid,
			String fbname, String emailid, String regId) {
		// Logs in with the Facebook id, name and email, plus the device token, all passed through
		// unchanged.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fb_id", fbid));
		params.add(new BasicNameValuePair("fb_email", emailid));
		params.add(new BasicNameValuePair("fb_name", fbname));
		params.add(new BasicNameValuePair("type", "andriod"));
		params.add(new BasicNameValuePair("device_token", regId));
		params.add(new BasicNameValuePair("type", "android"));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_facebook_login);
		Log.d(TAG + ".FacebookLogin", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".FacebookLogin", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".FacebookLogin", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Sends the user id to url_logout; nothing is cleared locally here.
	 */
	public JSONObject Logout(Context mContext, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_logout);
		Log.d(TAG + ".Logout", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".Logout", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".Logout", "Result Json => " + json.toString());
		return json;
	}

	public JSONObject InvitebyMail(Context mContext, String email,
			String user_id) {
		// Asks the server to send an email invitation to one address on behalf of the logged-in
		// user.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("email_id", email));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_send_email_invite);
		Log.d(TAG + ".InvitebyMail", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".InvitebyMail", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".InvitebyMail", "Result Json => " + json.toString());
		return json;

	}

	/**
	 * Fetches the logged-in user's friend list.
	 */
	public JSONObject ShowAllFriends(Context mContext, String user_id) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_show_all_my_friend_list);
		Log.d(TAG + ".ShowAllFriends", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowAllFriends", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowAllFriends", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Saves the three notification settings for a user; each value is passed through as given, so
	 * the caller decides its format.
	 */
	public JSONObject managenotification(Context mContext, String dailyemail,
			String promotion, String challengenoti, String userid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("daily_email", dailyemail));
		params.add(new BasicNameValuePair("promotional", promotion));
		params.add(new BasicNameValuePair("challengenotify", challengenoti));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_manage_notifications);
		Log.d(TAG + ".managenotification", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".managenotification", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".managenotification", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Reads back the notification settings that managenotification stores; this method writes
	 * nothing to the log.
	 */
	public JSONObject getmanagenotification(Context mContext, String userid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_get_notifications);
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		return json;
	}

	/**
	 * Fetches the logged-in user's recently finished games.
	 */
	public JSONObject ShowRecentFinishGames(Context mContext, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_recent_finish_games);
		Log.d(TAG + ".ShowRecentFinishGames", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowRecentFinishGames", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowRecentFinishGames", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Fetches every challenge the logged-in user has sent.
	 */
	public JSONObject ShowAllSentChallenges(Context mContext, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_show_all_sent_challenge_games);
		Log.d(TAG + ".ShowAllSentChallenges", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowAllSentChallenges", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowAllSentChallenges", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Fetches every challenge the logged-in user has received.
	 */
	public JSONObject ShowAllGotChallenges(Context mContext, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_show_all_got_challenge_games);
		Log.d(TAG + ".ShowAllGotChallenges", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowAllGotChallenges", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowAllGotChallenges", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Sends only login_user_id to url_single_sent_challenge, the same pair the list requests above
	 * send; no challenge id is passed.
	 */
	public JSONObject ShowSingleSentChallenge(Context mContext, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_single_sent_challenge);
		Log.d(TAG + ".ShowSingleSentChallenge", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowSingleSentChallenge", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowSingleSentChallenge", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Fetches the friend requests waiting for the logged-in user.
	 */
	public JSONObject ShowMyFriendRequestFunction(Context mContext,
			String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_show_my_friend_request);
		Log.d(TAG + ".ShowMyFriendRequestFunction", Apis.APIS_BASE_URL
				+ phpFileName);
		Log.d(TAG + ".ShowMyFriendRequestFunction", "Params => "
				+ params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowMyFriendRequestFunction", "Result Json => "
				+ json.toString());
		return json;
	}

	/**
	 * Loads rules and info text; only the language pair is sent, so the reply depends on the
	 * locale alone.
	 */
	public JSONObject ShowRulesAndInfo(Context mContext) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_rules_info);
		Log.d(TAG + ".ShowRulesAndInfo", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowRulesAndInfo", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowRulesAndInfo", "Result Json => " + json.toString());
		return json;

	}

	/**
	 * Sends a challenge to other users; challenge_ids is passed as one string under "ids", so the
	 * caller builds any list format.
	 */
	public JSONObject SendInvitationChallenge(Context mContext,
			String user_id, String challenge_ids) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("ids", challenge_ids));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_invitation_challenge);
		Log.d(TAG + ".SendInvitationChallenge", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".SendInvitationChallenge", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".SendInvitationChallenge", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Sends a challenge to Facebook friends; the id string is Base64-encoded before sending.
	 */
	public JSONObject SendInvitationChallengeFacebook(Context mContext,
			String user_id, String facebook_ids) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		byte[] data;
		String base64 = "";
		try {
			// Example: "1,2" becomes the UTF-8 bytes 31 2C 32, which Base64 encodes as "MSwy".
			data = facebook_ids.getBytes("UTF-8");
			base64 = Base64.encodeBytes(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("facebook_ids", base64));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(
				R.string.url_invitation_challenge_facebook);
		Log.d(TAG + ".SendInvitationChallengeFacebook", Apis.APIS_BASE_URL
				+ phpFileName);
		Log.d(TAG + ".SendInvitationChallengeFacebook", "Params => "
				+ params.toString());

		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".SendInvitationChallengeFacebook", "Result Json => "
				+ json.toString());
		return json;
	}

	/**
	 * Removes one friend of the logged-in user; only the reply is logged, under the tag suffix
	 * ".DeleteFriends".
	 */
	public JSONObject DeleteFriend(Context mContext, String user_id,
			String friends_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("friend_user_id", friends_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_delete_friend);
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);

		Log.d(TAG + ".DeleteFriends", "Result Json => " + json.toString());
		return json;
	}
	
	/**
	 * Fetches a message for the logged-in user from url_get_login_msg; only the reply is logged.
	 */
	public JSONObject getLoginMessage(Context mContext, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", user_id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));

		phpFileName = mContext.getResources().getString(R.string.url_get_login_msg);
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL + phpFileName, params);

		Log.d(TAG + ".Login Message", "Result Json => " + json.toString());
		return json;
	}

	/**
	 * Searches users through the url_showuser endpoint that ShowAllUsers also calls, adding the
	 * search key and friend_type as filters.
	 */
	public JSONObject ShowSearchFriends(Context mContext, String id,
			String search_key, String friend_type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_user_id", id));
		params.add(new BasicNameValuePair("language", mContext.getResources()
				.getString(R.string.locale_set)));
		params.add(new BasicNameValuePair("search", search_key));
		params.add(new BasicNameValuePair("friend_type", friend_type));

		// Log lines here reuse the ".ShowAllUsers" tag, so searches and plain listings cannot be
		// told apart by tag alone, only by the logged params.
		phpFileName = mContext.getResources().getString(R.string.url_showuser);
		Log.d(TAG + ".ShowAllUsers", Apis.APIS_BASE_URL + phpFileName);
		Log.d(TAG + ".ShowAllUsers", "Params => " + params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(Apis.APIS_BASE_URL
				+ phpFileName, params);
		Log.d(TAG + ".ShowAllUsers", "Result Json => " + json.toString());
		return json;
	}
}
