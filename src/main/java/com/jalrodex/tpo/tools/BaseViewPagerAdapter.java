/*
 * Shows one fragment per page of a JazzyViewPager, taken from the supplied list by position. Each
 * page is a new FrameLayout whose id is the position plus one. The fragment is added into that
 * frame through the hosting activity's support fragment manager, and the frame is registered with
 * the pager so it can be found by position. Destroying a page removes both the frame and the
 * fragment. The context must be a FragmentActivity, because both methods cast it.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class BaseViewPagerAdapter extends PagerAdapter {
	private ArrayList<Fragment> fragArrays;
	private Context context;
	private JazzyViewPager mJazzy;
	private int firstPosition;

	public BaseViewPagerAdapter(Context context, JazzyViewPager jazzyViewPager,
			ArrayList<Fragment> fragArrays, int firstPage) {
		this.mJazzy = jazzyViewPager;
		this.fragArrays = fragArrays;
		this.context = context;
		this.firstPosition = firstPage;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout frameLayout = new FrameLayout(context);
		// The fragment transaction adds into the view with this id, so each page gets its own id:
		// position 0 gets 1, position 2 gets 3.
		int ID = position + 1;
		frameLayout.setId(ID);
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(ID, fragArrays.get(position)).commitAllowingStateLoss();
		container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mJazzy.setObjectForPosition(frameLayout, position);

		// Only the direct neighbours of the starting page get an initial zoom. With firstPage 2,
		// page 3 passes its view as the second argument with 0, page 1 passes it as the first
		// argument with 1, and every other page is left alone.
		if (firstPosition + 1 == position) {
			mJazzy.animateZoom(null, mJazzy.findViewFromObject(position),
					0, true);
		} else if (firstPosition - 1 == position) {
			mJazzy.animateZoom(mJazzy.findViewFromObject(position),
					null, 1, true);
		}

		return frameLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// The frame is looked up from the position rather than taken from obj. The removal uses
		// commit(), not commitAllowingStateLoss() as creation does.
		container.removeView(mJazzy.findViewFromObject(position));
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
				.remove(fragArrays.get(position)).commit();
	}

	@Override
	public int getCount() {
		return fragArrays.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the FrameLayout itself, so an identity check is enough.
		return view == obj;
	}
	@Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
        return POSITION_NONE;
    } 
}
