/*
 * Shows one image cell for each element of a list of any TeamIcon subtype; the generic bound lets
 * getUrl be called on every element. Cells are reused, with the ImageView looked up again each
 * time.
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
import com.SYMEVAN.yundong8.model.TeamIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 在线队徽网格
 */
public class TeamIconAdapter<T extends TeamIcon> extends BaseAdapter {

    private Activity context;
    private List<T> data;

    public TeamIconAdapter(Activity context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team_icon, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        // Each cell's image URL is the image host plus the element's getUrl value, loaded
        // asynchronously with the application's shared display options.
        ImageLoader.getInstance().displayImage(Constant.HOST_SERVER_IMAGE + data.get(position).getUrl(), img,
                MyApplication.getInstance().imgOptions);
        return convertView;
    }
}
