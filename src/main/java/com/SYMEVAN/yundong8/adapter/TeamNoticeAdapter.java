/*
 * Binds TeamNotice entries to rows of title, content and an author-and-time line. The adapter
 * creates and owns its list; callers fill or change it through getData and must then notify the
 * adapter, since nothing here does so. Row views are cached in a HolderView tag for reuse.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.TeamNotice;

import java.util.ArrayList;
import java.util.List;

import sdk.util.StringUtils;

/**
 * 球队公告列表，自己持有数据，调用者通过 getData() 改它
 */
public class TeamNoticeAdapter extends BaseAdapter {

    private Activity context;
    /**
     * This list is never replaced, so getData callers and the adapter always share the same list.
     */
    private List<TeamNotice> data = new ArrayList<TeamNotice>();

    public TeamNoticeAdapter(Activity context) {
        this.context = context;
    }

    public List<TeamNotice> getData() {
        return data;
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

    class HolderView {
        TextView title;
        TextView content;
        TextView time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team_notice, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        TeamNotice notice = data.get(position);
        // Title and content both go through "" +, so a null value shows as "null".
        holder.title.setText("" + notice.getTitle());
        holder.content.setText("" + notice.getContent());
        // The line is the poster's nickname, two spaces, then the creation time converted to a
        // string and formatted by StringUtils as year-month-day hour:minute.
        holder.time.setText(notice.getUser().getNickName() + "  "
                + StringUtils.longToFormatTimeStr("" + notice.getCreateTime(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
