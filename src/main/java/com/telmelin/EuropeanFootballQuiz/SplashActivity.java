/*
 * Shows the splash screen while it obtains a push registration id, then hands that id to
 * MainActivity. onCreate logs a hash of each signing certificate, registers MyReceiver, starts the
 * tick timer, and either reads a stored id or requests a new one. MyReceiver writes a late id into
 * regId. The timer task reads regId on its own thread, so an id that has not arrived yet is passed
 * on as an empty string.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	ImageView loaderimage;
	Timer timer;
	int i = 0;
	ArrayList<Integer> image = new ArrayList<Integer>();
	/**
	 * Volatile because MyReceiver writes it on the main thread while the Timer thread reads it.
	 */
	volatile String regId;
	MyReceiver receiver;
	private final static String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.telmelin.EuropeanFootballQuiz",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		receiver = new MyReceiver();
		IntentFilter intentfilter = new IntentFilter(GCMIntentService.REGISTER_ACTION);
		// Registered before GCMRegistrar.register is called, so the registration broadcast has a
		// listener when it arrives.
		registerReceiver(receiver, intentfilter);

		TimerTask ts = new MYTimerClass();
		timer = new Timer();
		// The first tick comes after 700 ms and then one every 200 ms, so the tenth tick lands at
		// about 700 + 9 × 200 = 2500 ms.
		timer.scheduleAtFixedRate(ts, 700, 200);

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		regId = GCMRegistrar.getRegistrationId(this);
		Log.d(TAG, "GCMRegistrar Registration id --> " + regId);
		// An empty id means none is stored; registration then finishes asynchronously and reports
		// back through MyReceiver.
		if (regId.equals(""))
		{
			Log.w(TAG, "GCMRegistrar Registration id NOT FOUND --> " + regId);
			GCMRegistrar.register(SplashActivity.this, "YOUR_GCM_SENDER_ID");
		}
		else
			Log.d(TAG, "GCMRegistrar Registration id 2 --> " + regId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A splash that is gone opens no main screen.
			timer.cancel();
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	// Ticks every 200 ms; on the tenth tick opens the main screen
	class MYTimerClass extends TimerTask {


		@Override
		public void run() {
			i++;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
			
			// Cancelling inside the task stops later ticks, so MainActivity is started only once.
			if (i == 10) {
				timer.cancel();
				Intent in = new Intent(SplashActivity.this, MainActivity.class);

				Log.d(TAG, "GCMRegistrar Registration id in run --> " + regId);
				in.putExtra("regid", regId);
				startActivity(in);
				finish();
			}
		}

	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites regId with whatever the broadcast carries, or null if the "GcmId" extra
			// is absent.
			regId = intent.getStringExtra("GcmId");
		}
	}
}
