/*
 * Backs a ListView of pending challenges from a list of string maps keyed by the Constants tag
 * names. getView fills a new or recycled row. It shows a single no-data line when the row map
 * marks itself empty; otherwise it picks a level icon from the difficulty and shows the reminder
 * link only while reminder_sent is not "1". Tapping the link copies that row's opponent id and
 * challenge id into adapter fields. ReminderLoad then reads those fields on a background thread,
 * calls UserFunctions.sendReminder, closes its progress dialog and shows the reply's "msg" in a
 * one-button alert.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quiz.constants.Alert;
import com.quiz.constants.Constants;
import com.telmelin.EuropeanFootballQuiz.R;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * List adapter for the challenges the player sent that the opponent has not played yet; each row
 * can send the opponent a reminder until one was sent.
 */
public class WaitingforOpponentAdapter extends BaseAdapter {
	private static final String TAG = "WaitingforOpponentAdapter";
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * A row's click handler writes other_user_id and challenge_id just before a ReminderLoad
	 * starts, and its doInBackground reads them. str_msg carries the server reply over to
	 * onPostExecute.
	 */
	private String other_user_id, challenge_id, str_msg;
	/**
	 * Shared by every ReminderLoad run: created in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog pDialog;
	UserFunctions userFunctions = new UserFunctions();

	public WaitingforOpponentAdapter(Activity activtiy, ArrayList<HashMap<String, String>> data, Context mContext) {
		activity = activtiy;
		this.data = data;
		this.mContext = mContext;
		mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the place in the list, not the
		// challenge.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation happens only when the ListView has no recycled row to hand back.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.waiting_rowlayout, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.txt_name_waitingrowlayout);
		TextView txtHrs = (TextView) convertView.findViewById(R.id.txt_hrs_waitingrowlayout);
		TextView tvNoData = (TextView) convertView.findViewById(R.id.txt_name_nodata);
		TextView txtReminder = (TextView) convertView.findViewById(R.id.txt_reminder_waitingrowlayout);
		ImageView iv_gametype = (ImageView) convertView.findViewById(R.id.img_gametype);
		// Final so the click listener below can read this row's map when it is tapped.
		final HashMap<String, String> Show = data.get(position);

		// TAG_EMPTY "1" is the placeholder row of an empty list
		if (Show.get(Constants.TAG_EMPTY).equals("1")) {
			tvNoData.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.GONE);
			txtHrs.setVisibility(View.GONE);
			txtReminder.setVisibility(View.GONE);
			iv_gametype.setVisibility(View.GONE);
			return convertView;
		}
		tvName.setText(Show.get(Constants.TAG_NAME));
		txtHrs.setText(Show.get(Constants.TAG_TIME_STAMP));
		String difficulty = Show.get(Constants.TAG_DIFFICULTY);
		// The comparison ignores case, so "novice" and "NOVICE" both get the novice icon. Any
		// other text, such as "All", falls through to the generic icon.
		if (difficulty.equalsIgnoreCase("Novice")) {
			iv_gametype.setBackgroundResource(R.drawable.novice);
		} else if (difficulty.equalsIgnoreCase("Pro")) {
			iv_gametype.setBackgroundResource(R.drawable.pro);
		} else if (difficulty.equalsIgnoreCase("Expert")) {
			iv_gametype.setBackgroundResource(R.drawable.expert);
		} else {
			iv_gametype.setBackgroundResource(R.drawable.all);
		}
		// The link hides once the map says "1", so a reminder can be sent only while the value is
		// anything else, for example "0".
		txtReminder.setVisibility(Show.get(Constants.TAG_REMINDER_SENT).equals("1") ? View.GONE
				: View.VISIBLE);
		txtReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids come from the map bound most recently to this row view, because each
				// getView call replaces the listener.
				other_user_id = Show.get(Constants.TAG_ID);
				challenge_id = Show.get(Constants.TAG_CHALLENGE_ID);
				// Without a network only the alert shows, and no task starts.
				if (Utils.isNetworkAvailable(activity)) {
					new ReminderLoad().execute();
				} else {
					NetworkAlert.NetworknotAvailablealert(activity);
				}
			}
		});
		return convertView;
	}

	// Sends the reminder for the tapped row
	class ReminderLoad extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Loading..");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json = userFunctions.sendReminder(mContext, other_user_id, challenge_id);
				// If the call or the parse throws, the error is logged and str_msg is left as it
				// was.
				str_msg = json.getString("msg");
			} catch (Exception e) {
				Log.e(TAG, "Reminder failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the dialog and the alert can be touched
			// here.
			pDialog.dismiss();
			Alert.alertOneBtn(activity, str_msg);
		}
	}
}
