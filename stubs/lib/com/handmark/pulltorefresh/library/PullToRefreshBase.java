// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh), a small
// replacement written from this app's callers. A vertical LinearLayout around a refreshable view with
// a header and a footer label. A drag past the list's top or bottom (or pullAndRelease) shows the
// label of that end and calls the refresh listener; onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode from) {
            return this == BOTH ? from != DISABLED : this == from && from != DISABLED;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The label shown at one end: hidden, or one of the pull, release and refreshing texts. */
    static class LoadingLayout extends TextView implements ILoadingLayout {
        CharSequence pullLabel = "Pull to refresh…", releaseLabel = "Release to refresh…", refreshingLabel = "Loading…";

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void show(CharSequence label) {
            setText(label);
            setVisibility(label == null ? GONE : VISIBLE);
        }

        public void setPullLabel(CharSequence label) { pullLabel = label; }

        public void setRefreshingLabel(CharSequence label) { refreshingLabel = label; }

        public void setReleaseLabel(CharSequence label) { releaseLabel = label; }
    }

    T mRefreshableView;
    final LoadingLayout mHeaderLayout;
    final LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    /** The end being refreshed, or null when not refreshing. */
    private Mode mRefreshingFrom;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(mRefreshableView, mHeaderLayout, mFooterLayout);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the view with the header label above it and the footer label below it. */
    protected void addRefreshableView(T view, View header, View footer) {
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setPullLabel(label);
                if (includeEnd) mFooterLayout.setPullLabel(label);
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(label);
                if (includeEnd) mFooterLayout.setRefreshingLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setReleaseLabel(label);
                if (includeEnd) mFooterLayout.setReleaseLabel(label);
            }
        };
    }

    public boolean isRefreshing() {
        return mRefreshingFrom != null;
    }

    public boolean isHeaderShown() {
        return mHeaderLayout.getVisibility() == VISIBLE;
    }

    public boolean isFooterShown() {
        return mFooterLayout.getVisibility() == VISIBLE;
    }

    /**
     * A finished pull from one end (PULL_FROM_START or PULL_FROM_END): if the mode allows it and no
     * refresh is running, that end's label shows the refreshing text and the listener is called.
     */
    public void pullAndRelease(Mode from) {
        if (isRefreshing() || !mMode.permits(from)) return;
        mRefreshingFrom = from;
        LoadingLayout layout = from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        layout.show(layout.refreshingLabel);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) mOnRefreshListener2.onPullDownToRefresh(this);
            else mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        if (!isRefreshing()) return;
        mRefreshingFrom = null;
        mHeaderLayout.show(null);
        mFooterLayout.show(null);
    }

    /** Drags at the view's top or bottom edge show the pull/release label; a release past the threshold refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL && !isRefreshing()) {
            mHeaderLayout.show(null);
            mFooterLayout.show(null);
        }
        if (!isRefreshing() && (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP)) {
            float dy = ev.getY() - mDownY;
            Mode from = dy > 0 && !mRefreshableView.canScrollVertically(-1) ? Mode.PULL_FROM_START
                    : dy < 0 && !mRefreshableView.canScrollVertically(1) ? Mode.PULL_FROM_END : Mode.DISABLED;
            boolean past = Math.abs(dy) > 64 * getResources().getDisplayMetrics().density;
            mHeaderLayout.show(null);
            mFooterLayout.show(null);
            if (mMode.permits(from)) {
                LoadingLayout layout = from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) layout.show(past ? layout.releaseLabel : layout.pullLabel);
                else if (past) pullAndRelease(from);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
