/*
 * Lets the player pick a question level and launches Kickoff with it. Each of the four buttons
 * sends its level as "type" and the incoming mode string as "difficulty". In Challenge mode the
 * listener also forwards the challenge ids, the rematch flag and the opponent name it was given.
 * In Challenge and Daily modes only the All button stays usable: the other three are dimmed and
 * made unclickable after their listeners have been set.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import mehdi.sakout.fancybuttons.FancyButton;

public class SellectDifficultLevel extends Activity {

	FancyButton level_novice, level_pro, level_expert, level_allquestion;
	/**
	 * name holds the mode from the "difficulty" extra and is passed on unchanged; rematch defaults
	 * to "no" and opponent_name to "" when the caller leaves them out.
	 */
	String name, opponent_name, rematch;
	String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellect_difficult_level);
		Intent in = getIntent();
		// There is no default here: the caller must supply "difficulty", or the mode checks below
		// throw.
		name = in.getStringExtra("difficulty");
		if(in.hasExtra("rematch"))
			rematch=in.getStringExtra("rematch");
		else
			rematch="no";
		if(in.hasExtra("opponent_name"))
		opponent_name= in.getStringExtra("opponent_name");
		else
			opponent_name="";
		
		// InitUi must come first because InitAction attaches listeners to the buttons it looks up.
		// Both must run before challengeGame and dailyGame, since setOnClickListener makes a view
		// clickable again and would undo their disabling.
		InitUi();
		InitAction();

		if (name.equals("Challenge")) {
			// ids is read only in Challenge mode and stays null otherwise; the listeners also
			// forward it only in that mode.
			ids = in.getStringExtra("ids");

			challengeGame();
		}
		if (name.equals("Daily")) {
			dailyGame();
		}
	}

	private void InitAction() {
		level_novice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(SellectDifficultLevel.this, Kickoff.class);
				in.putExtra("type", "Novice");
				in.putExtra("difficulty", name);
				if (name.equals("Challenge")) {
					in.putExtra("ids", ids);
					in.putExtra("rematch", rematch);
					in.putExtra("opponent_name", opponent_name);
					}
						
				startActivity(in);

			}
		});

		level_pro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(SellectDifficultLevel.this, Kickoff.class);
				in.putExtra("type", "Pro");
				in.putExtra("difficulty", name);
				if (name.equals("Challenge")) {
					in.putExtra("ids", ids);
					in.putExtra("rematch", rematch);
					in.putExtra("opponent_name", opponent_name);
					}
				
				startActivity(in);

			}
		});
		level_expert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(SellectDifficultLevel.this, Kickoff.class);
				in.putExtra("type", "Expert");
				if (name.equals("Challenge")) {
					in.putExtra("ids", ids);
					in.putExtra("rematch", rematch);
					in.putExtra("opponent_name", opponent_name);
					}
				in.putExtra("difficulty", name);
				startActivity(in);

			}
		});
		level_allquestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(SellectDifficultLevel.this, Kickoff.class);
				in.putExtra("type", "All");
				in.putExtra("difficulty", name);
				if (name.equals("Challenge")) {
					in.putExtra("ids", ids);
					in.putExtra("rematch", rematch);
					in.putExtra("opponent_name", opponent_name);
					}
				startActivity(in);

			}
		});
	}

	private void InitUi() {

		level_novice = (FancyButton) findViewById(R.id.level_novice);
		level_pro = (FancyButton) findViewById(R.id.level_pro);
		level_expert = (FancyButton) findViewById(R.id.level_expert);
		level_allquestion = (FancyButton) findViewById(R.id.level_allquestion);

	}

	/**
	 * Leaves only level_allquestion active; the half-transparent white background marks the
	 * disabled buttons.
	 */
	private void dailyGame() {
		level_novice.setClickable(false);
		level_novice.setBackgroundColor(Color.parseColor("#80FFFFFF"));
		level_pro.setClickable(false);
		level_pro.setBackgroundColor(Color.parseColor("#80FFFFFF"));
		level_expert.setClickable(false);
		level_expert.setBackgroundColor(Color.parseColor("#80FFFFFF"));

	}

	private void challengeGame() {
		level_novice.setClickable(false);
		level_novice.setBackgroundColor(Color.parseColor("#80FFFFFF"));
		level_pro.setClickable(false);
		level_pro.setBackgroundColor(Color.parseColor("#80FFFFFF"));
		level_expert.setClickable(false);
		level_expert.setBackgroundColor(Color.parseColor("#80FFFFFF"));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
