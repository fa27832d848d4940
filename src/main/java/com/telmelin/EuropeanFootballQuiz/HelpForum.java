/*
 * Shows the daily or the challenge help page inside a WebView. The "type" extra chooses the
 * layout, the title and the preference key. The URL stored under that key in the
 * "MyPrefsRememberMe" shared preferences is then loaded with JavaScript on, and tapped links stay
 * inside the same WebView.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.utils.UserFunctions;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class HelpForum extends Activity {

	TextView header_title;
	FancyButton txt_rules_daily, txt_rules_challenge;
	ProgressDialog pDialog;
	String name;
	ArrayList<String> rules_ary = null;
	UserFunctions userfunction = new UserFunctions();
	RelativeLayout ri_info, ri_helps, ri_facebook, ri_twitter, ri_giverating,
			ri_rules, rin_report;
	WebView webv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// HelpActivity sends the "type" it wants; only "daily" opens the daily help, and callers
		// that send none get the challenge help.
		name = "daily".equals(getIntent().getStringExtra("type")) ? "daily" : "challenge";

		if (name.equals("challenge")) {

			setContentView(R.layout.help_challenge);

			header_title = (TextView) findViewById(R.id.header_title);
			header_title.setText(R.string.title_help);

			webv = (WebView) findViewById(R.id.web_helpchallengen);
			webv.getSettings().setBuiltInZoomControls(true);
			txt_rules_challenge = (FancyButton) findViewById(R.id.txt_rules_helpchallange);

			String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
			SharedPreferences prefs;
			prefs = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
			// The stored string is used directly as the URL to load; the empty default is used
			// when nothing has been saved under the key.
			String text = prefs.getString("helptext_challange", "");

			startWebView(text);

		} else {

			setContentView(R.layout.help_daily);

			header_title = (TextView) findViewById(R.id.header_title);
			header_title.setText(R.string.title_help_daily);

			txt_rules_daily = (FancyButton) findViewById(R.id.txt_rules_helpdaily);

			webv = (WebView) findViewById(R.id.web_helpcdailyn);
			webv.getSettings().setBuiltInZoomControls(true);

			String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
			SharedPreferences prefs;

			prefs = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
			// Same preference file as the challenge branch, but read under the daily key.
			String text = prefs.getString("helptext_daily", "");

			startWebView(text);

		}
	}

	private void startWebView(String url) {

		// Tapped links are loaded into this WebView instead of an external browser; returning true
		// means the WebView does not handle the URL a second time.
		webv.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
			}

			public void onPageFinished(WebView view, String url) {
			}
		});
		// JavaScript is turned on before loadUrl so that scripts on the first page also run.
		webv.getSettings().setJavaScriptEnabled(true);
		webv.loadUrl(url);

	}
}
