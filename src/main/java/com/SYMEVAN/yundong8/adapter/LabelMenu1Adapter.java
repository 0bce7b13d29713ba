/*
 * Shows recommended labels from LabelRecommend items as item_label_menu1 rows, each with a logo,
 * name, twitter count, like count and a heart showing whether the label is liked. Tapping the
 * heart sends a POST or a DELETE to the label's like endpoint, depending on the current flag. Only
 * a successful response flips the flag on the item and calls notifyDataSetChanged, which rebinds
 * the row so the heart image changes. A progress bar is shown while the request runs and is closed
 * in both callbacks.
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

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.LabelRecommend;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

/**
 * 标签菜单 1
 */
public class LabelMenu1Adapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference; the like flags are changed on these objects in place, so the caller's
     * items see them.
     */
    private List<LabelRecommend> data;
    private Activity context;

    public LabelMenu1Adapter(Activity context, List<LabelRecommend> data) {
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
        ImageView img;
        ImageView state;
        TextView name;
        TextView twitter;
        TextView like;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label_menu1, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.state = (ImageView) convertView.findViewById(R.id.state);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.twitter = (TextView) convertView.findViewById(R.id.twitter);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        LabelRecommend label = data.get(position);
        // The empty-string prefix turns each value, including numbers, into text for setText.
        holder.name.setText("" + label.getName());
        holder.twitter.setText("" + label.getTwitterNumber());
        holder.like.setText("" + label.getLikeNumber());

        // The logo is loaded at up to 400 by 400 pixels through the shared Volley loader, with
        // empty_photo as both placeholder and error image.
        MyApplication.getInstance().getImageLoader().get("http://www.app-server.example/" + label.getActivityLogo(),
				ImageLoader.getImageListener(holder.img, R.drawable.empty_photo, R.drawable.empty_photo), 400, 400);

        // The adapter is the click listener for every heart; the position tag is rewritten on
        // every bind because rows are recycled.
        holder.state.setOnClickListener(this);
        holder.state.setTag(position);
        // The heart always follows the item's flag, so after a request succeeds the rebind alone
        // updates the image.
        if (label.isLiked()) {
            holder.state.setImageResource(R.mipmap.ic_red_heart);
        } else {
            holder.state.setImageResource(R.mipmap.ic_gray_heart);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        final LabelRecommend label = data.get(position);
        // The current flag picks the request: a liked label sends DELETE, an unliked one sends
        // POST.
        if (label.isLiked()) {
            // 取消关注
            deleteLike(label);
        } else {
            // 关注
            addLike(label);
        }
    }

    /**
     * Posts an empty string body to label/<id>/like.
     */
    private void addLike(final LabelRecommend label) {
        String url = "http://www.app-server.example/" + "label/" + label.getId() + "/like";
        JSONObject body = new JSONObject();
        // The progress bar opens before the request and each callback closes it, so both success
        // and error clear it.
        AppProgressBar.checkAndCreateProgressBar(context);
        SmartHttpClient.doPost(context, url, "", new SmartHandler() {

            @Override
            public void onResponse(Object model) {
                Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT)
                        .show();
                // The flag is set only after the server answers, so a failed request leaves the
                // heart as it was.
                label.setLiked(true);
                notifyDataSetChanged();
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onRequestError(MessageError data) {
                Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
            }


        }, Object.class);
    }

    /**
     * Uses the same URL as addLike but with DELETE; on success it clears the flag and rebinds.
     */
    private void deleteLike(final LabelRecommend label) {
        String url = "http://www.app-server.example/" + "label/" + label.getId() + "/like";
        JSONObject body = new JSONObject();
        AppProgressBar.checkAndCreateProgressBar(context);
        SmartHttpClient.doDelete(context, url, new SmartHandler() {

            @Override
            public void onResponse(Object model) {
                Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT)
                        .show();
                label.setLiked(false);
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
