/*
 * Extends ListView with a non-selectable footer for loading more items, which it requests from an
 * OnLoadListener. A load starts when the footer is tapped. It also starts when a finger lifts more
 * than 120 pixels above where it went down while the list is scrolling and the last row is in
 * view. The status field blocks a second load until the caller reports the end through
 * finishLoading.
 */
package com.jalrodex.tpo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.common.R;

/**
 * 加载更多的ListView
 * 
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private View bottomView;
	private ProgressBar loadBar;
	private TextView tv_status;
	// 检查底部加载更多初始化状态
	private final int STATUS_INIT = 1;
	// 检查底部加载更多加载状态
	private final int STATUS_LOAD = 2;
	/**
	 * Set by every onScroll call and cleared when scrolling goes idle, so a swipe-up only triggers
	 * a load during a scroll.
	 */
	private boolean isScroll = false;
	/**
	 * Starts at 0, which is neither state, so the first load is allowed.
	 */
	private int status;
	private float downY, upY;
	private OnLoadListener mListener;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		initFootView(context);
		// The list listens to its own scroll events; calling setOnScrollListener from outside
		// would replace this and stop the isScroll tracking.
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
				load();
			}
		});
		// Added with no data object and not selectable.
		addFooterView(bottomView, null, false);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mListener = listener;
	}

	/**
	 * 是否显示底部查看更多
	 * 
	 * @param isShow
	 */
	public void setLoadmoreVisible(boolean isShow) {
		if (isShow) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * 当加载结束时候调用
	 */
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
			// downY - upY is the upward travel in pixels; e.g. down at 600 and up at 450 gives
			// 150, which passes the check.
			if ((int) (downY - upY) > 120 && isScroll) {
				checkLoad();
			}
			break;

		default:
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		isScroll = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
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
		if (mListener == null || status == STATUS_LOAD) {
			return;
		}
		changeState(STATUS_LOAD);
		mListener.onLoadMore();
	}

	private void changeState(int state) {
		status = state;
		switch (status) {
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
		// With no items, the bottom counts as reached.
		if (getCount() == 0) {
			return true;
		}
		// getCount includes the footer, so this holds when the footer is the last visible view,
		// and that view's top must also lie within the list's measured height.
		if (getLastVisiblePosition() == getCount() - 1) {
			View lastChild = getChildAt(getLastVisiblePosition()
					- getFirstVisiblePosition());
			if (lastChild != null
					&& (lastChild.getTop() < getMeasuredHeight())) {
				return true;
			}
		}
		return false;
	}

	public interface OnLoadListener {
		public void onLoadMore();
	}
}
