/*
 * Shows the user's open sent challenge, offers a reminder for it, and answers incoming challenge
 * pushes. onCreate binds the views, registers a receiver for push broadcasts, then InItAction
 * starts CurrentGameLoad with flag "main", which fills Show from the server and shows the
 * opponent's name. The reminder button reruns the same task with flag "reminder", which sends the
 * first Show entry to the server. A push stores the quiz and challenge fields and may open an
 * accept/deny dialog. The choice goes into value and is sent by AsynAcceptChallenge, whose reply
 * in msgg drives ShowData and, on acceptance, the start of TrueFalseChallenge.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quiz.constants.Alert;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentGame extends Activity{

	TextView curr_invitation;
	TextView img_waitinfforopponent;
	TextView txt_desc,txt_level_name;
	TextView img_finishedgame,img_sendreminder;
	TextView currgameplay;
	ProgressDialog pDialog;
	String user_id;
	String []strAry={"Novice","Pro","Expert","All questions"};
	UserFunctions userFunctions;
	String challengeid;
	/**
	 * Rebuilt by each "main" load and read by the reminder branch, which uses only its first
	 * entry.
	 */
	ArrayList<HashMap<String, String>> Show=null;
	/**
	 * Holds "main" or "reminder" and must be set before each CurrentGameLoad, since both its
	 * background and UI steps branch on it.
	 */
	String flag="";
	
	String mainmsg="";
	String str_msg;
	
	String quizid;
	String difficulty;
	String type;
	String senduserid;
	/**
	 * Server reply to an accept or deny. ShowData and the dialog button compare it with the
	 * accepted and declined string resources.
	 */
	String msgg;
	/**
	 * "yes" or "no", set by the dialog buttons before AsynAcceptChallenge reads it.
	 */
	String value;
	
	ProgressDialog progress_dialog;
	/**
	 * Preferences file whose "id" entry gives user_id in inItUi.
	 */
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	 UserFunctions userfunction= new UserFunctions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_game);
		
		inItUi();
		
		// Registered for as long as the activity lives and removed in onDestroy, so pushes that
		// arrive while this screen is open reach HandleMessageReceiver.
		IntentFilter intentfilter=new IntentFilter(GCMIntentService.MESSAGE_ACTION);
		registerReceiver(HandleMessageReceiver, intentfilter);
		
		InItAction();
		
	}

	private void InItAction() {
		
		if(Utils.isNetworkAvailable(getApplicationContext()))
		{
		flag="main";
		new CurrentGameLoad().execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.message_internet_connect_not_available), Toast.LENGTH_LONG).show();
		}
		
		curr_invitation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in=new Intent(CurrentGame.this,WaitingForOpponent.class);
				// KEY tells WaitingForOpponent which of the three lists was chosen: "invitation",
				// "waiting" or "finished".
				in.putExtra("KEY", "invitation");
				startActivity(in);
				
			}
		});
		
		
		currgameplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(CurrentGame.this,NewGame.class);
				startActivity(in);
				
			}
		});
		
		
		img_waitinfforopponent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(CurrentGame.this,WaitingForOpponent.class);
				in.putExtra("KEY", "waiting");
				startActivity(in);
				
			}
		});
		
		img_finishedgame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(CurrentGame.this,WaitingForOpponent.class);
				in.putExtra("KEY", "finished");
				startActivity(in);
				
			}
		});
		
		img_sendreminder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isNetworkAvailable(getApplicationContext()))
				{
				// The reminder targets whatever the last "main" load put first in Show.
				flag="reminder";
				new CurrentGameLoad().execute();
				}
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.message_internet_connect_not_available), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	 
	 private void inItUi()
	 {
		 userFunctions = new UserFunctions();
		 curr_invitation=(TextView)findViewById(R.id.curr_invitation);
		 img_waitinfforopponent=(TextView)findViewById(R.id.img_waitingforopponent);
		 txt_desc=(TextView)findViewById(R.id.txt_desc_currentgame);
		 txt_level_name=(TextView)findViewById(R.id.txt_levelname_currentgame);
		 img_finishedgame=(TextView)findViewById(R.id.img_finishedgame);
		 SharedPreferences prefs = getSharedPreferences(PREFS_REMEMBER_ME,Context.MODE_PRIVATE);
		 // Falls back to an empty id when nothing is stored, and the "main" load sends that value
		 // as is.
		 user_id = prefs.getString("id", "");
		 img_sendreminder=(TextView)findViewById(R.id.img_send_reminder_currentgame);
		 currgameplay=(TextView)findViewById(R.id.currgameplay);
	 }
	 
	 
	 private final BroadcastReceiver HandleMessageReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String newMessage=intent.getExtras().getString(GCMIntentService.EXTRA_MESSAGE);
			
			
			 // These are kept in fields so that, once acceptance succeeds,
			 // ShowAcceptchallengealert can pass them on to TrueFalseChallenge.
			 quizid=intent.getExtras().getString("quizidnn");
			 difficulty=intent.getExtras().getString("difficulty");
			 type=intent.getExtras().getString("type");
			 challengeid=intent.getExtras().getString("challengeid");
			 senduserid=intent.getExtras().getString("userid");
			
			
			Log.d("Msg" , "AA"+newMessage);
			
			PrefrenceValue pf=new PrefrenceValue();
			String gcmvalue=pf.getgcmvalue(CurrentGame.this);
			// The dialog opens only while the stored gcm value is "0". Saving "1" first means any
			// later broadcast skips the dialog for as long as that value stays "1".
			if(gcmvalue.equals("0"))
			{
				pf.savegcmvalue(context, "1");
				ShowIfAlert(getString(R.string.message_got_new_challenge)+newMessage);
			}
		}
	};
	
	
	//show alert
		@SuppressLint("NewApi")
		protected void ShowIfAlert(String message)
		{
			
			AlertDialog.Builder alertDialogBuilder;
			// Uses the Holo light theme on API 11 and above, and the default theme on older
			// devices.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertDialogBuilder= new AlertDialog.Builder(CurrentGame.this,
						AlertDialog.THEME_HOLO_LIGHT);
			}
			else
			{
				alertDialogBuilder = new AlertDialog.Builder(CurrentGame.this);
			}
			
			alertDialogBuilder.setTitle(getString(R.string.message_alert));
			
			// Not cancelable, so the user must pick accept or deny. Both buttons send the choice
			// through the same task.
			alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.message_accept),
					
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						
							dialog.dismiss();
							// Set before the task starts, because doInBackground reads value.
							value="yes";
							if (!Utils.isNetworkAvailable(CurrentGame.this)) {
								NetworkAlert.NetworknotAvailablealert(CurrentGame.this);
							} else {
								new AsynAcceptChallenge().execute();
							}
							
						}
					})
					
					.setNegativeButton(getString(R.string.message_deny), new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							 dialog.dismiss();
							 value="no";
							 if (!Utils.isNetworkAvailable(CurrentGame.this)) {
								NetworkAlert.NetworknotAvailablealert(CurrentGame.this);
							 } else {
									new AsynAcceptChallenge().execute();
								}
						}
					});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			alertDialog.show();
		}
		
		
		
	 
class CurrentGameLoad extends AsyncTask<String, String, String> {
		
		protected void onPreExecute() {
					super.onPreExecute();


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					pDialog = new ProgressDialog(CurrentGame.this,
							AlertDialog.THEME_HOLO_LIGHT);
				} 
				else
				{
					pDialog = new ProgressDialog(CurrentGame.this);
				}

				pDialog.setMessage("Loading..");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			if(flag.equals("main"))
			{
			try {
				// A fresh list on each load, so no entries from an earlier load remain.
				Show=new ArrayList<HashMap<String,String>>();
			
				JSONObject json=userfunction.ShowSingleSentChallenge(getApplicationContext(), user_id);
				
				JSONArray show=json.getJSONArray("show");
				
				if(show.length()>0)
				{
				for (int i = 0; i < show.length(); i++) 
				{
					JSONObject c = show.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(Constants.TAG_NAME, c.getString(Constants.TAG_NAME));
					map.put(Constants.TAG_USER_NAME, c.getString(Constants.TAG_USER_NAME));
					map.put(Constants.TAG_ID, c.getString(Constants.TAG_ID));
					map.put(Constants.TAG_TIME_STAMP,c.getString(Constants.TAG_TIME_STAMP));
					map.put(Constants.TAG_CHALLENGE_ID, c.getString(Constants.TAG_CHALLENGE_ID));
					map.put(Constants.TAG_DIFFICULTY, c.getString(Constants.TAG_DIFFICULTY));
					
					Show.add(map);
				 }
				}
				else
				{
					mainmsg="nodata";
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			}
			
			
			if(flag.equals("reminder"))
			{
				try {
					Log.d("otheruserid", "AA "+Show.get(0).get(Constants.TAG_ID));
					Log.d("challengeid", "AA "+Show.get(0).get(Constants.TAG_CHALLENGE_ID));
					// Sends the first entry's TAG_ID and TAG_CHALLENGE_ID. The server's "msg" text
					// becomes the alert text in onPostExecute.
					JSONObject json_remind=userFunctions.sendReminder(getApplicationContext(), Show.get(0).get(Constants.TAG_ID), Show.get(0).get(Constants.TAG_CHALLENGE_ID));
					str_msg=json_remind.getString("msg");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		   
		
		protected void onPostExecute(String file_url) {
			
			pDialog.dismiss();
			
			if(flag.equals("main"))
			{
			// Each pass overwrites txt_desc, so only the last entry stays visible. With two
			// entries, the second name is shown.
			for(int i=0;i<Show.size();i++)
			{
				img_sendreminder.setVisibility(View.VISIBLE);
				txt_desc.setVisibility(View.VISIBLE);
				txt_desc.setText(Show.get(i).get(Constants.TAG_NAME)+getString(R.string.message_has_not_accept_the_challenge));
			}
				// Depends on the layout starting txt_desc as INVISIBLE. If Show is empty, the loop
				// never makes it visible, and the "Empty" alert appears.
				if(txt_desc.getVisibility()==View.INVISIBLE)
				{
					Alert.alertOneBtn(CurrentGame.this, "Empty");
				}
			}
			
			
			if(flag.equals("reminder"))
			{
				Alert.alertOneBtn(CurrentGame.this, str_msg);
			}
			
	}
		
		
}
class AsynAcceptChallenge extends AsyncTask<String, String, String> {
	
	
	protected void onPreExecute() {
		super.onPreExecute();
		
		showProgDialog();

	}

	@Override
	protected String doInBackground(String... params) {
		
		try {

		
   // Sends the challengeid taken from the latest broadcast, together with the user's yes or no.
   JSONObject json = userfunction.sendAcceptance(getApplicationContext(), challengeid, value);
					
					msgg=json.getString("msg");
					Log.d("msgg", "CC  "+msgg);
									

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, msgg falls back to the generic error text, so ShowData takes its
			// last branch.
			msgg=getString(R.string.message_something_went_wrong);
		}

		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		hideProgDialog();
		try {
			
			// ShowData must run after hideProgDialog, on the UI thread, because it builds and
			// shows a dialog.
			ShowData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}	
	private void showProgDialog() {
		// Unlike pDialog, this dialog cannot be cancelled, so it stays open until onPostExecute
		// hides it.
		progress_dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(CurrentGame.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(CurrentGame.this);
		}

		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}
	
	private void hideProgDialog() {
		// Skips the dismiss when no dialog was made or it is already closed.
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}
	
public void ShowData()
{
	// An accepted or declined reply is shown as sent. Any other reply is replaced with the generic
	// error text.
	if(msgg.equals(getString(R.string.message_challenge_accepted)))
	{
		ShowAcceptchallengealert(msgg);
	}
else if(msgg.equals(getString(R.string.message_challenge_declined)))
{
	ShowAcceptchallengealert(msgg);
}

	
else
	{
		ShowAcceptchallengealert(getString(R.string.message_something_went_wrong));
		
	}
}
	 @SuppressLint("NewApi")
		protected void ShowAcceptchallengealert(String message)
		{
			
			AlertDialog.Builder alertDialogBuilder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertDialogBuilder= new AlertDialog.Builder(CurrentGame.this,
						AlertDialog.THEME_HOLO_LIGHT);
			}
			else
			{
				alertDialogBuilder = new AlertDialog.Builder(CurrentGame.this);
			}
			
			alertDialogBuilder.setTitle(getString(R.string.message_alert));
			
			alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
					
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						
							dialog.dismiss();
							
							// Only an accepted reply leads on, to TrueFalseChallenge with the
							// fields stored from the broadcast. A declined reply just closes the
							// alert.
							if(msgg.equals(getString(R.string.message_challenge_accepted)))
							{
								Intent in=new Intent(CurrentGame.this, TrueFalseChallenge.class);
								in.putExtra("quizidnn", quizid);
								in.putExtra("difficulty", difficulty);
								in.putExtra("type", type);
								in.putExtra("challengeid", challengeid);
								in.putExtra("challengeid_user", senduserid);
								startActivity(in);
							}
							else if(msgg.equals(getString(R.string.message_challenge_declined)))
							{
								
							}
							
								
							}
					});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			alertDialog.show();
		}
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Unregistering throws if the receiver is not registered, so the exception is caught and
		 // printed.
		 try
		 {
		 unregisterReceiver(HandleMessageReceiver);
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		}
	}
}
