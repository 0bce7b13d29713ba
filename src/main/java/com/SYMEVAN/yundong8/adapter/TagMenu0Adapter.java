/*
 * Binds Interview objects to grid cells of a picture and a title. Cells are reused without a
 * holder, so both child views are looked up on each call. getItem returns the Interview typed, so
 * callers need no cast.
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
import com.SYMEVAN.yundong8.model.Interview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 访谈 grid: picture and title of each interview.
 */
public class TagMenu0Adapter extends BaseAdapter {
    private List<Interview> list;
    private Activity context;

    public TagMenu0Adapter(List<Interview> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Interview getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_menu0, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        Interview interview = list.get(position);
        // Joining with "" shows a missing title as "null" rather than failing.
        title.setText("" + interview.getTitle());
        // The picture path from getFigureUrl is joined to the image host and loaded asynchronously
        // by the static Universal Image Loader with the application's shared display options.
        ImageLoader.getInstance().displayImage(Constant.HOST_SERVER_IMAGE + interview.getFigureUrl(), img,
                MyApplication.getInstance().imgOptions);
        return convertView;
    }
}
