/*
 * Lists incoming friend requests, each with the sender's photo, first and last name, and accept
 * and deny buttons. Each getView reads the signed-in user's id from the "MyPrefsRememberMe"
 * preferences, rebinds the row, and attaches fresh listeners for that position. A tap stores the
 * target id and action in the adapter, checks the network, and starts a FriendReqLoad task that
 * copies them, shows a progress dialog, sends the request off the main thread and alerts the
 * reply. Only the exact reply for the action taken removes the row from the shared data list and
 * refreshes the list.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.entity.ManageFriendEntity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.telmelin.EuropeanFootballQuiz.R;
import com.quiz.constants.Alert;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * ///////Adapter for friend request................
 **/
public class FriendRequestAdapter extends BaseAdapter {

    private Activity activity;
    UserFunctions userFunctions = new UserFunctions();
    private Context mContext;
    ProgressDialog pDialog;
    /**
     * Name of the private preferences file that holds the signed-in user's "id".
     */
    public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
    private LayoutInflater mLayoutInflater;
    /**
     * These fields are shared by all rows; each request task keeps its own copies of the target
     * id and action, and its own reply message.
     */
    private String name, user_id, str_acceptvalue, frd_user_id;
    private ArrayList<ManageFriendEntity> lsReviewEntities;
    private ArrayList<HashMap<String, String>> data;
    HashMap<String, String> Show, ShowListt;
    private ViewHolder holder;

    public FriendRequestAdapter(Activity activtiy,
                                ArrayList<HashMap<String, String>> data, Context mContext) {
        this.activity = activtiy;
        this.data = data;
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        SharedPreferences preferences = activity
                .getSharedPreferences(PREFS_REMEMBER_ME,
                        Context.MODE_PRIVATE);
        // A missing "id" yields an empty string; tasks read this field when they run, not when
        // they are created.
        user_id = preferences.getString("id", "");

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.friend_req_layout,
                    null);
            holder = new ViewHolder();
            holder.img_pic = (ImageView) convertView
                    .findViewById(R.id.img_photo_frndreqrowlayout);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.txt_name_frndreqrowlayout);
            holder.txtAccept = (TextView) convertView
                    .findViewById(R.id.txt_accept_frndreqrowlayout);
            holder.txtDeny = (TextView) convertView
                    .findViewById(R.id.txt_deny_frndreqrowlayout);
            // Show is set only when a row is first inflated, and the name set here is replaced
            // below by the first and last name.
            Show = data.get(position);
            holder.tvName.setText(Show.get(Constants.TAG_NAME));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // String concatenation prints a missing first or last name as the text "null".
        holder.tvName.setText(data.get(position).get(Constants.TAG_FNAME) + " "
                + data.get(position).get(Constants.TAG_LNAME));

        // UrlImageViewHelper loads the row's photo URL into the image view, with imgg as the
        // default drawable.
        UrlImageViewHelper.setUrlDrawable(holder.img_pic, data.get(position)
                .get(Constants.TAG_PHOTO), R.drawable.imgg);

        holder.txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target id and action are taken when the button is tapped, and the task
                // keeps its own copies.
                frd_user_id = data.get(position).get(Constants.TAG_ID);
                str_acceptvalue = "accept";
                // Without a network the alert is shown and no task starts, so the stored id and
                // action wait to be overwritten by the next tap.
                if (!Utils.isNetworkAvailable(activity)) {
                    NetworkAlert.NetworknotAvailablealert(activity);
                } else {
                    new FriendReqLoad(position).execute();
                }
            }

            // Declared inside the listener, so each button has its own task class; only the accept
            // button creates this one.
            class FriendReqLoad extends AsyncTask<String, String, String> {
                /**
                 * The row, user id, action and reply of this tap, so earlier removals and later
                 * taps leave them as they were.
                 */
                private final HashMap<String, String> row;
                /**
                 * These initializers run when the task is constructed, right after the tap stored
                 * the values; tapping accept on row 2 and then deny on row 5 gives one task with
                 * row 2's id and "accept" and one with row 5's id and "decline".
                 */
                private final String frd_user_id = FriendRequestAdapter.this.frd_user_id,
                        str_acceptvalue = FriendRequestAdapter.this.str_acceptvalue;
                private String str_msg;

                FriendReqLoad(int position) {
                    this.row = data.get(position);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Cancelable, so a back press closes the dialog while the request still
                    // completes and its reply is still alerted.
                    pDialog = new ProgressDialog(activity);
                    pDialog.setMessage("Loading..");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.show();
                }

                protected String doInBackground(String... args) {

                    try {

                        // On any exception the error is printed, and str_msg is the error text.
                        JSONObject json = userFunctions.acceptOrDenyFriendRequest(
                                mContext, user_id, frd_user_id, str_acceptvalue);
                        str_msg = json.getString("msg");

                    } catch (Exception e) {
                        e.printStackTrace();
                        str_msg = mContext.getString(R.string.message_something_went_wrong);
                    }

                    return null;
                }

                protected void onPostExecute(String file_url) {
                    pDialog.dismiss();
                    // The server message, or the error text, is always shown before the list is
                    // checked.
                    Alert.alertOneBtn(activity, str_msg);

                    if ("friend request accepted".equals(str_msg)) {
                        // remove(Object) drops the first map equal in content to row, and
                        // notifyDataSetChanged makes the list ask again for getCount and getView,
                        // so later rows move up and their positions shift.
                        data.remove(row);
                        notifyDataSetChanged();
                    }

                }

            }
        });

        holder.txtDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same shared fields as the accept button, with the action "decline".
                frd_user_id = data.get(position).get(Constants.TAG_ID);
                str_acceptvalue = "decline";
                if (!Utils.isNetworkAvailable(activity)) {
                    NetworkAlert.NetworknotAvailablealert(activity);
                } else {
                    new FriendReqLoad(position).execute();
                }

            }

            // Same steps as the accept task; only the reply that removes the row differs.
            class FriendReqLoad extends AsyncTask<String, String, String> {
                private final HashMap<String, String> row;
                private final String frd_user_id = FriendRequestAdapter.this.frd_user_id,
                        str_acceptvalue = FriendRequestAdapter.this.str_acceptvalue;
                private String str_msg;

                FriendReqLoad(int position) {
                    this.row = data.get(position);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pDialog = new ProgressDialog(activity);
                    pDialog.setMessage("Loading..");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.show();
                }

                protected String doInBackground(String... args) {

                    try {
                        JSONObject json = userFunctions.acceptOrDenyFriendRequest(
                                mContext, user_id, frd_user_id, str_acceptvalue);
                        str_msg = json.getString("msg");

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback text comes from resources and is shown as the reply; the
                        // row stays unless that text equals the decline reply.
                        str_msg = mContext.getString(R.string.message_something_went_wrong);
                    }

                    return null;
                }

                protected void onPostExecute(String file_url) {
                    pDialog.dismiss();
                    Alert.alertOneBtn(activity, str_msg);
                    // A declined request leaves the list on this exact reply.
                    if ("friend request declined".equals(str_msg)) {
                        data.remove(row);
                        notifyDataSetChanged();
                    }

                }

            }

        });

        return convertView;

    }

    private class ViewHolder {
        public TextView tvName, tvReminder, tvTym, txtAccept, txtDeny;
        public ImageView img_pic;

    }

}
