/*
 * Shows a feed of posts as rows of varying height. getView binds each Twitter in the data list to
 * a recycled row through a HolderView. It loads the author's avatar and a thumbnail of the first
 * picture through the application's shared Volley ImageLoader. Callers fill and empty the list
 * through getData and clearList, and must call notifyDataSetChanged themselves, because nothing
 * here does. Each picture cell's height comes from the parent's width and the post's ratio.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYMEVAN.video.record.DisplayUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Twitter;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwitterFallAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Owned here but filled by callers through getData; getView reads it by position, so it must
     * not change between notifying and drawing.
     */
    private List<Twitter> data = new ArrayList<Twitter>();
    private HashMap<String, Integer> cacheHeight = new HashMap<String, Integer>();
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;


    public TwitterFallAdapter(Context context) {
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
     * getItem and getItemId carry no data, so click handlers have to look posts up through
     * getData.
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
            // Inflated with a null root, so the item layout's own root layout params are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_twitter_fall, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.layoutImg = convertView.findViewById(R.id.layout_img);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.flag = (ImageView) convertView.findViewById(R.id.flag);
            holder.comment_context = (TextView) convertView.findViewById(R.id.comment_context);
            holder.layoutRecord = convertView.findViewById(R.id.layout_record);
            holder.recordValue = (TextView) convertView.findViewById(R.id.cal_value);
            // The holder rides on the view's tag, so a recycled row skips every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        Twitter twitter = data.get(position);
        // thumbnails are stored in a "thumbnail" folder next to the original file
        String url = "http://www.sportshare.example/" + twitter.getUser().getAvatar();
        // The thumbnail sits in a thumbnail folder under the last path segment: for an avatar path
        // a/b.jpg this yields the base address plus a/thumbnail/b.jpg.
        url = url.substring(0, url.lastIndexOf("/")) + "/thumbnail" + url.substring(url.lastIndexOf("/"), url.length());
        holder.photo.setImageURI(Uri.parse(url));
        // The default head shows both while the request is pending and if it fails.
        ImageLoader.ImageListener photoListener = ImageLoader.getImageListener(holder.photo,
                R.mipmap.ic_default_head,
                R.mipmap.ic_default_head);
        Log.d("photo", "http://www.sportshare.example/" + twitter.getUser().getAvatar() + " parent.width " + parent.getWidth());
        // The request uses the full avatar path, not the thumbnail, and the loader scales it to at
        // most 40 by 40.
        imageLoader.get("http://www.sportshare.example/" + twitter.getUser().getAvatar(), photoListener, 40, 40);

        List<String> imgs = twitter.getPicUrl();
        if (imgs != null && imgs.size() > 0) {


            url = "http://www.sportshare.example/" + imgs.get(0);
            url = url.substring(0, url.lastIndexOf("/")) + "/thumbnail" + url.substring(url.lastIndexOf("/"), url.length());
            // Four 5dp gaps are taken off the parent width, the rest is scaled by the post's ratio
            // and halved: for a 1080px parent at 3x density with ratio 1.2, this gives (1080 - 60)
            // * 1.2 / 2 = 612px.
            int cellHeight = (int) ((parent.getWidth() - DisplayUtil.dip2px(context, 5.0F) * 4) * twitter.getRatio() / 2.0F);
            // A video flag takes precedence over the multi-image flag; one plain picture shows
            // neither.
            if (twitter.getVideoUrl() != null) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setImageResource(R.drawable.video);
            } else if (imgs.size() > 1) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setImageResource(R.drawable.multi_image);
            } else {
                holder.flag.setVisibility(View.INVISIBLE);
            }

            // The LinearLayout params type must match the layout_img parent, or layout throws a
            // ClassCastException.
            holder.layoutImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight));
            ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(holder.img,
                    R.mipmap.ic_deafult_dynamic,
                    R.mipmap.ic_deafult_dynamic);
            // The thumbnail is decoded to at most 300 by 400.
            imageLoader.get(url, imgListener, 300, 400);
        } else {
            // a recycled row drops the flag and the height of the post it showed before (160dp as laid out)
            holder.flag.setVisibility(View.INVISIBLE);
            holder.layoutImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 160)));
            holder.img.setImageResource(R.mipmap.ic_deafult_dynamic);
        }
        // String concatenation turns numbers into text, and a null field into the text null; the
        // user and the region themselves must be non-null.
        holder.name.setText("" + twitter.getUser().getNickName());
        holder.address.setText("" + twitter.getRegion().getName());
        holder.like.setText("" + twitter.getLikeNumber());
        holder.comment.setText("" + twitter.getCommentNumber());
        if (twitter.getContent() != null) {
            holder.comment_context.setVisibility(View.VISIBLE);
            holder.comment_context.setText("" + twitter.getContent());
        } else {
            // GONE removes the text's space, so rows without content are shorter.
            holder.comment_context.setVisibility(View.GONE);
        }
        if (twitter.getSportRecord() != null) {
            holder.layoutRecord.setVisibility(View.VISIBLE);
            holder.recordValue.setText("消耗" + twitter.getSportRecord().getCalorie() + "Cal");
        } else {
            // INVISIBLE keeps the record area's space, so rows with and without a record keep the
            // same height.
            holder.layoutRecord.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Empties the list without notifying, so the caller must call notifyDataSetChanged afterwards.
     */
    public void clearList() {
        data.clear();
    }


    /**
     * Returns the live list, not a copy; adding to it changes what getView shows.
     */
    public List<Twitter> getData() {
        return data;
    }


    class HolderView {
        ImageView photo;
        TextView name;
        TextView address;
        TextView like;
        TextView comment;
        View layoutImg;
        ImageView img;
        ImageView flag;
        TextView comment_context;
        View layoutRecord;
        TextView recordValue;
    }
}
