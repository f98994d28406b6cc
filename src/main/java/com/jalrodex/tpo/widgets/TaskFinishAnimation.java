/*
 * Shows a queue of messages in one TextView by chaining animations. Each message fades in. When
 * the fade-in ends, a fade-out starts after a hold, and its end moves on to the next index. The
 * list is copied first, so later changes to the caller's list do not alter the run.
 */
package com.jalrodex.tpo.widgets;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the finished-task messages one after another in a text view: each fades in, stays a
 * moment and fades out; the view is hidden after the last one.
 */
public class TaskFinishAnimation {
	/**
	 * One message takes FADE_MILLIS + SHOW_MILLIS + FADE_MILLIS = 2.5 s, so three messages take
	 * 7.5 s.
	 */
	private static final long FADE_MILLIS = 500;
	private static final long SHOW_MILLIS = 1500;

	public static void showTaskFinishAnimation(ArrayList<String> strList, TextView textView) {
		showMessage(new ArrayList<String>(strList), 0, textView);
	}

	private static void showMessage(final ArrayList<String> strList, final int index, final TextView textView) {
		// Past the last index, and at once for an empty list, the view is hidden and the chain
		// stops.
		if (index >= strList.size()) {
			textView.setVisibility(View.GONE);
			return;
		}
		textView.setText(strList.get(index));
		textView.setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(FADE_MILLIS);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
				// The start offset is the hold while the text stays fully visible.
				fadeOut.setStartOffset(SHOW_MILLIS);
				fadeOut.setDuration(FADE_MILLIS);
				// fillAfter keeps the view transparent until clearAnimation, so the old text does
				// not flash back at full alpha before the next message's fade-in.
				fadeOut.setFillAfter(true);
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						textView.clearAnimation();
						showMessage(strList, index + 1, textView);
					}
				});
				textView.startAnimation(fadeOut);
			}
		});
		textView.startAnimation(fadeIn);
	}
}
