/*
 * Collects the sign-up fields, checks them and posts them with an optional photo to the service.
 * Tapping the photo opens the system image picker. onActivityResult decodes the choice through
 * ManageAccountNew.pickedPhoto, previews it and stores it as Base64 JPEG in mypic. Sign-up rejects
 * a blank field first, then a bad email, then a missing network, and only then starts
 * AsyncLoadLoadData through loadTask. The task and the UI talk through mHandler: messages show and
 * hide the progress dialog. SHOW_DATA compares the reply with the success string, then either
 * toasts and closes or shows an error alert.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;

import mehdi.sakout.fancybuttons.FancyButton;

import net.iharder.Base64;

import org.json.JSONObject;

/**
 * Sign-up form. The optional photo is picked with an image intent and sent as Base64 JPEG.
 */
public class CreateAccount extends Activity {

	private static final String TAG = "CreateAccount";
	/**
	 * Request code that pickedPhoto checks, used by both this screen and ManageAccountNew.
	 */
	static final int PICK_PHOTO = 1;
	EditText ca_email, ca_password, ca_fname, ca_lname, ca_city, ca_country;
	ImageView ca_photo;
	FancyButton ca_signup;
	Bitmap photo;
	/**
	 * mypic starts empty, so a sign-up without a photo sends an empty string. msgg holds the
	 * server's reply message.
	 */
	String email, password, fname, lname, city, country, mypic = "", msgg;
	/**
	 * The message codes that mHandler switches on.
	 */
	private final int SHOW_PROG_DIALOG = 0, HIDE_PROG_DIALOG = 1,
			SHOW_DATA = 2;
	private AsyncLoadLoadData asyncLoaddata;
	private ProgressDialog progress_dialog;
	UserFunctions userfunction = new UserFunctions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createaccount);
		InitUi();

		ca_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_GET_CONTENT);
				in.setType("image/*");
				startActivityForResult(in, PICK_PHOTO);
			}
		});

		ca_signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = ca_email.getText().toString();
				password = ca_password.getText().toString();
				fname = ca_fname.getText().toString();
				lname = ca_lname.getText().toString();
				city = ca_city.getText().toString();
				country = ca_country.getText().toString();
				// Blank means exactly empty. Text of only spaces counts as filled and reaches the
				// email check.
				if (email.equals("") || password.equals("") || fname.equals("")
						|| lname.equals("") || city.equals("") || country.equals("")) {
					ShowIfAlert(getString(R.string.message_please_fill_all_the_fields));
				} else if (!LoginFootballFan.checkEmail(email)) {
					ShowIfAlert(getString(R.string.message_email_not_valid));
				} else if (!Utils.isNetworkAvailable(CreateAccount.this)) {
					NetworkAlert.NetworknotAvailablealert(CreateAccount.this);
				} else {
					loadTask();
				}
			}
		});
	}

	private void InitUi() {
		ca_photo = (ImageView) findViewById(R.id.ca_photo);
		ca_email = (EditText) findViewById(R.id.ca_email);
		ca_password = (EditText) findViewById(R.id.ca_password);
		ca_fname = (EditText) findViewById(R.id.ca_fname);
		ca_lname = (EditText) findViewById(R.id.ca_lname);
		ca_city = (EditText) findViewById(R.id.ca_city);
		ca_country = (EditText) findViewById(R.id.ca_country);
		ca_signup = (FancyButton) findViewById(R.id.ca_signup);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photo = ManageAccountNew.pickedPhoto(this, requestCode, resultCode, data);
		if (photo != null) {
			ca_photo.setImageBitmap(photo);
			// encoded the way UserFunctions.EditProfile sends a photo
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// JPEG at quality 90 of 100 before Base64 encoding.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			mypic = Base64.encodeBytes(bao.toByteArray());
		}
	}

	private void loadTask() {
		// A new task starts only when none exists or the last one is not running, so taps while a
		// request is in flight do nothing.
		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}
	}

	private void showProgDialog() {
		progress_dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progress_dialog.setMessage("loading");
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();
	}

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
			// Returning false lets the Handler's own handleMessage run as well; on this plain
			// Handler that default does nothing.
			return false;
		}
	});

	protected void ShowData() {
		// Success is recognized only when the reply equals the app's success string exactly. Any
		// other text, or none, goes to the error alert.
		if (getString(R.string.message_success_msg).equals(msgg)) {
			Toast.makeText(getApplicationContext(), msgg, Toast.LENGTH_LONG).show();
			finish();
		} else {
			ShowIfAlert(msgg);
		}
	}

	@SuppressLint("NewApi")
	protected void ShowIfAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setTitle(getString(R.string.message_error));
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.create().show();
	}

	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// doInBackground runs off the UI thread, so the dialog is opened by posting to the
			// handler instead of directly.
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			try {
				// The request goes out with the field values captured at the last sign-up tap.
				JSONObject json = userfunction.CreateAccount(getApplicationContext(),
						email, password, fname, lname, city, country, mypic);
				msgg = json.getString("msg");
			} catch (Exception e) {
				Log.e(TAG, "Sign-up failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both messages are queued in this order, so the dialog closes before the result is
			// handled.
			mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
			mHandler.sendEmptyMessage(SHOW_DATA);
		}
	}
}
