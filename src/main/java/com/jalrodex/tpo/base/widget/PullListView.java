/*
 * A ListView with a load-more footer that asks an OnLoadListener for more data. Either a footer
 * tap or an upward swipe of more than 120 pixels starts a load. The swipe only counts if the list
 * has scrolled since it last went idle and reachBottom holds. load switches the footer to its
 * loading look and calls onLoadMore. status then stays at STATUS_LOAD, which blocks further loads
 * until the caller calls finishLoading.
 */
package com.jalrodex.tpo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.base.R;

public class PullListView extends ListView implements OnScrollListener {

    private float downY;
    private float upY;

    private OnLoadListener mListener;

    private View bottomView;
    private ProgressBar loadBar;
    private TextView tv_status;

    private final int STATUS_INIT = 1;
    private final int STATUS_LOAD = 2;

    private boolean isScroll = false;
    /**
     * Starts at 0, which matches neither state, so a load is allowed before changeState has ever
     * run.
     */
    private int status;

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        initFootView(context);
        // Goes through super because the list listens to its own scroll events; a later
        // setOnScrollListener call would replace this listener.
        super.setOnScrollListener(this);
    }

    private void initFootView(Context context) {
        bottomView = LayoutInflater.from(context).inflate(
                R.layout.bottom_load_more, null);
        loadBar = (ProgressBar) bottomView.findViewById(R.id.loading_icon);
        tv_status = (TextView) bottomView.findViewById(R.id.load_status);
        bottomView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A footer tap starts loading without the reachBottom check used for swipes.
                load();
            }
        });
        // Added as not selectable, with no data object.
        addFooterView(bottomView, null, false);
    }

    public void setOnLoadListener(OnLoadListener listener){
        mListener = listener;
    }

    public void setLoadmoreVisible(boolean isShow) {
        if (isShow) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            // GONE hides the footer without keeping its space.
            bottomView.setVisibility(View.GONE);
        }
    }

    public void finishLoading() {
        changeState(STATUS_INIT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                // downY - upY is upward finger travel in pixels: a press at 800 and a release at
                // 650 gives 150, which passes 120.
                if ((int) (downY - upY) > 120 && isScroll)
                    checkLoad();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Any scroll report marks the list as moving until onScrollStateChanged reports idle.
        isScroll = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            isScroll = false;
        }
    }

    private void checkLoad() {
        if (reachBottom() && mListener != null && status != STATUS_LOAD) {
            load();
        }
    }

    private void load() {
        // Nothing loads without a listener, or while a load is running.
        if (mListener == null || status == STATUS_LOAD) return;
        changeState(STATUS_LOAD);
        mListener.onLoadMore();
    }

    private void changeState(int state) {
        // status is stored before the footer is updated; values other than the two states are
        // stored but change nothing shown.
        status = state;
        switch (state) {
            case STATUS_INIT:
                loadBar.setVisibility(View.GONE);
                tv_status.setText(R.string.load_finish);
                break;
            case STATUS_LOAD:
                loadBar.setVisibility(View.VISIBLE);
                tv_status.setText(R.string.load_more);
                break;
            default:
                break;
        }
    }

    private boolean reachBottom() {
        // An empty list counts as the bottom. Otherwise the last visible position must be the last
        // item, with the footer counted in getCount, and that child must start above the bottom
        // edge; for example, positions 12 to 19 of 20 check child index 7.
        return getCount() == 0 ||
                (getLastVisiblePosition() == getCount() - 1 && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null &&
                        getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop() < getMeasuredHeight());
    }

    public interface  OnLoadListener{
        void onLoadMore();
    }
}
