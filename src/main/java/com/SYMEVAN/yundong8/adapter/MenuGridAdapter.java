/*
 * Feeds a grid of menu cells from a list of HomePic items, each cell showing a name and an image.
 * getItem remaps the cell position before the lookup, and getView goes through getItem, so the
 * remap applies both to drawing and to callers.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.HomePic;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * The 8 icons of one home menu page, 4 columns by 2 rows. The items are laid out column by column
 * (cells 0-3 show items 0, 2, 4, 6 and cells 4-7 show items 1, 3, 5, 7), as MenuPagerAdapter's click
 * handler expects.
 */
public class MenuGridAdapter extends BaseAdapter {
    private Context context;
    private List<HomePic> items;

    public MenuGridAdapter(Context context, List<HomePic> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomePic getItem(int position) {
        // Worked example: position 2 gives 2*2 = 4, and position 5 gives (5-4)*2+1 = 3. Positions
        // 0 to 3 take even indexes and positions from 4 on take odd ones.
        return items.get(position < 4 ? position * 2 : (position - 4) * 2 + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_grid, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        HomePic homePic = getItem(position);
        name.setText(homePic.getName());
        // The image path is the item's toString() appended to the host. It is loaded through
        // Volley at most 200 by 200, with the empty photo as both placeholder and error image.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + homePic.toString(),
                ImageLoader.getImageListener(icon, R.drawable.empty_photo, R.drawable.empty_photo), 200, 200);
        return convertView;
    }
}
