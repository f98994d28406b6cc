/*
 * Shows the score sheet after a word-challenge group and routes the learner to the next step. init
 * reads the word list, the group list, the group position and the correct count from the launching
 * intent, then fills the percentage, score and group title. onCreate then records listening time
 * and an analytics event, and stores the score, flagging a new top score. Clicks lead to loop
 * listening, to practice on the same group, or to continuing, which fetches the next group's words
 * through a request callback before starting practice. isNextClick and the visibility of
 * layout_next together mark a pending next-group load, and isDestroy stops the callback from
 * acting after the screen is gone.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.requestData.RequestStudyListening;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.UMShareTool;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.Map;

public class WordResultActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private RequestStudyListening request;
    private TextView tv_correct, tv_rank, tv_score, tv_share, tv_practice,
            tv_groupTitle, tv_continue, tv_title;
    private Context mContext;
    private Button btn_left;
    private RelativeLayout layout_next;
    public ArrayList<TpoWord> listWord;
    public ArrayList<QuestionGroupInfo> groupList;
    /**
     * 是否可以点击继续闯关
     */
    private boolean isNextClick = true;
    public int currentPos = -1;
    private int rightNum = 0;
    int score = 0;
    public static UMShareTool UMInstance;
    public static WordResultActivity result_instace;
    /**
     * 加载数据对话框
     */
    private LoadDialog loadControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exposes the live instance through a static field so other code can reach this screen.
        result_instace = this;
        setContentView(R.layout.activity_word_result);
        mContext = this;
        setTitleVisibility(View.GONE);
        // initView must run before init, because init writes into the text views that initView
        // looks up.
        initView();
        init();
        // saveListenRecord and saveScore read groupList, and saveScore reads score, so both must
        // run after init has set them.
        saveListenRecord();
        initShare();
        saveScore();
    }

    @Override
    protected void initView() {
        tv_correct = (TextView) findViewById(R.id.tv_correct);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_practice = (TextView) findViewById(R.id.tv_practiceover);
        tv_groupTitle = (TextView) findViewById(R.id.group_title);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_share = (TextView) findViewById(R.id.tv_share);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        // Hidden until a continue tap starts loading; checkNetFinished reads this visibility to
        // tell whether a load is pending.
        layout_next.setVisibility(View.GONE);
        loadControl = new LoadDialog(this, getString(R.string.data_upload));
        // The dialog is only built here and closed at once; the fetch callback dismisses it again
        // when data arrives.
        loadControl.dismissLoading();
        initTitle();
        setListener();
    }

    private void initTitle() {
        View view = findViewById(R.id.result_layout_title);
        btn_left = (Button) view.findViewById(R.id.bt_left);
        tv_title = (TextView) view.findViewById(R.id.title_content);
        tv_title.setText("闯关成绩单");
        btn_left.setBackgroundResource(R.drawable.btn_back_selector);
        btn_left.setOnClickListener(this);
        Button right = (Button) view.findViewById(R.id.bt_right);
        right.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        tv_practice.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        layout_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void init() {
        isDestroy = false;
        request = RequestStudyListening.getInstance(mContext);
        Intent intent = getIntent();
        listWord = (ArrayList<TpoWord>) intent
                .getSerializableExtra("TpoWordList");
        groupList = (ArrayList<QuestionGroupInfo>) intent
                .getSerializableExtra("questionGroupList");
        // currentPos defaults to 0 and must index a valid entry of groupList, since the title,
        // score saving and navigation all read groupList.get(currentPos).
        currentPos = intent.getIntExtra("currentPos", 0);
        rightNum = intent.getIntExtra("rightNum", -1);

        // Integer division truncates, so 7 right out of 9 words shows "77%". listWord must be
        // non-empty.
        tv_correct.setText(toScale(rightNum, listWord.size()) + "%");
        tv_rank.setText("1名");
        // Uses the same truncating formula as toScale, so 7 of 9 gives a score of 77.
        score = rightNum * 100 / listWord.size();
        tv_score.setText(score + "分");
        tv_share.setText("修炼");
        tv_groupTitle.setText(groupList.get(currentPos).getName());
    }

    /**
     * 保存听力记录
     */
    private void saveListenRecord() {
        // Listening time is saved before the null check, so it is recorded even when there is no
        // group list.
        ListenRecordStatistics.saveListenRecordTime(mContext);
        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        // The plan id of the first group picks the analytics event; any id other than "1", "2" or
        // "3" sends no event.
        if (groupList.get(0).getPlanId().equals("1")) {
            TpoAnalytics.onEvent(this, "highRateWordResultEvent");
        } else if (groupList.get(0).getPlanId().equals("2")) {
            TpoAnalytics.onEvent(this, "categoryWordResultEvent");
        } else if (groupList.get(0).getPlanId().equals("3")) {
            TpoAnalytics.onEvent(this, "tpoSetWordResultEvent");
        }
    }

    private String toScale(int count, int allCount) {
        return "" + count * 100 / allCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:// 修炼
                listenOrPractice(LoopListenActivity.class,
                        groupList.get(currentPos).getId());
                break;
            case R.id.tv_continue:// 继续闯关
                // With 5 groups, position 4 is the last one, so there is no next group to load and
                // only a toast is shown.
                if (currentPos >= groupList.size() - 1) {
                    CommonTools.showShortToast(this,
                            getString(R.string.last_group));
                    return;
                }

                // Clearing the flag blocks repeat taps while the next group loads; only the
                // failure branch of the callback sets it back to true.
                if (isNextClick) {
                    isNextClick = false;
                    layout_next.setVisibility(View.VISIBLE);
                    readGroupWord();
                }
                break;
            case R.id.tv_practiceover:// 单词练习
                listenOrPractice(WordPracticeActivity.class, groupList
                        .get(currentPos).getId());
                break;
            case R.id.login_qq:
                Logger.v(TAG, "login_qq");

                break;
            case R.id.bt_right:
                checkNetFinished();
                shareOrListen();
                break;
            case R.id.bt_left:
                checkNetFinished();
                finish();
                break;
            default:
                break;
        }
    }

    private void initShare() {
        UMInstance = UMShareTool.getInstance(this, R.drawable.icon);
    }

    private void saveScore() {
        int top = groupList.get(currentPos).getTopScore();
        boolean isTop = false;
        // Only a strictly higher score counts as a new top; equalling the stored top leaves isTop
        // false.
        if (score > top)
            isTop = true;
        request.updateDBScore(groupList.get(currentPos).getId(), score, isTop);
        // The in-memory group is updated as well, so the list passed on to the next screen carries
        // the new top score.
        if (isTop) groupList.get(currentPos).setTopScore(score);
    }

    private void listenOrPractice(Class<?> pClass, int id) {
        checkNetFinished();
        // This screen finishes before the new one starts; the same word list, group list and
        // position are handed over unchanged.
        finish();
        Intent intent = new Intent(this, pClass);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("TpoWordList", listWord);
        mBundle.putSerializable("questionGroupList", groupList);
        mBundle.putInt("currentPos", currentPos);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    private void checkNetFinished() {
        // While a next-group load is pending, the listeners of btn_Left and btn_Right are removed;
        // otherwise they are set back to this activity.
        if (layout_next.getVisibility() == View.VISIBLE) {
            stopListen();
        } else {
            // 点击不被禁用
            clearListen();
        }
        if (!isNextClick) {
        }
    }

    private void stopListen() {
        // 点击被禁用
        Button btn_Left = (Button) findViewById(R.id.btn_Left);
        btn_Left.setOnClickListener(null);
        Button btn_Right = (Button) findViewById(R.id.btn_Right);
        btn_Right.setOnClickListener(null);
    }

    private void clearListen() {
        // 恢复点击
        Button btn_Left = (Button) findViewById(R.id.btn_Left);
        btn_Left.setOnClickListener(this);
        Button btn_Right = (Button) findViewById(R.id.btn_Right);
        btn_Right.setOnClickListener(this);
    }

    /**
     * 获取下一组数据
     */
    private void readGroupWord() {
        // The callback is registered before getGroupWords is called, so the request result is
        // delivered to this instance.
        request.setCallBack(new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                int flag = (Integer) object[0];
                loadControl.dismissLoading();
                // The loading dialog is dismissed before this check, but nothing else runs once
                // onDestroy has set isDestroy.
                if (isDestroy) {
                    return null;
                }
                // A flag of 0 means the words arrived; object[1] is then a map whose "wordList"
                // entry holds the next group's words.
                if (flag == 0) {// 网络数据成功获取
                    @SuppressWarnings("unchecked")
                    Map<String, ArrayList<TpoWord>> map = (Map<String, ArrayList<TpoWord>>) object[1];
                    ArrayList<TpoWord> questionWordList = map.get("wordList");
                    if (questionWordList == null
                            || questionWordList.size() == 0) {
                        CommonTools.showShortToast(WordResultActivity.this,
                                getString(R.string.errornews));
                        return null;
                    }
                    Intent intent = new Intent(WordResultActivity.this, WordPracticeActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("TpoWordList", questionWordList);
                    mBundle.putSerializable("questionGroupList", groupList);
                    // Practice opens on the next group; with currentPos 2 the new screen receives
                    // position 3 together with the freshly fetched words.
                    mBundle.putInt("currentPos", currentPos + 1);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    finish();
                } else {// 网络数据获取失败
                    // On failure the continue button is re-enabled and the loading row is hidden,
                    // so the user can try again.
                    isNextClick = true;
                    layout_next.setVisibility(View.INVISIBLE);
                    CommonTools.showShortToast(WordResultActivity.this,
                            R.string.errornews);
                }
                return null;
            }
        });
        // onClick has already ensured currentPos + 1 is within groupList before this call runs.
        request.getGroupWords(0, groupList.get(currentPos + 1));
    }

    private void shareOrListen() {
        if (isOverScore()) {
            Logger.v(TAG, "分享");
            showShareUI();
        } else {
            // 听一听
            listenOrPractice(LoopListenActivity.class, groupList.get(currentPos)
                    .getId());
        }
    }

    private boolean isOverScore() {
        // The threshold is inclusive: a score of 80 opens sharing, while 79 goes to loop
        // listening.
        if (score >= 80)
            return true;
        return false;
    }

    public void showShareUI() {
        UMInstance.showShare(this);
    }

    /**
     * 是否已经被销毁
     */
    private boolean isDestroy = false;

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        boolean isKeyBack = false;
        // Every back press is consumed by returning true, but the screen closes only when no
        // next-group load is pending; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isKeyBack = true;
            if (isNextClick) {
                checkNetFinished();
                finish();
            }
        }
        return isKeyBack;
    }
}
