/*
 * Lists daily ranking rows, each showing the rank, the percentage correct with a "%" suffix, and
 * the name, and lets the user send a friend request from each row's plus icon. Tapping the icon
 * stores that row's id in the shared friendids field and starts AsyncLoadLoadData, which sends the
 * request in the background with the stored user id and reads the reply's "msg". Only the replies
 * "Friend added" and "Already friends" lead on, by opening the SelectOpponent screen from the
 * activity.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.entity.DailyOldScoreEntity;
import com.entity.ManageFriendEntity;
import com.telmelin.EuropeanFootballQuiz.R;
import com.telmelin.EuropeanFootballQuiz.SelectOpponent;
import com.utils.UserFunctions;

import java.util.ArrayList;

import org.json.JSONObject;

public class DailyScoreAdapter extends BaseAdapter {


    private Activity activity;

    private LayoutInflater mLayoutInflater;

    private ArrayList<DailyOldScoreEntity> showlistoldentity;
    private String name;
    private ArrayList<Integer> lsAnswers;
    private ArrayList<ManageFriendEntity> lsReviewEntities;
    private ViewHolder holder;

    private String user_id;
    String friendids, msgg;
    UserFunctions userFunctions = new UserFunctions();
    private Context mContext;

    /**
     * activity drives inflation and the next screen, mContext is passed only to the friend-request
     * call, and user_id is the sender of every request.
     */
    public DailyScoreAdapter(Activity activtiy,
                             ArrayList<DailyOldScoreEntity> showlistoldentity, Context mContext, String user_id) {
        this.activity = activtiy;
        this.user_id = user_id;
        this.showlistoldentity = showlistoldentity;
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return showlistoldentity.size();
    }

    public Object getItem(int position) {
        return showlistoldentity.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given; position is final, so the click listener made here reads the
     * row bound now, and a new listener replaces the old one each time the row is reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.dailyscoreitem, null);
            holder = new ViewHolder();
            holder.txtrank = (TextView) convertView.findViewById(R.id.txtrank);
            holder.txtrankper = (TextView) convertView.findViewById(R.id.txtrankper);
            holder.txtrankname = (TextView) convertView.findViewById(R.id.txtrankname);
            holder.dailytxtplus = (ImageView) convertView.findViewById(R.id.dailytxtplus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtrank.setText(showlistoldentity.get(position).getRanking());
        holder.txtrankper.setText(showlistoldentity.get(position).getPercentagecorrect() + "%");
        holder.txtrankname.setText(showlistoldentity.get(position).getName());
        // sends a friend request to the user of this row
        holder.dailytxtplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id goes through a shared field rather than into the task, so the background
                // call reads whatever id was stored last when it runs.
                friendids = showlistoldentity.get(position).getId();
                new AsyncLoadLoadData().execute();
            }
        });

        return convertView;
    }

    class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure, including a missing "msg" key, is only printed, and clears msgg.
                JSONObject json = userFunctions.sendFriendRequest(mContext, user_id, friendids);
                msgg = json.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
                msgg = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Calling equals on the constants keeps a null reply from throwing: "Friend
            // added".equals(null) is false, so a failed request just stays on this screen.
            if ("Friend added".equals(msgg) || "Already friends".equals(msgg)) {

                Intent in = new Intent(activity, SelectOpponent.class);
                activity.startActivity(in);

            }
        }
    }


    private class ViewHolder {
        public ImageView dailytxtplus;
        public TextView tvResult, txtrank, txtrankper, txtrankname;
        public RelativeLayout lnCover;
        public LinearLayout manage_ln11, manage_ln22;

    }
}
