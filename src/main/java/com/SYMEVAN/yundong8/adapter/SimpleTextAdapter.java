/*
 * Shows each element of a list as text, with a check mark on the rows whose positions are in
 * selectPosition. setSelect replaces that list and redraws.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列表，selectPosition 里的行打勾
 */
public class SimpleTextAdapter<T> extends BaseAdapter {

    private Activity context;
    private List<T> data;
    /**
     * This list is public, so callers can edit it directly, but such edits show only after
     * notifyDataSetChanged.
     */
    public List<Integer> selectPosition = new ArrayList<Integer>();

    public SimpleTextAdapter(Activity context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelect(List<Integer> select) {
        selectPosition.clear();
        selectPosition.addAll(select);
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
            // Inflating against the parent with attachToRoot false keeps the item layout's own
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText("" + data.get(position));
        // contains(position) autoboxes the int, so an Integer 3 in the list marks row 3. INVISIBLE
        // keeps the mark's space, so the text does not shift.
        convertView.findViewById(R.id.state).setVisibility(selectPosition.contains(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
