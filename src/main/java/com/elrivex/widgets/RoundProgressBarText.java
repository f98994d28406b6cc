package com.elrivex.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round progress bar of a unit tile, out of 100; the tile's percent text sits in its middle.
 */
public class RoundProgressBarText extends RoundProgressBar {

	public RoundProgressBarText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
