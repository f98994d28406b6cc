/*
 * Shows the result dialog after a gate exam in GateExamActivity and applies the result.
 * setResultData is the entry point: it stores the score and gate, saves the listening time, and on
 * a pass saves gate statistics and moves the gate's entry type to the next stage. pushScore then
 * either submits the score and shows the dialog once the request finishes, or shows it right away.
 * The dialog's buttons either call countResult, which tells the activity what to open next, or
 * close the activity. All of this runs on one shared instance, so each setResultData call replaces
 * the context and gate from the previous call.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.tools.GateOperationStatistics;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.RequestFinishListener;
import com.jalrodex.tpo.widgets.StrokeTextView;

import java.util.ArrayList;

/**
 * 
 * @ClassName: GateFinishDialog
 * @Description:关卡完成结果弹框
 * 
 */
public class GateFinishDialog implements View.OnClickListener {
    private final String TAG = "GateFinishDialog";

    /**
     * One instance shared by all callers; its fields hold the most recent result.
     */
    private static GateFinishDialog mInstance;

    private View view;

    private Button btn_next;

    private Button btn_close;

    private ImageView img_resultbg;

    private ImageView img_start;

    private ImageView img_finish;

    private Context context;

    /**
     * Built on first show and reused afterwards; the button handlers set it to null, so the next
     * result inflates a new view.
     */
    private AlertDialog dialog;

    /**
     * Created and dismissed at once in setResultData, so no loading indicator stays on screen.
     */
    private LoadDialog loadControl = null;

    /**
     * Assigned only when the finished gate is not ChapterType; countResult sends it to the
     * activity after a pass on a non-final gate.
     */
    private GateInfo nextGate;

    private GateInfo currentGate;

    private int currentScore;

    private int classId;

    private int type = 0;

    /**
     * Passed back to the activity after a pass on a final gate.
     */
    private ArrayList<GateInfo> gateList;

    public static synchronized GateFinishDialog getInstance() {
        if (mInstance == null) {
            mInstance = new GateFinishDialog();
        }
        return mInstance;
    }

    /**
     * The context must be a GateExamActivity, since it is cast to that type here and in the click
     * handlers.
     */
    public void setResultData(Context context, int score, GateInfo gate, ArrayList<GateInfo> gateList) {
        this.context = context;
        this.gateList = gateList;
        currentGate = gate;
        currentScore = score;
        if (gate.getType() != GateInfo.ChapterType) {
            nextGate = ((GateExamActivity) context).getNextGate(gate);
        }
        classId = ((GateExamActivity) context).getClassId();
        // The loading dialog uses the score-counting message text.
        loadControl = new LoadDialog(((GateExamActivity) context), context.getString(R.string.count_score));
        loadControl.dismissLoading();
        // Records are saved and the entry type is updated before pushScore, so the dialog always
        // appears after those updates.
        saveListenRecord();
        saveGateOperation();
        setEnterGateType();
        pushScore();
        TpoAnalytics.onEvent(context, "Days21ResultEvent");
    }

    /**
     * Builds and shows the dialog on first use, shows the existing one otherwise, then fills in
     * the score and icons.
     */
    private void showResultDialog(Context context, int score, GateInfo gate) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            view = LayoutInflater.from(context).inflate(R.layout.exam_result_dialog, null, false);
            initView(view);
            // Not cancelable, so the dialog can be left only through its two buttons.
            dialog.setCancelable(false);
            dialog.show();
            // setContentView comes after show() because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            dialog.setContentView(view);
        } else {
            dialog.show();
        }
        updateView(score, gate);
    }

    private void initView(View view) {
        img_resultbg = (ImageView) view.findViewById(R.id.img_exam_resultbg);
        img_start = (ImageView) view.findViewById(R.id.img_start_state);
        img_finish = (ImageView) view.findViewById(R.id.img_exam_finish);
        btn_next = (Button) view.findViewById(R.id.btn_exam_next);
        btn_close = (Button) view.findViewById(R.id.btn_exam_close);
    }

    private void updateView(int score, GateInfo gate) {
        // Listeners are set on every update, which covers both a new dialog and a reused one.
        btn_next.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        StrokeTextView tv_score_pass = (StrokeTextView) view.findViewById(R.id.tv_exam_score_pass);
        StrokeTextView tv_score_unpass = (StrokeTextView) view.findViewById(R.id.tv_exam_score_unpass);
        // Both score texts get the score, and the pass check below decides which one is visible.
        tv_score_pass.setText("" + score);
        tv_score_unpass.setText("" + score);
        // A score of 80 or more shows the pass layout; setEnterGateType and pushScore use the same mark.
        if (score >= GateInfo.passScore) {
            tv_score_pass.setVisibility(View.VISIBLE);
            tv_score_unpass.setVisibility(View.INVISIBLE);
            img_resultbg.setBackgroundResource(R.drawable.bg_exam_pass_result);
            setDrawableRight(tv_score_pass, R.drawable.img_exam_pass_fen);
            // On a pass, the finish icon and the next-button image depend on the gate type, and
            // the button shows the stage that follows.
            if (gate.getType() == GateInfo.WordType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start1);
                img_finish.setBackgroundResource(R.drawable.icon_exam_word_finish);
                btn_next.setBackgroundResource(R.drawable.btn_exam_sentence);
            } else if (gate.getType() == GateInfo.SentenceType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start2);
                img_finish.setBackgroundResource(R.drawable.icon_exam_sentence_finish);
                btn_next.setBackgroundResource(R.drawable.btn_exam_chapter);
            } else if (gate.getType() == GateInfo.ChapterType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start3);
                img_finish.setBackgroundResource(R.drawable.icon_exam_challenge_finish);
                btn_next.setBackgroundResource(R.drawable.btn_exam_next);
            } else if (gate.getType() == GateInfo.LDSWordType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start1);
                img_finish.setBackgroundResource(R.drawable.icon_lds_word_finish);
                btn_next.setBackgroundResource(R.drawable.btn_lds_structure);
            } else if (gate.getType() == GateInfo.LDSStructure) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start2);
                img_finish.setBackgroundResource(R.drawable.icon_lds_structure_finish);
                btn_next.setBackgroundResource(R.drawable.btn_lds_translation);
            } else if (gate.getType() == GateInfo.LDSTranslate) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start3);
                img_finish.setBackgroundResource(R.drawable.icon_exam_challenge_finish);
                btn_next.setBackgroundResource(R.drawable.btn_exam_next);
            }
        } else {
            // On a fail the restart button and fail icons are shown; the start icon gets a default
            // and is then replaced according to the gate type.
            tv_score_pass.setVisibility(View.INVISIBLE);
            tv_score_unpass.setVisibility(View.VISIBLE);
            setDrawableRight(tv_score_unpass, R.drawable.img_exam_unpass_fen);
            img_start.setBackgroundResource(R.drawable.icon_exam_start0);
            btn_next.setBackgroundResource(R.drawable.btn_exam_restart);
            img_resultbg.setBackgroundResource(R.drawable.bg_exam_unpass_result);
            img_finish.setBackgroundResource(R.drawable.icon_exam_challenge_fail);
            if (gate.getType() == GateInfo.WordType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start0);
            } else if (gate.getType() == GateInfo.SentenceType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start1);
            } else if (gate.getType() == GateInfo.ChapterType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start2);
            } else if (gate.getType() == GateInfo.LDSWordType) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start0);
            } else if (gate.getType() == GateInfo.LDSStructure) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start1);
            } else if (gate.getType() == GateInfo.LDSTranslate) {
                img_start.setBackgroundResource(R.drawable.icon_exam_start2);
            }
        }
    }

    private void setDrawableRight(TextView tx, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // is used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The text view's background is cleared so only the score and the drawable on its right
        // show.
        tx.setBackground(null);
        tx.setCompoundDrawables(null, null, drawable, null);
    }

    private void setEnterGateType() {
        // Only a pass moves the entry type: Word goes to Sentence, Sentence to Chapter and Chapter
        // back to Word; LDSWord goes to LDSStructure, LDSStructure to LDSTranslate and
        // LDSTranslate back to LDSWord. A fail leaves the stored gate unchanged.
        if (currentScore >= GateInfo.passScore) {
            if (currentGate.getType() == GateInfo.WordType) {
                currentGate.setEnterGateType(GateInfo.SentenceType);
            } else if (currentGate.getType() == GateInfo.SentenceType) {
                currentGate.setEnterGateType(GateInfo.ChapterType);
            } else if (currentGate.getType() == GateInfo.ChapterType) {
                currentGate.setEnterGateType(GateInfo.WordType);
            } else if (currentGate.getType() == GateInfo.LDSWordType) {
                currentGate.setEnterGateType(GateInfo.LDSStructure);
            } else if (currentGate.getType() == GateInfo.LDSStructure) {
                currentGate.setEnterGateType(GateInfo.LDSTranslate);
            } else if (currentGate.getType() == GateInfo.LDSTranslate) {
                currentGate.setEnterGateType(GateInfo.LDSWordType);
            }
            GateDao.getInstanse().updateEnterGateType(currentGate);
        }
    }

    private void pushScore() {
        Logger.v(TAG, "pushScore pushScorepushScorepushScorepushScorepushScorepushScorepushScore");
        // The score is submitted only when it passes (80 or more) and beats the stored score. In that
        // case the dialog appears only after the request finishes.
        if (currentScore >= GateInfo.passScore && currentScore > currentGate.getScore()) {
            // The in-memory gate takes the new score before submission, so the request sends the
            // updated value.
            currentGate.setScore(currentScore);
            Request21Info.getInstance((Activity) context).submitScore(currentGate, classId,
                    new RequestFinishListener() {
                        @Override
                        public void onRequesFinish() {
                            GateFinishDialog.this.showResultDialog(context, currentScore, currentGate);
                            Logger.i(TAG, "[pushScore]:request finish!");
                        }
                    });
        } else {
            showResultDialog(context, currentScore, currentGate);
        }
    }

    private void countResult() {
        // A pass on a non-final gate opens nextGate; a pass on a Chapter or LDSTranslate gate
        // saves the local score and gate list and reports result type 3; a fail sends the current
        // gate back to be retried.
        if (currentScore >= GateInfo.passScore) {
            if (currentGate.getType() != GateInfo.ChapterType && currentGate.getType() != GateInfo.LDSTranslate) {
                ((GateExamActivity) context).countResult(nextGate, 1);
            } else {
                ((GateExamActivity) context).countLocalScore(currentGate, currentScore);
                ((GateExamActivity) context).setGateList(gateList);
                ((GateExamActivity) context).countResult(null, 3);
            }
        } else{
            ((GateExamActivity) context).countResult(currentGate, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_exam_next:
            // Both buttons dismiss the dialog and set it to null, so the next result builds a new
            // one.
            dialog.dismiss();
            dialog = null;
            countResult();
            break;
        case R.id.btn_exam_close:
            dialog.dismiss();
            dialog = null;
            ((GateExamActivity) context).closeCurrent();
            ((Activity) GateExamActivity.context).finish();
            break;
        default:
            break;
        }
    }

    private void saveListenRecord() {
        // Listening time is saved on every result, pass or fail.
        ListenRecordStatistics.saveListenRecordTime(context);
    }

    /**
     * @Title: saveGateOperation
     * @Description: 存储关卡操作统计
     */
    private void saveGateOperation() {
        // Gate statistics are saved only on a pass.
        if (currentScore >= GateInfo.passScore) {
            GateOperationStatistics.saveGateOperate(context, currentGate);
        }
    }
}
