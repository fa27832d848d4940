/*
 * Shows a list of users, each a map of string fields, as rows with a photo and full name in the
 * select-opponent layout, without click handling. Views are looked up on each bind because no
 * holder is cached.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.telmelin.EuropeanFootballQuiz.R;
import com.quiz.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFriendsAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	HashMap<String, String> Show,ShowListt;
	/**
	 * Last position bound; not read in this class.
	 */
	int p;
	public MyFriendsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Though placed after the constructor, this initializer runs before the constructor body, so
	 * the inflater set there is kept.
	 */
	LayoutInflater inflater = null;
	String uid,reg_id,email,m_id,p_id,comment_id, emailIdPosition, fromwhere;
	String type="comment";
	int flag = 0;

	public View getView(int position, View convertView, ViewGroup parent) {

		p=position;
		View vi = convertView;
		// A recycled row is reused as is; only a new one is inflated.
		if (convertView == null){
			vi = inflater.inflate(R.layout.select_opponent_rowlayout, null);
		}
			
			TextView txt_name=(TextView)vi.findViewById(R.id.txt_name_selectoponentrowlayout);
			ImageView img_photo=(ImageView)vi.findViewById(R.id.img_selectoponentrowlayout);
			
			Show = data.get(position);
			
			UrlImageViewHelper.setUrlDrawable(img_photo,data.get(position).get(Constants.TAG_PHOTO),R.drawable.imgg);
			// String concatenation turns a missing name key into the text "null", so a map with
			// only a first name shows that name followed by " null".
			txt_name.setText(Show.get(Constants.TAG_FNAME)+ " "+Show.get(Constants.TAG_LNAME));
			
			return vi;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ProgressDialog pDialog;
}
