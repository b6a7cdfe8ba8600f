/*
 * Stand-in for the XRefreshView library (com.andview.refreshview), which no registry serves: a
 * pull-to-refresh container with only the members that this app calls.
 */
package com.andview.refreshview;

/** What a custom header view is told as the pull goes on; XRefreshView.setCustomHeaderView takes one. */
public interface HeaderCallBack {

    /** Pulled, but not yet far enough to refresh. */
    void onStateNormal();

    /** Pulled far enough: letting go refreshes. */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish();
}
