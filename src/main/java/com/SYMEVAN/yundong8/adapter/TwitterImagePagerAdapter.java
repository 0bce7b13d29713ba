/*
 * Pages through one post's pictures in a ViewPager, and overlays LabelView tags when the post
 * carries labels. The constructor parses the post's label and position strings into one TagItem
 * list per picture, scaled to the screen-wide image width. instantiateItem builds a fresh page per
 * position, loads its image and draws that position's tags after a short delay. Tapping a picture
 * hands the URL list to ModelSingle and opens ImageDisplayActivity at that index.
 * notifyDataSetChanged and getItemPosition together make the pager rebuild the pages it already
 * holds.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SYMEVAN.stickercamera.customview.LabelView;
import com.SYMEVAN.stickercamera.stickercamera.app.model.TagItem;
import com.SYMEVAN.video.record.DisplayUtil;
import com.SYMEVAN.yundong8.ImageDisplayActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TwitterImagePagerAdapter extends PagerAdapter {
    Context context;
    List<String> imgsUrl;
    LayoutInflater inflater = null;
    /**
     * Holds one list per picLabels entry, at the same index as the picture; instantiateItem reads
     * labels.get(position), so when labels exist there must be an entry for every page.
     */
    private List<List<TagItem>> labels = new ArrayList<>();
    private int imgWidth;
    private Twitter twitter;
    private boolean havingLabel = false;
    private int mChildCount = 0;

    public TwitterImagePagerAdapter(Context context, List<String> imgsUrl, Twitter twitter) {
        this.context = context;
        this.imgsUrl = imgsUrl;
        this.twitter = twitter;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Screen width minus 20dp; x and y are both scaled by this width, so stored positions are
        // fractions of the width.
        imgWidth = screenWidth - DisplayUtil.dip2px(context, 20);
        if (twitter.getPicLabels() != null && twitter.getPicLabels().size() > 0) {
            for (int i = 0; i < twitter.getPicLabels().size(); i++) {
                List<TagItem> items = new ArrayList<>();
                // Names are joined by #, and positions are joined by # in the same order, each as
                // x,y,side; a lone # means the picture has no tags.
                String names = twitter.getPicLabels().get(i);
                String positions = twitter.getPicLabelPositions().get(i);
                if (!names.equals("#")) {
                    String[] tagNames = names.split("#");
                    String[] tagPositions = positions.split("#");
                    for (int j = 0; j < tagNames.length; j++) {
                        String tagName = tagNames[j];
                        TagItem item = new TagItem();
                        item.setName(tagName);
                        String tagPosition = tagPositions[j];
                        String[] xySide = tagPosition.split(",");
                        Float floatX = Float.parseFloat(xySide[0]);
                        Float floatY = Float.parseFloat(xySide[1]);
                        // With x 0.25, y 0.5 and an imgWidth of 1020, the tag lands at 255, 510.
                        int trueX = (int) (floatX * imgWidth);
                        int trueY = (int) (floatY * imgWidth);
                        item.setX(trueX);
                        item.setY(trueY);
                        // A side value of 0 marks the tag as left-facing; any other value means
                        // right.
                        item.setLeft(xySide[2].equals("0"));
                        items.add(item);
                    }
                }
                // An empty list is still added for a picture without tags, so indexes stay aligned
                // with the pictures.
                labels.add(items);
            }
            havingLabel = true;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return imgsUrl == null ? 0 : imgsUrl.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, the next getCount() calls return POSITION_NONE, so the pager
        // drops and rebuilds those pages; after that, the default answer applies again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Each page is inflated anew, with no recycling; destroyItem removes it from the pager.
        View view = LayoutInflater.from(context).inflate(R.layout.item_twitter_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //俩图片空间的宽都是最大600
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView,
                R.drawable.empty_photo,
                R.drawable.empty_photo);

        // The full image is requested, not a thumbnail, scaled to at most 600 by 600.
        MyApplication.getInstance().getImageLoader().get("http://www.sportshare.example/" + imgsUrl.get(position), imageListener, 600, 600);


        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the view tag set just below, not from the captured
                // position.
                int position = (int) v.getTag();
                // The URL list goes through the ModelSingle singleton, and only the index travels
                // in the intent.
                ModelSingle.getInstance().setModel(imgsUrl);
                context.startActivity(new Intent(context, ImageDisplayActivity.class).putExtra("index", position));
            }
        });
        imageView.setTag(position);

        if (havingLabel) {
            final RelativeLayout pictureLayout = (RelativeLayout) view.findViewById(R.id.pictureLayout);

            // The tags are drawn 200 ms later on the layout's handler; getHandler relies on the
            // page having been attached by the addView above.
            pictureLayout.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    for (TagItem feedImageTag : labels.get(position)) {
                        LabelView tagView = new LabelView(context);
                        tagView.init(feedImageTag);
                        // The parsed float coordinates are cast back to int pixels, and isLeft
                        // picks which way the label points.
                        tagView.draw(pictureLayout, (int) feedImageTag.getX(), (int) feedImageTag.getY(), feedImageTag.isLeft());
                        tagView.wave();
                    }

                }
            }, 200);
        }
        return view;
    }

    /**
     * The cast requires the container to be a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);

    }

}
