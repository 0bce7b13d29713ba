/*
 * Lists a team's members with photo, name, nickname, height, weight, player number and position,
 * plus their team roles while isMember is true. getView reuses recycled rows through a HolderView
 * tag and writes every field on each bind, so nothing from the member shown before stays. Role
 * numbers become text by looking them up in Constant.TEAM_ROLES.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.TeamMember;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeamMember> data;
	/**
	 * Roles are shown by default; setIsMember changes this, but rows pick up the change only when
	 * they are bound again.
	 */
	private boolean isMember = true;

	public TeamMemberAdapter(Context context, List<TeamMember> data) {
		this.mContext = context;
		this.data = data;
	}

	public void setIsMember(boolean flag) {
		isMember = flag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TeamMember getItem(int position) {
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
					R.layout.item_team_member, null);
			holderView.photo = (ImageView) convertView.findViewById(R.id.photo);
			holderView.name = (TextView) convertView.findViewById(R.id.name);
			holderView.position = (TextView) convertView
					.findViewById(R.id.position);
			holderView.nick = (TextView) convertView.findViewById(R.id.nick);
			holderView.height = (TextView) convertView.findViewById(R.id.height);
			holderView.weight = (TextView) convertView.findViewById(R.id.weight);
			holderView.beihao = (TextView) convertView.findViewById(R.id.beihao);
			holderView.weizhi = (TextView) convertView.findViewById(R.id.weizhi);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		TeamMember member = data.get(position);
		// A null name, player number or position shows as a dash, while nickname, height and
		// weight are concatenated and show null as text.
		holderView.name.setText(member.getName() == null ? "-" : member
				.getName());
		if (isMember) {
			if (member.getTeamRoles() != null
					&& member.getTeamRoles().size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				// Each role is an index into Constant.TEAM_ROLES and must be in range, or the
				// lookup throws. Roles 0 and 2 give "(" + TEAM_ROLES[0] + "," + TEAM_ROLES[2] +
				// ")", since the substring cuts the last comma before the closing bracket is
				// added.
				for (int role : member.getTeamRoles()) {
					sb.append(Constant.TEAM_ROLES[role] + ",");
				}
				String ss = sb.substring(0, sb.length() - 1);
				ss += ")";
				holderView.position.setText(ss);
			} else {
				// Empty text is still set in both other branches so a reused row drops the
				// previous member's roles.
				holderView.position.setText("");
			}
		} else {
			holderView.position.setText("");
		}
		holderView.nick.setText("" + member.getNickName());
		holderView.height.setText("" + member.getHeight());
		holderView.weight.setText("" + member.getWeight());
		holderView.beihao.setText(member.getPlayerNumber() == null ? "-"
				: member.getPlayerNumber());
		holderView.weizhi.setText(member.getPosition() == null ? "-" : member
				.getPosition());

		// The signup photo path is relative and gets the server prefix.
		ImageLoader.getInstance().displayImage(
				"http://www.server.example/" + member.getSignupPhoto(), holderView.photo,
				MyApplication.getInstance().imgOptions);

		return convertView;
	}

	class HolderView {
		ImageView photo;
		TextView name;
		TextView position;
		TextView nick;
		TextView height;
		TextView weight;
		TextView beihao;
		TextView weizhi;
	}
}
