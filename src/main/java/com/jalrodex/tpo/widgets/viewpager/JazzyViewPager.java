package com.jalrodex.tpo.widgets.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrodex.tpo.R;

/**
 * ViewPager with a page transition effect (the pages are scaled while the user pages), a switch
 * that locks paging, and an optional outline around each page.
 * The adapter registers each page view with setObjectForPosition so the effect can find the
 * views on both sides of the scroll position (findViewFromObject).
 * Attributes (R.styleable.JazzyViewPager): style_pager (index into TransitionEffect, names in
 * R.array.jazzy_effects), fadeEnabled, outlineEnabled, outlineColor.
 */
public class JazzyViewPager extends ViewPager {

	/**
	 * Forward paging (a swipe to the left) is allowed only while this is true. The screens'
	 * touch listeners clear it while the current page is unanswered and set it again when the
	 * finger is lifted. Static, so it is shared by every pager.
	 */
	public static boolean mEnabledLeft = true;
	/** Outline colour shared with OutlineContainer. */
	static int sOutlineColor = Color.WHITE;

	private static final float ZOOM_MAX = 0.5f;

	public enum TransitionEffect {
		Standard, ZoomIn
	}

	private boolean mEnabled = true;
	private boolean mFadeEnabled = false;
	private boolean mOutlineEnabled = false;
	private TransitionEffect mEffect = TransitionEffect.Standard;
	private final SparseArray<View> mObjs = new SparseArray<View>();

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		int effect = ta.getInt(R.styleable.JazzyViewPager_style_pager, 0);
		TransitionEffect[] effects = TransitionEffect.values();
		mEffect = effects[Math.max(0, Math.min(effect, effects.length - 1))];
		mFadeEnabled = ta.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
		mOutlineEnabled = ta.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		sOutlineColor = ta.getColor(R.styleable.JazzyViewPager_outlineColor, Color.WHITE);
		ta.recycle();
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setPagingEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, (View) obj);
	}

	public View findViewFromObject(int position) {
		return mObjs.get(position);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mOutlineEnabled && !(child instanceof OutlineContainer)) {
			OutlineContainer container = new OutlineContainer(getContext());
			container.addView(child);
			super.addView(container, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnabled || !mEnabledLeft) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (mEffect == TransitionEffect.ZoomIn) {
			animateZoom(left, right, offset, true);
		}
		if (mFadeEnabled) {
			if (left != null) {
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/**
	 * Scales the page left of the scroll position and the one right of it for a scroll offset
	 * between 0 (left page shown) and 1 (right page shown). Zooming in, the page leaving shrinks
	 * to ZOOM_MAX and the page coming grows to full size; zooming out, they grow beyond it.
	 * A null page is skipped.
	 */
	public void animateZoom(View left, View right, float positionOffset, boolean in) {
		if (left != null) {
			float scale = in ? 1 - (1 - ZOOM_MAX) * positionOffset : 1 + (1 - ZOOM_MAX) * positionOffset;
			left.setPivotX(left.getMeasuredWidth() * 0.5f);
			left.setPivotY(left.getMeasuredHeight() * 0.5f);
			left.setScaleX(scale);
			left.setScaleY(scale);
		}
		if (right != null) {
			float scale = in ? ZOOM_MAX + (1 - ZOOM_MAX) * positionOffset : 2 - ZOOM_MAX - (1 - ZOOM_MAX) * positionOffset;
			right.setPivotX(right.getMeasuredWidth() * 0.5f);
			right.setPivotY(right.getMeasuredHeight() * 0.5f);
			right.setScaleX(scale);
			right.setScaleY(scale);
		}
	}
}
