/*
 * Shows the current level score layout and has no logic of its own.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.os.Bundle;

public class CurrentLevelScore extends Activity{
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_level_score);
	}

}
