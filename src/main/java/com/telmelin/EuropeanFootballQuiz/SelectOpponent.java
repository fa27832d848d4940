/*
 * Lets the player check one or more friends as opponents and passes them on to the level choice.
 * onCreate reads the stored user id and the "difficulty" extra, which defaults to "Challenge", and
 * starts MyFriendsLoad when a network is available. The task collects each friend's first and last
 * name, id and photo into string maps, then binds them to a SelectOpponentAdapter. Next reads the
 * adapter's checked rows and starts SellectDifficultLevel with the difficulty, the ids joined by
 * commas and the names joined by comma and space.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.adapter.SelectOpponentAdapter;
import com.quiz.constants.Alert;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the player's friends to check as opponents, then opens the level choice with their ids.
 */
public class SelectOpponent extends Activity {
	private static final String TAG = "SelectOpponent";
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	ListView list;
	FancyButton sopp_next;
	SelectOpponentAdapter adapter;
	ArrayList<HashMap<String, String>> ShowMapMyFriends = new ArrayList<HashMap<String, String>>();
	UserFunctions userfunction = new UserFunctions();
	ProgressDialog pDialog;
	String user_id, difficulty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_opponent);
		list = (ListView) findViewById(R.id.list_selectopponent);
		sopp_next = (FancyButton) findViewById(R.id.sopp_next);
		user_id = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE).getString("id", "");
		// The fallback "Challenge" is used when the screen is opened without a difficulty extra.
		difficulty = getIntent().hasExtra("difficulty") ? getIntent().getStringExtra("difficulty")
				: "Challenge";

		sopp_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the load finishes the adapter is null, which is treated like nothing
				// checked.
				ArrayList<HashMap<String, String>> checked = adapter == null
						? new ArrayList<HashMap<String, String>>() : adapter.getCheckedItems();
				if (checked.isEmpty()) {
					Alert.alertOneBtn(SelectOpponent.this, getString(R.string.message_select_opponent));
					return;
				}
				String ids = "", names = "";
				for (HashMap<String, String> friend : checked) {
					// A separator is added only after the first entry. For example, friends 7 "A
					// B" and 9 "C D" give ids "7,9" and names "A B, C D".
					ids += (ids.equals("") ? "" : ",") + friend.get(Constants.TAG_ID);
					names += (names.equals("") ? "" : ", ") + friend.get(Constants.TAG_FNAME) + " "
							+ friend.get(Constants.TAG_LNAME);
				}
				Intent in = new Intent(SelectOpponent.this, SellectDifficultLevel.class);
				in.putExtra("difficulty", difficulty);
				in.putExtra("ids", ids);
				in.putExtra("opponent_name", names);
				startActivity(in);
			}
		});

		if (!Utils.isNetworkAvailable(this)) {
			NetworkAlert.NetworknotAvailablealert(this);
		} else {
			new MyFriendsLoad().execute();
		}
	}

	class MyFriendsLoad extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SelectOpponent.this, ProgressDialog.THEME_HOLO_LIGHT);
			pDialog.setMessage("Loading..");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				JSONArray show = userfunction.ShowAllFriends(getApplicationContext(), user_id)
						.getJSONArray("show");
				// A friend missing a field throws and ends the loop, keeping only the friends read
				// before it.
				for (int i = 0; i < show.length(); i++) {
					JSONObject c = show.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(Constants.TAG_FNAME, c.getString(Constants.TAG_FNAME));
					map.put(Constants.TAG_LNAME, c.getString(Constants.TAG_LNAME));
					map.put(Constants.TAG_ID, c.getString(Constants.TAG_ID));
					map.put(Constants.TAG_PHOTO, c.getString(Constants.TAG_PHOTO));
					ShowMapMyFriends.add(map);
				}
			} catch (Exception e) {
				Log.e(TAG, "Friends could not be loaded", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Set even after a failed load, so Next then finds nothing checked and asks the player
			// to select an opponent.
			adapter = new SelectOpponentAdapter(SelectOpponent.this, ShowMapMyFriends);
			list.setAdapter(adapter);
		}
	}
}
