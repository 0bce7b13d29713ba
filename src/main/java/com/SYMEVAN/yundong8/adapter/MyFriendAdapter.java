/*
 * Shows a list of users, marks the selected ones and keeps that selection. A caller passes a
 * tapped position to add, which toggles that user in selected and refreshes the list. getView then
 * shows the state marker for each user the selection contains, and getSelect hands the selection
 * back.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFriendAdapter extends BaseAdapter {
	private List<UserRelation> users;
	private Context context;
	/**
	 * Membership is tested with contains, so selection follows UserRelation's equals.
	 */
	private List<UserRelation> selected = new ArrayList<UserRelation>();

	public MyFriendAdapter(List<UserRelation> users, Context context) {
		this.users = users;
		this.context = context;
	}

	public UserRelation add(int position) {
		UserRelation user = users.get(position);
		// Passing the same position twice removes the user again, so add never puts the same entry
		// in twice.
		if (selected.contains(user)) {
			selected.remove(user);
		} else {
			selected.add(user);
		}
		notifyDataSetChanged();
		return user;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show in later redraws.
	 */
	public List<UserRelation> getSelect() {
		return selected;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class HolderView {
		ImageView photo;
		ImageView state;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_friend, null);
			holderView.photo = (ImageView) convertView.findViewById(R.id.photo);
			holderView.state = (ImageView) convertView.findViewById(R.id.state);
			holderView.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		UserRelation user = users.get(position);
		holderView.name.setText("" + user.getNickName());

		MyApplication
				.getInstance()
				.getImageLoader()
				.get("http://www.appserver.example/" + user.getAvatar(),
						ImageLoader.getImageListener(holderView.photo,
								R.mipmap.ic_default_head,
								R.mipmap.ic_default_head), 100, 100);

		// INVISIBLE keeps the marker's space in the layout for unselected users.
		if (selected.contains(user)) {
			holderView.state.setVisibility(View.VISIBLE);
		} else {
			holderView.state.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
