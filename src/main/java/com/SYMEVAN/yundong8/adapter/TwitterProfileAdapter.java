/*
 * Shows a user's posts as rows with the first picture's thumbnail, region, like and comment counts
 * and optional text. getView binds each Twitter in the data list to a recycled row through a
 * HolderView, and loads images through the application's shared Volley ImageLoader. Callers change
 * the list through getData and clearList, and must call notifyDataSetChanged themselves.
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
import com.SYMEVAN.yundong8.model.Twitter;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwitterProfileAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Owned here but filled by callers through getData; getView indexes it directly by position.
     */
    private List<Twitter> data = new ArrayList<Twitter>();
    private HashMap<String, Integer> cacheHeight = new HashMap<String, Integer>();
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;


    public TwitterProfileAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.imageLoader = MyApplication.getInstance().getImageLoader();
        this.requestQueue = MyApplication.getInstance().getRequestQueue();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem returns no post, so callers must reach posts through getData.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_twitter_profile, null);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.comment_context = (TextView) convertView.findViewById(R.id.comment_context);
            // The holder is stored as the view's tag, so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        Twitter twitter = data.get(position);


        List<String> imgs = twitter.getPicUrl();
        if (imgs != null && imgs.size() > 0) {


            // thumbnails are stored in a "thumbnail" folder next to the original file
            String url = "http://www.sportshare.example/" + imgs.get(0);
            // For a picture path a/b.jpg this requests the base address plus a/thumbnail/b.jpg.
            url = url.substring(0, url.lastIndexOf("/")) + "/thumbnail" + url.substring(url.lastIndexOf("/"), url.length());
            ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(holder.img,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo);
            // empty_photo covers both loading and failure, and the image is scaled to at most 300
            // by 300.
            imageLoader.get(url, imgListener, 300, 300);
        } else {
            // Setting the default explicitly stops a recycled row from keeping the previous post's
            // picture.
            holder.img.setImageResource(R.mipmap.ic_deafult_dynamic);
        }
        // The region must be non-null; null counts would show as the text null.
        holder.address.setText("" + twitter.getRegion().getName());
        holder.like.setText("" + twitter.getLikeNumber());
        holder.comment.setText("" + twitter.getCommentNumber());
        if (twitter.getContent() != null) {
            holder.comment_context.setVisibility(View.VISIBLE);
            holder.comment_context.setText("" + twitter.getContent());
        } else {
            // GONE collapses the text, so posts without content give shorter rows.
            holder.comment_context.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Clears without notifying; the caller must call notifyDataSetChanged.
     */
    public void clearList() {
        data.clear();
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<Twitter> getData() {
        return data;
    }

    class HolderView {
        TextView address;
        TextView like;
        TextView comment;
        ImageView img;
        TextView comment_context;
    }
}
