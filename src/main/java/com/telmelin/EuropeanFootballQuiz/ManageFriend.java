/*
 * Shows a screen of users under three tabs: quiz users, the user's friends, and a Facebook invite
 * action. Tab clicks set the shared type field and start AsyncLoadLoadData, which fetches JSON
 * through UserFunctions in the background and fills showlistentity. It then posts Handler messages
 * that hide the spinner and bind a ManageFriendAdapter through ShowData. Typing in the search
 * field either starts AsyncSearchUserLoadData or reloads the full list, and both paths share the
 * same lists, json field and handler. While the activity is resumed, a broadcast receiver takes
 * challenge messages and offers accept or deny; AsynAcceptChallenge sends the answer,
 * ShowDataChallenge reports it, and an acceptance opens TrueFalseChallenge.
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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ManageFriendAdapter;
import com.entity.ManageFriendEntity;
import com.entity.ShowUserEntity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageFriend extends Activity implements TextWatcher {
	
	ManageFriendEntity entity;
	
	private static final String TAG = "ManageFriend";
	
	TextView txt_fb_fans,txt_quizfans,txt_myfriends_managefriends;
	ListView mng_list;
	
	/**
	 * Holds the latest server response, written by whichever load or search task ran most
	 * recently; each task parses it right after assigning it.
	 */
	JSONObject json;
	UserFunctions userfunction = new UserFunctions();
	
	ArrayList<ManageFriendEntity> listentity;
	ArrayList<ShowUserEntity> showlistentity;
	/**
	 * Filled in step with showlistentity, holding the very same entity objects.
	 */
	ArrayList<ShowUserEntity> showlistentityextra;
		
	ManageFriendAdapter adp;
	
	Dialog dialog;
	
	/**
	 * type picks the server query the tasks run, either "quizfriend" (set in onCreate) or
	 * "myfriend", and is also passed to the adapter; value is the "yes" or "no" answer sent for a
	 * challenge, and msgg is the reply to it.
	 */
	String type,user_id,value,msgg;
	
	/**
	 * Challenge details taken from the latest broadcast and forwarded to TrueFalseChallenge after
	 * an acceptance.
	 */
	String challengeid,quizid,difficulty,challengeuserid;
	
    PrefrenceValue prvalue;
    private ProgressDialog progress_dialog;
    
    EditText editsearchmanage;
    
    String message,keyn;
	/**
	 * Preferences file from which InitUi reads the logged-in user's id under the key "id".
	 */
	public static final String PREFS_REMEMBER_ME       = "MyPrefsRememberMe";
	
	int flagaut = 0;
	boolean soundflag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitUi must find the views and read user_id before InitAction attaches listeners and
		// before loadTask queries the server with that id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managefriends);
		 Log.d(TAG, "onCreate");
		 
		 permissions.add("email");
		 InitUi();
		 InitAction();
		 
		 type = "quizfriend";
			    	     
		 // Without a network only an alert is shown, and the list stays empty until a tab is
		 // pressed again.
		 if (!Utils.isNetworkAvailable(ManageFriend.this))
			{
				NetworkAlert.NetworknotAvailablealert(ManageFriend.this);
			}
			else
			{
				loadTask();
			}
		
	}

	/**
	 * The pressed tab gets an opaque white background while the other two get a partly transparent
	 * white, so the highlight follows the last click.
	 */
	private void InitAction() {
		
		
		editsearchmanage.addTextChangedListener(this);
		
		
		txt_fb_fans.setOnClickListener(new View.OnClickListener() {

			 @Override
		     public void onClick(View v) {
				 

				 txt_quizfans.setTextColor(Color.parseColor("#000000"));
	    		 txt_quizfans.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
	    		 
	    		 txt_myfriends_managefriends.setTextColor(Color.parseColor("#000000"));
	    		 txt_myfriends_managefriends.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
	    		 
	    		 
	    		 txt_fb_fans.setTextColor(Color.parseColor("#000000"));
	    		 txt_fb_fans.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    		 
	    		 // The Facebook tab has no list of its own, so the current rows are unbound before
	    		 // the invite flow starts.
	    		 try {
	    			 mng_list.setAdapter(null);

				} catch (Exception e) {
					e.printStackTrace();
				}
	    		 
	    		 
	    		 
	    		 // An invite needs a Facebook login recorded in preferences as "1"; any other
	    		 // value shows an alert saying the login is required.
	    		 PrefrenceValue pf = new PrefrenceValue();
					if (pf.getfbvalue(ManageFriend.this).equals("1"))
					{
	    		 FacebookInvitefriends();
					}
					else {
						ShowIfAlert(getString(R.string.message_you_need_to_login_with_facebook),getString(R.string.message_cannot_access));
					}
	    	
		     }
			});

		txt_myfriends_managefriends.setOnClickListener(new View.OnClickListener() {

			 @Override
		     public void onClick(View v) {
				 

				 txt_fb_fans.setTextColor(Color.parseColor("#000000"));
	    		 txt_fb_fans.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
	    		 
	    		 txt_quizfans.setTextColor(Color.parseColor("#000000"));
	    		 txt_quizfans.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
	    		 
	    		 
	    		 txt_myfriends_managefriends.setTextColor(Color.parseColor("#000000"));
	    		 txt_myfriends_managefriends.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    		 
	    		 // type must be set before loadTask, because the background task reads it to
	    		 // choose the server query.
	    		 type = "myfriend";
			    	
				   	
				   
			     
				 if (!Utils.isNetworkAvailable(ManageFriend.this))
					{
						NetworkAlert.NetworknotAvailablealert(ManageFriend.this);
					}
					else
					{
						loadTask();
					}
			     }
			   });
				 
		
		txt_quizfans.setOnClickListener(new View.OnClickListener() {

			 @Override
		     public void onClick(View v) {
				 

				 txt_fb_fans.setTextColor(Color.parseColor("#000000"));
	    		 txt_fb_fans.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
	    		 
	    		 txt_myfriends_managefriends.setTextColor(Color.parseColor("#000000"));
	    		 txt_myfriends_managefriends.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
	    		 
	    		 
	    		 txt_quizfans.setTextColor(Color.parseColor("#000000"));
	    		 txt_quizfans.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    		 
	    		 type = "quizfriend";	    		
			    	     
				 if (!Utils.isNetworkAvailable(ManageFriend.this))
					{
						NetworkAlert.NetworknotAvailablealert(ManageFriend.this);
					}
					else
					{
						loadTask();
					}

			     }
			   });
	}
	




	/**
	 * The request dialog opens only from the session callback once the session reports itself
	 * open; a closed or failed session shows nothing.
	 */
	protected void FacebookInvitefriends() {
		Log.d(TAG, "FacebookInvitefriends"); 
		
		openActiveSession(ManageFriend.this, true, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if(session.isOpened()) {
					sendRequestDialog();
				}
			}
		});
		
	}

	private void InitUi() {
		
		mng_list = (ListView)findViewById(R.id.mng_list);
		txt_fb_fans = (TextView)findViewById(R.id.txt_fbfans_managefriends);
		txt_quizfans = (TextView)findViewById(R.id.txt_quizfans_managefriends);
		txt_myfriends_managefriends = (TextView)findViewById(R.id.txt_myfriends_managefriends);
		
		 SharedPreferences mPrefs=getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
			// user_id falls back to an empty string when no id was saved, and that value is still
			// sent with every query.
			user_id = mPrefs.getString("id", "");
			
			 editsearchmanage = (EditText)findViewById(R.id.editsearchmanage);
	}

	/**
	 * A new load starts only when no stored task is running, so repeated tab taps during a load
	 * are dropped; the check covers only tasks started here, not the ones onTextChanged creates
	 * directly.
	 */
	private void loadTask() {
		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			
			asyncLoaddata = new AsyncLoadLoadData();

			asyncLoaddata.execute();

		}
	}
	
	private AsyncLoadLoadData asyncLoaddata;
	
	private final int SHOW_DATA = 2;
	 String flag = "";
	/**
	 * Fetches either all users or the user's friends, depending on type, and turns each item of
	 * the "show" array into a ShowUserEntity row.
	 */
	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void>
	{
	 boolean flag = false;

		@Override
		protected Void doInBackground(Void... params) {

			// The spinner is requested through mHandler because doInBackground runs off the UI
			// thread and must not touch views.
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);

			showlistentity = new ArrayList<ShowUserEntity>();
			showlistentityextra = new ArrayList<ShowUserEntity>();
		    
			try {
				
			// The two checks are independent; if type is neither value, json keeps the previous
			// response.
			if (type.equals("quizfriend")) 
			{
				json = userfunction.ShowAllUsers(getApplicationContext(),user_id);	
			}	
			
			if (type.equals("myfriend")) {
				json = userfunction.ShowAllFriends(getApplicationContext(),user_id);
			}
			
			
			
			
			// Rows are parsed only when "msg" is absent or JSON null; otherwise the lists stay
			// empty and ShowData binds an empty list.
			if (json.isNull("msg"))
			{
				try {
					JSONArray jsonarray = json.getJSONArray("show");

					// A JSONException part way through keeps the rows already added and drops the
					// rest; for example, a failure on the fourth item leaves three rows.
					for (int i = 0; i < jsonarray.length(); i++) {

						JSONObject jobj = jsonarray.getJSONObject(i);

						ShowUserEntity entity = new ShowUserEntity();

						entity.setId(jobj.getString("id"));
						entity.setEmail(jobj.getString("email"));
						entity.setDeviceid(jobj.getString("device_id"));
						entity.setUsername(jobj.getString("username"));
						entity.setFname(jobj.getString("first_name"));
						entity.setLname(jobj.getString("last_name"));
						entity.setPhoto(jobj.getString("photo"));
						entity.setCity(jobj.getString("city"));
					
						

						// Both lists receive the same object, not a copy.
						showlistentity.add(entity);
						showlistentityextra.add(entity);

					}

				    
				} catch (JSONException e) {
					e.printStackTrace();
					
					
				}

			
			}
			
			}catch (Exception e) {
				e.printStackTrace();
				
			
			}
						
			
		
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			
			try {		
					
				
			
				mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);		
				mHandler.sendEmptyMessage(SHOW_DATA);
				
			
			}catch (Exception e) {
				e.printStackTrace();
			
			}
		}
	}
	
	/**
	 * Each call builds a new adapter over the current showlistentity, so a list that a task has
	 * replaced becomes visible only here.
	 */
	protected void ShowData() {

		adp = new ManageFriendAdapter(ManageFriend.this,showlistentity,listentity,type,getApplicationContext());
		mng_list.setAdapter(adp);
	}	
	
	/**
	 * These codes must stay distinct from SHOW_DATA (2), since all three share
	 * one switch in mHandler.
	 */
	private final int	SHOW_PROG_DIALOG		= 0, HIDE_PROG_DIALOG			= 1;

	@SuppressLint("HandlerLeak")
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
				// A failure while binding is only logged, so it does not escape the handler.
				try {
	
					ShowData();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
								

			
			default:
				break;
			}
			return false;
		}
	});
	
	
	/**
	 * Fills the challenge fields from the broadcast extras. When the stored gcm flag is "0" it
	 * sets the flag to "1" and shows the accept or deny alert, so no further alert appears until
	 * the flag is set back to "0".
	 */
	private final BroadcastReceiver HandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage =intent.getExtras().getString(GCMIntentService.EXTRA_MESSAGE);

		     quizid = intent.getExtras().getString("quizidnn");
		     difficulty = intent.getExtras().getString("difficulty");
		     // This overwrites type, which the list tasks and the adapter also read.
		     type = intent.getExtras().getString("type");
		     
		     challengeid = intent.getExtras().getString("challengeid");
		     challengeuserid = intent.getExtras().getString("userid");
				
				
				PrefrenceValue pf = new PrefrenceValue();
				
				String gcmvalue = pf.getgcmvalue(getApplicationContext());
				
				Log.d("mngfreee", "AA"+gcmvalue);
				
				if (gcmvalue.equals("0"))
				{			
					pf.savegcmvalue(context, "1");
		     
	            ShowGotAlert(getString(R.string.message_got_new_challenge)+newMessage);
	           	
				}			
			
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so challenge alerts appear only while this
		// screen is in front; the two calls must stay paired, because unregisterReceiver throws
		// for a receiver that is not registered.
		registerReceiver(HandleMessageReceiver, new IntentFilter(GCMIntentService.MESSAGE_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(HandleMessageReceiver);
	}

	List<String> permissions = new ArrayList<String>();
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Each text change clears the visible rows and then reloads. textlength is the field length
	 * plus one: three or more characters start a search, and an emptied field reloads the full
	 * list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		Log.d("HHHH", "H"+s+"  "+start+"  "+before+"  "+count);
		
		int textlength = s.length() + 1;
		String textstring = String.valueOf(s);
		Log.d("textlength", ""+textlength);
		Log.d("textstring", ""+textstring);
		
		// This clears the list the adapter currently holds. The async tasks then assign new lists,
		// which reach the screen only through ShowData. Before the first load there is none.
		if (showlistentity != null) {
			showlistentity.clear();
		}
		
				
		// For example, "ab" gives 3 and starts nothing, "abc" gives 4 and starts a search, and
		// deleting back to empty gives 1 and reloads.
		if(textlength>3)
		{
			// Each keystroke at three or more characters starts its own untracked task, and
			// whichever finishes last is the one ShowData binds.
			new AsyncSearchUserLoadData().execute(textstring);
		}
		else if(textlength==1)
		{

			new AsyncLoadLoadData().execute();
		}
		
		// adp is set only by ShowData, so there is none before the first load completes.
		if (adp != null) {
			adp.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Parses rows exactly as AsyncLoadLoadData does, but queries ShowSearchFriends with the search
	 * text and type.
	 */
	class AsyncSearchUserLoadData extends AsyncTask<String, String, Void>
	{
	 boolean flag = false;
		@Override
		protected Void doInBackground(String... params) {
			
			 // params[0] is the field text passed in from onTextChanged.
			 String searchData = params[0];
			
					
		
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);

			showlistentity = new ArrayList<ShowUserEntity>();
			showlistentityextra = new ArrayList<ShowUserEntity>();
		    
			try {
				
			
			
			// Both branches make the same call, with type sent along to choose the list; any other
			// type leaves json unchanged.
			if (type.equals("quizfriend")) 
			{
				json = userfunction.ShowSearchFriends(getApplicationContext(),user_id,searchData,type);	
			}	
			
			if (type.equals("myfriend")) {
				json = userfunction.ShowSearchFriends(getApplicationContext(),user_id,searchData,type);
			}
			
			
			if (json.isNull("msg"))
			{
				try {
					JSONArray jsonarray = json.getJSONArray("show");

					for (int i = 0; i < jsonarray.length(); i++) {

						JSONObject jobj = jsonarray.getJSONObject(i);

						ShowUserEntity entity = new ShowUserEntity();

						entity.setId(jobj.getString("id"));
						entity.setEmail(jobj.getString("email"));
						entity.setDeviceid(jobj.getString("device_id"));
						entity.setUsername(jobj.getString("username"));
						entity.setFname(jobj.getString("first_name"));
						entity.setLname(jobj.getString("last_name"));
						entity.setPhoto(jobj.getString("photo"));
						entity.setCity(jobj.getString("city"));
					
						

						showlistentity.add(entity);
						showlistentityextra.add(entity);

					}

				
				} catch (JSONException e) {
					e.printStackTrace();
					
					
				}

			
			}
			}catch (Exception e) {
				e.printStackTrace();
				
			}
						
		
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
		
			try {		
								
			   mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);				 
			   mHandler.sendEmptyMessage(SHOW_DATA);
		
			}catch (Exception e) {
				e.printStackTrace();
			
			}
		}
	}
	
	
	

	/**
	 * Builds a fresh Session and opens it for reading when a cached token is loaded or login UI is
	 * allowed. The only caller passes true, so the session is always opened and made active.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	
	/**
	 * Shows the requests dialog over the session made active by openActiveSession. A non-null
	 * "request" value in the result gets the sent toast, while a null value or a cancel exception
	 * counts as cancelled; any other error shows the no-connection message.
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", "Check this app https://play.google.com/store/apps/details?id=com.telmelin.EuropeanFootballQuiz");
		params.putString("data", "Check this app nnnn https://play.google.com/store/apps/details?id=com.telmelin.EuropeanFootballQuiz");

		com.facebook.widget.WebDialog requestsDialog = (new com.facebook.widget.WebDialog.RequestsDialogBuilder(ManageFriend.this,
				Session.getActiveSession(), params)).setOnCompleteListener(new com.facebook.widget.WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(ManageFriend.this,
										getString(R.string.message_request_cancelled), 
										Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(ManageFriend.this,
										getString(R.string.message_internet_connect_not_available), 
										Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								
								Toast.makeText(ManageFriend.this,
										getString(R.string.message_request_sent), 
										Toast.LENGTH_SHORT)
										.show();
								
							} else {
								
								Toast.makeText(ManageFriend.this,
										getString(R.string.message_request_cancelled), 
										Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

				}).build();
		requestsDialog.show();
	}

	/**
	 * Uses the Holo light theme from Honeycomb on and the default builder before that; because the
	 * dialog is not cancelable, only Ok closes it.
	 */
	@SuppressLint("NewApi") protected void ShowIfAlert(String msgg2,String title) {
		AlertDialog.Builder alertDialogBuilder ;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			 alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		else
		{
			 alertDialogBuilder = new AlertDialog.Builder(this);

		}
		
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
		.setMessage(msgg2)
		.setCancelable(false)
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
				dialog.dismiss();
				
			}
		  });
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}
	
	/**
	 * Both buttons set value before starting AsynAcceptChallenge, because its background work
	 * sends value as the answer for challengeid.
	 */
	@SuppressLint("NewApi") protected void ShowGotAlert(String msgg2) {

		AlertDialog.Builder alertDialogBuilder ;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			 alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		else
		{
			 alertDialogBuilder = new AlertDialog.Builder(this);

		}
		
		alertDialogBuilder.setTitle(getString(R.string.message_alert));

		// set dialog message
		alertDialogBuilder
		.setMessage(msgg2)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.message_accept),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
				dialog.dismiss();
				value = "yes";
				new AsynAcceptChallenge().execute();
				
				
			}
		  }).setNegativeButton(getString(R.string.message_deny),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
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
	

	private void showProgDialog() {

		// Any earlier dialog is dismissed before it is replaced, so overlapping tasks leave no
		// spinner that hideProgDialog can no longer reach.
		hideProgDialog();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			progress_dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		else
		{
			progress_dialog = new ProgressDialog(this);
		}		
		progress_dialog.setMessage("Loading..");
		// Not cancelable, so only hideProgDialog, called from a handler message or a task, removes
		// it.
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden, so extra hide messages have no
	 * effect.
	 */
	private void hideProgDialog() {

		if (null != progress_dialog && progress_dialog.isShowing())
		{
			progress_dialog.dismiss();
		}
	}
	
	/**
	 * Unlike the list tasks, it shows the spinner directly in onPreExecute, which already runs on
	 * the UI thread.
	 */
	class AsynAcceptChallenge extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showProgDialog();

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				JSONObject json = userfunction.sendAcceptance(getApplicationContext(),challengeid,value);

				// A failed request or a missing "msg" falls through to the catch, which sets the
				// generic error text, so msgg always has a value for ShowDataChallenge to compare.
				msgg = json.getString("msg");
				
				Log.d("msgg", "CC  "+msgg);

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
	
	
	/**
	 * The server reply must equal the accepted or declined resource string exactly to be shown as
	 * is; any other wording is replaced by the generic error text.
	 */
	public void ShowDataChallenge() {
			

		if (msgg.equals(getString(R.string.message_challenge_accepted))) {
			
			ShowAcceptchallengealert(msgg);
						
		}
		else if (msgg.equals(getString(R.string.message_challenge_declined))) {
			
			ShowAcceptchallengealert(msgg);
						
		}
		else
		{
			ShowAcceptchallengealert(getString(R.string.message_something_went_wrong));
			
		}
	}
	
	@SuppressLint("NewApi") protected void ShowAcceptchallengealert(String msgg2) {
		
		AlertDialog.Builder alertDialogBuilder;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			 alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		else
		{
			 alertDialogBuilder = new AlertDialog.Builder(this);

		}
		
		alertDialogBuilder.setTitle(getString(R.string.message_alert));

		// set dialog message
		alertDialogBuilder
		.setMessage(msgg2)
		.setCancelable(false)
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
				dialog.dismiss();
				  
					// Compares msgg, not the text shown, and msgg still holds the reply stored by
					// AsynAcceptChallenge; only an acceptance starts TrueFalseChallenge, and a
					// decline does nothing further.
					if(msgg.equals(getString(R.string.message_challenge_accepted))) {
						
						Intent in = new Intent(ManageFriend.this,TrueFalseChallenge.class);
						
						in.putExtra("quizidnn", quizid);
						in.putExtra("difficulty", difficulty);
						in.putExtra("type", type);
						in.putExtra("challengeid", challengeid);
						// The broadcast's "userid" extra is passed on under the key
						// "challengeid_user".
						in.putExtra("challengeid_user", challengeuserid);
						

						startActivity(in);
						
					}
										
					else if(msgg.equals(getString(R.string.message_challenge_declined))) {
						
						
						
					}
					 
				
				
			}
		  });
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		
		
		

	}

	
	
}
