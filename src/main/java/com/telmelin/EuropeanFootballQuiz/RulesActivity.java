/*
 * Shows either the challenge rules or the daily rules in a WebView. The rule content is not
 * fetched here. It is read from the shared "MyPrefsRememberMe" preferences under
 * ruletext_challange or ruletext_daily, then passed to startWebView, which loads it as a URL with
 * JavaScript enabled and keeps links inside the same view.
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

public class RulesActivity extends Activity
{
	TextView header_title;
	WebView webv;
	UserFunctions userfunction = new UserFunctions();
	String name;
	ProgressDialog pDialog;
	
	FancyButton txt_rules_challenge;
	FancyButton txt_rules_daily;
	
	ArrayList<String> rules_ary=null;
	
	private static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	RelativeLayout ri_rules,ri_helps,ri_giverating,ri_info,rin_report;
	RelativeLayout ri_facebook,ri_twitter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		 // The layout is chosen by the "type" extra that RulesMain sends; only "daily" opens the
		 // daily rules, and callers that send none get the challenge rules.
		 name="daily".equals(getIntent().getStringExtra("type")) ? "daily" : "challenge";
		// Only the challenge branch sets the header title in code; the daily branch leaves the
		// daily layout as it is.
		if(name.equals("challenge"))
		{
			setContentView(R.layout.help_challenge);
			header_title=(TextView) findViewById(R.id.header_title);
			header_title.setText(R.string.title_rules_forum);
			txt_rules_challenge = (FancyButton) findViewById(R.id.txt_rules_helpchallange);
			webv=(WebView) findViewById(R.id.web_helpchallengen);
			// Zoom controls are switched on before loading, so the rules page can be zoomed.
			webv.getSettings().setBuiltInZoomControls(true);
			 SharedPreferences settings = getSharedPreferences(PREFS_REMEMBER_ME,
						MODE_PRIVATE);
						String text = settings.getString("ruletext_challange","");
			startWebView(text);
		}
		else
		{
			setContentView(R.layout.help_daily);
			txt_rules_daily = (FancyButton) findViewById(R.id.txt_rules_helpdaily);
			webv=(WebView) findViewById(R.id.web_helpcdailyn);
			webv.getSettings().setBuiltInZoomControls(true);
			 SharedPreferences settings = getSharedPreferences(PREFS_REMEMBER_ME,
						MODE_PRIVATE);
						String text = settings.getString("ruletext_daily","");
			startWebView(text);
		}
		
	}


	/**
	 * The argument goes straight to loadUrl, so the stored preference must hold a loadable URL,
	 * not plain rule text.
	 */
	private void startWebView(String url) 
	{
			webv.setWebViewClient(new WebViewClient()
			{
			ProgressDialog progressDialog;
				
			// Keep link navigation inside this webview instead of an external browser
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
					view.loadUrl(url);
					
					return true;
			}
				
				public void onLoadResource (WebView view, String url) {
			    	 
					}
				public void onPageFinished(WebView view, String url) 
				{
					
						}
			});
				 // Javascript enabled on webview 
			webv.getSettings().setJavaScriptEnabled(true); 
			 //Load url in webview
			webv.loadUrl(url);
			
			
	    }

	
}
