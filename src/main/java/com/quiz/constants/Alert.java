/*
 * Shows a modal message with one Ok button in the light Holo theme. Because setCancelable(false)
 * is set, back or an outside tap does not close the dialog; only Ok does.
 */
package com.quiz.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialog with a single Ok button.
 */
public class Alert {

	public static void alertOneBtn(Activity activity, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,
				AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.create().show();
	}
}
