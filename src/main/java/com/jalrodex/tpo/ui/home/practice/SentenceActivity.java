/*
 * Shows the list of listening-practice units. The plan and its units come from the local database,
 * and RequestSentenceData fetches them from the network when either is empty. Startup runs
 * readSentencePlan, then readSentenceGroup, then updateGroupView, which sizes the per-row progress
 * lists and refreshes GroupAdapter. Tapping a row selects and expands it. Its practice or
 * challenge button downloads that unit's sentences, reporting per-row progress through a listener,
 * then opens the listen or practice screen with the sentences, all units and the unit index. The
 * isRunning and isLoading flags, shared with the callbacks, stop a launch after the screen closes
 * and allow only one download at a time.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.NetworkUtils;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.SentenceContentDao;
import com.jalrodex.tpo.data.database.SentenceGroupDao;
import com.jalrodex.tpo.data.database.SentencePlanDao;
import com.jalrodex.tpo.download.OnDownloadPositionListener;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.SentencePlanData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.LoginUtils;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;

/**
 * Class,显示单元列表
 */
public class SentenceActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = "SentenceActivity";

    /**
     * Request code passed to startActivityForResult when the listen or practice screen is opened
     * after a successful unit download.
     */
    private final int TAG_BACK = 1;

    /**
     * Network helper. After each callback reports result 0, the fetched plan, groups or sentences
     * are read back from it through its getters.
     */
    private RequestSentenceData request;
    private SentencePlanDao planDao;
    private SentenceGroupDao groupDao;
    private SentenceContentDao sentenceContentDao;
    /**
     * Plan from the database or the network. readSentenceGroup's network branch uses its plan id,
     * so it must be set before that path runs.
     */
    private SentencePlanData planData;
    /**
     * Units shown in the list. The adapter reads this field directly, so reassigning it and
     * calling notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<SentenceGroupData> groupList;
    /**
     * Sentences of the last downloaded unit. Once non-null, onStart reloads the plan and units
     * every time the activity starts again.
     */
    private ArrayList<SentenceData> sentenceList;
    private LoadDialog loadControl;
    private ListView listView;

    /**
     * Parallel lists indexed by unit position: the download percent and whether that row's
     * progress bar is shown. getView reads both by position, so updateGroupView must fill them
     * before rows are drawn.
     */
    private List<Integer> progressList = null;
    private List<Boolean> progressStatusList = null;
    private int currentPos = -1;
    /**
     * True from onCreate until the user leaves by the left button or the back key. Download
     * callbacks check it so a closed screen does not start a new activity.
     */
    private boolean isRunning = false;
    /**
     * ListView适配器
     */
    private GroupAdapter mAdapter;

    /**
     * Public static, so shared across instances and reachable from other classes. listEnNative is
     * replaced with a new empty list on each init.
     */
    public static int groupIndex = 0;
    public static ArrayList<String> listEnNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_word_group);
        setBarTitle("听句", R.drawable.top_title);
        setLeftButton("", R.drawable.btn_back_selector, SentenceActivity.this);
        isRunning = true;

        TpoAnalytics.recordIMEI(Constants.DeviceIMEI);

        // Order matters: initView creates listView and loadControl, init then sets the adapter on
        // listView, and initData uses request and loadControl.
        initView();
        init();
        initData();
    }

    @Override
    protected void init() {
        //初始化数据
        request = new RequestSentenceData(this);
        sentenceContentDao = SentenceContentDao.getInstance();
        planDao = SentencePlanDao.getInstance();
        groupDao = SentenceGroupDao.getInstance();

        // Lists start empty so the adapter reports zero rows until updateGroupView fills groupList
        // and the progress lists.
        listEnNative = new ArrayList<>();
        groupList = new ArrayList<>();
        progressList = new ArrayList<Integer>();
        progressStatusList = new ArrayList<Boolean>();

        //设置ListView数据
        mAdapter = new GroupAdapter();
        // The adapter is created once. Later data reaches it only through groupList and the
        // progress lists plus notifyDataSetChanged.
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.word_fragment_listview);
        listView.setOnItemClickListener(this);
        // One loading dialog is shared by plan, unit and sentence loading, shown and dismissed by
        // those paths.
        loadControl = new LoadDialog(this, getString(R.string.download_data_start));
    }

    private void initData() {
        //获取数据
        readSentencePlan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity registers itself as click listener only for the left bar button.
            // isRunning is cleared before finishing so pending download callbacks do not start a
            // screen.
            case R.id.btn_Left:
                isRunning = false;
                finish();
                break;
        }
    }

    /**
     * ListView的Adapter类
     */
    class GroupAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * -1 means no row is expanded. getView compares each row's position with this value.
         */
        private int selectedPosition = -1;
        /**
         * isLoading is set before a download request and cleared first in its callback, so a
         * second tap meanwhile only shows a toast.
         */
        private boolean isLoading = false;
        /**
         * nextActivity is chosen by the tapped button and read when the download succeeds.
         */
        private Class nextActivity;

        @Override
        public int getCount() {
            return groupList == null ? 0 : groupList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                // Rows are inflated with the shared static activity instance as context and no
                // parent. Recycled views reuse the holder stored in the tag.
                convertView = LayoutInflater.from(BaseFragmentActivity.instance).inflate(R.layout.item_word_group, null);
                mHolder = new ViewHolder();
                mHolder.vEdge = convertView.findViewById(R.id.item_group_edge);
                mHolder.tvUnit = (TextView) convertView.findViewById(R.id.word_group_tvUnit);
                mHolder.tvGroup = (TextView) convertView.findViewById(R.id.word_group_tvName);
                mHolder.tvTop = (TextView) convertView.findViewById(R.id.word_group_tvTop);
                mHolder.tvLast = (TextView) convertView.findViewById(R.id.word_group_tvLast);
                mHolder.layPractice = (LinearLayout) convertView.findViewById(R.id.word_group_layPratice);
                mHolder.layChallenge = (LinearLayout) convertView.findViewById(R.id.word_group_layChallenge);
                mHolder.layoutTop = (RelativeLayout) convertView.findViewById(R.id.word_group_layoutTop);
                mHolder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.word_group_layoutBottom);
                mHolder.sbProgress = (SeekBar) convertView.findViewById(R.id.word_group_sbProgress);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            SentenceGroupData group = groupList.get(position);
            // Unit numbers are 1-based: position 0 shows "Unit 1".
            mHolder.tvUnit.setText("Unit " + (position + 1));
            mHolder.tvGroup.setText(group.getName());

            // Colours cycle every ten rows. Position 12 gives 12 % 10 = 2, so it takes the third
            // colour and shape_round_top03.
            switch (position % 10) {
                case 0:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#a1e3e2"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top01);
                    break;
                case 1:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#8ac680"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top02);
                    break;
                case 2:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#9fb3d8"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top03);
                    break;
                case 3:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#d8d58e"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top04);
                    break;
                case 4:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#cf8ed9"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top05);
                    break;
                case 5:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#d8bd9f"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top06);
                    break;
                case 6:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#d98ea1"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top07);
                    break;
                case 7:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#8e93d9"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top08);
                    break;
                case 8:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#92cb9f"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top09);
                    break;
                case 9:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#84d1c9"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top10);
                    break;
            }

            int topScore = group.getTopScore();
            // A score of 0 hides the badge. A full score of 100 uses text size 13, every other
            // score uses 16.
            if (topScore == 0) {
                mHolder.tvTop.setVisibility(View.GONE);
            } else {
                mHolder.tvTop.setVisibility(View.VISIBLE);
                if (topScore == 100) {
                    mHolder.tvTop.setTextSize(13);
                } else {
                    mHolder.tvTop.setTextSize(16);
                }
            }
            // The text is set even when the badge is hidden, so a recycled view never shows a
            // stale score.
            mHolder.tvTop.setText(topScore + "%");
            mHolder.tvLast.setText(SentenceActivity.this.getString(R.string.word_score) + group.getLastScore() + "%");

            // The selected row gets a grey header, the bottom section and last score shown, and a
            // fully opaque badge. Other rows get a white header, stay collapsed, and have badge
            // alpha 153 of 255, about 60 percent.
            if (position == selectedPosition) {
                mHolder.layoutTop.setBackgroundColor(Color.parseColor("#eeeeee"));
                mHolder.layoutBottom.setVisibility(View.VISIBLE);
                mHolder.tvLast.setVisibility(View.VISIBLE);
                mHolder.tvTop.getBackground().setAlpha(255);
            } else {
                mHolder.layoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
                mHolder.layoutBottom.setVisibility(View.GONE);
                mHolder.tvLast.setVisibility(View.GONE);
                mHolder.tvTop.getBackground().setAlpha(153);
            }

            // The bar is shown only after the download listener or a failed download marks this
            // row. Selecting the row hides it again.
            if (progressStatusList.get(position)) {
                mHolder.sbProgress.setVisibility(View.VISIBLE);
                mHolder.sbProgress.setProgress(progressList.get(position));
            } else {
                mHolder.sbProgress.setVisibility(View.GONE);
            }

            // Listeners are reattached on every bind. The handlers use selectedPosition, not the
            // row's own position, so the buttons act on the selected unit.
            mHolder.layPractice.setOnClickListener(this);
            mHolder.layChallenge.setOnClickListener(this);
            return convertView;
        }

        /**
         * Also hides the progress bar of the newly selected row. The position must already have an
         * entry in progressStatusList.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            progressStatusList.set(position, false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.word_group_layPratice:
                    // Same guard and flow as toChallenge, except the target is
                    // SentenceListenActivity and no login check runs.
                    if (isLoading) {
                        CommonTools.showShortToast(SentenceActivity.this, getString(R.string.downloading));
                    } else {
                        loadControl.showLoading();
                        isLoading = true;
                        nextActivity = SentenceListenActivity.class;

                        readGroupSentence(selectedPosition);
                    }

                    break;

                case R.id.word_group_layChallenge:
                    // The challenge proceeds only when the login check returns true.
                    if (LoginUtils.checkUserStatus(SentenceActivity.this, "SentenceActivityLogin")) {
                        toChallenge();
                    }
                    break;
            }
        }

        /**
         * Like the practice branch, but it opens SentencePracticeActivity once the sentences are
         * fetched.
         */
        private void toChallenge() {
            //开始闯关时，调用接口获取单元类别内容
            if (isLoading) {
                CommonTools.showShortToast(SentenceActivity.this, getString(R.string.downloading));
            } else {
                loadControl.showLoading();
                isLoading = true;
                nextActivity = SentencePracticeActivity.class;

                readGroupSentence(selectedPosition);
            }
        }

        private void readGroupSentence(int index) {
            SentenceGroupData group = groupList.get(index);
            // The listener is replaced on every call. The position it reports indexes the progress
            // lists directly, and each report redraws the list.
            request.setListener(new OnDownloadPositionListener() {
                @Override
                public void onDownloadPosition(int position, int progress) {
                    progressList.set(position, progress);
                    progressStatusList.set(position, true);
                    mAdapter.notifyDataSetChanged();
                }
            });

            // Result 0 means success and 1 means failure. Any other value only dismisses the
            // dialog and clears isLoading.
            request.getSentenceContents(group, index, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... object) {
                    int result = (int) object[0];
                    // The dialog is dismissed and isLoading cleared before the switch, so every
                    // result allows the next download.
                    loadControl.dismissLoading();
                    isLoading = false;
                    switch (result) {
                        case 0:
                            sentenceList = request.getSentenceList();

                            // If the user has left the screen in the meantime, the sentences are
                            // kept but no activity is started.
                            if (isRunning) {
                                Intent intent = new Intent(instance, nextActivity);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("SentenceList", sentenceList);
                                bundle.putSerializable("SentenceGroupList", groupList);
                                // The downloaded unit's index is passed as currentPos, together
                                // with the full unit list.
                                bundle.putInt("currentPos", index);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, TAG_BACK);
                            }
                            break;
                        case 1:
                            CommonTools.showShortToast(instance, R.string.errornews);
                            // On failure the row's bar stays visible but is reset to 0.
                            progressList.set(index, 0);
                            progressStatusList.set(index, true);
                            mAdapter.notifyDataSetChanged();
                            break;
                    }

                    return null;
                }
            });
        }

        class ViewHolder {
            private View vEdge;
            private TextView tvUnit, tvGroup, tvTop, tvLast;
            private RelativeLayout layoutTop;
            private LinearLayout layoutBottom, layPractice, layChallenge;
            private SeekBar sbProgress;
        }
    }

    /**
     * 从数据库读取计划
     */
    private void readSentencePlan() {
        if (planDao == null)
            planDao = SentencePlanDao.getInstance();
        planData = planDao.findPlan();

        // A missing plan or a group count of zero or less triggers a network fetch, followed by
        // readSentenceGroup on success. Otherwise the stored plan is used directly.
        if (planData == null || planData.getGroupCount() <= 0) {
            Logger.v(TAG, "无数据SentencesPlan");
            // Without a network only a toast is shown and no request is made. The list stays
            // empty.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                loadControl.dismissLoading();
                CommonTools.showShortToast(this, "请检查网络连接");
            } else
                request.getSentencePlan(new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... object) {
                        int result = (int) object[0];
                        switch (result) {
                            case 0:
                                planData = request.getPlanData();

                                readSentenceGroup();
                                break;

                            case 1:
                                loadControl.dismissLoading();
                                CommonTools.showShortToast(SentenceActivity.this, "请检查网络连接");
                                break;
                        }

                        return null;
                    }
                });
        } else {
            readSentenceGroup();
        }
    }


    /**
     * 从数据库读取单元和单元状态
     */
    private void readSentenceGroup() {
        // The loading dialog shown here is dismissed by updateGroupView or by the no-network and
        // failure branches.
        loadControl.showLoading();

        if (groupDao == null)
            groupDao = SentenceGroupDao.getInstance();
        // Units come from the database first. The network is used only when this returns null or
        // an empty list.
        groupList = groupDao.findGroup();
        if (groupList == null || groupList.size() <= 0) {
            Logger.v(TAG, "无数据SentencesGroup");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                loadControl.dismissLoading();
                CommonTools.showShortToast(SentenceActivity.this, "请检查网络连接");
            } else {
                // planData was set by readSentencePlan, from the database or the network, before
                // this call.
                request.getSentenceGroup(planData.getPlanId(), new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... object) {
                        int result = (int) object[0];

                        switch (result) {
                            case 0:
                                groupList = request.getGroupList();
                                updateGroupView();
                                break;

                            case 1:
                                loadControl.dismissLoading();
                                CommonTools.showShortToast(SentenceActivity.this, "请检查网络连接");
                                break;
                        }
                        return null;
                    }
                });
            }
        } else {
            updateGroupView();
        }
    }

    private void updateGroupView() {
        loadControl.dismissLoading();

        // The lists are rebuilt on every load with groupList.size() + 1 entries. For example, 8
        // units give 9 entries, all 0 and false.
        progressList.clear();
        progressStatusList.clear();
        if (groupList != null) {
            for (int i = 0; i < groupList.size() + 1; i++) {
                progressList.add(i, 0);
                progressStatusList.add(i, false);
            }
        }
        // Redraws the list with the new groupList and cleared progress.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the shared player flag each time the screen becomes visible.
        MyMediaPlayer.isPlay = false;
        // sentenceList stays null until a unit has been downloaded, so the first start does not
        // repeat onCreate's load. Later starts reload the plan and units.
        if (sentenceList != null) {
            initData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions greater than groupList.size() are only logged and change nothing.
        if (pos > groupList.size()) {
            Logger.e(TAG, "Class item click fail : IndexOutOfBoundsException, index:"
                    + pos + "data size:" + groupList.size());
        } else {
            // Selecting a row expands it, hides its progress bar and collapses the row selected
            // before.
            currentPos = pos;
            mAdapter.setSelectedPosition(pos);
            mAdapter.notifyDataSetChanged();
            // When the last row is selected, the list smoothly scrolls to it.
            if (pos == groupList.size() - 1) {
                listView.smoothScrollToPosition(pos);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the left button. Other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isRunning = false;
            finish();
            return true;
        }

        return false;
    }
}
