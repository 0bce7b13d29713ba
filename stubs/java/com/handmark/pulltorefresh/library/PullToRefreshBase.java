// Stands in for PullToRefreshBase of Android-PullToRefresh (com.handmark.pulltorefresh.library), with the
// isHeaderShown() of the app's copy: a FrameLayout around the refreshable view that turns pulls into refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(boolean fromStart) {
            return this == BOTH || this == (fromStart ? PULL_FROM_START : PULL_FROM_END);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mHeaderShown;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final TextView mLoadingView;
    private CharSequence mLastUpdatedLabel;
    private final int mTouchSlop;
    private final int mPullDistance;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes (padding, divider, numColumns...) belong to the refreshable view, as upstream.
        setPadding(0, 0, 0, 0);
        mRefreshableView = createRefreshableView(context, attrs);
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingView = new TextView(context);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setBackgroundColor(Color.argb(220, 255, 255, 255));
        mLoadingView.setTextColor(Color.GRAY);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mLoadingView.setPadding(pad, pad, pad, pad);
        mLoadingView.setVisibility(View.GONE);
        addViewInternal(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first line, so a downward drag is a pull from the start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last line, so an upward drag is a pull from the end. */
    protected abstract boolean isReadyForPullEnd();

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    // Children written inside the tag in XML go into the refreshable view, as upstream.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** True while the refresh under way came from a pull at the start (the top), false for one from the end. */
    public final boolean isHeaderShown() {
        return mHeaderShown;
    }

    /** Refreshes as if pulled from the start (from the end when the mode allows only the end), in any mode. */
    public final void setRefreshing() {
        startRefresh(mMode != Mode.PULL_FROM_END);
    }

    /** A finished pull down past the top: refreshes when the mode allows it. */
    public final void pullFromStart() {
        if (mMode.permits(true)) {
            startRefresh(true);
        }
    }

    /** A finished pull up past the end: refreshes (loads more) when the mode allows it. */
    public final void pullFromEnd() {
        if (mMode.permits(false)) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeaderShown = fromStart;
        ((LayoutParams) mLoadingView.getLayoutParams()).gravity = fromStart ? Gravity.TOP : Gravity.BOTTOM;
        updateLoadingText();
        mLoadingView.setVisibility(View.VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mLoadingView.setVisibility(View.GONE);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                PullToRefreshBase.this.setLastUpdatedLabel(label);
            }
        };
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
        updateLoadingText();
    }

    private void updateLoadingText() {
        String text = mHeaderShown ? "正在刷新…" : "正在载入…";
        if (mLastUpdatedLabel != null) {
            text = text + "\n最后更新：" + mLastUpdatedLabel;
        }
        mLoadingView.setText(text);
    }

    // A drag that starts where the refreshable view cannot scroll further becomes a pull.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                return (dy > mTouchSlop && mMode.permits(true) && isReadyForPullStart())
                        || (dy < -mTouchSlop && mMode.permits(false) && isReadyForPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy > mPullDistance && isReadyForPullStart()) {
                    pullFromStart();
                } else if (dy < -mPullDistance && isReadyForPullEnd()) {
                    pullFromEnd();
                }
                return true;
        }
        return true;
    }
}
