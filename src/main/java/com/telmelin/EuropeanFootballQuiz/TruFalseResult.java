/*
 * Shows the result of a finished quiz and offers a rematch and sharing. onCreate reads scores,
 * level, date and challenge details from intent extras, using defaults for the optional ones, and
 * then ShowData fills the views. Sharing goes through a context menu that saves a screenshot as a
 * JPEG and sends it to an installed Facebook or Twitter activity. Rematch runs MyFriendsLoad,
 * which sends an invitation on a background thread and opens Kickoff in Challenge mode when the
 * server confirms it. Next leads to NewGame and Back to HomeActivity.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.quiz.constants.Constants;
import com.utils.JSONParser;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class TruFalseResult extends Activity {

	UserFunctions userfunction = new UserFunctions();
	TextView correctcount, incorrectcount, scorencount, tf_setdate, txt_levelset, txt_opponent_score, txt_status,
			txt_opponentScoreLabel;
	FancyButton tfresultnext, tfrematch;
	ImageView imgmusictfresults;
	PrefrenceValue prvalue;
	ProgressDialog pDialog;
	String message;
	String correct, wrong, date, correct_percentage, type, difficulty, game_type, userid;

	RelativeLayout tfresultrl;
	String msgg = "", msg, isTied, tiedMessage;
	boolean soundflag = true;
	String challengeid_user, status, opponent_score;
	String opponent_name;

	TextView txtshareresult;

	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/**
	 * These item ids are shared by onCreateContextMenu and onContextItemSelected, so the two must
	 * stay in sync.
	 */
	final int CONTEXT_MENU_FACEBOOK = 1;
	final int CONTEXT_MENU_TWITTER = 2;
	private ProgressDialog progress_dialog;
	private final static String TAG = "TruFalseResult";
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	private final int SHOW_DATA = 2;
	String quizid, answersid, questionsid, quit, quiz_id, value, keyn;
	Dialog dialog;
	String challengeid;

	/**
	 * Dispatches the SHOW_PROG_DIALOG, HIDE_PROG_DIALOG and SHOW_DATA codes to the matching
	 * methods on the looper of the thread that constructs the activity. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROG_DIALOG:
				showProgDialog();
				break;
			case HIDE_PROG_DIALOG:
				hideProgDialog();
				break;
			case SHOW_DATA:
				ShowData();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truefalseresult);

		tfresultnext = (FancyButton) findViewById(R.id.tfresultnext);
		tfrematch = (FancyButton) findViewById(R.id.tfrematch);
		imgmusictfresults = (ImageView) findViewById(R.id.imgmusictfresults);
		correctcount = (TextView) findViewById(R.id.correctcount);
		incorrectcount = (TextView) findViewById(R.id.incorrectcount);
		scorencount = (TextView) findViewById(R.id.scorencount);
		tf_setdate = (TextView) findViewById(R.id.tf_setdate);
		txt_levelset = (TextView) findViewById(R.id.txt_levelset);
		tfresultrl = (RelativeLayout) findViewById(R.id.tfresultrl);
		txtshareresult = (TextView) findViewById(R.id.txtshareresult);

		txt_opponent_score = (TextView) findViewById(R.id.opponentscorecount);
		txt_status = (TextView) findViewById(R.id.challengeStatusTextView);
		txt_opponentScoreLabel = (TextView) findViewById(R.id.opponentScoreTextView);
		Intent in = getIntent();

		prvalue = new PrefrenceValue();

		// A stored sound value of "1" means sound is on; any other value shows the sound-off icon.
		if (prvalue.getsoundvalue(this).equals("1")) {
			imgmusictfresults.setBackgroundResource(R.drawable.music);
		} else {
			imgmusictfresults.setBackgroundResource(R.drawable.soundoffn);
		}

		imgmusictfresults.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles from the stored value rather than a local flag, so the icon always
				// mirrors the preference; for example, "1" becomes "0" and the sound-off icon is
				// shown.
				if (prvalue.getsoundvalue(TruFalseResult.this).equals("1")) {
					imgmusictfresults.setBackgroundResource(R.drawable.soundoffn);
					prvalue.savesoundvalue(TruFalseResult.this, "0");
				} else {
					imgmusictfresults.setBackgroundResource(R.drawable.music);
					prvalue.savesoundvalue(TruFalseResult.this, "1");
				}
			}
		});

		// Logs every extra as key, value and class. This assumes the intent carries extras and
		// that none of their values is null, since either case would throw here.
		for (String key : in.getExtras().keySet()) {
			Object value = in.getExtras().get(key);
			Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
		}
		userid = in.getStringExtra("userid");
		// The results arrive under the keys "typen" and "difficultyn", unlike the "type" and
		// "difficulty" keys that SellectDifficultLevel sends to Kickoff.
		type = in.getStringExtra("typen");
		difficulty = in.getStringExtra("difficultyn");
		correct = in.getStringExtra("correct");
		wrong = in.getStringExtra("wrong");

		if (in.hasExtra("opponent_name"))
			opponent_name = in.getStringExtra("opponent_name");
		else
			opponent_name = "";
		// difficulty must be non-null here. For a challenge reply the label shows the question
		// type, and rematch is hidden on a tie ("1"); in other modes rematch keeps its layout
		// visibility.
		if (difficulty.equals("challenge_reply")) {
			txt_levelset.setText("Level: " + type);
			if ("1".equals(in.getStringExtra("isTied")))
				tfrematch.setVisibility(View.GONE);
			else
				tfrematch.setVisibility(View.VISIBLE);
		} else
			txt_levelset.setText("Level: " + difficulty);

		date = in.getStringExtra("date");
		correct_percentage = in.getStringExtra("correct_percentage");
		// Falls back to difficultyn so that ShowData's challenge_reply check still has a value
		// when game_type is not sent.
		if (in.hasExtra("game_type")) {
			game_type = in.getStringExtra("game_type");
		} else
			game_type = in.getStringExtra("difficultyn");
		// isTied defaults to "0" so ShowData can call equals on it; tiedMessage is read only when
		// the tie flag is "1".
		if (in.hasExtra("isTied")) {
			isTied = in.getStringExtra("isTied");
			tiedMessage = in.getStringExtra("tied_message");
		} else
			isTied = "0";
		challengeid_user = in.getStringExtra("challengeid_user");
		status = in.getStringExtra("game_status");
		opponent_score = in.getStringExtra("opponent_score");
		// Must run after every field above is set, since ShowData reads isTied and game_type
		// directly.
		ShowData();

		tfresultnext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// CLEAR_TOP drops any activities above an existing NewGame instance; finish
				// removes this screen either way.
				Intent in = new Intent(getApplicationContext(), NewGame.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			}
		});

		tfrematch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new MyFriendsLoad().execute();

			}
		});
		txtshareresult.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Registering just before opening makes the tap show the menu built in
				// onCreateContextMenu.
				registerForContextMenu(txtshareresult);
				openContextMenu(txtshareresult);

			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(Constants.SCORE_RESULTS);
		menu.add(0, CONTEXT_MENU_FACEBOOK, 0, "Facebook");
		menu.add(0, CONTEXT_MENU_TWITTER, 0, "Twitter");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case CONTEXT_MENU_FACEBOOK:
			// Snapshots the screen as a quality-100 JPEG and writes it to temporary_file.jpg at
			// the external storage root, the same file the Twitter branch overwrites. If writing
			// fails, the trace is printed and the share still points at that file.
			Bitmap b1 = getBitmapOfView(tfresultrl);
			final Intent iFb = new Intent(Intent.ACTION_SEND);
			iFb.setType("image/jpeg");
			ByteArrayOutputStream bytes4 = new ByteArrayOutputStream();
			b1.compress(Bitmap.CompressFormat.JPEG, 100, bytes4);
			File f4 = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
			try {
				f4.createNewFile();
				FileOutputStream fo4 = new FileOutputStream(f4);
				fo4.write(bytes4.toByteArray());
				fo4.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			iFb.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f4));

			// Picks the first image/jpeg sender whose activity class name contains "facebook",
			// targets it explicitly and marks the intent with "app_available". With no match, the
			// intent is never started.
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(iFb, 0);
			for (ResolveInfo resolveInfo : resInfoList) {

				if (resolveInfo.activityInfo.name.contains("facebook")) {
					ActivityInfo activity = resolveInfo.activityInfo;
					ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					iFb.addCategory(Intent.CATEGORY_LAUNCHER);
					iFb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					iFb.setComponent(name);
					iFb.putExtra("app_available", "Yes");
					startActivity(iFb);
					break;
				}

			}
			if (iFb.getStringExtra("app_available") != "Yes") {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.fb_share_error_msg), Toast.LENGTH_LONG).show();
			}

			break;
		// Follows the same steps as the Facebook case but matches "twitter" instead.
		case CONTEXT_MENU_TWITTER:
			Bitmap b2 = getBitmapOfView(tfresultrl);
			final Intent iTw = new Intent(Intent.ACTION_SEND);
			iTw.setType("image/jpeg");
			ByteArrayOutputStream bytes5 = new ByteArrayOutputStream();
			b2.compress(Bitmap.CompressFormat.JPEG, 100, bytes5);
			File f5 = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
			try {
				f5.createNewFile();
				FileOutputStream fo5 = new FileOutputStream(f5);
				fo5.write(bytes5.toByteArray());
				fo5.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			iTw.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f5));

			List<ResolveInfo> resInfoList1 = getPackageManager().queryIntentActivities(iTw, 0);
			for (ResolveInfo resolveInfo : resInfoList1) {

				if (resolveInfo.activityInfo.name.contains("twitter")) {
					ActivityInfo activity = resolveInfo.activityInfo;
					ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					iTw.addCategory(Intent.CATEGORY_LAUNCHER);
					iTw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					iTw.setComponent(name);
					iTw.putExtra("app_available", "Yes");
					startActivity(iTw);
					break;
				}

			}
			if (iTw.getStringExtra("app_available") != "Yes") {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.tw_share_error_msg), Toast.LENGTH_LONG).show();
			}

			break;

		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Fills the result views from fields set in onCreate. The "" + prefix turns a missing count
	 * into the text "null", and a correct_percentage of "80" shows as "80%". Opponent score and
	 * status are filled, and their label shown, only for challenge_reply games.
	 */
	protected void ShowData() {
		if (isTied.equals("1")) {
			Toast.makeText(getApplicationContext(), tiedMessage, Toast.LENGTH_LONG).show();
		}
		correctcount.setText("" + correct);
		incorrectcount.setText("" + wrong);
		scorencount.setText(correct_percentage + "%");
		tf_setdate.setText("" + date);

		if (game_type.equals("challenge_reply")) {
			txt_opponent_score.setText(opponent_score);
			txt_status.setText(status);
			txt_opponentScoreLabel.setVisibility(View.VISIBLE);
		}

	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the quiz: it reopens HomeActivity with key "login" and clears
		// the activities above it.
		Intent in = new Intent(getApplicationContext(), HomeActivity.class);
		in.putExtra("key", "login");
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();

	}

	private void publishMessage() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap myBitmap = getBitmapOfView(tfresultrl);
		myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		baos.toByteArray();

		Toast.makeText(this, "Post Success", Toast.LENGTH_LONG).show();
	}

	/**
	 * Captures the root view of v's window, so the image covers the whole screen rather than just
	 * tfresultrl; the drawing cache is left enabled afterwards.
	 */
	public Bitmap getBitmapOfView(View v) {
		View rootview = v.getRootView();
		rootview.setDrawingCacheEnabled(true);
		Bitmap bmp = rootview.getDrawingCache();
		return bmp;
	}

	private void showProgDialog() {

		// Builds a fresh, non-cancelable dialog on each call, with the dark holo theme on
		// Honeycomb and later. hideProgDialog dismisses only this dialog, not pDialog.
		progress_dialog = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(TruFalseResult.this, ProgressDialog.THEME_HOLO_DARK);
		} else {
			progress_dialog = new ProgressDialog(TruFalseResult.this);
		}
		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();

	}

	/**
	 * Sends a rematch invitation in the background while pDialog, which the user can cancel, is
	 * showing; on success it starts a new challenge.
	 */
	class MyFriendsLoad extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(TruFalseResult.this, ProgressDialog.THEME_HOLO_DARK);
			} else {
				pDialog = new ProgressDialog(TruFalseResult.this);
			}

			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		/**
		 * Sends the rematch invitation
		 * */
		protected String doInBackground(String... args) {

			try {
				new JSONParser();
				// Sends userid and challengeid_user to the server and keeps the reply's "msg". Any
				// failure, such as a null reply or a missing key, is only logged and leaves
				// message as it was, which is null on the first run.
				JSONObject json = userfunction.SendInvitationChallenge(getApplicationContext(), userid, challengeid_user);

				message = json.getString("msg");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {

			pDialog.dismiss();

			try {
				// Only the exact invite-sent string leads anywhere; the need-to-play string and
				// any other text are ignored silently. A null message throws here and is caught,
				// so nothing happens in that case either.
				if (!message.equals(getString(R.string.message_need_to_play_game_before_inviting_others))) {
					if (message.equals(getString(R.string.message_invite_sent))) {

						Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
						toast.show();

						// Starts Kickoff in Challenge mode with rematch "yes", reusing this
						// challenge's id and opponent name, and closes the results screen.
						Intent in = new Intent(TruFalseResult.this, Kickoff.class);
						in.putExtra("difficulty", "Challenge");
						in.putExtra("ids", challengeid_user);
						in.putExtra("opponent_name", opponent_name);
						in.putExtra("rematch", "yes");
						startActivity(in);
						finish();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
