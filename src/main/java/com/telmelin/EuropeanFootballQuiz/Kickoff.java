/*
 * Shows a kickoff screen that reads quiz settings from the launching intent and, when its button
 * is tapped, may play a sound and then starts a quiz activity. The "difficulty" extra chooses the
 * route. "Challenge" forwards the "ids" extra to TrueFalse and can show a rematch banner naming
 * the opponent. "challenge_reply" forwards challenge and quiz ids to TrueFalseChallenge. Any other
 * value starts TrueFalse. Fields filled in onCreate are read later by the click listener.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.PrefrenceValue;

import mehdi.sakout.fancybuttons.FancyButton;

public class Kickoff extends Activity {

	ImageView kickoffback;
	PrefrenceValue prvalue;
	MediaPlayer mPlayer2;
	private static final String TAG = "Kickoff";
	String difficulty, rematch, opponent_name;
	String ids;
	String type;
	TextView rematch_text;
	String isPenelty;

	String challenge_id, challengeid_user, quiz_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kickoff);
		Intent in = getIntent();
		prvalue = new PrefrenceValue();

		// difficulty must be present, because the equals checks here and in the click listener
		// call methods on it.
		difficulty = in.getStringExtra("difficulty");
		// A missing rematch extra becomes "no", so the banner check below never runs on null.
		if (in.hasExtra("rematch")) {
			rematch = in.getStringExtra("rematch");
		} else {
			rematch = "no";
		}
		if (in.hasExtra("opponent_name")) {
			opponent_name = in.getStringExtra("opponent_name");
		} else {
			opponent_name = "";
		}

		if (difficulty.equals("Challenge")) {
			ids = in.getStringExtra("ids");
			if (rematch.equals("yes")) {
				rematch_text = (TextView) findViewById(R.id.rematch_text);
				rematch_text.setVisibility(View.VISIBLE);
				rematch_text.setText(getString(R.string.message_rematch_text)
						+ " " + opponent_name);
			}

		}
		if (difficulty.equals("challenge_reply")) {
			challenge_id = in.getStringExtra("challangeId");
			challengeid_user = in.getStringExtra("challengeid_user");
			quiz_id = in.getStringExtra("quizId");
		}
		// Logs every extra with its value and runtime class.
		for (String key : in.getExtras().keySet()) {
			Object value = in.getExtras().get(key);
			Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value
					.getClass().getName()));
		}

		FancyButton button_kickoff = (FancyButton) findViewById(R.id.button_kickoff);
		isPenelty = in.getStringExtra("isPenelty");
		// Only the exact value "yes" relabels the button with the penalty text; a missing extra
		// leaves the default label.
		if (isPenelty != null && isPenelty.equals("yes")) {
			button_kickoff.setText(getResources().getString(R.string.isPenelty));
		}
		button_kickoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sound plays only when the stored sound setting is "1"; each tap creates a
				// new player, which its completion listener releases.
				if (prvalue.getsoundvalue(Kickoff.this).equals("1")) {

				mPlayer2 = MediaPlayer.create(Kickoff.this, R.raw.kickoffsound);
				mPlayer2.start();
				mPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						mp.release();
					}
				});
				}
				Intent in ;
				if (difficulty.equals("Challenge")) {
					 in = new Intent(Kickoff.this, TrueFalse.class);
					in.putExtra("ids", ids);
				}else if(difficulty.equals("challenge_reply")){
					 in = new Intent(Kickoff.this, TrueFalseChallenge.class);
					 in.putExtra("challengeid", challenge_id);
					 in.putExtra("challengeid_user", challengeid_user);
					 in.putExtra("quizidnn", quiz_id);
					 in.putExtra("game_type", difficulty);			
				} else {
					 in = new Intent(Kickoff.this, TrueFalse.class);
				}
				// These two extras are added after the branch, so every route gets type "All" and
				// the original difficulty.
				in.putExtra("type", "All");
				in.putExtra("difficulty", difficulty);
				startActivity(in);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
