package com.jalrodex.tpo.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView placed inside a ScrollView: shows all its rows, as NoScrollListView does.
 */
public class ScrollViewListView extends NoScrollListView {

	public ScrollViewListView(Context context) {
		super(context);
	}

	public ScrollViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
