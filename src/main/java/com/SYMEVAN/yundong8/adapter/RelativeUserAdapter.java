/*
 * Binds UserRelation objects to rows of an avatar and a nickname. It can wrap a list supplied by
 * the caller or start with its own empty list; either way getData returns that same list, so
 * callers add or remove users through it and then notify the adapter. Row views are cached in a
 * HolderView tag for reuse.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users (avatar and nickname): follows, fans, friends, court and team followers.
 */
public class RelativeUserAdapter extends BaseAdapter {
    private List<UserRelation> users;
    private Activity context;

    public RelativeUserAdapter(List<UserRelation> users, Activity context) {
        this.users = users;
        this.context = context;
    }

    /**
     * Starts with an empty list owned by the adapter, to be filled later through getData.
     */
    public RelativeUserAdapter(Activity context) {
        this(new ArrayList<UserRelation>(), context);
    }

    public List<UserRelation> getData() {
        return users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserRelation getItem(int position) {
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
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relative_user, null);
            holderView.photo = (ImageView) convertView.findViewById(R.id.photo);
            holderView.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        UserRelation user = users.get(position);
        // Joining with "" shows a missing nickname as "null" instead of throwing.
        holderView.name.setText("" + user.getNickName());
        // Avatars are requested from the application's Volley loader and scaled to at most 100 by
        // 100, with the default head image both while loading and on failure.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + user.getAvatar(),
                ImageLoader.getImageListener(holderView.photo, R.mipmap.ic_default_head, R.mipmap.ic_default_head),
                100, 100);
        return convertView;
    }
}
