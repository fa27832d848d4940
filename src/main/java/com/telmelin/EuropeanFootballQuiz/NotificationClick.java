/*
 * Routes a notification tap. It logs every extra, then opens HomeActivity when the "message" extra
 * equals "message", and otherwise opens CurrentGamesTab with calledFrom set to "Notification". In
 * both cases it finishes itself, so it does not stay on the back stack.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationClick extends Activity
{
	private static final String TAG = "NotificationClick";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationclick);
        
        Intent in= getIntent();
        String msg=in.getStringExtra("message");
        
        // Logs each extra's key, value and runtime class for debugging.
        for (String key : in.getExtras().keySet()) 
        {
            Object value = in.getExtras().get(key);
            Log.d(TAG, String.format("%s %s (%s)", key,value.toString(), value.getClass().getName()));
        }
        
        if(msg.equals("message"))
        {
        	Intent newIn= new Intent(NotificationClick.this, HomeActivity.class);
        	startActivity(newIn);
        	finish();
        }
        else
        {
        	Intent newIn= new Intent(NotificationClick.this, com.telmelin.EuropeanFootballQuiz.CurrentGamesTab.class);
        	newIn.putExtra("calledFrom", "Notification");
        	startActivity(newIn);
        	finish();
        }
        
        
    }
}
