/*
 * Fills finished-game rows from maps of strings keyed by Constants tags. Each map's TAG_EMPTY
 * value chooses the layout. A value of "0", in any case, shows both names, both scores, the "vs"
 * and colon separators, a tie-break badge and a difficulty icon. Any other value shows the no-data
 * text and hides the names, scores, game type and icon. getView reuses recycled rows through a
 * ViewHolder tag and rebinds them for the position on each call.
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

import com.entity.ManageFriendEntity;
import com.telmelin.EuropeanFootballQuiz.R;
import com.quiz.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class FinishedGameAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Scratch values for the row being bound, overwritten on every getView call.
	 */
	private String name, game_status, wasTieBreak;
	private ArrayList<ManageFriendEntity> lsReviewEntities;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Show holds the map for the row currently being bound.
	 */
	HashMap<String, String> Show, ShowListt;
	private ViewHolder holder;
	ProgressDialog pDialog;

	public FinishedGameAdapter(Activity activtiy,
			ArrayList<HashMap<String, String>> data) {
		this.activity = activtiy;
		this.data = data;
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

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.finished_game_rowlayout, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.txt_name_finishgamerowlayout);
			holder.tv1Name = (TextView) convertView
					.findViewById(R.id.txt_name1_finishgamerowlayout);
			holder.user1Score = (TextView) convertView
					.findViewById(R.id.user1_score_finishgamerowlayout);
			holder.user2Score = (TextView) convertView
					.findViewById(R.id.user2_score_finishgamerowlayout);
			holder.tv_game_type = (TextView) convertView
					.findViewById(R.id.game_type);
			holder.tvNoData = (TextView) convertView
					.findViewById(R.id.txt_name_nodata);
			holder.iv_gametype = (ImageView) convertView
					.findViewById(R.id.img_gametype);
			holder.iv_tieBreak = (ImageView) convertView
					.findViewById(R.id.img_tieBreak);
			holder.tv_vs = (TextView) convertView
					.findViewById(R.id.vs_finishgamerowlayout);
			holder.tv_twodots = (TextView) convertView
					.findViewById(R.id.twodots_finishgamerowlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row is bound on each call, so a recycled row shows its new position.
		Show = data.get(position);
		// TAG_EMPTY must be present in every map, since a null value throws here before any view
		// is touched; for example "0" gives a normal row and "1" gives the placeholder.
		if (Show.get(Constants.TAG_EMPTY).equalsIgnoreCase("0")){
			holder.tvNoData.setVisibility(View.GONE);
			holder.tvName.setText(Show.get(Constants.TAG_USER1));
			holder.tv1Name.setText(Show.get(Constants.TAG_USER2));
			holder.user1Score.setText(Show.get(Constants.TAG_SCORE1));
			holder.user2Score.setText(Show.get(Constants.TAG_SCORE2));
			holder.tv_vs.setVisibility(View.VISIBLE);
			holder.tv_twodots.setVisibility(View.VISIBLE);
			game_status = Show.get(Constants.TAG_STATUS);
			game_status.equalsIgnoreCase("1");
			// A missing tie-break key throws here.
			wasTieBreak = Show.get(Constants.TAG_WAS_TIE_BREAK);
			// Only "1" shows the tie-break badge; "0", "" or any other text hides it, so a reused
			// row never keeps the badge of an earlier game.
			if (wasTieBreak.equalsIgnoreCase("1")) {
				holder.iv_tieBreak.setVisibility(View.VISIBLE);
			} else {
				holder.iv_tieBreak.setVisibility(View.GONE);
			}
			holder.iv_gametype.setVisibility(View.VISIBLE);
			// Difficulty picks the icon by case-insensitive match, so "pro" selects the pro
			// drawable; any other value, such as "All", sets the all drawable and then hides the
			// icon.
			if (Show.get(Constants.TAG_DIFFICULTY).equalsIgnoreCase("Novice"))
				holder.iv_gametype.setBackgroundResource(R.drawable.novice);
			else if (Show.get(Constants.TAG_DIFFICULTY).equalsIgnoreCase("Pro"))
				holder.iv_gametype.setBackgroundResource(R.drawable.pro);
			else if (Show.get(Constants.TAG_DIFFICULTY).equalsIgnoreCase("Expert"))
				holder.iv_gametype.setBackgroundResource(R.drawable.expert);
			else{
				holder.iv_gametype.setBackgroundResource(R.drawable.all);
				holder.iv_gametype.setVisibility(View.GONE);}
		}
		else {
			// Any TAG_EMPTY other than "0" lands here, so such a map needs only that one key; its
			// name, score and difficulty keys are never read.
			holder.tvNoData.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);
			holder.tv1Name.setVisibility(View.GONE);
			holder.user1Score.setVisibility(View.GONE);
			holder.user2Score.setVisibility(View.GONE);
			holder.tv_game_type.setVisibility(View.GONE);
			holder.iv_gametype.setVisibility(View.GONE);
		}

		return convertView;

	}

	private class ViewHolder {
		public TextView tvName,tv1Name, tv_game_type, tvNoData,user1Score, user2Score,tv_vs,tv_twodots;
		public ImageView iv_gametype, iv_tieBreak;

	}

}
