/*
 * Lets the user request a password reset for an email address. The send button checks that the
 * field is not empty and that a network is available, then starts one background task that calls
 * UserFunctions.ForgetPassword. That task and the UI thread share the fields email and msgg. The
 * task posts messages to mHandler, which shows a progress dialog, then hides it and toasts the
 * server's "msg" text or a generic error.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class ForgetPassword extends Activity {
	/**
	 * email is set by the click listener before the task starts, and doInBackground reads it; msgg
	 * is set on the worker thread and read by ShowData after onPostExecute.
	 */
	String email, msgg;
	EditText for_email;
	FancyButton for_send;

	/**
	 * Message codes for mHandler's what field, handled in handleMessage.
	 */
	private final int SHOW_PROG_DIALOG = 0, HIDE_PROG_DIALOG = 1,
			SHOW_DATA = 2;
	private AsyncLoadLoadData asyncLoaddata;
	private String progress_dialog_msg = "";
	private ProgressDialog progress_dialog;

	UserFunctions userfunction = new UserFunctions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		InitUi();
		for_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = for_email.getText().toString();
				// Only an exactly empty string is rejected, so input made only of spaces is still
				// sent.
				if (email.equals("")) {
					ShowIfAlert(
							getString(R.string.message_please_enter_email),
							getString(R.string.message_error));
				} else {
					if (Utils.isNetworkAvailable(ForgetPassword.this)) {
						loadTask();
					} else {
						NetworkAlert
								.NetworknotAvailablealert(ForgetPassword.this);
					}
				}
			}
		});
	}

	private void InitUi() {
		for_send = (FancyButton) findViewById(R.id.for_send);
		for_email = (EditText) findViewById(R.id.for_email);
	}

	/** Starts the request unless one is already running. */
	private void loadTask() {

		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			// An AsyncTask instance can be executed only once, so each request needs a new
			// instance.
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}
	}

	private void showProgDialog() {
		progress_dialog = null;
		// The Holo light dialog theme is used from API 11 up; older devices get the default
		// ProgressDialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(this,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(this);
		}
		progress_dialog.setMessage(progress_dialog_msg);
		// The dialog cannot be cancelled by the user, so it closes only when HIDE_PROG_DIALOG
		// arrives.
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/** Method to hide progress dialog. */
	private void hideProgDialog() {
		if ((progress_dialog != null) && progress_dialog.isShowing())
			progress_dialog.dismiss();
	}

	/** Shows the message returned by the server. */
	protected void ShowData() {
		// A failed request sets msgg to the error text.
		Toast.makeText(getApplicationContext(), msgg, Toast.LENGTH_LONG).show();
	}

	/** Handler used to show and hide progress dialogs and show the result. */
	Handler mHandler = new Handler(new Handler.Callback() {
		// mHandler is created with the activity on the main thread, so these dialog and toast
		// calls run on the UI thread even when a worker thread sends the message.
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
			// Returning false lets Handler.handleMessage run as well; the plain Handler does
			// nothing there.
			return false;
		}
	});

	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {
		boolean flag = false;

		@Override
		protected Void doInBackground(Void... params) {
			// Set before the message is posted so that showProgDialog reads "loading" as its text.
			progress_dialog_msg = "loading";
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			try {
				JSONObject json = userfunction
						.ForgetPassword(getApplicationContext(), email);
				// Any failure, including a null response or a missing "msg" key, lands in the
				// catch.
				msgg = json.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				msgg = getString(R.string.message_something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				// These are queued behind the SHOW_PROG_DIALOG sent from doInBackground, so the
				// dialog is shown before it is hidden and the toast comes last.
				mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
				mHandler.sendEmptyMessage(SHOW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * NewApi is suppressed because the two-argument AlertDialog.Builder constructor is only
	 * reached on API 11 and later; the dialog cannot be cancelled and closes through its single Ok
	 * button.
	 */
	@SuppressLint("NewApi")
	protected void ShowIfAlert(String message, String title) {
		AlertDialog.Builder alertDialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(this,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(this);
		}
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
