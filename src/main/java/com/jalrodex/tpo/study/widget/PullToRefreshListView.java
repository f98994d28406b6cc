/*
 * Adds a header row above the list that a downward pull reveals; releasing past the header's full
 * height starts a refresh. The header is hidden by a negative top padding equal to its measured
 * height, and pulling shrinks that padding. mState moves from DONE through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH to REFRESHING, and once REFRESHING, only onRefreshComplete returns it to
 * DONE.
 */
package com.jalrodex.tpo.study.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.R;

/**
 * ListView refreshed by pulling its top down: a header row (list position 0) grows with the
 * pull; let go beyond its height and it shows "refreshing" and calls onRefresh until the host
 * calls onRefreshComplete. A host with its own scroll listener passes onScroll and
 * onScrollStateChanged on to this view.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener mOnRefreshListener;
	private final LinearLayout mHeader;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mState = DONE;
	private int mFirstVisibleItem;
	private float mDownY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(padding, padding, padding, padding);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mHeader.addView(mHeaderProgress);
		mHeader.addView(mHeaderText);
		// The header is measured unconstrained so its height is known before layout. That height
		// serves both as the hidden offset and as the pull needed to refresh.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderTop(-mHeaderHeight);
		addHeaderView(mHeader, null, false);
		// Registering this view keeps mFirstVisibleItem current through onScroll; pulls are
		// tracked only while that value is 0.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onRefreshComplete() {
		mState = DONE;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		setHeaderTop(-mHeaderHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a touch that began with the list scrolled down, so no move in that gesture
			// pulls the header.
			mDownY = mFirstVisibleItem == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != REFRESHING && mDownY >= 0 && mFirstVisibleItem == 0) {
				// Half the finger's travel, so the header follows the pull a little slower.
				int pulled = (int) ((event.getY() - mDownY) / 2);
				// Example with a header 48 px tall: a 60 px drag pulls 30, giving a top padding of
				// -18 and staying PULL_TO_REFRESH; a 96 px drag pulls 48 and reaches
				// RELEASE_TO_REFRESH.
				if (pulled > 0) {
					setHeaderTop(pulled - mHeaderHeight);
					setState(pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real lift starts a refresh; a cancelled gesture falls through and hides the
			// header unless a refresh is already running.
			if (mState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				setHeaderTop(0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (mState != REFRESHING) {
				onRefreshComplete();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int state) {
		// Returning early on an unchanged state avoids resetting the label on every move event.
		if (mState == state) {
			return;
		}
		mState = state;
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	private void setHeaderTop(int top) {
		// Top padding is what slides the header: a negative value hides part or all of it, and 0
		// shows it whole.
		mHeader.setPadding(0, top, 0, 0);
	}
}
