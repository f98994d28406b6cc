/*
 * ProgressBar subclass with only the layout-inflation constructor, so it is built from XML.
 */
package com.elrivex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown while a unit downloads.
 */
public class SaveScoreLoadingView extends ProgressBar {

	public SaveScoreLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
