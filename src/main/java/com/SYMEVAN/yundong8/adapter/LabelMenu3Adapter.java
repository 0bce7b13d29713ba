/*
 * Lists liked labels from LabelLike items as item_label_menu3 rows, each with a name and a red
 * heart. Tapping a heart sends a DELETE to the label's like endpoint. On success the label is
 * removed from the list given to the constructor and the list view is refreshed; on failure only
 * an error toast appears. A progress bar covers the request and is closed in both callbacks.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.LabelLike;

import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

/**
 * 标签菜单 3
 */
public class LabelMenu3Adapter extends BaseAdapter implements View.OnClickListener {

    /**
     * This is the caller's list, not a copy; a successful unlike removes items from it, so the
     * caller sees the shorter list too.
     */
    private List<LabelLike> data;
    private Activity context;

    public LabelMenu3Adapter(Activity context, List<LabelLike> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class HolderView {
        ImageView state;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label_menu3, null);
            holder.state = (ImageView) convertView.findViewById(R.id.state);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        LabelLike label = data.get(position);
        holder.name.setText("" + label.getName());

        // The position tag is refreshed on every bind because rows are recycled; onClick uses it
        // to find the label.
        holder.state.setOnClickListener(this);
        holder.state.setTag(position);
        // Always the red heart, since this adapter has no unliked state to show.
        holder.state.setImageResource(R.mipmap.ic_red_heart);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        final LabelLike label = data.get(position);
        // 取消关注
        deleteLike(label);
    }

    private void deleteLike(final LabelLike label) {
        String url = "http://www.app-server.example/" + "label/" + label.getId() + "/like";
        AppProgressBar.checkAndCreateProgressBar(context);
        // The label object is captured at tap time, so the removal uses that object rather than a
        // position that may have shifted.
        SmartHttpClient.doDelete(context, url, new SmartHandler() {

            @Override
            public void onResponse(Object model) {
                Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
                // Removing the label and then calling notifyDataSetChanged drops its row, because
                // getCount reads the shrunken list.
                data.remove(label);
                notifyDataSetChanged();
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onRequestError(MessageError data) {
                Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
            }


        });
    }
}
