/*
 * Handles Google Cloud Messaging events for the app. A new registration id is sent out in a
 * REGISTER_ACTION broadcast. Each incoming push resets a stored gcm value to "0" and parses the
 * JSON string in the "price" extra as either a plain message or a challenge (quiz id, username,
 * difficulty, type, user id, challenge id), storing the result in instance fields. If CurrentGame
 * is the top activity, those values are broadcast under MESSAGE_ACTION; otherwise a notification
 * is posted that opens NotificationClick with the same values.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.utils.PrefrenceValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The suppression covers this TAG hiding an inherited field with the same name.
	 */
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	/**
	 * These fields keep their values across messages, so a push carrying "message" still leaves
	 * earlier challenge fields set; a challenge push clears msg.
	 */
	String price, quizid, username, difficulty, type, msg, user_id,
			challenge_id;
	/**
	 * MESSAGE_ACTION is the broadcast action used while CurrentGame is in front, and EXTRA_MESSAGE
	 * is the extra key for its text.
	 */
	public static String MESSAGE_ACTION = "com.example.gcmchat";
	public static String REGISTER_ACTION = "registrationGcm";
	public static String EXTRA_MESSAGE = "message";

	public GCMIntentService() {
		// The sender id passed to GCMBaseIntentService.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Hands the new registration id to whatever receiver listens for REGISTER_ACTION.
		Intent intent = new Intent(REGISTER_ACTION);
		intent.putExtra("GcmId", registrationId);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Writes each extra with its runtime class to the debug log.
		for (String key : intent.getExtras().keySet()) {
			Object value = intent.getExtras().get(key);
			String logMessage = String.format("%s %s (%s)", key,
					value.toString(), value.getClass().getName());
			Log.d(TAG, logMessage);
		}

		PrefrenceValue pf = new PrefrenceValue();
		// The value is written and then read back only so that it can be logged.
		pf.savegcmvalue(context, "0");
		String gcmvalue = pf.getgcmvalue(context);
		Log.d(TAG, "GCM Value --> " + gcmvalue);

		price = intent.getExtras().getString("price");
		
		try {
			final JSONObject payload = new JSONObject(price);
			// The "message" key decides the kind of push. For a challenge push, the first missing
			// key throws JSONException and ends the parsing, so the keys read before it hold new
			// values and the keys after it keep values from an earlier push. For example, if
			// "type" is missing, quizid, username and difficulty are updated but type, user_id and
			// challenge_id are not.
			if(payload.has("message")) {
				msg = payload.getString("message");
			} else {				
				msg = null;
				quizid = payload.getString("quiz_id");
				username = payload.getString("username");
				difficulty = payload.getString("difficulty");
				type = payload.getString("type");
				user_id = payload.getString("user_id");
				challenge_id = payload.getString("challenge_id");
			}
			Log.d(TAG, "JSON Object => " + payload.toString());
		} catch (JSONException e) {
			// After a parse failure, processing still goes on with whatever the fields already
			// hold.
			e.printStackTrace();
		}
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the topmost task is read, to decide whether CurrentGame is in the foreground. Newer
		// platforms list only the app's own tasks, so with none open the list is empty.
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
		ComponentName componentInfo = task.isEmpty() ? null : task.get(0).topActivity;
		Log.d(TAG, "CURRENT Activity :: " + componentInfo);
		String message;
		// A plain push shows its own text; a challenge shows the new-challenge string followed by
		// the sender's username.
		if (msg != null) {
			message = msg;
		} else {
			message = getString(R.string.message_new_challenge_alert) + " "
					+ username;
		}
		Log.d(TAG, "Activity name => " + componentInfo);
		// The class name must match exactly; only when CurrentGame is on top does the push go to a
		// broadcast instead of a notification.
		if (componentInfo != null && componentInfo.getClassName().equals(
				"com.telmelin.EuropeanFootballQuiz.CurrentGame")) {
			Log.e(TAG, "Quiz id => " + quizid);
			displayMessage(context, message, quizid, difficulty, type,
					challenge_id, user_id);
		} else {
			Log.d(TAG, "Generation notification Quiz id => " + quizid);
			generateNotification(context, message, quizid, difficulty, type,
					challenge_id, user_id, msg);
		}
	}



@Override
protected void onError(Context arg0, String arg1) {
	// Registration or delivery errors are only logged and shown as a toast; nothing is retried.
	Log.e(TAG, "onError : Something Went Wrong");
	Toast.makeText(getApplicationContext(), "Something Went Wrong",
			Toast.LENGTH_LONG).show();

}

/**
 * Issues a notification to inform the user that server has sent a message.
 */

private static void generateNotification(Context context, String message,
		String quizid, String difficulty, String type, String challenge_id,
		String user_id, String msg) {

	NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
	// For a plain message the "message" extra is the literal word "message" and no challenge
	// extras are added; a challenge carries the display text, all its ids, and "key" set to "gcm".
	Intent notificationIntent = new Intent(context, NotificationClick.class);
	if (msg != null) {
		Log.d(TAG + ".generateNotification", "Message => " + msg);
		notificationIntent.putExtra("message", "message");
	} else {
		Log.d(TAG + ".generateNotification", "for Quiz id => " + quizid);
		notificationIntent.putExtra("quizidnn", quizid);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("difficulty", difficulty);
		notificationIntent.putExtra("type", type);
		notificationIntent.putExtra("key", "gcm");
		notificationIntent.putExtra("challengeid", challenge_id);
		notificationIntent.putExtra("userid", user_id);
	}
	// If a NotificationClick instance is already at the top it is reused, and activities above an
	// existing instance are cleared.
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
	// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent, and the latest push
	// replaces its extras.
	PendingIntent intent = PendingIntent.getActivity(context, 0,
			notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	String title = context.getString(R.string.app_name);
	// Only the pre-Honeycomb branch adds the default sound and vibration.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_stat_notify_appicon)
				.setContentTitle(title).setContentText(message)
				.setAutoCancel(true);
		mBuilder.setContentIntent(intent);
		// With the fixed id 0, each new push replaces the previous notification instead of adding
		// another.
		notificationManager.notify(0, mBuilder.build());
	} else {
		int icon = R.drawable.ic_stat_notify_appicon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, message, when);
		notification.contentIntent = intent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(0, notification);
	}
}

private void displayMessage(Context context, String message, String quizid,
		String difficulty, String type, String challenge_id, String user_id) {
	// Carries the same values as the challenge notification, except the "key" extra.
	Intent intent = new Intent(MESSAGE_ACTION);
	intent.putExtra(EXTRA_MESSAGE, message);
	intent.putExtra("quizidnn", quizid);
	intent.putExtra("difficulty", difficulty);
	intent.putExtra("type", type);
	intent.putExtra("challengeid", challenge_id);
	intent.putExtra("userid", user_id);
	context.sendBroadcast(intent);
	}
}
