// Stands in for DragTopLayout (github.chenupt.dragtoplayout): its first child is a top view, its second the
// content, which is as tall as the layout and sits below the top view. While touch mode is on, dragging the
// content up slides it over the top view, and dragging it down brings the top view back.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {

    private boolean mTouchMode = true;
    private int mOffset = -1;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The app only passes false: the content never moves further down than the top view's height. */
    public void setOverDrag(boolean overDrag) {
    }

    /** The app only passes false: this layout shows no refreshing state. */
    public void setRefreshing(boolean refreshing) {
    }

    /** On: drags move the content. The app turns it on while the inner list or scroll view is at its top. */
    public void setTouchMode(boolean touchMode) {
        mTouchMode = touchMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildAt(1);
        content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View topView = getChildAt(0);
        View content = getChildAt(1);
        int topHeight = topView.getMeasuredHeight();
        if (mOffset < 0 || mOffset > topHeight) {
            mOffset = topHeight;
        }
        topView.layout(0, 0, right - left, topHeight);
        content.layout(0, mOffset, right - left, mOffset + content.getMeasuredHeight());
    }

    private void moveContent(int offset) {
        mOffset = Math.max(0, Math.min(offset, getChildAt(0).getHeight()));
        View content = getChildAt(1);
        content.offsetTopAndBottom(mOffset - content.getTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                int topHeight = getChildAt(0).getHeight();
                return mTouchMode && ((dy < -mTouchSlop && mOffset > 0) || (dy > mTouchSlop && mOffset < topHeight));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode) {
                    moveContent(mOffset + (int) (ev.getY() - mLastY));
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles fully open or fully closed, whichever is nearer.
                int topHeight = getChildAt(0).getHeight();
                moveContent(mOffset * 2 >= topHeight ? topHeight : 0);
                return true;
        }
        return true;
    }
}
