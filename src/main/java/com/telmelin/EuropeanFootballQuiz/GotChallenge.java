/*
 * Activity that only shows the got_challenge layout and adds no behaviour of its own.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.os.Bundle;

public class GotChallenge extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.got_challenge);
	}
}
