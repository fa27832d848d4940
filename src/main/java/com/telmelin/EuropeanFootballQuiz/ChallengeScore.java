/*
 * Loads the player's finished challenges when the screen opens and lists each as two players with
 * their points. onCreate reads the stored user id and starts ChallengeScoreLoad only when a
 * network is available; otherwise a network alert shows and no list is set. The task shows a
 * progress dialog and fetches with difficulty "All" in the background. It turns each element of
 * the reply's "show" array into a ChallengeScoreEntity. Back on the UI thread it closes the dialog
 * and binds the collected list to ChallengeScoreAdapter.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.ChallengeScoreAdapter;
import com.entity.ChallengeScoreEntity;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's finished challenges, all levels, as "player vs player" with the points.
 */
public class ChallengeScore extends Activity {
	private static final String TAG = "ChallengeScore";
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	RelativeLayout rlchallengemain;
	ListView list;
	ArrayList<ChallengeScoreEntity> showlistentity = new ArrayList<ChallengeScoreEntity>();
	UserFunctions userfunction = new UserFunctions();
	ProgressDialog pDialog;
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challengescore);
		rlchallengemain = (RelativeLayout) findViewById(R.id.rlchallengemain);
		list = (ListView) findViewById(R.id.list_challengescore);
		// Empty string when no id was saved; the request is then made with that empty id.
		user_id = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE).getString("id", "");

		if (!Utils.isNetworkAvailable(this)) {
			NetworkAlert.NetworknotAvailablealert(this);
		} else {
			new ChallengeScoreLoad().execute();
		}
	}

	class ChallengeScoreLoad extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ChallengeScore.this, ProgressDialog.THEME_HOLO_LIGHT);
			pDialog.setMessage("Loading..");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// The literal "All" asks for every difficulty level at once.
				JSONArray show = userfunction.ShowChallengeScore(getApplicationContext(), user_id,
						"All").getJSONArray("show");
				// An element missing a field throws and ends the loop. Rows parsed before it stay
				// in the list and later ones are dropped.
				for (int i = 0; i < show.length(); i++) {
					JSONObject c = show.getJSONObject(i);
					ChallengeScoreEntity entity = new ChallengeScoreEntity();
					entity.setUser1(c.getString(Constants.TAG_USER1));
					entity.setUser2(c.getString(Constants.TAG_USER2));
					entity.setPoint1(c.getString(Constants.TAG_SCORE1));
					entity.setPoint2(c.getString(Constants.TAG_SCORE2));
					showlistentity.add(entity);
				}
			} catch (Exception e) {
				Log.e(TAG, "Challenge scores could not be loaded", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Runs even after a failed load, so an empty or partial list is shown rather than
			// nothing.
			list.setAdapter(new ChallengeScoreAdapter(ChallengeScore.this, showlistentity,
					rlchallengemain));
		}
	}
}
