/*
 * The home menu screen: its buttons open other game screens, and logging out goes through a
 * confirm dialog and a background Logout task that ends on MainActivity. In onCreate it starts a
 * background fetch of a login message, shown in a dialog unless the server sends "No game
 * message", and loads a banner image whose URL comes from preferences. While the screen is
 * resumed, a receiver takes challenge broadcasts, stores their quiz fields and offers accept or
 * deny. The answer goes to the server in AsynAcceptChallenge, and ShowData and
 * ShowAcceptchallengealert route the reply in msgg, which may open TrueFalseChallenge with the
 * stored fields.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.io.InputStream;
import java.net.URL;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class HomeActivity extends Activity{
	
	/**
	 * One UserFunctions client serves the logout, challenge-answer and login-message requests.
	 */
	UserFunctions userfunction=new UserFunctions();
	
	FancyButton h_newgmae,h_currentgame,h_score,h_managefriends,h_options,h_ruleinfo,h_logout;
	
	Dialog dialog;
	
	/**
	 * user_id is sent by Logout, bannerAdUrl is the image to fetch and bannerAdUrlLink is opened
	 * when the banner is tapped; each defaults to "" when the preference is absent.
	 */
	String user_id,bannerAdUrl,bannerAdUrlLink;
	
	ProgressDialog progress_dialog;
	
	ImageView ad_banner;
	
	/**
	 * Kept so loadLoginMessage can see whether a fetch is still running; loginMessage is written
	 * on the worker thread and read in onPostExecute.
	 */
	AsyncLoginMsg asyncLoginMsg;
	String loginMessage;
	
	/**
	 * Same preferences file name that InvitebyMail reads the user id from.
	 */
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	PrefrenceValue prvalue;
	
	boolean soundflag = true;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Starting the fetch before InitUi is fine: its result touches the UI only in
		// onPostExecute, which is posted to the main thread and so runs after onCreate returns.
		loadLoginMessage();
		
		prvalue=new PrefrenceValue();
		InitUi();
		SharedPreferences perfs = getSharedPreferences(PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
		user_id=perfs.getString("id", "");
		bannerAdUrl=perfs.getString("adbanner_url", "");
		bannerAdUrlLink=perfs.getString("adbanner_url_link", "");
		// With an empty URL, new URL("") throws inside doInBackground; the catch leaves bitmap
		// null and no banner or click handler is set.
		new AdBannerLoadImage().execute(bannerAdUrl);
		
		h_newgmae.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,NewGame.class));				
			}
		});
		
		h_currentgame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,CurrentGamesTab.class));				
			}
		});
		
		h_score.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, ScoreMain.class));				
			}
		});
		
		h_managefriends.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, ManageFriend.class));				
			}
		});
		
		h_options.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,RulesAndInfo.class));			
			}
		});
		
		h_logout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LogoutDialog();			
			}
		});
		
		h_ruleinfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, RulesActivity.class));			
			}
		});
		
	}
	
	/**
	 * The custom dialog is stored in the field so the button listeners can dismiss it; "yes"
	 * checks the network before logging out, "no" only closes it.
	 */
	protected void LogoutDialog() {
    	dialog = new Dialog(HomeActivity.this,
				R.style.DialogSlideAnim);
        dialog.getWindow();
        // requestWindowFeature must come before setContentView, or Android throws when the title
        // feature is changed after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
        		new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.quitgame);
        dialog.setCancelable(true);
        dialog.show();
        ImageView btnyes = (ImageView) dialog.findViewById(R.id.quityesn);
		ImageView btnno = (ImageView) dialog.findViewById(R.id.quitnonk);
		
		TextView txtquitmsgh = (TextView) dialog.findViewById(R.id.txtmsgexitd);
		txtquitmsgh.setText(getString(R.string.message_are_you_sure_to_quit));
        
		btnyes.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				boolean net = Utils.isNetworkAvailable(HomeActivity.this);
				if (!net) {
					NetworkAlert.NetworknotAvailablealert(HomeActivity.this);
				} else {
					new Logout().execute();
				}
				
			}
		});
		
		btnno.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	private void loadLoginMessage() {
		// Skips starting a second fetch while one is RUNNING; a finished task is replaced, since
		// an AsyncTask can execute only once.
		if (asyncLoginMsg == null
				|| asyncLoginMsg.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoginMsg = new AsyncLoginMsg();
			asyncLoginMsg.execute();
		}
	}
	
	@SuppressLint("NewApi")
	private void ShowLoginSUccessDialog() {
		android.app.AlertDialog.Builder alertDialogBuilder = null;
		// The themed Builder constructor exists only from Honeycomb on, which is why the lint
		// warning is suppressed; older devices get the default theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					HomeActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					HomeActivity.this);
		}
		alertDialogBuilder.setTitle(getString(R.string.message_success_admin));
		final TextView message = new TextView(this);
		message.setPadding(10, 10, 10, 10);
		message.setTextColor(Color.BLACK);
		// Get the Dimension From XMl file
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.gameMsgtextsize));
		// Linkify marks web URLs in the server text, and LinkMovementMethod makes those spans
		// respond to taps inside the dialog.
		final SpannableString s = new SpannableString(loginMessage);		
		Linkify.addLinks(s, Linkify.WEB_URLS);
		message.setText(s);
		message.setMovementMethod(LinkMovementMethod.getInstance());		
		alertDialogBuilder.setView(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		alertDialog.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView messageText = (TextView) alertDialog
				.findViewById(android.R.id.message);
		// This dialog's content comes from setView with no setMessage, so this lookup can return
		// null.
		if (messageText != null) {
			messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		// "alertTitle" is looked up by name at runtime because it is not a public framework id;
		// getIdentifier returns 0 and findViewById null if it is missing.
		int titleDividerId = getResources().getIdentifier(
				"alertTitle", "id", "android");
		TextView titleDivider = (TextView) alertDialog
				.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setGravity(Gravity.CENTER);
		}
	}
	
	private void InitUi() {
		
		h_newgmae=(FancyButton)findViewById(R.id.h_newgmae);
		h_currentgame=(FancyButton)findViewById(R.id.h_currentgame);
		h_score=(FancyButton)findViewById(R.id.h_score);
		h_managefriends=(FancyButton)findViewById(R.id.h_managefriends);
		h_options=(FancyButton)findViewById(R.id.h_options);
		h_ruleinfo=(FancyButton)findViewById(R.id.h_ruleinfo);
		h_logout=(FancyButton)findViewById(R.id.h_logout);
		ad_banner=(ImageView)findViewById(R.id.ad_banner);
		
	}
	
	@SuppressLint("NewApi")
	protected void ShowGotAlert(String alertMessage) {
		android.app.AlertDialog.Builder alertDialogBuilder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					HomeActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					HomeActivity.this);
		}
		
		alertDialogBuilder.setTitle(getString(R.string.message_alert));
		alertDialogBuilder
				.setMessage(alertMessage)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.message_accept),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								value = "yes";
								new AsynAcceptChallenge().execute();
							}
						})
				.setNegativeButton(getString(R.string.message_deny),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								value = "no";
								new AsynAcceptChallenge().execute();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Sends the accept/deny answer. Any failure sets msgg to the error text.
	 */
	class AsynAcceptChallenge extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Sends the challengeid stored by the receiver and the answer in value; the
				// reply's "msg" goes to msgg for ShowData to read on the UI thread.
				JSONObject json = userfunction.sendAcceptance(
						getApplicationContext(),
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
				ShowData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("NewApi")
	protected void ShowAcceptchallengealert(String alertMessage) {
		android.app.AlertDialog.Builder alertDialogBuilder = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					HomeActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new android.app.AlertDialog.Builder(
					HomeActivity.this);
		}

		alertDialogBuilder.setTitle(getString(R.string.message_alert));
		alertDialogBuilder
				.setMessage(alertMessage)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								if (msgg.equals(getString(R.string.message_challenge_accepted))) {
									Intent in = new Intent(HomeActivity.this,
											TrueFalseChallenge.class);
									in.putExtra("quizidnn", quizid);
									in.putExtra("difficulty", difficulty);
									in.putExtra("type", type);
									in.putExtra("challengeid", challengeid);
									in.putExtra("challengeid_user", challengeuserid);
									startActivity(in);
								} else if (msgg
										.equals(getString(R.string.message_challenge_declined))) {

								}
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Accepted and declined replies are shown word for word; any other msgg, such as the error
	 * text set by a failed request, becomes the generic error message.
	 */
	public void ShowData() {
		if (msgg.equals(getString(R.string.message_challenge_accepted))) {
			ShowAcceptchallengealert(msgg);
		} else if (msgg.equals(getString(R.string.message_challenge_declined))) {
			ShowAcceptchallengealert(msgg);
		} else {
			ShowAcceptchallengealert(getString(R.string.message_something_went_wrong));
		}
	}

	/**
	 * msgg is written by both AsynAcceptChallenge and Logout; value is "yes" or "no"; challengeid
	 * comes from the latest broadcast.
	 */
	String msgg, value, challengeid;

	/**
	 * Each call builds a new dialog in the field, so hideProgDialog can dismiss only the most
	 * recent one.
	 */
	private void showProgDialog() {
		progress_dialog = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			
		} else {
			progress_dialog = new ProgressDialog(HomeActivity.this);
		}
		progress_dialog.setMessage("Loading..");
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}
	
	/**
	 * quizid, difficulty and type are filled by the broadcast receiver and forwarded as
	 * TrueFalseChallenge extras.
	 */
	String message,quizid,difficulty,type,keyn;
	
	/**
	 * Fetches the banner URL's content as a stream and decodes it with BitmapFactory; on success
	 * the image is shown and a tap opens bannerAdUrlLink through an ACTION_VIEW intent.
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
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns the field, so after an exception the result is whatever bitmap held
				// before, null on the first load.
				return bitmap;
			}
	
			@Override
			protected void onPostExecute(Bitmap image) {
				if(image != null){
					ad_banner.setImageBitmap(image);
					ad_banner.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View view) {
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAdUrlLink));	
						startActivity(in);
						}
					});
				}
			}
	}
	
	Bitmap bitmap;
	/**
	 * Posts user_id to the server, then always goes to MainActivity, whether the request succeeded
	 * or threw; FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
	 * task.
	 */
	class Logout extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json = userfunction.Logout(getApplicationContext(),user_id);
				msgg = json.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgDialog();
			Intent in = new Intent(HomeActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);			
		}
	}
	
	/**
	 * Every extra is copied into fields before the alert is shown, because the later accept flow
	 * and TrueFalseChallenge launch read them from there.
	 */
	private final BroadcastReceiver HandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String newMessage = intent.getExtras().getString(
					GCMIntentService.EXTRA_MESSAGE);
			quizid = intent.getExtras().getString("quizidnn");
			difficulty = intent.getExtras().getString("difficulty");
			type = intent.getExtras().getString("type");
			challengeid = intent.getExtras().getString("challengeid");
			challengeuserid = intent.getExtras().getString("userid");
			Log.d("Msg", "AA" + newMessage);
			PrefrenceValue pf = new PrefrenceValue();
			// show the challenge alert only once, then mark it as handled
			if (pf.getgcmvalue(HomeActivity.this).equals("0")) {
				pf.savegcmvalue(context, "1");
				ShowGotAlert(getString(R.string.message_got_new_challenge) + newMessage);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so broadcasts that arrive while the screen is paused are
		// not received here.
		registerReceiver(HandleMessageReceiver, new IntentFilter(GCMIntentService.MESSAGE_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(HandleMessageReceiver);
	}
	
	class AsyncLoginMsg extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// This user_id comes from the launching Intent, not from preferences, and hides
				// the field of the same name.
				String user_id = getIntent().getStringExtra("user_id");
				JSONObject jData = userfunction.getLoginMessage(getApplicationContext(), user_id);
				loginMessage = jData.getString("show");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// A null loginMessage from a failed fetch throws here and is caught, so in that
				// case no dialog appears either.
				if(!loginMessage.equals("No game message")){
					ShowLoginSUccessDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Set from the broadcast's "userid" extra and passed on as "challengeid_user".
	 */
	String challengeuserid;



}
