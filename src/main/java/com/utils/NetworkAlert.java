/*
 * Shows a modal error dialog saying there is no internet connection. It cannot be cancelled with
 * back or by tapping outside, so its Ok button is the only way to close it.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telmelin.EuropeanFootballQuiz.R;

public class NetworkAlert {

	/** Tells the user that there is no internet connection. */
	public static void NetworknotAvailablealert(Activity activity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,
				AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setTitle(activity.getString(R.string.message_error));
		alertDialogBuilder
				.setMessage(activity.getString(R.string.message_internet_connect_not_available))
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.create().show();
	}
}
