/*
 * Lists every label in the given list and marks the ones found in the adapter's own selection,
 * which starts empty. add toggles one label, updateSelected replaces the whole selection, and
 * getSelect exposes it; each change notifies the view so the marks redraw.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ProfileLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile labels of one type with a toggled selection. Labels are matched by name, so the user's
 * current labels (other objects) show as selected.
 */
public class LabelProfileAdapter extends BaseAdapter {
    private List<ProfileLabel> labels;
    private Activity context;
    /**
     * getSelect returns this same list, so a caller's edits to it change which labels are marked.
     */
    private List<ProfileLabel> selected = new ArrayList<ProfileLabel>();

    public LabelProfileAdapter(List<ProfileLabel> labels, Activity context) {
        this.labels = labels;
        this.context = context;
    }

    /**
     * Toggles by name: if a label with the same name is selected it is removed, otherwise the
     * clicked label is added. For example, two taps on one row leave the selection as it was.
     */
    public void add(int position) {
        ProfileLabel label = labels.get(position);
        int index = indexOf(label.getName());
        if (index >= 0) {
            selected.remove(index);
        } else {
            selected.add(label);
        }
        notifyDataSetChanged();
    }

    public void updateSelected(List<ProfileLabel> list) {
        // Only the references are copied into the owned list, so later adds or removes on the
        // argument list do not change the selection.
        selected.clear();
        selected.addAll(list);
        notifyDataSetChanged();
    }

    public List<ProfileLabel> getSelect() {
        return selected;
    }

    /**
     * Linear search that returns the first selected index whose name equals the argument, or -1
     * when none does.
     */
    private int indexOf(String name) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public ProfileLabel getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label_profile, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView state = (TextView) convertView.findViewById(R.id.state);
        ProfileLabel label = labels.get(position);
        name.setText(label.getName());
        state.setVisibility(indexOf(label.getName()) >= 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
