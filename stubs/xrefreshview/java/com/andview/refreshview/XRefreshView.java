/*
 * Stand-in for the XRefreshView library (com.andview.refreshview), which no registry serves: a
 * pull-to-refresh container with only the members that this app calls.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds one scrolling child (a list or a scroll view). A pull down while the child is at its top
 * calls onRefresh, a pull up while it is at its end calls onLoadMore(false), each only while
 * enabled; the custom header shows the states.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final int touchSlop;
    private final int refreshDistance;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private int pinnedTime = 0;
    private View header;
    private XRefreshViewListener listener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Refreshes once the view is shown, while pull-to-refresh is enabled. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(this::startRefresh);
        }
    }

    public void setCustomHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** How long the header stays after a refresh ends, in milliseconds. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        showHeader();
        if (header instanceof HeaderCallBack) {
            ((HeaderCallBack) header).onStateRefreshing();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header instanceof HeaderCallBack) {
            ((HeaderCallBack) header).onStateFinish();
        }
        postDelayed(() -> {
            if (!refreshing && header != null) {
                header.setVisibility(GONE);
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loading = false;
    }

    private void showHeader() {
        if (header != null) {
            // In this stub, the header just becomes visible at full size, unlike XRefreshView,
            // which slides the header and content down with the finger and animates them back.
            header.setVisibility(VISIBLE);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = content();
        return pullRefreshEnable && !refreshing && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        return pullLoadEnable && !loading && !refreshing && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                dragging = (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && canPullDown()) {
                    showHeader();
                    if (header instanceof HeaderCallBack) {
                        if (dy >= refreshDistance) {
                            ((HeaderCallBack) header).onStateReady();
                        } else {
                            ((HeaderCallBack) header).onStateNormal();
                        }
                    }
                    if (listener != null) {
                        listener.onHeaderMove(Math.min(1.0, dy / refreshDistance), (int) dy);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onRelease(dy);
                }
                if (dy >= refreshDistance && canPullDown()) {
                    startRefresh();
                } else if (dy <= -touchSlop && canPullUp()) {
                    // In this stub, no footer view is shown while loading, unlike XRefreshView,
                    // which shows its load-more footer at the bottom.
                    loading = true;
                    if (listener != null) {
                        listener.onLoadMore(false);
                    }
                } else if (!refreshing && header != null) {
                    header.setVisibility(GONE);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
