/*
 * Binds a list of Court objects to item_court rows showing a thumbnail, name, distance, address,
 * team count and follower count. The thumbnail comes from the application's shared Volley
 * ImageLoader. setShowDiatance decides whether getView writes a distance or hides that view. It
 * takes effect on the next getView, so call it before the list is shown or follow it with
 * notifyDataSetChanged.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Court;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class CourtAdapter extends BaseAdapter {
    private List<Court> courts;
    private Context context;
    /**
     * True by default; when false, getView makes the distance view invisible instead of filling
     * it.
     */
    private boolean isShowDiatance = true;

    /**
     * Keeps the caller's list by reference; getCount and getItem read it directly.
     */
    public CourtAdapter(Context context, List<Court> courts) {
        this.courts = courts;
        this.context = context;
    }

    public void setShowDiatance(boolean isShowDiatance){
        this.isShowDiatance = isShowDiatance;
    }

    @Override
    public int getCount() {
        return courts.size();
    }

    @Override
    public Object getItem(int position) {
        return courts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView mPhoto;
        TextView mName;
        TextView mDistance;
        TextView mAddress;
        TextView mTeam;
        TextView mFollow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_court, null);
            holder.mPhoto = (ImageView) convertView.findViewById(R.id.photo);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mDistance = (TextView) convertView.findViewById(R.id.distance);
            holder.mAddress = (TextView) convertView.findViewById(R.id.address);
            holder.mTeam = (TextView) convertView.findViewById(R.id.team);
            holder.mFollow = (TextView) convertView.findViewById(R.id.follow);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        Court court = courts.get(position);
        // Requests the thumbnail at up to 200 by 200 pixels; the listener shows empty_photo while
        // loading and on error.
        MyApplication.getInstance().getImageLoader().get(court.getPhotoThumb(),
                ImageLoader.getImageListener(holder.mPhoto, R.drawable.empty_photo, R.drawable.empty_photo), 200, 200);
        holder.mName.setText(court.getName());

        if (isShowDiatance) {
            // Distances above 999 are divided by 1000 and shown with a Km suffix, so 1000 and up
            // read as kilometres. Values of 999 and below get an m suffix, as metres.
            if (court.getDistance() > 999) {
                holder.mDistance.setText(court.getDistance() / 1000 + "Km");
            } else {
                holder.mDistance.setText(court.getDistance() + "m");
            }
        }else {
            holder.mDistance.setVisibility(View.INVISIBLE);
        }

        holder.mAddress.setText(court.getAddress());
        // The team and follower counts are appended after their labels.
        holder.mTeam.setText("入驻球队：" + court.getTeamNumber());
        holder.mFollow.setText("关注：" + court.getLikeNumber());
        return convertView;
    }
}
