/*
 * Shows one row per challenge result, pairing the two players' names and the two points as "A vs
 * B" text. getView inflates challenge_score_item only when no row is handed back for reuse, caches
 * its two text views in a ViewHolder stored as the view's tag, and fills them from the entity at
 * that position. The constructor also keeps a layout whose root view can be captured as a bitmap,
 * which the private message routine compresses to PNG before showing a toast.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.entity.ChallengeScoreEntity;
import com.entity.ManageFriendEntity;
import com.telmelin.EuropeanFootballQuiz.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ChallengeScoreAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater mLayoutInflater;

	private ArrayList<ChallengeScoreEntity> showlistentity;
	private String name;
	private ArrayList<Integer> lsAnswers;
	private ArrayList<ManageFriendEntity> lsReviewEntities;
	private ViewHolder holder;
	RelativeLayout rlchallengemain;

	public ChallengeScoreAdapter(Activity activtiy, ArrayList<ChallengeScoreEntity> showlistentity, RelativeLayout rlchallengemain) {
		this.activity = activtiy;
		this.rlchallengemain =rlchallengemain;
		this.showlistentity = showlistentity;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return showlistentity.size();
	}

	public Object getItem(int position) {
		return showlistentity.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given, so only the first rows inflate a layout; each call
	 * still rewrites both texts, so a reused row drops the previous position's values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.challenge_score_item, null);
			holder = new ViewHolder();
			
			holder.ch_textname = (TextView) convertView.findViewById(R.id.ch_textname);
			holder.ch_textscore = (TextView) convertView.findViewById(R.id.ch_textscore);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		holder.ch_textname.setText(showlistentity.get(position).getUser1() + " vs " + showlistentity.get(position)
				.getUser2());
		
		holder.ch_textscore.setText(showlistentity.get(position).getPoint1() + " vs " + showlistentity.get(position)
				.getPoint2());

		return convertView;
	}
	
	private void publishMessage()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap myBitmap = getBitmapOfView(rlchallengemain);
		// PNG is lossless, so the encoder ignores the quality argument of 100.
		myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] b = baos.toByteArray();
		
		Toast.makeText(activity, "Post Success", Toast.LENGTH_LONG).show();

	}

	/**
	 * Enables the drawing cache on the root view and returns that cache's own bitmap, not a copy.
	 */
	public Bitmap getBitmapOfView(View v) {
        View rootview = v.getRootView();
        rootview.setDrawingCacheEnabled(true);
        Bitmap bmp = rootview.getDrawingCache();
        return bmp;
}
	
	private class ViewHolder {

		public TextView tvResult, ch_textname, ch_textscore;
		public RelativeLayout lnCover;
		public LinearLayout manage_ln11, manage_ln22;

	
}
}
