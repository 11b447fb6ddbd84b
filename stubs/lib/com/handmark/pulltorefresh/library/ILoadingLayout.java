// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh), a small
// replacement written from this app's callers: the labels of a header or footer loading view.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
