package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A word piece the user drags with a finger. Dropped with its top above limitTop (into the
 * answer area) it reports onMove; dropped anywhere else it goes back to where the drag started.
 */
public class MoveText extends TextView {
	private int limitTop;
	private MoveListener listener;
	private float downX, downY;
	private float startX, startY;

	public interface MoveListener {
		void onMove();
	}

	public MoveText(Context context) {
		super(context);
	}

	public void setMoveListener(int limitTop, MoveListener listener) {
		this.limitTop = limitTop;
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = getX();
			startY = getY();
			bringToFront();
			return true;
		case MotionEvent.ACTION_MOVE:
			setX(startX + event.getRawX() - downX);
			setY(startY + event.getRawY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
			if (getY() < limitTop && listener != null) {
				listener.onMove();
			} else {
				setX(startX);
				setY(startY);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setX(startX);
			setY(startY);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
