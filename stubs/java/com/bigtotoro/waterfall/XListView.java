// Stands in for com.bigtotoro.waterfall.XListView (a two-column waterfall list with a pull-to-refresh header and
// a load-more footer). The header counts as row 0, so item clicks report the data index plus one.
package com.bigtotoro.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends PLA_AdapterView<ListAdapter> {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int COLUMNS = 2;

    private final TextView mHeader;
    private final LinearLayout mColumns;
    private final TextView mFooter;
    private ListAdapter mAdapter;
    private IXListViewListener mListener;
    private boolean mPullLoadEnable;
    private final int mPullDistance;
    private float mDownY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Before the first layout the width is unknown; onSizeChanged fills the columns then.
            if (getWidth() > 0) {
                fillColumns();
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mHeader = newBar(context, "正在刷新…");
        mHeader.setVisibility(View.GONE);
        content.addView(mHeader);
        mColumns = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            mColumns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(mColumns);
        mFooter = newBar(context, "查看更多");
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        content.addView(mFooter);
        addView(content);
    }

    private static TextView newBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        return bar;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mObserver.onChanged();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** What a pull down past the top does: shows the header and asks the listener to refresh. */
    public void startRefresh() {
        mHeader.setVisibility(View.VISIBLE);
        mListener.onRefresh();
    }

    /** What a pull up past the end, or a tap on the footer, does: asks the listener for more. */
    public void startLoadMore() {
        mFooter.setText("正在加载…");
        mListener.onLoadMore();
    }

    public void stopRefresh() {
        mHeader.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        mFooter.setText("查看更多");
    }

    // Items go into the columns in turn. Each gets the whole list as its parent, whose width it may read.
    private void fillColumns() {
        for (int c = 0; c < COLUMNS; c++) {
            ((LinearLayout) mColumns.getChildAt(c)).removeAllViews();
        }
        // Every item view is built anew on each data change, with no recycled view passed in. Item
        // i always goes to column i % 2, while the waterfall XListView reuses views and puts each
        // item into whichever column is currently shortest.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View item = mAdapter.getView(i, null, this);
            final int position = i + 1;
            final long id = mAdapter.getItemId(i);
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(item);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, id);
                }
            });
            ((LinearLayout) mColumns.getChildAt(i % COLUMNS)).addView(cell);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && mAdapter != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    fillColumns();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Here a pull is judged only by the distance between touch-down and release. The
            // header does not follow the finger or grow while dragging, as the waterfall
            // XListView's header does; it simply appears once a release comes more than 60dp below
            // the touch-down point.
            float dy = ev.getY() - mDownY;
            if (dy > mPullDistance && getScrollY() == 0) {
                startRefresh();
            } else if (dy < -mPullDistance && mPullLoadEnable && !canScrollVertically(1)) {
                startLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }
}
