/*
 * Backs a list of match photos, loading each row's image asynchronously through Universal Image
 * Loader with the shared display options from MyApplication. The given list is held, not copied,
 * so later changes to it need notifyDataSetChanged.
 */
package com.SYMEVAN.yundong8.diamondleague.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per photo of a match; the list holds the photos' relative paths.
 */
public class MatchPhotoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;

    public MatchPhotoAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated. A recycled row is rebound to the new path by calling
        // displayImage on its image view again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_match_photo, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        // The relative path is appended to the fixed host with no separator added.
        ImageLoader.getInstance().displayImage("http://www.sportsapp.example/" + list.get(position), img,
                MyApplication.getInstance().imgOptions);
        return convertView;
    }
}
