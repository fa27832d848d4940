/*
 * Shows the new-game menu, where two buttons open the challenge and daily flows and an image
 * button toggles the stored sound setting. While the screen is in front, it also listens for
 * pushed challenge broadcasts. A broadcast stores the challenge fields, and when the stored push
 * flag is "0" it sets the flag to "1" and asks the user to accept or deny. The answer is sent to
 * the server by AsynAcceptChallenge, whose reply lands in msgg; ShowData turns msgg into an alert
 * whose Ok button starts TrueFalseChallenge only for the accepted text, using the fields the
 * broadcast filled.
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
import android.view.View;
import android.widget.ImageView;

import com.utils.PrefrenceValue;
import com.utils.UserFunctions;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class NewGame extends Activity{
	FancyButton new_challenge;
	FancyButton new_daily;
	ImageView new_solo;
	/**
	 * quizid, difficulty, type, challengeid and challengeuserid are written only by the broadcast
	 * receiver and read when the Ok handler starts TrueFalseChallenge.
	 */
	String message,quizid,difficulty,type,challengeid,challengeuserid,user_id;
	ImageView btn_sound_newgamelayout;
	boolean soundflag=true;
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	PrefrenceValue prvalue;
	ProgressDialog progress_dialog;
	Dialog dialog;
	/**
	 * msgg carries the server reply, or the failure text, from doInBackground to ShowData and the
	 * Ok handler; value carries "yes" or "no" for the reply being sent.
	 */
	String keyn,msgg,value;
	UserFunctions userfunction = new UserFunctions();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgame);
		InitUi();
			prvalue=new PrefrenceValue();
			// The sound flag is stored as a string: "1" shows the music icon, and any other value
			// shows the sound-off icon.
			if(prvalue.getsoundvalue(NewGame.this).equals("1"))
			{
				btn_sound_newgamelayout.setBackgroundResource(R.drawable.music);
				
			}
			else
			{
				
				btn_sound_newgamelayout.setBackgroundResource(R.drawable.soundoffn);
			}
		btn_sound_newgamelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The stored value is read again on each click rather than cached, so the icon and
				// the preference flip together: "1" becomes "0", and anything else becomes "1".
				if(prvalue.getsoundvalue(NewGame.this).equals("1"))
				{
					
					btn_sound_newgamelayout.setBackgroundResource(R.drawable.soundoffn);
					prvalue.savesoundvalue(NewGame.this, "0");
				}
				else
				{
					
					btn_sound_newgamelayout.setBackgroundResource(R.drawable.music);
					prvalue.savesoundvalue(NewGame.this, "1");
			}
			}
		});
		new_challenge.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				Intent in=new Intent(NewGame.this,SelectOpponent.class);
				// The mode travels as the "difficulty" extra; the daily button below sends "Daily"
				// to Kickoff the same way.
				in.putExtra("difficulty","Challenge" );
				startActivity(in);
				
			}
		});
		new_daily.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				
				Intent in=new Intent(NewGame.this,Kickoff.class);
				in.putExtra("difficulty","Daily" );
				startActivity(in);
				
			}
		});		
	}

	
	private void InitUi() 
	{
		new_challenge=(FancyButton) findViewById(R.id.new_challenge);
		new_daily=(FancyButton) findViewById(R.id.new_daily);
		btn_sound_newgamelayout=(ImageView) findViewById(R.id.btn_sound_newgamelayout);
		
		
	}
	@Override
	public void onBackPressed() 
	{
		
		super.onBackPressed();
		
		
	}
	
	
	/**
	 * Asks the user to answer an incoming challenge. The dialog is not cancelable, so it closes
	 * only through accept or deny, and each of those sends a reply. The themed builder is used
	 * from Honeycomb up and the plain one below it.
	 */
	@SuppressLint("NewApi") 
	protected void ShowGotAlert(String msgg) 
	{
		AlertDialog.Builder alertDialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			alertDialogBuilder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} 
		else 
		{
			alertDialogBuilder = new AlertDialog.Builder(this);
		}

		// set title
		alertDialogBuilder.setTitle(getString(R.string.message_alert));

		// set dialog message
		alertDialogBuilder.setMessage(msgg)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.message_accept),
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
						// value must be set before execute, because doInBackground reads this
						// field on the worker thread when it sends the reply.
						value="yes";
						new AsynAcceptChallenge().execute();
						
						
					}
				}).setNegativeButton(getString(R.string.message_deny),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int arg1) 
					{
						dialog.dismiss();
						value="no";
						new AsynAcceptChallenge().execute();						
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	
	
	/**
	 * Sends the accept or deny reply off the main thread behind a blocking progress dialog. It
	 * takes no parameters and returns null, passing its outcome through the msgg field instead.
	 */
	class AsynAcceptChallenge extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			showProgDialog();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try {
				JSONObject json = userfunction.sendAcceptance(
						getApplicationContext(), challengeid, value);
				// If the request throws, msgg is the error text, which ShowData shows.
				msgg = json.getString("msg");
				Log.d("msgg", "CC  "+msgg);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				msgg = getString(R.string.message_something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// The progress dialog is closed before ShowData opens the result alert, both on the
			// main thread.
			hideProgDialog();
			try 
			{
				ShowData();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Replaces any earlier reference with a new non-cancelable dialog, so the user cannot touch
	 * the screen until hideProgDialog runs.
	 */
	private void showProgDialog()
	{
		progress_dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			progress_dialog = new ProgressDialog(this,AlertDialog.THEME_HOLO_LIGHT);
		} 
		else
		{
			progress_dialog = new ProgressDialog(this);
		}
		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();

	}

	private void hideProgDialog() 
	{
		// The guard covers a dialog that was never created or has already been dismissed.
		if (progress_dialog != null && progress_dialog.isShowing())
		{
			progress_dialog.dismiss();
		}
	}

	/**
	 * Compares msgg with the localized accepted and declined strings. Either match shows the reply
	 * text itself; any other reply shows message_something_went_wrong instead.
	 */
	public void ShowData() 
	{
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

	/**
	 * The parameter only sets the displayed text. The Ok handler decides what to do from the field
	 * NewGame.this.msgg, which this parameter shadows.
	 */
	@SuppressLint("NewApi") 
	protected void ShowAcceptchallengealert(String msgg) 
	{
		AlertDialog.Builder alertDialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			alertDialogBuilder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} 
		else 
		{
			alertDialogBuilder = new AlertDialog.Builder(this);
		}

		// set title
		alertDialogBuilder.setTitle(getString(R.string.message_alert));

		// set dialog message
		alertDialogBuilder.setMessage(msgg)
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
						
                 // Only the accepted reply opens the game, with the fields the broadcast captured;
                 // a declined or error reply just closes the dialog.
                 if(NewGame.this.msgg.equals(getString(R.string.message_challenge_accepted)))
                 {
                	 Intent in = new Intent(NewGame.this, TrueFalseChallenge.class);
                	 in.putExtra("quizidnn",quizid);
                	 in.putExtra("difficulty", difficulty);
                	 in.putExtra("type", type);
                	 in.putExtra("challengeid",challengeid);
                	 in.putExtra("challengeid_user",challengeuserid);
        			startActivity(in);
                 }
                 else if(NewGame.this.msgg.equals(getString(R.string.message_challenge_declined)))
                 {
                	 //Do Nothing
                 }
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts are handled only while
	 * this screen is in front.
	 */
	private final BroadcastReceiver HandleMessageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Each broadcast overwrites the stored challenge fields, even when the flag check
			// below shows no dialog.
			String newMessage = intent.getExtras().getString(GCMIntentService.EXTRA_MESSAGE);
			quizid=intent.getExtras().getString("quizidnn");
			difficulty=intent.getExtras().getString("difficulty");
			type=intent.getExtras().getString("type");
			challengeid=intent.getExtras().getString("challengeid");
			challengeuserid=intent.getExtras().getString("userid");
			    Log.d("Msg", "AA"+newMessage);
				PrefrenceValue pf =new PrefrenceValue();
				// While the stored push flag is "0", one dialog is shown and the flag is set to
				// "1"; further broadcasts show nothing until the flag is back at "0".
				if(pf.getgcmvalue(NewGame.this).equals("0"))
				{
					pf.savegcmvalue(context, "1");
					ShowGotAlert(getString(R.string.message_got_new_challenge)+newMessage);
					
				}

			}
		};

		@Override
		protected void onResume() {
			super.onResume();
			registerReceiver(HandleMessageReceiver, new IntentFilter(GCMIntentService.MESSAGE_ACTION));
		}

		@Override
		protected void onPause() {
			super.onPause();
			unregisterReceiver(HandleMessageReceiver);
		}

		
	}
