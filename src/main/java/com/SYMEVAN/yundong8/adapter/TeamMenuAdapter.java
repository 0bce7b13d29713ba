/*
 * Lists text menu entries and colours the entry at selectPosition with the theme colour and every
 * other entry grey. setSelectPosition stores the index and redraws. The index starts at 0, so the
 * first entry is highlighted before any choice is made.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;

import java.util.List;

/**
 * 球队排序菜单，选中的一项高亮
 */
public class TeamMenuAdapter extends BaseAdapter {

    private Activity context;
    private List<String> data;
    private int selectPosition = 0;

    public TeamMenuAdapter(Activity context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team_menu, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(data.get(position));
        // The colour is set on every call in both cases because a reused row may still carry the
        // highlight of the entry it showed before. 0xff666666 is an opaque mid grey.
        name.setTextColor(position == selectPosition ? context.getResources().getColor(R.color.theme_color) : 0xff666666);
        return convertView;
    }
}
