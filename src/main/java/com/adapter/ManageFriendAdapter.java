/*
 * Lists users from showlistentity with name, photo and city, offering an add button when type is
 * "quizfriend" and a remove button otherwise. A tap stores the action, the user's id and the
 * position in adapter fields and starts InvitationLoad, which copies them when created. The task
 * calls sendFriendRequest or DeleteFriend with the signed-in user's id read from shared
 * preferences and shows the server's message as a toast. The row is dropped only when that message
 * equals the friend-added or friend-deleted string resource.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.entity.ManageFriendEntity;
import com.entity.ShowUserEntity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.telmelin.EuropeanFootballQuiz.R;
import com.utils.NetworkAlert;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ManageFriendAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<ManageFriendEntity> lsReviewEntities;
	/**
	 * Preferences file whose "id" key gives the signed-in user's id; a missing key yields "".
	 */
	public static final String PREFS_REMEMBER_ME="MyPrefsRememberMe";
	private ArrayList<Integer> lsAnswers;
	
	UserFunctions userFunctions = new UserFunctions();
	private ArrayList<ShowUserEntity> showlistentity;
	
	private ViewHolder holder;
	/**
	 * user_id is re-read from preferences on each getView and read again by the task when its
	 * request runs.
	 */
	private String user_id,friends_user_id,name;
	String clickedType;
	int positionValue;
	private Context mContext;
	String type;
	ArrayList<ManageFriendEntity> listentity;
	SharedPreferences perfs;
	ProgressDialog pDialog;
	
	private LayoutInflater mLayoutInflater;
	
	/**
	 * type picks the row buttons; only the exact, case-sensitive "quizfriend" gives the add
	 * button.
	 */
	public ManageFriendAdapter(Activity activtiy,ArrayList<ShowUserEntity> showlistentity, ArrayList<ManageFriendEntity> listentity,String type,Context mContext)
	{
		activity = activtiy;
		this.listentity=listentity;
		this.type=type;

		this.mContext= mContext;
		
		this.showlistentity = showlistentity;
		
		mLayoutInflater= LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		return showlistentity.size();
	}

	@Override
	public Object getItem(int position) {
		return  showlistentity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Read on every bind, so a request uses whatever id was stored most recently.
		SharedPreferences getPrefs=activity.getSharedPreferences(PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
		user_id=getPrefs.getString("id", "");
			
		 if (convertView == null) 
		 {
			convertView= mLayoutInflater.inflate(R.layout.manage_friend_item,null);
			
			holder= new ViewHolder();
						
			holder.txt_accept =(ImageView)convertView.findViewById(R.id.addfans);
			holder.manage_ln22 =(LinearLayout)convertView.findViewById(R.id.manage_ln22);
			holder.mng_photo =(ImageView)convertView.findViewById(R.id.mng_photo);
			holder.mng_name =(TextView)convertView.findViewById(R.id.mng_name);
			holder.txt_removefriends =(ImageView)convertView.findViewById(R.id.removefriends);
			holder.mng_city = (TextView)convertView.findViewById(R.id.mng_city);
			
			convertView.setTag(holder);
		 } 
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// This layout part is hidden on every row, new or recycled.
		holder.manage_ln22.setVisibility(View.GONE);
		
		 if (type.equals("quizfriend"))
		{
		    holder.txt_accept.setVisibility(View.VISIBLE);
			holder.txt_removefriends.setVisibility(View.GONE);
		 }
		 else
		 {
			 holder.txt_removefriends.setVisibility(View.VISIBLE);
			 holder.txt_accept.setVisibility(View.GONE);
		 }
		 
		 // Only showlistentity is displayed and edited; listentity is stored but not read here.
		 holder.mng_name.setText(showlistentity.get(position).getFname()+" "+showlistentity.get(position).getLname());
		 // The imgg drawable is shown while the photo loads or when none arrives.
		 UrlImageViewHelper.setUrlDrawable(holder.mng_photo, showlistentity.get(position).getPhoto(),R.drawable.imgg);
         holder.mng_city.setText(showlistentity.get(position).getCity());
                    		
		holder.txt_accept.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				// clickedType, friends_user_id and positionValue are shared fields; each task
				// keeps the values of its own tap.
				clickedType = "add";
				// The id is read through the tapped position at tap time, so it matches the row
				// shown then.
				friends_user_id =showlistentity.get(position).getId();
				positionValue = position;
				Log.d("Send","Request>>"+friends_user_id);
				// Without network only an alert appears; no task is created, so no row is
				// captured.
				if (Utils.isNetworkAvailable(activity)){
					new InvitationLoad().execute();
				}else{
					NetworkAlert.NetworknotAvailablealert(activity);
				}
				
			}
		});
				
		holder.txt_removefriends.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
			    clickedType = "remove";
				friends_user_id =showlistentity.get(position).getId();
				positionValue = position;
				Log.d("Send","Request>>"+friends_user_id);
				if (Utils.isNetworkAvailable(activity)){
					new InvitationLoad().execute();
				}else{
					NetworkAlert.NetworknotAvailablealert(activity);
				}
			}
		});
		
		return convertView;
	}

	// Sends the add/remove friend request
	class InvitationLoad extends AsyncTask<String, String, String> {
		// The tapped row's request and reply, so a second tap cannot change them.
		private final String clickedType = ManageFriendAdapter.this.clickedType;
		private final String friends_user_id = ManageFriendAdapter.this.friends_user_id;
		/**
		 * Field initializers run when the task is created in onClick, before execute; the row is
		 * kept as an object so later removal does not depend on indices that may have shifted.
		 */
		private final ShowUserEntity row = showlistentity.get(positionValue);
		/**
		 * Holds the server message or the fallback error text that onPostExecute shows.
		 */
		private String str_msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The listeners set only "add" or "remove", so exactly one of these two blocks
				// runs.
				if(clickedType.equals("add")){
			
				JSONObject json = userFunctions.sendFriendRequest(mContext, user_id, friends_user_id);
			// A reply without "msg" throws and falls through to the fallback message below.
			str_msg = json.getString("msg");								
				}
				if(clickedType.equals("remove")){
					
					JSONObject json = userFunctions.DeleteFriend(mContext, user_id, friends_user_id);
				str_msg = json.getString("msg");								
				}
				
         		} catch (Exception e) {
			e.printStackTrace();
			// This text never matches either success string, so after an error the row stays.
			str_msg = mContext.getString(R.string.message_something_went_wrong);
		}
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			
			// Whatever message came back is shown, success or not.
			Toast.makeText(mContext, str_msg, Toast.LENGTH_LONG).show();
			
			// Exact string match against the localized resource; a reply differing by case or
			// wording leaves the row in the list.
			if(str_msg.equals(mContext.getString(R.string.message_friend_added))){
				showlistentity.remove(row);
				notifyDataSetChanged();
			}
			if(str_msg.equals(mContext.getString(R.string.message_friend_deleted_from_your_list))){
				showlistentity.remove(row);
				notifyDataSetChanged();
			}				
		}	
	}
	
	/**
	 * Views found once per inflated row and reused through the view tag.
	 */
	private class ViewHolder
	{
		public TextView tvResult;
		public ImageView txt_accept,txt_removefriends;
		public LinearLayout manage_ln11;
		public RelativeLayout lnCover;
		public TextView mng_city;

		ImageView mng_photo;
		public TextView mng_name;
		public LinearLayout manage_ln22;
	}


	
}
