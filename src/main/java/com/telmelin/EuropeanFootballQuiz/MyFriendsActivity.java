/*
 * Shows two lists for the signed-in user, incoming friend requests and current friends, in one
 * ListView switched by two tab labels. inItUi finds the views, styles the requests tab as selected
 * and reads the user id from preferences. inItAction then wires the tab taps and loads the
 * requests list. Each load is a MyFriendsLoad task that fetches the chosen list in the background,
 * parses its entries into maps keyed by the Constants tags, and sets the matching adapter on the
 * list when done.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.FriendRequestAdapter;
import com.adapter.MyFriendsAdapter;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsActivity extends Activity {
    TextView txt_friend_requests,txt_my_friends;
    ListView list;
    /**
     * Which list the next load fetches, "requests" or "friends"; each MyFriendsLoad copies it when
     * it is created.
     */
    String flag = "";
    /**
     * Parsed rows of each list; null until that list's first load, then replaced by a fresh list
     * on every load.
     */
    ArrayList<HashMap<String, String>> ShowMapFriendsRequests = null;
    ArrayList<HashMap<String, String>> ShowMapMyFriends = null;
    UserFunctions userfunction = new UserFunctions();
    public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
    ProgressDialog pDialog;
    String user_id;
    ImageView myfrndback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfriends_layout);

        this.inItUi();
        this.inItAction();
    }

    private void inItAction() {
        if (myfrndback != null) {
            myfrndback.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The requests tab is loaded first, matching the tab colours set in inItUi.
        this.flag = "requests";
        // Offline at start loads nothing, and a tab tap loads its list once the network is back.
        if (!Utils.isNetworkAvailable(this)) {
            NetworkAlert.NetworknotAvailablealert(this);
        } else {
            new MyFriendsLoad().execute();
        }

        // A tap restyles both labels: white background with dark text marks the selected tab,
        // green background with white text the other. The restyle happens even when offline.
        txt_friend_requests.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                txt_friend_requests.setTextColor(Color.parseColor("#150F0F"));
                txt_friend_requests.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_my_friends.setTextColor(Color.parseColor("#FFFFFF"));
                txt_my_friends.setBackgroundColor(Color.parseColor("#84BA40"));

                if (!Utils.isNetworkAvailable(MyFriendsActivity.this)) {
                    NetworkAlert.NetworknotAvailablealert(MyFriendsActivity.this);
                } else {
                    // Flag is set just before execute; each task keeps the value it was
                    // started with.
                    flag = "requests";
                    new MyFriendsLoad().execute();
                }
            }
        });


        txt_my_friends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                txt_my_friends.setTextColor(Color.parseColor("#150F0F"));
                txt_my_friends.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_friend_requests.setTextColor(Color.parseColor("#FFFFFF"));
                txt_friend_requests.setBackgroundColor(Color.parseColor("#84BA40"));

                if (!Utils.isNetworkAvailable(MyFriendsActivity.this)) {
                    NetworkAlert.NetworknotAvailablealert(MyFriendsActivity.this);
                } else {
                    flag = "friends";
                    new MyFriendsLoad().execute();
                }
            }
        });


    }

    /**
     * Must run before inItAction, which uses the two labels and user_id.
     */
    private void inItUi() {
        list = (ListView) findViewById(R.id.list_myfriendslayout);
        txt_friend_requests = (TextView) findViewById(R.id.txt_frndreq_myfriendslayout);
        txt_my_friends = (TextView) findViewById(R.id.txt_myfrnds_myfriendslayout);

        txt_friend_requests.setTextColor(Color.parseColor("#150F0F"));
        txt_friend_requests.setBackgroundColor(Color.parseColor("#FFFFFF"));

        txt_my_friends.setTextColor(Color.parseColor("#FFFFFF"));
        txt_my_friends.setBackgroundColor(Color.parseColor("#84BA40"));

        SharedPreferences prefs = getSharedPreferences(PREFS_REMEMBER_ME, MODE_PRIVATE);
        // A missing id gives an empty string, which is passed on to both requests.
        user_id = prefs.getString("id", "");

    }

    /**
     * Fetches one list in the background and shows it. Each tab tap runs a new instance, so
     * several loads may overlap.
     */
    class MyFriendsLoad extends AsyncTask<String, String, String> {
        // The tab this load was started for; a tap on the other tab meanwhile starts its own load.
        private final String flag = MyFriendsActivity.this.flag;

        /**
         * The dialog goes into the shared pDialog field, and the user can dismiss it with back.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(MyFriendsActivity.this,
                        ProgressDialog.THEME_HOLO_LIGHT);
            } else {
                pDialog = new ProgressDialog(MyFriendsActivity.this);
            }
            pDialog.setMessage("Loading..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Only the branch matching this task's flag runs. The target list is replaced before the
         * request, so on any error the adapter gets only the rows parsed so far: if the third
         * entry fails, two rows show; if the request itself fails, none show.
         */
        @Override
        protected String doInBackground(String... arg0) {
            if (flag.equals("requests")) {
                try {
                    ShowMapFriendsRequests = new ArrayList<HashMap<String, String>>();

                    JSONObject json1 = userfunction.ShowMyFriendRequestFunction(getApplicationContext(), user_id);

                    JSONArray show = json1.getJSONArray("show");

                    for (int i = 0; i < show.length(); i++) {
                        JSONObject c = show.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        // All four tags are required; getString throws on a missing key, which
                        // ends the loop.
                        map.put(Constants.TAG_FNAME, c.getString(Constants.TAG_FNAME));
                        map.put(Constants.TAG_LNAME, c.getString(Constants.TAG_LNAME));
                        map.put(Constants.TAG_ID, c.getString(Constants.TAG_ID));
                        map.put(Constants.TAG_PHOTO, c.getString(Constants.TAG_PHOTO));

                        ShowMapFriendsRequests.add(map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (flag.equals("friends")) {
                try {
                    ShowMapMyFriends = new ArrayList<HashMap<String, String>>();

                    JSONObject json1 = userfunction.ShowAllFriends(getApplicationContext(), user_id);
                    JSONArray show = json1.getJSONArray("show");

                    for (int i = 0; i < show.length(); i++) {
                        JSONObject c = show.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(Constants.TAG_FNAME, c.getString(Constants.TAG_FNAME));
                        map.put(Constants.TAG_LNAME, c.getString(Constants.TAG_LNAME));
                        map.put(Constants.TAG_ID, c.getString(Constants.TAG_ID));
                        map.put(Constants.TAG_PHOTO, c.getString(Constants.TAG_PHOTO));

                        ShowMapMyFriends.add(map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread: it closes the dialog and sets a new adapter built from the list
         * field for this task's tab.
         */
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if (flag.equals("requests")) {
                list.setAdapter(null);
                list.setAdapter(new FriendRequestAdapter(MyFriendsActivity.this, ShowMapFriendsRequests, getApplicationContext()));
            }
            if (flag.equals("friends")) {
                list.setAdapter(null);
                list.setAdapter(new MyFriendsAdapter(MyFriendsActivity.this, ShowMapMyFriends));
            }
        }
    }

    /**
     * Only defers to the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
