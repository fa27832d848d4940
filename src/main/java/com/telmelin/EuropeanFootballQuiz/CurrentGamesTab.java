package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry to the current games: opens CurrentGame, or, for a tapped challenge notification
 * ("calledFrom"), the list of received invitations.
 */
public class CurrentGamesTab extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String calledFrom = getIntent().getStringExtra("calledFrom");
		Intent in;
		// Any non-null "calledFrom" picks the invitations list, and its value is passed on
		// unchanged.
		if (calledFrom == null) {
			in = new Intent(this, CurrentGame.class);
		} else {
			in = new Intent(this, WaitingForOpponent.class);
			in.putExtra("KEY", "invitation");
			in.putExtra("calledFrom", calledFrom);
		}
		startActivity(in);
		// Finished at once, so Back from the opened screen skips this one.
		finish();
	}
}
