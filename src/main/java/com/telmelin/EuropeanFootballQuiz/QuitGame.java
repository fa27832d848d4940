/*
 * Only shows the quitgame layout; it attaches no handlers.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.os.Bundle;

public class QuitGame extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quitgame);
		}

}
