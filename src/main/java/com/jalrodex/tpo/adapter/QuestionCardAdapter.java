/*
 * Answer-sheet grid for a TPO section that drives a JazzyViewPager the caller passes in. Each
 * cell's colours come from comparing the choice and answer fields of the matching TpoAnsweredData
 * directly. Tapping an answered cell pages mJazzy to that question before the dialog is dismissed.
 */
package com.jalrodex.tpo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * tpo答题卡适配器
 *
 *
 */
public class QuestionCardAdapter extends BaseAdapter {
    private AlertDialog dialog;
    private Context context;
    private ArrayList<TpoAnsweredData> list;
    /**
     * size sets the cell count apart from list, so the grid can show more cells than there are
     * answers. Cells at or past list.size() are drawn as unanswered.
     */
    private int size;
    private JazzyViewPager mJazzy;

    public QuestionCardAdapter(Context context, AlertDialog dialog, ArrayList<TpoAnsweredData> list, int size, JazzyViewPager mJazzy) {
        this.context = context;
        this.dialog = dialog;
        this.list = list;
        this.size = size;
        this.mJazzy = mJazzy;
    }

    @Override
    public int getCount() {
        return size;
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
        if (list.size() > position){
            String chooseIndex = list.get(position).getChoiceDex();
            String answerIndex = list.get(position).getAnswerDex();
            // The two strings are compared with equals and nothing is converted or trimmed, unlike
            // in MyCardGridViewAdapter. Both fields must therefore use exactly the same format.
            if (chooseIndex.equals(answerIndex)){
                btn_num.setTextColor(Color.WHITE);
                btn_num.setBackgroundResource(R.drawable.question_choice_right);
            }else{
                btn_num.setTextColor(Color.WHITE);
                btn_num.setBackgroundResource(R.drawable.question_choice_wrong);
            }
        }else{
            // Unanswered cells use opaque light-grey text (0xca in each channel) instead of white.
            btn_num.setTextColor(Color.argb(0xff,0xca,0xca,0xca));
            btn_num.setBackgroundResource(R.drawable.question_choice_tpo_normal);
        }


        btn_num.setText(position+1+"");
        btn_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size() > position) {
                    mJazzy.setCurrentItem(position);
                    // An answered cell both moves the pager and turns paging on, while an
                    // unanswered cell only dismisses the dialog.
                    mJazzy.setPagingEnabled(true);
                }
                dialog.dismiss();
            }
        });
        return convertView;
    }
}
