/*
 * Shows the user's daily quiz results for a chosen difficulty, lets them share a capture of the
 * screen, and answers challenge push messages. Each load runs AsyncLoadLoadData, which picks its
 * request by flagcount: 1 calls ShowDailyScore, 3 calls ShowDaily_Ranking, and any other value
 * calls ShowDaily_Old_Score. The task fills showlistentity or showlistoldentity off the main
 * thread and posts SHOW_PROG_DIALOG, HIDE_PROG_DIALOG and SHOW_DATA to mHandler, which runs them
 * on the main thread. The UI callbacks, the background task and the broadcast receiver all read or
 * write the fields message, flagcount, difficulty and type. A challenge broadcast stores its ids
 * in fields and asks the user to accept or deny; AsynAcceptChallenge sends the answer, and an
 * accepted challenge opens TrueFalseChallenge with those ids.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.DailyScoreAdapter;
import com.entity.DailyOldScoreEntity;
import com.entity.DailyScoreEntity;
import com.entity.ManageFriendEntity;
import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also listens to its own difficulty spinner; each selection reloads the data for
 * the view that flagcount currently selects.
 */
public class DailyScore extends Activity implements
		android.widget.AdapterView.OnItemSelectedListener {
	
	/**
	 * Holds only the most recently created dialog, because showProgDialog replaces it on each call
	 * and hideProgDialog dismisses that one.
	 */
	private ProgressDialog progress_dialog;
	/**
	 * Preferences file read in onCreate for the stored "id" value.
	 */
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	TextView quiz_start_date;
	TextView quiz_end_date;

	Spinner txt_chooselevel;
	String quizid;
	DailyScoreAdapter adp;
	Dialog dialog;
	JSONObject json;
	String challengeid;
	String challengeuserid;
	String[] strAry = { "Novice", "Pro", "Expert" ,"All questions" };
	String user_id;
	/**
	 * Sent with every load request. It starts as "All", follows the spinner, and a challenge
	 * broadcast overwrites it.
	 */
	String difficulty = "All";
	/**
	 * Written on the worker thread and read by the SHOW_DATA handler; "no" means the summary
	 * request or its JSON parsing failed.
	 */
	String message = "yes";
	String q_start_date;
	String q_end_date;
	UserFunctions userfunction = new UserFunctions();
	private AsyncLoadLoadData asyncLoaddata;
	RelativeLayout rldailymain;
	RelativeLayout rldailyscoremain;
	RelativeLayout rldailyscoreold;
	public TextView dl_name;
	public TextView dl_namepercent;
	public TextView dl_playedcount;
	public TextView dl_playedpercent;
	public TextView dl_played1;
	public TextView dl_played2;
	public TextView dl_overallrank;
	public TextView dl_overallrankcount;
	FancyButton dl_rankbottom;
	/**
	 * Message codes handled by mHandler, with 0 and 1 declared further down; all three must stay
	 * distinct for the switch.
	 */
	private final int SHOW_DATA = 2;
	ArrayList<DailyScoreEntity> showlistentity;
	ArrayList<DailyOldScoreEntity> showlistoldentity;
	FancyButton imgoldscore;
	FancyButton dailyscoreshare;
	ListView listdailyoldscore;
	ListView mng_list;
	ManageFriendEntity entity;
	private RelativeLayout popup;
	ArrayList<DailyScoreEntity> listentity;
	String msgg;
	String value;
	/**
	 * Selects what a load fetches and which panel SHOW_DATA shows: 1 gives the summary, 3 the
	 * ranking, and any other value (2 from the button) the ShowDaily_Old_Score list. Back from 2
	 * returns to 1.
	 */
	int flagcount = 1;
	/**
	 * Sent only to ShowDaily_Old_Score and forwarded to TrueFalseChallenge; the spinner keeps it
	 * equal to difficulty.
	 */
	String type = "Novice";
	String keyn;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dailyscore);
		SharedPreferences settings = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
		// With no stored id this is "", and it is sent as is with the score requests.
		user_id = settings.getString("id", "");
		
		showlistentity = new ArrayList<DailyScoreEntity>();
		showlistoldentity = new ArrayList<DailyOldScoreEntity>();
		
		// Logs a base64 SHA digest of each signing certificate of this package. Both lookup
		// failures are ignored, so the screen still loads without the log line.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.telmelin.EuropeanFootballQuiz",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// Views must be bound before InitAction attaches listeners to them, and both must happen
		// before any load posts SHOW_DATA.
		InitUi();
		InitAction();
		if (!Utils.isNetworkAvailable(DailyScore.this)) {
			NetworkAlert.NetworknotAvailablealert(DailyScore.this);
		} else {
			loadTask();
		}
	}

	private void InitAction() {
		
		listentity = new ArrayList<DailyScoreEntity>();
		imgoldscore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The task reads flagcount when it runs, so the field must be set before loadTask.
				flagcount = 2;
				if (!Utils.isNetworkAvailable(DailyScore.this)) {
					NetworkAlert.NetworknotAvailablealert(DailyScore.this);
				} else {
					loadTask();
				}
			}
		});

		dailyscoreshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Captures the whole window, not only rldailymain, because getBitmapOfView uses
				// the root view.
				Bitmap icon = getBitmapOfView(rldailymain);
				 
				Intent share = new Intent(Intent.ACTION_SEND);
			    share.setType("image/jpeg");

			    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			    icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			    // The JPEG is written under a fixed name in the external storage root, so each
			    // share overwrites the previous file. A write failure is only logged, and the
			    // intent still points at the path.
			    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
			    try {
			        f.createNewFile();
			        FileOutputStream fo = new FileOutputStream(f);
			        fo.write(bytes.toByteArray());
			        fo.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

			    // Finds the first activity that accepts this image share and whose class name
			    // contains "facebook", makes the intent explicit for it and starts it; the
			    // "app_available" extra records that this happened.
			    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
			    for(ResolveInfo info : resInfo){
			        if (info.activityInfo.name.contains("facebook")){
			            ActivityInfo activity=info.activityInfo; 
			            ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
			            share.addCategory(Intent.CATEGORY_LAUNCHER);
			            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			            share.setComponent(name);
			            share.putExtra("app_available", "Yes");
			            startActivity(share); 
			            break;
			        }   
			    }

			    // When no match set the extra, getStringExtra returns null and the error toast is
			    // shown.
			    if(share.getStringExtra("app_available")!="Yes"){
			        Toast.makeText(getApplicationContext(), getResources().getString(R.string.fb_share_error_msg), Toast.LENGTH_LONG).show();
			    }
			}
		});
		
		
		dl_rankbottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Value 3 makes the next load call ShowDaily_Ranking and show its list panel.
				flagcount = 3;
				if (!Utils.isNetworkAvailable(DailyScore.this)) {
					NetworkAlert.NetworknotAvailablealert(DailyScore.this);
				} else {
					loadTask();
				}
			}
		});

	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// The label comes from the spinner's adapter, and "Mix" is sent to the server as "All". A
		// spinner also reports its initial selection, so this can fire just after the onCreate
		// load; loadTask skips the call if that load is still running.
		difficulty = parent.getItemAtPosition(pos).toString();

		if(difficulty.equals("Mix")){
			difficulty = "All";
		}
		
		type = difficulty;

		if (!Utils.isNetworkAvailable(DailyScore.this)) {
			NetworkAlert.NetworknotAvailablealert(DailyScore.this);
		} else {
			loadTask();
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void InitUi() {

		quiz_start_date = (TextView) findViewById(R.id.quiz_start_date);
		quiz_end_date = (TextView) findViewById(R.id.quiz_end_date);
		txt_chooselevel = (Spinner) findViewById(R.id.dailyscorelevel_scoree);
		txt_chooselevel.setOnItemSelectedListener(this);

		imgoldscore = (FancyButton) findViewById(R.id.oldscorefdfgdf);
		dailyscoreshare = (FancyButton) findViewById(R.id.dailyscoreshare);
		listdailyoldscore = (ListView) findViewById(R.id.listdailyoldscore);

		rldailyscoremain = (RelativeLayout) findViewById(R.id.rldailyscoremain);
		rldailyscoreold = (RelativeLayout) findViewById(R.id.rldailyscoreold);
		rldailymain = (RelativeLayout) findViewById(R.id.rldailymain);
		// Both panels start visible, and the first SHOW_DATA hides one of them.
		rldailyscoremain.setVisibility(RelativeLayout.VISIBLE);
		rldailyscoreold.setVisibility(RelativeLayout.VISIBLE);

		dl_name = (TextView) findViewById(R.id.dl_name);
		dl_namepercent = (TextView) findViewById(R.id.dl_namepercent);

		dl_playedcount = (TextView) findViewById(R.id.dl_playedcount);
		dl_playedpercent = (TextView) findViewById(R.id.dl_playedpercent);

		dl_played1 = (TextView) findViewById(R.id.dl_played1);
		dl_played2 = (TextView) findViewById(R.id.dl_played2);

		dl_overallrank = (TextView) findViewById(R.id.dl_overallrank);
		dl_overallrankcount = (TextView) findViewById(R.id.dl_overallrankcount);

		dl_rankbottom = (FancyButton) findViewById(R.id.dl_rankbottom);

	}

	private void loadTask() {

		// Only one load runs at a time, so a call made while a task is RUNNING is dropped even if
		// flagcount or difficulty changed. A finished AsyncTask cannot be executed again, so a new
		// one is created.
		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}
	}

	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {

		boolean flag = false;

		@Override
		protected Void doInBackground(Void... params) {
			// Posted from the worker thread. mHandler belongs to the main thread, so the dialog is
			// created there.
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			// Reset on every load so that an earlier failure does not suppress fresh data.
			message = "yes";

			if (flagcount == 1) {
				try {
					json = userfunction.ShowDailyScore(getApplicationContext(),
							user_id, difficulty);
					// A "msg" key means no rows. The list is then left as it was and message stays
					// "yes", so ShowData reuses the earlier entries, or throws on an empty list
					// and the handler catches it.
					if (json.isNull("msg")) {
						showlistentity.clear();
						try {

							JSONArray jsonarray = json.getJSONArray("show");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jobj = jsonarray.getJSONObject(i);
								DailyScoreEntity entity = new DailyScoreEntity();

								entity.setPlaypercentage(jobj
										.getString("played_percentage"));
								entity.setRanking(jobj.getString("ranking"));
								entity.setName(jobj.getString("name"));
								entity.setLastscore(jobj
										.getString("last_score"));
								entity.setOverallrating(jobj
										.getString("overall_rating"));
								entity.setOverallpercentage(jobj
										.getString("overall_percentage"));
								entity.setPlayed(jobj.getString("played"));
								// Only the last row's dates survive the loop, while ShowData takes
								// the other values from row 0.
								q_start_date = jobj
										.getString("quiz_start_date");
								q_end_date = jobj.getString("quiz_end_date");
								showlistentity.add(entity);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							message = "no";
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					message = "no";
				}

			} else if (flagcount == 3) {

				try {
					json = userfunction.ShowDaily_Ranking(
							getApplicationContext(), difficulty);
					// Fills the same list as the else branch, so SHOW_DATA shows either result
					// through DailyScoreAdapter.
					if (json.isNull("msg")) {
						showlistoldentity.clear();
						try {

							JSONArray jsonarray = json.getJSONArray("show");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jobj = jsonarray.getJSONObject(i);
								DailyOldScoreEntity entity = new DailyOldScoreEntity();

								entity.setId("id");
								entity.setPercentagecorrect(jobj
										.getString("percentage_correct"));
								entity.setDifficulty(jobj
										.getString("difficulty"));
								entity.setName(jobj.getString("name"));
								entity.setRanking(jobj.getString("rankings"));
								entity.setId(jobj.getString("id"));
								showlistoldentity.add(entity);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							message = "no";
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					json = userfunction.ShowDaily_Old_Score(
							getApplicationContext(), user_id, difficulty, type);
					if (json.isNull("msg")) {
						showlistoldentity.clear();
						try {

							JSONArray jsonarray = json.getJSONArray("show");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jobj = jsonarray.getJSONObject(i);
								DailyOldScoreEntity entity = new DailyOldScoreEntity();

								entity.setPercentagecorrect(jobj
										.getString("percentage_correct"));
								entity.setDifficulty(jobj
										.getString("difficulty"));
								entity.setName(jobj.getString("name"));
								entity.setRanking(jobj.getString("rankings"));
								entity.setTotal(jobj.getString("total"));
								entity.setId(jobj.getString("id"));
								showlistoldentity.add(entity);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							message = "no";
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// The messages are handled in order, so the dialog is dismissed before the data is
				// drawn.
				mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
				mHandler.sendEmptyMessage(SHOW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fills the summary panel from the first entry only. With an empty list, get(0) throws
	 * IndexOutOfBoundsException, which the SHOW_DATA handler catches. For example, an overall
	 * percentage of "75" shows as "75%".
	 */
	protected void ShowData() {

		dl_name.setText(showlistentity.get(0).getName() + ":");
		dl_namepercent.setText(showlistentity.get(0).getOverallpercentage()
				+ "%");

		dl_playedcount.setText(getString(R.string.daily_games_played));

		dl_playedpercent.setText(showlistentity.get(0).getPlaypercentage()
				+ "%");

		// Concatenating "" hands setText text, whatever type the getter returns.
		dl_played1.setText(showlistentity.get(0).getPlayed() + "");

		dl_played2.setText(getString(R.string.daily_games_condition_msg));

		dl_overallrank.setText(getString(R.string.daily_games_overall_rank));
		dl_overallrankcount.setText(showlistentity.get(0).getRanking() + "");

		dl_rankbottom.setText(getString(R.string.message_ranking_btn));

		quiz_start_date.setText(q_start_date);
		quiz_end_date.setText(q_end_date);
	}

	private void hideProgDialog() {
		// The check lets this run safely on any HIDE message, including when no dialog was ever
		// shown or it was already dismissed.
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}

	private final int SHOW_PROG_DIALOG = 0;

	private final int HIDE_PROG_DIALOG = 1;

	/**
	 * Built while the activity is constructed on the main thread, so it binds to the main looper,
	 * and every case runs on the UI thread whichever thread posted the message.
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
				// flagcount is read when the message is handled, not when the load began, so a
				// change made during a run decides which panel shows that run's result.
				if (flagcount == 1) {
					rldailyscoremain.setVisibility(RelativeLayout.VISIBLE);
					rldailyscoreold.setVisibility(RelativeLayout.GONE);
					// message is reset to "yes" by each load and set to "no" when its request or
					// a JSON parse fails.
					if (message.equals("no")) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.message_no_value),
								Toast.LENGTH_LONG).show();

					} else {
						try {
							ShowData();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else {
					rldailyscoremain.setVisibility(RelativeLayout.GONE);
					rldailyscoreold.setVisibility(RelativeLayout.VISIBLE);
					try {
						// A new adapter is built for each result and wraps showlistoldentity
						// together with user_id.
						DailyScoreAdapter adp = new DailyScoreAdapter(DailyScore.this,
								showlistoldentity, getApplicationContext(),
								user_id);
						listdailyoldscore.setAdapter(adp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; this Handler does
			// not override it.
			return false;
		}
	});

	@SuppressLint("NewApi")
	protected void ShowIfAlert() {
		AlertDialog.Builder alertDialogBuilder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(DailyScore.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(DailyScore.this);
		}

		alertDialogBuilder.setTitle(getString(R.string.message_error));

		// set dialog message

		alertDialogBuilder
				.setMessage(getString(R.string.message_no_value))
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();

							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Sends the user's answer (the field value, "yes" or "no") for challengeid and stores the
	 * server's "msg" in msgg. Any failure sets msgg to the generic error text, so
	 * ShowDataChallenge always receives a string.
	 */
	class AsynAcceptChallenge extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the dialog can be shown directly instead of
			// through mHandler.
			showProgDialog();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject json = userfunction.sendAcceptance(getApplicationContext(),
						challengeid, value);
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
				ShowDataChallenge();

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Only state 2 is unwound here. From state 1 or 3, back leaves the activity.
		if (flagcount == 2) {
			rldailyscoremain.setVisibility(RelativeLayout.VISIBLE);
			rldailyscoreold.setVisibility(RelativeLayout.GONE);
			flagcount--;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Compresses the screen capture into an in-memory PNG and then shows the success toast;
	 * nothing else reads the byte array.
	 */
	private void publishMessage() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap myBitmap = getBitmapOfView(rldailymain);
		myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		baos.toByteArray();

		Toast.makeText(this, "Post Success", Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Enables the drawing cache on the root view and returns that cache's bitmap; the cache stays
	 * enabled afterwards.
	 */
	public Bitmap getBitmapOfView(View v) {
	    View rootview = v.getRootView();
	    rootview.setDrawingCacheEnabled(true);
	    Bitmap bmp = rootview.getDrawingCache();
	    return bmp;
	}
	
	private final Handler mFacebookHandler = new Handler();
	boolean soundflag = true;

	@SuppressLint("NewApi")
	protected void ShowGotAlert(String alertMessage) {
		AlertDialog.Builder alertDialogBuilder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(DailyScore.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(DailyScore.this);
		}

		alertDialogBuilder.setTitle(getString(R.string.message_alert));

		// set dialog message

		alertDialogBuilder
				.setMessage(alertMessage)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.message_accept),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
								value = "yes";
								new AsynAcceptChallenge().execute();

							}
						})
				.setNegativeButton(getString(R.string.message_deny),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								value = "no";
								new AsynAcceptChallenge().execute();

							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Copies the challenge extras into fields that ShowAcceptchallengealert later forwards to
	 * TrueFalseChallenge. difficulty and type are overwritten too, so later score loads use the
	 * challenge's level.
	 */
	private final BroadcastReceiver HandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(
					GCMIntentService.EXTRA_MESSAGE);
			quizid = intent.getExtras().getString("quizidnn");
			difficulty = intent.getExtras().getString("difficulty");
			type = intent.getExtras().getString("type");
			challengeid = intent.getExtras().getString("challengeid");
			challengeuserid = intent.getExtras().getString("userid");
			Log.d("Msg", "AA" + newMessage);
			PrefrenceValue pf = new PrefrenceValue();
			// This local value hides the field of the same name. The dialog appears only while the
			// stored value is "0", and the value is set to "1" first, so later broadcasts raise no
			// dialog while it stays "1".
			String value = pf.getgcmvalue(DailyScore.this);

			if (value.equals("0")) {
				pf.savegcmvalue(context, "1");
				ShowGotAlert(getString(R.string.message_got_new_challenge) + newMessage);
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so broadcasts arrive only while this
		// screen is in the foreground. Each register pairs with the unregister in onPause.
		registerReceiver(HandleMessageReceiver, new IntentFilter(GCMIntentService.MESSAGE_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(HandleMessageReceiver);
	}

	private void showProgDialog() {
		// Builds a new non-cancelable dialog on each call and drops the reference to any earlier
		// one, so hideProgDialog can dismiss only the latest.
		progress_dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(DailyScore.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(DailyScore.this);
		}

		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/**
	 * Server text that matches the accepted or declined string is shown as is. Anything else,
	 * including the fallback set in doInBackground, shows the generic error.
	 */
	public void ShowDataChallenge() {

		if (msgg.equals(getString(R.string.message_challenge_accepted))) {
			ShowAcceptchallengealert(msgg);
		} else if (msgg.equals(getString(R.string.message_challenge_declined))){
			ShowAcceptchallengealert(msgg);
		}
		else
		{
			ShowAcceptchallengealert(getString(R.string.message_something_went_wrong));
		}
	}

	@SuppressLint("NewApi")
	protected void ShowAcceptchallengealert(String alertMessage) {
		AlertDialog.Builder alertDialogBuilder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(DailyScore.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(DailyScore.this);
		}

		alertDialogBuilder.setTitle(getString(R.string.message_alert));

		alertDialogBuilder
				.setMessage(alertMessage)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						// Only an accepted challenge opens TrueFalseChallenge, using the ids
						// stored by the receiver; the receiver's "userid" extra is forwarded under
						// "challengeid_user".
						if (msgg.equals(getString(R.string.message_challenge_accepted))) {

							Intent in = new Intent(DailyScore.this,
									TrueFalseChallenge.class);
							in.putExtra("quizidnn", quizid);
							in.putExtra("difficulty", difficulty);
							in.putExtra("type", type);
							in.putExtra("challengeid", challengeid);
							in.putExtra("challengeid_user", challengeuserid);
							startActivity(in);
						} else if(msgg.equals(getString(R.string.message_challenge_declined))){

							
						}

					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
