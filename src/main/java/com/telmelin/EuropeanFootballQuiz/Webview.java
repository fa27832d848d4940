package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page of the "url" extra; "stype" ("fb" or "twitter") names the site in the title.
 */
public class Webview extends Activity {
	TextView header_title;
	WebView webv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		header_title = (TextView) findViewById(R.id.header_title);
		webv = (WebView) findViewById(R.id.webview_page);

		// Any stype other than "fb", including a missing one, titles the page "Twitter".
		header_title.setText("fb".equals(getIntent().getStringExtra("stype")) ? "Facebook" : "Twitter");
		// The address is null when MainActivity's links are tapped before the links have loaded.
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			showPage(webv, url);
		}
	}

	/** Loads url in webv, keeping links inside the WebView. */
	static void showPage(WebView webv, String url) {
		// Without a WebViewClient, a tapped link would leave the app for a browser. It is set
		// before loadUrl so redirects of the first page also stay here.
		webv.setWebViewClient(new WebViewClient());
		webv.getSettings().setJavaScriptEnabled(true);
		webv.loadUrl(url);
	}
}
