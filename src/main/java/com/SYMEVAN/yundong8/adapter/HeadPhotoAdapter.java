/*
 * Supplies one avatar cell for each TwitterUser in the given list. No holder is kept, so each call
 * looks up the ImageView again in the reused or newly inflated cell.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Twitter;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * 点赞用户头像条
 */
public class HeadPhotoAdapter extends BaseAdapter {

    private Activity context;
    private List<Twitter.TwitterUser> users;

    public HeadPhotoAdapter(Activity context, List<Twitter.TwitterUser> users) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_photo, null);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
        Twitter.TwitterUser user = users.get(position);
        // The avatar path is joined to the image host and requested from the application's Volley
        // loader, capped at 100 by 100. The default head picture shows while loading and if the
        // request fails.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + user.getAvatar(),
                ImageLoader.getImageListener(photo, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 100, 100);
        return convertView;
    }
}
