/*
 * Logs a player in: it checks the email and password, remembers or forgets them, calls the login
 * service on a background task, and on success saves the returned profile and opens HomeActivity.
 * Data passes through fields. The click handler sets email and password, and loadTask starts
 * AsyncLoadLoadData. Its doInBackground fills json and msgg. onPostExecute then posts hide and
 * show messages to mHandler, whose ShowData reads those fields. Because mHandler handles messages
 * in the order they were sent, the progress dialog closes before the result is shown.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFootballFan extends Activity {

	EditText log_email, log_password;
	CheckBox log_checkbox;
	FancyButton loginbutton;
	FancyButton lff_forgetpass;
	private AsyncLoadLoadData asyncLoaddata;
	private String progress_dialog_msg = "";
	private ProgressDialog progress_dialog;
	/**
	 * Message codes for mHandler; SHOW_DATA is declared below with the distinct value 2.
	 */
	private final int SHOW_PROG_DIALOG = 0, HIDE_PROG_DIALOG = 1;
	private SharedPreferences.Editor editorrememberme;
	/**
	 * One preference file holds both the remembered login and the profile saved after a successful
	 * login.
	 */
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	private final int SHOW_DATA = 2;
	String email, password, msgg, userid, email_res, lname_res, fname_res,
			country_res, city_res, postal_res, photo_res, country_id_res,
			regId, password_res, username;

	JSONObject json;
	UserFunctions userfunction = new UserFunctions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginfootballfan);

		InitUi();

		Intent in = getIntent();
		regId = in.getStringExtra("regid");
		// The GCM registration ID replaces the intent extra, and it is the value sent with the
		// login request.
		regId = GCMRegistrar.getRegistrationId(this);

		// For Remember Password Starts
		SharedPreferences prefdbb = getSharedPreferences(PREFS_REMEMBER_ME,
				Context.MODE_PRIVATE);
		// Both values default to empty strings, so the fields stay blank when nothing was
		// remembered.
		String emailldbb = prefdbb.getString("email", "");
		String passwordddbb = prefdbb.getString("password", "");

		log_email.setText(emailldbb);
		log_password.setText(passwordddbb);
		// For Remember Password Ends

		loginbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				email = log_email.getText().toString();
				password = log_password.getText().toString();
				// Checks run in order: empty fields, then email format, then network. Only the
				// first failure is reported.
				if (email.equals("") || password.equals("")) {
					ShowIfAlert(getString(R.string.message_please_fill_all_the_fields));
				} else {
					if (!checkEmail(email)) {

						ShowIfAlert(getString(R.string.message_email_not_valid));
					} else {
						if (Utils.isNetworkAvailable(getApplicationContext())) {

							// for storing login credencial after user
							// login(Remember Password), only when the player
							// ticks remember me; otherwise they are forgotten
							SharedPreferences pre = getSharedPreferences(
									PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
							editorrememberme = pre.edit();
							// Clearing the box removes any saved email and password, so the next
							// launch shows blank fields. commit writes them before the request
							// starts.
							if (log_checkbox.isChecked()) {
								editorrememberme.putString("email", email);
								editorrememberme.putString("password", password);
							} else {
								editorrememberme.remove("email");
								editorrememberme.remove("password");
							}
							editorrememberme.commit();

							if (!Utils
									.isNetworkAvailable(LoginFootballFan.this)) {
								NetworkAlert
										.NetworknotAvailablealert(LoginFootballFan.this);
							} else {
								loadTask();
							}
						} else {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.message_internet_connect_not_available),
									1).show();
						}
					}
				}
			}
		});

		lff_forgetpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginFootballFan.this,
						ForgetPassword.class));

			}
		});
	}

	private void InitUi() {
		log_email = (EditText) findViewById(R.id.log_email);
		log_password = (EditText) findViewById(R.id.log_password);
		log_checkbox = (CheckBox) findViewById(R.id.log_checkbox);
		loginbutton = (FancyButton) findViewById(R.id.loginbutton);
		lff_forgetpass = (FancyButton) findViewById(R.id.lff_forgetpass);
	}

	private void loadTask() {

		// A new task is created only when none exists or the last one is no longer running, so
		// repeated taps during a request send nothing extra.
		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}

	}

	private void showProgDialog() {
		// Builds a fresh dialog that cannot be cancelled on each call, using the Holo light theme
		// on API 11 and later. It shows whatever progress_dialog_msg holds at that moment.
		progress_dialog = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			progress_dialog = new ProgressDialog(this,
					ProgressDialog.THEME_HOLO_LIGHT);
		else
			progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage(progress_dialog_msg);
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/**
	 * Lets the background task ask for UI work. Returning false passes each message on to the
	 * Handler's own handleMessage after the switch.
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
				try {
					ShowData();
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;

			}
			return false;
		}
	});

	protected void ShowData() {
		// A login counts as successful only when the server message equals the success string
		// resource. Any other text, including the generic failure message, is shown as an error.
		if (msgg.equals(getString(R.string.message_success_msg))) {
			try {
				// A missing JSON key stops the reads at that point; the remaining fields keep
				// their earlier values.
				userid = json.getString("id");
				email_res = json.getString("email");
				password_res = log_password.getText().toString();
				fname_res = json.getString("first_name");
				lname_res = json.getString("last_name");
				country_res = json.getString("country");
				city_res = json.getString("city");
				postal_res = json.getString("postal_code");
				photo_res = json.getString("photo");
				country_id_res = json.getString("country_code");
				username = json.getString("username");
				json.getString("notifications");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		 	String[] countryCodeList = Locale.getISOCountries();
		 	// A code outside the ISO country list falls back to the device locale's country and
		 	// name. A valid code is turned into a localised name, for example "DE" becomes
		 	// "Germany" on an English device.
		 	if(!Arrays.asList(countryCodeList).contains(country_id_res))
		 	{
		 		 Locale c = getResources().getConfiguration().locale;
		 		 country_id_res = c.getCountry();
		 		 country_res = c.getDisplayCountry();
		 	}else{
		 		Locale locale = new Locale("", country_id_res);	    
			    country_res = locale.getDisplayCountry();
		 		
		 	}
		 	
		 
			// startActivity only queues the launch, so the commit below finishes before
			// HomeActivity runs.
			Intent in = new Intent(LoginFootballFan.this, HomeActivity.class);
			in.putExtra("key", "login");
			in.putExtra("user_id", userid);
			startActivity(in);
			SharedPreferences pre = getSharedPreferences(PREFS_REMEMBER_ME,
					Context.MODE_PRIVATE);
			editorrememberme = pre.edit();
			editorrememberme.putString("id", userid);
			editorrememberme.putString("username", username);
			editorrememberme.putString("email_response", email_res);
			// The password is kept only when remember-me is ticked, matching the credential
			// handling in the click handler.
			if (log_checkbox.isChecked()) {
				editorrememberme.putString("password_response", password_res);
			} else {
				editorrememberme.remove("password_response");
			}
			
			editorrememberme.putString("fname", fname_res);
			editorrememberme.putString("lname", lname_res);
			editorrememberme.putString("photo", photo_res);
			editorrememberme.putString("postal_code", postal_res);
			editorrememberme.putString("country", country_res);
			editorrememberme.putString("city", city_res);
			editorrememberme.putString("country_id", country_id_res);
			editorrememberme.commit();

		} else {
			ShowIfAlert(msgg);
		}
	}

	/**
	 * Builds a success dialog that cannot be cancelled; OK opens HomeActivity with key "login" but
	 * no user_id extra.
	 */
	@SuppressLint("NewApi")
	private void ShowLoginSUccessDialog() {
		AlertDialog.Builder alertDialogBuilder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(this);
		}
		alertDialogBuilder.setTitle(getString(R.string.message_success));
		alertDialogBuilder
				.setMessage(getString(R.string.message_login_success))
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent in = new Intent(LoginFootballFan.this,
										HomeActivity.class);
								in.putExtra("key", "login");
								startActivity(in);
								dialog.dismiss();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();
	}

	/**
	 * Shows a message in an error-titled dialog that cannot be cancelled. Its only button
	 * dismisses it. It is used for validation errors and for server messages.
	 */
	@SuppressLint("NewApi")
	protected void ShowIfAlert(String message) {

		AlertDialog.Builder alertDialogBuilder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(this);
		}
		alertDialogBuilder.setTitle(getString(R.string.message_error));
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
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
			// The message is set before SHOW_PROG_DIALOG is posted so showProgDialog reads it. The
			// dialog itself is created on the handler's thread, not this background thread.
			progress_dialog_msg = "loading";
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			try {

				json = userfunction.Login(getApplicationContext(), email,
						password, regId);
				// Any failure here, including a null response or a missing "msg", sets the generic
				// error message, so ShowData always has a non-null msgg.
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
				// Both messages are queued in order, so the progress dialog closes before ShowData
				// opens a dialog or starts HomeActivity.
				mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);

				mHandler.sendEmptyMessage(SHOW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Checks whether the email is valid
	public static boolean checkEmail(String edsignEmailText2) {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = pattern.matcher(edsignEmailText2);
		return m.matches();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
