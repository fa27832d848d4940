/*
 * Shows one of three challenge lists for the logged-in user, chosen by the "KEY" extra: sent
 * challenges still waiting, recent finished games, or received invitations. WaitingLoad fetches
 * the list off the main thread and binds it to the list view through a matching adapter. While the
 * screen is in the foreground, a broadcast receiver picks up challenge messages, stores their
 * details in fields and asks the user to accept or deny. AsynAcceptChallenge sends that answer,
 * and the server's reply text decides whether the challenge screen opens. Fields such as
 * challengeid, value and msgg are shared between the receiver, the dialogs and the tasks, so each
 * step reads what an earlier step wrote.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.FinishedGameAdapter;
import com.adapter.InvitationAdapter;
import com.adapter.WaitingforOpponentAdapter;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaitingForOpponent extends Activity {
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	public static final String TAG = "WaitingForOpponent";
	ListView list;
	String waitingmsg = "";
	String finishedmsg = "";
	String invitationmsg = "";
	/**
	 * Read from the remember-me preferences under "id"; it is an empty string when nothing is
	 * stored, and that value is still sent with every list request.
	 */
	String user_id;
	/**
	 * Each list is rebuilt on every load. After an empty "show" array it holds a single
	 * placeholder map whose TAG_EMPTY is "1", so the adapter receives one row instead of none.
	 */
	ArrayList<HashMap<String, String>> Show_waiting = null;
	ArrayList<HashMap<String, String>> Show_invitation = null;
	ArrayList<HashMap<String, String>> Show_finished = null;
	UserFunctions userfunction = new UserFunctions();
	ArrayList<HashMap<String, String>> Show_waiting2 = null;
	ArrayList<HashMap<String, String>> Show_invitation2 = null;
	ArrayList<HashMap<String, String>> Show_finished2 = null;
	Intent in;
	/**
	 * Only "waiting", "finished" and "invitation" select a list. Any other value makes WaitingLoad
	 * fetch nothing and leaves the list view without an adapter.
	 */
	String str_value_get;
	ProgressDialog pDialog;
	String keyn;
	Dialog dialog;
	ProgressDialog progress_dialog;
	/**
	 * Filled by the broadcast receiver and read later when the accept dialog builds the intent for
	 * the challenge screen; msgg instead holds the server's reply to the acceptance.
	 */
	String challengeid, quizid, difficulty, type, challengeuserid, msgg;
	String message;
	boolean soundflag = true;
	/**
	 * value carries "yes" or "no" from the accept dialog to AsynAcceptChallenge.
	 */
	String difftype, value, calledFrom;
	TextView txt_wheeldone;
	PrefrenceValue prvalue;

	String[] strAry = { "Novice", "Pro", "Expert", "All questions" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_foropponent_layout);
		// Must run before InItAction, because WaitingLoad reads str_value_get and user_id, which
		// are set here.
		inItUi();

		difftype = "Novice";
		InItAction();

	}

	private void InItAction() {
		// Without a network the alert is shown, no request is made, and the list stays empty.
		if (!Utils.isNetworkAvailable(this)) {
			NetworkAlert.NetworknotAvailablealert(this);
		} else {
			new WaitingLoad().execute();
		}
	}

	private void inItUi() {
		list = (ListView) findViewById(R.id.list_waitingforopponent);

		in = getIntent();
		str_value_get = in.getStringExtra("KEY");
		calledFrom = in.getStringExtra("calledFrom");

		user_id = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE)
				.getString("id", "");

	}

	private final BroadcastReceiver HandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast overwrites the challenge fields before the gate below is checked. A
			// second broadcast that arrives while an alert is pending therefore changes which
			// challenge the pending answer refers to.
			String newMessage = intent.getExtras().getString(
					GCMIntentService.EXTRA_MESSAGE);
			quizid = intent.getExtras().getString("quizidnn");
			difficulty = intent.getExtras().getString("difficulty");
			type = intent.getExtras().getString("type");
			challengeid = intent.getExtras().getString("challengeid");
			challengeuserid = intent.getExtras().getString("userid");
			Log.d("Msg", "AA" + newMessage);

			PrefrenceValue pf = new PrefrenceValue();
			// The stored gcm value acts as a one-shot gate: only when it reads "0" is it switched
			// to "1" and the alert shown. Further broadcasts update the fields but raise no new
			// alert until the value is set back to "0" elsewhere.
			if (pf.getgcmvalue(WaitingForOpponent.this).equals("0")) {
				pf.savegcmvalue(context, "1");
				ShowGotAlert(getString(R.string.message_got_new_challenge)
						+ newMessage);

			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so messages are handled only while
		// this screen is visible. The two calls must stay paired.
		registerReceiver(HandleMessageReceiver, new IntentFilter(GCMIntentService.MESSAGE_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(HandleMessageReceiver);
	}

	@SuppressLint("NewApi")
	protected void ShowGotAlert(String msgg) {
		android.app.AlertDialog.Builder alertDialogBuilder;
		// Devices at Honeycomb or later get the light Holo dialog theme; older ones use the
		// default builder.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(this);
		}
		alertDialogBuilder.setTitle(getString(R.string.message_alert));
		alertDialogBuilder
				.setMessage(msgg)

				.setCancelable(false)

				.setPositiveButton(getString(R.string.message_accept),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// value must be set before the task starts, because its background
								// step sends it with the stored challengeid.
								value = "yes";
								new AsynAcceptChallenge().execute();

							}

						})
				.setNegativeButton(getString(R.string.message_deny),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
								// Denying also contacts the server, so the challenge is answered
								// either way.
								value = "no";
								new AsynAcceptChallenge().execute();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}

	/**
	 * The field is replaced on each call, so hideProgDialog can only dismiss the most recently
	 * shown dialog.
	 */
	private void showProgDialog() {
		progress_dialog = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(this,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(this);
		}
		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/**
	 * Sends the user's answer to the challenge in the background, then reports the server's reply
	 * through ShowDataChallenge.
	 */
	class AsynAcceptChallenge extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgDialog();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject json = userfunction.sendAcceptance(
						getApplicationContext(), challengeid, value);
				// Any exception, including a null response or a missing "msg" key, falls through
				// to the generic error text, so msgg is never left unset after this step.
				msgg = json.getString("msg");
				Log.d("msgg", "CC  " + msgg);
			} catch (Exception e) {
				e.printStackTrace();
				msgg = getString(R.string.message_something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgDialog();
			try {
				// Wrapped in a catch so a failure while showing the result dialog cannot crash the
				// activity after the request has finished.
				ShowDataChallenge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the reply onto a dialog text. If "msg" equals the accepted string, that same text is
	 * shown. Any other server text is replaced by the generic error message, so the dialog shows
	 * only one of three known strings.
	 */
	public void ShowDataChallenge() {
		// msgg is set in the background step of AsynAcceptChallenge; a failed request sets the
		// error text.
		if (msgg.equals(getString(R.string.message_challenge_accepted))) {
			ShowAcceptchallengealert(msgg);
		} else if (msgg.equals(getString(R.string.message_challenge_declined))) {
			ShowAcceptchallengealert(msgg);
		} else {
			ShowAcceptchallengealert(getString(R.string.message_something_went_wrong));
		}
	}

	@SuppressLint("NewApi")
	protected void ShowAcceptchallengealert(String msgg2) {
		android.app.AlertDialog.Builder alertDialogBuilder;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(this);
		}
		alertDialogBuilder.setTitle("Alert!!");
		// set dialog message
		alertDialogBuilder
				.setMessage(msgg2)

				.setCancelable(false)

				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// This checks the field msgg, the raw server reply, not the text
								// shown in the dialog. When the generic error text was shown,
								// neither branch matches and the dialog only closes.
								if (msgg.equals(getString(R.string.message_challenge_accepted))) {
									// The challenge details come from the last broadcast that
									// reached the receiver and are handed to the challenge screen
									// under the keys TrueFalseChallenge reads.
									Intent in = new Intent(
											WaitingForOpponent.this,
											TrueFalseChallenge.class);
									in.putExtra("quizidnn", quizid);
									in.putExtra("difficulty", difficulty);
									in.putExtra("type", type);
									in.putExtra("challengeid", challengeid);
									in.putExtra("challengeid_user", challengeuserid);
									startActivity(in);
								} else if (msgg
										.equals(getString(R.string.message_challenge_declined))) {

								}
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Loads the list named by str_value_get, converting each JSON entry into a map of strings
	 * keyed by the Constants tags, and hands the result to the adapter for that list.
	 */
	class WaitingLoad extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(WaitingForOpponent.this,
						ProgressDialog.THEME_HOLO_LIGHT);
			} else {
				pDialog = new ProgressDialog(WaitingForOpponent.this);
			}
			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(false);
			// Unlike the acceptance dialog, this one can be dismissed by the user while the
			// request is still running.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The three checks are independent, but at most one can match, so a single request is
			// made per load.
			if (str_value_get.equals("waiting")) {
				try {
					// The list is created before the request. If the request or parsing fails, the
					// adapter still receives a non-null list that may be empty.
					Show_waiting = new ArrayList<HashMap<String, String>>();
					Show_waiting.clear();
					JSONObject json = userfunction.ShowAllSentChallenges(
							getApplicationContext(), user_id);

					// A missing "show" key or a missing field in any entry throws. The catch then
					// keeps only the rows added before the failing entry.
					JSONArray show = json.getJSONArray("show");
					if (show.length() > 0) {
						for (int i = 0; i < show.length(); i++) {
							JSONObject c = show.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(Constants.TAG_NAME,
									c.getString(Constants.TAG_NAME));
							map.put(Constants.TAG_USER_NAME,
									c.getString(Constants.TAG_USER_NAME));
							map.put(Constants.TAG_ID,
									c.getString(Constants.TAG_ID));
							map.put(Constants.TAG_TIME_STAMP,
									c.getString(Constants.TAG_TIME_STAMP));
							map.put(Constants.TAG_CHALLENGE_ID,
									c.getString(Constants.TAG_CHALLENGE_ID));
							map.put(Constants.TAG_DIFFICULTY,
									c.getString(Constants.TAG_DIFFICULTY));
							map.put(Constants.TAG_REMINDER_SENT, c.getString(Constants.TAG_REMINDER_SENT));
							// "0" marks a real row, so the adapter can tell it apart from the
							// single "1" placeholder added for an empty response.
							map.put(Constants.TAG_EMPTY, "0");

							Show_waiting.add(map);
						}
					} else {
						waitingmsg = "nodata";

						HashMap<String, String> map = new HashMap<String, String>();
						map.put(Constants.TAG_EMPTY, "1");
						Show_waiting.add(map);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (str_value_get.equals("finished")) {
				try {
					Show_finished = new ArrayList<HashMap<String, String>>();
					Show_finished.clear();

					JSONObject json = userfunction.ShowRecentFinishGames(
							getApplicationContext(), user_id);

					JSONArray show = json.getJSONArray("show");
					if (show.length() > 0) {
						for (int i = 0; i < show.length(); i++) {
							JSONObject c = show.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(Constants.TAG_USER1,
									c.getString(Constants.TAG_USER1));
							map.put(Constants.TAG_USER2,
									c.getString(Constants.TAG_USER2));
							map.put(Constants.TAG_SCORE1,
									c.getString(Constants.TAG_SCORE1));
							map.put(Constants.TAG_SCORE2,
									c.getString(Constants.TAG_SCORE2));
							map.put(Constants.TAG_STATUS,
									c.getString(Constants.TAG_STATUS));
							map.put(Constants.TAG_DIFFICULTY,
									c.getString(Constants.TAG_DIFFICULTY));

							map.put(Constants.TAG_EMPTY, "0");

							map.put(Constants.TAG_WAS_TIE_BREAK,
									c.getString(Constants.TAG_WAS_TIE_BREAK));

							Show_finished.add(map);
						}
					} else {
						finishedmsg = "nodata";

						HashMap<String, String> map = new HashMap<String, String>();
						map.put(Constants.TAG_EMPTY, "1");
						Show_finished.add(map);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (str_value_get.equals("invitation")) {
				try {
					Show_invitation = new ArrayList<HashMap<String, String>>();
					Show_invitation.clear();

					JSONObject json = userfunction.ShowAllGotChallenges(
							getApplicationContext(), user_id);

					JSONArray show = json.getJSONArray("show");
					if (show.length() > 0) {
						for (int i = 0; i < show.length(); i++) {
							JSONObject c = show.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(Constants.TAG_NAME,
									c.getString(Constants.TAG_NAME));
							map.put(Constants.TAG_USER_NAME,
									c.getString(Constants.TAG_USER_NAME));
							map.put(Constants.TAG_ID,
									c.getString(Constants.TAG_ID));
							map.put(Constants.TAG_TIME_STAMP,
									c.getString(Constants.TAG_TIME_STAMP));
							map.put(Constants.TAG_CHALLENGE_ID,
									c.getString(Constants.TAG_CHALLENGE_ID));
							map.put(Constants.TAG_DIFFICULTY,
									c.getString(Constants.TAG_DIFFICULTY));
							// The tiebreak flag is the only optional field. When it is absent it
							// defaults to "0" instead of aborting the rest of the list.
							if (c.has(Constants.TAG_IS_TIEBREAK)) {
								map.put(Constants.TAG_IS_TIEBREAK,
										c.getString(Constants.TAG_IS_TIEBREAK));
							} else {
								map.put(Constants.TAG_IS_TIEBREAK, "0");
							}

							map.put(Constants.TAG_EMPTY, "0");

							Show_invitation.add(map);
						}
					} else {
						invitationmsg = "nodata";

						HashMap<String, String> map = new HashMap<String, String>();
						map.put(Constants.TAG_EMPTY, "1");
						Show_invitation.add(map);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		protected void onPostExecute(String file_url) {

			// Dismissed before binding, whether or not the background step succeeded.
			pDialog.dismiss();

			if (str_value_get.equals("waiting")) {
				// Clearing the adapter first drops the old adapter before the freshly built list
				// is attached.
				list.setAdapter(null);
				list.setAdapter(new WaitingforOpponentAdapter(
						WaitingForOpponent.this, Show_waiting,
						getApplicationContext()));
			}

			if (str_value_get.equals("finished")) {
				list.setAdapter(null);
				// The finished-games adapter is the only one built without the application
				// context.
				list.setAdapter(new FinishedGameAdapter(WaitingForOpponent.this,
						Show_finished));
			}

			if (str_value_get.equals("invitation")) {
				list.setAdapter(null);
				list.setAdapter(new InvitationAdapter(WaitingForOpponent.this,
						Show_invitation, getApplicationContext()));
			}

		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG + ".onBackPressed", "Called from ==> " + calledFrom);
		// calledFrom is null unless the starting intent set it, as CurrentGame's lists do not.
		if ("Notification".equalsIgnoreCase(calledFrom)) {
			Intent in = new Intent(getApplicationContext(), HomeActivity.class);
			in.putExtra("key", "login");
			// CLEAR_TOP reuses an existing home screen and removes the activities above it in the
			// stack. finish then removes this screen as well.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
