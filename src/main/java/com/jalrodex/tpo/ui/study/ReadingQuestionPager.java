/*
 * Shows one reading question as a pager page and scores the learner's answer. onCreateView builds
 * the views, then the option list from options A to F, then the answer record. It also locks
 * paging on the shared pager until the question is settled. Option taps go through judgeResult,
 * which toggles a per-option flag, the highlighted letters and the chosen digit string.
 * Single-choice questions are scored on the tap, multi-choice ones when Next is pressed, and
 * opening the analysis unanswered counts as wrong. Each settled question appends its record to the
 * host fragment's answerList and bumps the static right/wrong counters shared by all pages.
 */
package com.jalrodex.tpo.ui.study;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoginUtils;
import com.jalrodex.tpo.utils.QuestionCard;
import com.jalrodex.tpo.utils.StrOperateUtil;
import com.jalrodex.tpo.utils.SwitchNumAndABC;
import com.jalrodex.tpo.widgets.ScrollViewListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读问题页面（单个page）
 * 
 */
public class ReadingQuestionPager extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = "ReadingQuestionPager";
	/**
	 * Used to defer the scroll in showAnalysis until the explanation panel has been laid out.
	 */
	private Handler	handler;
	private int index; // 题号
	private int size; // 题目总量
	private TpoReadQuestionInfo question; // 题目信息(提问，选项，解析，答案)
	private ReadingQuestionFragment fragment;

	private QuestionCard questionCard;
	
	private ScrollViewListView lv_choice;
	private ArrayList<ChooseWord> chooseList;
	private ChoiceAdapter adapter;
	private TextView tv_num, tv_name;
	private Button btn_next, btn_Rollup,btn_submit;
	private TextView tv_myAnswer,tv_rightAnswer,tv_explain;
	private TextView tv_choose_move_hint_left;

	/**
	 * One flag per list position, true while that option is highlighted; seven slots although at
	 * most six options (A to F) exist. initChooseData must fill it before setBoolListFalse runs,
	 * since set() on a shorter list throws.
	 */
	private List<Boolean> boolList;
	private LinearLayout layout_explain;
	private RelativeLayout layout_analysis;
    private ScrollView sv;
    private LinearLayout layout;
    private TextView tv_choose_more_hint_mid;
	private TpoAnsweredData readingData;

	/**
	 * Letters of the currently highlighted options, handed to the adapter; for single-choice
	 * questions its first entry is the one scored.
	 */
	private ArrayList<String> values = new ArrayList<String>();
	/**
	 * Letter form such as "AC", taken trimmed from the question and compared against the letter
	 * form of the chosen digits.
	 */
	private String rightAnswer = "A"; // 正确答案
	/**
	 * Once true, option taps are ignored and opening the analysis no longer records a blank
	 * answer; set by chooseFinish and not cleared again on this page.
	 */
	private boolean isChooseFinish = false;
	private boolean isAnalysis = false; // 是否解析
	/**
	 * Digits of the tapped options in tap order, e.g. tapping B then D gives "13"; copied into
	 * readingData's choiceDex after every tap.
	 */
	private String choice = "";

	/**
	 * Static, so the counts accumulate across all pages of a run; init clears both whenever a page
	 * is created while answerList is still empty.
	 */
	public static int rightNum = 0; // 正确个数
	public static int wrongNum = 0; // 错误个数

	/**
	 * 静态初始化
	 * 
	 * @param fragment
	 * @param index
	 * @param size
	 * @param question
	 */
	public static ReadingQuestionPager getInstance(
			ReadingQuestionFragment fragment, int index, int size,
			TpoReadQuestionInfo question) {
		// The host fragment, page index, page count and question are assigned straight to fields
		// that every later method reads, so pages have to be built through this method.
		ReadingQuestionPager readingQuestionPager = new ReadingQuestionPager();
		readingQuestionPager.fragment = fragment;
		readingQuestionPager.index = index;
		readingQuestionPager.size = size;
		readingQuestionPager.question = question;

		return readingQuestionPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    // Order matters: initView finds the list before init attaches the adapter, and init
	    // creates the adapter before initData fills it; listeners come last.
	    View view = View.inflate(getActivity(), R.layout.fragment_reading_question, null);
		initView(view);		
		init();
		initData();
		setListener();
		return view;
	}

	/*
	 * 控件初始化
	 */
	protected void initView(View view) {
		lv_choice = (ScrollViewListView) view
				.findViewById(R.id.item_question_lvChoice);
		tv_num = (TextView) view.findViewById(R.id.item_question_tvNum);
		tv_num.setOnClickListener(this); 
		tv_name = (TextView) view.findViewById(R.id.item_question_tvName);
		btn_next = (Button) view.findViewById(R.id.question_btnNext);
		btn_Rollup = (Button) view.findViewById(R.id.question_btnRollup);
		layout_explain = (LinearLayout) view
				.findViewById(R.id.question_layout_jx);
		layout_analysis = (RelativeLayout) view
				.findViewById(R.id.layout_analysis);
		tv_myAnswer = (TextView) view.findViewById(R.id.question_tvAnswer);
		tv_rightAnswer = (TextView) view
				.findViewById(R.id.question_tvRightAnswer);
		tv_explain = (TextView) view.findViewById(R.id.question_tvExplain);
		sv = (ScrollView) view.findViewById(R.id.scrollView);
		layout = (LinearLayout)view.findViewById(R.id.scrollView_layout);
		tv_choose_more_hint_mid = (TextView)view.findViewById(R.id.tv_choose_two_hint_mid);
		tv_choose_move_hint_left = (TextView)view.findViewById(R.id.tv_choose_two_hint_left);
		btn_submit = (Button)view.findViewById(R.id.btn_submit);
		// The page label is 1-based, e.g. index 0 of 20 shows "1/20".
		tv_num.setText((index + 1) + "/" + size);
		String questionStr = question.getQuestion();
		SpannableStringBuilder builder = StrOperateUtil.getSpanBuilder(questionStr, -1);
		if(builder != null){
			tv_name.setText(builder);
		}else{
			tv_name.setText(questionStr);
		}
	}
	private void setListener() {
		layout_analysis.setOnClickListener(this);  
		btn_next.setOnClickListener(this);
		btn_Rollup.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	protected void init() {
		handler = new Handler();
		chooseList = new ArrayList<ChooseWord>();
		adapter = new ChoiceAdapter(getActivity(), chooseList);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		// An empty answerList means no question has been settled yet, so counts left over from an
		// earlier run are cleared.
		if (fragment.answerList.size() == 0) {
			rightNum = 0; // 复位
			wrongNum = 0; // 复位
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置按钮
		int type = question.getAnswerType();
		// Single-choice questions are settled by the option tap itself, so Next is only needed for
		// the other types.
		if (type == 1) { // 单选
			btn_next.setVisibility(View.GONE);
		} else {
			btn_next.setVisibility(View.VISIBLE);
		}
		if (type == 2 || type == 4) { // 多选
			tv_choose_move_hint_left.setVisibility(View.VISIBLE);
			
			// The number of options to pick is the length of the letter answer, e.g. "ACE" gives 3
			// and the three-option hint.
			String str = getChooseHint(question.getAnswer().toString().length()); // 做出几项选择
			
			tv_choose_move_hint_left.setText(str);
		} else {
			tv_choose_move_hint_left.setVisibility(View.GONE);
		}

		initChooseData(); // 选项数据
		initAnswerData(); // 答案数据
		
	}

	/**
	 * 初始化选项 choiceAdapter 对应每个选择项的 true or false 数据 一共7个选择项
	 */
	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * 初始化答案 reading answer封装类
	 */
	private void initAnswerData() {
		// Relies on initChooseData having already filled boolList with seven entries.
		setBoolListFalse();
		values.clear();
		// 初始化选项内容
		initChooseList();
		// 数据封装类
		readingData = new TpoAnsweredData();
		readingData.setId(question.getId());
		readingData.setQuestion(question.getQuestion().trim());
		rightAnswer = question.getAnswer().trim(); // 正确答案
		// 保存正确答案，数字形式
		String keyanswer = SwitchNumAndABC.changeABCToNum(rightAnswer);
		readingData.setAnswerDex(keyanswer);
		// 加载选项列表
		adapter.setData(chooseList,question);
		adapter.notifyDataSetChanged();
		// Paging stays locked until the question is scored or its analysis is opened; both paths
		// turn it back on.
		ReadingQuestionFragment.mJazzy.setPagingEnabled(false);
	}

	/**
	 * 这部分生成选项列表
	 */
	private void initChooseList() {
		// Options A and B are always added and C to F only when their trimmed text is non-empty,
		// so the list holds two to six rows.
		chooseList.clear();
		ChooseWord cw1 = new ChooseWord();
		ChooseWord cw2 = new ChooseWord();
		cw1.setOptions(question.getOptionA().trim());
		cw2.setOptions(question.getOptionB().trim());

		chooseList.add(cw1);
		chooseList.add(cw2);
		
		//选项C之后可能为空
		if(!TextUtils.isEmpty(question.getOptionC().trim())){
			ChooseWord cw3 = new ChooseWord();
			cw3.setOptions(question.getOptionC().trim());
			chooseList.add(cw3);
		}
		if(!TextUtils.isEmpty(question.getOptionD().trim())){
			ChooseWord cw4 = new ChooseWord();
			cw4.setOptions(question.getOptionD().trim());
			chooseList.add(cw4);	
		}
		if(!TextUtils.isEmpty(question.getOptionE().trim())){
			ChooseWord cw5 = new ChooseWord();
			cw5.setOptions(question.getOptionE().trim());
			chooseList.add(cw5);	
		}
		if(!TextUtils.isEmpty(question.getOptionF().trim())){
			ChooseWord cw6 = new ChooseWord();
			cw6.setOptions(question.getOptionF().trim());
			chooseList.add(cw6);	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_question_tvNum:
			// QuestionCard gets this page as its click listener, which is how the btn_card_close
			// case below reaches this switch; questionCard is only set once the number has been
			// tapped.
			questionCard = new QuestionCard(getActivity(), this,
					fragment.answerList, size,ReadingQuestionFragment.mJazzy);
			break;
		case R.id.layout_analysis: // 解析
			// judgeAnalysis settles an unanswered question first, then showAnalysis reveals the
			// explanation.
			judgeAnalysis();
			showAnalysis();
			break;
		case R.id.question_btnRollup:
			layout_explain.setVisibility(View.GONE);
			break;
		case R.id.question_btnNext: // next
			clickNext();
			break;
		case R.id.btn_submit:
			// Submit goes ahead only on the last page with every question recorded, and only when
			// the login check passes.
			if (isShowResult()) {
				if (LoginUtils.checkUserStatus(getActivity(), "ReadingQuestionActivity")) {
					btn_submit.setVisibility(View.INVISIBLE);
					fragment.showResult();
				}
			}
			break;
		case R.id.btn_card_close:
			questionCard.dismissLoading();
			break;
		default:
			break;
		}
	}

	/**
	 * 当点击下一个的时候
	 */
	private void clickNext() {

		// Both are digit strings; this local choice shadows the field of the same name.
		String right = readingData.getAnswerDex();
		String choice = readingData.getChoiceDex(); // 我的选择

		// 1.choice为空，不能点击下一个
		if (TextUtils.isEmpty(choice)) {
			CommonTools.showShortToast(getActivity(),R.string.no_answer);
		} else { // 2.choice不为空
			// 做出选择的条数
			int rightLength = right.length();
			// 2.1 多选题-题目没做完
			if ((question.getAnswerType() == 2 || question
					.getAnswerType() == 4)
					&& choice != null && choice.length() != rightLength) {
				
				// A multi-choice pick with the wrong count, e.g. answer "02" but choice "0", only
				// flashes the hint; nothing is recorded or scored.
				clickNextShowMore(tv_choose_more_hint_mid,rightLength);
				
			} else { // 其余
				// 多选、多选多类处理
				clickMultipleType(right, choice); // 获得这道题对错
				// clickMultipleType only redraws the options; the score comes from turning the
				// chosen digits back into letters with sortNumToABC and comparing them with
				// rightAnswer.
				if (SwitchNumAndABC.sortNumToABC(choice).equals(rightAnswer)) {
					rightNum++;
				} else {
					wrongNum++;
				}
				// 记录答案
				fragment.answerList.add(readingData);
				// 选择完毕
				chooseFinish();
				// 隐藏"NEXT"按钮
				btn_next.setVisibility(View.GONE);
				// 选择完毕后，设置上下翻页可用（多选）
				ReadingQuestionFragment.mJazzy.setPagingEnabled(true);
				// 发送结果
				sendResult();
			}
		}

	}

	/**
	 * 多选、多选多类处理
	 * 
	 * @param right
	 * @param choice
	 */
	private void clickMultipleType(String right, String choice) {
		// Starts from cleared flags, then replays the correct digits and the chosen digits through
		// judgeResult with isUpdateChose false, so the stored choice string is left as it is.
		setBoolListFalse(); // 选项列表默认值
		// 先把正确答案过一遍，选高亮
		int pos;
		for (int i = 0; i < right.length(); i++) {
			pos = Integer.parseInt("" + right.charAt(i));
			judgeResult(pos, false); // 先把对错判断出来--判断正确答案
		}
		// 再把我的答案过一遍
		for (int i = 0; i < choice.length(); i++) {
			pos = Integer.parseInt("" + choice.charAt(i));
			// 选择完毕
			isChooseFinish = true;
			judgeResult(pos, false); // 判断结果--判断我的答案
		}
	}

	/**
	 * 判断解析
	 */
	private void judgeAnalysis() {
		// Runs only for a question not yet settled; once settled, opening the analysis just shows
		// it again.
		if (!isChooseFinish) {
			values.clear();
			// 没有选择的也需要记录，只是记一下
			if (!isChooseFinish) {
				// A single space marks the question as seen but unanswered, so answerList still
				// receives one record for this page.
				readingData.setChoiceDex(" ");
				fragment.answerList.add(readingData);
			}

			btn_next.setVisibility(View.GONE);
			int type = question.getAnswerType();
			if (type == 1 || type == 2 || type == 4) {
				isAnalysis = true;
				adapter.setIsAnalysis(isAnalysis);
				// The adapter gets an empty letter list with analysis mode on and the finished
				// flag set.
				adapter.updateData(values, rightAnswer, question,true);
				adapter.notifyDataSetChanged();
			}

			chooseFinish();
			
			// 考试结果
			if (type == 1 || type == 2 || type == 4
					|| type == 3
					|| type == 5) {
				// 错误题目数量+1--因为没做题，所以算错一道
				wrongNum++;
				// Every answer type from 1 to 5 counts as one wrong answer when the analysis is
				// opened first.
				ReadingQuestionFragment.mJazzy.setPagingEnabled(true); // 解析了，可以翻页
				sendResult();
			}
			
		}

	}

	// 选择完毕后操作
	private void chooseFinish() {
		// Locks the page against further option taps and empties the working string; readingData
		// keeps its own copy of the digits.
		isChooseFinish = true; // 选择完毕
		choice = "";
	}

	/**
	 * 显示解析
	 */
	private void showAnalysis() {
		layout_explain.setVisibility(View.VISIBLE);
		String answer = readingData.getChoiceDex();
		// With no recorded choice there is nothing to compare, but the explanation panel has
		// already been made visible.
		if (answer == null || answer.isEmpty()) {
			return;
		}
		answer = SwitchNumAndABC.sortNumToABC(answer);

		if (answer.equals(rightAnswer)) {
			// Green when the learner's letters match the answer, red otherwise.
			tv_myAnswer.setTextColor(Color.argb(255, 56, 195, 45));
		} else {
			tv_myAnswer.setTextColor(Color.argb(255, 241, 101, 101));
		}
		tv_myAnswer.setText(answer);
		tv_rightAnswer.setTextColor(Color.argb(255, 56, 195, 45));
		tv_rightAnswer.setText(rightAnswer);
		tv_explain.setText(getString(R.string.answerexplan) + question.getAnalysis().trim());
		
		// 当增加解析的那一瞬间, ScrollView最底部会在解析的最底部,我们这个需要将ScrollView的最底部定位在还在解析前的最底部
		// 滚动位置为 layout的高度 - explain的高度, 为负数时取0
		handler.post(new Runnable() {
            
            @Override
            public void run() {
                // Runs after layout, so both heights already include the new panel; e.g. 1500 and
                // 400 scroll to 1100.
                int value = layout.getHeight() - layout_explain.getHeight();
                if (value < 0) {
                    value = 0;
                }
                sv.scrollTo(0, value);
                
            }
            
        });
	}
	
	// 点击NEXT时，多选题提示需要选几项
	private void clickNextShowMore(TextView tv,int length) {
		
		tv.setText(getChooseHint(length));
		hideChooseMoreHint(tv);

	}

	/**
	 * Maps a required pick count of 2 to 6 to its hint text; any other count, 1 included, gives an
	 * empty string.
	 */
	private String getChooseHint(int length) {
		String str = "";
		
		if(length == 2){
			str = getString(R.string.choose_two_answer);
		}else if(length == 3){
			str = getString(R.string.choose_three_answer);
		}else if(length == 4){
			str = getString(R.string.choose_four_answer);
		}else if(length == 5){
			str = getString(R.string.choose_five_answer);
		}else if(length == 6){
			str = getString(R.string.choose_six_answer);
		}
		
		return str;
	}

	// 隐藏Hint
	private void hideChooseMoreHint(final TextView tv) {
		tv.setVisibility(View.VISIBLE);
		// A fresh Handler on the calling thread hides the hint after one second; INVISIBLE keeps
		// the view's space, so the rows around it do not shift.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tv.setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	/**
	 * Taps count only while the page is unsettled and answerList holds at most index + 1 records,
	 * e.g. page index 2 accepts taps with 3 records but not with 4.
	 */
	@Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// 已经选择表示答案已经确定，不能再选择
		if (!isChooseFinish) {
			// 默认不是 解析
			isAnalysis = false;
			// 答案不存在
			if (fragment.answerList.size() <= index + 1) {
				// 单选项情况
				if (question.getAnswerType() == 1) {
					// The page is locked before judgeResult, so the adapter is told the answer is
					// final and the tapped position starts a fresh choice string.
					chooseFinish();
				}
				judgeResult(position, true); // 判断结果
			}
		}
	}

	/**
	 * 选项对应列表先都设置为false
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

	/**
	 * 判断结果 多选，单选，排序 没有把取消高亮作为参数，因为 多选和排序还是需要这部分判断取消高亮的。
	 * 
	 * @param position
	 *            列表索引
	 */
	private void judgeResult(int position, boolean isUpdateChose) {
		// 之前已经点击过
		if (boolList.get(position)) {
			// 去掉高亮
			if (position == 0) {
				// Already highlighted: a second tap drops the letter and, for real taps, the
				// digit, e.g. choice "13" with B tapped again becomes "3".
				values.remove("A");
			} else if (position == 1) {
				values.remove("B");
			} else if (position == 2) {
				values.remove("C");
			} else if (position == 3) {
				values.remove("D");
			} else if (position == 4) {
				values.remove("E");
			} else if (position == 5) {
				values.remove("F");
			}
			// 我的选择增减
			if (isUpdateChose) {
				// "" + position 等价于 position + ""
				choice = choice.replace("" + position, "");
			}
			// 记录bool值
			boolList.set(position, false);
			// 没有点击过的选项
		} else if (boolList.get(position) == false) {
			// Not yet highlighted: the letter is added and the digit appended, so B then D gives
			// values [B, D] and choice "13"; position 6 has a flag but no letter.
			if (position == 0) {
				values.add("A");
			} else if (position == 1) {
				values.add("B");
			} else if (position == 2) {
				values.add("C");
			} else if (position == 3) {
				values.add("D");
			} else if (position == 4) {
				values.add("E");
			} else if (position == 5) {
				values.add("F");
			}
			// 我的选择增减
			if (isUpdateChose) {
				choice = choice + position;
			}
			boolList.set(position, true);
		}
		// The record mirrors the working string after every toggle, deselections included.
		readingData.setChoiceDex(choice);

		int type;
		type = question.getAnswerType();
		// 单选、多选、多类
		if (type == 1 || type == 2 || type == 4) {
			adapter.setIsAnalysis(false);
			adapter.updateData(values, rightAnswer, question,isChooseFinish);
			adapter.notifyDataSetChanged();
		}
		// 记录结果
		if (question.getAnswerType() == 1) {

			// Single choice is scored on its one highlighted letter against the letter answer.
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
			// 记录答案
			fragment.answerList.add(readingData);
			// 选择完毕后，设置上下翻页可用 -- 如果是单选题
			ReadingQuestionFragment.mJazzy.setPagingEnabled(true);
			// 发送结果
			sendResult();
		}
	}

	/**
	 * 是否展示结果(最后一道题)
	 */
	private boolean isShowResult() {
		// True only on the last page once answerList holds one record per question; the submit
		// button is shown or hidden to match.
		if (index == size - 1 && fragment.answerList.size() == size) {
			btn_submit.setVisibility(View.VISIBLE);
			return true;
		} else {
			btn_submit.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	/**
	 * 最后一道题回答完毕后 需要发送结果
	 */
	private void sendResult() {
		if (isShowResult()) {
			// Marks the whole run as answered on the host fragment.
			fragment.isShowResult = true; // 最后一道题做完，这个可以设置true了
		}
	}

}
