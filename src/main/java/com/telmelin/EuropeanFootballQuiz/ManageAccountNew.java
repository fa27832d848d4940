/*
 * Account settings screen that shows the profile saved in preferences at login and sends changes.
 * onCreate fills the labels and edit fields from "MyPrefsRememberMe" and loads the stored photo
 * URL with a placeholder drawable. A photo tap goes through the image picker, and pickedPhoto,
 * also used by CreateAccount, decodes the result into a Bitmap kept for the next save. Save needs
 * a password, city and country code plus a network before EditProfileTask posts them. Only when
 * the reply equals the data-updated string are the new values written back to preferences and the
 * country name shown.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.quiz.constants.Alert;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

/**
 * Account settings: shows the profile stored at login and sends a new password, city, country
 * code and, optionally, photo.
 */
public class ManageAccountNew extends Activity {

	private static final String TAG = "ManageAccountNew";
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	ImageView ma_photo;
	TextView ma_name, ma_email, ma_country;
	EditText ma_password, ma_city, ma_country_code;
	FancyButton ma_save;
	SharedPreferences prefs;
	Bitmap photo;
	/**
	 * Read by EditProfileTask; the save click handler sets them just before it starts the task.
	 */
	String user_id, password, city, country_code, msgg;
	ProgressDialog progress_dialog;
	UserFunctions userfunction = new UserFunctions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manageaccount);
		InitUi();

		prefs = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
		user_id = prefs.getString("id", "");
		// First and last name joined by a space; with neither stored the label is a single space.
		ma_name.setText(prefs.getString("fname", "") + " " + prefs.getString("lname", ""));
		ma_email.setText(prefs.getString("email_response", ""));
		ma_country.setText(prefs.getString("country", ""));
		ma_city.setText(prefs.getString("city", ""));
		ma_country_code.setText(prefs.getString("country_id", ""));
		// Empty URL when none is stored; R.drawable.imgg is shown as the default image.
		UrlImageViewHelper.setUrlDrawable(ma_photo, prefs.getString("photo", ""), R.drawable.imgg);

		ma_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_GET_CONTENT);
				in.setType("image/*");
				startActivityForResult(in, CreateAccount.PICK_PHOTO);
			}
		});

		ma_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = ma_password.getText().toString();
				city = ma_city.getText().toString();
				country_code = ma_country_code.getText().toString();
				// The photo is optional; the other three fields must not be empty.
				if (password.equals("") || city.equals("") || country_code.equals("")) {
					Alert.alertOneBtn(ManageAccountNew.this, getString(R.string.message_please_fill_all_the_fields));
				} else if (!Utils.isNetworkAvailable(ManageAccountNew.this)) {
					NetworkAlert.NetworknotAvailablealert(ManageAccountNew.this);
				} else {
					new EditProfileTask().execute();
				}
			}
		});
	}

	private void InitUi() {
		ma_photo = (ImageView) findViewById(R.id.ma_photo);
		ma_name = (TextView) findViewById(R.id.ma_name);
		ma_email = (TextView) findViewById(R.id.ma_email);
		ma_country = (TextView) findViewById(R.id.ma_country);
		ma_password = (EditText) findViewById(R.id.ma_password);
		ma_city = (EditText) findViewById(R.id.ma_city);
		ma_country_code = (EditText) findViewById(R.id.ma_country_code);
		ma_save = (FancyButton) findViewById(R.id.ma_save);
	}

	/** Decodes the image picked for requestCode PICK_PHOTO; null when none was picked. */
	static Bitmap pickedPhoto(Context context, int requestCode, int resultCode, Intent data) {
		// Returns null for another request code, a cancelled pick or a missing intent, so callers
		// can treat null as nothing picked.
		if (requestCode != CreateAccount.PICK_PHOTO || resultCode != RESULT_OK || data == null)
			return null;
		try {
			return BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(data.getData()));
		} catch (Exception e) {
			Log.e(TAG, "Photo could not be read", e);
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picked = pickedPhoto(this, requestCode, resultCode, data);
		// A failed or cancelled pick keeps the earlier photo, which is still sent on the next
		// save.
		if (picked != null) {
			photo = picked;
			ma_photo.setImageBitmap(photo);
		}
	}

	class EditProfileTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog = new ProgressDialog(ManageAccountNew.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			progress_dialog.setMessage("Loading..");
			// Not cancelable, so the user waits for the reply before editing again.
			progress_dialog.setCancelable(false);
			progress_dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject json = userfunction.EditProfile(getApplicationContext(), user_id,
						photo, password, city, country_code);
				msgg = json.getString("msg");
			} catch (Exception e) {
				Log.e(TAG, "Profile update failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress_dialog.dismiss();
			// Success depends on the server text matching the resource string exactly; anything
			// else is shown as an alert.
			if (getString(R.string.message_data_updated).equals(msgg)) {
				// Turns the typed code into a country name in the device's language; for example
				// "DE" gives "Germany" on an English device.
				String country = new Locale("", country_code).getDisplayCountry();
				// The password is stored as well, so the saved login copy matches what was just
				// sent. commit writes synchronously on the UI thread.
				prefs.edit().putString("password_response", password).putString("city", city)
						.putString("country_id", country_code).putString("country", country)
						.commit();
				ma_country.setText(country);
				Toast.makeText(getApplicationContext(), msgg, Toast.LENGTH_LONG).show();
			} else {
				Alert.alertOneBtn(ManageAccountNew.this, msgg);
			}
		}
	}
}
