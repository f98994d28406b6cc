/*
 * Runs one gate of a sentence listening quiz. Each sentence's English audio is played, and the
 * learner picks its Chinese meaning from four options; the other three options are taken at random
 * from the other sentences of the gate. init reads the sentence list and gate from the arguments,
 * builds parallel audio and meaning lists, and creatAnswerData fills the shared chooseList that
 * the inner adapter draws. Each answer is stored as one SentenceListenedDao row, in question
 * order, holding the four option indices, the key slot and the choice, so the row count tells how
 * many questions are done and row i replays question i when the learner swipes back. The Next
 * button or a leftward fling moves on through fade animations, and the last question opens the
 * score dialog.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click, list-item, touch and gesture listener; the touch handler only forwards to
 * mGestureDetector, whose onFling drives swipe navigation.
 */
public class SentenceExamFor21Fragment extends BaseFragmentV4 implements View.OnClickListener,AdapterView.OnItemClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	private static final String TAG = "SentenceExamFor21Fragment";
	private Context context;
	private ImageView img_listen;
	private TextView tv_play_sentence;
	private TextView text_progress;
	private Button btn_next;

	private LinearLayout layout_result;
	private RelativeLayout layout_pic;
	private RelativeLayout layout_word;
	private RelativeLayout layout_play;
	
	/**
	 * Once true, the adapter colours rows by comparing values with rightAnswer; judgeResult sets
	 * it and it stays true across questions, so clearChoose relies on a placeholder choice to draw
	 * a fresh question uncoloured.
	 */
	private boolean isClickAnalay=false;
	private String wrongAnswer = "";
	/**
	 * Letter tag, choiceA to choiceD, of the slot holding the correct meaning; set together with
	 * keyIndex whenever options are built or read back.
	 */
	private String rightAnswer = "choiceA";
	/**
	 * Lets the adapter also paint the correct row green after a wrong choice; clearChoose resets
	 * it for each new question.
	 */
	private boolean isChoosed = false;
	/**
	 * Gate for answering: a tap is accepted only while true, and the first tap clears it so each
	 * question is recorded and counted once; it is set again only when an unanswered question has
	 * faded in.
	 */
	private boolean myClick = true;
	
	private ListView lv_choice;
	private MyChoiceListViewAdapter adapter;
	/**
	 * Holds four options in A to D order once built, so list positions 0 to 3 map to the choice
	 * letters.
	 */
	private ArrayList<ChooseWord> chooseList;
	private GestureDetector mGestureDetector;

	public static final String WORDTAG ="WORDS";
	public static final String SENCENTTAG ="SENTENCES";
	public ArrayList<SentenceRecordInfo> listSencent;
	public GateInfo gateInfo;
	/**
	 * Holds one entry, the letter tag of the chosen option or the placeholder "null"; the adapter
	 * reads element 0.
	 */
	private List<String> values = new ArrayList<String>();
	
	/**
	 * Row for the current question, filled by creatAnswerData and written to the database only
	 * when the learner answers, with the choice index added then.
	 */
	private SentenceListenedData listenData;
	/**
	 * Snapshot of stored rows, re-read before each decision; its size compared with index + 1
	 * tells whether the current question has been answered.
	 */
	private ArrayList<SentenceListenedData> listenedList;
	
	/**
	 * Seven flags of which positions 0 to 3 are used: the chosen row's flag is set, and
	 * judgeResult skips a position already flagged.
	 */
	private List<Boolean> boolList;
	private String REMIND = "";
	
	private GateFinishCallBackListener mListener;
	
	private MyMediaPlayer myPlayer;
	/**
	 * Public static tallies reset by init; judgeResult counts only live answers, so reviewing
	 * earlier questions leaves them unchanged, and sencent_DoneCount above zero unlocks fling
	 * navigation.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	public static int sencent_DoneCount = 0;
	private int listSize;
	/**
	 * Equal to listSize after initData, so both branches of the distractor pickers draw from the
	 * same range.
	 */
	private int maxSize = 0;
	private boolean isTestData = false;
	
	/**
	 * Zero-based position of the current question in listSencent and in the parallel audio and
	 * meaning lists; kept within 0 to listSize - 1.
	 */
	private int index = 0;
	/**
	 * Slot 0 to 3 that holds the correct meaning for the current question.
	 */
	private int keyIndex = -1;
	private static final int AnimationTime = 400;
	/**
	 * Indices into listExplan shown in slots A to D; one equals index, the others are distractors.
	 */
	int indexA = -1,indexB = -1,indexC = -1,indexD = -1;
	int position = 0;
	/**
	 * Set when moving on from the last question; afterwards audio playback is blocked and list
	 * taps are ignored.
	 */
	boolean isResult = false;
	boolean isOver  = false;
	
	//听力用
	private ArrayList<String> listEnAudio;
	private ArrayList<String> listExplan;
	private static SentenceListenedDao listenedDao;
	private AnimationDrawable framAnim;
	/**
	 * Chosen by showNextWord: true for a fresh question so its audio plays after the fade-in,
	 * false when an answered question is shown again.
	 */
	public boolean isAutoRead = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.activity_sencent_exam_for21, null);
		// Clears stored answers first, so the row count starts at zero and initAnswerData builds
		// new options for the first question.
		SentenceListenedDao.getInstance().deleteAll();
		// initView must run before init, since setListener and the adapter setup in init use the
		// views it looks up.
		initView(view);
		init();
		return view;
	}
	
	/**
	 * 设置完成回调监听
	 * @param listener
	 */
	public void setOnFinishListener(GateFinishCallBackListener listener) {
		this.mListener = listener;
	}

	protected void init() {
		Bundle bundle = getArguments();
		listSencent = bundle.getParcelableArrayList("sentenceList");
		gateInfo = (GateInfo) bundle.getParcelable("gate");
		
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		
		setListener();
		
		listenedDao = SentenceListenedDao.getInstance();
		myPlayer = MyMediaPlayer.getInstance(context);
		chooseList = new ArrayList<ChooseWord>();
		adapter = new MyChoiceListViewAdapter(getActivity(),chooseList);
		mGestureDetector = new GestureDetector(this.context, this);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		// The counters are static, so they are reset here for each new run of the gate.
		rightNum = 0;
		wrongNum = 0;
		sencent_DoneCount = 0;
		// Order matters: initData builds the option lists, showWord draws progress from listSize,
		// and delayPlay starts the first audio after a short pause.
		initData();
		showWord();
		delayPlay();
	}

	private void initData() {
		
		// With no sentence list or gate only a log line is written and no options are built.
		if (listSencent == null || gateInfo == null) {
			Logger.v(TAG, "listSencent is null ");
		}else {
			// The lists are filled only when empty, so a repeated call appends no duplicates;
			// entry i of each list comes from sentence i.
			if (listEnAudio == null || listEnAudio.size() <= 0
					|| listExplan == null || listExplan.size() <= 0) {
				for (int i = 0; i < listSencent.size(); i++) {
					listEnAudio.add(listSencent.get(i).getNativeEnAudio());
					listExplan.add(listSencent.get(i).getSentenceCn());
				}
			}
			listSize = listSencent.size();
			maxSize = listSize;
			initChooseData();
			initAnswerData();
		}
	}
	// 初始化ListView数据
	private void initChooseData() {
		// judgeResult and setBoolListFalse index into these flags, so the list must exist before
		// any answer is judged.
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}
	private void initAnswerData() {

		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG,"initAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);

		// With no row stored beyond index the options are drawn new; otherwise the stored layout
		// for this index is replayed.
		if (listenedList == null || listenedList.size() <= index + 1) {
			creatAnswerData();
		} else {
			readAnswerData();
		}
	}
	
	private void creatAnswerData() {
		
		chooseList.clear();
		ChooseWord option1 = new ChooseWord();//A
		ChooseWord option2 = new ChooseWord();//B
		ChooseWord option3 = new ChooseWord();//C
		ChooseWord option4 = new ChooseWord();//D
		
		// Picks the slot for the correct meaning, then fills the rest in slot order, each
		// distractor avoiding the key and those already picked. For example keyIndex 2 with index
		// 5 puts listExplan[5] in C, sets indexC to 5 and rightAnswer to choiceC, then draws A, B
		// and D.
		keyIndex=getRandomAnswerIndex();
		if (listExplan != null && listExplan.size() > 0) {
			String answer = listExplan.get(index);
			switch (keyIndex) {
			case 0:
				option1.setOptions(answer);
				indexA = index;
				indexB = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index,indexB);
				indexD = getOptionsThirdIndex(index,indexB,indexC);
				option2.setOptions(listExplan.get(indexB));
				option3.setOptions(listExplan.get(indexC));
				option4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceA";
				break;
			case 1:
				option2.setOptions(answer);
				indexB = index;
				indexA = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index,indexA);
				indexD = getOptionsThirdIndex(index,indexA,indexC);
				option1.setOptions(listExplan.get(indexA));
				option3.setOptions(listExplan.get(indexC));
				option4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceB";
				break;
			case 2:
				option3.setOptions(answer);
				indexC = index;
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index,indexA);
				indexD = getOptionsThirdIndex(index,indexA,indexB);
				option1.setOptions(listExplan.get(indexA));
				option2.setOptions(listExplan.get(indexB));
				option4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceC";
				break;
			case 3:
				option4.setOptions(answer);
				indexD = index;
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index,indexA);
				indexC = getOptionsThirdIndex(index,indexA,indexB);
				option1.setOptions(listExplan.get(indexA));
				option2.setOptions(listExplan.get(indexB));
				option3.setOptions(listExplan.get(indexC));
				rightAnswer = "choiceD";
				break;
			default:
				break;
			}
			
			// Records the layout but does not store it; onItemClick adds the choice and writes the
			// row when the learner answers.
			listenData = new SentenceListenedData();
			listenData.setA_index(indexA);
			listenData.setB_index(indexB);
			listenData.setC_index(indexC);
			listenData.setD_index(indexD);
			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);
			
			// Added in A to D order so list position matches the slot letter.
			chooseList.add(option1);
			chooseList.add(option2);
			chooseList.add(option3);
			chooseList.add(option4);
		}
	}
	
	
	private void readAnswerData() {

		chooseList.clear();
		ChooseWord option1 = new ChooseWord();// A
		ChooseWord option2 = new ChooseWord();// B
		ChooseWord option3 = new ChooseWord();// C
		ChooseWord option4 = new ChooseWord();// D
		
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG,"readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
		
		// Row position equals question index because one row is added per answered question, in
		// order; the stored indices rebuild the same options in the same slots.
		SentenceListenedData listenedData = listenedList.get(index);
		indexA = listenedData.getA_index();
		indexB = listenedData.getB_index();
		indexC = listenedData.getC_index();
		indexD = listenedData.getD_index();
		keyIndex = listenedData.getAnswer_index();

		// The correct slot is filled from listExplan at index, so the stored index for that slot
		// is not read.
		String answer = listExplan.get(index);
		switch (keyIndex) {
		case 0:
			option1.setOptions(answer);
			option2.setOptions(listExplan.get(indexB));
			option3.setOptions(listExplan.get(indexC));
			option4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceA";
			break;
		case 1:
			option2.setOptions(answer);
			option1.setOptions(listExplan.get(indexA));
			option3.setOptions(listExplan.get(indexC));
			option4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceB";
			break;
		case 2:
			option3.setOptions(answer);
			option1.setOptions(listExplan.get(indexA));
			option2.setOptions(listExplan.get(indexB));
			option4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceC";
			break;
		case 3:
			option4.setOptions(answer);
			option1.setOptions(listExplan.get(indexA));
			option2.setOptions(listExplan.get(indexB));
			option3.setOptions(listExplan.get(indexC));
			rightAnswer = "choiceD";
			break;
		default:
			break;
		}

		chooseList.add(option1);
		chooseList.add(option2);
		chooseList.add(option3);
		chooseList.add(option4);
	}

	// 获取第一个干扰选项的index
	private int getOptionsFirstIndex(int Numkey) {

		// Each redraw is a fresh uniform pick from 0 to listSize - 1, so with n sentences the
		// expected number of draws is n/(n-1), for example 1.25 with five sentences.
		int randomNum = 0;
		if (isTestData) {
			randomNum = new Random().nextInt(maxSize);
		} else {
			randomNum = new Random().nextInt(listSize);
		}
		// Draws again until the value differs from the key; with one sentence the key is returned.
		if (randomNum == Numkey && listSize > 1) {
			randomNum = getOptionsFirstIndex(Numkey);
		}
		return randomNum;
	}
	//获取第二个干扰选项的index
	private int getOptionsSecondIndex(int Numkey,int NumFirst) {

		// Example with listSize 2, key 0 and NumFirst 1: only 0 is rejected, so the result is 1,
		// the same as NumFirst.
		int randomNum = 0;
		if (isTestData) {
			randomNum = new Random().nextInt(maxSize);
		} else {
			randomNum = new Random().nextInt(listSize);
		}
		// Draws again until the value differs from both earlier indices; with fewer than three
		// sentences NumFirst may repeat.
		if ((randomNum == Numkey && listSize > 1) || (randomNum == NumFirst && listSize > 2)) {
			randomNum = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return randomNum;
	}
	//获取第三个干扰选项的index
	private int getOptionsThirdIndex(int Numkey,int NumFirst,int NumSecond) {

		// Example with listSize 3 and key 0: the result is 1 or 2, repeating one of the earlier
		// distractors.
		int randomNum = 0;
		if (isTestData) {
			randomNum = new Random().nextInt(maxSize);
		} else {
			randomNum = new Random().nextInt(listSize);
		}
		// Draws again until the value differs from all three earlier indices; with fewer than four
		// sentences one of them may repeat.
		if ((randomNum == Numkey && listSize > 1) || (listSize > 3 && (randomNum == NumFirst ||randomNum == NumSecond))) {
			randomNum = getOptionsThirdIndex(Numkey, NumFirst,NumSecond);
		}
		return randomNum;
	}
	//随机生成一个答案的index
	private int getRandomAnswerIndex() {
		// Uniform slot 0 to 3 for the correct meaning.
		return new Random().nextInt(4);
	}
	protected void initView(View view) {
		
		lv_choice = (ListView) view.findViewById(R.id.lv_choice);
		
		layout_play = (RelativeLayout) view.findViewById(R.id.layout_play);
		img_listen = (ImageView) view.findViewById(R.id.img_listen);
		tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);
		text_progress = (TextView) view.findViewById(R.id.text_progress);
		
		layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
		// Hidden until an answer is given; it is a swipe surface, so swiping there works only
		// after answering.
		layout_pic.setVisibility(View.INVISIBLE);
		
		layout_word = (RelativeLayout) view.findViewById(R.id.layout_word);

		tv_rightNum = (TextView) view.findViewById(R.id.challenge_result_tvRight);
		tv_wrongNum = (TextView) view.findViewById(R.id.challenge_result_tvWrong);
		layout_result = (LinearLayout) view.findViewById(R.id.challenge_layout_result);
		btn_next = (Button) view.findViewById(R.id.challenge_btnNext);
		
	}
	
	private void setListener() {
		layout_play.setOnClickListener(this);
		tv_play_sentence.setOnClickListener(this);
		// Touches on both layouts go to the gesture detector; being long-clickable keeps them
		// receiving the whole touch sequence a fling needs.
		layout_pic.setOnTouchListener(this);
		layout_pic.setLongClickable(true);
		layout_word.setOnTouchListener(this);
		layout_word.setLongClickable(true);
		btn_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.img_listen:
		case R.id.layout_play:
			autoPlayAudio();
			break;
			
		case R.id.challenge_btnNext:
			
			// On the last question Next opens the score dialog instead of moving on.
			if (index == listSize - 1) {
				showResult();
			} else {
				animationNextPlay();
			}
			break;
		case R.id.btn_Left:
			keyBack();
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void autoPlayAudio() {
		// Plays only while the index is within the audio list and the result step is not reached.
		if (listEnAudio.size() > 0 && !isResult && index < listEnAudio.size()) {

			// The three-frame icon animation is built once and reused; stop then start restarts it
			// from its first frame.
			if (null == framAnim) {
				framAnim = new AnimationDrawable();
				framAnim.addFrame(getResources().getDrawable(
						R.drawable.sentence_listen_play1), 300);
				framAnim.addFrame(getResources().getDrawable(
						R.drawable.sentence_listen_play2), 300);
				framAnim.addFrame(getResources().getDrawable(
						R.drawable.sentence_listen_play3), 300);
			}
			img_listen.setBackground(framAnim);
			framAnim.setOneShot(false);
			framAnim.stop();
			framAnim.start();

			// Listeners are set after the source is loaded on the shared player; playback starts
			// only once it reports prepared.
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.getPlayer().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.v(TAG, "onPrepared ok");
							myPlayer.play();
                            // Duration is in milliseconds and is counted as seconds, for example
                            // 2500 ms counts as 2.5.
                            int secTime = myPlayer.getPlayer().getDuration();
                            ListenRecordStatistics.countListenTime(secTime/1000.0);
                            Logger.v(TAG, "(double)secTime/1000 = " + secTime/1000.0);
						}
					});

			myPlayer.getPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Puts the static last frame back so the icon stops looking active
							// once the sentence ends.
							img_listen
									.setBackgroundResource(R.drawable.sentence_listen_play3);
						}
					});
			//流量统计上报
			MobclickAgent.onEvent(getActivity(),"musicPlay");
            saveLocalLinsten();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the first tap on a live question is taken; myClick is cleared at once so later taps
		// are ignored.
		if (!isResult && myClick) {
			myClick = false;
			
			// Shows the swipe surface now that the question is answered.
			layout_pic.setVisibility(View.VISIBLE);
			
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			// Before question index is answered there are index rows, so the check passes and one
			// row is added for it.
			if (listenedList.size() <= index + 1) {
				
				listenData.setChoice_index(position);
				Logger.v(TAG, "position = " + position);
				long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
				Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
				// Passes true because this is a live answer, so the counters change.
				judgeResult(position,true);
			}
		}
	}
	/**
	 * 
	 * @param position
	 * @param isdDone 是否修改并计算错误数
	 */
	private void judgeResult(int position,boolean isdDone) {
		// isClickAnalay turns on answer colouring in the adapter, and isChoosed lets a wrong pick
		// also reveal the correct row.
		isClickAnalay=true;
		isChoosed = true;
		// Stores the chosen letter and flags that row; a row already flagged is left as is.
		// Example: position 1 with rightAnswer choiceC gives values [choiceB], then B is drawn red
		// and C green.
		if (!boolList.get(position) && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(0, true);
			adapter.notifyDataSetChanged();
			Logger.v(TAG, "choiceA = ");
		} else if (!boolList.get(position) && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(1, true);
			adapter.notifyDataSetChanged();
		} else if (!boolList.get(position) && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(2, true);
			adapter.notifyDataSetChanged();
		} else if (!boolList.get(position) && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(3, true);
			adapter.notifyDataSetChanged();
		}
		
		// Only live answers count; replays from showNextWord and showPreviousWord pass false.
		if (isdDone) {
			sencent_DoneCount++;
			
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
		}
		
		// The counters and Next button are shown after every judged answer, replays included.
		layout_result.setVisibility(View.VISIBLE);
		tv_rightNum.setText(rightNum + "");
		tv_wrongNum.setText(wrongNum + "");
		btn_next.setVisibility(View.VISIBLE);
		
	}
	
	private void delayPlay() {
		// Fades from full to full opacity, so nothing changes on screen; it serves as a 400 ms
		// delay before the first sentence plays.
		AlphaAnimation alphaAdd = new AlphaAnimation(1.0f, 1.0f);
		alphaAdd.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaAdd);
		
		alphaAdd.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	}
			@Override
			public void onAnimationRepeat(Animation animation) {	}
			@Override
			public void onAnimationEnd(Animation animation) {
				autoPlayAudio();
			}
		});
	}
	
	private void animationNextPlay() {
		img_listen
		.setBackgroundResource(R.drawable.sentence_listen_play3);
		// Audio is paused before the fade so the old sentence does not keep playing under the next
		// question.
		myPlayer.getPlayer().pause();
		
		AlphaAnimation alphaSub;
		
		alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		
		// Moves on while the result step is not reached, or once the stored rows cover all but at
		// most one question.
		if (!isResult || listenedList == null || listenedList.size() >= listSize - 1) {
			
			//读题、作答记录移除屏幕
			lv_choice.startAnimation(alphaSub);
			layout_result.setVisibility(View.INVISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
			
			// Advances index, or on the last question sets isResult instead; the check is repeated
			// because isResult may have changed here.
			leftIndexAdd();
			if (!isResult || listenedList == null || listenedList.size() >= listSize - 1) {
				alphaSub.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {	}
					@Override
					public void onAnimationRepeat(Animation animation) {	}
					@Override
					public void onAnimationEnd(Animation animation) {

						// After the fade-out the list fades back in while showNextWord swaps in
						// the next question's content.
						AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
						alphaAdd.setDuration(AnimationTime);
						lv_choice.startAnimation(alphaAdd);
						//读出新数据
						showNextWord();

						alphaAdd
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {

										listenedList = SentenceListenedDao.getInstance().findSentenceListened();
										Logger.v(TAG, "查询数据库---------------");
										// Answering is re-enabled and the swipe surface hidden
										// only when the new question has no stored row yet; a
										// reviewed question stays locked.
										if (listenedList != null && listenedList.size() < index + 1) {
											myClick = true;
											layout_pic.setVisibility(View.INVISIBLE);
										}

										// isAutoRead was set by showNextWord, so audio plays only
										// for unanswered questions.
										if (isAutoRead) {
											autoPlayAudio();
										}
									}
								});
					}
				});
			}
		}
	}
	
	/**
	 * Mirrors animationNextPlay going backwards: index stops at 0, nothing is played, and
	 * answering stays locked for the reviewed question.
	 */
	private void animationPreviousPlay() {
		img_listen.setBackgroundResource(R.drawable.sentence_listen_play3);
		myPlayer.getPlayer().pause();

		AlphaAnimation alphaSub;

		alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		
			//读题、作答记录移除屏幕
			lv_choice.startAnimation(alphaSub);
			layout_result.setVisibility(View.INVISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
			
			rightIndexSub();
			
				alphaSub.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {	}
					@Override
					public void onAnimationRepeat(Animation animation) {	}
					@Override
					public void onAnimationEnd(Animation animation) {

						AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
						alphaAdd.setDuration(AnimationTime);
						lv_choice.startAnimation(alphaAdd);
						//读出新数据
						showPreviousWord();
						
					}
				});
			
	}
	
	private void showNextWord(){
		tv_play_sentence.setText(REMIND);
		
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "查询数据库---------------");
		// A stored row for index means the question was answered before: its options and choice
		// are replayed without changing the counters.
		if (listenedList != null && listenedList.size() >= index + 1) {
			readAnswerData();
			Logger.v(TAG,"showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
			
			int pos = listenedList.get(index).getChoice_index();
			Logger.v(TAG, "showNextWord pos = " + pos);
			myClick = false;
			layout_pic.setVisibility(View.VISIBLE);
			judgeResult(pos,false);
			adapter.notifyDataSetChanged();
			showWord();
			isAutoRead = false;
		} else {
			// A new question: fresh options, a cleared choice, and audio after the fade-in.
			clearChoose();
			showWord();
			isAutoRead = true;
		}
	}
	
	private void showPreviousWord(){
		tv_play_sentence.setText(REMIND);
		// Reads the stored row for the new index and replays its choice without counting.
		readAnswerData();
		Logger.v(TAG,"showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
		
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = " + pos);
		myClick = false;
		layout_pic.setVisibility(View.VISIBLE);
		judgeResult(pos,false);
		adapter.notifyDataSetChanged();
		showWord();
	}
	
	private void clearChoose() {
		tv_play_sentence.setText(REMIND);
		values.clear();
		// The placeholder keeps values non-empty for the adapter and matches no letter; with
		// isChoosed false, every row is drawn in normal colours.
		values.add("null");
		setBoolListFalse();
		chooseList.clear();
		isChoosed = false;
		creatAnswerData();
		adapter.notifyDataSetChanged();
	}
	
	private void showWord(){
		Logger.v(TAG,"text_progress = " + text_progress);
		if (text_progress != null) {
			// Shows one-based progress, for example index 2 of 10 gives 3/10.
			text_progress.setText((index + 1) + "/" + listSize);
		}
	}
	
	private void leftIndexAdd() {
		// Never passes the last index; reaching it flags the result step instead.
		if (index < listSize - 1) {
			index++;
		} else if (index == listSize - 1) {
			isResult = true;
		}
	}
	
	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}
	
	private void showResult() {
		
		stopPlay();
		
		// Stored answers are dropped before the dialog opens.
		listenedDao.deleteAll();
		// Scales correct answers to 100 and rounds, for example 7 right out of 9 gives 100 / 9 * 7
		// = 77.8, shown as 78.
		int score = Math.round(((float) 100 / (float) listSencent.size() * (float)rightNum));
		Logger.e(TAG, "题目总数：" +listSencent.size()  +  "正确数：" + rightNum);
		
		GateFinishDialog dialog = GateFinishDialog.getInstance();
		dialog.setResultData(getActivity(),score,gateInfo,((GateExamActivity)getActivity()).gateList);
	}
	
	public void setBoolListFalse() {
		// Clears all seven flags, including the three the four options never use.
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}
	
	private TextView tv_rightNum;
	private TextView tv_wrongNum;

	public void keyBack() {
		// Only stops audio.
		stopPlay();
	}
	private void stopPlay() {
		// 判断当前听力是否播放中, 播放中就停止播放
		img_listen
				.setBackgroundResource(R.drawable.sentence_listen_play3);
		// Both static play flags are cleared even when nothing plays; the player itself is stopped
		// only if it is playing.
		MyMediaPlayer.isPlay = false;
		AudioProgressEngineImpl.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}
	@Override
	public void onDestroyView() {
		// Stored data and listening time are saved before the view is torn down.
		saveAllListenData();
        ListenRecordStatistics.saveListenRecordTime(getActivity());
		super.onDestroyView();
	}
	/***************************************************
	 * 以下部分是选择题listview的Adapter
	 *****************************************************/
	class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
		
		/**
		 * Shares the fragment's chooseList, so clearing and refilling that list followed by
		 * notifyDataSetChanged redraws the options.
		 */
		private Context context;
		private ArrayList<ChooseWord> list;
		/**
		 * Holder of the row being bound; setNormal, setRight, setWrong and initNormalState act on
		 * it, so they are only meaningful during getView.
		 */
		private ViewHolder holder;
		
		public MyChoiceListViewAdapter(Context context,ArrayList<ChooseWord> list) {
			this.context = context;
			this.list = list;
		}
		public MyChoiceListViewAdapter(Context context) {
			this.context = context;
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
			return null;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			
			// Rows are recycled, so their views are looked up once and cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,R.layout.item_choice_explan, null);
				holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
				holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
				holder.tv_answer.setPadding(0, 0, 0, 5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				// 设置数据
				holder.tv_answer.setText("" + list.get(position).getOptions());
			}
			
			// The tag carries the position for onClick.
			holder.tv_select.setTag(position);
			// Resets colours first because a recycled row may still show the red or green of an
			// earlier question.
			initNormalState();
			if (position == 0) {
				setNormal("A");
			} else if (position == 1) {
				setNormal("B");
			} else if(position == 2) {
				setNormal("C");
			} else if(position == 3) {
				setNormal("D");
			}
			// Element 0 of values is compared with rightAnswer to choose between one green chosen
			// row and a red chosen row.
			if (isClickAnalay) { 
				
				//选择题选对把选项与答案都用绿色，选错把选项用红色，答案用绿色
				//判断显示A、B、C、D选项对错
				if (values.get(0).equals(rightAnswer)) {
					if (values.get(0).equals("choiceA") && position == 0) {
						setRight();
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setRight();
					}else if (values.get(0).equals("choiceC") && position == 2) {
						setRight();
					}else if (values.get(0).equals("choiceD") && position == 3) {
						setRight();
					}
				} else {
					
					wrongAnswer = values.get(0);
					if (values.get(0).equals("choiceA") && position == 0) {
						setWrong();
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setWrong();
					}else if (values.get(0).equals("choiceC") && position == 2) {
						setWrong();
					}else if (values.get(0).equals("choiceD") && position == 3) {
						setWrong();
					}
					
					if (isChoosed) {
						if (rightAnswer.equals("choiceA") && position == 0) {
							setRight();
						} else if (rightAnswer.equals("choiceB") && position == 1) {
							setRight();
						}else if (rightAnswer.equals("choiceC") && position == 2) {
							setRight();
						}else if (rightAnswer.equals("choiceD") && position == 3) {
							setRight();
						}
					}
				}
				
			}
			return convertView;
		}
		class ViewHolder{
			RelativeLayout layout_item;
			LinearLayout ll_item_choice;
			ImageView img_select;
			TextView tv_select;
			TextView tv_answer;
			ImageView img_result;
		}
		private void setNormal(String choice) {
			holder.tv_select.setText(choice);
		}
		private void setRight() {
			holder.tv_select.setTextColor(Color.parseColor("#44cd01"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_right);
			holder.tv_answer.setTextColor(Color.parseColor("#44cd01"));
		}
		private void setWrong() {
			holder.tv_select.setTextColor(Color.parseColor("#db3636"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_wrong);
			holder.tv_answer.setTextColor(Color.parseColor("#db3636"));
		}
		private void initNormalState() {
			holder.tv_select.setTextColor(Color.parseColor("#999999"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_normal);
			holder.tv_answer.setTextColor(Color.parseColor("#666666"));
			holder.ll_item_choice.setBackgroundResource(0);
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_select:
				// Same flow as onItemClick, using the position getView stored in the tag.
				int tag = (Integer) view.getTag();
				if (myClick) {
					myClick = false;
					
					layout_pic.setVisibility(View.VISIBLE);
					listenedList = SentenceListenedDao.getInstance().findSentenceListened();
					if (listenedList.size() <= index + 1) {
						
						listenData.setChoice_index(tag);
						Logger.v(TAG, "tag = " + tag);
						long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
						Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
						judgeResult(tag,true);
						
					}
				}
				
				break;
			}
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Forwards each touch on the swipe surfaces to the detector, whose onFling does the
		// navigation.
		return mGestureDetector.onTouchEvent(event) ;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward swipe of over 50 px moves on, but only if the current question has a stored
		// row and some answer was counted; on the last question it opens the result. Example: x
		// from 300 to 200 is 100 px, enough.
		if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
	    	listenedList = SentenceListenedDao.getInstance().findSentenceListened();
	        if (index == listSize - 1 && listenedList != null && listenedList.size() >= index + 1 && sencent_DoneCount > 0) {
	        	showResult();
	        } else if (listenedList != null && listenedList.size() >= index + 1 && sencent_DoneCount > 0) {
	        	animationNextPlay();
	        }
	    }else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
	        // A rightward swipe goes back one question unless already at the first.
	        if (index > 0 && sencent_DoneCount > 0) {
	        	animationPreviousPlay();
	        }
	    }
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Minimum horizontal travel in pixels; with the speed limit 0, any nonzero speed counts.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
}
