/*
 * Shows the score screen after a vocabulary practice round for one word group, and leads into the
 * next round. onCreate sets up the views first. Then init reads the word list, group list,
 * position and right-answer count from the launching Intent and computes a 0 to 100 score. Only
 * after that do saveScore and saveGroupOperation record the result, since both read fields that
 * init sets. The redo and continue buttons both go through dialogVacabulary, which loads the
 * target group's words from the local database or, when none are stored, from the server, then
 * starts VocabularyPracticeActivity and closes this screen.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.VocabularyDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.VocabularyData;
import com.jalrodex.tpo.net.parse.VocabularyParse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.GateOperationStatistics;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 词汇通关成绩页面
 */

public class VocabularyResultActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = "VocabularyResultActivity";
    private ArrayList<VocabularyData> vocabularyList;  //词汇数据
    private ArrayList<QuestionGroupInfo> grouplist;  //词汇分组
    /**
     * Set in init, then passed unchanged to the score DAO and to the group statistics call.
     */
    private int groupId = -1; //当前分组号
    private int rightNum = 0;//对的数量
    /**
     * Index into grouplist: continue moves to currentPos + 1, and redo reopens currentPos itself.
     */
    private int currentPos = -1; //当前点击分组在此分组列表中的索引
    private String groupName = ""; //当前点击分组名字
    /**
     * Integer percentage computed in init; it stays 0 when init skips the computation.
     */
    private int score = 0;
    private TextView tv_continue;//下一页
    private TextView tv_redo;//重做
    private Button btn_left; //返回
    private TextView tv_title, tv_score, tv_groupTitle;//分数， 标题
    private TextView tv_practice;
    private TableRow tabrow_rank;

    private LoadDialog loadControl;
    /**
     * Continue and back both refuse to act while this is true; every network callback that ends a
     * request sets it back to false.
     */
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_result);
        setTitleVisibility(View.GONE);
        // initView must run before init, because init writes the group title and score into views
        // that initView looks up.
        initView();
        init();
        // Runs after init so that score, groupId and currentPos already hold this round's values.
        saveScore();
        saveGroupOperation();

        TpoAnalytics.onEvent(this, "wordReciteResultEvent");

    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Both lists arrive as Serializable extras under these keys. grouplist must be non-null
        // and must hold currentPos, because it is indexed directly here and again on later clicks.
        vocabularyList = (ArrayList<VocabularyData>) intent.getSerializableExtra("vocabularyList");
        grouplist = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("groupList");
        // Falls back to the first group when the extra is absent.
        currentPos = intent.getIntExtra("currentPos", 0);
        groupName = grouplist.get(currentPos).getName();
        rightNum = intent.getIntExtra("rightNum", -1);
        if (vocabularyList != null && vocabularyList.size() > 0) {
            // All words share the group; its id is read from the first. Group_id must be a numeric
            // string, or parseInt throws. If the list is empty, groupId stays -1.
            groupId = Integer.parseInt(vocabularyList.get(0).getGroup_id());
            tv_groupTitle.setText(groupName);
            // Integer division truncates: 7 right answers out of 9 words gives 700 / 9 = 77.
            score = rightNum * 100 / vocabularyList.size();
            tv_score.setText(score + "分");
        }
    }

    @Override
    protected void initView() {
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        // The tv_share view acts as the redo button; it is relabeled below and handled under
        // R.id.tv_share in onClick.
        tv_redo = (TextView) findViewById(R.id.tv_share);
        View layout_title = findViewById(R.id.result_layout_title);
        btn_left = (Button) layout_title.findViewById(R.id.bt_left);
        tv_title = (TextView) layout_title.findViewById(R.id.title_content);
        tv_title.setText("闯关成绩单");
        btn_left.setBackgroundResource(R.drawable.btn_back_selector);
        btn_left.setOnClickListener(this);
        Button rightBtn = (Button) layout_title.findViewById(R.id.bt_right);
        // INVISIBLE hides the right title button but keeps its space in the title bar.
        rightBtn.setVisibility(View.INVISIBLE);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_groupTitle = (TextView) findViewById(R.id.group_title);
        tv_practice = (TextView) findViewById(R.id.tv_practiceover);
        tabrow_rank = (TableRow) findViewById(R.id.tabrow_rank);
        tv_practice.setVisibility(View.GONE);
        tabrow_rank.setVisibility(View.GONE);
        tv_redo.setText("重做");
        // One dialog is reused for every load; dialogVacabulary replaces its message before
        // showing it.
        loadControl = new LoadDialog(this, getString(R.string.data_upload));
        loadControl.dismissLoading();
        setListener();
    }

    private void setListener() {
        tv_continue.setOnClickListener(this);
        tv_redo.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    /**
     * 保存分数
     */
    private void saveScore() {
        //判断是否要修改当前组别的最高分
        int top = grouplist.get(currentPos).getTopScore();
        boolean isUpdateTop = false;
        if (score > top)
            isUpdateTop = true;
        // The stored best is replaced only when it is strictly beaten. With a top of 75, a score
        // of 80 passes true, while another 75 passes false. The score itself is always handed to
        // the DAO.
        VocabularyDao.getInstanse().updateScore(groupId, score, isUpdateTop);
    }

    /**
     * 上传本地分数数据
     */
    private void uploadScore() {
        String contentType = "application/json";
        Header[] headers = new Header[]{new BasicHeader("Accept", "application/json"),
                new BasicHeader("token", UserDataInfo.token)};

        HttpEntity httpEntity = null;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            json.put("scores", VocabularyDao.getInstanse().checkLocalScore(array, UserDataInfo.userId));
            String content = json.toString();
            Logger.v(TAG, "上传数据：" + content);
            httpEntity = new StringEntity(content, "UTF-8");
        } catch (Exception e) {
            Logger.v(TAG, "getScore e = " + e.toString());
        }

        HttpTools.getClient().post(getApplicationContext(), Constants.SAVEVOCABULARYSCORE, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isLoading = false;
                loadControl.dismissLoading();
                CommonTools.showShortToast(VocabularyResultActivity.this, "上传分数失败，请检查网络连接");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadControl.dismissLoading();
                isLoading = false;
                if (responseBody != null) {
                    String content = new String(responseBody);
                    Logger.v(TAG, "saveScore content = " + content);
                    //标记为已上传服务器
                    VocabularyDao.getInstanse().setUserScoreLocal(UserDataInfo.userId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Redo and continue both end in dialogVacabulary, which finishes this screen once a word
        // list is ready.
        switch (v.getId()) {
            case R.id.tv_share:
                dialogVacabulary(currentPos);
                break;
            case R.id.tv_continue:
                // With 5 groups, positions 0 to 4 exist; at position 4 there is no next group, so
                // only a toast is shown.
                if (currentPos >= grouplist.size() - 1) {
                    CommonTools.showShortToast(this, "已是最后一组");
                    return;
                }
                if (isLoading) {
                    CommonTools.showShortToast(this, "正在上传数据，请稍候...");
                    return;
                }
                dialogVacabulary(currentPos + 1);
                break;
            case R.id.bt_left:
                keyBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through keyBack, so it obeys the same loading check as the
        // title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            return true;
        }
        return false;
    }

    private void keyBack() {
        if (isLoading) {
            CommonTools.showShortToast(this, "正在提交分数，请稍候...");
        } else
            VocabularyResultActivity.this.finish();
    }

    /**
     * 数据查询，下载
     */
    private void dialogVacabulary(final int pos) {
        // The dialog is shown up front; the branches below dismiss it when they launch practice or
        // report an error.
        loadControl.setProMessage(getString(R.string.download_data_start));
        loadControl.showLoading();
        // The database is tried first, by the target group's id; a non-empty result skips the
        // network request entirely.
        ArrayList<VocabularyData> vocabularyList = VocabularyDao.getInstanse().findVocabularyList(grouplist.get(pos).getId());
        if (vocabularyList != null && vocabularyList.size() > 0) {
            isLoading = false;
            loadControl.dismissLoading();
            Intent intent = new Intent(this, VocabularyPracticeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupList", grouplist);
            bundle.putSerializable("vocabularyList", vocabularyList);
            bundle.putInt("currentPos", pos);
            intent.putExtras(bundle);
            startActivity(intent);
            // finish() removes the result screen from the back stack, so going back from practice
            // does not land here.
            finish();
        } else {
            // The request is a GET on the group endpoint followed by /{groupId}/words.
            String Url = Constants.GETVOCABULARYGROUP + "/" + grouplist.get(pos).getId() + "/words";
            HttpTools.getClient().get(this, Url, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isLoading = false;
                    loadControl.dismissLoading();
                    CommonTools.showShortToast(VocabularyResultActivity.this, "请求失败，请检查网络连接");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        Logger.v(TAG, "getWord content = " + content);
                        // An empty or null parse result keeps the user on this screen with a toast
                        // instead of opening practice.
                        ArrayList<VocabularyData> vocabularyList = VocabularyParse.parseVocabularys(content);
                        isLoading = false;
                        loadControl.dismissLoading();
                        if (vocabularyList != null && vocabularyList.size() > 0) {
                            // Stores the downloaded words so that a later visit to this group
                            // finds them in the database and skips the request.
                            VocabularyDao.getInstanse().insertVocabularys(vocabularyList);
                            Intent intent = new Intent(VocabularyResultActivity.this, VocabularyPracticeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("groupList", grouplist);
                            bundle.putSerializable("vocabularyList", vocabularyList);
                            bundle.putInt("currentPos", pos);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            CommonTools.showShortToast(VocabularyResultActivity.this, "抱歉，暂时没有数据.");
                        }

                    }
                }
            });
        }

    }

    //记录当前分组的闯关操作
    private void saveGroupOperation() {
        // Called from onCreate after init, so the group id it records is the one init read from
        // the word list.
        GateOperationStatistics.saveGroupOperation(this, groupId);
    }

}
