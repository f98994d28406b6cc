/*
 * Lists every question of a finished set with its right answer and the user's stored choice, which
 * is colored by whether it matches. The questions come from the "questionList" argument, and the
 * choices come from SentenceListenedDao, matched by row position. Tapping a row passes its
 * position to the listener's swichQuestion, so setSwitchListener must be called before the user
 * can tap.
 */
package com.jalrodex.tpo.ui.home.practice;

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
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;

import java.util.ArrayList;

public class QuestionResultFragment extends Fragment implements View.OnClickListener  {
	public static final String Tag = "QuestionResultFragment";
	private ListView lv_result;
	private MyResultAdapter adapter;
	private ArrayList<ListeningQuestionsData> questionList;
	private ArrayList<SentenceListenedData> listenedList;

	private GateFinishCallBackListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = View.inflate(getActivity(),
				R.layout.item_question_result_exam_for21, null);
		initView(convertView);
		initData();
		return convertView;
	}

	private void initView(View view) {
		lv_result = (ListView) view.findViewById(R.id.item_question_lvResult);
		// The adapter starts on an empty list so the ListView can be attached before the arguments
		// are read; initData then swaps in the real list.
		questionList = new ArrayList<ListeningQuestionsData>();
		adapter = new MyResultAdapter(getActivity(), questionList);
		lv_result.setAdapter(adapter);
	}

	private void initData() {
		Bundle bundle = getArguments();
		// Arguments must be set before the view is built; if the key is missing, this only logs,
		// and the list stays empty.
		questionList = bundle.getParcelableArrayList("questionList");
		if (questionList == null) {
			Logger.v(Tag, "questionList = null");
		} else {
			// Stored answers are loaded only when questions are present; getView reads them by
			// row, so there must be at least one per question, in the same order.
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			adapter.setData(questionList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
				
	}

	public void setSwitchListener( GateFinishCallBackListener mListener) {
		this.mListener = mListener;
	}


	class MyResultAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ListeningQuestionsData> list;
		private ViewHolder holder;

		public MyResultAdapter(Context context, ArrayList<ListeningQuestionsData> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_question_results_list_for21, null);
				holder = new ViewHolder();
				holder.tv_num = (TextView) convertView.findViewById(R.id.item_question_result_tvTitle);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_question_result_tvName);
				holder.tv_myAnswer = (TextView) convertView.findViewById(R.id.question_result_tvMyAnswer);
				holder.tv_rightAnswer = (TextView) convertView.findViewById(R.id.question_result_tvRightAnswer);
				holder.layQuestion = (LinearLayout) convertView.findViewById(R.id.question_result_layQuestion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			if (list != null) {
				holder.tv_num.setText("Question" + list.get(position).getSeqNum());
				if (list.get(position).getQuestion() != null) {
					holder.tv_name.setText(list.get(position).getQuestion());	
				} else {
					holder.tv_name.setText("");
				}
				if (list.get(position).getAnswer() != null) {
					holder.tv_rightAnswer.setText((list.get(position).getAnswer()));
				} else {
					holder.tv_rightAnswer.setText("");
				}

				// Row position n shows the stored choice at entry n.
				SentenceListenedData listenedData = listenedList.get(position);
				int choose = listenedData.getChoice_index();
				String myChoice = "";
				// Choice indexes 0 to 3 map to A to D; any other value leaves an empty string,
				// which never matches an answer and so gets the wrong color.
				switch (choose) {
				case 0:
					myChoice = "A";
					break;
				case 1:
					myChoice = "B";
					break;
				case 2:
					myChoice = "C";
					break;
				case 3:
					myChoice = "D";
					break;
				}
				holder.tv_myAnswer.setText(myChoice);
				String answer = list.get(position).getAnswer();
				// The answer is trimmed before comparing, so "C " matches a choice of C; a null
				// answer is always shown as wrong.
				if (answer != null && myChoice.equals(answer.trim())) {
					holder.tv_myAnswer.setTextColor(getRightColor());
				} else {
					holder.tv_myAnswer.setTextColor(getWrongColor());
				}

				holder.layQuestion.setTag(position);
				holder.layQuestion.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each bind sets a new listener with this row's final position, so
						// recycled views still report the right row.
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

		public void setData(ArrayList<ListeningQuestionsData> list) {
			this.list = list;
		}

		private int getRightColor() {
			return Color.argb(255, 144, 214, 98);
		}

		private int getWrongColor() {
			return Color.argb(255, 234, 62, 54);
		}

	}



}
