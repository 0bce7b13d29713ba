/*
 * Binds a list of SportRecord objects to list rows, one item_sport_record layout per row. getView
 * reuses a recycled row when one is offered, taking its HolderView from the row tag. It then
 * writes the calorie, record time and duration texts and shows one icon for each type string it
 * recognises. Count, item and id all come from the list given to the constructor. That list is
 * held by reference, so changes the caller makes show up on the next refresh.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.SportRecord;

import java.util.List;

import sdk.util.MathExtend;

public class SportRecordAdapter extends BaseAdapter {

    private List<SportRecord> sportRecordList;
    private Context context;

    public SportRecordAdapter(Context context, List<SportRecord> sportRecordList) {
        this.sportRecordList = sportRecordList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sportRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return sportRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row reuses
        // the holder saved in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_record, null);
            holder.mCalorie = (TextView) convertView.findViewById(R.id.sport_calorie);
            holder.mHot = (ImageView) convertView.findViewById(R.id.sport_record_hot);
            holder.m1on1 = (ImageView) convertView.findViewById(R.id.sport_record_1on1);
            holder.m3v3 = (ImageView) convertView.findViewById(R.id.sport_record_3v3);
            holder.m4v4 = (ImageView) convertView.findViewById(R.id.sport_record_4v4);
            holder.m5v5 = (ImageView) convertView.findViewById(R.id.sport_record_5v5);
            holder.mRecordTime = (TextView) convertView.findViewById(R.id.record_time);
            holder.mDuration = (TextView) convertView.findViewById(R.id.duration);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        SportRecord sportRecord = sportRecordList.get(position);
        // Concatenating with an empty string turns the calorie value into a string for setText.
        holder.mCalorie.setText("" + sportRecord.getCalorie());
        holder.mRecordTime.setText(sportRecord.getRecordTime());
        // Duration is divided by 60 and rounded to two decimals by MathExtend.round before the
        // unit suffix is added; for example 90 becomes 1.5.
        holder.mDuration.setText(MathExtend.round(Float.toString(sportRecord.getDuration()/60.0f),2) + "小时");
        // All five icons are hidden first because a recycled row may still show icons from the
        // record it displayed before.
        holder.mHot.setVisibility(View.GONE);
        holder.m1on1.setVisibility(View.GONE);
        holder.m3v3.setVisibility(View.GONE);
        holder.m4v4.setVisibility(View.GONE);
        holder.m5v5.setVisibility(View.GONE);
        // Each type string is compared case-insensitively with five known labels; a type that
        // matches none shows no icon, and a duplicate just sets the same icon visible again.
        for(int i = 0; i < sportRecord.getTypes().size();i++) {
            String type = sportRecord.getTypes().get(i);
            if(type.equalsIgnoreCase("热身")){
                holder.mHot.setVisibility(View.VISIBLE);
            } else if(type.equalsIgnoreCase("1on1")){
                holder.m1on1.setVisibility(View.VISIBLE);
            } else if(type.equalsIgnoreCase("3v3")){
                holder.m3v3.setVisibility(View.VISIBLE);
            } else if(type.equalsIgnoreCase("4v4")){
                holder.m4v4.setVisibility(View.VISIBLE);
            } else if(type.equalsIgnoreCase("5v5")){
                holder.m5v5.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so each bind does not have to search the layout again.
     */
    class HolderView
    {
        TextView mRecordTime;
        TextView mCalorie;
        TextView mDuration;
        ImageView mHot;
        ImageView m1on1;
        ImageView m3v3;
        ImageView m4v4;
        ImageView m5v5;
    }
}
