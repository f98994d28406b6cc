/*
 * Fills a grid of numbered buttons, one per listening question, shown inside an AlertDialog as an
 * answer sheet. Each cell compares the choice at the same index in answerList with that question's
 * answer and picks a right or wrong background; indexes past the end of answerList get a neutral
 * background. Tapping an answered cell moves the pager of one of two listening fragments to that
 * question, and RequestTpo.isTpoListeningDevelopVersion decides which fragment. Every tap closes
 * the dialog.
 */
package com.jalrodex.tpo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.ui.study.ListeningQuestionArticleFragment;
import com.jalrodex.tpo.ui.study.ListeningQuestionFragment;
import com.jalrodex.tpo.utils.SwitchNumAndABC;

import java.util.ArrayList;

/**
 * tpo听力用的答题卡适配器
 *
 *
 */
public class MyCardGridViewAdapter extends BaseAdapter {
    private AlertDialog dialog;
    private Context context;
    //原来选择的集合
    private ArrayList<TpoAnsweredData> answerList;
    //正确答案的集合
    private ArrayList<TpoListeningQuestion> list;

    /**
     * The two lists are matched by index, so answerList.get(i) must be the choice for list.get(i).
     * Because a cell counts as answered when answerList.size() > position, answerList is read as
     * the answered first part of list.
     */
    public MyCardGridViewAdapter(Context context, AlertDialog dialog, ArrayList<TpoAnsweredData> answerList, ArrayList<TpoListeningQuestion> list) {
        this.context = context;
        this.dialog = dialog;
        this.answerList = answerList;
        this.list = list;
    }

    /**
     * Replaces both lists in one call so that their indexes stay paired.
     */
    public void setList(ArrayList<TpoAnsweredData> answerList, ArrayList<TpoListeningQuestion> list) {
        this.answerList = answerList;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The cell count follows the questions, not the answers, so unanswered questions still get
        // a numbered button.
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            //如果缓存convertView为空，则需要创建View
            convertView = View.inflate(context, R.layout.item_question_card_gridview, null);
        }
        Button btn_num = (Button) convertView.findViewById(R.id.btn_num);
        if (answerList.size() > position) {
            String choose = answerList.get(position).getChoiceDex();
            // choose is converted by SwitchNumAndABC.changeNumToABC before the comparison, and
            // only the answer side is trimmed. If the converted choice is "B" and getAnswer()
            // returns "B ", the cell shows the right background.
            String myChoice = SwitchNumAndABC.changeNumToABC(choose);
            if (myChoice.equals(list.get(position).getAnswer().trim())) {
                btn_num.setBackgroundResource(R.drawable.question_choice_right);
            } else {
                btn_num.setBackgroundResource(R.drawable.question_choice_wrong);
            }
        } else {
            btn_num.setBackgroundResource(R.drawable.question_choice_tpo_normal);
        }

        // Labels are 1-based: position 0 shows "1".
        btn_num.setText(position + 1 + "");
        btn_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unanswered cell only closes the dialog and leaves the pager where it is.
                if (answerList.size() > position) {
                    if (RequestTpo.isTpoListeningDevelopVersion){
                        ListeningQuestionArticleFragment.mJazzy.setCurrentItem(position);
                        ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(true);
                    }else{
                        ListeningQuestionFragment.mJazzy.setCurrentItem(position);
                        ListeningQuestionFragment.mJazzy.setPagingEnabled(true);
                    }
                }
                dialog.dismiss();
            }
        });
        return convertView;
    }
}
