/*
 * Shows one exam question as a page of the host's pager: the question text, four lettered options
 * and a button to play the question's audio. The user may pick once per page instance; onItemClick
 * stores the pick through SentenceListenedDao, then judgeResult colors the options, updates the
 * shared right/wrong counters and lets the host pager swipe again. Swiping is turned off when the
 * page is built and this question has no stored answer yet, so the user must answer before moving
 * on. After the last question is answered and every question has a stored entry, the host's
 * handler gets message 0.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.widgets.ScrollViewListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionPager extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String Tag = "QuestionPager";
	private int index;
	private int size;
	private ListeningQuestionsData question;
	private Context context;

	private List<String> values = new ArrayList<String>();
	private TextView tv_num;
	private TextView tv_title;
	private TextView tv_name;
	private Button btn_play;
	private ScrollViewListView lv_choice;
	private ArrayList<ChooseWord> chooseList;
	private MyChoiceAdapter adapter;
	private boolean isClickAnalay = false;
	private boolean isChoosed = false;// 控制没有选择时不显示正确的答案

	private MyMediaPlayer myPlayer;
	private List<Boolean> boolList;
	private boolean myClick = true;
	public static ArrayList<SentenceListenedData> listenedList;
	private SentenceListenedData listenData;
	public boolean isSamllBtnPress;
	private String rightAnswer = "A";
	/**
	 * rightNum and wrongNum are static, so every page shares them, and init() sets both back to 0
	 * when a page builds its view while no answer is stored yet.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	private int keyIndex = -1;
	boolean isResult = false;

	/**
	 * initView reads question at once, so a page must be built through this method, with its
	 * fields set, before Android asks for its view.
	 */
	public static QuestionPager getInstance(int index, int size,
			ListeningQuestionsData question) {
		QuestionPager fragment = new QuestionPager();
		fragment.index = index;
		fragment.size = size;
		fragment.question = question;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: init attaches the adapter to lv_choice, which initView looks up, and
		// creatAnswerData in initData fills that adapter.
		View convertView = View.inflate(getActivity(),
				R.layout.item_question_exam_for21, null);
		initView(convertView);
		init();
		initData();
		return convertView;
	}

	protected void initView(View view) {
		// 选择listview
		lv_choice = (ScrollViewListView) view
				.findViewById(R.id.item_question_lvChoice);
		// 显示编号条目
		tv_num = (TextView) view.findViewById(R.id.item_question_tvNum);
		// 显示标题字
		tv_title = (TextView) view.findViewById(R.id.item_question_tvTitle);
		// 显示题目字
		tv_name = (TextView) view.findViewById(R.id.item_question_tvName);

		// 播放题目音频
		btn_play = (Button) view.findViewById(R.id.item_question_btnAudio);
		btn_play.setOnClickListener(this);
		// index is zero-based, so index 2 of size 10 shows "3/10".
		int page = index + 1;
		tv_num.setText(page + "/" + size);
		tv_title.setText("Question" + question.getSeqNum());
		tv_name.setText(question.getQuestion());

	}

	protected void init() {
		chooseList = new ArrayList<ChooseWord>();
		listenData = new SentenceListenedData();
		myPlayer = MyMediaPlayer.getInstance(context);
		adapter = new MyChoiceAdapter(getActivity(), chooseList);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		// The counters are only reset when no answer at all is stored, so they keep counting
		// across the pages of one run.
		if (SentenceListenedDao.getInstance().findSentenceListened().size() == 0) {
			rightNum = 0;
			wrongNum = 0;
		}
	}

	private void initData() {
		initChooseData();
		creatAnswerData();
	}


	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		// One flag per option slot, seven in all; judgeResult only ever sets slots 0 to 3, and
		// setBoolListFalse clears all seven.
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * 创建答案和选择型的数据
	 */
	private void creatAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		word1.setOptions(question.getOptionA());
		word2.setOptions(question.getOptionB());
		word3.setOptions(question.getOptionC());
		word4.setOptions(question.getOptionD());
		// The answer is trimmed so that "C " still matches the letter checks; if it is none of A
		// to D, keyIndex keeps its earlier value, -1 on a new page.
		rightAnswer = question.getAnswer().trim();

		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);

		// A new record replaces the one made in init; it gets the right option and this page's
		// index here, and the user's choice in onItemClick.
		listenData = new SentenceListenedData();
		if ("A".equals(rightAnswer)) {
			keyIndex = 0;
		} else if ("B".equals(rightAnswer)) {
			keyIndex = 1;
		} else if ("C".equals(rightAnswer)) {
			keyIndex = 2;
		} else if ("D".equals(rightAnswer)) {
			keyIndex = 3;
		}
		listenData.setAnswer_index(keyIndex);
		listenData.setId_Index(index);

		adapter.setData(chooseList);
		adapter.notifyDataSetChanged();
		// Fewer stored answers than index + 1 means this question is unanswered, so swiping is
		// turned off. For example, index 3 with 3 stored answers turns it off; judgeResult turns
		// it back on.
		if (SentenceListenedDao.getInstance().findSentenceListened().size() <= index) {
			QuestionExamFor21Fragment.Instance.mJazzy.setPagingEnabled(false);
		}
	}

	/**
	 * 读取上次答题的结果
	 */
	private void readAnswerData() {
		// Rebuilds the options and replays the stored choice for this index through judgeResult
		// with isDone false, so the counters and paging stay as they are; clearing myClick blocks
		// a new pick.
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		word1.setOptions(question.getOptionA());
		word2.setOptions(question.getOptionB());
		word3.setOptions(question.getOptionC());
		word4.setOptions(question.getOptionD());
		rightAnswer = question.getAnswer();

		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);

		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		// Needs at least index + 1 stored entries, one per earlier question in order.
		SentenceListenedData listenedData = listenedList.get(index);
		int choose = listenedData.getChoice_index();

		myClick = false;
		judgeResult(choose, false);
	}

	/**
	 * 选择条目的监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// myClick is cleared before saving, so only the first tap on a page is handled, even if
		// the save condition below fails.
		if (!isResult && myClick) {
			myClick = false;
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			// Saves only while there are at most index + 1 stored entries; for index 4 that means
			// five or fewer.
			if (listenedList.size() <= index + 1) {
				listenData.setChoice_index(position);
				Logger.v(Tag, "position = " + position);
				SentenceListenedDao.getInstance().addSentenceListened(
						listenData);
				judgeResult(position, true);
			}
		}
	}

	/**
	 * 判断结果
	 * 
	 * @param position
	 */
	private void judgeResult(int position, boolean isDone) {
		// These two flags make getView draw right/wrong colors from now on.
		isClickAnalay = true;
		isChoosed = true;
		// A branch runs only when the slot is not already set. A position above 3 matches no
		// branch, and values then keeps its earlier letter. values holds only the chosen letter.
		if (boolList.get(position) == false && position == 0) {
			values.clear();
			values.add("A");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
			Logger.v(Tag, "choiceA = ");
		} else if (boolList.get(position) == false && position == 1) {
			values.clear();
			values.add("B");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 2) {
			values.clear();
			values.add("C");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 3) {
			values.clear();
			values.add("D");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		}

		// isDone is true only for a fresh tap. For example, position 2 gives "C"; if the answer is
		// "C", rightNum goes up, otherwise wrongNum does.
		if (isDone) {
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
			// Swiping comes back on only once the answer is stored, and only then is the result
			// check done.
			QuestionExamFor21Fragment.Instance.mJazzy.setPagingEnabled(true);
			sendResult();
		}
	}

	/**
	 * 初始化boolList数据
	 */
	public void setBoolListFalse() {
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}

	private boolean isShowResult() {
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		// True only on the last page once every question has an entry; for size 10, that means
		// index 9 with 10 stored.
		return index == size - 1 && listenedList.size() == size;
	}

	/**
	 * 最后一题答完后发送消息去显示结果
	 */
	private void sendResult() {
		Logger.v(Tag, "indexList.size() = " + size);
		if (isShowResult()) {
			QuestionExamFor21Fragment.Instance.handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_question_btnAudio: // 播放音频
			long time = System.currentTimeMillis();
			// Plays only if more than INTERVAL has passed since the host's lastClickTime, which
			// drops quick repeated taps.
			if ((time - QuestionExamFor21Fragment.Instance.lastClickTime) > QuestionExamFor21Fragment.Instance.INTERVAL) {
				isSamllBtnPress = true;
				// The shared player is stopped, and the host's own playback paused if it is
				// running, so only this question's audio plays.
				myPlayer.stop();
				if (QuestionExamFor21Fragment.Instance.isbigPlay) {
					QuestionExamFor21Fragment.Instance.changePauseAudio();
				}
				myPlayer.initMediaPlayerPrivate(question.getNativeAudio());
				myPlayer.play();

				MobclickAgent.onEvent(getActivity(), "musicPlay");
				QuestionExamFor21Fragment.saveLocalLinsten();
				// The duration is divided by 1000.0 before it is counted, so 45300 becomes 45.3.
				int secTime = myPlayer.getPlayer().getDuration();
				ListenRecordStatistics.countListenTime(secTime / 1000.0);

			}

			break;
		}
	}

	// 回答条目的适配器
	class MyChoiceAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * The adapter reads the fragment's values, rightAnswer, isClickAnalay and isChoosed to
		 * draw each row, and shares chooseList with the fragment.
		 */
		private Context context;
		private ArrayList<ChooseWord> list;
		/**
		 * One holder field is shared by all rows; the style helpers below act on whichever row
		 * getView bound last, so they are only called inside getView.
		 */
		private ViewHolder holder;

		public MyChoiceAdapter(Context context, ArrayList<ChooseWord> list) {
			super();
			this.context = context;
			this.list = list;
		}

		public MyChoiceAdapter(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Keeps the given list itself; creatAnswerData passes chooseList, so the fragment and
		 * adapter work on one list.
		 */
		public void setData(ArrayList<ChooseWord> list) {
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
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_question_answer_for21, null);
				holder = new ViewHolder();
				holder.tv_choice = (TextView) convertView
						.findViewById(R.id.tv_choice);
				holder.tv_answer = (TextView) convertView
						.findViewById(R.id.tv_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				holder.tv_answer.setText("" + list.get(position).getOptions());
			}
			holder.tv_choice.setTag(position);
			// Every row is first reset to the normal look because a recycled view may still show
			// another row's right or wrong style.
			initNormalState();
			if (position == 0) {
				setNormal("A");
			} else if (position == 1) {
				setNormal("B");
			} else if (position == 2) {
				setNormal("C");
			} else if (position == 3) {
				setNormal("D");
			}

			// If the pick is right, only that row gets the right style; otherwise the picked row
			// gets the wrong style and the correct row the right style. For example, picking B
			// when the answer is D marks row 1 wrong and row 3 right.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {
					if (values.get(0).equals("A") && position == 0) {
						setRight();
					} else if (values.get(0).equals("B") && position == 1) {
						setRight();
					} else if (values.get(0).equals("C") && position == 2) {
						setRight();
					} else if (values.get(0).equals("D") && position == 3) {
						setRight();
					}
				} else {
					if (values.get(0).equals("A") && position == 0) {
						setWrong();
					} else if (values.get(0).equals("B") && position == 1) {
						setWrong();
					} else if (values.get(0).equals("C") && position == 2) {
						setWrong();
					} else if (values.get(0).equals("D") && position == 3) {
						setWrong();
					}
					if (isChoosed) {
						if (rightAnswer.equals("A") && position == 0) {
							setRight();
						} else if (rightAnswer.equals("B") && position == 1) {
							setRight();
						} else if (rightAnswer.trim().equals("C")
								&& position == 2) {
							setRight();
						} else if (rightAnswer.equals("D") && position == 3) {
							setRight();
						}
					}
				}
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		class ViewHolder {
			TextView tv_choice;

			TextView tv_answer;
		}

		/**
		 * 初始化为正常状态是的背景颜色
		 */
		private void initNormalState() {
			holder.tv_choice.setTextColor(getNormalColor());
			holder.tv_choice.setBackgroundResource(R.drawable.question_choice_normal);

		}

		private int getNormalColor() {
			// All three text colors are opaque white, so only the background drawables tell the
			// states apart.
			return Color.argb(255, 255, 255, 255);
		}

		private void setNormal(String choice) {
			holder.tv_choice.setText(choice);

		}

		/**
		 * 设置值为正确的底色，和边框
		 */
		private void setRight() {
			holder.tv_choice.setTextColor(getRightColor());
			holder.tv_choice.setBackgroundResource(R.drawable.question_choice_right);
		}

		/**
		 * 设置值的错误背景色，和边框
		 */
		private void setWrong() {
			holder.tv_choice.setTextColor(getWrongColor());
			holder.tv_choice.setBackgroundResource(R.drawable.question_choice_wrong);
		}

		private int getRightColor() {
			return Color.argb(255, 255, 255, 255);
		}

		private int getWrongColor() {
			return Color.argb(255, 255, 255, 255);
		}
	}

}
