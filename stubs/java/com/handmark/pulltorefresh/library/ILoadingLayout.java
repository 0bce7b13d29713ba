// Stands in for ILoadingLayout of Android-PullToRefresh (com.handmark.pulltorefresh.library):
// the text shown while a pull-to-refresh view loads.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
