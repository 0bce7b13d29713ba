/*
 * Read-only list adapter that shows one row per SportRecordDetail, with its type, intensity,
 * duration and calorie. A row is inflated from item_sport_record_details only when no recycled
 * view is offered. The HolderView stored as the row tag carries the looked-up text views into
 * later binds. Duration is kept in minutes and shown as an HH:mm:ss string.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.SportRecordDetail;

import java.util.List;

import sdk.util.StringUtils;

public class SportRecordDetailAdapter extends BaseAdapter {

    private List<SportRecordDetail> sportRecordDetails;
    private Context context;

    public SportRecordDetailAdapter(Context context, List<SportRecordDetail> sportRecordDetails) {
        this.sportRecordDetails = sportRecordDetails;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sportRecordDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return sportRecordDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Inflation and view lookup happen once per row view; recycled views reuse the cached
        // holder.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_record_details, null);
            holder.mSportRecordType = (TextView) convertView.findViewById(R.id.sport_type);
            holder.mIntensity = (TextView) convertView.findViewById(R.id.intensity);
            holder.mDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.mCaloire = (TextView) convertView.findViewById(R.id.calorie);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        SportRecordDetail sportRecordDetail = sportRecordDetails.get(position);
        holder.mSportRecordType.setText(sportRecordDetail.getType());
        holder.mIntensity.setText(sportRecordDetail.getIntensity());
        // Minutes are scaled to milliseconds, so 90 becomes 5400000. The value is turned into a
        // string and then parsed back as a long for getHmsFormat.
        String duration = String.valueOf(sportRecordDetail.getDuration() * 60 * 1000);
        holder.mDuration.setText(StringUtils.getHmsFormat(Long.parseLong(duration), "HH:mm:ss"));
        // The empty-string concatenation converts the calorie value to text.
        holder.mCaloire.setText(sportRecordDetail.getCalorie() + "");
        return convertView;
    }


    /**
     * Holds the four text views of one row so that later binds skip findViewById.
     */
    class HolderView
    {
        TextView mSportRecordType;
        TextView mIntensity;
        TextView mDuration;
        TextView mCaloire;
    }
}
