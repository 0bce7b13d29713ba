/*
 * Builds a vertical widget: a horizontally scrolling row of text menu items above a swipeable
 * pager of content views, both filled from one adapter. A click on an item and a swipe to a page
 * both end in select. select recolors the items, moves the pager without animation, scrolls the
 * row so the chosen item is centered, and tells the adapter whether a click caused the change. The
 * field current holds the selected index, so the pager listener can skip the page event that
 * select's own setCurrentItem produces. An adapter must be set before any item is clicked or
 * paged, since select calls it.
 */
package com.SYMEVAN.horizontalscrollmenu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上面一排可横向滚动的菜单，下面是对应的页面（MyViewPager）。
 * 点菜单或翻页都会回调 adapter.onPageChanged(position, isClick)。
 */
public class HorizontalScrollMenu extends LinearLayout {

    private HorizontalScrollView scrollView;
    private LinearLayout menuLayout;
    private MyViewPager viewPager;
    /**
     * One TextView per menu item, in the same order as the adapter's menu list; rebuilt on every
     * notifyDataSetChanged.
     */
    private List<TextView> menuViews = new ArrayList<TextView>();
    private BaseAdapter adapter;
    /**
     * Index of the selected item, or -1 before the first selection and while the menu is empty.
     */
    private int current = -1;
    private int itemPaddingLeft = 20;
    private int itemPaddingRight = 20;

    public HorizontalScrollMenu(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_horizontal_scroll_menu, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsm_scroll);
        menuLayout = (LinearLayout) findViewById(R.id.hsm_menu);
        viewPager = (MyViewPager) findViewById(R.id.hsm_pager);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setCurrentItem inside select also fires this listener; comparing with current
                // keeps that from running select a second time.
                if (position != current) {
                    select(position, false);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 只有给定了高度时内容页才占剩下的地方，否则只显示菜单
        ((LinearLayout.LayoutParams) viewPager.getLayoutParams()).weight =
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? 1 : 0;
        // The weight must be set before this call so that this measure pass already uses it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The adapter is given a reference back to this menu before any views are built from it.
        adapter.setHorizontalScrollMenu(this);
        notifyDataSetChanged(adapter);
    }

    public void notifyDataSetChanged(BaseAdapter adapter) {
        this.adapter = adapter;
        // 先取菜单再取页面：有的 adapter 按菜单名生成页面
        List<String> items = adapter.getMenuItems();
        final List<View> views = adapter.getContentViews();

        // Old items and their listeners are dropped first, so repeated calls do not stack menus.
        menuLayout.removeAllViews();
        menuViews.clear();
        for (int i = 0; i < items.size(); i++) {
            TextView menu = new TextView(getContext());
            menu.setText(items.get(i));
            menu.setTextSize(15);
            menu.setGravity(Gravity.CENTER);
            menu.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            menuLayout.addView(menu, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            menuViews.add(menu);
        }

        // A fresh PagerAdapter wraps the given views as they are: page i adds and removes
        // views.get(i) directly. The page count comes from the content list and not from the menu
        // list.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Reset before selecting, so index 0 is selected and reported to the adapter with isClick
        // false even if it was already current; with no items nothing is selected.
        current = -1;
        if (items.size() > 0) {
            select(0, false);
        }
    }

    private void select(int position, boolean isClick) {
        current = position;
        for (int i = 0; i < menuViews.size(); i++) {
            // The chosen item gets the theme color and every other item gets the fixed grey.
            menuViews.get(i).setTextColor(i == position ? getResources().getColor(R.color.theme_color) : 0xff666666);
        }
        // false makes the pager jump straight to the page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        TextView menu = menuViews.get(position);
        // Centers the item in the visible row: e.g. a 400-pixel row and an item at left 500 with
        // width 100 scrolls to 500 - (400-100)/2 = 350.
        scrollView.smoothScrollTo(menu.getLeft() - (scrollView.getWidth() - menu.getWidth()) / 2, 0);
        adapter.onPageChanged(position, isClick);
    }

    public void setSwiped(boolean swiped) {
        viewPager.setSwiped(swiped);
    }

    /**
     * Updates items that are already built, and is kept for items built later; the right padding
     * stays as it is.
     */
    public void setMenuItemPaddingLeft(int paddingLeft) {
        itemPaddingLeft = paddingLeft;
        for (TextView menu : menuViews) {
            menu.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
        }
    }

    public void setMenuItemPaddingRight(int paddingRight) {
        itemPaddingRight = paddingRight;
        for (TextView menu : menuViews) {
            menu.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
        }
    }
}
