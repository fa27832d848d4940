/*
 * Lets the user pick which rules to read. Each of the two buttons starts RulesActivity with a
 * "type" extra of "daily" or "challenge", which there selects the layout and the stored rule URL.
 * InitUi must run before InitAction, because InitAction sets listeners on the buttons that InitUi
 * finds.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mehdi.sakout.fancybuttons.FancyButton;

public class RulesMain extends Activity 
{
	FancyButton rules_daily;
	FancyButton rules_challenge;
	TextView te1_rulesmain;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rulemain);
		InitUi();
		InitAction();
		
	}

	private void InitAction() 
	{
		rules_daily.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent in=new Intent(RulesMain.this, RulesActivity.class);
				in.putExtra("type","daily");
				startActivity(in);
			}
		});
		rules_challenge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent in=new Intent(RulesMain.this, RulesActivity.class);
				in.putExtra("type","challenge");
				startActivity(in);
			}
		});
		
	}

	private void InitUi() 
	{
		te1_rulesmain=(TextView) findViewById(R.id.te1_rulesmain);
		// The header is set in code to the same string that RulesActivity uses for its challenge
		// header.
		te1_rulesmain.setText(R.string.title_rules_forum);
		rules_daily=(FancyButton) findViewById(R.id.rules_daily);
		rules_challenge=(FancyButton) findViewById(R.id.rules_challenge);
		
	}

}
