/*
 * Lists videos with a view holder per row, and the holder keeps the row's current Video. The
 * adapter is the single click listener for every row, so it knows from the holder which video was
 * tapped. It then opens DialogVideoActivity with that video's url and picture.
 */
package com.SYMEVAN.yundong8.diamondleague.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.DialogVideoActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.model.Video;
import com.SYMEVAN.yundong8.diamondleague.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per video: its poster, title and date. Tapping a row plays the video.
 */
public class VideoAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used in onClick to start DialogVideoActivity. It should be an Activity, as no new-task flag
     * is added to the intent.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<Video> list;

    public VideoAdapter(Context context, List<Video> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Video getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.item_video, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
            // The listener is set once at inflation. A recycled row keeps it, and the tapped video
            // is read from its holder at click time.
            convertView.setOnClickListener(this);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        Video video = list.get(position);
        holder.title.setText(video.getTitle());
        // createTime is turned into its decimal text because StringUtil takes a string of
        // milliseconds.
        holder.time.setText(StringUtil.longToFormatTimeStr(video.getCreateTime() + "", "yyyy-MM-dd"));
        ImageLoader.getInstance().displayImage("http://www.matchdata.example/" + video.getPicture(), holder.img,
                MyApplication.getInstance().imgOptions);
        // Updated on every bind, not only at inflation, so a recycled row plays the video it now
        // shows.
        holder.video = video;
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView carries the holder, and through it the video.
        Video video = ((HolderView) v.getTag()).video;
        context.startActivity(new Intent(context, DialogVideoActivity.class)
                .putExtra("url", video.getUrl())
                .putExtra("img", video.getPicture()));
    }

    class HolderView {
        ImageView img;
        TextView title;
        TextView time;
        Video video;
    }
}
