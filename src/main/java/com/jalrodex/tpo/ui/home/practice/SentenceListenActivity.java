/*
 * Runs a listening drill over a group of sentences passed in the Intent: each sentence's audio
 * plays, and the user picks its explanation from four options labelled A to D. Options are drawn
 * at random by creatAnswerData. The layout, and later the user's pick, is stored through
 * SentenceListenedDao, so the record at list position index belongs to sentence index.
 * readAnswerData rebuilds earlier questions from those records when the user swipes back or
 * forward. Fade animations chain moving to the next question, replaying stored answers and
 * autoplay. After the last sentence a result dialog offers a restart or a move to
 * SentencePracticeActivity; both choices clear the stored records.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyDialog;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.ui.home.practice.dialog.QuestionGuideDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 本地句子听力
 */
public class SentenceListenActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	public static final String SENCENTTAG = "SENTENCES";
	public static final String WORDTAG = "WORDS";
	private static final String TAG = "SentenceListenActivity";
	/**
	 * A left or right fling must travel more than 50 pixels horizontally; with a minimum velocity
	 * of 0, any nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * Milliseconds for each fade and for the silent delay in delayPlay before the first audio.
	 */
	private static final int AnimationTime = 600;

	private Context context;
	private RelativeLayout layout_audio;
	private ImageView img_play;
	private RelativeLayout layout_pic;
	private ImageView img_tips;
	private TextView text_progress;
	private TextView tv_rightNum;
	private TextView tv_wrongNum;
	private ListView lv_choice;
	private AnimationDrawable framAnim;

	/**
	 * Set by judgeResult; while it is false, getView draws every row in the neutral state.
	 */
	private boolean isClickAnalay = false;
	private String wrongAnswer = "";
	private String rightAnswer = "choiceA";
	/**
	 * Allows getView to also highlight the correct row after a wrong pick. clearChoose resets it
	 * for a fresh question.
	 */
	private boolean isChoosed = false;
	/**
	 * Static tallies read by showRightNum; initData and animationStartOver reset them to 0.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	public ArrayList<SentenceData> listSencent;
	/**
	 * Parallel to listSencent: entry i holds the audio and the explanation of sentence i.
	 */
	private ArrayList<String> listEnAudio; // 句子音频
	private ArrayList<String> listExplan; // 句子解释
	private ArrayList<ChooseWord> chooseList;
	private MyMediaPlayer myPlayer;
	private MyChoiceListViewAdapter adapter;
	private Button btn_next;
	/**
	 * Seven selection flags, although only positions 0 to 3 are set by judgeResult;
	 * setBoolListFalse writes all seven, so the list must never be shorter.
	 */
	private List<Boolean> boolList;
	private LinearLayout layout_result;
	/**
	 * Gate for onItemClick: cleared once an answer is taken, set again only when the shown
	 * sentence has no stored record.
	 */
	private boolean myClick = true;
	private Intent intent;
	public int currentPos = -1;
	/**
	 * Holds one entry: the chosen label such as "choiceB", or the placeholder "null" from
	 * clearChoose; getView and judgeResult read index 0.
	 */
	private List<String> values = new ArrayList<String>();
	private GestureDetector mGestureDetector;
	private int listSize;
	/**
	 * While isTestData is true, option indices are drawn from 0 to maxSize - 1 instead of 0 to
	 * listSize - 1.
	 */
	private int maxSize = 50; // 测试取值范围
	private boolean isTestData = false; // 测试数据

	private static SentenceListenedDao listenedDao; // 数据库
	/**
	 * Built by creatAnswerData for the current question; onItemClick adds the chosen position and
	 * inserts it.
	 */
	private SentenceListenedData listenData; // 数据项
	/**
	 * Result of the latest findSentenceListened query; it is re-queried before each decision that
	 * depends on it.
	 */
	private ArrayList<SentenceListenedData> listenedList; // 保存数据记录
	private int index = 0; // 当前句子
	private int keyIndex = -1; // 解析对应下标
	private String title = "听句子";

	/**
	 * Cleared by showNextWord when the shown sentence was already answered, so the chained fade-in
	 * does not replay its audio.
	 */
	public boolean isAutoRead = true; // 是否自动播放

	private ArrayList<SentenceGroupData> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence_listen);
		setBarTitle(title, R.drawable.top_title);

		// 每次进来都要删除历史数据
		SentenceListenedDao.getInstance().deleteAll();
		Logger.v(TAG, "onCreate");
		context = this;
		setLeftButton("", R.drawable.btn_back_selector, this);
		saveSentenceGroupIndex();
		// The views must be bound before init, whose setListener and adapter setup use them.
		initView();
		init();
	}

	@Override
	protected void init() {
		destoryLastActivity();
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		setListener();
		listenedDao = SentenceListenedDao.getInstance();
		myPlayer = MyMediaPlayer.getInstance(context);
		chooseList = new ArrayList<ChooseWord>();
		// The adapter holds chooseList itself, so refilling chooseList and calling
		// notifyDataSetChanged redraws the options.
		adapter = new MyChoiceListViewAdapter(this, chooseList);
		mGestureDetector = new GestureDetector(context, this);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		initData();
		// Runs after initData so that listSize is known for the progress text.
		showWord();
		QuestionGuideDialog dialog = new QuestionGuideDialog(this, 4);
		dialog.setListener(new QuestionGuideDialog.GuideDismissListener() {

			@Override
			public void onDismiss() {
				delayPlay();
			}
		});
		// When the guide is shown, the first playback waits for its dismissal; otherwise it starts
		// after the 600 ms delay.
		if (dialog.isShowGuide()) {
			dialog.judgeShow();
		} else {
			delayPlay();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		rightNum = 0;
		wrongNum = 0;
		intent = getIntent();
		listSencent = (ArrayList<SentenceData>) intent.getSerializableExtra("SentenceList");
		groupList = (ArrayList<SentenceGroupData>) intent.getSerializableExtra("SentenceGroupList");
		// Index into groupList for the bar title; it is passed on unchanged by toPractice.
		currentPos = intent.getIntExtra("currentPos", 0);
		title = groupList.get(currentPos).getName();
		// If the group has no name, the default title set in onCreate stays.
		if (!TextUtils.isEmpty(title)) {
			setBarTitle(title, R.drawable.top_title);
		}
		for (int index = 0; index < listSencent.size(); index++) {
			listEnAudio.add(listSencent.get(index).getNativeAudio());
			listExplan.add(listSencent.get(index).getSentence_explan());
		}
		// listSize bounds the random option indices, the progress text and the end check in
		// leftIndexAdd.
		listSize = listSencent.size();
		img_tips.setVisibility(View.INVISIBLE);
		initChooseData();
		initAnswerData(); // 初始化解析、选择题。判断有没有做过，有没有做完
	}

	/**
	 * 初始化选择按钮数据
	 */
	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * 创建答案，选择题
	 */
	private void creatAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		int indexA = -1;
		int indexB = -1;
		int indexC = -1;
		int indexD = -1;
		// keyIndex 0..3 decides which slot (A..D) gets the correct explanation. The other three
		// slots get distractor indices, distinct and other than index while four sentences exist.
		// For example, keyIndex 2 puts sentence index in C, and A, B, D are drawn at random.
		keyIndex = getRandomAnswerIndex();
		String answer = listExplan.get(index);

		switch (keyIndex) {
		case 0:
			word1.setOptions(answer);
			indexA = index;
			indexB = getOptionsFirstIndex(index);
			indexC = getOptionsSecondIndex(index, indexB);
			indexD = getOptionsThirdIndex(index, indexB, indexC);
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceA";
			break;
		case 1:
			word2.setOptions(answer);
			indexB = index;
			indexA = getOptionsFirstIndex(index);
			indexC = getOptionsSecondIndex(index, indexA);
			indexD = getOptionsThirdIndex(index, indexA, indexC);
			word1.setOptions(listExplan.get(indexA));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceB";
			break;
		case 2:
			word3.setOptions(answer);
			indexC = index;
			indexA = getOptionsFirstIndex(index);
			indexB = getOptionsSecondIndex(index, indexA);
			indexD = getOptionsThirdIndex(index, indexA, indexB);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceC";
			break;
		case 3:
			word4.setOptions(answer);
			indexD = index;
			indexA = getOptionsFirstIndex(index);
			indexB = getOptionsSecondIndex(index, indexA);
			indexC = getOptionsThirdIndex(index, indexA, indexB);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			rightAnswer = "choiceD";
			break;
		}

		// The four option indices and the answer slot are kept, so readAnswerData can rebuild the
		// same layout later. The record is inserted only when the user answers, in onItemClick.
		listenData = new SentenceListenedData();
		listenData.setA_index(indexA);
		listenData.setB_index(indexB);
		listenData.setC_index(indexC);
		listenData.setD_index(indexD);
		listenData.setAnswer_index(keyIndex);
		listenData.setId_Index(index);
		Logger.v(TAG, "set  indexA = " + indexA + "   indexB = " + indexB + "  indexC = " + indexC + "   indexD"
				+ indexD);

		// The order A, B, C, D matches adapter positions 0 to 3 and the labels set in getView.
		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);
	}

	/**
	 * 读取表中的选择题数据
	 */
	private void readAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		// Precondition: the list must hold a record at position index, or get throws
		// IndexOutOfBoundsException.
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
		SentenceListenedData listenedData = listenedList.get(index);
		int indexA = listenedData.getA_index();
		int indexB = listenedData.getB_index();
		int indexC = listenedData.getC_index();
		int indexD = listenedData.getD_index();
		// The stored answer slot decides which row shows listExplan.get(index); the other three
		// rows use the stored distractor indices, so the layout matches what the user first saw.
		keyIndex = listenedData.getAnswer_index();
		String answer = listExplan.get(index);
		switch (keyIndex) {
		case 0:
			word1.setOptions(answer);
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceA";
			break;
		case 1:
			word2.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceB";
			break;
		case 2:
			word3.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceC";
			break;
		case 3:
			word4.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			rightAnswer = "choiceD";
			break;
		}

		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);
	}

	/**
	 * 初始化解析、选择题数据，如果数据库存在该记录，则读取，如果没有，则创建。
	 */
	private void initAnswerData() {
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "initAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
		// A stored layout is reused only when the list holds more than index + 1 records;
		// otherwise a new random layout is built.
		if (listenedList != null && listenedList.size() > index + 1) {
			readAnswerData(); // 读取数据库解析
		} else {
			creatAnswerData();
		}
	}

	/**
	 * 选择题产生的第一个下标
	 * 
	 * @param Numkey
	 *            关键字下标
	 */
	private int getOptionsFirstIndex(int Numkey) {
		// The range is [0, maxSize) while isTestData is set, else [0, listSize). The method
		// retries by recursion until the value differs from Numkey while the range holds more than
		// one value.
		int randomNum;
		if (isTestData) {
			randomNum = (new Random()).nextInt(maxSize);
		} else {
			randomNum = (new Random()).nextInt(listSize);
		}
		// With one sentence, nextInt(1) always yields 0, equal to Numkey 0, so the retry is
		// skipped and the distractor repeats the answer.
		if (randomNum == Numkey && listSize > 1) {
			randomNum = getOptionsFirstIndex(Numkey);
		}
		return randomNum;
	}

	/**
	 * 选择题产生的第二个下标
	 * 
	 * @param Numkey
	 *            关键字下标
	 * @param NumFirst
	 *            选择题第一个下标
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		int randomNum;
		if (isTestData) {
			randomNum = (new Random()).nextInt(maxSize);
		} else {
			randomNum = (new Random()).nextInt(listSize);
		}
		// The result must differ from both earlier picks; with fewer than three sentences it may
		// repeat NumFirst.
		if (listSize < 3) {
			// Example with listSize 2, Numkey 0 and NumFirst 1: a draw of 0 returns NumFirst, and
			// a draw of 1 returns 1, so the result is always 1.
			return randomNum == Numkey ? NumFirst : randomNum;
		}
		// With at least three sentences, one value is always free; each retry draws again with a
		// new Random until the value differs from both earlier picks.
		if (randomNum == Numkey || randomNum == NumFirst) {
			randomNum = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return randomNum;
	}

	/**
	 * 选择题产生的第三个下标
	 * 
	 * @param Numkey
	 *            关键字下标
	 * @param NumFirst
	 *            选择题第一个下标
	 * @param NumSecond
	 *            选择题第二个下标
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		int randomNum;
		if (isTestData) {
			randomNum = (new Random()).nextInt(maxSize);
		} else {
			randomNum = (new Random()).nextInt(listSize);
		}
		// The result must differ from all three earlier picks; with fewer than four sentences it
		// may repeat one.
		if (listSize < 4) {
			// Example with listSize 3, Numkey 0, NumFirst 1 and NumSecond 2: a draw of 0 gives 2
			// and a draw of 1 gives 1, so a repeat is possible.
			return randomNum == Numkey ? NumSecond : randomNum;
		}
		// With four or more sentences, a free value exists and the recursion retries until one is
		// drawn.
		if (randomNum == Numkey || randomNum == NumFirst || randomNum == NumSecond) {
			randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return randomNum;
	}

	/**
	 * 获取答案A、B、C、D下标
	 */
	private int getRandomAnswerIndex() {
		// Uniform 0 to 3, mapped to slots A to D in creatAnswerData.
		return (new Random()).nextInt(4);
	}

	@Override
	protected void initView() {
		lv_choice = (ListView) findViewById(R.id.challenge_lv_choice);
		lv_choice.setVisibility(View.VISIBLE);
		text_progress = (TextView) findViewById(R.id.challenge_text_progress);
		tv_rightNum = (TextView) findViewById(R.id.challenge_result_tvRight);
		tv_wrongNum = (TextView) findViewById(R.id.challenge_result_tvWrong);
		layout_audio = (RelativeLayout) findViewById(R.id.challenge_layout_audio);
		layout_result = (LinearLayout) findViewById(R.id.challenge_layout_result);
		layout_pic = (RelativeLayout) findViewById(R.id.layout_pic);
		// The swipe layer starts hidden; it is made visible once the current sentence has an
		// answer, so swipes only navigate answered questions.
		layout_pic.setVisibility(View.INVISIBLE);
		btn_next = (Button) findViewById(R.id.challenge_btnNext);
		img_play = (ImageView) findViewById(R.id.challenge_audio_imgPlay);
		img_tips = (ImageView) findViewById(R.id.challenge_audio_imgTips);
	}

	private void setListener() {
		layout_audio.setOnClickListener(this);
		img_tips.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		layout_pic.setOnTouchListener(this);
		// onDown returns false, so being long-clickable makes the view take ACTION_DOWN itself.
		// Without it, the later MOVE and UP events would not reach onTouch, and onFling would
		// never fire.
		layout_pic.setLongClickable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.challenge_btnNext: // 下一句
			animationNextPlay();
			break;
		case R.id.challenge_layout_audio: // 播放音频
			autoPlayAudio();
			break;
		// The back button registered by setLeftButton in onCreate takes the same path as the
		// hardware back key.
		case R.id.btn_Left:
			keyBack();
			break;
		}
	}

	/**
	 * 退出弹出对话框
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Leaving discards every stored answer, as the message warns. Cancel only closes
				// the dialog, and the audio stopped by keyBack does not resume.
				listenedDao.deleteAll();
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignored while the result dialog is pending or after this question was answered.
		if (!isResult && myClick) {
			myClick = false;
			layout_pic.setVisibility(View.VISIBLE);
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			// Inserts only when the list holds no more than index + 1 records; in the other case
			// the tap just locks answering and shows the swipe layer.
			if (listenedList.size() <= index + 1) {
				listenData.setChoice_index(position);
				Logger.v(TAG, "position = " + position);
				long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
				Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
				// isDone is true, so this new answer counts toward the tallies.
				judgeResult(position, true);
			}
		}
	}

	/**
	 * Static count of answers given with isDone true; onFling requires at least one before it
	 * navigates.
	 */
	public static int doneCount = 0;

	/**
	 * 判断作答结果
	 * 
	 * @param isDone
	 *            true:未作答过，false:作答过
	 */
	private void judgeResult(int position, boolean isDone) {
		isClickAnalay = true;
		isChoosed = true;
		// Only a row not already flagged updates values. For example, tapping position 2 stores
		// "choiceC", clears every flag and sets flag 2.
		if ((boolList.get(position) == false) && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if ((boolList.get(position) == false) && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if ((boolList.get(position) == false) && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if ((boolList.get(position) == false) && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		}
		// Replayed answers from showNextWord or showPreviousWord pass false, so they redraw
		// without changing the counts. Example: rightAnswer "choiceC" and a pick at position 2
		// adds one to rightNum.
		if (isDone) {
			doneCount++;
			if (values.get(0).equals(rightAnswer)) { // 作答正确
				rightNum++;
			} else {
				wrongNum++;
			}
		}
		showRightNum();
	}

	/**
	 * 自动播放句子语音
	 */
	@SuppressLint("NewApi")
	private void autoPlayAudio() {
		// Does nothing while the result dialog is pending or when index is past the last audio.
		if (listEnAudio.size() > 0 && !isResult && (index < listEnAudio.size())) {
			// The three-frame animation, 300 ms per frame, is built once and reused; stop followed
			// by start restarts it from the first frame.
			if (framAnim == null) {
				framAnim = new AnimationDrawable();
				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play1), 300);
				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play2), 300);
				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play3), 300);
			}
			CommonTools.setBackgroundAnim(img_play, framAnim);
			framAnim.setOneShot(false);
			framAnim.stop();
			framAnim.start();
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The still third frame marks the end of playback; animationNextPlay,
					// animationPreviousPlay, animationStartOver and stopPlay set the same image.
					img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
				}
			});
			myPlayer.play();
			MobclickAgent.onEvent(this, "musicPlay"); // 统计音频播放次数
			saveLocalLinsten();
			// getDuration gives milliseconds; for example, 2500 is recorded as 2.5 seconds.
			int secTime = myPlayer.getPlayer().getDuration();
			ListenRecordStatistics.countListenTime(secTime / 1000.0); // 统计听音频时间
		}
	}

	/**
	 * 延时播放第一个音频
	 */
	private void delayPlay() {
		// An alpha from 1.0 to 1.0 leaves the list unchanged on screen; it only serves as a 600 ms
		// timer whose end starts playback.
		AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
		time.setDuration(AnimationTime);
		lv_choice.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				autoPlayAudio();
			}
		});
	}

	/**
	 * 显示正确个数和错误个数，并显示下一题按钮
	 */
	private void showRightNum() {
		// The next button and the tallies appear only after a pick, through judgeResult.
		btn_next.setVisibility(View.VISIBLE);
		layout_result.setVisibility(View.VISIBLE);
		tv_rightNum.setText("" + rightNum);
		tv_wrongNum.setText("" + wrongNum);
	}

	/**
	 * 点击下一题播放动画
	 */
	private void animationNextPlay() {
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		if (myPlayer != null) {
			myPlayer.getPlayer().pause();
		}
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		// Moves on while no result is pending; during a result it moves on only if the
		// listenedList field is null or holds at least listSize - 1 records.
		if (!isResult || (listenedList == null || listenedList.size() >= (listSize - 1))) {
			lv_choice.startAnimation(alphaSub);
			// The index advances at once, before the fade ends. At the last sentence it stays put,
			// sets isResult and opens the result dialog.
			leftIndexAdd();
			// Tested again because leftIndexAdd may have just set isResult; in that case the
			// fade-in and the next question are chained only under the record-count condition.
			if (!isResult || (listenedList == null || listenedList.size() >= (listSize - 1))) {
				alphaSub.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
						alphaAdd.setDuration(AnimationTime);
						lv_choice.startAnimation(alphaAdd);
						// The next question is built while the fade-in starts, so the list
						// reappears with the new options.
						showNextWord();
						alphaAdd.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								listenedList = SentenceListenedDao.getInstance().findSentenceListened();
								Logger.v(TAG, "查询数据库---------------");
								// The sentence now shown has no stored record, so answering is
								// enabled and the swipe layer hidden.
								if (listenedList != null && listenedList.size() < (index + 1)) {
									myClick = true;
									layout_pic.setVisibility(View.INVISIBLE);
								}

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
	 * 点击上一题播放动画
	 */
	private void animationPreviousPlay() {
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		myPlayer.getPlayer().pause();
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		// The index drops at once, never below 0, and showPreviousWord then reads the stored
		// record at that index.
		rightIndexSub();
		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				showPreviousWord();
			}
		});
	}

	/**
	 * 重新开始，回到第一句
	 */
	private void animationStartOver() {
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		myPlayer.getPlayer().pause();
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		// A zero duration makes the fade-out end immediately, so the reset runs without a visible
		// delay.
		alphaSub.setDuration(0);
		lv_choice.startAnimation(alphaSub);
		// The reset happens before the listener fires, so the chained clearChoose and showWord use
		// sentence 0 and the tallies start again from 0.
		index = 0;
		rightNum = 0;
		wrongNum = 0;
		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);

				// This second clearChoose builds options for index 0; the call in startOver ran
				// before the reset and used the old index.
				clearChoose();
				showWord();

				alphaAdd.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The records were cleared in showResultDialog, so the first sentence is
						// answerable again and its audio plays.
						myClick = true;
						layout_pic.setVisibility(View.INVISIBLE);
						autoPlayAudio();
					}
				});
			}
		});
	}

	/**
	 * 显示下一句
	 */
	private void showNextWord() {
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "查询数据库---------------");
		// A record at index means this sentence was answered earlier. Its layout and pick are
		// shown locked and without counting, and its audio does not replay automatically.
		if (listenedList != null && listenedList.size() >= (index + 1)) {
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
			int pos = listenedList.get(index).getChoice_index();
			Logger.v(TAG, "showNextWord pos = " + pos);
			myClick = false;
			layout_pic.setVisibility(View.VISIBLE);
			judgeResult(pos, false);
			adapter.notifyDataSetChanged();
			showWord();
			isAutoRead = false;
		} else {
			clearChoose();
			showWord();
			isAutoRead = true;
		}
	}

	/**
	 * 显示上一句
	 */
	private void showPreviousWord() {
		// Precondition: a record at position index must exist, since the stored choice is read
		// from it.
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = " + pos);
		myClick = false;
		layout_pic.setVisibility(View.VISIBLE);
		judgeResult(pos, false);
		adapter.notifyDataSetChanged();
		showWord();
	}

	/**
	 * 将选择布尔值设为false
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
	 * 清空选择
	 */
	private void clearChoose() {
		values.clear();
		// The placeholder matches no choice label, so getView takes its mismatch branch. With
		// isChoosed false, no row is colored and every row draws neutral.
		values.add("null");
		setBoolListFalse();
		chooseList.clear();
		isChoosed = false;
		// A new random layout and a new listenData are built for the current index.
		creatAnswerData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示当前句子在列表中的位置
	 */
	private void showWord() {
		// Example: index 0 in a group of 12 shows "1/12".
		text_progress.setText((index + 1) + "/" + listSize);
	}

	/**
	 * 增加句子下标
	 */
	private void leftIndexAdd() {
		// Example with listSize 5: index 3 moves to 4 and shows question 5; at index 4 the index
		// stays and the result dialog opens.
		if (index < listSize - 1) {
			index++;
			// In test mode, the drill ends once the index reaches 2, after two sentences.
			if (Constants.isSentenceListenTest && index == 2) { // 是否两题结束
				isResult = true;
				showResultDialog();
				Logger.v(TAG, "listenedList.size() >= (index+1) = " + listenedList.size());
			}
			Logger.v(TAG, "index = " + index);
		} else if (index == listSize - 1) {
			isResult = true;
			showResultDialog();
		}
	}

	/**
	 * 减少句子下标
	 */
	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	/**
	 * True from the end of the group until a result dialog button is pressed; it blocks answering
	 * and audio.
	 */
	boolean isResult = false;
	boolean isOver = false;

	/**
	 * 当全部答完之后显示统计对话框，询问是否重来一遍
	 */
	private void showResultDialog() {
		MyDialog dialog = new MyDialog(this);
		dialog.showDialog(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.img_yes:// 重来一次
					Logger.v(TAG, "YSE");
					isResult = false;
					// Both choices clear the stored records, so the next pass writes records again
					// from position 0.
					listenedDao.deleteAll();
					dialog.dismissDialog();
					startOver();
					break;
				case R.id.img_no: // 立即练习
					Logger.v(TAG, "NO");
					isResult = false;
					listenedDao.deleteAll();
					dialog.dismissDialog();
					toPractice();
					break;
				}
			}
		}, "本组修炼已完成", R.layout.dialog_result, "",
				R.drawable.dialog_left, R.drawable.dialog_right);
	}

	/**
	 * 重新开始
	 */
	private void startOver() {
		clearChoose();
		animationStartOver();
	}

	/**
	 * 去听译
	 */
	private void toPractice() {
		stopPlay();
		finish();
		Intent intent = new Intent(SentenceListenActivity.this, SentencePracticeActivity.class);
		Bundle bundle = new Bundle();
		// Passes on the same three extras, under the same keys that initData reads.
		bundle.putSerializable("SentenceList", listSencent);
		bundle.putSerializable("SentenceGroupList", groupList);
		bundle.putInt("currentPos", currentPos);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed and routed to the exit confirmation. Other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			keyBack();
			flag = true;
		}
		return flag;
	}

	/**
	 * 处理返回
	 */
	public void keyBack() {
		stopPlay();
		showDialog();
	}

	/**
	 * 停止播放音乐
	 */
	private void stopPlay() {
		// Clears the static playing flags shared with MyMediaPlayer and AudioProgressEngineImpl
		// before stopping the player.
		MyMediaPlayer.isPlay = false;
		AudioProgressEngineImpl.isPlay = false;
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		if (myPlayer != null) {
			if (myPlayer.getPlayer() != null) {
				myPlayer.stop();
			}
		}
	}

	private void destoryLastActivity() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each return to the foreground re-enables autoplay for the next question shown.
		isAutoRead = true;
		restoreRightButtonColor();
		Logger.v(TAG, "onStart");
	}

	@Override
	protected void onDestroy() {
		saveAllListenData();
		// Saved before super.onDestroy, while the activity is still a valid Context.
		ListenRecordStatistics.saveListenRecordTime(this); // 保存累计听力数据
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logger.v(TAG, "onFling ----------");
		// A leftward swipe, for example from x 300 to x 200 (100 > 50), moves forward, but only
		// when the current sentence has a stored record.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			if (listenedList != null && listenedList.size() >= (index + 1)) {
				if (doneCount > 0) {
					animationNextPlay();
				}
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (index > 0 && doneCount > 0) {
				animationPreviousPlay();
			}
		}
		// Always false, so the gesture is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
		// 填充数据的list
		private ArrayList<ChooseWord> list;
		private Context context;
		/**
		 * One holder field is shared by every row; setNormal, setRight, setWrong and
		 * initNormalState act on the row last bound in getView.
		 */
		private ViewHolder holder;

		public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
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
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_choice_explan, null);
				holder = new ViewHolder();
				holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.tv_answer.setPadding(0, 2, 0, 2);
				holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				holder.tv_answer.setText("" + list.get(position).getOptions());
			}
			// Recycled rows keep their old colors, so each row is reset to neutral before its
			// state is applied.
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

			// With a correct pick, only the picked row turns green. With a wrong pick, that row
			// turns red and the correct row green; for example, answer "choiceB" with pick
			// "choiceD" gives row 3 red and row 1 green.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {
					if (values.get(0).equals("choiceA") && (position == 0)) {
						setRight();
					} else if (values.get(0).equals("choiceB") && (position == 1)) {
						setRight();
					} else if (values.get(0).equals("choiceC") && (position == 2)) {
						setRight();
					} else if (values.get(0).equals("choiceD") && (position == 3)) {
						setRight();
					}
				} else {
					wrongAnswer = values.get(0); // 错误项目
					if (values.get(0).equals("choiceA") && (position == 0)) {
						setWrong();
					} else if (values.get(0).equals("choiceB") && (position == 1)) {
						setWrong();
					} else if (values.get(0).equals("choiceC") && (position == 2)) {
						setWrong();
					} else if (values.get(0).equals("choiceD") && (position == 3)) {
						setWrong();
					}
					if (isChoosed) {
						if (rightAnswer.equals("choiceA") && (position == 0)) {
							setRight();
						} else if (rightAnswer.equals("choiceB") && (position == 1)) {
							setRight();
						} else if (rightAnswer.equals("choiceC") && (position == 2)) {
							setRight();
						} else if (rightAnswer.equals("choiceD") && (position == 3)) {
							setRight();
						}
					}
				}
			}
			return convertView;
		}

		/**
		 * 设置选项字母
		 * 
		 * @param choice
		 *            选项字母
		 */
		private void setNormal(String choice) {
			holder.tv_select.setText(choice);
		}

		/**
		 * 设置选择题为正确状态
		 */
		private void setRight() {
			holder.tv_select.setTextColor(Color.parseColor("#44cd01"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_right);
			holder.tv_answer.setTextColor(Color.parseColor("#44cd01"));
		}

		/**
		 * 设置选择题为错误状态
		 */
		private void setWrong() {
			holder.tv_select.setTextColor(Color.parseColor("#db3636"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_wrong);
			holder.tv_answer.setTextColor(Color.parseColor("#db3636"));
		}

		/**
		 * 初始化选择时状态
		 */
		private void initNormalState() {
			holder.tv_select.setTextColor(Color.parseColor("#999999"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_normal);
			holder.tv_answer.setTextColor(Color.parseColor("#666666"));
		}

		@Override
		public void onClick(View view) {
		}

		class ViewHolder {
			TextView tv_select;
			TextView tv_answer;
			LinearLayout ll_item_choice;
		}
	}

}
