/*
 * Lets the signed-in user view and change three notification switches: daily, promotional and
 * challenge. On start, a background task fetches the saved settings for the user id kept in
 * preferences and ticks the matching check boxes on the UI thread. Tapping the save image turns
 * the boxes into "1"/"0" strings, checks the network and starts a save task. That task and the UI
 * thread share the three value strings and the reply text msgg. The task drives the progress
 * dialog and the result toast through messages posted to mHandler.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageNotification extends Activity {

    private ProgressDialog progress_dialog;
    /**
     * Text for the next dialog shown; the save task sets it just before asking for the dialog.
     */
    private String progress_dialog_msg = "";
    /**
     * Message code for ShowData; it must differ from the 0 and 1 codes declared further down,
     * which go through the same switch.
     */
    private final int SHOW_DATA = 2;

    CheckBox checkBoxdailynoti, checkBoxepromomail, checkBoxChallengeNoti;

    ImageView imgmngload;

    UserFunctions userfunction = new UserFunctions();
    String user_id;
    /**
     * Preference file whose "id" entry names the user whose settings are read and saved;
     * MyFriendsActivity reads the same file.
     */
    public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";

    /**
     * Each value is "1" for on and "0" for off, as sent to the server; every save tap refreshes
     * them from the boxes.
     */
    String dailynotivalue = "0";
    String promonotivalue = "0";
    String challengenotivalue = "0";
    /**
     * Server reply text from the last save, or null when it failed; ShowData reads it.
     */
    String msgg;

    /**
     * Last save task started, kept so that loadTask can tell whether one is still running.
     */
    private AsyncLoadLoadData asyncLoaddata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managenotification);

        checkBoxdailynoti = (CheckBox) findViewById(R.id.checkBoxnoti);
        checkBoxepromomail = (CheckBox) findViewById(R.id.checkBoxemail);
        checkBoxChallengeNoti = (CheckBox) findViewById(R.id.checkBoxChallengeNotif);
        imgmngload = (ImageView) findViewById(R.id.imgmngload);

        SharedPreferences prefs = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
        // A missing id gives an empty string, which is passed unchanged to both requests.
        user_id = prefs.getString("id", "");

        // Loads the stored settings once per creation, without showing the progress dialog.
        new AsyncGetNotificationStatus().execute();

        // save the chosen notification settings
        imgmngload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With daily and challenge ticked and promotional clear, the three values become
                // "1", "0", "1".
                if (checkBoxdailynoti.isChecked()) {
                    dailynotivalue = "1";
                } else {
                    dailynotivalue = "0";
                }

                if (checkBoxepromomail.isChecked()) {
                    promonotivalue = "1";
                } else {
                    promonotivalue = "0";
                }

                if (checkBoxChallengeNoti.isChecked()) {
                    challengenotivalue = "1";
                } else {
                    challengenotivalue = "0";
                }

                // An offline tap only shows the alert and sends nothing.
                if (!Utils.isNetworkAvailable(ManageNotification.this)) {
                    NetworkAlert.NetworknotAvailablealert(ManageNotification.this);
                } else {
                    loadTask();
                }

            }
        });

    }

    /**
     * Starts a save unless the previous one is still RUNNING, so a tap during a save is dropped,
     * not queued; a PENDING or FINISHED task is replaced.
     */
    private void loadTask() {
        if (asyncLoaddata == null ||
                asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
            asyncLoaddata = new AsyncLoadLoadData();
            asyncLoaddata.execute();
        }
    }

    /**
     * Builds a new non-cancelable dialog each time from progress_dialog_msg, using the holo light
     * theme from Honeycomb on. It is reached only through mHandler, so it runs on the UI thread.
     */
    private void showProgDialog() {
        progress_dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            progress_dialog = new ProgressDialog(ManageNotification.this,
                    ProgressDialog.THEME_HOLO_LIGHT);
        } else {
            progress_dialog = new ProgressDialog(ManageNotification.this);
        }
        progress_dialog.setMessage(progress_dialog_msg);
        progress_dialog.setCancelable(false);
        progress_dialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed.
     */
    private void hideProgDialog() {
        if (progress_dialog != null &&
                progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }
    }

    private final int SHOW_PROG_DIALOG = 0;
    private final int HIDE_PROG_DIALOG = 1;

    /**
     * The handler is created while the activity is built, so its callback runs on the main thread;
     * posting a message here lets the background save task show the dialog.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_PROG_DIALOG:
                    showProgDialog();
                    break;
                case HIDE_PROG_DIALOG:
                    hideProgDialog();
                    break;
                case SHOW_DATA:
                    ShowData();
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and that does
            // nothing here.
            return false;
        }
    });

    /**
     * Sends the current three values and the user id to the server and keeps the reply text in
     * msgg.
     */
    class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {

        boolean flag = false;

        @Override
        protected Void doInBackground(Void... arg0) {

            // The text is set before the message is posted, so the dialog built on the UI thread
            // shows "loading".
            progress_dialog_msg = "loading";
            mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);

            try {

                // Any failure, including a null reply or a missing "msg" key, lands in the catch
                // below.
                JSONObject json = userfunction.managenotification(getApplicationContext(), dailynotivalue, promonotivalue, challengenotivalue, user_id);
                msgg = json.getString("msg");


            } catch (Exception e) {
                e.printStackTrace();
                // A failed save shows the error, not the text of an earlier save.
                msgg = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // HIDE is queued before SHOW_DATA, so the dialog is gone before
                // the toast appears.
                mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
                mHandler.sendEmptyMessage(SHOW_DATA);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the reply itself only when it equals the app's data-updated string. Any other reply,
     * or null after a failure, shows the generic error instead.
     */
    protected void ShowData() {

        if (getString(R.string.message_data_updated).equals(msgg)) {
            Toast.makeText(getApplicationContext(), msgg, Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.message_something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the stored settings; failures only reach the log and leave the boxes untouched.
     */
    class AsyncGetNotificationStatus extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject json = userfunction.getmanagenotification(getApplicationContext(), user_id);

                // Entries are applied in turn, so with several entries a box ends up ticked if any
                // entry has "1".
                JSONArray jArray = json.getJSONArray("show");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);

                    String daily_email = jobj.getString("daily_email");
                    String promotional = jobj.getString("promotional");
                    String challengenotify = jobj.getString("challengenotify");

                    // Only "1" ticks a box, and any other value leaves it as it was. The change is
                    // posted to the UI thread because this code runs in the background.
                    if (daily_email.equals("1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                checkBoxdailynoti.setChecked(true);
                            }
                        });
                    }

                    if (promotional.equals("1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                checkBoxepromomail.setChecked(true);
                            }
                        });
                    }

                    if (challengenotify.equals("1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                checkBoxChallengeNoti.setChecked(true);
                            }
                        });
                    }
                }

                Log.d("TAG", "Notification Status :" + jArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

}
