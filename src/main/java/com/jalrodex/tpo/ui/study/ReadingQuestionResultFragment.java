/*
 * Lists the outcome of each reading question after a run, one row per question. It takes the
 * question list and the matching answer records from the fragment arguments, builds the row
 * adapter, and logs an analytics event when the view is created. Each row shows the question, the
 * correct answer and the learner's answer in letter form, coloured by whether they match. A tap on
 * a row hands its position to the listener set through setSwitchListener.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.utils.StrOperateUtil;
import com.jalrodex.tpo.utils.SwitchNumAndABC;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;

import java.util.ArrayList;

/**
 * 答题卡结果
 * 
 */
public class ReadingQuestionResultFragment extends Fragment {

	public static final String TAG = "ListeningQuestionResultFragment";

	private ListView lv_result;
	private ArrayList<TpoReadQuestionInfo> list;
	private ArrayList<TpoAnsweredData> answeredList;
	private MyResultAdapter adapter;
	private GateFinishCallBackListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.item_question_result_exam_for21, null);
		initView(view);
		initData();
		analyticsData(); //统计
		return view;
	}

	/*
	 * 控件初始化
	 */
	private void initView(View view) {
		lv_result = (ListView) view.findViewById(R.id.item_question_lvResult);
	}

	private void initData() {
		// Both lists arrive serialized under "list" and "answerList"; without arguments the
		// adapter stays null and the list view shows no rows.
		Bundle data = getArguments();
		if (data != null) {
			list = (ArrayList<TpoReadQuestionInfo>) data
					.getSerializable("list");
			adapter = new MyResultAdapter(getActivity(), list);
			answeredList = (ArrayList<TpoAnsweredData>) data
					.getSerializable("answerList");
		}
		lv_result.setAdapter(adapter);
	}
	
	private void analyticsData(){
		TpoAnalytics.onEvent(getActivity(), "tpoReadResultEvent");
	}

	/*
	 * 答题卡结果适配器
	 */
	class MyResultAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<TpoReadQuestionInfo> list;
		/**
		 * One holder field serves all rows; getView reassigns it for each row before using it.
		 */
		private ViewHolder holder;

		public MyResultAdapter(Context context, ArrayList<TpoReadQuestionInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {

            final TpoReadQuestionInfo data = list.get(position);
			
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_question_results_list_for21, null);
				holder = new ViewHolder();
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.item_question_result_tvTitle);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_question_result_tvName);
				holder.tv_myAnswer = (TextView) convertView
						.findViewById(R.id.question_result_tvMyAnswer);
				holder.tv_rightAnswer = (TextView) convertView
						.findViewById(R.id.question_result_tvRightAnswer);
				holder.layQuestion = (LinearLayout)convertView
						.findViewById(R.id.question_result_layQuestion);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (null != list) {
				holder.tv_num.setText("Question" + (position + 1));
				String question = data.getQuestion();
				SpannableStringBuilder span = StrOperateUtil.getSpanBuilder(question, Color.argb(255, 250, 250, 250));
				if(span != null){
					holder.tv_name.setText(span);
				}else{
					holder.tv_name.setText(question);
				}
				// 标准答案
				String answer = data.getAnswer();
				if (!TextUtils.isEmpty(answer)) {
					holder.tv_rightAnswer.setText(answer);
				} else {
					holder.tv_rightAnswer.setText("");
				}
				// 自己的答案
				String choose = "";
				if (null != answeredList) {
					// Answer records are looked up by the same position as the questions, so
					// answeredList must hold one record per question in the same order.
					TpoAnsweredData answered = answeredList.get(position);
					choose = answered.getChoiceDex();
				}

				// Other types go through sortNumToABC, the same conversion the question page uses
				// when scoring, so the colour here agrees with that score.
				if (list.get(position).getAnswerType() == 3) { // 句子插入
						choose = SwitchNumAndABC.changeNumToABC(choose);
				} else {
					choose = SwitchNumAndABC.sortNumToABC(choose);
				}

				holder.tv_myAnswer.setText(choose);
				// The stored answer is trimmed before comparing, as the question page does; a
				// missing answer always shows in red.
				if (answer != null && choose.equals(answer.trim())) {
					holder.tv_myAnswer.setTextColor(getRightColor());
				} else {
					holder.tv_myAnswer.setTextColor(getWrongColor());
				}

				// 条目的点击事件
				holder.layQuestion.setTag(position);
				// A new listener is set on every bind, so a recycled row reports the position it
				// currently shows.
				holder.layQuestion.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.swichQuestion(position);
					}
				});
			}

			return convertView;
		}

		// 正确答案的颜色
		private int getRightColor() {
			return Color.argb(255, 144, 214, 98);
		}

		// 错误答案的颜色
		private int getWrongColor() {
			return Color.argb(255, 234, 62, 54);
		}

		class ViewHolder {
			LinearLayout layQuestion;
			TextView tv_num, tv_name, tv_myAnswer, tv_rightAnswer;
		}
	}

	/**
	 * Must be called before any row is tapped, since the row listeners call mListener without a
	 * null check.
	 */
	public void setSwitchListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

}
