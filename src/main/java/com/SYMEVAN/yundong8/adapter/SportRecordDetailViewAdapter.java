/*
 * Read-only list adapter that shows each SportRecordDetail's type, intensity, duration and
 * calorie, plus a trash icon, using the item_sport_record_details_view layout. Rows follow the
 * usual recycle pattern: on first inflation a HolderView holding the looked-up views is stored as
 * the row tag and reused afterwards. Duration minutes are converted to milliseconds and formatted
 * as HH:mm:ss. The trash icon is given a click listener on every bind.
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
import com.SYMEVAN.yundong8.model.SportRecordDetail;

import java.util.List;

import sdk.util.StringUtils;

public class SportRecordDetailViewAdapter extends BaseAdapter {

    private List<SportRecordDetail> sportRecordDetails;
    private Context context;

    public SportRecordDetailViewAdapter(Context context, List<SportRecordDetail> sportRecordDetails) {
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
        // The row index stands in as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Only a brand-new row is inflated and searched for its views; a recycled row supplies its
        // cached holder.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_record_details_view, null);
            holder.mSportRecordType = (TextView) convertView.findViewById(R.id.sport_type);
            holder.mIntensity = (TextView) convertView.findViewById(R.id.intensity);
            holder.mDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.mCaloire = (TextView) convertView.findViewById(R.id.calorie);
            holder.mTrash = (ImageView) convertView.findViewById(R.id.sport_trash);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        SportRecordDetail sportRecordDetail = sportRecordDetails.get(position);
        holder.mSportRecordType.setText(sportRecordDetail.getType());
        holder.mIntensity.setText(sportRecordDetail.getIntensity());
        String duration = String.valueOf(sportRecordDetail.getDuration() * 60 * 1000);
        // Minutes times 60000 give milliseconds, so 45 minutes becomes 2700000, which is passed
        // directly to getHmsFormat with the HH:mm:ss pattern.
        holder.mDuration.setText(StringUtils.getHmsFormat(sportRecordDetail.getDuration() * 60 * 1000, "HH:mm:ss"));
        // Appending an empty string converts the calorie value to text.
        holder.mCaloire.setText(sportRecordDetail.getCalorie() + "");
        // A new listener replaces the previous one on each bind, so a recycled row never keeps the
        // handler from an earlier row.
        holder.mTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }


    /**
     * Holds the four text views and the trash icon of one row for reuse across binds.
     */
    class HolderView
    {
        TextView mSportRecordType;
        TextView mIntensity;
        TextView mDuration;
        TextView mCaloire;
        ImageView mTrash;
    }
}
