package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter: up to maxVisibleCount cards from topPosition on, each one
 * itemSpace lower than the one before and drawn over it. A tap on a card reports the card and
 * its adapter position.
 */
public class CardView extends FrameLayout {
	private Adapter adapter;
	private int itemSpace;
	private int maxVisibleCount = 3;
	private int topPosition;
	private OnCardClickListener onCardClickListener;

	public interface OnCardClickListener {
		void onCardClick(View view, int position);
	}

	public CardView(Context context) {
		super(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemSpace(int itemSpace) {
		this.itemSpace = itemSpace;
	}

	public void setMaxVisibleCount(int maxVisibleCount) {
		this.maxVisibleCount = maxVisibleCount;
	}

	public void setTopPosition(int topPosition) {
		this.topPosition = topPosition;
	}

	public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
		this.onCardClickListener = onCardClickListener;
	}

	/**
	 * Builds the cards again from the adapter's current data.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		int count = Math.min(maxVisibleCount, adapter.getCount() - topPosition);
		for (int i = 0; i < count; i++) {
			final int position = topPosition + i;
			View card = adapter.getView(position, null, this);
			ViewGroup.LayoutParams params = card.getLayoutParams();
			LayoutParams lp = params == null
					? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
					: new LayoutParams(params);
			lp.topMargin = i * itemSpace;
			card.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCardClickListener != null) {
						onCardClickListener.onCardClick(v, position);
					}
				}
			});
			addView(card, lp);
		}
	}
}
