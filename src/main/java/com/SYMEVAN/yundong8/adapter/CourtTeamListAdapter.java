/*
 * Turns a list of Team objects into rows of a logo and a name. A new row is inflated once and its
 * views are kept in a HolderView tag, so a recycled row only has its text and image rebound. The
 * list is held by reference, so changes the caller makes show once the adapter is notified.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Team;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 球场入驻的球队：队徽和队名
 */
public class CourtTeamListAdapter extends BaseAdapter {

    private Activity context;
    private List<Team> teams;

    public CourtTeamListAdapter(Activity context, List<Team> teams) {
        this.context = context;
        this.teams = teams;
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView img;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_court_team_list, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        Team team = teams.get(position);
        // Joining with "" shows a null name as the text "null" instead of failing.
        holder.name.setText("" + team.getName());
        // The logo path is appended to the image host and loaded asynchronously with the
        // application's shared display options.
        ImageLoader.getInstance().displayImage(Constant.HOST_SERVER_IMAGE + team.getLogo(), holder.img,
                MyApplication.getInstance().imgOptions);
        return convertView;
    }
}
