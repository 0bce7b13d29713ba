/*
 * Binds UserRelation objects to rows of an avatar and a nickname, reusing rows through a tag-held
 * HolderView so each call only rebinds data. Avatars go through the application's Volley image
 * loader, while CourtTeamListAdapter and NearbyTeamAdapter use the static Universal Image Loader.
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
import com.SYMEVAN.yundong8.model.UserRelation;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * 关注球场的用户：头像和昵称
 */
public class CourtUserListAdapter extends BaseAdapter {

    private Activity context;
    private List<UserRelation> users;

    public CourtUserListAdapter(Activity context, List<UserRelation> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView photo;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_court_user_list, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        UserRelation user = users.get(position);
        // Joining with "" shows a missing nickname as "null" instead of throwing.
        holder.name.setText("" + user.getNickName());
        // The Volley listener shows the default head image while the request runs and also if it
        // fails. The 100 by 100 limits make the loader scale the bitmap down to at most that size.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + user.getAvatar(),
                ImageLoader.getImageListener(holder.photo, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 100, 100);
        return convertView;
    }
}
