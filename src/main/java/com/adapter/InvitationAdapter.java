/*
 * Shows a list of challenge invitations, each a map of string fields, and lets the user accept or
 * deny one. A tap on accept or deny copies the row's challenge id, tie-break flag and answer into
 * adapter fields, then starts an InvitationLoad task if the network is available. The task reads
 * those fields in the background and sends them through UserFunctions.sendAcceptance. On success
 * it either opens the Kickoff screen with the reply's ids or removes the denied row from the
 * shared list. A row whose empty flag is not "0" shows a no-data text instead of invitation
 * details.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.EuropeanFootballQuiz.Kickoff;
import com.telmelin.EuropeanFootballQuiz.R;
import com.quiz.constants.Alert;
import com.quiz.constants.Constants;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InvitationAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater mLayoutInflater;
	/**
	 * Written by the click listeners and read by InvitationLoad; challenge_id and quiz_id are then
	 * overwritten from the server reply before onPostExecute reads them.
	 */
	private String challenge_id,str_acceptvalue,challengeid_user,quiz_id;
	/**
	 * Reassigned on every getView call; the listeners capture the position, not this holder.
	 */
	private ViewHolder holder;
	
	private String isTieBreak,isTieBreakStatus;

	private Context mContext;
	
	
	
	
	/**
	 * The activity serves the inflater, dialogs, network check and the Kickoff launch, while
	 * mContext goes to the request; data is kept by reference, so a deny removes entries from the
	 * caller's own list.
	 */
	public InvitationAdapter(Activity activtiy, ArrayList<HashMap<String, String>> data, Context mContext)
	{
		activity = activtiy;
		this.data = data;
		this.mContext= mContext;

		mLayoutInflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Show holds the row being bound at the moment; ShowListt is not read here.
	 */
	HashMap<String, String> Show,ShowListt;
	
	/**
	 * Position of the last tapped row, which a successful deny removes.
	 */
	int positionValue;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 if (convertView == null) {
			
			convertView= mLayoutInflater.inflate(R.layout.invitation_rowlayout,null);
			holder= new ViewHolder();
			holder.tvName =(TextView)convertView.findViewById(R.id.txt_name_invitaionrowlayout);
			holder.txtAccept =(ImageView)convertView.findViewById(R.id.txt_accept_invitaionrowlayout);
			holder.txtDeny =(ImageView)convertView.findViewById(R.id.txt_deny_invitaionrowlayout);
			holder.tvNoData=(TextView)convertView.findViewById(R.id.txt_name_nodata);
			holder.txtHrs =(TextView)convertView.findViewById(R.id.txt_hrs_invitaionrowlayout);
			holder.ivIsTieBreak=(ImageView)convertView.findViewById(R.id.img_tieBreak);
			holder.iv_gametype = (ImageView)convertView.findViewById(R.id.img_gametype);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// Every row is bound on each call, so a recycled row shows its new position.
		Show=data.get(position);
		// Each map must hold TAG_EMPTY, TAG_IS_TIEBREAK and TAG_DIFFICULTY, because their values
		// are compared directly; "0" marks a real invitation, any other value the placeholder row.
		if(Show.get(Constants.TAG_EMPTY).equalsIgnoreCase("0"))
		{
			holder.tvName.setText(Show.get(Constants.TAG_NAME));
			holder.txtHrs.setText(Show.get(Constants.TAG_TIME_STAMP));
			
			isTieBreak = Show.get(Constants.TAG_IS_TIEBREAK);
			// A tie-break flag of "1" shows its icon and makes deny INVISIBLE, keeping its space,
			// so such an invitation can only be accepted.
			if(isTieBreak.equalsIgnoreCase("1"))
			{
				holder.ivIsTieBreak.setVisibility(View.VISIBLE);
				holder.txtDeny.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.ivIsTieBreak.setVisibility(View.GONE);
				holder.txtDeny.setVisibility(View.VISIBLE);
			}
			holder.iv_gametype.setVisibility(View.VISIBLE);
			// Matched ignoring case, so "pro" selects the pro drawable; any other value, such as
			// "All", sets the all drawable but hides the image.
			if(Show.get(Constants.TAG_DIFFICULTY).equalsIgnoreCase("Novice")){
				holder.iv_gametype.setBackgroundResource(R.drawable.novice);
			}else if(Show.get(Constants.TAG_DIFFICULTY).equalsIgnoreCase("Pro")){
				holder.iv_gametype.setBackgroundResource(R.drawable.pro);
			}else if(Show.get(Constants.TAG_DIFFICULTY).equalsIgnoreCase("Expert")){
				holder.iv_gametype.setBackgroundResource(R.drawable.expert);
			}else{
				holder.iv_gametype.setBackgroundResource(R.drawable.all);
				holder.iv_gametype.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.tvNoData.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);
			holder.txtAccept.setVisibility(View.GONE);
			holder.txtDeny.setVisibility(View.GONE);	
			holder.txtHrs.setVisibility(View.GONE);
			holder.iv_gametype.setVisibility(View.GONE);
		}
		// Set on every bind, replacing the listener left on a recycled view so a tap acts on the
		// current position.
		holder.txtAccept.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Read from data at tap time rather than from Show, which may by then hold another
				// row.
				String isPeneltyStatus=data.get(position).get(Constants.TAG_IS_TIEBREAK);
				Log.d("isPenelty",isPeneltyStatus);
								
				// A flag of "1" becomes isPenelty "yes" for the Kickoff extra and status "1" for
				// the request; anything else gives "no" and "0".
				if(isPeneltyStatus.equalsIgnoreCase("1"))
				{
					isPenelty="yes";
					isTieBreakStatus="1";
				}
				else
				{
					isPenelty="no";	
					isTieBreakStatus="0";
				}
				challenge_id= data.get(position).get(Constants.TAG_CHALLENGE_ID);
				str_acceptvalue="yes";
				challengeid_user = data.get(position).get(Constants.TAG_ID);
				positionValue=position;
				// Without network only an alert is shown, though the fields above are already set.
				if (Utils.isNetworkAvailable(activity)){
					new InvitationLoad().execute();
				}else{
					NetworkAlert.NetworknotAvailablealert(activity);
				}
				}
			});
		holder.txtDeny.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deny leaves challengeid_user at its previous value; only accept reads it.
				challenge_id= data.get(position).get(Constants.TAG_CHALLENGE_ID);
				// Deny sends the raw flag; since deny is hidden when it is "1", this is normally
				// another value.
				isTieBreakStatus=data.get(position).get(Constants.TAG_IS_TIEBREAK);
				str_acceptvalue="no";
				positionValue=position;
				if (Utils.isNetworkAvailable(activity)){
					new InvitationLoad().execute();
				}else{
					NetworkAlert.NetworknotAvailablealert(activity);
				}
				}
			});
			return convertView;
	}

	// Sends the accept/deny answer for an invitation
	class InvitationLoad extends AsyncTask<String, String, String> {
		/**
		 * Set when any step of the request throws, including a reply lacking one of the read keys.
		 */
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Stored in the shared pDialog field; being cancelable, the user can close it while
			// the request keeps running.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

	        // Runs off the UI thread and reads the shared fields as they are when it starts.
	        JSONObject json = userFunctions.sendAcceptance(mContext, challenge_id, str_acceptvalue,isTieBreakStatus);
				// The value is discarded; the call only requires the key, since getString throws
				// when it is absent and that sets failed.
				json.getString("msg");
				// Kickoff receives the server's challenge id, not the one taken from the row.
				challenge_id= json.getString("challenge_id");
				quiz_id=json.getString("quiz_id");
				
				
         		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
			// The result is unused; onPostExecute reads the fields and the failed flag instead.
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground and overrides the AsyncTask hook even without
		 * the annotation.
		 */
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			
			// After an accept, the quiz opens with the reply details; after a deny, the row is
			// removed locally by its stored position. A failed request does neither.
			if (failed) {
				Alert.alertOneBtn(activity, activity.getString(R.string.message_something_went_wrong));
			} else if (str_acceptvalue.equals("yes")) {
				Intent in = new Intent(activity, Kickoff.class);
				// type and difficulty are fixed values here, whatever difficulty the row showed.
				in.putExtra("type", "Novice");
				in.putExtra("difficulty", "challenge_reply");
				in.putExtra("challangeId", challenge_id);
				in.putExtra("challengeid_user",challengeid_user);
				in.putExtra("quizId",quiz_id );				
				in.putExtra("isPenelty", isPenelty);
				activity.startActivity(in);
			} else {
				// Removal is by stored index, and notifyDataSetChanged makes the list rebind every
				// row.
				data.remove(positionValue);
				notifyDataSetChanged();
			}		
		}	
	}
		ProgressDialog pDialog;
		/**
		 * Stays "no" until an accept on a tie-break row sets "yes".
		 */
		private String isPenelty = "no";
		
		UserFunctions userFunctions = new UserFunctions();
		/**
		 * Caches the row's views in the view tag so recycled rows skip findViewById.
		 */
		private class ViewHolder
		{
			public TextView tvName,txtHrs;
			public ImageView txtAccept,txtDeny,ivIsTieBreak,iv_gametype;
			public TextView tvNoData;
		}


}
