/*
 * Lets the user invite a friend by email. The send button checks that the field is not empty, then
 * checks it against isEmailValid, showing an error dialog for either failure, and then checks the
 * network before starting AsyncLoadLoadData. That task posts the email and the stored user id and
 * keeps the reply's "msg". The progress dialog and the result toast are driven through mHandler
 * message codes, so the worker thread never touches views directly.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class InvitebyMail extends Activity{
	
	FancyButton for_send;
	EditText for_email;
	/**
	 * msgg is written on the worker thread and read by ShowData on the main thread after the
	 * SHOW_DATA message.
	 */
	String email,user_id,msgg;
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	private ProgressDialog progress_dialog;
	/**
	 * Set by the task just before it asks for the dialog, so showProgDialog displays "loading".
	 */
	private String progress_dialog_msg = "";
	/**
	 * Message codes switched on in mHandler.
	 */
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	private final int SHOW_DATA = 2;
	UserFunctions userfunction = new UserFunctions();
	private AsyncLoadLoadData asyncLoaddata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitebymail);
		InitUi();
		
		SharedPreferences perfs=getSharedPreferences(PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
		user_id = perfs.getString("id", "");
		
		
		for_send.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				
				email=for_email.getText().toString();
				boolean emailValid=isEmailValid(email);
				// The empty case is tested first so it gets its own message instead of the generic
				// "not valid" one.
				if(email.equals("")){
					//alert
					ShowIfAlert(getString(R.string.message_please_enter_email),getString(R.string.message_error));
				}else if(!emailValid){
					//alert
					ShowIfAlert(getString(R.string.message_email_not_valid),getString(R.string.message_error));
				}else{
					//call asyntask and send Email Address and user id to server
					boolean net = Utils.isNetworkAvailable(InvitebyMail.this);
					if (!net) {
						NetworkAlert.NetworknotAvailablealert(InvitebyMail.this);
					} else {
						loadTask();
					}
				}
			}
		});
		
	}
	
	private void InitUi() {
		for_send=(FancyButton)findViewById(R.id.invitesendbtn);
		for_email=(EditText)findViewById(R.id.editinviteemail);
		 
	}
	
	/**
	 * Ignores repeat taps while an invite is still RUNNING; a finished task is replaced, since an
	 * AsyncTask cannot execute twice.
	 */
	private void loadTask() {
		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}
	}

	private void showProgDialog() {
		progress_dialog = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(InvitebyMail.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(InvitebyMail.this);
		}
		progress_dialog.setMessage(progress_dialog_msg);
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/**
	 * Built during field setup on the main thread, so its callback runs on the UI thread even when
	 * messages are sent from doInBackground.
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
			}
			return false;
		}
	});

	protected void ShowData() {
		if(msgg != null && msgg.equals(getString(R.string.message_invite_sent))){
			Toast.makeText(getApplicationContext(), msgg, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_LONG).show();
		}
	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}
	
	@SuppressLint("NewApi")
	protected void ShowIfAlert(String alertMessage,String title) {
		AlertDialog.Builder alertDialogBuilder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(
					InvitebyMail.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(InvitebyMail.this);
		}

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder
				.setMessage(alertMessage)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {

		boolean flag = false;

		@Override
		protected Void doInBackground(Void... params) {
			progress_dialog_msg = "loading";
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			try {
				JSONObject json = userfunction.InvitebyMail(
						getApplicationContext(), email,user_id);
				msgg = json.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				// A failed invite is not shown as an earlier one's success.
				msgg = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
					// The Handler queue is first in, first out, so the dialog is dismissed before
					// the toast is shown.
					mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
					mHandler.sendEmptyMessage(SHOW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

}
