// Stands in for com.bigtotoro.widget.MultiImageView: a grid of square picture cells followed by an "add" cell
// while fewer than the maximum are shown. Cells are its direct children, in order; the add cell is last.
package com.bigtotoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MultiImageView extends ViewGroup {

    public interface OnCustomClick {
        void onAddBtn(View view);

        void onItemClick(View view, int position);
    }

    public interface MyOnLongClick {
        void onLongClick(int position, View v);
    }

    private static final int COLUMNS = 4;

    private final ImageView mAddCell;
    private int mMaxImageNum = 9;
    private int mImageCount;
    private OnCustomClick mOnCustomClick;
    private MyOnLongClick mMyOnLongClick;
    private final int mGap;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (5 * getResources().getDisplayMetrics().density);
        mAddCell = new ImageView(context);
        mAddCell.setImageResource(android.R.drawable.ic_input_add);
        mAddCell.setScaleType(ImageView.ScaleType.CENTER);
        mAddCell.setBackgroundColor(Color.rgb(238, 238, 238));
        mAddCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCustomClick.onAddBtn(v);
            }
        });
        addView(mAddCell);
    }

    public void setMaxImageNum(int max) {
        mMaxImageNum = max;
        updateAddCell();
    }

    public void setOnCustomClick(OnCustomClick onCustomClick) {
        mOnCustomClick = onCustomClick;
    }

    public void setMyOnLongClick(MyOnLongClick myOnLongClick) {
        mMyOnLongClick = myOnLongClick;
    }

    public void addImage(Bitmap bitmap) {
        final ImageView cell = new ImageView(getContext());
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.setImageBitmap(bitmap);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCustomClick.onItemClick(v, indexOfChild(v));
            }
        });
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mMyOnLongClick.onLongClick(indexOfChild(v), v);
                return true;
            }
        });
        addView(cell, mImageCount);
        mImageCount++;
        updateAddCell();
    }

    public void removeImage(int position) {
        removeViewAt(position);
        mImageCount--;
        updateAddCell();
    }

    public void replaceImg(int position, Bitmap bitmap) {
        ((ImageView) getChildAt(position)).setImageBitmap(bitmap);
    }

    private void updateAddCell() {
        mAddCell.setVisibility(mImageCount < mMaxImageNum ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
                shown++;
            }
        }
        int rows = (shown + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * mGap;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int size = child.getMeasuredWidth();
                int left = getPaddingLeft() + (shown % COLUMNS) * (size + mGap);
                int top = getPaddingTop() + (shown / COLUMNS) * (size + mGap);
                child.layout(left, top, left + size, top + size);
                shown++;
            }
        }
    }
}
