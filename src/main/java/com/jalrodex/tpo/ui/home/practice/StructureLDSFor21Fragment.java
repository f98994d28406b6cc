/*
 * Runs a locked ViewPager of StructureLDSPager question pages inside GateExamActivity, built from
 * the "sentenceList" and "gate" entries of the fragment arguments. The size of listRecorder is
 * treated as the number of questions answered so far: the touch listener and pageChanged use it to
 * block moving to a page beyond the last answered one. Once the pager settles on the last page
 * with every question recorded, showResult turns rightNum into a score out of 100 and passes it to
 * GateFinishDialog.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class StructureLDSFor21Fragment extends BaseFragmentV4 implements
        View.OnTouchListener {
    private final static String TAG = "StructureLDSFor21Fragment";
    public JazzyViewPager mViewPager;// 内部题目viewpager
    private Context context;
    public ArrayList<Fragment> fragList;
    public ArrayList<SentenceRecordInfo> listStructure;
    public GateFinishCallBackListener mListener;
    public ArrayList<Integer> listRecorder;// 记录答对的位置
    private int thisPosition = 0;// 当前选中的位置
    private float downX = 0;
    public boolean isShowResult = false;
    public GateInfo gateInfo;
    public int rightNum = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);

        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_lds_for21, null);
        init();
        initView(view);
        return view;
    }

    public void setOnFinishListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }


    protected void init() {
        Bundle bundle = getArguments();
        // The fragment requires its arguments; a null list only shows a toast and leaves the pager
        // empty.
        listStructure = bundle.getParcelableArrayList("sentenceList");
        gateInfo = bundle.getParcelable("gate");
        context = getActivity();
        fragList = new ArrayList<Fragment>();
        listRecorder = new ArrayList<Integer>();
        if (listStructure == null) {
            CommonTools.showShortToast(getActivity(), "暂无数据！");
        } else {
            int size = listStructure.size();
            for (int i = 0; i < size; i++) {
                // Each page receives this fragment, its index, its record and the total count.
                fragList.add(StructureLDSPager.getInstance(this, i, listStructure.get(i), size));
            }
        }
    }

    protected void initView(View view) {
        mViewPager = (JazzyViewPager) view.findViewById(R.id.jazzy_ldsword21_pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        mViewPager.setAdapter(new BaseViewPagerAdapter(context, mViewPager, fragList,
				0));
        // The off-screen limit equals the page count, so every page is kept alive rather than
        // recreated.
        mViewPager.setOffscreenPageLimit(fragList.size());
        mViewPager.setPageMargin((int) (1 * getResources()
                .getDisplayMetrics().density));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
         /*限制左右滑动*/mViewPager.setPagingEnabled(false);
        mViewPager.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                downX = 0;
                mViewPager.mEnabledLeft = true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int listRecorderSize = listRecorder.size();
                int currentPageNum = thisPosition + 1;
                // A finger left of its press point counts as a leftward swipe; for example, on
                // page 3 (thisPosition 2) with 2 recorded answers, 2 < 3 blocks it, 4 allows it,
                // and exactly 3 leaves the flag unchanged.
                if (downX > event.getX() && mViewPager.mEnabledLeft)// 向左滑动
                // 当记录的结果列表小于当前页码，不允许继续向左滑动
                {
                    if (listRecorderSize < currentPageNum) {
                        mViewPager.mEnabledLeft = false;
                    } else if (listRecorderSize > currentPageNum) {
                        mViewPager.mEnabledLeft = true;
                    }
                } else if (downX < event.getX() - 5)// 向右滑动
                {
                    mViewPager.mEnabledLeft = true;
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "mViewPager onTouch Exception e = " + e.toString());
        }
        // Returning false lets the pager still handle the touch itself.
        return false;
    }

    private void pageChanged(int position) {
        // Disables paging when fewer answers are recorded than the current page number, and
        // nothing here enables it again.
        if (listRecorder.size() < thisPosition + 1)//当记录的结果列表小于当前页码，不允许继续滑动
        {
            mViewPager.setPagingEnabled(false);
        }
        mViewPager.setCurrentItem(position);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE)// 页面停止滚动
            {
                // The first idle state after a page is selected only arms isShowResult, so the
                // result appears on a later idle state on the last page with every answer
                // recorded.
                if (isShowResult && listRecorder.size() == listStructure.size()
                        && listRecorder.size() == (thisPosition + 1))// 最终页面
                {
                    showResult();
                } else {
                    isShowResult = true;
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (thisPosition != position) {
                isShowResult = false;
            }
            thisPosition = position;
            // Shrinks the previous page and zooms in the next one around the new position.
            mViewPager.animateZoom(mViewPager.findViewFromObject(position - 1), null, 1, true);// 缩小前一个界面
            mViewPager.animateZoom(null, mViewPager.findViewFromObject(position + 1), 0, true);
            pageChanged(position);
        }
    }

    private void showResult() {
        // Float division avoids truncation, e.g. 3 questions with 2 right gives 33.33 × 2 = 66.67,
        // rounded to 67.
        int score = Math.round(100 / (float)listStructure.size() * rightNum);
        GateFinishDialog finishDialog = GateFinishDialog.getInstance();
        // The host must be GateExamActivity, because its gate list is passed along with the score.
        finishDialog.setResultData(getActivity(), score, gateInfo,((GateExamActivity) getActivity()).gateList);
    }

}
