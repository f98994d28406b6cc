/*
 * Shows a reading passage next to a pager of question pages and keeps the two in step.
 * onCreateView builds everything in order: it finds the views, borrows the title-bar buttons from
 * the hosting ReadingQuestionActivity, reads the passage and question list from the arguments, and
 * builds one ReadingQuestionPager per question inside a JazzyViewPager. Each time a page is
 * selected, that question's replaceParts JSON is parsed into blank numbers and highlighted words.
 * The shared ReadingContentAdapter fills these in, and both passage lists scroll to the first
 * blank's paragraph. A double tap on the passage opens a full-screen passage view with a
 * translation toggle and a paragraph scroll arrow, and the left button closes it again.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.utils.StrOperateUtil;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadingQuestionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned to this fragment in init, so it holds the most recently created instance.
     */
    public static ReadingQuestionFragment Instance;
    private View view;
    private static String TAG = "ReadingQuestionFragment";
    /**
     * Static and assigned in setFrags; holds the pager of the most recently created fragment.
     */
    public static JazzyViewPager mJazzy;
    private Button bt_left;
    private Button bt_right;
    private TextView tv_title;
    private Context context;
    private ListView lv_reading_detail;
    private ListView lv_reading_showall;//显示该页面所有文章内容

    private ReadingContentAdapter adapter;
    private LinearLayout layout_question_21_top;
    private RelativeLayout layout_question_21_pager;

    /**
     * Two taps within this many milliseconds count as a double tap; onClick and onItemClick share
     * lastClickTime for this check.
     */
    private long INTERVAL = 500;//两个独立事件的最小时间间隔
    private long lastClickTime = 0;//上次点击时间
    /**
     * Recorded on ACTION_DOWN and reset to 0 on ACTION_UP; ACTION_MOVE compares it with the
     * current x to tell the drag direction.
     */
    float downX;
    public ArrayList<Fragment> fragArrays;
    private TextView tv_roll;//滚动的paragraph
    private TextView tv_paragraph;//滚动的paragraph显示的段落框
    private TextView tv_click_all;//显示全部

    //其他
    private int firstPosition = 0;//起始页位置
    /**
     * Index of the selected question page; onPageSelected sets it before updateContentView reads
     * list.get(thisPosition).
     */
    private int thisPosition = 0;//当前页位置
    public boolean isShowResult = false;//是否显示结果
    private boolean isShowTranslate = false;//是否翻译
    /**
     * Overwritten for each parsed entry, so after parsing it holds the last entry's number.
     */
    private int replaceNum;//当前空替换序号，可用于定位滚动
    /**
     * One-based paragraph number taken from the first replace entry; the list position is
     * scrollNum - 1, and 0 means nothing was parsed.
     */
    private int scrollNum = 0;//待用于定位滚动的段落号
    private ArrayList<Integer> replaceList;//当前页面填空序号集合
    /**
     * Gets an entry only for replace contents that are non-empty and not the text "null", so it
     * can be shorter than replaceList.
     */
    private ArrayList<SpannableStringBuilder> builderList;//当前页面填空词语集合
    /**
     * Created in initData; the touch listener and pageChanged compare its size with thisPosition +
     * 1 to decide paging.
     */
    public ArrayList<TpoAnsweredData> answerList; //用户答案列表


    private TpoReadInfo readInfo;
    private ArrayList<TpoReadQuestionInfo> list;
    /**
     * Reset to false on every onCreateView and set by showResult; the left button shows the dialog
     * while it is false and closes once it is true.
     */
    private boolean isHasShow;
    private GateFinishCallBackListener mListener;//统计结果回调


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tpo_reading_question_exam, null);
        initView(view);
        initTitle();
        init();
        initData();
        // Reset after initData, so every new view starts out without a shown result.
        isHasShow = false;
        return view;
    }

    private void initView(View view) {
        layout_question_21_top = (LinearLayout) view.findViewById(R.id.layout_question_21_top);
        layout_question_21_pager = (RelativeLayout) view.findViewById(R.id.layout_question_21_pager);
        lv_reading_detail = (ListView) view.findViewById(R.id.lv_reading_detail);
        lv_reading_detail.setOnItemClickListener(this);//监听点击进入显示全部
        lv_reading_showall = (ListView) view.findViewById(R.id.lv_reading_showall);
        lv_reading_showall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With paragraph 1 as the target the arrow always points up; any other target goes
                // through direction tracking.
                if (scrollNum == 1) {//起始页滚动默认向上
                    tv_roll.setBackgroundResource(R.drawable.icon_arrow_up);
                } else {//其他滚动按当前情况显示
                    updateScrollShowView(firstVisibleItem);
                }
            }
        });
        tv_roll = (TextView) view.findViewById(R.id.tv_roll);
        tv_roll.setOnClickListener(this); //滚动的图片按钮
        tv_paragraph = (TextView) view.findViewById(R.id.tv_paragraph);
        tv_click_all = (TextView) view.findViewById(R.id.tv_click_all);
        tv_click_all.setOnClickListener(this);
    }

    /**
     * 更新滚动显示效果
     */
    private int mListViewFirstItem = -1;
    private int mScreenY = 0;
    private boolean isScrollUp = false;

    /**
     * Compares the first visible row with the previous call. A higher index means scrolling up;
     * the same index falls back to the row's screen Y. The arrow decisions use the previous index.
     * Example: scrollNum = 3 and previous first row 0, then firstVisibleItem becomes 1, so
     * isScrollUp is true, 0 < 2, and the arrow turns up.
     */
    private void updateScrollShowView(int firstVisibleItem) {
        // Skips the work while the full view is hidden, has no adapter or has no laid-out rows.
        if (lv_reading_showall.getVisibility() != View.VISIBLE
                || lv_reading_showall.getAdapter() == null
                || lv_reading_showall.getChildCount() == 0) {
            return;
        }
        int[] location = new int[2];
        View childAt = lv_reading_showall.getChildAt(firstVisibleItem);
        // When no child is found, location stays {0, 0}.
        if (childAt != null) {
            childAt.getLocationOnScreen(location);
        }
        if (firstVisibleItem != mListViewFirstItem) {
            if (firstVisibleItem > mListViewFirstItem) {
                isScrollUp = true;
            } else {
                isScrollUp = false;
            }
        } else {
            if (mScreenY > location[1]) {
                //中间滑动，上划
                isScrollUp = true;
            } else if (mScreenY < location[1]) {
                //中间滑动，下划
                isScrollUp = false;
            }
        }


        if (mListViewFirstItem > scrollNum - 1 && !isScrollUp) {
            //未达到paragraph段落，当前划上的处理
            tv_roll.setBackgroundResource(R.drawable.icon_arrow_down);
        }
        if (mListViewFirstItem < scrollNum - 1 && isScrollUp) {
            //划过paragraph段落，当前划下的处理
            tv_roll.setBackgroundResource(R.drawable.icon_arrow_up);
        }

        // Saved so the next callback can compare against them.
        mListViewFirstItem = firstVisibleItem;
        mScreenY = location[1];
    }


    private void initTitle() {
        // Casts the host activity, so this fragment must live inside ReadingQuestionActivity.
        bt_left = ((ReadingQuestionActivity) getActivity()).bt_left;
        if (bt_left != null) {
            bt_left.setOnClickListener(this);
        }
        bt_right = ((ReadingQuestionActivity) getActivity()).bt_right;
        if (bt_right != null) {
            bt_right.setBackground(null);
            bt_right.setOnClickListener(this);
        }
        bt_right.setTextColor(Color.argb(0XFF, 0X39, 0X9B, 0XFE));
        tv_title = ((ReadingQuestionActivity) getActivity()).tv_title;
        // Keeps the title to one line of at most 500 px, cutting the end with an ellipsis.
        tv_title.setMaxWidth(500);
        tv_title.setMaxLines(1);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);

    }


    @Override
    protected void init() {
        // Runs before initData because updateContentView needs replaceList and builderList to
        // exist.
        Instance = this;
        context = getActivity();
        replaceList = new ArrayList<>();
        builderList = new ArrayList<>();

    }

    private void initData() {
        Bundle bundle = getArguments();
        // Reads the arguments under the keys "info" and "list"; a bundle must have been supplied.
        readInfo = (TpoReadInfo) bundle.getSerializable("info");
        list = (ArrayList<TpoReadQuestionInfo>) bundle.getSerializable("list");

        // When readInfo is null or the list is empty, the adapter, answerList and pager are never
        // created.
        if (readInfo != null && !list.isEmpty()) {
            answerList = new ArrayList<>();
            adapter = new ReadingContentAdapter(context, readInfo);
            lv_reading_detail.setAdapter(adapter);
            // One adapter backs both lists, so the fill and translation state appear in the inline
            // and full-screen views alike.
            lv_reading_showall.setAdapter(adapter);
            lv_reading_showall.setVisibility(View.GONE);
            // thisPosition is still 0 on first creation; later pages are refreshed by
            // onPageSelected instead.
            if (thisPosition == 0) {//第一次加载时才刷新，否则跟随滚动
                updateContentView();
            }

            initFrags();
        }
    }

    /**
     * 刷新页面显示
     */
    private void updateContentView() {
        //清除上一页的滚动显示
        clearLastPage();
        // Expects a JSON array of objects with a numeric-string "replaceNum" and a
        // "replaceContent". Example: [{"replaceNum":"3","replaceContent":"word"}] gives scrollNum
        // 3, the label "paragraph3", replaceList [3] and one white span for "word".
        String replaces = list.get(thisPosition).getReplaceParts();
        try {
            JSONArray array = new JSONArray(replaces);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (i == 0) {
                    scrollNum = Integer.parseInt(json.optString("replaceNum"));
                    tv_paragraph.setText("paragraph" + scrollNum);
                }
                replaceNum = Integer.parseInt(json.optString("replaceNum"));
                replaceList.add(replaceNum);
                String questionStr = json.optString("replaceContent");
                if (questionStr != null && !questionStr.isEmpty() && !questionStr.trim().equals("null")) {
                    builderList.add(StrOperateUtil.getSpanBuilder(questionStr, Color.WHITE));
                }
            }
        } catch (Exception e) {

        }
        adapter.setFill(replaceList, builderList);
        adapter.notifyDataSetChanged();
        updateScroll();
    }

    /**
     * 根据段落号更新滚动位置
     */
    private void updateScroll() {
        // scrollNum is one-based, so paragraph 3 selects list position 2; values 0 and 1 both go
        // to the top.
        if (scrollNum > 1) {//需要定位滚动时
            lv_reading_detail.setSelection(scrollNum - 1);
            lv_reading_showall.setSelection(scrollNum - 1);
        } else {//不需要滚动
            lv_reading_detail.setSelection(0);
            lv_reading_showall.setSelection(0);
        }

    }

    /**
     * 清除填空信息
     */
    private void clearLastPage() {
        // Cleared before each parse so blanks from the previous page do not carry over.
        replaceList.clear();
        builderList.clear();
        scrollNum = 0;
    }

    private void initFrags() {
        fragArrays = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Each page gets this fragment, its own index, the total count and its question.
            fragArrays.add(ReadingQuestionPager.getInstance(this, i, size, list.get(i)));
        }
        setFrags(view);
    }

    private void setFrags(View view) {
        mJazzy = (JazzyViewPager) view.findViewById(R.id.jazzy_question21_pager);
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy, fragArrays, firstPosition));
        // Keeps every page alive, so each question page keeps its state while off screen.
        mJazzy.setOffscreenPageLimit(fragArrays.size());
        // A margin of 1 dp, converted to pixels with the screen density.
        int pageMargin = (int) (1 * this.getResources().getDisplayMetrics().density);
        mJazzy.setPageMargin(pageMargin);//左右预览margin
        mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
        // Swiping starts disabled; the page listener and the pages change pages through the pager.
        mJazzy.setPagingEnabled(false);
        mJazzy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    downX = 0;
                    JazzyViewPager.mEnabledLeft = true;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (downX > event.getX()) {//右滑
                        if (JazzyViewPager.mEnabledLeft) {
                            // On a leftward drag, mEnabledLeft becomes false when answers exist
                            // beyond the current page. Example: thisPosition 1 with 3 answers
                            // gives false.
                            if (answerList.size() > thisPosition + 1) {//当前最新页
                                JazzyViewPager.mEnabledLeft = false;
                            } else {
                                JazzyViewPager.mEnabledLeft = true;
                            }
                        }
                    } else if (downX < event.getX() - 5) {//左滑
                        JazzyViewPager.mEnabledLeft = true;
                    }
                }
                // Returning false lets the pager handle the touch itself as well.
                return false;
            }
        });
        mJazzy.setCurrentItem(firstPosition);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                // While the full-screen passage is shown, the left button leaves that view and
                // turns translation off; otherwise it exits the screen.
                if (lv_reading_showall.getVisibility() == View.VISIBLE) {//显示全部时左边按钮的事件为隐藏
                    hideAll();
                    hideCn();
                } else {//否则是关闭事件
                    if (!isHasShow) {
                        ((ReadingQuestionActivity) getActivity()).showDialog();
                    } else {
                        ((ReadingQuestionActivity) getActivity()).close();
                    }
                }
                break;

            case R.id.bt_right:
                switchShowTranslate();
                break;
            case R.id.tv_click_all:
                long nowTime = System.currentTimeMillis();
                // The first tap only records the time; a second tap within INTERVAL opens the full
                // view. lastClickTime is not updated then, so a third quick tap opens it again.
                if ((nowTime - lastClickTime) > INTERVAL) {
                    lastClickTime = nowTime;
                } else {//间隔时间内双击
                    showAll();
                }
                break;

            case R.id.tv_roll:
                scrollShowAll();
                break;

            default:
                break;
        }
    }

    private void scrollShowAll() {
        // Scrolls smoothly for 200 ms, then sets the selection after the same delay so the
        // paragraph row lands exactly at the top.
        lv_reading_showall.smoothScrollToPositionFromTop(scrollNum - 1, 0, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_reading_showall.setSelection(scrollNum - 1);
            }
        }, 200);
    }

    /**
     * 显示翻译
     */
    private void switchShowTranslate() {
        // Flips the flag, then sets the button text and the adapter's Chinese display to match;
        // hideCn forces the off state.
        isShowTranslate = !isShowTranslate;
        if (isShowTranslate) {
            bt_right.setText(R.string.hide);
            adapter.setShowCh(true);
            adapter.notifyDataSetChanged();
        } else {
            bt_right.setText(R.string.translate);
            adapter.setShowCh(false);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * 隐藏翻译
     */
    private void hideCn() {
        isShowTranslate = false;
        bt_right.setText(R.string.translate);
        adapter.setShowCh(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示所有
     */
    private void showAll() {
        lv_reading_showall.setVisibility(View.VISIBLE);
        // The scroll button shows only when a paragraph number was parsed for this page.
        if (scrollNum > 0) {
            tv_roll.setVisibility(View.VISIBLE);//可滚动，显示滚动按钮
        } else {
            tv_roll.setVisibility(View.INVISIBLE);//不可滚动，滚动按钮隐藏
        }
        tv_roll.setText("      paragraph" + scrollNum);
        layout_question_21_top.setVisibility(View.GONE);
        layout_question_21_pager.setVisibility(View.GONE);
        // Width and height are raw pixel values, not dp.
        setButtonWH(bt_left, 55, 55);
        bt_left.setBackgroundResource(R.drawable.icon_close);
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setText(R.string.translate);
        tv_title.setText(readInfo.getTitle());
    }

    /**
     * 隐藏所有
     */
    private void hideAll() {
        lv_reading_showall.setVisibility(View.GONE);
        tv_roll.setVisibility(View.INVISIBLE);
        layout_question_21_top.setVisibility(View.VISIBLE);
        layout_question_21_pager.setVisibility(View.VISIBLE);
        setButtonWH(bt_left, 65, 65);
        bt_left.setBackgroundResource(R.drawable.btn_back_selector);
        bt_right.setVisibility(View.INVISIBLE);
        // Restores the title to "Passage" plus the passage number.
        tv_title.setText("Passage" + readInfo.getPassageNum());
    }

    /**
     * 设置按钮宽高
     */
    private void setButtonWH(Button button, int width, int high) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        // Both callers pass equal values, so the button stays square.
        lp.height = width;
        lp.width = high;
        button.setLayoutParams(lp);
    }

    /**
     * viewPager换页完成
     *
     * @param position 新页位置
     */
    private void pageChanged(int position) {

        // Turns swiping off when the current page has no answer yet. Example: thisPosition 2 with
        // 2 answers gives 2 < 3, so it is locked.
        if (answerList.size() < thisPosition + 1) {//当前最新页
            mJazzy.setPagingEnabled(false); //锁屏
        }
        mJazzy.setCurrentItem(position);
    }

    /**
     * 正确率显示
     */
    public void showResult() {

        // Reports only once per view creation; isHasShow is set even when no listener is
        // registered, and the answers go to the activity before countResult is called.
        if (!isHasShow) {//每次打开页面只显示
            isHasShow = true;

            if (mListener != null) {
                ((ReadingQuestionActivity) getActivity()).setAnsweredData(answerList);
                mListener.countResult(null, 4);
            }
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
            // thisPosition must be set first because pageChanged and updateContentView both read
            // it.
            thisPosition = position;
            pageChanged(position);
            updateContentView();//刷新界面
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        long nowTime = System.currentTimeMillis();
        // Uses the same lastClickTime as the tv_click_all tap, so taps on the passage list and the
        // label within INTERVAL of each other also count as a double tap.
        if ((nowTime - lastClickTime) > INTERVAL) {
            lastClickTime = nowTime;
        } else {//间隔时间内双击
            showAll();
        }
    }

    /**
     * Must be called before showResult for the result to be counted.
     */
    public void setCountResultListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }

    @Override
    protected void initView() {

    }
}
