/*
 * Displays one teacher's profile, passed in as a serialized "info" extra. It shows a header with
 * the name, avatar, total, rating and type badge, and below it a two-page pager with an
 * introduction page and a list of student feedback. onCreate calls init, which wires the title bar
 * and looks up views first, and only then reads the extra, so initData fills views that already
 * exist. initData builds the page views once and keeps them in the views list, which the pager
 * adapter serves by index: 0 for the introduction and 1 for feedback, the same indexes that
 * changeTab and onClick use. The feedback list is filled later by a network request, through the
 * feedBacks list that AppraiseAdapter reads.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.FeedBackStudent;
import com.jalrodex.tpo.entiy.SpokenTeacherInfo;
import com.jalrodex.tpo.net.parse.CorrectParse;
import com.jalrodex.tpo.requestData.RequestCorrect;
import com.jalrodex.tpo.tools.TimeTools;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 老师详情页
 */
public class TeacherDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    /**
     * Log tag used when the feedback request fails.
     */
    private static final String TAG = "TeacherDetailActivity";

    /**
     * Read from the intent in init; initData and both page setups run only when it is non-null.
     */
    private SpokenTeacherInfo teacherInfo;
    
    private Context context;
    
    private ImageView head;
    
    private TextView name;
    
    private TextView pgNums;
    
    private ImageView imgTag;
    
    private RatingBar totalBar;
    
    private TextView tabInfo;
    
    private View infoL;
    
    private View appraL;
    
    private TextView tabAppra;
    
    private RelativeLayout rlInfo;
    
    private RelativeLayout rlAppra;
    
    private JazzyViewPager pagers;
    
    /**
     * Pager pages in tab order, index 0 introduction and index 1 feedback; filled by initData and
     * read by MyAdapter.
     */
    private ArrayList<View> views;
    
    private ListView feedBackListView;
    
    /**
     * Stays null until a request returns at least one item, and AppraiseAdapter is attached only
     * after that, so the adapter never reads it as null.
     */
    private ArrayList<FeedBackStudent> feedBacks;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleVisibility(View.GONE);
        this.setContentView(R.layout.activity_teac_detail);
        
        context = this;
        
        init();
    }
    
    @Override
    protected void init() {

        initTitle();
        
        initView();
        
        // Views are looked up before the extra is read, so a missing intent or extra leaves the
        // header unfilled and the pager with no adapter.
        Intent intent = getIntent();
        
        if (null != intent) {
            teacherInfo = (SpokenTeacherInfo) intent.getSerializableExtra("info");
        } else {
            return;
        }
        
        if (null != teacherInfo) {
            initData();
            
            // Both pages must already exist, which initData ensures by filling views before these
            // calls.
            initInfoPage(views.get(0));
            
            initAppraisePage(views.get(1));
        }
    }

    private void initTitle() {
        Button btBack = (Button) findViewById(R.id.bt_left);
        Button btRight = (Button) findViewById(R.id.bt_right);
        TextView title = (TextView) findViewById(R.id.title_content);

        // The right button is hidden; the back button's clicks go to onClick, which finishes the
        // activity.
        btRight.setVisibility(View.GONE);
        btBack.setBackgroundResource(R.drawable.btn_back_selector);
        btBack.setOnClickListener(this);
        title.setText(R.string.teacher_info);
    }
    
    @Override
    protected void initView() {
        head = (ImageView) findViewById(R.id.img_head);
        name = (TextView) findViewById(R.id.name);
        pgNums = (TextView) findViewById(R.id.pgNum);
        imgTag = (ImageView) findViewById(R.id.tag);
        totalBar = (RatingBar) findViewById(R.id.total);
        tabInfo = (TextView) findViewById(R.id.tv_info);
        infoL = findViewById(R.id.info_line);
        appraL = findViewById(R.id.app_line);
        tabAppra = (TextView) findViewById(R.id.tv_appraise);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
        rlAppra = (RelativeLayout) findViewById(R.id.rl_appra);
        pagers = (JazzyViewPager) findViewById(R.id.pagers);

        // Tab headers are clickable containers; onClick moves the pager and recolours the tabs
        // together.
        rlInfo.setOnClickListener(this);
        rlAppra.setOnClickListener(this);
    }

    private void initData() {
        name.setText(teacherInfo.getNickName());
        ImageLoader.getInstance().displayImage(teacherInfo.getAvatar(), head);
        // The total is shown as its plain decimal text, e.g. 128 becomes "128".
        pgNums.setText(String.valueOf(teacherInfo.getCorrectTotal()));
        // The rating bar takes a float, so the teacher's final score is cast.
        totalBar.setRating((float) teacherInfo.getScoreFinal());

        // 类型 1 为口语老师
        if (teacherInfo.getType() == 1) {
            // Any type other than 1 gets the writing badge.
            imgTag.setBackgroundResource(R.drawable.teacher_spoken);
        } else {
            imgTag.setBackgroundResource(R.drawable.teacher_write);
        }
        
        // Inflated without a parent; MyAdapter adds them to the pager with MATCH_PARENT width and
        // height.
        View infoView = LayoutInflater.from(this).inflate(R.layout.item_teacher_detail_info, null);
        View appraiseView = LayoutInflater.from(this).inflate(R.layout.item_teacher_detail_appraise, null);
        views = new ArrayList<View>();
        views.add(infoView);
        views.add(appraiseView);
        
        // The adapter is set only after views is filled, since getCount and instantiateItem read
        // it.
        pagers.setAdapter(new MyAdapter());
        
        // Starts with the introduction tab highlighted, matching the pager's default page 0.
        changeTab(0);
    }

    /**
     * 初始化介绍界面
     */
    private void initInfoPage(View view) {
        // The introduction text comes from the teacher's comment field.
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(teacherInfo.getComment());
    }
    
    /**
     * 初始化评价界面
     */
    private void initAppraisePage(View view) {
        feedBackListView = (ListView) view.findViewById(R.id.appraiseList);
        // The list stays empty until the request below succeeds.
        getAppraises();
    }
    
    private void getAppraises() {
        // The response body is decoded with the platform default charset and parsed into feedback
        // items.
        RequestCorrect.getFeedbackById(teacherInfo.getTeacherId(), new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                ArrayList<FeedBackStudent> result = CorrectParse.parseFeedBackList(new String(body));
                
                // An empty result leaves feedBacks null and the list with no adapter; each
                // non-empty result creates a fresh list and adapter rather than adding to the old
                // ones.
                if (!result.isEmpty()) {
                    feedBacks = new ArrayList<FeedBackStudent>();
                    feedBacks.addAll(result);
                    feedBackListView.setAdapter(new AppraiseAdapter());
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // Failure is only logged, and the feedback page stays empty.
                Logger.w(TAG, "Get appraises fail :" + statusCode + " exception:" + error);
            }
        });
    }
    
    /**
     * The selected tab gets blue text and a blue underline, and the other tab gets grey text and a
     * light grey line; ids other than 0 and 1 change nothing.
     */
    private void changeTab(int id) {
        switch (id) {
            case 0:
                tabInfo.setTextColor(Color.parseColor("#379bfc"));
                tabAppra.setTextColor(Color.parseColor("#a9a9a9"));
                infoL.setBackgroundColor(Color.parseColor("#379bfc"));
                appraL.setBackgroundColor(Color.parseColor("#c7c7c7"));
                break;
            case 1:
                tabAppra.setTextColor(Color.parseColor("#379bfc"));
                tabInfo.setTextColor(Color.parseColor("#a9a9a9"));
                appraL.setBackgroundColor(Color.parseColor("#379bfc"));
                infoL.setBackgroundColor(Color.parseColor("#c7c7c7"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch (id) {
            case R.id.rl_info:
                // Moves the pager and recolours the tabs in one step, keeping both on the same
                // index.
                pagers.setCurrentItem(0);
                changeTab(0);
                break;
            case R.id.rl_appra:
                pagers.setCurrentItem(1);
                changeTab(1);
                break;
            case R.id.bt_left:
                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * 介绍与评价页面的适配器
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * Serves the two prebuilt pages; the count is the size of views, so 2 once initData has
         * run.
         */
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a view to its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // The pages were inflated with no parent, so these params make them fill the pager.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Registers the view with JazzyViewPager so its transitions and destroyItem can find
            // it by position.
            pagers.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view registered for this position rather than the passed object, which
            // relies on instantiateItem having registered it.
            container.removeView(pagers.findViewFromObject(position));
        }
    }
    
    /**
     * Binds each feedback item to a row showing avatar, nickname, date and score; it is attached
     * only when feedBacks holds at least one item.
     */
    private class AppraiseAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return feedBacks.size();
        }

        @Override
        public Object getItem(int position) {
            return feedBacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; a new row is inflated against the parent
            // without being attached, so the list view can add it itself.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false);
            }
            
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
            TextView nickName = (TextView) convertView.findViewById(R.id.nickName);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            RatingBar scoreBar = (RatingBar) convertView.findViewById(R.id.scoreBar);
            
            FeedBackStudent student = feedBacks.get(position);
            
            ImageLoader.getInstance().displayImage(student.getAvatar(), avatar);
            nickName.setText(student.getNickName());
            // The creation time is formatted as year-month-day, with no time part.
            time.setText(TimeTools.LongTimeStampToDate(student.getCreateTime(), "yyyy-MM-dd"));
            scoreBar.setRating(student.getScore());
            return convertView;
        }
    }
}
