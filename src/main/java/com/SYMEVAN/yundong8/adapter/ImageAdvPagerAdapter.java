/*
 * Feeds a ViewPager of banner images built from HomePic items. instantiateItem creates an
 * ImageView, loads its picture through the shared Volley ImageLoader and adds it to the container;
 * destroyItem removes it again. Tapping a banner parses its link into a type and an id and passes
 * them to operateAdv, which opens the matching screen. notifyDataSetChanged and getItemPosition
 * work together so that a data change rebuilds every page instead of keeping stale views.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.VipUserActivity;
import com.SYMEVAN.yundong8.WebViewActivity;
import com.SYMEVAN.yundong8.model.HomePic;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class ImageAdvPagerAdapter extends PagerAdapter {

    Activity context;
    List<HomePic> homePics;
    LayoutInflater inflater = null;
    /**
     * Number of getItemPosition calls still to be answered with POSITION_NONE;
     * notifyDataSetChanged sets it to the item count.
     */
    private int mChildCount = 0;

    public ImageAdvPagerAdapter(Activity context, List<HomePic> homePics){
        this.context = context;
        this.homePics = homePics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty pager instead of throwing.
        return homePics == null ? 0 : homePics.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy the page and call instantiateItem again. With
        // 3 items, the next 3 calls do this; later calls fall back to the default answer, which
        // keeps pages.
        if ( mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super, so the getItemPosition calls triggered by the refresh already see the
        // new count.
        mChildCount = getCount() ;
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // The page object is the ImageView itself, which is why isViewFromObject compares by
        // identity and destroyItem casts the object back to a View.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.RED);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.empty_photo, R.drawable.empty_photo);
        // Loads from a URL built from the item's string form, at up to 400 by 300 pixels, with
        // empty_photo as both placeholder and error image.
        MyApplication.getInstance().getImageLoader().get("http://www.app-server.example/" + homePics.get(position).toString(), imageListener,
                400, 300);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转链接示例
                int position = (Integer) v.getTag();
                HomePic homePic =homePics.get(position);
                String link=homePic.getLink();
                // Expects two key=value pairs with the type first, so type=5&id=abc gives type 5
                // and id abc. A link without & is ignored.
                if (link.contains("&")) {
                    String typeStr = link.substring(0, link.indexOf("&"));
                    String idStr = link.substring(link.indexOf("&") + 1);
                    String type = typeStr.substring(typeStr.indexOf("=") + 1);
                    String id = idStr.substring(idStr.indexOf("=") + 1);
                    operateAdv(type, id);
                }
            }
        });
        imageView.setTag(position);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // 根据广告类型跳转到对应页面，未处理的类型不跳转
    public void operateAdv(String type, String id){
        // Types 1, 3, 4, 5, 6, 9, 10 and 13 open a screen, while the other listed types and any
        // unknown ones do nothing. For type 5 the id is the URL passed to WebViewActivity, and
        // types 9 and 13 both open an article.
        if (type.equals("0")) {
            //不跳转
        } else if (type.equals("1")) {
            //标签页面
            ApiUtil.startLabel(context, id);
        } else if (type.equals("2")) {
        } else if (type.equals("3")) {
            //VIP
            context.startActivity(new Intent(context, VipUserActivity.class));
        } else if (type.equals("4")) {
            //个人主页
            ApiUtil.linkUserInfo(context, id);
        } else if (type.equals("5")) {
            //H5页面
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", id));
        } else if (type.equals("6")) {
            ApiUtil.startTwitter(context, id);
        } else if (type.equals("7")) {
        } else if (type.equals("8")) {
        } else if (type.equals("9")) {
            ApiUtil.startArticle(context, id);
        } else if (type.equals("10")) {
            ApiUtil.startLiveInfo(context, id);
        } else if (type.equals("11")) {
        } else if (type.equals("12")) {
        } else if (type.equals("13")) {
            //资讯
            ApiUtil.startArticle(context, id);
        } else if (type.equals("14")) {
        } else if (type.equals("15")) {
        } else if (type.equals("16")) {
        } else if (type.equals("17")) {
        }

    }

}
