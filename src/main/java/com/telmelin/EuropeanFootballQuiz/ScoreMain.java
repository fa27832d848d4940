/*
 * Score menu with two buttons: one opens ChallengeScore and the other DailyScore, and neither
 * passes any extras. InitUI must bind the buttons before onCreate attaches their listeners.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mehdi.sakout.fancybuttons.FancyButton;

public class ScoreMain extends Activity {
	FancyButton s_gotchallenge;
	FancyButton score_daily;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoremain);
		InitUI();
		s_gotchallenge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent in=new Intent(ScoreMain.this, ChallengeScore.class);
				startActivity(in);
			}
		});
		score_daily.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent in=new Intent(ScoreMain.this, DailyScore.class);
				startActivity(in);
			}
		});
		
	}
	/**
	 * Looks up both buttons in the scoremain layout; a missing id would leave a field null and
	 * make the listener calls in onCreate throw.
	 */
	private void InitUI()
	{
		s_gotchallenge=(FancyButton) findViewById(R.id.s_gotchallenge);
		score_daily=(FancyButton) findViewById(R.id.score_daily);
	}

	
}
