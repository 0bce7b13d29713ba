/*
 * Binds Accessary entries to rows with an icon, name, description and an optional count badge.
 * Each row is inflated once and its four child views are cached in a HolderView tag, so recycled
 * rows skip the lookups. getItem is typed to Accessary, so callers get the entry without a cast.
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
import com.SYMEVAN.yundong8.model.Accessary;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * 发现 entries: icon, name, description and a count.
 */
public class DiscoveryAdapter extends BaseAdapter {
    private List<Accessary> list;
    private Activity context;

    public DiscoveryAdapter(List<Accessary> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Accessary getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView icon;
        TextView name;
        TextView description;
        TextView number;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discovery, null);
            holderView.icon = (ImageView) convertView.findViewById(R.id.icon);
            holderView.name = (TextView) convertView.findViewById(R.id.name);
            holderView.description = (TextView) convertView.findViewById(R.id.description);
            holderView.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Accessary accessary = list.get(position);
        holderView.name.setText(accessary.getName());
        holderView.description.setText(accessary.getDescription());
        // The count shows only when it is positive; for 0 or a negative value it is hidden with
        // GONE, so it takes no space. Both branches set visibility because a recycled row may
        // still carry the state of the entry it showed before.
        if (accessary.getNumber() > 0) {
            holderView.number.setText("" + accessary.getNumber());
            holderView.number.setVisibility(View.VISIBLE);
        } else {
            holderView.number.setVisibility(View.GONE);
        }
        // The icon is loaded through Volley at most 100 by 100 pixels, with the empty photo shown
        // while loading and on error.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + accessary.getIcon(),
                ImageLoader.getImageListener(holderView.icon, R.drawable.empty_photo, R.drawable.empty_photo), 100, 100);
        return convertView;
    }
}
