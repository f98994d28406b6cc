/*
 * Lets one list row at a time slide left to uncover a delete area of fixed width.
 * onInterceptTouchEvent records where a touch began and which row it hit, and takes over the
 * gesture once the finger moves sideways more than vertically. onTouchEvent then scrolls that row
 * and, on release, snaps it open or shut. mShownRow holds the single open row, and touching
 * another row closes it first.
 */
package com.jalrodex.tpo.reader.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.jalrodex.tpo.reader.R;

/**
 * A list whose rows slide left to show a delete area of width r_width at their right end. A row
 * is a horizontal layout wider than the list; sliding scrolls it. deleteItem() slides the open
 * row back.
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private View mTouchedRow;
	private View mShownRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swiplistviewstyle);
		// The width comes from the r_width attribute and falls back to 200 pixels when the layout
		// leaves it out.
		mRightViewWidth = (int) a.getDimension(R.styleable.swiplistviewstyle_r_width, 200);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/**
	 * Closes the row whose delete area is shown.
	 */
	public void deleteItem() {
		if (mShownRow != null) {
			mShownRow.scrollTo(0, 0);
			mShownRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position but getChildAt wants an index among the
			// visible children, hence the subtraction. A touch between rows leaves no row to
			// swipe.
			mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mShownRow != null && mShownRow != mTouchedRow) {
				deleteItem();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalMove(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchedRow != null && (mSwiping || (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalMove(ev)))) {
			mSwiping = true;
			// An open row starts from full width, so dragging it right closes it; a closed row
			// starts from 0.
			int base = mTouchedRow == mShownRow ? mRightViewWidth : 0;
			// The scroll is clamped to 0..mRightViewWidth. With a width of 200, a closed row
			// dragged 150 px left scrolls to 150, and one dragged 300 px left stops at 200.
			int scroll = Math.max(0, Math.min(mRightViewWidth, base + (int) (mDownX - ev.getX())));
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchedRow.scrollTo(scroll, 0);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mSwiping = false;
				// Releasing past half the width snaps the row open. With a width of 200, a scroll
				// of 101 opens the row and a scroll of 100 closes it.
				if (scroll > mRightViewWidth / 2) {
					mTouchedRow.scrollTo(mRightViewWidth, 0);
					mShownRow = mTouchedRow;
				} else {
					mTouchedRow.scrollTo(0, 0);
					if (mShownRow == mTouchedRow) {
						mShownRow = null;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalMove(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}
