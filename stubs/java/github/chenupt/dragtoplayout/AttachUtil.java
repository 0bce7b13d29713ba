// Stands in for AttachUtil of DragTopLayout (github.chenupt.dragtoplayout): tells whether a list or scroll view
// is scrolled to its very top.
package github.chenupt.dragtoplayout;

import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {

    public static boolean isAdapterViewAttach(AbsListView listView) {
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        return scrollView.getScrollY() == 0;
    }
}
