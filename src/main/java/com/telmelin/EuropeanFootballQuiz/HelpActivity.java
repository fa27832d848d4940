/*
 * Help menu with a title and two buttons. Each button opens HelpForum with "daily" or "challenge"
 * in the "type" extra, and HelpForum uses that value to choose the help page.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mehdi.sakout.fancybuttons.FancyButton;

public class HelpActivity extends Activity {

	TextView te1_rulesmain;
	FancyButton rules_daily, rules_challenge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rulemain);
		// InitUi must run first, because InitAction attaches listeners to the buttons that InitUi
		// looks up.
		InitUi();
		InitAction();

	}

	private void InitAction() {

		rules_daily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(HelpActivity.this, HelpForum.class);
				in.putExtra("type", "daily");
				startActivity(in);
			}
		});
		rules_challenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(HelpActivity.this, HelpForum.class);
				in.putExtra("type", "challenge");
				startActivity(in);
			}
		});
	}

	private void InitUi() {
		te1_rulesmain = (TextView) findViewById(R.id.te1_rulesmain);
		te1_rulesmain.setText(R.string.title_help_forum);

		rules_daily = (FancyButton) findViewById(R.id.rules_daily);
		rules_challenge = (FancyButton) findViewById(R.id.rules_challenge);
	}
}
