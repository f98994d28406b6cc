/*
 * Shows one listening question as a page of the parent ListeningQuestionFragment's pager: it lists
 * the options, optionally plays the question audio, and takes the user's answer. Type 1 questions
 * are settled on the first tap. Types 2 and 3 collect several taps and are confirmed with the next
 * button. Type 8 records the order of taps. Taps run through onItemClick into judgeResult, which
 * updates the selection state, saves a TpoAnsweredData through SentenceListenedDao and refreshes
 * MyChoiceAdapter, whose getView draws the marks. Paging on the parent's static mJazzy stays
 * locked until the question is settled and while audio is loading.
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
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.utils.QuestionCard;
import com.jalrodex.tpo.utils.SwitchNumAndABC;
import com.jalrodex.tpo.view.callback.PageChangedListener;
import com.jalrodex.tpo.widgets.ScrollViewListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes clicks on its own option rows and buttons, and registers itself with the parent fragment
 * as a page-change listener in setListener.
 */
public class ListeningQuestionPager extends LazyFragment
		implements AdapterView.OnItemClickListener, View.OnClickListener, PageChangedListener {
	public static final String TAG = "ListeningQuestionPager";
	private ScrollViewListView lv_choice;
	private TextView tv_num;
	private TextView tv_choose_move_hint_left;
	private TextView tv_choose_more_hint_mid;
	private TextView tv_name;
	private TextView tv_your_choose;
	private ImageView img_play;
	private RelativeLayout layout_question_bg;
	private Button btn_ckjx;
	private Button btn_next;
	private Button btn_Rollup;
	private LinearLayout layout_explain;
	private RelativeLayout layout_analysis;
	private TextView tv_myAnswer;
	private TextView tv_rightAnswer;
	private TextView tv_explain;
	private MyMediaPlayer myPlayer;

	private AnimationDrawable framAnim;

	/**
	 * Static, so every page shares one list. Each page's init replaces it with an empty list, and
	 * onItemClick, judgeAnalysis and isShowResult reload it from SentenceListenedDao.
	 */
	public static ArrayList<TpoAnsweredData> listenedList;
	private MyChoiceAdapter adapter;
	private ArrayList<ChooseWord> chooseList;
	/**
	 * Seven selection flags, one per option row position 0–6, created by initChooseData and
	 * toggled by judgeResult.
	 */
	private List<Boolean> boolList;
	/**
	 * Letters "A"–"F" of the currently selected rows; getView compares these with rightAnswer to
	 * pick each row's mark.
	 */
	private List<String> values = new ArrayList<String>();
	/**
	 * isClickAnalay makes getView draw selection marks at all, isChoosed lets showUnChooseRight
	 * reveal correct rows, and myClick turns false once the answer is final, which blocks further
	 * taps and giving up.
	 */
	private boolean isClickAnalay = false, isChoosed = false, myClick = true;
	/**
	 * Replaced in initAnswerData by the question's trimmed answer letters, for example "AC".
	 */
	private String rightAnswer = "A";
	private int rightNum = 0, wrongNum = 0;
	/**
	 * isChooseFinish switches getView from plain selection marks to right and wrong marks;
	 * isAnalysis makes it reveal the answer after the user gives up.
	 */
	private boolean isChooseFinish = false, isAnalysis = false;
	private ProgressBar pb;
	private Context context;
	private ScrollView sv;
	private LinearLayout layout;
	private Handler handler;
	private TpoListeningQuestion question;
	private int index, size;
	private ListeningQuestionFragment fragment;
	private ArrayList<TpoListeningQuestion> list;
	private QuestionCard questionCard;
	/**
	 * Option positions as digits in tap order, for example "20" after tapping C and then A;
	 * chooseFinish empties it.
	 */
	private String choice = "";
	/**
	 * Set in onCreateView before lazyLoad so that hideHint only runs once the views exist.
	 */
	private boolean isPrepared;
	/**
	 * Answer record for this question, carrying the correct positions (answerDex) and the chosen
	 * ones (choiceDex); saved again after every change.
	 */
	private TpoAnsweredData listenData;
	public boolean isSamllBtnPress;
	/**
	 * While true, taps and giving up are ignored.
	 */
	boolean isResult = false;

	/**
	 * The fields are assigned directly on the new instance. initView, initData and the adapter
	 * read index, size and question, so these must be set before the view is created.
	 */
	public static ListeningQuestionPager getInstance(ListeningQuestionFragment fragment,
	                                                 ArrayList<TpoListeningQuestion> list, int index, int size,
	                                                 TpoListeningQuestion question) {
		ListeningQuestionPager frag = new ListeningQuestionPager();
		frag.fragment = fragment;
		frag.list = list;
		frag.index = index;
		frag.size = size;
		frag.question = question;
		return frag;
	}

	/**
	 * The calls run in dependency order: views first, then the adapter (it needs lv_choice and
	 * reads the question type), then the option data (it needs the adapter and boolList), then the
	 * listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = View.inflate(getActivity(), R.layout.fragment_listening_question, null);
		isPrepared = true;
		initView(convertView);
		init();
		initData();
		setListener();
		lazyLoad();
		return convertView;
	}

	protected void initView(View view) {
		lv_choice = (ScrollViewListView) view.findViewById(R.id.item_question_lvChoice);
		tv_num = (TextView) view.findViewById(R.id.item_question_tvNum);
		tv_name = (TextView) view.findViewById(R.id.item_question_tvName);
		img_play = (ImageView) view.findViewById(R.id.img_question_audio);
		layout_question_bg = (RelativeLayout) view.findViewById(R.id.layout_question_bg);
		btn_ckjx = (Button) view.findViewById(R.id.question_btnCkjx);
		btn_next = (Button) view.findViewById(R.id.question_btnNext);
		btn_Rollup = (Button) view.findViewById(R.id.question_btnRollup);
		layout_explain = (LinearLayout) view.findViewById(R.id.question_layout_jx);
		layout_analysis = (RelativeLayout) view.findViewById(R.id.layout_analysis);
		tv_myAnswer = (TextView) view.findViewById(R.id.question_tvAnswer);
		tv_rightAnswer = (TextView) view.findViewById(R.id.question_tvRightAnswer);
		tv_explain = (TextView) view.findViewById(R.id.question_tvExplain);
		tv_choose_move_hint_left = (TextView) view.findViewById(R.id.tv_choose_two_hint_left);
		tv_choose_move_hint_left.setTag(index);
		Logger.v(TAG,"index = "+index);
		tv_choose_more_hint_mid = (TextView) view.findViewById(R.id.tv_choose_two_hint_mid);
		tv_your_choose = (TextView) view.findViewById(R.id.tv_your_choose);
		pb = (ProgressBar) view.findViewById(R.id.progressBar);
		sv = (ScrollView) view.findViewById(R.id.scrollView);
		layout = (LinearLayout) view.findViewById(R.id.scrollView_layout);
		// Shows a 1-based position, for example index 2 of 10 pages gives "3/10".
		tv_num.setText((index + 1) + "/" + size);

		if (question != null && question.getQuestion() != null) {
			tv_name.setText(question.getQuestion());
		}

	}

	private void setListener() {
		tv_num.setOnClickListener(this);
		img_play.setOnClickListener(this);
		btn_ckjx.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_Rollup.setOnClickListener(this);
		layout_analysis.setOnClickListener(this);
		fragment.setPageChangedListener(this);
	}

	/**
	 * 初始化のデータ
	 */
	protected void init() {
		// The player comes from MyMediaPlayer.getInstance, so the same MediaPlayer may serve other
		// screens as well; it is reset before every play.
		this.myPlayer = MyMediaPlayer.getInstance(context);
		this.chooseList = new ArrayList<ChooseWord>();
		this.listenedList = new ArrayList<TpoAnsweredData>();
		adapter = new MyChoiceAdapter(getActivity(), chooseList);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		rightNum = 0;
		wrongNum = 0;
		this.handler = new Handler();
	}

	@Override
	protected void lazyLoad() {
		// The inherited isVisible flag and isPrepared must both be true, so the hint timer starts
		// only for a page that is both built and shown.
		if (isPrepared && isVisible) {
			hideHint();
		}
	}

	/**
	 * 初始化データ
	 */
	private void initData() {
		// Type 2 shows how many options to pick, type 8 shows the running order, and types 2, 3
		// and 8 need the next button to confirm the answer.
		int type = question.getQuestionType();
		if (type == 2) {
			tv_choose_move_hint_left.setVisibility(View.VISIBLE);
			// The hint comes from the answer's letter count, for example "AC" gives the two-answer
			// string.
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
		if (type == 2 || type == 3 || type == 8) {
			btn_next.setVisibility(View.VISIBLE);
		} else {
			btn_next.setVisibility(View.GONE);
		}
		/* 音频播放控制 */
		String reAudio = question.getReAudioUrl();
		// A blank URL or the literal text "null" counts as no audio, so the play button is hidden
		// and the plain background is used.
		if (TextUtils.isEmpty(reAudio) == false && reAudio.equalsIgnoreCase("null") == false) {
			img_play.setVisibility(View.VISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_audio_order);
		} else {
			img_play.setVisibility(View.INVISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_order);
		}
		initChooseData();
		initAnswerData();
	}

	/**
	 * Must run before initAnswerData, whose setBoolListFalse sets all seven slots and would fail
	 * on an empty list.
	 */
	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		// 初始化数据
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * 选择题展示
	 */
	private void initAnswerData() {

		// Clears the previous selection before the options are rebuilt, so a rebuild starts with
		// nothing chosen.
		setBoolListFalse();
		values.clear();
		chooseList.clear();

		ChooseWord bean1 = new ChooseWord();
		ChooseWord bean2 = new ChooseWord();
		// A and B are always listed. C to F appear only when their text is not blank, so row
		// positions match the letters A–F in order.
		bean1.setOptions(question.getOptionA().trim());
		bean2.setOptions(question.getOptionB().trim());
		chooseList.add(bean1);
		chooseList.add(bean2);
		if (!TextUtils.isEmpty(question.getOptionC().trim())) {
			ChooseWord bean3 = new ChooseWord();
			bean3.setOptions(question.getOptionC().trim());
			chooseList.add(bean3);
		}
		if (!TextUtils.isEmpty(question.getOptionD().trim())) {
			ChooseWord bean4 = new ChooseWord();
			bean4.setOptions(question.getOptionD().trim());
			chooseList.add(bean4);
		}
		if (!TextUtils.isEmpty(question.getOptionE().trim())) {
			ChooseWord bean5 = new ChooseWord();
			// E and F are stored untrimmed, but getView trims the text before showing it.
			bean5.setOptions(question.getOptionE());
			chooseList.add(bean5);
		}
		if (!TextUtils.isEmpty(question.getOptionF().trim())) {
			ChooseWord bean6 = new ChooseWord();
			bean6.setOptions(question.getOptionF());
			chooseList.add(bean6);

		}

		listenData = new TpoAnsweredData();
		listenData.setId(question.getId());
		listenData.setQuestion(question.getQuestion().trim());
		rightAnswer = question.getAnswer().trim();//正确答案
		// judgeResult and clickMultipleType read each character of this string as a row position
		// (0 for A), so it must hold single digits.
		String keyanswer = SwitchNumAndABC.changeABCToNum(rightAnswer);//字母答案转为数字下标
		listenData.setAnswerDex(keyanswer);
		adapter.setData(chooseList);
		adapter.notifyDataSetChanged();
		// Locks paging so the user cannot swipe away before settling this question.
		ListeningQuestionFragment.mJazzy.setPagingEnabled(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_question_tvNum://卡片编号
				// Opens the question card with the shared answered list and the parent pager.
				questionCard = new QuestionCard(getActivity(), this, listenedList, size, ListeningQuestionFragment.mJazzy);
				break;
			case R.id.img_question_audio://音频按钮
				long time = System.currentTimeMillis();
				// Ignores taps that arrive within the parent's INTERVAL after its lastClickTime.
				if (time - fragment.lastClickTime > fragment.INTERVAL) {
					isSamllBtnPress = true;
					// Pauses the parent's own audio first so that the two players do not play at
					// once.
					if (fragment.isbigPlay) {
						fragment.changePauseAudio();
					}
					pb.setVisibility(View.VISIBLE);
					img_play.setVisibility(View.GONE);
					// Paging stays off while audio prepares and is turned back on in onPrepared or
					// setMediaPlayerStatus, but only after the answer is final.
					ListeningQuestionFragment.mJazzy.setPagingEnabled(false);
					try {
						myPlayer.getPlayer().reset();
						myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								pb.setVisibility(View.INVISIBLE);
								img_play.setVisibility(View.VISIBLE);
								mp.start();
								showPlayAnimation();
								if (isChooseFinish) {
									ListeningQuestionFragment.mJazzy.setPagingEnabled(true);
								}
								int secTime = myPlayer.getPlayer().getDuration();
								// getDuration returns milliseconds, so a 95000 ms clip is recorded
								// as 95.0 seconds, counted when playback starts rather than when
								// it ends.
								ListenRecordStatistics.countListenTime(secTime / 1000.0);

							}
						});
						myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Replaces the looping animation with its last frame as a still
								// image.
								img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
							}
						});
						myPlayer.getPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								setMediaPlayerStatus();
								// Returning false tells MediaPlayer that the error was not
								// handled, so the completion listener also runs and resets the
								// button image.
								return false;
							}
						});
						// The URL is used without the blank or "null" check, since the button is
						// only visible when initData found a usable URL.
						myPlayer.getPlayer().setDataSource(question.getReAudioUrl().trim());
						myPlayer.getPlayer().prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						setMediaPlayerStatus();
					}
					MobclickAgent.onEvent(getActivity(), "musicPlay");
					// Both the analytics event and saveLocalLinsten run even if preparing the
					// audio failed.
					ListeningQuestionFragment.saveLocalLinsten();
				}
				break;
			case R.id.layout_analysis://查看解析
				// Tapping the analysis area first settles the question as given up when it is
				// still open, then shows the explanation.
				judgeAnalysis();
				showAnalysis();
				break;
			case R.id.question_btnCkjx://查看解析
				showAnalysis();
				break;
			case R.id.question_btnRollup://收起解析
				layout_explain.setVisibility(View.GONE);
				break;
			case R.id.question_btnNext:// 点击下一个
				clickNext();
				break;
			// questionCard is only set by the card-number case, so this case relies on the card
			// having been opened first.
			case R.id.btn_card_close:
				questionCard.dismissLoading();
				break;
		}
	}

	/* 播放动画 */
	private void showPlayAnimation() {
		// Built once and reused; three frames of 300 ms loop every 900 ms.
		if (framAnim == null) {
			framAnim = new AnimationDrawable();
			framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play1), 300);
			framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play2), 300);
			framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play3), 300);
		}
		img_play.setBackground(framAnim);
		framAnim.setOneShot(false);
		// Stopping first makes a repeated tap restart the loop from the first frame.
		framAnim.stop();
		framAnim.start();


	}

	private void clickNext() {
		// right and choice are digit strings of positions; an unanswered question gives an empty
		// choice.
		String right = listenData.getAnswerDex();
		String choice = listenData.getChoiceDex() == null ? "" : listenData.getChoiceDex();
		int rightLength = right.length();
		// For type 2 the user must pick exactly as many options as the answer has; with answer
		// "AC" and one pick, the two-answer hint flashes for one second and nothing is settled.
		if (question.getQuestionType() == 2 && (choice == null || choice.length() != rightLength)) {
			//多选题选择个数不足的提示
			clickNextShowMore(tv_choose_more_hint_mid, rightLength);
		} else {
			//多选中点击下一题
			clickMultipleType(right, choice);
			// Runs for every type that reaches here, not only type 8: it counts right or wrong and
			// fills tv_your_choose, which is only visible for type 8.
			clickSortType(right, choice);//排序
			chooseFinish();
			btn_next.setVisibility(View.GONE);
			// Paging is unlocked directly here even if audio is still loading, unlike the type 1
			// path in judgeResult.
			ListeningQuestionFragment.mJazzy.setPagingEnabled(true);
			sendResult();
		}
	}

	private void clickMultipleType(String right, String choice) {
		// Clears the flags, then toggles every correct position and every chosen position through
		// judgeResult. Because isUpdateChose is false, choice keeps the user's answer while values
		// gains and loses letters for getView's final marks. Each toggle also saves listenData
		// again.
		setBoolListFalse();//初始化选中个数
		int i;
		for (i = 0; i < right.length(); i++) {
			int pos = Integer.parseInt("" + right.charAt(i));
			judgeResult(pos, false);
		}
		for (i = 0; i < choice.length(); i++) {
			int pos = Integer.parseInt("" + choice.charAt(i));
			judgeResult(pos, false);
		}
	}

	/**
	 * 排序题（类型 8）的作答展示
	 *
	 * @param right
	 * @param choice
	 */
	private void clickSortType(String right, String choice) {
		// Builds "your choice" text in letters: only the correct order when nothing was chosen,
		// otherwise "choice/correct", and colours the tail to show the outcome.
		String showRight = SwitchNumAndABC.changeNumToABC(right);
		String showChoice = "";
		if (choice != null && choice.equals("") == false) {
			showChoice = SwitchNumAndABC.changeNumToABC(choice);
		}

		SpannableString sp;
		// Unanswered: the text after the first full-width colon, which is the correct order, is
		// shown in red and counted as wrong.
		if (choice.isEmpty()) {        //作答为空
			//作答区使用错误色
			String showStr = getActivity().getString(R.string.your_choose) + showRight;
			int index = getIndexSeparator(showStr, '：');
			sp = new SpannableString(showStr);
			wrongNum++;
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 190, 14, 14)), index + 1, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_your_choose.setText(sp);
		} else {
			String showStr = getActivity().getString(R.string.your_choose) + showChoice + "/" + showRight;
			// The colour covers everything after the first '/', i.e. the correct order: green when
			// it equals the choice (in any order, except for sort questions, type 8), red otherwise.
			int index = getIndexSeparator(showStr, '/');
			sp = new SpannableString(showStr);
			int textColor;
			if (right.equals(choice) || (question.getQuestionType() != 8
					&& SwitchNumAndABC.sortNumToABC(choice).equals(SwitchNumAndABC.sortNumToABC(right)))) {
				rightNum++;
				textColor = Color.GREEN;
			} else {
				wrongNum++;
				textColor = Color.argb(255, 190, 14, 14);
			}
			sp.setSpan(new ForegroundColorSpan(textColor), index + 1, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_your_choose.setText(sp);
		}

	}

	/**
	 * Puts the play button and background back as initData set them and hides the progress bar. It
	 * is used after a playback error and once all questions are answered.
	 */
	private void setMediaPlayerStatus() {
		String reAudio = question.getReAudioUrl();
		if (TextUtils.isEmpty(reAudio) == false && reAudio.equalsIgnoreCase("null") == false) {
			img_play.setVisibility(View.VISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_audio_order);
		} else {
			img_play.setVisibility(View.INVISIBLE);
			layout_question_bg.setBackgroundResource(R.drawable.bg_question_order);
		}
		pb.setVisibility(View.INVISIBLE);
		if (isChooseFinish) {
			ListeningQuestionFragment.mJazzy.setPagingEnabled(true);
		}
	}

	/**
	 * Returns the first index of charC, or 0 when it is absent, so the callers' colour span then
	 * starts at the second character. For example "x/y" with '/' gives 1.
	 */
	private int getIndexSeparator(String str, char charC) {
		int i, index = 0;
		char[] s1 = str.toCharArray();
		int length = s1.length;
		for (i = 0; i < length; i++) {
			if (charC == s1[i]) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Also refuses taps when the DAO already holds more answers than pages up to this one, for
		// example more than 3 records on page index 2.
		if (!isResult && myClick) {
			isAnalysis = false;
			listenedList = SentenceListenedDao.getInstance().findTpoQuestionAnswered();
			if (listenedList.size() <= index + 1) {
				// A type 1 question is settled by its first tap. chooseFinish clears choice just
				// before judgeResult, so choice ends up holding only this position.
				if (question.getQuestionType() == 1) {
					chooseFinish();
				}
				judgeResult(position, true);
			}
		}
	}

	private void chooseFinish() {
		// After this, onItemClick and judgeAnalysis do nothing for this page.
		myClick = false;
		isChooseFinish = true;
		choice = "";   //重新设置Choose
	}

	public void setBoolListFalse() {
		// Resets all seven flags; position 6 has a flag but no letter in judgeResult.
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}

	/**
	 * 选择判断
	 *
	 * @param position
	 */
	private void judgeResult(int position, boolean isUpdateChose) {
		// Toggles one row. The first tap adds its letter to values and (when isUpdateChose) its
		// digit to choice; a second tap removes both. After every toggle the answer is saved and
		// the list is redrawn.
		isClickAnalay = true;
		isChoosed = true;
		if ((boolean) boolList.get(position)) {

			if (position == 0)
				values.remove("A");
			else if (position == 1)
				values.remove("B");
			else if (position == 2)
				values.remove("C");
			else if (position == 3)
				values.remove("D");
			else if (position == 4)
				values.remove("E");
			else if (position == 5)
				values.remove("F");

			if (isUpdateChose) {
				// Positions are single digits, so replace removes exactly that position's digit
				// wherever it sits in the order.
				choice = choice.replace(position + "", "");
			}
			boolList.set(position, false);
		} else if (!(boolean) boolList.get(position)) {

			if (position == 0)
				values.add("A");
			else if (position == 1)
				values.add("B");
			else if (position == 2)
				values.add("C");
			else if (position == 3)
				values.add("D");
			else if (position == 4)
				values.add("E");
			else if (position == 5)
				values.add("F");

			if (isUpdateChose) {
				// Appending keeps tap order, which type 8 relies on: tapping C, A, B gives "201".
				choice += position;
			}
			boolList.set(position, true);
		}
		// Type 8 shows the running order on every tap.
		if (question.getQuestionType() == 8) {
			String your = SwitchNumAndABC.changeNumToABC(choice);
			tv_your_choose.setText(getActivity().getString(R.string.your_choose) + your);
			adapter.notifyDataSetChanged();
		} else {
			Logger.v(TAG, "values   = " + values.toString());
			Logger.v(TAG, "isClickAnalay  = " + isClickAnalay);
			Logger.v(TAG, "isChoosed  = " + isChoosed);
			Logger.v(TAG, "isChooseFinish  = " + isChooseFinish);
			adapter.notifyDataSetChanged();
		}
		// Saved after every toggle, so the stored record always holds the latest choice.
		listenData.setChoiceDex(choice);
		SentenceListenedDao.getInstance().addTpoQuestionAnswered(listenData);
		if (question.getQuestionType() == 1) {
			// values was emptied in initAnswerData and this is the only tap, so its first entry is
			// the chosen letter; tapping position 2 gives "C", which counts as right when
			// rightAnswer is "C".
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
			// Paging stays locked while question audio is still preparing; onPrepared unlocks it
			// later.
			if (pb.getVisibility() == View.VISIBLE) {
				ListeningQuestionFragment.mJazzy.setPagingEnabled(false);
			} else {
				ListeningQuestionFragment.mJazzy.setPagingEnabled(true);
			}
			sendResult();
		}

	}

	private void judgeAnalysis() {
		// Gives up on the question: no selection, stored as a single-space choice so that
		// showAnalysis's non-empty check passes, the answer revealed, and one wrong answer
		// counted.
		if (myClick && isResult != true) {
			if (listenedList.size() <= index + 1) {
				values.clear();
				listenData.setChoiceDex(" ");
				SentenceListenedDao.getInstance().addTpoQuestionAnswered(listenData);
				isClickAnalay = true;
				isChoosed = true;
				btn_next.setVisibility(View.GONE);
				int type = question.getQuestionType();
				// For option-list types, isAnalysis makes getView mark every row wrong and then
				// the correct rows right.
				if (type == 1 || type == 2 || type == 3) {
					isAnalysis = true;
					adapter.notifyDataSetChanged();
				} else if (type == 8) {
					String right = listenData.getAnswerDex();
					// For type 8, shows the correct order in red in tv_your_choose.
					clickSortType(right, "");
				}
				chooseFinish();

				if (type == 1 || type == 2 || type == 3 || type == 8) {
					wrongNum++;
					if (pb.getVisibility() == View.VISIBLE) {
						ListeningQuestionFragment.mJazzy.setPagingEnabled(false);
					} else {
						ListeningQuestionFragment.mJazzy.setPagingEnabled(true);
					}
					sendResult();
				}
			}
		}
	}

	private void showAnalysis() {
		// The explanation layout is shown even when there is no stored choice, but it is filled in
		// and scrolled to only when a choice exists.
		layout_explain.setVisibility(View.VISIBLE);
		String answer = listenData.getChoiceDex();
		if (answer != null && !answer.isEmpty()) {
			// Turns stored digits into sorted letters, as for the right/wrong comparison in
			// clickSortType.
			answer = SwitchNumAndABC.sortNumToABC(answer);
			tv_myAnswer.setText(answer);
			tv_rightAnswer.setText(rightAnswer);
			tv_explain.setText(question.getAnalysis().trim());
			// Posted so that the heights are read after layout has included the newly visible
			// explanation.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Scrolls so the explanation's top aligns with the view's top. For example,
					// content 1800 px tall with a 600 px explanation scrolls to 1200; a negative
					// result is clamped to 0.
					int n = layout.getHeight() - layout_explain.getHeight();
					if (n < 0) {
						n = 0;
					}
					sv.scrollTo(0, n);
				}
			});
		}
	}

	/**
	 * Draws one row per option and marks it according to the outer fragment's values, rightAnswer
	 * and state flags; it holds no selection state of its own.
	 */
	class MyChoiceAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		/**
		 * Shared by the mark helpers below; it points at the row being bound, so those helpers are
		 * only meaningful during getView.
		 */
		private ViewHolder holder;
		private ArrayList<ChooseWord> list;
		/**
		 * Read once when the adapter is built in init, after question has been set.
		 */
		private int type = question.getQuestionType();

		public MyChoiceAdapter(Context context) {
			this.context = context;
		}

		public MyChoiceAdapter(Context context, ArrayList<ChooseWord> list) {
			this.context = context;
			this.list = list;
		}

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
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Recycled rows keep their old marks, so the rest of getView resets the look before
			// drawing new marks.
			if (convertView == null) {

				convertView = View.inflate(context, R.layout.item_question_answer_for21, null);
				holder = new ViewHolder();
				holder.tv_choice = (TextView) convertView.findViewById(R.id.tv_choice);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list != null) {
				holder.tv_answer.setText(list.get(position).getOptions().trim() + "");
			}
			// Type 1 rows show letters in a plain circle; other types show an empty circle.
			if (type == 1) {
				holder.tv_choice.setBackgroundResource(R.drawable.question_choice_tpo_normal);
			} else {
				holder.tv_choice.setBackgroundResource(R.drawable.icon_unchoose);
			}
			holder.tv_choice.setTag(position);

			initNormalState(type, position); //初始化选项

			/** 点击解析 **/
			if (isClickAnalay) {
				if (isAnalysis) {    //显示该题正确答案
					showAnalysisResult(type, position);
				}
				for (int i = 0; i < values.size(); i++) {
					// Right and wrong marks appear for type 1 as soon as a choice is made, but for
					// types 2, 3 and 8 only once the answer is final.
					if ((type != 2 && type != 3 && type != 8) || isChooseFinish) {
						// 作答结束（或非多选/排序题）时标出对错
						Logger.v(TAG, "1111111111111111111111 ");
						// For example, with values [B] and rightAnswer "C": row 1 is marked wrong,
						// and row 2 is then marked right by showUnChooseRight.
						if (rightAnswer.contains(values.get(i))) {   // 选项属于正确答案
							Logger.v(TAG, "2222222222222222222222 ");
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
						} else {//根本不包含此选项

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
							// After a wrong pick, the correct rows are also revealed.
							showUnChooseRight(type, position);
						}
					} else {
						// 多选/排序作答中，只标出已选项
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
			}

			return convertView;
		}

		/**
		 * Positions 0–5 get letters A–F in grey; rows of other types keep the empty circle.
		 */
		private void initNormalState(int type, int position) {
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
				holder.tv_choice.setBackgroundResource(R.drawable.icon_unchoose); // 点击的空心圆效果
			}
		}

		/**
		 * Marks this row right if its letter is in rightAnswer; with answer "AC", rows 0 and 2 are
		 * marked.
		 */
		private void showUnChooseRight(int type, int position) {
			if (isChoosed) {
				if (rightAnswer.contains("A") && position == 0) {
					setRight(type);//正确答案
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
		}

		/**
		 * Only when nothing is selected (after giving up) is each row first marked wrong and then
		 * overridden to right where it is correct.
		 */
		private void showAnalysisResult(int type, int position) {
			if (question.getQuestionType() == 1 || question.getQuestionType() == 2 ||
					question.getQuestionType() == 3 || question.getQuestionType() == 8) {
				if (values.isEmpty()) {
					setWrong(type);
					showUnChooseRight(type, position);
				}
			}
		}

		private void setNormal(String choice) {
			holder.tv_choice.setTextColor(Color.argb(255, 202, 202, 202));//普通状态
			holder.tv_choice.setBackgroundResource(R.drawable.question_choice_tpo_normal);//普通状态
			holder.tv_choice.setText(choice);
		}

		/**
		 * For type 8, right and wrong look the same here; the outcome is shown in tv_your_choose
		 * instead.
		 */
		private void setRight(int type) {
			if (type == 1) {
				holder.tv_choice.setTextColor(getRightColor());
				holder.tv_choice.setBackgroundResource(R.drawable.question_choice_right);
			} else if (type == 2 || type == 3) {
				Logger.v(TAG, "setRight  setRight  setRight ");
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choose_right);
			} else if (type == 8) {
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
			}
		}

		private void setChoosed(int type) {
			if (type == 1) {
				holder.tv_choice.setTextColor(getRightColor());
				holder.tv_choice.setBackgroundResource(R.drawable.question_choice_choosed);
			} else {
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
			}
		}

		private void setWrong(int type) {
			if (type == 1) {
				holder.tv_choice.setTextColor(getWrongColor());
				holder.tv_choice.setBackgroundResource(R.drawable.question_choice_wrong);
			} else if (type == 2 || type == 3) {
				Logger.v(TAG, "setWrong  setWrong  setWrong ");
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choose_wrong);
			} else if (type == 8) {
				holder.tv_choice.setText("");
				holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
			}

		}

		/**
		 * The right and wrong text colours are both opaque white, so the two states differ only by
		 * their drawables.
		 */
		private int getRightColor() {
			return Color.argb(255, 255, 255, 255);
		}

		private int getWrongColor() {
			return Color.argb(255, 255, 255, 255);
		}

		class ViewHolder {
			TextView tv_answer;
			TextView tv_choice;
		}

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public void onPageChanged() {

	}

	/**
	 * True only on the last page when the DAO holds one answer per page, for example index 4, size
	 * 5 and 5 records.
	 */
	private boolean isShowResult() {
		listenedList = SentenceListenedDao.getInstance().findTpoQuestionAnswered();
		return index == size - 1 && listenedList.size() == size;
	}

	/**
	 * On the last page, once every question is answered, this restores the player UI and flags the
	 * parent to show the result.
	 */
	private void sendResult() {
		if (isShowResult()) {
			setMediaPlayerStatus();
			fragment.isShowResult = true;
		}
	}

	/**
	 * 多选多个点击下一个提示
	 *
	 * @param length
	 */
	private void clickNextShowMore(TextView tv, int length) {
		// Flashes the required-count hint for one second.
		tv.setText(getChooseHint(length));
		hideChooseMoreHint(tv);
	}

	/**
	 * Covers answers of 2 to 6 letters; any other length gives an empty hint.
	 */
	private String getChooseHint(int length) {
		String str = "";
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
	 * The new Handler posts to the calling thread's looper, which here is the UI thread from a
	 * click, so the hide runs there one second later.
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

	private void hideHint() {
		// Checks the question the parent is currently showing, not this page's own question,
		// before hiding this page's hint after one second.
		if (list.get(fragment.thisIndex).getQuestionType() == 2)//当前页为多选题
		{
			if (tv_choose_move_hint_left.getVisibility() == View.VISIBLE) {//一秒后隐藏多选提示
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tv_choose_move_hint_left.setVisibility(View.INVISIBLE);
					}
				}, 1000);
			}
		}
	}
}
