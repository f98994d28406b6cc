/*
 * Shows the result screen after a practice gate ends and reports that result. The class id, score,
 * current gate, next gate and course name come from the fragment arguments. The score chooses the
 * look: a passing score keeps the continue button, labelled by gate type, while a failing score
 * hides it and greys the progress ring. After building the view it saves listening time, saves the
 * gate operation when the score passes, and may upload the score. Button taps reach the host
 * through the listener from setCountResultListener, with code 1 for replay or continue and 2 for
 * exit.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.tools.GateOperationStatistics;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.view.callback.RequestFinishListener;
import com.jalrodex.tpo.view.callback.TaskAnimationListener;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tpo.widgets.TaskFinishAnimation;

import java.util.ArrayList;

public class GateFinishFragment extends Fragment implements View.OnClickListener, TaskAnimationListener {
    private final String TAG = GateFinishFragment.class.getSimpleName();
    private RelativeLayout layout_result;
    private LinearLayout layout_gate;
    private RoundProgressBar rpb_progress;
    private Button btnAgain, btnContinue;
    private Button btnBack;
    private TextView tvTitle, tv_taskInfo;
    private int currentScore, classId;
    private GateInfo currentGate, nextGate;
    private LoadingControl loadControl;
    private GateFinishCallBackListener mListener;
    private String courseName;

    /**
     * Arguments are read before initTitle and initView because those use courseName and
     * currentGate, so currentGate must be supplied. initView also has to run before pushScore,
     * which uses the loadControl created there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.GONE);
        View view = inflater.inflate(R.layout.activity_practice_result, null);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            classId = bundle.getInt("classId");
            currentScore = bundle.getInt("currentScore");
            currentGate = (GateInfo) bundle.getParcelable("currentGate");
            nextGate = (GateInfo) bundle.getParcelable("nextGate");
            courseName = bundle.getString("courseName");
        }
        initTitle(view);
        initView(view);
        saveListenRecord();// 保存听力时间
        saveGateOperation();// 保存关卡操作记录
        pushScore();// 上报分数
        return view;
    }

    private void initTitle(View view) {
        View layout_title = view.findViewById(R.id.result_title);
        btnBack = (Button) layout_title.findViewById(R.id.bt_left);
        tvTitle = (TextView) layout_title.findViewById(R.id.title_content);
        btnBack.setBackgroundResource(R.drawable.btn_back_selector);
        btnBack.setOnClickListener(this);
        Button btnRight = (Button) layout_title.findViewById(R.id.bt_right);
        btnRight.setVisibility(View.INVISIBLE);
        // The title shows the course name passed in the arguments, not a fixed string.
        tvTitle.setText(courseName);
    }

    private void initView(View view) {
        // 初始化控件
        layout_result = (RelativeLayout) view.findViewById(R.id.result_layout);
        rpb_progress = (RoundProgressBar) view.findViewById(R.id.result_round_progress);
        tv_taskInfo = (TextView) view.findViewById(R.id.tv_taskinfo);
        btnAgain = (Button) view.findViewById(R.id.result_btnAgain);
        btnContinue = (Button) view.findViewById(R.id.result_btnContinue);
        layout_gate = (LinearLayout) view.findViewById(R.id.result_gate_layout);
        layout_gate.setVisibility(View.VISIBLE);
        LinearLayout layout_course = (LinearLayout) view.findViewById(R.id.result_course_layout);
        layout_course.setVisibility(View.GONE);
        // This loading dialog is shown and dismissed only by pushScore.
        loadControl = new LoadingControl(getActivity(), "正在上传数据...");
        rpb_progress.setCricleProgressColor(Color.argb(255, 55, 155, 252));
        rpb_progress.setTextColor(Color.rgb(55, 155, 252));
        rpb_progress.setTextSize(63);
        rpb_progress.setCricleColor(Color.argb(255, 255, 255, 255));
        rpb_progress.setTextIsDisplayable(true);
        // With a maximum of 100 the score reads as a percentage: a score of 75 fills three
        // quarters of the ring.
        rpb_progress.setMax(100);
        // 监听
        btnAgain.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        // 任务完成动画监听
        GateOperationStatistics.setOnTaskAnimationListener(this);
        btnAgain.setText(getString(R.string.replay));
        // 按关卡类型设置继续按钮文字
        switch (currentGate.getType()) {
        case GateInfo.WordType:
            if (currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_sentence));
            break;
        case GateInfo.SentenceType:
            if (currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_article));
            break;
        case GateInfo.ToPictureType:
            if (currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_english));
            break;
        case GateInfo.ToEnglishType:
            if (currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_picture));
            break;
        case GateInfo.LDSWordType:
            if (currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_structure));
            break;
        case GateInfo.LDSStructure:
            if (currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_translation));
            break;
        case GateInfo.ToChineseType:
            if(currentScore >= GateInfo.passScore)
                btnContinue.setText(getString(R.string.practice_result));
            break;
        }
        
        // A failing score overrides the blue ring colours set above with grey, hides continue and
        // widens the replay button to take its place.
        if (currentScore < GateInfo.passScore) {
            btnContinue.setVisibility(View.GONE);
            btnAgain.setBackgroundResource(R.drawable.result_bottom_again_big);
            layout_result.setBackgroundResource(R.drawable.result_bg_failed);
            rpb_progress.setCricleProgressColor(Color.argb(255, 118, 118, 118));
            rpb_progress.setTextColor(Color.rgb(118, 118, 118));
        } else
            btnContinue.setVisibility(View.VISIBLE);
        // 设置百分比
        rpb_progress.setProgress(currentScore);
    }
    
    public void setCountResultListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }
    
    // 上报分数
    private void pushScore() {
        // Uploads only when the score passes (80 or more) and beats the stored best. For example,
        // stored 85 and new 90 uploads 90. The gate's
        // score is updated before the request, so the submitted gate carries the new best.
        if (currentScore >= GateInfo.passScore && currentScore > currentGate.getScore()) {
            loadControl.showLoading();
            currentGate.setScore(currentScore);
            // The loading dialog is dismissed only when this request calls back.
            Request21Info.getInstance(getActivity()).submitScore(currentGate, classId, new RequestFinishListener() {
                @Override
                public void onRequesFinish() {
                    Logger.i(TAG, "[pushScore]:request finish!");
                    loadControl.dismissLoading();
                }
            });
        } else {
            // Nothing was uploaded on this path, so the dialog is dismissed right away.
            loadControl.dismissLoading();
        }
    }
    
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Replay and continue both report code 1; they differ only in the gate passed, the current
        // one to retry or the next one to move on.
        switch (id) {// 再做一次和继续做下一个都是通过同一种方式返回函数调用情况
        case R.id.result_btnAgain: // 再做一次
            if (mListener != null)
                mListener.countResult(currentGate, 1);
            break;
        case R.id.result_btnContinue: // 继续做下一个
            // nextGate is whatever the arguments held, so it is null when no next gate was
            // supplied.
            mListener.countResult(nextGate, 1);
            break;
        case R.id.bt_left:
            if (mListener != null)
                mListener.countResult(null, 2); // 2代表题目退出
            break;
        default:
            break;
        }
    }

    /**保存听力时间*/
    private void saveListenRecord(){
        ListenRecordStatistics.saveListenRecordTime(getActivity());
    }

    /**保存关卡操作记录*/
    private void saveGateOperation(){
        // 保存做完的关卡
        if(currentScore >= GateInfo.passScore){
            GateOperationStatistics.saveGateOperate(getActivity(),currentGate);
        }
    }
    
    /**任务完成动画*/
    @Override
    public void onTaskFinishAnimation(ArrayList<String> strList) {
        // A null or empty list plays no animation.
        if(strList != null && !strList.isEmpty()){
            TaskFinishAnimation.showTaskFinishAnimation(strList, tv_taskInfo);
        }
    }
    
    /**
     * Left empty: this screen reacts only to the finish animation.
     */
    @Override
    public void onTaskGetAnimationFinish(int classId) {
    }
}
