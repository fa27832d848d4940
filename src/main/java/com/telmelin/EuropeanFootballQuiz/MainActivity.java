/*
 * Shows the app's start screen, with buttons to create an account, log in with an account, or log
 * in through Facebook, plus social links and an ad banner. On create it logs a SHA digest of each
 * signing certificate, reads the GCM registration id, wires the click handlers and, when a network
 * is available, starts LoadMiscallen to fetch help, rule and link texts from the server. That task
 * saves the texts in the remember-me preferences through ShowData and starts AdBannerLoadImage for
 * the banner. The Facebook path opens a session that asks for email and fetches the /me user.
 * AsyncFacebookLogin then posts that user to the server, and ShowDataFbLogin either opens
 * HomeActivity and saves the profile or shows the error. The tasks pass their results through
 * shared fields, chiefly msgg and json.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state for the start screen; the background tasks write their results into its fields
 * and the main-thread callbacks read them back.
 */
public class MainActivity extends Activity {

	FancyButton s_createfan,slogwithfanfootball,sfacebooklog;
	ImageView followtwitter,likefacebook,ad_banner;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Registration id and the profile values returned by the server after a Facebook login;
	 * ShowDataFbLogin fills them and saves them under the remember-me preferences.
	 */
	String regId,userid,username,email_res,password_res,fname_res,lname_res,photo_res,postal_res,country_res,city_res,country_id_res;
	private SharedPreferences.Editor editorrememberme;
	/**
	 * Name of the private preferences file that holds both the miscellaneous texts and the
	 * logged-in profile.
	 */
	public static final String PREFS_REMEMBER_ME= "MyPrefsRememberMe";
	
	ProgressDialog progress_dialog;
	
	/**
	 * fbid, emailid and fbname hold the Graph user read in the /me callback and are the inputs
	 * AsyncFacebookLogin sends to the server.
	 */
	String fbid,emailid,fbname,f_id,f_email,f_name,str_member_id,str_msg,str_name;
	
	private static final String TAG = "MainFragment";
	
	Bitmap bitmap;
	
	/**
	 * Texts and links from the miscellaneous server call; ShowData saves them, and the twitter and
	 * facebook values feed the two social buttons, staying null until the call has set them.
	 */
	String helptext_solo,helptext_challange,helptext_daily,ruletext_solo,ruletext_challange,
	ruletext_daily,information,aboutapp,facebook,twitter,bannerAdUrl,bannerAdUrlLink;
	
	/**
	 * First element of the "show" array from the login response, set in the background and read
	 * later by ShowDataFbLogin on the main thread.
	 */
	JSONObject json;
	
	UserFunctions userFunctions = new UserFunctions();
	
	
	/**
	 * Status flag shared by both server tasks: "yesdata" lets ShowData save the texts, "nodata"
	 * marks a failed miscellaneous load, and after a login it holds the server message that is
	 * compared with the success string.
	 */
	String msgg = "yesdata";
	ProgressDialog pDialog;
	JSONArray jAry;
	UserFunctions userfunction = new UserFunctions();
	
	/**
	 * Read permissions requested when the Facebook session opens; onCreate adds "email" so the /me
	 * result carries the address.
	 */
	List<String> permissions = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		permissions.add("email");
		
		// Computes a SHA digest of each signing certificate of this package and logs it in Base64;
		// lookup and algorithm failures are swallowed and setup continues.
		try {
	        PackageInfo info = getPackageManager().getPackageInfo("com.telmelin.EuropeanFootballQuiz", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	            }
				    } 
				    catch (PackageManager.NameNotFoundException e) {

				    } 
				    catch (NoSuchAlgorithmException e) {

				    }
		
		InitUi();
		// Registration id passed by the launching activity, used only for logging; the value sent
		// to the server comes from GCMRegistrar below.
		String regid= getIntent().getStringExtra("regid");
		Log.d("Main", "AAA "+regid);
		regId = GCMRegistrar.getRegistrationId(MainActivity.this);
		Log.d("Main1111", "AAA "+regId);
		
		
		s_createfan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, CreateAccount.class);
				startActivity(i);
			}
		});
		
		followtwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(MainActivity.this, Webview.class);
				in.putExtra("url", twitter);
				in.putExtra("stype", "twitter");
				startActivity(in);
			}
		});
		
		likefacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(MainActivity.this, Webview.class);
				in.putExtra("url", facebook);
				in.putExtra("stype", "fb");
				startActivity(in);
			}
		});
		
		slogwithfanfootball.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(MainActivity.this, LoginFootballFan.class);
				in.putExtra("regid", regId);
				startActivity(in);
			}
		});
		
		sfacebooklog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
                openActiveSession(MainActivity.this, true, new Session.StatusCallback() {
					
					@Override
					public void call(final Session session, SessionState state, Exception exception) {
						// Only an opened session triggers the /me request; other states reaching
						// this callback do nothing.
						if (session.isOpened()) {
							PrefrenceValue pf = new PrefrenceValue();
				        	// Records in preferences that the user came in through Facebook.
				        	pf.savefbvalue(MainActivity.this, "1");
							
							// make request to the /me API
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
								
								@Override
								public void onCompleted(GraphUser user, Response response) {
									if(user!=null){
							        	Log.d("response","HH  "+response);
							        	
							        	Log.d("userId","HH  "+user.getId());
							        	fbid = user.getId();
							        	emailid = user.getProperty("email").toString();
							        	Log.d("emailid","HH  "+emailid);
							        	fbname = user.getName();
							        	
							        	// The server login starts only after the Graph user fields
							        	// are set, because the task reads them.
							        	new AsyncFacebookLogin().execute();
							        	
									}
								}
							});
				            
				        }
						
					}
				}, permissions);
			}
		});
		
		// Without a network an alert is shown and neither texts nor banner are loaded, so the
		// twitter and facebook fields stay null.
		if(!Utils.isNetworkAvailable(MainActivity.this)){
			NetworkAlert.NetworknotAvailablealert(MainActivity.this);
		}else{
		new LoadMiscallen().execute();
		}
	}

	private void InitUi() {
		s_createfan = (FancyButton)findViewById(R.id.s_createfan);
		slogwithfanfootball = (FancyButton)findViewById(R.id.slogwithfanfootball);
		sfacebooklog = (FancyButton)findViewById(R.id.sfacebooklog);
		
		followtwitter = (ImageView)findViewById(R.id.followtwitter);
		likefacebook = (ImageView)findViewById(R.id.likefacebook);
		
		ad_banner = (ImageView)findViewById(R.id.ad_banner);
		
	}
	
	/**
	 * Creates a fresh non-cancelable dialog on each call, using the Holo light theme on API 11 and
	 * later; hideProgDialog dismisses it.
	 */
	private void showProgDialog() {
		progress_dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(MainActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(MainActivity.this);
		}
		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/**
	 * Sends the Facebook id, name, email and registration id to the server while a progress dialog
	 * is shown.
	 */
	class AsyncFacebookLogin extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgDialog();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject custom = userfunction.FacebookLogin(getApplicationContext(),fbid,fbname,emailid,regId);
				// A response without a "msg" key carries its status inside the first element of
				// "show", which is also kept in json for ShowDataFbLogin; otherwise the top-level
				// msg is the error text.
				if (custom.isNull("msg")) {
					JSONArray jarray = custom.getJSONArray("show");
					
					json = jarray.getJSONObject(0);
					msgg = json.getString("msg");
				} else {
					msgg = custom.getString("msg");
				}
				Log.d("data", "AA  "+json);
				

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including bad JSON, becomes the generic error message, so
				// ShowDataFbLogin shows the alert.
				msgg = getString(R.string.message_something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is handled, so an error alert is not left
			// behind it.
			hideProgDialog();
			try {
				ShowDataFbLogin();

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}
	
	/**
	 * Loads help, rule and social texts plus the banner address; the local json here shadows the
	 * field used by the login path.
	 */
	class LoadMiscallen extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject json = userfunction
						.LoadMiscalleneous(getApplicationContext());
				Log.d("json", "LL "+json);
				if (json.isNull("msg")) {
					JSONArray jarray = json.getJSONArray("show");
					// Every element of "show" overwrites the same fields, so the last element
					// wins: with two elements the second one's texts are kept, and a banner load
					// starts for each element.
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobj = jarray.getJSONObject(i);
						helptext_solo = jobj.getString("helptext_solo");
						helptext_daily = jobj.getString("helptext_daily");
						helptext_challange = jobj.getString("helptext_challange");
						ruletext_solo = jobj.getString("ruletext_solo");
						ruletext_challange = jobj.getString("ruletext_challange");
						ruletext_daily = jobj.getString("ruletext_daily");
						information = jobj.getString("information");
						facebook = jobj.getString("facebook");
						twitter = jobj.getString("twitter");
						bannerAdUrl = jobj.getString("banner_url");
						bannerAdUrlLink = jobj.getString("banner_url_link");
						
						// AsyncTask.execute must be called on the main thread, so the banner task
						// is started through runOnUiThread from this background thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								new AdBannerLoadImage().execute(bannerAdUrl);
								
							}
						});
						
						
						
						Log.d("bannerAdUrl", bannerAdUrl);
					}
				} else {
					//error in response

				msgg = "nodata";
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				msgg = "nodata";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after loading, whether or not the load succeeded; ShowData
			// checks msgg.
			ShowData();
		}
	}
	
	/**
	 * Downloads the banner image and, when it decodes, shows it and makes a tap open the link URL.
	 */
	private class AdBannerLoadImage extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			try {
				InputStream in = (InputStream) new URL(args[0]).getContent();
				// Stored in the shared bitmap field, so after a failure the returned value is
				// whatever an earlier load left there, or null if none ran.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			if (image != null) {
				ad_banner.setImageBitmap(image);
				ad_banner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent in = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(bannerAdUrlLink));
						startActivity(in);
					}
				});

			}
			
		}
	}
	
	/**
	 * Saves the loaded texts only while msgg is still "yesdata"; after a failed load, earlier
	 * saved values stay in place.
	 */
	public void ShowData() {
			if (msgg.equals("yesdata")) {
				SharedPreferences pre=getSharedPreferences(PREFS_REMEMBER_ME,MODE_PRIVATE); 
    			editorrememberme = pre.edit();
    			editorrememberme.putString("helptext_solo",helptext_solo);
    			editorrememberme.putString("helptext_challange",helptext_challange);
    			editorrememberme.putString("helptext_daily",helptext_daily);
    			editorrememberme.putString("ruletext_solo",ruletext_solo);
    			editorrememberme.putString("ruletext_challange",ruletext_challange);
    			editorrememberme.putString("ruletext_daily",ruletext_daily);
    			editorrememberme.putString("information",information);
    			editorrememberme.putString("aboutapp", aboutapp);
    			editorrememberme.putString("facebook",facebook);
    			editorrememberme.putString("twitter",twitter);
    			editorrememberme.putString("adbanner_url", bannerAdUrl);
    			editorrememberme.putString("adbanner_url_link", bannerAdUrlLink);
    			// commit writes synchronously, so later readers of these preferences see the
    			// values at once.
    			editorrememberme.commit();
			}
			
	}
	
	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the Facebook session so it can finish opening and
		// invoke the status callback.
		Session.getActiveSession().onActivityResult(MainActivity.this, requestCode, resultCode, data);
	}


	protected void ShowDataFbLogin() {
		// Success is decided by comparing the server message with the success string resource.
		if (msgg.equals(getString(R.string.message_success_msg))) {
			
			
			//Check response from server
			try {
				// If a key is missing, the JSONException stops reading here, so later fields keep
				// their previous values; the code below still starts HomeActivity and saves all
				// fields.
				userid = json.getString("id");
				email_res = json.getString("email");			
				fname_res = json.getString("first_name");			
				lname_res = json.getString("last_name");			
				country_res = json.getString("country");			
				city_res = json.getString("city");			
				postal_res = json.getString("postal_code");			
				photo_res = json.getString("photo");			
				country_id_res = json.getString("country_id");
				username = json.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			//send values to next activity.
			Intent in = new Intent(MainActivity.this, HomeActivity.class);
			// HomeActivity receives "login" as key along with the server user id.
			in.putExtra("key", "login");
			in.putExtra("user_id", userid);
			startActivity(in);
				
			
			//set value in response key in prefrence...
			SharedPreferences pre=getSharedPreferences(PREFS_REMEMBER_ME,MODE_PRIVATE); 
			editorrememberme = pre.edit();
			editorrememberme.putString("id",userid);
			editorrememberme.putString("username",username);
			editorrememberme.putString("email_response",email_res);
			editorrememberme.putString("password_response",password_res);
			editorrememberme.putString("fname",fname_res);
			editorrememberme.putString("lname",lname_res);
			editorrememberme.putString("photo",photo_res);
			editorrememberme.putString("postal_code",postal_res);
			editorrememberme.putString("country",country_res);
			editorrememberme.putString("city",city_res);
			editorrememberme.putString("country_id",country_id_res);
			editorrememberme.commit();

		} else {
			ShowIfAlert(msgg);	
		}
	}

	@SuppressLint("NewApi")
	protected void ShowIfAlert(String message) {
		 AlertDialog.Builder alertDialogBuilder; 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			} else {
				alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			}
		// set title
		alertDialogBuilder.setTitle(getString(R.string.message_error));

		// set dialog message
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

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
	 * Builds a new session and, when a cached token exists or login UI is allowed, makes it the
	 * active session and opens it for read with the given permissions and callback; otherwise
	 * returns null without opening it.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI,
			Session.StatusCallback callback, List<String> permissions) {
			Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
			Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
	        session.openForRead(openRequest);  
	        return session;
	    }
		return null;
	}

}
