/*
 * ListView that measures all its rows so it can sit inside a scroll container, with a footer that
 * asks a listener for more data. A load starts on a footer click, or when an upward swipe of more
 * than 120 pixels ends while scrolling and the last row is visible. load shows the spinner and
 * calls onLoadMore; the caller calls finishLoading to reset the footer.
 */
package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.R;

/**
 * 
 * @Description 带滚动条+上拉加载数据功能的ListView
 *
 */
public class ScrollViewPullListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * status starts at 0, neither value, so the first swipe at the bottom can trigger a load.
	 */
	private final int STATUS_INIT = 1;// 监听到listview滚动到底部的初始化状态
	private final int STATUS_LOAD = 2;// 正在加载状态

	public ScrollViewPullListView(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollViewPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private OnLoadListener mListener;

	public interface OnLoadListener {
		public void onLoadMore();
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		initFootView(context);
		// 当前类实现滑动监听
		super.setOnScrollListener(this);

	}

	private View bottomView;

	/**
	 * 底部加载更多的布局
	 */
	private void initFootView(Context context) {
		bottomView = LayoutInflater.from(context).inflate(
				R.layout.bottom_load_more, null);
		loadBar = (ProgressBar) bottomView.findViewById(R.id.loading_icon);
		tv_status = (TextView) bottomView.findViewById(R.id.load_status);

		// A footer click calls load directly, without the bottom or status checks that a swipe
		// goes through.
		bottomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				load();
			}
		});

		// Added as a non-selectable footer, so it counts in getCount and is the last row
		// reachBottom looks for.
		addFooterView(bottomView, null, false);
	}

	/**
	 * 设置加载更多的监听
	 */
	public void setOnLoadListener(OnLoadListener listener) {
		mListener = listener;
	}

	/**
	 * 是否显示可以加载更多的提示
	 */
	public void setLoadmoreVisible(boolean isShow) {
		if (isShow) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * 完成加载，设置listview状态
	 */
	public void finishLoading() {
		changeState(STATUS_INIT);
	}

	private float downY, upY;
	private boolean isScroll = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upY = ev.getY();
			// downY - upY over 120 means the finger moved up by more than 120 pixels; isScroll
			// limits this to gestures that actually scrolled.
			if ((int) (downY - upY) > 120 && isScroll) {
				checkLoad();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动监听
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		isScroll = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int state) {
		// isScroll is set by each onScroll call and cleared only when scrolling goes idle.
		if (state == OnScrollListener.SCROLL_STATE_IDLE) {
			isScroll = false;
		}
	}

	private void checkLoad() {
		if (reachBottom()) {
			if (mListener != null) {
				// Skips a new load while one is still running.
				if (status != STATUS_LOAD) {
					load();
				}
			}
		}
	}

	private void load() {
		changeState(STATUS_LOAD);// 设置正在加载状态
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean reachBottom() {
		// && binds tighter than ||, so an empty list alone counts as the bottom; otherwise the
		// last visible row must be the final one and its top above the view's bottom edge. Child
		// indexes count from the first visible row, hence the subtraction.
		return getCount() == 0
				|| (getLastVisiblePosition() == getCount() - 1)
				&& (getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()) != null)
				&& (getChildAt(
						getLastVisiblePosition() - getFirstVisiblePosition())
						.getTop() < getMeasuredHeight());
	}

	private ProgressBar loadBar;
	private TextView tv_status;
	private int status;

	private void changeState(int status) {
		this.status = status;
		switch (status) {
		case STATUS_INIT:
			loadBar.setVisibility(View.GONE);
			tv_status.setText(R.string.load_finish);
			break;
		case STATUS_LOAD:
			loadBar.setVisibility(View.VISIBLE);
			tv_status.setText(R.string.load_more);
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
		// largest size it can carry; with AT_MOST every row is measured and the list takes its
		// full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
