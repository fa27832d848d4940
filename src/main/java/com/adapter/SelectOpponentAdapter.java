/*
 * Shows users as rows with photo, full name and a checkbox, and remembers which rows are checked.
 * Checked state lives in a SparseBooleanArray keyed by list position, so it survives row
 * recycling, and getCheckedItems turns it back into the matching maps.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.telmelin.EuropeanFootballQuiz.R;
import com.quiz.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectOpponentAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	HashMap<String, String> Show,ShowListt;
	int p;
	/**
	 * Keyed by position; a position never touched reads as false.
	 */
	SparseBooleanArray mSparseBooleanArray;
	ImageView img_selectoponentrowlayout;
	
	public SelectOpponentAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		
		mSparseBooleanArray=new SparseBooleanArray();
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Walks positions 0 to size-1, so with three rows and positions 0 and 2 checked it returns
	 * maps 0 and 2 in list order; checks stay tied to indices if data changes.
	 */
	public ArrayList<HashMap<String, String>> getCheckedItems() {
		ArrayList<HashMap<String, String>> mTempArry = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < data.size(); i++) {
			if (mSparseBooleanArray.get(i)) {
				mTempArry.add(data.get(i));
			}
		}
		return mTempArry;
	}
	/**
	 * Field initializers run before the constructor body, so the inflater set there is kept.
	 */
	LayoutInflater inflater = null;
	String uid,reg_id,email,m_id,p_id,comment_id, emailIdPosition;
	String type="comment";
	int flag = 0;
	/**
	 * One listener serves all checkboxes and learns the row from the checkbox's position tag.
	 */
	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
		}
	};
	
	public View getView(int position, View convertView, ViewGroup parent) {

		p=position;
		View vi = convertView;
		if (convertView == null){
			vi = inflater.inflate(R.layout.select_opponent_rowlayout, null);
		}
			
			TextView txt_name=(TextView)vi.findViewById(R.id.txt_name_selectoponentrowlayout);
			 img_selectoponentrowlayout=(ImageView)vi.findViewById(R.id.img_selectoponentrowlayout);
			
			Show = data.get(position);
			
			txt_name.setText(data.get(position).get(Constants.TAG_FNAME)+ " "+data.get(position).get(Constants.TAG_LNAME));
			UrlImageViewHelper.setUrlDrawable(img_selectoponentrowlayout,data.get(position).get(Constants.TAG_PHOTO),R.drawable.imgg);
			CheckBox mCheckBox = (CheckBox) vi.findViewById(R.id.soppcheckboxn);
			mCheckBox.setVisibility(CheckBox.VISIBLE);
			// The tag is updated before setChecked because a recycled box still has the listener
			// attached; setChecked then writes the new position's own stored value back, changing
			// nothing, instead of overwriting the old position.
			mCheckBox.setTag(position);

			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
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
