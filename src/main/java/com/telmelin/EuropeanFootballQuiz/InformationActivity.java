/*
 * Opens the WebView layout with the header "Information". It loads the address stored under
 * "information" in the shared preferences through Webview.showPage. With nothing stored, an empty
 * string is passed on.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the information page whose address MainActivity stores in preferences.
 */
public class InformationActivity extends Activity {
	private static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		((TextView) findViewById(R.id.header_title)).setText("Information");
		String url = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE).getString("information", "");
		Webview.showPage((WebView) findViewById(R.id.webview_page), url);
	}
}
