/*
 * Acts as a settings-and-info hub. InitUi binds the rows of the rulesandinfo layout, the shared
 * preferences are opened, and InitAction attaches one click handler per row. Most rows start
 * another activity; the report row opens an email chooser, the rating row opens the store listing,
 * and the two social rows pass a URL read from the preferences to Webview. InitAction has to run
 * after InitUi and after pre is set, since the handlers use both.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class RulesAndInfo extends Activity
{
	/**
	 * rin_report_n opens MyFriendsActivity, while rin_report is bound to the reportnn id and opens
	 * the email chooser.
	 */
	RelativeLayout ri_rules,ri_helps,ri_giverating,ri_info,rin_accountinvitation,rin_report_n,rin_report;
	RelativeLayout ri_facebook,ri_twitter,rin_accountsettings,rin_managenotification;
	SharedPreferences pre;
	private static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rulesandinfo);
		InitUi();
	     pre = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
		InitAction();
		
	}

	private void InitAction() 
	{
		ri_rules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(RulesAndInfo.this, RulesActivity.class));
			}
		});
		ri_helps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(RulesAndInfo.this, HelpForum.class));
			}
		});
		rin_managenotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(RulesAndInfo.this, com.telmelin.EuropeanFootballQuiz.ManageNotification.class));
			}
		});
		ri_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(RulesAndInfo.this, InformationActivity.class));
			}
		});
		rin_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// ACTION_SEND with the message/rfc822 type narrows the chooser to apps that handle
				// email, and the chooser asks the user to pick one each time.
				Intent feedback = new Intent(Intent.ACTION_SEND);
			      feedback.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@quizmail.example"});
			      feedback.putExtra(Intent.EXTRA_SUBJECT, "Quiz App");
			      feedback.putExtra(Intent.EXTRA_TEXT, "");
			      feedback.setType("message/rfc822");
			      startActivity(Intent.createChooser(feedback, "Choose an Email client :"));
				
			}
		});
		
		rin_report_n.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(RulesAndInfo.this, MyFriendsActivity.class));
			}
		});
		ri_giverating.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// ACTION_VIEW on the listing URI lets the system choose any installed app that can
				// open it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telmelin.EuropeanFootballQuiz"));
		        startActivity(intent);
			}
		});
		
		ri_facebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The URL is read from the "facebook" preference at click time, so a value saved
				// later is picked up. Prefixing "" only makes it a String. The stype extra is "fb"
				// here and "twitter" in the next handler.
				String text = pre.getString("facebook", "");
				Intent in = new Intent(RulesAndInfo.this, Webview.class);
				in.putExtra("url", ""+text);
				in.putExtra("stype","fb");
				startActivity(in);
			}
		});
		
		ri_twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				String text = pre.getString("twitter", "");
				Intent in = new Intent(RulesAndInfo.this, Webview.class);
				in.putExtra("url", ""+text);
				in.putExtra("stype","twitter");
				startActivity(in);
			}
		});
		
		rin_accountsettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				startActivity(new Intent(RulesAndInfo.this, ManageAccountNew.class));
			}
		});
		rin_accountinvitation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				startActivity(new Intent(RulesAndInfo.this, InvitebyMail.class));
			}
		});
		
	}

	/**
	 * Every id looked up here must exist in the rulesandinfo layout; otherwise findViewById
	 * returns null and the matching setOnClickListener call in InitAction throws.
	 */
	private void InitUi() 
	{
		ri_rules=(RelativeLayout) findViewById(R.id.ri_rules);
		ri_helps=(RelativeLayout) findViewById(R.id.ri_helps);
		ri_info=(RelativeLayout) findViewById(R.id.ri_info);
		rin_accountinvitation=(RelativeLayout) findViewById(R.id.rin_accountinvitation);
		rin_report_n=(RelativeLayout) findViewById(R.id.rin_report_n);
		rin_report=(RelativeLayout) findViewById(R.id.reportnn);
		ri_giverating=(RelativeLayout) findViewById(R.id.ri_giverating);
		ri_facebook=(RelativeLayout) findViewById(R.id.ri_facebook);
		ri_twitter=(RelativeLayout) findViewById(R.id.ri_twitter);
		rin_managenotification=(RelativeLayout) findViewById(R.id.rin_managenotification);
		rin_accountsettings=(RelativeLayout) findViewById(R.id.rin_accountsettings);
		
		
	}

   
}
