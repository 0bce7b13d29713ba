/*
 * Splits the home-menu entries into pages of eight, shows each page as a GridView backed by
 * MenuGridAdapter, and opens a screen when a cell is tapped. The constructor slices the list into
 * maps once. instantiateItem builds a page from its slice and attaches a click listener. That
 * listener maps the cell to an entry, parses the entry's link into a type code and a target id,
 * and starts the activity for that type. destroyItem removes the page view, which also serves as
 * the page's key object.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.ArticleActivity;
import com.SYMEVAN.yundong8.CourtActivity;
import com.SYMEVAN.yundong8.InterviewActivity;
import com.SYMEVAN.yundong8.LabelSquareActivity;
import com.SYMEVAN.yundong8.LiveListActivity;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.TeammatesActivity;
import com.SYMEVAN.yundong8.VipUserActivity;
import com.SYMEVAN.yundong8.WebViewActivity;
import com.SYMEVAN.yundong8.model.HomePic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {
    private int size = 0;
    private Context context;
    private List<HomePic> items;
    /**
     * Maps each page index to that page's eight entries; it is filled once in the constructor, so
     * later changes to items are not seen.
     */
    private HashMap<Integer, List<HomePic>> maps = new HashMap<Integer, List<HomePic>>();

    public MenuPagerAdapter(Context context, List<HomePic> items) {
        this.context = context;
        this.items = items;
        // The page count is the ceiling of size/8: 16 entries give 2 pages and 17 give 3.
        size = (items.size() - 1) / 8 + 1;

        for (int i = 0; i < size; i++) {
            List<HomePic> temps = new ArrayList<HomePic>();
            // Each page reads exactly eight entries at i*8+j, so the list must hold a non-zero
            // multiple of eight. With 17 entries this asks for index 23, and an empty list still
            // gives one page, which reads index 0.
            for (int j = 0; j < 8; j++) {
                temps.add(items.get(i * 8 + j));
            }
            maps.put(i, temps);
        }
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh page view is inflated each time; nothing is cached between instantiateItem and
        // destroyItem.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_pager, null);

        GridView gridView = (GridView) layout.findViewById(R.id.gridview);

        // Each page's grid gets only its own eight entries, so the grid cell indexes run from 0 to
        // 7.
        MenuGridAdapter gridAdapter = new MenuGridAdapter(context, maps.get(position));
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
                // grid cells are laid out column by column over the page's items
                HomePic homePic = null;
                // Cells 0 to 3 take the even entries and cells 4 to 7 take the odd ones: cell 1
                // gives entry 2, and cell 5 gives entry 3. Any other cell leaves homePic null.
                if (cell == 0) {
                    homePic = maps.get(position).get(0);
                } else if (cell == 1) {
                    homePic = maps.get(position).get(2);
                } else if (cell == 2) {
                    homePic = maps.get(position).get(4);
                } else if (cell == 3) {
                    homePic = maps.get(position).get(6);
                } else if (cell == 4) {
                    homePic = maps.get(position).get(1);
                } else if (cell == 5) {
                    homePic = maps.get(position).get(3);
                } else if (cell == 6) {
                    homePic = maps.get(position).get(5);
                } else if (cell == 7) {
                    homePic = maps.get(position).get(7);
                }

                // link has the form "...=type&...=targetId"
                String link = homePic.getLink();
                // The link must contain "&". Each half keeps the text after its first "=", or the
                // whole half when there is none. For example, "type=6&id=42" gives type "6" and
                // targetId "42".
                String typeStr = link.substring(0, link.indexOf("&"));
                String targetId = link.substring(link.indexOf("&") + 1);

                String type = typeStr.substring(typeStr.indexOf("=") + 1);
                targetId = targetId.substring(targetId.indexOf("=") + 1);

                // Type codes not listed below do nothing. Only types 6, 1 and 5 use targetId, and
                // type 15 opens CourtActivity with mode 1.
                if (type.equals("8")) {
                    // 8采访问题
                    context.startActivity(new Intent(context, InterviewActivity.class));

                } else if (type.equals("12")) {
                    // 文章详情
                    context.startActivity(new Intent(context, ArticleActivity.class));

                } else if (type.equals("6")) {
                    // 动态详情
                    ApiUtil.startTwitter(context, targetId);

                } else if (type.equals("10")) {
                    // 直播活动页
                    context.startActivity(new Intent(context, LiveListActivity.class));

                } else if (type.equals("17")) {
                    // 球员页面
                    context.startActivity(new Intent(context, TeammatesActivity.class));

                } else if (type.equals("15")) {
                    // 球场首页
                    context.startActivity(new Intent(context, CourtActivity.class).putExtra("mode", 1));

                } else if (type.equals("3")) {
                    // V影响力用户
                    context.startActivity(new Intent(context, VipUserActivity.class));

                } else if (type.equals("0")) {
                    // 标签首页
                    context.startActivity(new Intent(context, LabelSquareActivity.class));

                } else if (type.equals("1")) {
                    // 标签
                    ApiUtil.startLabel(context, targetId);

                } else if (type.equals("5")) {
                    // 跳转网页
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",
                            targetId));
                }

            }
        });

        ((ViewPager) container).addView(layout);

        // The view is both added to the pager and returned as the page key, which isViewFromObject
        // and destroyItem rely on.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
