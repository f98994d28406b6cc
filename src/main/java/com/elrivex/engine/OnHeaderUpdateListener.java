package com.elrivex.engine;

import android.view.View;

/**
 * Supplies a pinned header view for a list and refreshes it.
 */
public interface OnHeaderUpdateListener {

    /**
     * 当 BindingAdapter 调用 notifyDataSetChange 时才会刷新
     */
    View getPinnedHeader();

    /**
     * 不论 BindingAdapter 是否调用 notifyDataSetChange 都会刷新
     */
    void updatePinnedHeader(int firstVisibleItem);

}
