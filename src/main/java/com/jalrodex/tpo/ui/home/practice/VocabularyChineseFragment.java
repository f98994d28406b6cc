/*
 * Runs one gate of a vocabulary quiz: each question shows a word's Chinese meaning and four word
 * options in a list, one of them correct. creatAnswerData draws the options for the current index,
 * onItemClick stores them with the picked slot through SentenceListenedDao, and judgeResult scores
 * the pick. The adapter colours the rows from the shared values, rightAnswer, isClickAnalay and
 * isChoosed fields. A left fling over layout_pic moves forward only once the current question has
 * a stored row, and a right fling moves back; both replay stored rows through readAnswerData
 * instead of drawing new options. Flinging forward past the last question hands a 0–100 score to
 * the finish listener, and the title row opens gates 2 and 3 once their scores pass.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click, touch, gesture and list-item listener for its own views. Row i of the
 * question table is read as the record for question i, so the table is cleared on creation and
 * again when the result is shown.
 */
public class VocabularyChineseFragment extends BaseFragmentV4 implements
		View.OnClickListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {
	/** 快速滑动速度 */
	private static final int FLING_MIN_VELOCITY = 0;
	/** 快速滑动的距离 */
	private static final int FLING_MIN_DISTANCE = 50;
	/** 切换动画时长 */
	private static final int AnimationTime = 400;
	public static String TAG = "VocabularyChineseFragment";
	/** 正确个数 */
	public static int rightNum = 0;
	/** 错题个数 */
	public static int wrongNum = 0;
	/** 题目完成的个数 */
	public static int word_doneCount = 0;

	/**
	 * Current gate, from the "gate" argument; its name titles the left slot and its score decides
	 * whether gate 2 opens.
	 */
	public GateInfo gateInfo;
	/**
	 * Fed by onTouch on layout_pic; of its callbacks only onFling acts, to move between questions.
	 */
	private GestureDetector mGestureDetector;
	/** 语句听力list */

	private static SentenceListenedDao listenedDao;
	/**
	 * Latest result of findSentenceListened, re-queried before each decision; its size is compared
	 * with index + 1 to tell whether the current question already has a stored row.
	 */
	private ArrayList<SentenceListenedData> listenedList;
	/**
	 * Words of this gate from the "wordList" argument; their order is the question order, and
	 * listEnAudio and listExplan are filled parallel to it.
	 */
	public ArrayList<WordRecordInfo> listWord;
	/**
	 * Optional gate list; when present, updateTitle reads entries 1 and 2, so it needs at least
	 * three entries.
	 */
	private ArrayList<GateInfo> gateList;
	/** 是否点击解析 */
	private boolean isClickAnalay = false;
	/** 是否已答题 */
	private boolean isChoosed = false;

	/**
	 * Slot label of the correct option, "choiceA" to "choiceD" for keyIndex 0 to 3; compared with
	 * values.get(0) to score a pick and to colour the rows.
	 */
	private String rightAnswer = "choiceA";
	/**
	 * Holds at most one entry: the label of the picked slot, or the "null" sentinel from
	 * clearChoose, which matches no label.
	 */
	private List<String> values = new ArrayList<String>();

	/**
	 * Backing list of the adapter, shared by reference, so it is always rebuilt in place: cleared,
	 * then four options added in slot order A to D.
	 */
	private ArrayList<ChooseWord> chooseWordList;
	private MyChoiceListViewAdapter adapter;

	/**
	 * Selection flags by slot; seven entries, though only positions 0 to 3 are ever set.
	 * judgeResult changes values only when the tapped slot's flag is still false.
	 */
	private List<Boolean> boolList;

	/**
	 * Receives switchFragment for gates 2 and 3 and onFinish with the score.
	 */
	private GateFinishCallBackListener mListener;
	/**
	 * Score that unlocks gate 3, from the "sentenceScore" argument.
	 */
	private int sententceScore = 0;

	private TextView text_chinese;
	private TextView text_progress;

	/** 选择题 */
	private NoScrollListView lv_choice;
	/** 播放发音 */
	private ImageView img_listen;

	/**
	 * Swipe area over the question; its touch listener feeds the gesture detector, so flings only
	 * act while it is shown.
	 */
	private RelativeLayout layout_pic;

	private Context context;
	/**
	 * Player obtained in init; autoPlayAudio starts playback from its onPrepared callback.
	 */
	private MyMediaPlayer myPlayer;
	/**
	 * Audio path and word text per question, both indexed like listWord; listExplan also supplies
	 * every option text.
	 */
	private ArrayList<String> listEnAudio;
	private ArrayList<String> listExplan;
	/**
	 * Record built by creatAnswerData for the current question; it is written only when
	 * onItemClick finds the question has no row yet.
	 */
	private SentenceListenedData listenData;

	// 标题
	private TextView tv_left, tv_right, tv_mid;
	private ImageView img_left, img_right, img_mid;
	private TextView tv_line1, tv_line2;

	/**
	 * Set randomly by creatAnswerData or read back by readAnswerData; -1 until the first question
	 * is built.
	 */
	private int keyIndex = -1;// 正确答案的下标
	/**
	 * Question being shown, 0 to maxSize - 1; raised by leftIndexAdd and lowered by rightIndexSub.
	 */
	private int index = 0; // 外层list的index
	/**
	 * Option drawing gives four distinct indexes only with at least 4 words. With fewer, the draws
	 * stop redrawing and a distractor repeats.
	 */
	private int maxSize = 100; // list.size
	boolean isRefrush = false;

	/**
	 * Whether a tap on an option is accepted: true only while the shown question has no stored
	 * row, and cleared by the first tap so a second tap neither stores nor scores.
	 */
	private boolean mySelect = true;

	private boolean myScorll = false;

	/**
	 * Order matters: initView binds the views that init (adapter, title) and setListener use, and
	 * init reads the arguments initData needs. The table is cleared first so row positions match
	 * this run's question indexes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.fragment_vocabulary_chinese,
				null);
		// 清空表数据收方便查询
		SentenceListenedDao.getInstance().deleteAll();
		initView(view);
		init();
		setListener();
		initData();
		return view;
	}

	public void setOnFinishListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

	/**
	 * Reads the arguments, creates the empty lists the rest of the class fills, and binds the
	 * adapter and item listener to lv_choice. updateTitle runs here, so the "gate" argument must
	 * be present.
	 */
	protected void init() {
		Bundle bundle = getArguments();
		listWord = bundle
				.getParcelableArrayList("wordList");
		gateInfo = (GateInfo) bundle.getParcelable("gate");
		sententceScore = bundle
				.getInt("sentenceScore");
		gateList = bundle.getParcelableArrayList("gateList");
		myPlayer = MyMediaPlayer.getInstance(context);
		listenedDao = SentenceListenedDao.getInstance();
		chooseWordList = new ArrayList<ChooseWord>();
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
		mGestureDetector = new GestureDetector(context, this);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		updateTitle();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passes the activity to ListenRecordStatistics when the view is torn down;
		// countListenTime adds each playback's length beforehand.
		ListenRecordStatistics.saveListenRecordTime(getActivity());
	}

	protected void initView(View view) {
		// 题目个数
		text_progress = (TextView) view.findViewById(R.id.text_progress);
		text_chinese = (TextView) view.findViewById(R.id.text_chinese);
		img_listen = (ImageView) view.findViewById(R.id.img_listen);
		// showWord hides this icon for questions without an audio file.
		img_listen.setImageResource(R.drawable.word_tips);
		layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
		// Hidden until an option is tapped, so a fling cannot leave an unanswered question.
		layout_pic.setVisibility(View.INVISIBLE);
		lv_choice = (NoScrollListView) view.findViewById(R.id.lv_choice);
		lv_choice.setVisibility(View.VISIBLE);
		
		// 标题
		tv_left = (TextView) view.findViewById(R.id.tv_word_left);
		tv_mid = (TextView) view.findViewById(R.id.tv_word_mid);
		tv_right = (TextView) view.findViewById(R.id.tv_word_right);
		img_left = (ImageView) view.findViewById(R.id.img_left);
		img_mid = (ImageView) view.findViewById(R.id.img_mid);
		img_right = (ImageView) view.findViewById(R.id.img_right);
		
		tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
		tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
	}

	private void setListener() {
		img_listen.setOnClickListener(this);
		layout_pic.setOnTouchListener(this);
		// onDown returns false, so the detector alone would not claim the touch. Being
		// long-clickable makes the view keep receiving the move and up events that onFling needs.
		layout_pic.setLongClickable(true);
		
		// Only the gate 2 and gate 3 labels and dots respond; the left slot is the current gate.
		tv_mid.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		img_mid.setOnClickListener(this);
		img_right.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		// 重置数据
		rightNum = 0;
		// The score counters are static and shared by every instance, so each run starts them
		// again here.
		wrongNum = 0;
		word_doneCount = 0;
		// Without both arguments nothing is built and the option list stays empty.
		if (listWord != null && gateInfo != null) {
			for (int index = 0; index < listWord.size(); index++) {
				listEnAudio.add(listWord.get(index).getNativeEnAudio());
				listExplan.add(listWord.get(index).getWord());
			}
			// maxSize changes from its default to the real word count before any option is drawn,
			// since the draw helpers use it as their bound.
			maxSize = listExplan.size();
			initChooseData();
			// 初始化data data
			initAnswerData();
			showWord();
		}

	}

	private void updateTitle(){
		// The left slot is the current gate, enlarged and coloured. The middle and right dots turn
		// yellow when the score that onClick checks for that gate reaches GateInfo.passScore.
		tv_left.setText(gateInfo.getGateName());
		
		// Entries 1 and 2 name the middle and right gates, and a null name keeps the layout's
		// text. Without a list the slots show "2" and "3".
		if(gateList != null){
			String gate2 = gateList.get(1).getGateName();
			if(gate2 != null){
				tv_mid.setText(gate2);
			}
			
			String gate3 = gateList.get(2).getGateName();
			if(gate3 != null){
				tv_right.setText(gate3);
			}
		} else {
			tv_mid.setText("2");
			tv_right.setText("3");
		}
		tv_left.setTextSize(22);
		tv_left.setTextColor(Color.rgb(241, 177, 36));
		if(gateInfo.getScore()>=GateInfo.passScore){
			img_mid.setImageResource(R.drawable.img_point_yellow);
			tv_line1.setBackgroundResource(R.drawable.img_line_yellow);
		} else {
			img_mid.setImageResource(R.drawable.img_point_gray);
			tv_line1.setBackgroundResource(R.drawable.img_line_gray);
		}
		if(sententceScore>=GateInfo.passScore){
			img_right.setImageResource(R.drawable.img_point_yellow);
			tv_line2.setBackgroundResource(R.drawable.img_line_yellow);
		}else{
			img_right.setImageResource(R.drawable.img_point_gray);
			tv_line2.setBackgroundResource(R.drawable.img_line_gray);
		}
	}
	
	/** 显示当前题目 */
	private void showWord() {
		// For example, index 2 of 10 words shows "3/10".
		text_progress.setText((index + 1) + "/" + maxSize);
		text_chinese.setText(listWord.get(index).getWordCn());
		String path = listEnAudio.get(index);
		// The listen icon appears only if the path is non-empty and names an existing file.
		if (!TextUtils.isEmpty(path) && FileOperate.isFile(path)) {
			img_listen.setVisibility(View.VISIBLE);
		} else {
			img_listen.setVisibility(View.INVISIBLE);
		}
	}

	/** 初始化选择题 数据 */
	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/** 初始化回答*数据 */
	private void initAnswerData() {
		// 查询表中数据
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		// A stored row means the question was answered before, so its options are replayed instead
		// of drawn. Right after onCreateView clears the table there is no row, so the first
		// question is drawn fresh.
		if (listenedList != null && listenedList.size() > index + 1) {
			// 第一次读表
			readAnswerData();
		} else {
			// 第一次写表
			creatAnswerData();
		}
	}

	/** 得到一个0到3之间的随机数 */
	private int getRandomAnswerIndex() {
		// Slot of the correct option: 0 to 3 for A to D.
		return new Random().nextInt(4);
	}

	/** 第一次写表 初始化数据 */
	private void creatAnswerData() {
		// Cleared in place because the adapter holds this same list.
		chooseWordList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		// 四个不同的数 index
		int indexA = -1;
		int indexB = -1;
		int indexC = -1;
		int indexD = -1;
		// The correct word goes in this slot. The other three slots get distinct random words that
		// differ from it and from each other; with fewer than four words a distractor may repeat.
		keyIndex = getRandomAnswerIndex();
		// With no words nothing is added and the list stays empty.
		if (listExplan != null && listExplan.size() > 0) {
			String answer = listExplan.get(index);
			Logger.v(TAG, "answer = " + answer);
			switch (keyIndex) {
			// 0-A 1-B 2-C 3-D
			case 0:
				word1.setOptions(answer);
				indexA = index;
				// 生成*index
				indexB = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index, indexB);
				indexD = getOptionsThirdIndex(index, indexB, indexC);
				word2.setOptions(listExplan.get(indexB));
				word3.setOptions(listExplan.get(indexC));
				word4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceA";
				Logger.v(TAG,
						"rightAnswer is A = " + listExplan.get(indexA));
				break;
			case 1:
				word2.setOptions(answer);
				indexB = index;
				// 生成*index
				indexA = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index, indexA);
				indexD = getOptionsThirdIndex(index, indexA, indexC);

				word1.setOptions(listExplan.get(indexA));
				word3.setOptions(listExplan.get(indexC));
				word4.setOptions(listExplan.get(indexD));

				rightAnswer = "choiceB";
				Logger.v(TAG,
						"rightAnswer is B = " + listExplan.get(indexB));
				break;
			case 2:
				word3.setOptions(answer);
				indexC = index;
				// 生成*index
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index, indexA);
				indexD = getOptionsThirdIndex(index, indexA, indexB);

				word1.setOptions(listExplan.get(indexA));
				word2.setOptions(listExplan.get(indexB));
				word4.setOptions(listExplan.get(indexD));

				rightAnswer = "choiceC";
				Logger.v(TAG,
						"rightAnswer is C = " + listExplan.get(indexC));
				break;
			case 3:
				word4.setOptions(answer);
				indexD = index;
				// 生成*index
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index, indexA);
				indexC = getOptionsThirdIndex(index, indexA, indexB);

				word1.setOptions(listExplan.get(indexA));
				word2.setOptions(listExplan.get(indexB));
				word3.setOptions(listExplan.get(indexC));

				rightAnswer = "choiceD";
				Logger.v(TAG,
						"rightAnswer is D = " + listExplan.get(indexD));
				break;

			}

			// The record keeps the four drawn indexes and the answer slot, so readAnswerData can
			// rebuild the same options later.
			listenData = new SentenceListenedData();
			listenData.setA_index(indexA);
			listenData.setB_index(indexB);
			listenData.setC_index(indexC);
			listenData.setD_index(indexD);
			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);
			Logger.v(TAG, "index = " + index + "  set  indexA = "
					+ indexA + "   indexB = " + indexB + "  indexC = "
					+ indexC + "   indexD" + indexD);
			chooseWordList.add(word1);
			chooseWordList.add(word2);
			chooseWordList.add(word3);
			chooseWordList.add(word4);
			isRefrush = true;
			adapter.notifyDataSetChanged();
		}
	}

	/** 第一次读表 根据index读表 */
	private void readAnswerData() {
		// Rebuilds the options of a question that already has a row, from the indexes stored at
		// position index.
		chooseWordList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		// 查询表中数据
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "readAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);

		// Row position is taken as the question index; callers check that a row at this position
		// exists.
		SentenceListenedData listenedData = listenedList.get(index);
		int indexA = listenedData.getA_index();
		int indexB = listenedData.getB_index();
		int indexC = listenedData.getC_index();
		int indexD = listenedData.getD_index();

		Logger.v(TAG, "index = " + index + " get  indexA = " + indexA
				+ "   indexB = " + indexB + "  indexC = " + indexC
				+ "   indexD" + indexD);

		// The correct slot again gets listExplan.get(index), the current word, so only the three
		// distractor indexes are read from the row.
		keyIndex = listenedData.getAnswer_index();
		String answer = listExplan.get(index);
		switch (keyIndex) {
		// 0-A 1-B 2-C 3-D
		case 0:
			word1.setOptions(answer);
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceA";
			Logger.v(TAG, "rightAnswer is A");
			break;
		case 1:
			word2.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceB";
			Logger.v(TAG, "rightAnswer is B");
			break;
		case 2:
			word3.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceC";
			Logger.v(TAG, "rightAnswer is C");
			break;
		case 3:
			word4.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			rightAnswer = "choiceD";
			Logger.v(TAG, "rightAnswer is D");
			break;

		}
		chooseWordList.add(word1);
		chooseWordList.add(word2);
		chooseWordList.add(word3);
		chooseWordList.add(word4);
		isRefrush = true;
		adapter.notifyDataSetChanged();
	}

	/** 获得随机数 进行随机数生成 */
	private int getOptionsFirstIndex(int Numkey) {
		// Redraws until the result differs from Numkey. With a single word no other index exists,
		// so it returns 0, the key itself, instead of recursing forever.
		int randomNum = new Random().nextInt(maxSize);
		if (randomNum == Numkey && maxSize > 1) {
			randomNum = getOptionsFirstIndex(Numkey);
		}
		return randomNum;
	}

	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		int randomNum = new Random().nextInt(maxSize);
		// Fewer than 3 words cannot give a third distinct index. A draw equal to Numkey becomes
		// NumFirst, and any other draw is kept even if it equals NumFirst. For example, with 2
		// words, key 0 and first 1, every outcome is 1.
		if (maxSize < 3) {
			return randomNum == Numkey ? NumFirst : randomNum;
		}
		// From 3 words on, it redraws recursively until the result differs from both.
		if (randomNum == Numkey || randomNum == NumFirst) {
			randomNum = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return randomNum;
	}

	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		int randomNum = new Random().nextInt(maxSize);
		// The same fallback applies below 4 words: a draw equal to Numkey becomes NumSecond and
		// any other draw is kept, so a distractor may repeat.
		if (maxSize < 4) {
			return randomNum == Numkey ? NumSecond : randomNum;
		}
		if (randomNum == Numkey || randomNum == NumFirst
				|| randomNum == NumSecond) {
			randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return randomNum;
	}

	/**
	 * Clears all seven flags so judgeResult can mark only the newly picked slot.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_listen:
			autoPlayAudio();
			break;
		// Audio is stopped before switching. Gate 2 (fragment 5) opens only when this gate's score
		// passes, and gate 3 (fragment 6) only when the sentence score passes, matching the dots
		// drawn by updateTitle.
		case R.id.tv_word_mid:
		case R.id.img_mid:
			stopPlay();
			if(gateInfo.getScore()>=GateInfo.passScore){
				mListener.switchFragment(5);
			} else {
				showLockedDialog();
			}
			Logger.v(TAG, "关卡2");
			break;
		case R.id.tv_word_right:
		case R.id.img_right:
			stopPlay();
			if(sententceScore>=GateInfo.passScore){
				mListener.switchFragment(6);
			} else {
				showLockedDialog();
			}
			Logger.v(TAG, "关卡3");
			break;

		default:
			break;
		}

	}

	/** 播放录音文件（自动） */
	private void autoPlayAudio() {
		// Plays the current question's audio. Playback starts in onPrepared, once the player is
		// ready, not right after initMediaPlayerPrivate.
		if (listEnAudio != null && listEnAudio.size() > 0
				&& index < listEnAudio.size()) {
			Logger.v(TAG, "音频：" + listEnAudio.get(index));
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.getPlayer().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer arg0) {
							Log.v(TAG, "onPrepared ok");
							myPlayer.play();
							int secTime = myPlayer.getPlayer().getDuration();
							// getDuration is in milliseconds, so 2500 ms adds 2.5 seconds of
							// listening time.
							ListenRecordStatistics.countListenTime(secTime / 1000.0);
						}
					});
			
			MobclickAgent.onEvent(getActivity(), "musicPlay");
			saveLocalLinsten();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg) {
		// Accepts only the first tap on an unanswered question; the flag stays cleared until a
		// forward fling shows a question without a row.
		if (mySelect) {
			mySelect = false;
			myScorll = true;
			layout_pic.setVisibility(View.VISIBLE);

			// 查询表中数据
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();

			// While question index is being answered the table holds one row per earlier question,
			// so this holds. For a stored question both the insert and the scoring are skipped.
			if (listenedList.size() <= index + 1) {
				listenData.setChoice_index(position);
				Logger.v(TAG, "position = " + position);
				long result = SentenceListenedDao.getInstance()
						.addSentenceListened(listenData);
				Logger.v(TAG, "插入数据库结果result = " + result
						+ "   listenedList.size() = " + listenedList.size());
				// 判断正确或者错误然后改变ui 最后增
				judgeResult(position, true);
			}
		}

	}

	/**
	 ** 判断结果 改变ui
	 * 
	 * @param position
	 *            点击 选择项
	 */
	private void judgeResult(int position, boolean isDone) {
		// isClickAnalay switches on the adapter's colouring, and isChoosed lets it also mark the
		// correct slot after a wrong pick.
		isClickAnalay = true;
		isChoosed = true;

		// If the slot's flag is already true, values stays as it is, so replaying the same slot
		// keeps the earlier label.
		if (boolList.get(position) == false && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (boolList.get(position) == false && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (boolList.get(position) == false && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (boolList.get(position) == false && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
		}
		// 防止页面乱刷新
		isRefrush = false;
		// Redraws the rows so the adapter colours the pick as right or wrong.
		adapter.notifyDataSetChanged();
		// Only a fresh answer counts; replays from showNextWord and showPreviousWord pass false
		// and leave the counters unchanged.
		if (isDone) {
			word_doneCount++;
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
		}
		Logger.v(TAG, "doneCount = " + word_doneCount);
		showRightNum();
	}

	private void showRightNum() {
		myScorll = true;
		Logger.e(TAG, "正确：" + rightNum + ",错误：" + wrongNum);
	}

	private void leftIndexAdd() {
		// On the last question index does not move; the result is shown instead and index stays at
		// maxSize - 1.
		if (index < maxSize - 1) {
			index++;
		} else if (index == maxSize - 1) {
			showResult();
		}
	}

	private void showResult() {
		stopPlay();
		// Empties the table so the next run starts with no rows.
		listenedDao.deleteAll();

		
		// The score is the share of right answers out of 100, rounded. With 8 words and 5 right,
		// 12.5 × 5 = 62.5, which rounds to 63.
		int score = Math.round(100 / (float)listWord.size() * rightNum);
		Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数"
				+ rightNum + "score" + score);
		if (mListener != null) {
			mListener.onFinish(gateInfo, score);
		}
	}
	
	private void stopPlay() {
		// Clears the shared playing flag even when there is no player to stop.
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.stop();
		}
	}
	
	/**
	 * 显示下一题数据
	 */
	private void showNextWord() {
		// Runs after index has moved forward. A stored row means the question was answered before,
		// so its options and pick are replayed without scoring and the swipe area stays shown.
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		if (listenedList != null && listenedList.size() >= index + 1) {
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);
			int pos = listenedList.get(index).getChoice_index();
			mySelect = false;

			layout_pic.setVisibility(View.VISIBLE);

			// 重新点击选择项
			judgeResult(pos, false);
			isRefrush = true;
			adapter.notifyDataSetChanged();
			showWord();
		} else {
			// 重新init chooseWord的数据 复原
			// 清空选择框
			clearChoose();
			showWord();
		}
	}

	/**
	 * 清空选择框并显示数据
	 */
	private void clearChoose() {
		// The "null" sentinel matches no slot label, and with isChoosed false the adapter marks no
		// row. A new question therefore shows plain even though isClickAnalay stays true.
		values.clear();
		values.add("null");
		setBoolListFalse();
		chooseWordList.clear();
		isChoosed = false;
		// Draws fresh options for index; they are stored only once an option is tapped.
		creatAnswerData();
	}

	private void animationNextPlay() {
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.getPlayer().pause();
		}
		// index advances, or the result is shown on the last question, before the fade starts. The
		// new content appears only when the fade-out ends.
		leftIndexAdd();

		AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);

				adapter.notifyDataSetChanged();
				showNextWord();

				alphaAdd.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// 查询表中数据
						listenedList = SentenceListenedDao.getInstance()
								.findSentenceListened();
						Logger.v(TAG, "查询数据库---------------");
						// If the question now shown has no stored row, taps are accepted again and
						// the swipe area is hidden, so the user must answer before flinging on.
						if (listenedList != null
								&& listenedList.size() < index + 1) {
							mySelect = true;
							layout_pic.setVisibility(View.INVISIBLE);
						}

						isRefrush = false;
						adapter.notifyDataSetChanged();

					}
				});
			}
		});
	}

	private void animationPreviousPlay() {
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.getPlayer().pause();
		}
		AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);

		// index moves back before the fade, so showPreviousWord reads the earlier row when the
		// fade-out ends. onFling already requires index > 0.
		rightIndexSub();
		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);

				showPreviousWord();
			}
		});
	}

	/**
	 * 显示上一题数据
	 */
	private void showPreviousWord() {
		// Expects a row at index, left there when the question was passed on the way forward. The
		// stored pick is replayed without scoring.
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = " + pos);
		mySelect = false;

		layout_pic.setVisibility(View.VISIBLE);

		// 重新点击选择项
		judgeResult(pos, false);

		isRefrush = true;
		adapter.notifyDataSetChanged();

		showWord();
	}

	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left swipe of more than 50 px moves forward, but only when the current question has a
		// stored row and at least one answer was given this run. Any nonzero horizontal speed is
		// enough. A right swipe moves back unless on the first question.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 滑动查看下一个题目
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			if (listenedList != null && listenedList.size() >= index + 1
					&& word_doneCount > 0) {
				animationNextPlay();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY && index > 0
				&& word_doneCount > 0) {
			// 滑动查看上一个题目
			animationPreviousPlay();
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on layout_pic goes to the detector, and its result decides whether the event
		// counts as handled.
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Notice for a locked gate; the button only closes the dialog.
	 */
	public void showLockedDialog(){
		new AlertDialog.Builder(getActivity()) 
				.setMessage("关卡未解锁")
			    .setPositiveButton("确定",
			        new DialogInterface.OnClickListener() {
			          @Override
			          public void onClick(DialogInterface dialoginterface, int i) {

			          }
			        }).show();
	}

	// 适配器
	class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Holder of the row being bound. getView sets it before calling setNormal, setRight,
		 * setWrong or initNormalState, which all draw on it, so those helpers belong inside
		 * getView.
		 */
		private ViewHolder holder;
		private Context context;
		private ArrayList<ChooseWord> list;

		public MyChoiceListViewAdapter(Context context,
				ArrayList<ChooseWord> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * This constructor leaves list unset; setData must supply it before the list is drawn.
		 */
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
		public View getView(final int position, View convertView,
				final ViewGroup viewGroup) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_choice_explan_for21, null);
				holder.tv_select = (TextView) convertView
						.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) convertView
						.findViewById(R.id.tv_answer);
				holder.layout_item = (RelativeLayout) convertView
						.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示数据
			if (list != null) {
				holder.tv_answer.setTextSize(20);
				holder.tv_answer.setText("" + list.get(position).getOptions());
			}

			// Each row is first reset to the plain look, since a recycled view may still carry a
			// right or wrong background.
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

			// On a right pick only that slot gets the right background. On a wrong pick that slot
			// gets the wrong background and, with isChoosed set, the correct slot the right one.
			// For example, with answer choiceC and a pick at position 0, row A shows wrong and row
			// C shows right.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {
					// 这段隐藏代码 真的好重要！！！ 让亮得永远只有一个
					if (values.get(0).equals("choiceA")
							&& position == 0) {
						setRight();
					} else if (values.get(0).equals("choiceB")
							&& position == 1) {
						setRight();
					} else if (values.get(0).equals("choiceC")
							&& position == 2) {
						setRight();
					} else if (values.get(0).equals("choiceD")
							&& position == 3) {
						setRight();
					}
				} else {
					// 选错了
					if (values.get(0).equals("choiceA")
							&& position == 0) {
						setWrong();
					} else if (values.get(0).equals("choiceB")
							&& position == 1) {
						setWrong();
					} else if (values.get(0).equals("choiceC")
							&& position == 2) {
						setWrong();
					} else if (values.get(0).equals("choiceD")
							&& position == 3) {
						setWrong();
					}

					if (isChoosed) {
						if (rightAnswer.equals("choiceA")
								&& position == 0) {
							setRight();
						} else if (rightAnswer.equals("choiceB")
								&& position == 1) {
							setRight();
						} else if (rightAnswer.equals("choiceC")
								&& position == 2) {
							setRight();
						} else if (rightAnswer.equals("choiceD")
								&& position == 3) {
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
			RelativeLayout layout_item;
			TextView tv_select;
			TextView tv_answer;
		}

		/** 普通 */
		private void setNormal(String choice) {
			holder.tv_select.setText(choice);
		}

		/** 正确 */
		private void setRight() {
			holder.tv_select.setTextColor(getChoicesItemColor());
			holder.tv_select.setBackgroundResource(R.drawable.question_choice_right);
		}

		/** 错误 */
		private void setWrong() {
			holder.tv_select.setTextColor(getChoicesItemColor());
			holder.tv_select.setBackgroundResource(R.drawable.question_choice_wrong);
		}

		private int getChoicesItemColor() {
			// Opaque white for the slot letter in every state.
			return Color.argb(0xff, 0xff, 0xff, 0xff);
		}

		private int getNormalBackgroundColor() {
			return Color.argb(0xff, 0xe7, 0xe7, 0xe7);
		}

		private void initNormalState() {
			holder.tv_select.setTextColor(getChoicesItemColor());
			holder.tv_select.setBackgroundResource(R.drawable.question_choice_normal);
			holder.layout_item.setBackgroundColor(getNormalBackgroundColor());
		}
	}
}
