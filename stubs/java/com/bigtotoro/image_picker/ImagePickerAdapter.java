// Stands in for com.bigtotoro.image_picker.ImagePickerAdapter: a GridView adapter with one square picture per
// item and, when add-able, an "add" cell after them (at position getPaths().size()). An item is shown from
// String.valueOf(item): a URL (http://..., file://...) or a local file path.
package com.bigtotoro.image_picker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mPaths = new ArrayList<T>();
    private boolean mAddAble;

    public ImagePickerAdapter(Context context) {
        mContext = context;
    }

    /** The items shown, in order. Callers change this list and then call notifyDataSetChanged. */
    public List<T> getPaths() {
        return mPaths;
    }

    public void setAddAble(boolean addAble) {
        mAddAble = addAble;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPaths.size() + (mAddAble ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < mPaths.size() ? mPaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = new ImageView(mContext);
        int size = ((GridView) parent).getColumnWidth();
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        if (position == mPaths.size()) {
            cell.setImageResource(android.R.drawable.ic_input_add);
            cell.setScaleType(ImageView.ScaleType.CENTER);
            cell.setBackgroundColor(Color.rgb(238, 238, 238));
        } else {
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String uri = String.valueOf(mPaths.get(position));
            if (!uri.contains("://")) {
                uri = "file://" + uri;
            }
            ImageLoader.getInstance().displayImage(uri, cell);
        }
        return cell;
    }
}
