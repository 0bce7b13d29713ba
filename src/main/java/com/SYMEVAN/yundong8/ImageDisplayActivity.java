/*
 * Full-screen swipeable gallery of server images whose relative paths come from the shared
 * ModelSingle model, read as a List<String>. A PagerAdapter inflates one zoomable image per page
 * and loads it through Universal Image Loader while a spinner shows. Tapping an image finishes the
 * activity. The "index" extra picks the starting page, and the page-change listener keeps an
 * "n/total" label current.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.bigtotoro.widget.imageview.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 显示网络图片并能缩放的Activity
 */
public class ImageDisplayActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView txtText;
    private TextView indexText;

    /**
     * 传入一个数组的值，数组的值均为图片的URL
     */
    private List<String> dataList;

    /**
     * 设置图片的配置
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_display);

        // Images are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of the 4
        // of ARGB_8888, halving bitmap memory but dropping transparency.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The model must be a List of String paths; the generic cast is not checked when made.
        dataList = (List<String>) ModelSingle.getInstance().getModel();

        // With no images the method returns after setting the layout, so the pager gets no adapter
        // and the label stays unset.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        txtText = (TextView) findViewById(R.id.text);
        indexText = (TextView) findViewById(R.id.index);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        /**
         * 设置VIewPager的Adapter
         */
        adapter = new MyAdapter();
        // The adapter reads dataList directly, so the list must not change size while the pager is
        // shown.
        viewPager.setAdapter(adapter);


        /**
         * 给ViewPager的viewGroup设置一个滑动监听，这样就能实现文字随着图片切换改变内容，不过继承了这个监听之后必须实现所有方法
         */
        viewPager.setOnPageChangeListener(this);


        /**
         * 从上一个activity传递到这个activity的值，当前图片的index
         */
        int position = getIntent().getIntExtra("index", 0);

        /**
         * 将viewPager的当前显示项设置为动态传入的position
         */
        viewPager.setCurrentItem(position);

        /**
         * 设置indexText的值，可以看做像ListView一样显示图片位置
         */
        indexText.setText((position + 1) + "/" + dataList.size());
    }

    /**
     * Required by the listener interface; scroll offsets are not needed here.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        /**
         * 滑动之后改变被滑动到的item的值
         */
        indexText.setText((i + 1) + "/" + dataList.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public static class PhotoItem {
        public String text;
        public String thumb;
        public String image;
    }


    MyAdapter adapter;


    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the inflated layout itself, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object o) {
            // Removes the layout the pager no longer keeps; instantiateItem builds a new one if
            // the page comes back.
            viewGroup.removeView((View) o);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated without attaching so the view can be added to the pager at the end of this
            // method.
            View imageLayout = LayoutInflater.from(ImageDisplayActivity.this).inflate(R.layout.item_pic_display, viewGroup, false);
            assert imageLayout != null;
            final ZoomImageView imageView = (ZoomImageView) imageLayout.findViewById(R.id.img);

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.bar);

            String url = dataList.get(i);
            // A freshly inflated image has no drawable unless the layout gives one, so in that
            // case the load starts here.
            if (imageView.getDrawable() == null) {
                // The relative path is turned into a full URL by prefixing the server address.
                ImageLoader.getInstance().displayImage("http://www.courtapp.example/" + url, imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The spinner is shown when loading starts and hidden on completion,
                        // cancel or failure, so it never stays visible after the load ends.
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        spinner.setVisibility(View.GONE);
                    }
                });
            }
            // Black fills the space around images that do not cover the page.
            imageView.setBackgroundColor(getResources().getColor(R.color.black));


            // A single tap on the photo closes the gallery.
            imageView.setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    /**
                     * 点击即finish
                     */
                    finish();
                }
            });
            viewGroup.addView(imageLayout, 0);
            // The returned layout is the key that isViewFromObject and destroyItem later receive.
            return imageLayout;
        }
    }
}
