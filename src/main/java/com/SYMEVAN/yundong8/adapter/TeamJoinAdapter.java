/*
 * Lists teams with a button that joins them to, or removes them from, the court named by courtId,
 * and sends that change to the server. getView binds a team and tags the button with its position;
 * a click reads the tag and passes the team to post, which sends a DELETE for a joined team and a
 * POST otherwise. On success the team's joined flag is flipped in place and notifyDataSetChanged
 * redraws the button with its new text and background.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Team;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class TeamJoinAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Team> data;
	/**
	 * Public; the owner must set it before any click, since it forms part of every request URL.
	 */
	public String courtId = "";

	public TeamJoinAdapter(Activity context, List<Team> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Team getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_team_join, null);
			holderView.img = (ImageView) convertView
					.findViewById(R.id.img);
			holderView.name = (TextView) convertView.findViewById(R.id.name);
			holderView.btn = (TextView) convertView.findViewById(R.id.btn);
			convertView.setTag(holderView);
			
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		Team team = data.get(position);
		holderView.name.setText("" + team.getName());
		// Both branches set the text and the background, so a reused button never keeps the
		// previous team's state.
		if(team.isJoined()) {
			holderView.btn.setText("取消入驻");
			holderView.btn.setBackgroundResource(R.drawable.btn_bg_coffee);
		} else {
			holderView.btn.setText("入驻");
			holderView.btn.setBackgroundResource(R.drawable.btn_bg_orange);
		}
		
		// A new listener is set on each bind, and it takes the position from the tag set just
		// below, so a click acts on the team bound to the row at that moment.
		holderView.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Team team = data.get(position);
				post(team);
			}
		});
		holderView.btn.setTag(position);
		
		ImageLoader.getInstance().displayImage(
				"http://www.server.example/" + team.getLogo(),
				holderView.img,
				MyApplication.getInstance().imgOptions);
		return convertView;
	}

	public void post(final Team team) {
		String url = "http://www.server.example/stadium/" + courtId + "/team/" + team.getId();
		
		// The local joined flag decides which request is sent, so it must match the server;
		// nothing changes locally until the server answers.
		if(team.isJoined()) {//取消
			SmartHttpClient.doDelete(mContext, url, new SmartHandler() {
				
				@Override
				public void onResponse(Object model) {
					team.setJoined(false);
					notifyDataSetChanged();
				}
				
				@Override
				public void onRequestError(MessageError data) {
					// An error that comes with null data is ignored; otherwise its message is
					// toasted, and the flag stays as it was.
					if(data != null)
						Toast.makeText(mContext, "" + data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Joins with an empty body; the response is read as a plain Object and not used.
			SmartHttpClient.doPost(mContext, url, "", new SmartHandler() {
				
				@Override
				public void onResponse(Object model) {
					team.setJoined(true);
					notifyDataSetChanged();
				}
				
				@Override
				public void onRequestError(MessageError data) {
					if(data != null)
						Toast.makeText(mContext, "" + data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}, Object.class);
		}
	}
	
	class HolderView {
		ImageView img;
		TextView name;
		TextView btn;
	}
}
