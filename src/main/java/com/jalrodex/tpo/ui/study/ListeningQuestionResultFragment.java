/*
 * Shows the answers to a set of listening questions, one row per question, with the user's choice
 * next to the correct answer. The user's choice is coloured green when it matches and red when it
 * does not. onCreateView runs initView, then initData, then analyticsData, in that order. initData
 * reads the questions from the fragment arguments. It reads the answers either from the arguments
 * or from SentenceListenedDao, depending on RequestTpo.isTpoListeningDevelopVersion. Tapping a row
 * hands its zero-based position to the listener given through setSwitchListener.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.utils.SwitchNumAndABC;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;

import java.util.ArrayList;

public class ListeningQuestionResultFragment extends Fragment {

	public static final String TAG = "ListeningQuestionResultFragment";
	/** 结果列表listView **/
	private ListView lv_result;
	/** 结果listView的adapter **/
	private MyResultAdapter adapter;
	// 做的选择列表
	private ArrayList<TpoAnsweredData> answeredList;
	/** TpoListeningQuestion列表 **/
	private ArrayList<TpoListeningQuestion> questionList;
	/**
	 * Set through setSwitchListener. The row click handler calls it with no null check, so it has
	 * to be set before rows can be tapped.
	 */
	private GateFinishCallBackListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = View.inflate(getActivity(),
				R.layout.item_question_result_exam_for21, null);
		initView(convertView);
		initData();
		analyticsData();
		return convertView;
	}

	private void initView(View convertView) {
		((ListeningQuestionActivity) getActivity()).setRightBtnVisibility(View.GONE);
		lv_result = (ListView) convertView
				.findViewById(R.id.item_question_lvResult);
		questionList = new ArrayList<TpoListeningQuestion>();
	}

	private void initData() {
		// The arguments must carry "questionList". In develop mode they must also carry
		// "answerList"; otherwise the answers come from the DAO instead.
		Bundle bundle = getArguments();
		questionList = bundle.getParcelableArrayList("questionList");
		if (RequestTpo.isTpoListeningDevelopVersion) {
			answeredList = (ArrayList<TpoAnsweredData>) bundle
					.getSerializable("answerList");
		} else {
			answeredList = SentenceListenedDao.getInstance()
					.findTpoQuestionAnswered();
		}
		// The adapter is attached only when both lists are non-empty; in any other case the list
		// view stays empty.
		if (questionList != null && !questionList.isEmpty() && answeredList != null && !answeredList.isEmpty()) {
			adapter = new MyResultAdapter(getActivity(), questionList);
			lv_result.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void setSwitchListener(GateFinishCallBackListener listener) {
		this.mListener = listener;
	}

	private void analyticsData() {
		TpoAnalytics.onEvent(getActivity(),"tpoListenResultEvent");
		ListenRecordStatistics.saveListenRecordTime(getActivity());
	}

	/**
	 * Rows pair each question with the answer at the same index of answeredList, so both lists
	 * must be in the same question order.
	 */
	class MyResultAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TpoListeningQuestion> list;
		/**
		 * One holder field is shared by all getView calls and is reassigned on every bind, so it
		 * only refers to the row being bound.
		 */
		private ViewHolder holder;

		public MyResultAdapter(Context context,
				ArrayList<TpoListeningQuestion> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_question_results_list_for21, null);
				holder = new ViewHolder();
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.item_question_result_tvTitle);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_question_result_tvName);
				holder.tv_myAnswer = (TextView) convertView
						.findViewById(R.id.question_result_tvMyAnswer);
				holder.tv_rightAnswer = (TextView) convertView
						.findViewById(R.id.question_result_tvRightAnswer);
				holder.layQuestion = (LinearLayout) convertView
              					.findViewById(R.id.question_result_layQuestion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				// The label is one-based with no space, so position 0 shows "Question1".
				holder.tv_num.setText("Question" + (position + 1));
				
				if (null != list.get(position).getQuestion()) {
					holder.tv_name.setText(list.get(position).getQuestion());
				} else {
					holder.tv_name.setText("");
				}
				
				if (null != list.get(position).getAnswer()) {
					holder.tv_rightAnswer.setText(list.get(position).getAnswer());
				} else {
					holder.tv_rightAnswer.setText("");
				}
				
				// If there are fewer answers than questions, the extra rows keep an empty choice.
				// For example, with 5 questions and 3 answers, rows 4 and 5 get "".
				String choose = "";
				if (position < answeredList.size()) {
					choose = answeredList.get(position).getChoiceDex();
				}
				
				String myChoice;
				// Questions of type 8 convert the stored choice with changeNumToABC; every other
				// type uses sortNumToABC.
				if (list.get(position).getQuestionType() == 8) {
					myChoice = SwitchNumAndABC.changeNumToABC(choose);
				} else {
					myChoice = SwitchNumAndABC.sortNumToABC(choose);
				}
				holder.tv_myAnswer.setText(myChoice);

				String rightAnswer = list.get(position).getAnswer();
				// The converted choice must equal the trimmed correct answer exactly to count as
				// right. A null correct answer always counts as wrong.
				if (rightAnswer != null && myChoice.equals(rightAnswer.trim())) {
					holder.tv_myAnswer.setTextColor(Color.argb(255, 144, 214, 98));
				} else {
					holder.tv_myAnswer.setTextColor(Color.argb(255, 234, 62, 54));
				}
				holder.layQuestion.setTag(position);
				// A fresh listener is set on every bind, so a recycled row never keeps the
				// position of the row it showed before.
				holder.layQuestion.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.swichQuestion(position);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_num;
			TextView tv_name;
			TextView tv_myAnswer;
			TextView tv_rightAnswer;
			LinearLayout layQuestion;
		}
	}
}
