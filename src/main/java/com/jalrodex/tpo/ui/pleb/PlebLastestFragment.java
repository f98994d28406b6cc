/*
 * Builds a six-tab forum screen: a row of text tabs above a JazzyViewPager holding six
 * PlebBBsFragment pages. Tapping a tab and swiping the pager both go through pageChanged, which
 * moves the pager and repaints the tab colours, so tabs and pages stay in step. Each time a page
 * is selected its fragment's initData is called, and thisIndex records the selected page for
 * getThisIndex. The root view is built once and reused across onCreateView calls.
 */
package com.jalrodex.tpo.ui.pleb;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.ui.user.AddDataFragment;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class PlebLastestFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener {

    private String TAG = "PlebLastestFragment";
    private ArrayList<TextView> tvChoiceList;
    /**
     * Index of the tab that is currently blue; it starts at 0 to match the blue set on the first
     * tab in initView.
     */
    private int lastPosition = 0;
    private View rootView;
    public JazzyViewPager mViewPager;
    private TextView tvJJ, tvSpeak, tvWrite, tvRead, tvListen, tvMock;
    public ArrayList<Fragment> fragList;
    /**
     * 各种item选项
     */
    private final int JJ = 0;
    private final int SPEAKING = 1;
    private final int WRITING = 2;
    private final int READING = 3;
    private final int LISTENING = 4;
    private final int MOCK = 5;
    /**
     * Updated only in onPageSelected, so it stays 0 until the first page change.
     */
    private int thisIndex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its six child fragments are created only once; later calls return the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pleb_fragment_lastest, null);
            initView(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        tvJJ = (TextView) view.findViewById(R.id.pleb_tab_jj);
        tvSpeak = (TextView) view.findViewById(R.id.pleb_tab_speaking);
        tvWrite = (TextView) view.findViewById(R.id.pleb_tab_writing);
        tvRead = (TextView) view.findViewById(R.id.pleb_tab_reading);
        tvListen = (TextView) view.findViewById(R.id.pleb_tab_listening);
        tvMock = (TextView) view.findViewById(R.id.pleb_tab_mock);

        tvChoiceList = new ArrayList<TextView>();
        tvChoiceList.add(tvJJ);
        tvChoiceList.add(tvSpeak);
        tvChoiceList.add(tvWrite);
        tvChoiceList.add(tvRead);
        tvChoiceList.add(tvListen);
        tvChoiceList.add(tvMock);
        tvChoiceList.get(0).setBackgroundColor(Color.rgb(55, 155, 252));
        tvJJ.setOnClickListener(this);
        tvSpeak.setOnClickListener(this);
        tvWrite.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        tvListen.setOnClickListener(this);
        tvMock.setOnClickListener(this);
        fragList = new ArrayList<Fragment>();
        // Page index and fragment argument differ: tab 0 gets argument 1, tabs 1 to 4 get 2 to 5,
        // and the last tab (MOCK, index 5) gets argument 0.
        fragList.add(PlebBBsFragment.newInstance(1));
        fragList.add(PlebBBsFragment.newInstance(2));
        fragList.add(PlebBBsFragment.newInstance(3));
        fragList.add(PlebBBsFragment.newInstance(4));
        fragList.add(PlebBBsFragment.newInstance(5));
        fragList.add(PlebBBsFragment.newInstance(0));

        mViewPager = (JazzyViewPager) view.findViewById(R.id.pleb_lastest_pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        mViewPager.setAdapter(new BaseViewPagerAdapter(getActivity(),
                mViewPager, fragList, 0));
        // A limit equal to the page count keeps all six pages alive, so switching tabs does not
        // destroy and rebuild them.
        mViewPager.setOffscreenPageLimit(fragList.size());
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Example: with tab 2 highlighted, pageChanged(4) greys tab 2, turns tab 4 blue and sets
     * lastPosition to 4; calling it again with 4 only repaints tab 4 blue.
     */
    private void pageChanged(int position) {
        mViewPager.setCurrentItem(position);
        if (lastPosition != position) {
            tvChoiceList.get(lastPosition).setBackgroundColor(
                    Color.rgb(198, 198, 198));
        }
        tvChoiceList.get(position).setBackgroundColor(Color.rgb(55, 155, 252));
        lastPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pleb_tab_jj:
                pageChanged(JJ);
                break;
            case R.id.pleb_tab_speaking:
                pageChanged(SPEAKING);
                break;
            case R.id.pleb_tab_writing:
                pageChanged(WRITING);
                break;
            case R.id.pleb_tab_reading:
                pageChanged(READING);
                break;
            case R.id.pleb_tab_listening:
                pageChanged(LISTENING);
                break;
            case R.id.pleb_tab_mock:
                pageChanged(MOCK);
                break;

            default:
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selection by swipe and by tab tap both end here, so thisIndex always follows the
            // page the pager settled on.
            thisIndex = position;
            mViewPager.animateZoom(mViewPager.findViewFromObject(position - 1),
                    null, 1.f, true);
            mViewPager.animateZoom(null,
                    mViewPager.findViewFromObject(position + 1), 0.f, true);

            // Routing through pageChanged keeps the tab colours matched to pages reached by
            // swiping.
            pageChanged(position);
            // Every entry in fragList must be castable to AddDataFragment, or this cast throws
            // when its page is selected.
            AddDataFragment fra = (AddDataFragment) fragList.get(position);
            fra.initData();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so the pager still handles swipes itself.
        return false;
    }

	@Override
	protected void init() {
		
	}

	@Override
	protected void initView() {
		
	}

	public int getThisIndex() {
		return thisIndex;
	}

}
