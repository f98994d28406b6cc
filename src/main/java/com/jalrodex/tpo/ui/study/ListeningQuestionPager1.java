/*
 * Shows one listening question as a page of the pager owned by ListeningQuestionArticleFragment,
 * lets the user pick or order options, and records the outcome. The page's flow runs as follows.
 * onCreateView builds the option list, then initAnswerData turns off paging. One of three paths
 * then records a TpoAnsweredData into the host's answerList and turns paging back on: a type 1 tap
 * in judgeResult, the next button through clickNext, or opening the analysis through
 * judgeAnalysis. While the user answers, the shared fields values (picked letters), boolList
 * (per-position flags) and choice (picked positions in tap order) change, and MyChoiceAdapter
 * reads them, along with isChooseFinish, isAnalysis and rightAnswer, to draw each row. Once the
 * last page is answered and answerList holds one entry per question, the submit button appears.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.LazyFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.utils.LoginUtils;
import com.jalrodex.tpo.utils.QuestionCard;
import com.jalrodex.tpo.utils.SwitchNumAndABC;
import com.jalrodex.tpo.view.callback.PageChangedListener;
import com.jalrodex.tpo.widgets.ScrollViewListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 对TPO听力文章的题目的滑动控制，以及选择题的填写和选择
 * 
 */
public class ListeningQuestionPager1 extends LazyFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, PageChangedListener {
	public static final String TAG = "ListeningQuestionPager";
	private TextView tv_num, tv_name, tv_explain, tv_your_choose;// tv_num:题号，tv_name:听力题目的名字，tv_explain：题目解析,tv_your_choose显示自己选的是哪一项
	private TextView tv_choose_move_hint_left, tv_choose_more_hint_mid;// tv_choose_move_hint_left:进入时的选几个提示，tv_choose_more_hint_mid:点击下一题时的选几个提示
																		// 显示在ListView的left层、顶层
	private TextView tv_myAnswer, tv_rightAnswer;// tv_myAnswer:选择题自己的答案，tv_rightAnswer:选择题的正确答案
	private ScrollViewListView lv_choice;
	private QuestionCard questionCard;
	private ScrollView sv;
	private RelativeLayout layout_question_bg, layout_analysis;
	private LinearLayout layout;// ScrollView的布局 LinearLayout
	private LinearLayout layout_explain;// 显示答案
	private Button btn_submit, btn_ckjx, btn_Rollup, btn_next;// btn_Rollup
																// :已经点击查看解析的按钮
																// btn_next
																// ：点击确认选项的按钮
																// btn_ckjx
																//：查看解析的按钮
	private MyChoiceAdapter adapter;
	private ArrayList<ChooseWord> chooseList;// 选择中文本、序号等数据的list
	private List<String> values = new ArrayList<String>();// 保存滑动到该页check了的值
	private int index, size, rightNum = 0, wrongNum = 0;// index:第几页,size题目的总数量，rightNum:全程做对了多少道题目，wrongNum:全程做错了多少道题目
	private String rightAnswer = "A", choice = "";// rightAnswer:正确答案，choice：选中的选项序号拼接起来的
	private ArrayList<TpoListeningQuestion> list;// 所有题目的数据
	private TpoListeningQuestion question;// item上面显示的数据
	private TpoAnsweredData listenData;// 保存该道题目的结果
	private AnimationDrawable framAnim;
	private List<Boolean> boolList;// 保存滑动到该页check了的值
	private ListeningQuestionArticleFragment fragment;
	private boolean isPrepared;
	private boolean isChooseFinish = false, isAnalysis = false;// isChooseFinish判断选择题是否选择完毕，isAnalysis
																// 是不是查看解析
	private MyMediaPlayer myPlayer;
	private ImageView img_play;
	private ProgressBar pb;
	private Handler handler;
	private Context context;

	/**
	 * Fields are assigned directly rather than through arguments, so pages must be built here;
	 * onCreateView dereferences fragment, question and list.
	 */
	public static ListeningQuestionPager1 getInstance(
			ListeningQuestionArticleFragment fragment,
			ArrayList<TpoListeningQuestion> list, int index, int size,
			TpoListeningQuestion question) {
		ListeningQuestionPager1 frag = new ListeningQuestionPager1();
		frag.fragment = fragment;
		frag.list = list;
		frag.index = index;
		frag.size = size;
		frag.question = question;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of the calls below matters: init creates chooseList and the adapter that
		// initData fills, and initData builds boolList before initAnswerData resets it.
		View convertView = View.inflate(getActivity(),
				R.layout.fragment_listening_question, null);
		isPrepared = true;
		initView(convertView);
		init();
		initData();
		setListener();
		lazyLoad();
		return convertView;
	}

	protected void initView(View view) {
		lv_choice = (ScrollViewListView) view
				.findViewById(R.id.item_question_lvChoice);
		tv_num = (TextView) view.findViewById(R.id.item_question_tvNum);
		tv_name = (TextView) view.findViewById(R.id.item_question_tvName);

		img_play = (ImageView) view.findViewById(R.id.img_question_audio);
		layout_question_bg = (RelativeLayout) view
				.findViewById(R.id.layout_question_bg);
		btn_ckjx = (Button) view.findViewById(R.id.question_btnCkjx);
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
		tv_choose_move_hint_left = (TextView) view
				.findViewById(R.id.tv_choose_two_hint_left);
		tv_choose_move_hint_left.setTag(index);
		tv_choose_more_hint_mid = (TextView) view
				.findViewById(R.id.tv_choose_two_hint_mid);
		tv_your_choose = (TextView) view.findViewById(R.id.tv_your_choose);
		pb = (ProgressBar) view.findViewById(R.id.progressBar);
		sv = (ScrollView) view.findViewById(R.id.scrollView);
		layout = (LinearLayout) view.findViewById(R.id.scrollView_layout);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		
		// The counter is 1-based, so index 0 of 5 questions reads "1/5".
		int page = index + 1;
		tv_num.setText(page + "/" + size);
		if (question != null) {
				if (question.getQuestion() != null) {
					tv_name.setText(question.getQuestion());
			}
		}

	}

	/**
	 * 监听
	 */
	private void setListener() {
		tv_num.setOnClickListener(this);
		img_play.setOnClickListener(this);
		btn_ckjx.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_Rollup.setOnClickListener(this);
		layout_analysis.setOnClickListener(this);
		fragment.setPageChangedListener(this);
		btn_submit.setOnClickListener(this);
	}

	protected void init() {
		// One shared player serves every page; each play request resets it before loading new
		// audio.
		myPlayer = MyMediaPlayer.getInstance(context);
		chooseList = new ArrayList<ChooseWord>();
		adapter = new MyChoiceAdapter(getActivity(), chooseList);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		rightNum = 0;
		wrongNum = 0;
		handler = new Handler();
	}
	
	@Override
	protected void lazyLoad() {
		// The hint timer runs only once the view exists and the page is visible; onCreateView sets
		// isPrepared just before, so visibility decides here.
		if(!isPrepared||!isVisible){
			return;
		}
		this.hideHint();
	}

	@Override
	public void onPageChanged() {
		
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		int type = question.getQuestionType();
		// For type 2 the hint count is the answer's character count, e.g. an answer of "AC" gives
		// length 2 and the choose_two_answer text.
		if (type == 2) {
			tv_choose_move_hint_left.setVisibility(View.VISIBLE);
			String str = getChooseHint(question.getAnswer().toString().length());
			tv_choose_move_hint_left.setText(str);
		} else {
			tv_choose_move_hint_left.setVisibility(View.GONE);
		}

		if (type == 8) {
			tv_your_choose.setVisibility(View.VISIBLE);
		} else {
			tv_your_choose.setVisibility(View.GONE);
		}

		// Only types 2, 3 and 8 need an explicit confirm; a type 1 question completes on its first
		// tap.
		if (type == 2 || type == 3 || type == 8) {
			btn_next.setVisibility(View.VISIBLE);
		} else {
			btn_next.setVisibility(View.GONE);
		}

		String reAudio = question.getReAudioUrl();
		// An empty URL and the literal text "null" both mean no audio, so the play button is
		// hidden and the plain background is used.
		if (TextUtils.isEmpty(reAudio) || reAudio.equalsIgnoreCase("null")) {
			img_play.setVisibility(View.INVISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_order);
		}else {
			img_play.setVisibility(View.VISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_audio_order);
		}

		initChooseData();
		initAnswerData();
	}

	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		// Seven flags are created because setBoolListFalse writes indexes 0 to 6, and List.set
		// fails on an index that does not exist yet.
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * 将数据显示在item上
	 */
	private void initAnswerData() {
		setBoolListFalse();
		values.clear();
		chooseList.clear();

		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		// Options A and B are always added; C to F are added only when their trimmed text is
		// non-empty, so the list has two to six rows.
		word1.setOptions(question.getOptionA().trim());
		word2.setOptions(question.getOptionB().trim());
		chooseList.add(word1);
		chooseList.add(word2);
		if (!TextUtils.isEmpty(question.getOptionC().trim())) {
			ChooseWord word3 = new ChooseWord();
			word3.setOptions(question.getOptionC().trim());
			chooseList.add(word3);
		}
		if (!TextUtils.isEmpty(question.getOptionD().trim())) {
			ChooseWord word4 = new ChooseWord();
			word4.setOptions(question.getOptionD().trim());
			chooseList.add(word4);
		}
		if (!TextUtils.isEmpty(question.getOptionE().trim())) {
			ChooseWord word5 = new ChooseWord();
			word5.setOptions(question.getOptionE());
			chooseList.add(word5);
		}
		if (!TextUtils.isEmpty(question.getOptionF().trim())) {
			ChooseWord word6 = new ChooseWord();
			word6.setOptions(question.getOptionF());
			chooseList.add(word6);
		}
		listenData = new TpoAnsweredData();
		listenData.setId(question.getId());
		listenData.setQuestion(question.getQuestion().trim());

		// rightAnswer keeps the letter form used by the adapter and showAnalysis, while answerDex
		// gets the converted form whose characters clickMultipleType parses one by one as option
		// positions.
		rightAnswer = question.getAnswer().trim();
		String keyanswer = SwitchNumAndABC.changeABCToNum(rightAnswer);
		listenData.setAnswerDex(keyanswer);

		adapter.setData(chooseList);
		adapter.notifyDataSetChanged();

		 // Swiping is locked until this question is answered or its analysis is opened; each of
		 // those paths turns paging back on.
		 ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(false);
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_question_tvNum:
			// The card is kept in questionCard so that the btn_card_close case below can dismiss
			// it.
			questionCard = new QuestionCard(getActivity(), this,
					fragment.answerList, size,
					ListeningQuestionArticleFragment.mJazzy);
			break;
		case R.id.img_question_audio:
			long time = System.currentTimeMillis();
			// Taps arriving within the host's INTERVAL of its lastClickTime are ignored.
			if (time - fragment.lastClickTime > fragment.INTERVAL) {
				// The spinner replaces the play button until onPrepared; judgeResult and
				// judgeAnalysis check this spinner to keep paging locked while audio is loading.
				pb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.GONE);
				try {
					// MediaPlayer accepts setDataSource only in its idle state, so the player is
					// reset first, dropping any clip another page was playing.
					myPlayer.getPlayer().reset();
					myPlayer.getPlayer().setOnPreparedListener(
							new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									pb.setVisibility(View.INVISIBLE);
									img_play.setVisibility(View.VISIBLE);
									mp.start();
									showPlayAnimation();
									// Paging stays locked while audio loads; if the question was
									// answered meanwhile, it is unlocked here.
									if (isChooseFinish) {
										ListeningQuestionArticleFragment.mJazzy
												.setPagingEnabled(true);
									}
                                    //统计音频时长
                                    int secTime = myPlayer.getPlayer().getDuration();
                                    ListenRecordStatistics.countListenTime(secTime / 1000.0);
								}
							});
					myPlayer.getPlayer().setOnCompletionListener(
							new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// On completion the looping frame animation is replaced by its
									// last frame as a still image.
									img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
								}
							});
					myPlayer.getPlayer().setDataSource(
							question.getReAudioUrl().trim());
					myPlayer.getPlayer().prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
				MobclickAgent.onEvent(getActivity(), "musicPlay");
				ListeningQuestionArticleFragment.saveLocalLinsten();
			}
			break;
		case R.id.layout_analysis:
			// judgeAnalysis runs first so that an unanswered question is recorded and counted as
			// wrong before the explanation is shown.
			judgeAnalysis();
			showAnalysis();
			break;
		case R.id.question_btnRollup:
			layout_explain.setVisibility(View.GONE);
			break;
		case R.id.question_btnNext:
			clickNext();
			break;
		case R.id.btn_submit:
			if (isShowResult()) {// 满足交卷条件
				// Submitting also requires a logged-in user; the button is hidden only when that
				// check passes.
				if(LoginUtils.checkUserStatus(getActivity(), "ListeningQuestionActivity")){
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
	 * 显示听力播放的帧动画
	 */
	private void showPlayAnimation() {
		// The drawable is built once per page with three 300 ms frames, a 900 ms loop.
		if (framAnim == null) {
			framAnim = new AnimationDrawable();
			framAnim.addFrame(
					getResources().getDrawable(
							R.drawable.sentence_listen_play1), 300);
			framAnim.addFrame(
					getResources().getDrawable(
							R.drawable.sentence_listen_play2), 300);
			framAnim.addFrame(
					getResources().getDrawable(
							R.drawable.sentence_listen_play3), 300);
		}
		img_play.setBackground(framAnim);
		framAnim.setOneShot(false);
		// AnimationDrawable.start has no effect while already running, so stopping first restarts
		// the loop from frame one on every play.
		framAnim.stop();
		framAnim.start();
	}

	/**
	 * 选完答案后点击下一题时的逻辑处理
	 */
	private void clickNext() {
		// choice holds picked positions in tap order, normalized to "" when nothing was picked.
		String right = listenData.getAnswerDex();
		String choice = listenData.getChoiceDex();
		if (choice == null) {
			choice = "";
		}
		int rightLength = right.length();
		// A type 2 question is held back until exactly as many options are picked as the answer
		// has: with a two-character answer and one pick, the hint flashes and nothing is recorded.
		if ((question.getQuestionType() == 2)
				&& ((choice == null || choice.length() != rightLength))) {
			clickNextShowMore(tv_choose_more_hint_mid, rightLength);
		} else {
			// Both helpers run for every confirmable type: the first loads values for the
			// right/wrong display, the second scores the attempt and writes the result line.
			clickMultipleType(right, choice);
			clickSortType(right, choice);

			fragment.answerList.add(listenData);
			
			// chooseFinish clears only the field choice; listenData keeps the choiceDex already
			// recorded.
			chooseFinish();
			btn_next.setVisibility(View.GONE);
			ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(true);
			sendResult();
		}
	}

	/**
	 * 多选题点击下一题时的逻辑处理
	 * 
	 * @param right
	 * @param choice
	 */
	private void clickMultipleType(String right, String choice) {
		// With every flag cleared, the first loop adds each correct letter to values; passing
		// false leaves choice, and so the recorded choiceDex, unchanged.
		setBoolListFalse();
		for (int i = 0; i < right.length(); i++) {
			int pos = Integer.parseInt("" + right.charAt(i));
			judgeResult(pos, false);// 如果是选两个到三个的就在values里面添加正确答案
		}
		// Setting this before the second loop makes the adapter switch from the plain picked state
		// to right/wrong marks.
		isChooseFinish = true;

		// The second loop toggles each picked position again, so a pick that was also correct has
		// its flag cleared and one copy of its letter removed, while a wrong pick has its letter
		// added back.
		for (int i = 0; i < choice.length(); i++) {
			int pos = Integer.parseInt("" + choice.charAt(i));
			judgeResult(pos, false);// 将选中的选项记录到values
		}
	}

	/**
	 * 排序题点击下一题时的逻辑处理
	 * 
	 * @param right
	 * @param choice
	 */
	private void clickSortType(String right, String choice) {
		String showRight = SwitchNumAndABC.changeNumToABC(right);
		String showChoice = "";
		if (!(choice == null || choice.equals(""))) {
			showChoice = SwitchNumAndABC.changeNumToABC(choice);
		}
		// No pick shows only the correct order after the label; the text from just past the first
		// full-width colon onward is red and counts as wrong.
		if (choice.isEmpty()) {
			String showStr = getActivity().getString(R.string.your_choose)
					+ showRight;
			// getIndexSeparator returns 0 when the colon is missing, so the colour would then
			// start at index 1.
			int index = getIndexSeparator(showStr, '：') + 1;
			SpannableString sp = new SpannableString(showStr);
			wrongNum++;
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 190, 14, 14)),
					index, showStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_your_choose.setText(sp);
		} else {
			String showStr = getActivity().getString(R.string.your_choose)
					+ showChoice + "/" + showRight;
			// Colouring starts after the first '/', so only the "choice/right" part is green or
			// red.
			int index = getIndexSeparator(showStr, '/') + 1;
			SpannableString sp = new SpannableString(showStr);
			// Sort questions (type 8) need an exact match, so order counts there. Other types
			// compare the picked options regardless of the order they were tapped.
			if (right.equals(choice) || (question.getQuestionType() != 8
					&& SwitchNumAndABC.sortNumToABC(choice).equals(
							SwitchNumAndABC.sortNumToABC(right)))) {
				rightNum++;
				sp.setSpan(
						new ForegroundColorSpan(Color.argb(255, 0, 255, 0)),
						index, showStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				wrongNum++;
				sp.setSpan(
						new ForegroundColorSpan(Color.argb(255, 190, 14, 14)),
						index, showStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_your_choose.setText(sp);
		}

	}

	/**
	 * 设置音频按钮的状态
	 */
	public void setMediaPlayerStatus() {
		// Mirrors the audio check in initData, and also hides the spinner, so a page left loading
		// shows its button again.
		String reAudio = question.getReAudioUrl();
		if (TextUtils.isEmpty(reAudio) || reAudio.equalsIgnoreCase("null")) {
			img_play.setVisibility(View.INVISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_order);
		}else {
			img_play.setVisibility(View.VISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_audio_order);
		}
		pb.setVisibility(View.INVISIBLE);
	}

	/**
	 * 得到分隔符的下标，找不到时返回0
	 * 
	 * @param str
	 * @param charC
	 * @return
	 */
	private int getIndexSeparator(String str, char charC) {
		// Finds the first match only; index 0 means either a match at position 0 or no match, and
		// both callers add 1.
		int index = 0;
		char[] s1 = str.toCharArray();
		for (int i = 0; i < s1.length; i++) {
			if (charC == s1[i]) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored once the question is finished or its analysis was opened.
		if (!isChooseFinish) {
			isAnalysis = false;
			// A tap counts only while answerList holds no more than index + 1 entries; for the
			// third page (index 2) that means at most three recorded answers.
			if(fragment.answerList.size() <= index + 1){
				// Type 1 is marked finished before the toggle, so choice restarts empty and the
				// adapter immediately draws right or wrong.
				if (question.getQuestionType() == 1) {
					chooseFinish();
				}
				judgeResult(position, true);
			}
		}
	}

	private void chooseFinish() {
		isChooseFinish = true;
		choice = "";
	}

	/**
	 * 设置滑动到该页check了的值为false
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
	 * 判断答案是否正确
	 * 
	 * @param position
	 */
	private void judgeResult(int position, boolean isUpdateChose) {
		// Each call toggles one position. Position 6 has a flag but no letter.
		if (boolList.get(position) == true) {
			if (position == 0) {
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
			if (isUpdateChose) {
				// replace drops the digit wherever it occurs; toggling keeps at most one copy, so
				// taps on positions 2, 0, 2 give "2", then "20", then "0".
				choice = choice.replace("" + position, "");
			}
			boolList.set(position, false);
		} else if (boolList.get(position) == false) {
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
			if (isUpdateChose) {
				choice = choice + position;
			}
			boolList.set(position, true);
		}

		// The recorded choiceDex is refreshed on every toggle, so clickNext and showAnalysis read
		// the latest picks.
		listenData.setChoiceDex(choice);

		if (question.getQuestionType() == 1
				|| question.getQuestionType() == 2
				|| question.getQuestionType() == 3) {
			adapter.notifyDataSetChanged();
		} else if (question.getQuestionType() == 8) {
			// Sort questions echo the picks in tap order as letters after the label while the user
			// builds the sequence.
			String your = SwitchNumAndABC.changeNumToABC(choice);
			tv_your_choose.setText(getActivity().getString(
					R.string.your_choose)
					+ your);
			adapter.notifyDataSetChanged();
		}

		// For type 1, values holds the single tapped letter, so a tap on position 1 with
		// rightAnswer "B" counts as right.
		if (question.getQuestionType() == 1) {
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
			fragment.answerList.add(listenData);
			// Paging stays locked while audio is still preparing; onPrepared unlocks it later
			// because isChooseFinish is now true.
			if(pb.getVisibility() == View.VISIBLE){
				ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(false);
			}else{
				ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(true);
			}
			sendResult();
		}
	}

	/**
	 * 判断是不是查看答案
	 */
	private void judgeAnalysis() {
		// Opening the analysis before answering records a blank answer, a single space in
		// choiceDex, and counts the question as wrong.
		if (!isChooseFinish) {// 判断之前有没有点击下一题，有点击则不响应
			// Clearing values lets the adapter's showAnalysisResult, which acts only on an empty
			// values list, mark the correct rows.
			values.clear();
			if (!isChooseFinish) {
				listenData.setChoiceDex(" ");
				fragment.answerList.add(listenData);
			}
			btn_next.setVisibility(View.GONE);
			int type = question.getQuestionType();
			if (type == 1 || type == 2 || type == 3) {
				isAnalysis = true;
				adapter.notifyDataSetChanged();
			} else if (type == 8) {
				String right = listenData.getAnswerDex();
				clickSortType(right, "");
			}
			chooseFinish();// 选择完毕

			if(type == 1 || type == 2 || type == 3 || type == 8){
				wrongNum++;
				if(pb.getVisibility() == View.VISIBLE){
					ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(false);
				}else{
					ListeningQuestionArticleFragment.mJazzy.setPagingEnabled(true);
				}
				sendResult();
			}
		}

	}

	private void showAnalysis() {
		layout_explain.setVisibility(View.VISIBLE);
		// The explanation panel is always shown, but the answers and explanation text are filled
		// only when choiceDex is non-null and non-empty.
		String answer = listenData.getChoiceDex();
		if (answer != null && !answer.isEmpty()) {// answer为空,false
			// The picks go through sortNumToABC before being compared with the letter answer,
			// which is green on a match and red otherwise.
			answer = SwitchNumAndABC.sortNumToABC(answer);
			if (answer.equals(rightAnswer)) {
				tv_myAnswer.setTextColor(Color.argb(255, 56, 195, 45));
			} else {
				tv_myAnswer.setTextColor(Color.argb(255, 241, 101, 101));
			}
			tv_myAnswer.setText(answer);
			tv_rightAnswer.setTextColor(Color.argb(255, 56, 195, 45));
			tv_rightAnswer.setText(rightAnswer);
			tv_explain.setText(getString(R.string.answerexplan)
					+ question.getAnalysis().trim());

			// The post runs after the newly visible panel has been laid out; with a content height
			// of 1800 and a panel of 600, the view scrolls to 1200.
			handler.post(new Runnable() {// 让滚动条跳到最底部
						@Override
						public void run() {
							int offset = layout.getHeight()
									- layout_explain.getHeight();
							if (offset < 0) {
								offset = 0;
							}
							sv.scrollTo(0, offset);
						}
					});
		}
	}

	/**
	 * 是否满足交卷条件
	 */
	private boolean isShowResult() {
		// Besides answering, this shows or hides the submit button as a side effect.
		boolean isShowResult = false;
		//满足两个条件说明可以交卷
		//一是当前页是列表中最后一页，二是列表中的数据个数和总数量相等
		if(index == size-1 && fragment.answerList.size() == size){
			btn_submit.setVisibility(View.VISIBLE);
			isShowResult = true;
		}else{
			btn_submit.setVisibility(View.INVISIBLE);
		}
		return isShowResult;
	}

	/**
	 * 如果交卷条件成立，标记可以交卷
	 */
	private void sendResult() {
		if(isShowResult()){
			// Sets the host's isShowResult flag and resets this page's audio button, including the
			// spinner.
			setMediaPlayerStatus();
			fragment.isShowResult = true;
			
		}
	}

	/**
	 * 点击下一题显示还有多少选项没选
	 * 
	 * @param tv
	 * @param length
	 */
	private void clickNextShowMore(final TextView tv, int length) {
		// The hint appears for one second and then becomes invisible.
		tv.setText(getChooseHint(length));
		hideChooseMoreHint(tv);
	}

	private String getChooseHint(int length) {
		String str = "";
		// Only counts 2 to 6 have a text; any other length yields an empty hint.
		if (length == 2) {
			str = getString(R.string.choose_two_answer);
		} else if (length == 3) {
			str = getString(R.string.choose_three_answer);
		} else if (length == 4) {
			str = getString(R.string.choose_four_answer);
		} else if (length == 5) {
			str = getString(R.string.choose_five_answer);
		} else if (length == 6) {
			str = getString(R.string.choose_six_answer);
		}
		return str;
	}

	/**
	 * 隐藏选两个（三个）的说明
	 * 
	 * @param tv
	 *            :要隐藏的TextView
	 */
	private void hideChooseMoreHint(final TextView tv) {
		tv.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tv.setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	/**
	 * 加载数据提示1秒后消失
	 */
	private void hideHint() {
		// The type is read for the host's current page, thisIndex, and the hint fades one second
		// after that page becomes visible.
		if ((list.get(fragment.thisIndex).getQuestionType() == 2)
				&& (tv_choose_move_hint_left.getVisibility() == View.VISIBLE)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_choose_move_hint_left.setVisibility(View.INVISIBLE);
				}
			}, 1000);
		}
	}

	/**
	 * Draws option rows from the outer page's state. It shares one holder field, so the set*
	 * helpers act on the row most recently bound and are valid only inside getView.
	 */
	class MyChoiceAdapter extends BaseAdapter implements View.OnClickListener {
		private ArrayList<ChooseWord> list;
		private Context context;
		private ViewHolder holder;
		private int type;

		public MyChoiceAdapter(Context context, ArrayList<ChooseWord> list) {
			super();
			this.context = context;
			this.list = list;
		}

		public MyChoiceAdapter(Context context) {
			super();
			this.context = context;
		}

		public void setData(ArrayList<ChooseWord> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// With the one-argument constructor list stays unset until setData is called.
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
		public View getView(int position, View convertView, ViewGroup arg2) {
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
				holder.tv_answer.setText("" + list.get(position).getOptions().trim());
			}
			// Type 1 rows show a letter badge, while the other types show a check icon without a
			// letter.
			type = question.getQuestionType();

			if (type == 1) {
				holder.tv_choice.setBackgroundResource(R.drawable.question_choice_tpo_normal);
			} else {
				holder.tv_choice
						.setBackgroundResource(R.drawable.icon_unchoose);
			}
			holder.tv_choice.setTag(position);
			// Later steps override earlier ones: the normal look first, then the analysis overlay,
			// then the marks for each picked letter.
			initNormalState(type, position);

			if (isAnalysis) {
				showAnalysisResult(type, position);
			}
			for (int i = 0; i < values.size(); i++) {
				if (!((type == 2 || type == 3 || type == 8) && (!isChooseFinish))) {// 单选题或已选择完毕时显示对错
					// Letters are matched by containment in rightAnswer, so with answer "AC" a
					// picked "C" on row 2 is drawn right.
					if (rightAnswer.contains(values.get(i))) {
						if (values.get(i).equals("A") && position == 0) {
							setRight(type);
						} else if (values.get(i).equals("B") && position == 1) {
							setRight(type);
						} else if (values.get(i).equals("C") && position == 2) {
							setRight(type);
						} else if (values.get(i).equals("D") && position == 3) {
							setRight(type);
						} else if (values.get(i).equals("E") && position == 4) {
							setRight(type);
						} else if (values.get(i).equals("F") && position == 5) {
							setRight(type);
						}
					} else {
						if (values.get(i).equals("A") && position == 0) {
							setWrong(type);
						} else if (values.get(i).equals("B") && position == 1) {
							setWrong(type);
						} else if (values.get(i).equals("C") && position == 2) {
							setWrong(type);
						} else if (values.get(i).equals("D") && position == 3) {
							setWrong(type);
						} else if (values.get(i).equals("E") && position == 4) {
							setWrong(type);
						} else if (values.get(i).equals("F") && position == 5) {
							setWrong(type);
						}
						// For a wrong pick the row is drawn wrong, and then redrawn right if its
						// own letter belongs to the answer.
						showUnChooseRight(type, position);
					}
				} else {
					// Before a multi-pick or sort question is finished, picked rows only show the
					// chosen icon, which hides their correctness.
					if (values.get(i).equals("A") && position == 0) {
						setChoosed(type);
					} else if (values.get(i).equals("B") && position == 1) {
						setChoosed(type);
					} else if (values.get(i).equals("C") && position == 2) {
						setChoosed(type);
					} else if (values.get(i).equals("D") && position == 3) {
						setChoosed(type);
					} else if (values.get(i).equals("E") && position == 4) {
						setChoosed(type);
					} else if (values.get(i).equals("F") && position == 5) {
						setChoosed(type);
					}
				}
			}
			return convertView;
		}

		private void initNormalState(int type, int position) {
			// Type 1 rows get their letter, A to F, by position; other types get the empty check
			// icon.
			if (type == 1) {
				if (position == 0) {
					setNormal("A");
				} else if (position == 1) {
					setNormal("B");
				} else if (position == 2) {
					setNormal("C");
				} else if (position == 3) {
					setNormal("D");
				} else if (position == 4) {
					setNormal("E");
				} else if (position == 5) {
					setNormal("F");
				}
			} else {
				holder.tv_choice
						.setBackgroundResource(R.drawable.icon_unchoose);
			}

		}

		/**
		 * Marks this row right if its letter appears anywhere in rightAnswer, whatever was picked.
		 */
		private void showUnChooseRight(int type, int position) {
			if (rightAnswer.contains("A") && position == 0) {
				setRight(type);
			}
			if (rightAnswer.contains("B") && position == 1) {
				setRight(type);
			}
			if (rightAnswer.contains("C") && position == 2) {
				setRight(type);
			}
			if (rightAnswer.contains("D") && position == 3) {
				setRight(type);
			}
			if (rightAnswer.contains("E") && position == 4) {
				setRight(type);
			}
			if (rightAnswer.contains("F") && position == 5) {
				setRight(type);
			}
		}

		private void showAnalysisResult(int type, int position) {
			// Applies only when nothing is picked: every row is first drawn wrong, then rows whose
			// letter is in the answer are redrawn right.
			if ((question.getQuestionType() == 1
					|| question.getQuestionType() == 2
					|| question.getQuestionType() == 3 || question
					.getQuestionType() == 8)
					&& (values.isEmpty())) {
				setWrong(type);
				showUnChooseRight(type, position);
			}
		}

		private void setNormal(String str) {
			holder.tv_choice.setTextColor(Color.argb(255, 202, 202, 202));
			holder.tv_choice.setBackgroundResource(R.drawable.question_choice_tpo_normal);
			holder.tv_choice.setText(str);
		}

		/**
		 * Sort questions use the plain chosen icon here, so a sequence's rows look the same
		 * whether right or wrong.
		 */
		private void setRight(int type) {
			if (type == 1) {
				holder.tv_choice.setTextColor(Color.WHITE);
				holder.tv_choice
						.setBackgroundResource(R.drawable.question_choice_right);
			} else if (type == 2 || type == 3) {
				holder.tv_choice.setText("");
				holder.tv_choice
						.setBackgroundResource(R.drawable.icon_choose_right);
			} else if (type == 8) {
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
			}
		}

		private void setChoosed(int type) {
			if (type == 1) {
				holder.tv_choice.setTextColor(Color.WHITE);
				holder.tv_choice
						.setBackgroundResource(R.drawable.question_choice_choosed);
			} else {
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
			}
		}

		private void setWrong(int type) {
			if (type == 1) {
				holder.tv_choice.setTextColor(Color.WHITE);
				holder.tv_choice
						.setBackgroundResource(R.drawable.question_choice_wrong);
			} else if (type == 2 || type == 3) {
				holder.tv_choice.setText("");
				holder.tv_choice
						.setBackgroundResource(R.drawable.icon_choose_wrong);
			} else if (type == 8) {
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
			}
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Caches the two row views in the view's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv_choice;
			TextView tv_answer;
		}

	}

}
