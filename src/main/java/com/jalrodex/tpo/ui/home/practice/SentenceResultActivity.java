/*
 * Shows the score screen after a group of sentence questions: it reads the right-answer count,
 * sentence list, group list and position from the launching Intent, turns them into a percentage
 * score and writes it through RequestSentenceData.updateDBScore. From here the user can replay the
 * same group in the listen or practice screen, or load the next group's sentences through the
 * request object and open the practice screen for it, and each of these routes finishes this
 * activity. The hardware back key is ignored while a next-group load is pending.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SentenceGroupDao;
import com.jalrodex.tpo.data.database.UserSenteceRankDao;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.UserSentenceGroupRankData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.UMShareTool;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

public class SentenceResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final int AnimationTime = 200;
    private TextView tv_rank;
    private TextView tv_score;
    private TextView tv_continue;
    private TextView tv_practiceover;
    private TextView tv_share;
    private TextView group_title;
    private Intent intent;
    private LoadDialog loadControl;// 获取数据时的加载动画
    private RelativeLayout layout_next;
    private RelativeLayout layout_login;
    public static UMShareTool UMInstance;
    private int rightNum = 0;
    public static SentenceResultActivity result_instace;

    private final String TAG = "SentenceResultActivity";
    public ArrayList<SentenceData> listSencent;
    private int groupIndex;// 分组，练习，完成的是哪个
    private SentenceGroupDao groupDao;
    private ArrayList<SentenceGroupData> groupList;
    private boolean isNextClick = true;
    private byte finishedNum = 0;
    private byte totalNum = 0;
    private byte needSaveScore = 1;
    private byte needGetRank = 0;
    private RequestSentenceData request;
    public int currentPos = -1;
    private Button btn_left;
    private TextView tv_title;
    int score = 0;
    private int currentGroupId;
    private String title = "听句子";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_word_result);
        // Assigned first, so the static reference is already set while the rest of onCreate runs.
        result_instace = this;
        setTitleVisibility(View.GONE);
        // Order matters: initView must run before init, because setListener inside init attaches
        // listeners to the views that initView looks up; initData needs group_title, and saveScore
        // needs both the score from initData and the request built in init.
        initView();
        init();
        initData();
        initShare();
        saveScore();
        TpoAnalytics.onEvent(this, "listenSentenceResultEvent");
    }

    @Override
    protected void init() {
        finishedNum = 0;
        groupDao = SentenceGroupDao.getInstance();
        request = new RequestSentenceData(this);
        setListener();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        intent = getIntent();
        // A missing extra gives -1, which makes the computed score negative.
        rightNum = intent.getIntExtra("rightNum", -1);
        listSencent = (ArrayList<SentenceData>) intent
                .getSerializableExtra("SentenceList");
        groupList = (ArrayList<SentenceGroupData>) intent.getSerializableExtra("SentenceGroupList");
        currentPos = intent.getIntExtra("currentPos", 0);
        // The title comes from the group list passed in the Intent; further down that list is
        // replaced by the database list, and later lookups by currentPos use the replacement.
        title = groupList.get(currentPos).getName();
        // The group index is read from a static field of SentenceActivity rather than from the
        // Intent.
        groupIndex = SentenceActivity.groupIndex;
        group_title.setText(title);
        currentGroupId = groupIndex + 1;
        tv_rank.setText("1名");
        // Integer percentage truncated toward zero, e.g. 7 right out of 9 gives 700 / 9 = 77; an
        // empty sentence list throws ArithmeticException here.
        score = rightNum * 100 / listSencent.size();
        tv_score.setText(score + "分");
        if (groupDao == null)
            groupDao = SentenceGroupDao.getInstance();
        groupList = groupDao.findGroup();
        if (groupList != null) {
            tv_share.setText("修炼");
        }
    }

    private boolean isOverScore() {
        // Compares the raw count of right answers, not the percentage score, with 80.
        return rightNum >= 80;
    }

    private void initShare() {
        UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
    }

    @Override
    protected void initView() {
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_practiceover = (TextView) findViewById(R.id.tv_practiceover);
        tv_share = (TextView) findViewById(R.id.tv_share);
        group_title = (TextView) findViewById(R.id.group_title);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        // Hidden at start; checkNetFinished treats this layout being visible as the sign that a
        // next-group load is in progress.
        layout_next.setVisibility(View.GONE);
        tv_practiceover.setOnClickListener(this);
          /* 获取数据时的加载动画 */loadControl = new LoadDialog(this, getString(R.string.data_upload));
        // The dialog is built and at once dismissed so that it starts hidden.
        loadControl.dismissLoading();
        initTitle();
    }


    private void initTitle() {
        View layout_title = findViewById(R.id.result_layout_title);
        btn_left = (Button) layout_title.findViewById(R.id.bt_left);
        tv_title = (TextView) layout_title.findViewById(R.id.title_content);
        tv_title.setText("闯关成绩单");
        btn_left.setBackgroundResource(R.drawable.btn_back_selector);
        btn_left.setOnClickListener(this);
        Button btn_right = (Button) layout_title.findViewById(R.id.bt_right);
        btn_right.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        tv_continue.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        layout_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:// 修炼
                listenOrPractice(SentenceListenActivity.class);
                break;
            case R.id.tv_continue:
                nextGroup();
                break;
            case R.id.tv_practiceover:
                listenOrPractice(SentencePracticeActivity.class);
                break;
            // Unlike the hardware back key, this button finishes the activity even while a
            // next-group load is pending.
            case R.id.bt_left:
                checkNetFinished();
                finish();
                break;
        }
    }

    private void nextGroup() {
        // With 5 groups and currentPos 4 there is no next group, so only a toast is shown.
        if (currentPos >= groupList.size() - 1)
            CommonTools.showShortToast(this, getString(R.string.last_group));
        else if (isNextClick) {
            // Cleared before loading so that repeated taps cannot start a second request; the
            // callback sets it back only on failure, since success finishes the activity.
            isNextClick = false;
            layout_next.setVisibility(View.VISIBLE);
            readGroupSentence();
        }
    }

    private void readGroupSentence() {
        // currentPos + 1 is in range because nextGroup has already checked it against the last
        // index.
        final SentenceGroupData group = groupList.get(currentPos + 1);
        request.getSentenceContents(group, 0, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... object) {
                int result = (Integer) object[0];
                loadControl.dismissLoading();
                // Result 1 hides the loading layout and re-enables the button; result 0 fetches
                // the loaded list from the request and opens practice for the next group; any
                // other value only dismisses the loader.
                switch (result) {
                    case 1:// 访问失败
                        layout_next.setVisibility(View.INVISIBLE);
                        isNextClick = true;
                        CommonTools.showShortToast(instance, R.string.errornews);
                        break;
                    case 0:
                        listSencent = request.getSentenceList();
                        Intent intent = new Intent(instance,
                                SentencePracticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SentenceList", listSencent);
                        bundle.putSerializable("SentenceGroupList", groupList);
                        // The new screen receives the same three keys this activity reads, with
                        // the position advanced by one.
                        bundle.putInt("currentPos", currentPos + 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                }
                return null;
            }
        });
    }

    private void shareOrListen() {
        // The choice rests on isOverScore, which compares the right-answer count and not the
        // percentage score.
        if (isOverScore()) {
            Logger.v("SentenceResultActivity", "分享");
            showShareUI();
        } else {
            listenOrPractice(SentenceListenActivity.class);
        }
    }

    private void checkNetFinished() {
        // Detaches this activity from the btn_Left and btn_Right views while the loading layout is
        // visible and attaches it again otherwise.
        if (layout_next.getVisibility() == View.VISIBLE) {
            Button Left = (Button) findViewById(R.id.btn_Left);
            Left.setOnClickListener(null);
            Button Right = (Button) findViewById(R.id.btn_Right);
            Right.setOnClickListener(null);
        } else {
            Button Left = (Button) findViewById(R.id.btn_Left);
            Left.setOnClickListener(this);
            Button Right = (Button) findViewById(R.id.btn_Right);
            Right.setOnClickListener(this);
        }
        if (isNextClick) {
            // Evaluated only when no load is pending, and with the field values set here it gives
            // 1 + 0 = 1.
            totalNum = (byte) (needSaveScore + needGetRank);
        }
    }

    /**
     * 显示微信，分享
     */
    public void showShareUI() {
        // layout_login is touched only when it is not null.
        if (layout_login != null)
            layout_login.setVisibility(View.GONE);
        UMInstance.showShare(this);
    }

    private void listenOrPractice(Class<?> pclass) {
        checkNetFinished();
        // Calling finish does not end this method, so the new screen is still started below.
        finish();
        Intent intent = new Intent(SentenceResultActivity.this, pclass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SentenceList", listSencent);
        bundle.putSerializable("SentenceList", listSencent);
        bundle.putSerializable("SentenceGroupList", groupList);
        bundle.putInt("currentPos", currentPos);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 保存成绩到数据库及本地
     */
    private void saveScore() {
        int top = groupList.get(currentPos).getTopScore();
        boolean isUpdateTop = false;
        // Strictly greater only: with a top score of 80, a new score of 80 does not count as a new
        // best.
        if (score > top) {
            isUpdateTop = true;
        }
        final Integer planId = Integer.parseInt(listSencent.get(0).getPlanId());
        // The group id is taken from the first sentence and parsed, so a non-numeric id throws
        // NumberFormatException.
        final int groupId = Integer.parseInt(listSencent.get(0).getGroupId());
        request.updateDBScore(groupId, score, isUpdateTop);
    }


    /**
     * 更新排名，存本地数据库，同时在分组DB更新排名信息
     *
     * @param newRank 新的排名情况
     */
    private void updateRank(final String newRank) {
        String rank;
        String oldRank = groupList.get(groupIndex).getGroup_rank();
        // The literal marks a group that has never been completed, so the new rank is taken as it
        // stands.
        if (oldRank.equals("未闯关")) {// 本次第一闯
            rank = newRank;
            if (UserDataInfo.isLogined) {
                // 新插入一条记录
                UserSentenceGroupRankData data = UserSenteceRankDao.getInstance().findUserSentecenRank();
                data.setUserId(UserDataInfo.userId);
                data.setGroupId(groupIndex);
                int newRankNum = 0;
                // A null rank or the text "null" is stored as 0.
                if (newRank != null && !newRank.equals("null"))
                    newRankNum = Integer.parseInt(newRank);
                data.setRank(newRankNum);
                UserSenteceRankDao.getInstance().addSenteceRank(data);
            }
        } else {
            int old_rank = Integer.parseInt(oldRank);
            int new_rank = Integer.parseInt(newRank);
            // A stored rank of 0 counts as no rank; otherwise the smaller, better rank is kept,
            // e.g. old 12 and new 7 give 7.
            if (old_rank == 0) {
                rank = "" + new_rank;
            } else {
                rank = "" + Math.min(old_rank, new_rank);
            }
            if (UserDataInfo.isLogined) {
                // 登录用户，更新本地数据库
                int x = Math.min(old_rank, new_rank);
                UserSenteceRankDao.getInstance().updateUserSentenceRank(x, UserDataInfo.userId,
                        groupIndex + "");
            }
        }
        //保存排名到分组信息
        groupList.get(groupIndex).setGroup_rank(rank);
        groupDao.updateGroupRank(rank, groupIndex + "");
        //保存排名到本地
        String myOldBank = SharedPreferencesTools.ReadString(this, "SentenceCount", "rank" + groupIndex);
        // An empty, "null" or "0" preference value counts as no saved rank and is overwritten
        // directly.
        if (TextUtils.isEmpty(myOldBank) || "null".equalsIgnoreCase(myOldBank.trim()) || "0".equalsIgnoreCase(myOldBank.trim())) {
            SharedPreferencesTools.SaveString(this, "SentenceCount", "rank" + groupIndex, rank);
        } else {//已有排名，新排名更靠前时更新为新的排名
            int rankOld = Integer.parseInt(myOldBank);
            int rankNow = Integer.parseInt(newRank);
            // Only a better rank replaces the saved one, e.g. saved 15 and new 9 stores "9", while
            // new 20 leaves 15.
            if (rankOld > rankNow) {
                SharedPreferencesTools.SaveString(this, "SentenceCount", "rank" + groupIndex, rankNow + "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 友盟分享授权返回 */
        UMShareTool.getInstance(this, R.drawable.icon).setSSO(requestCode,
                resultCode, data);
    }


    /**
     * 获取IMEI
     */
    private String getIMEI() {
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId requires the phone-state permission and can return null.
        return tm.getDeviceId();
    }


    /**
     * 计算正确率算法
     *
     * @param rightNum 答对的数量
     * @param total    总数量
     */
    private String toScale(int rightNum, int total) {
        // Truncating integer percentage, e.g. 2 out of 3 gives 66; a total of 0 throws
        // ArithmeticException.
        int scale = rightNum * 100 / total;

        return scale + "";
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a next-group load is pending, the back key is consumed without finishing.
            if (isNextClick) {
                checkNetFinished();
                finish();
            }
            return true;
        }
        // Other keys are reported as not handled, and the superclass handler is not called.
        return false;
    }
}
