// Stands in for com.bigtotoro.widget.imageview.ZoomImageView: an ImageView (fit to the view) that reports taps
// with the tap point as fractions of its width and height. The app uses no zoom call.
package com.bigtotoro.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private OnPhotoTapListener mOnPhotoTapListener;
    private float mTapX = 0.5f;
    private float mTapY = 0.5f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mOnPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0 && getHeight() > 0) {
            mTapX = event.getX() / getWidth();
            mTapY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mOnPhotoTapListener != null) {
            mOnPhotoTapListener.onPhotoTap(this, mTapX, mTapY);
        }
        return true;
    }
}
