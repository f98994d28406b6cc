/*
 * Runs a four-option listening quiz over a list of words received in the launching Intent. Each
 * word's audio plays, and the user picks its explanation text (plans 1 and 3, in a list) or its
 * picture (plan 2, in a grid). creatAnswerData picks a random answer slot and three distractors
 * and keeps them in a SentenceListenedData. That record is inserted into SentenceListenedDao when
 * the user chooses, and readAnswerData later rebuilds the same options from it when the user
 * swipes back or forward. The DAO is cleared on create, on confirmed exit and when results open,
 * so the stored rows describe only the current round. The Next button and horizontal flings move
 * index, and moving past the last word opens WordResultActivity.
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
import android.util.Log;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.ui.home.practice.dialog.QuestionGuideDialog;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;
import com.jalrodex.tpo.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 听单词练习界面
 */
public class WordPracticeActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private static final String TAG = "WordPracticeActivity";
	private MyMediaPlayer myPlayer;
	private ImageView img_play,img_tips;
	/**
	 * Static, so the count is shared by every instance of this activity; initData resets it to
	 * zero at the start of each round.
	 */
	public static int wrongNum = 0;
	private Button btn_next;
	private MyChoiceListViewAdapter adapter;
	/**
	 * Tells the adapter whether to draw right and wrong marks; it is set by judgeResult and never
	 * reset here, so marks keep being drawn from values after the first choice.
	 */
	private boolean isClickAnalay = false;// 默认为false;true表示点击选择后分析结果;
	private String wrongAnswer = "";
	/**
	 * Counts answers given in this round; the Next button and left flings do nothing while it is
	 * zero.
	 */
	public static int word_doneCount = 0;
	/**
	 * Holds one of "choiceA" to "choiceD" for the slot that has the correct option; judgeResult
	 * and the adapter compare values.get(0) against it.
	 */
	private String rightAnswer = "choiceA";
	/**
	 * Lets the adapter mark the correct row next to a wrong pick; clearChoose resets it for a new
	 * unanswered word.
	 */
	private boolean isChoosed = false;
	// 选择按钮存储的状态
	private ArrayList<ChooseWord> datas;
	/**
	 * Has seven slots, but only positions 0 to 3 are set to true, by judgeResult; a true slot
	 * means that option is the current pick.
	 */
	private List<Boolean> boolList;
	// 设置不能重复选择
	private boolean mySelect = true;
	private RelativeLayout layout_audio;
	private TextView text_progress;
	private TextView tv_rightNum;
	private TextView tv_wrongNum;
	private LinearLayout layout_result;
	/**
	 * Always holds the single selected choice key, or "null" after clearChoose, so the adapter can
	 * read it with values.get(0).
	 */
	private boolean myScorll = false;

	private List<String> values = new ArrayList<String>();
	private String REMIND = "";
	public static int rightNum = 0;
	/**
	 * Parallel to listExplan and listWord: entry i in each list belongs to the same word.
	 */
	private ArrayList<String> listEnAudio;
	private ArrayList<String> listExplan;
	public ArrayList<TpoWord> listWord;
	public ArrayList<SentenceData> listSencent;
	private SentenceListenedData listenData;
	private ArrayList<SentenceListenedData> listenedList;
	/**
	 * Static and taken from the singleton, so showDialog and showResult clear the same table that
	 * the rest of the class queries through getInstance.
	 */
	private static SentenceListenedDao listenedDao;
	public static final String SENCENTTAG = "SENTENCES";
	public static final String WORDTAG = "WORDS";
	/**
	 * Overwritten in initData with the number of words; the 50 applies only while listWord is
	 * null.
	 */
	private int maxSize = 50;
	private int index = 0;
	private boolean isShowResult = false;
	/**
	 * Slot 0 to 3 (A to D) that holds the correct option for the current index.
	 */
	private int keyIndex = -1;

	private int planId;
	private ImageLoader imgLoader;
	DisplayImageOptions options;
	private Context context;
	private Intent intent;
	private AnimationDrawable framAnim;
	private RelativeLayout layout_pic;
	public ArrayList<QuestionGroupInfo> groupList;
	public static int currentPos;
	private String title = "听单词";
	private View lv_choice;

	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the instance field that the base class provides; its use is not shown here.
		instance = this;
		// initView must run before init, because init registers listeners on the views that
		// initView looks up.
		setContentView(R.layout.activity_challenge);
		// Clears stored answers before anything reads them, so at index 0 initAnswerData finds no
		// rows and builds new options.
		SentenceListenedDao.getInstance().deleteAll();
		context = this;
		setLeftButton("", R.drawable.btn_back_selector, this);
		setBarTitle(title, R.drawable.top_title);
		initView();
		init();
	}

	@Override
	protected void init() {
		// Finishes a result screen still open from a previous round before the new round starts.
		destoryLastActivity();
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		groupList = new ArrayList<QuestionGroupInfo>();
		setListener();
		listenedDao = SentenceListenedDao.getInstance();
		imgLoader = ImageLoader.getInstance();
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_picture) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.no_picture) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		myPlayer = MyMediaPlayer.getInstance(context);
		datas = new ArrayList<ChooseWord>();
		// The adapter shares the datas list, so methods that refill datas only need to call
		// notifyDataSetChanged.
		adapter = new MyChoiceListViewAdapter(this, datas);
		mGestureDetector = new GestureDetector(context, this);
		intent = getIntent();
		listWord = (ArrayList<TpoWord>) intent
				.getSerializableExtra("TpoWordList");
		groupList = (ArrayList<QuestionGroupInfo>) intent
				.getSerializableExtra("questionGroupList");
		currentPos = intent.getIntExtra("currentPos", 0);
		Constants.wordPosition = currentPos;
		// The plan id of the selected group decides the option type: 1 or 3 shows explanation text
		// in a list, 2 shows pictures in a grid.
		planId = Integer.parseInt(groupList.get(currentPos).getPlanId());
		title = groupList.get(currentPos).getName();
		if(planId == 1 || planId == 3){
			img_tips.setVisibility(View.VISIBLE);
			lv_choice = (NoScrollListView) findViewById(R.id.challenge_lv_choice);
			((NoScrollListView)lv_choice).setAdapter(adapter);
			((NoScrollListView)lv_choice).setOnItemClickListener(this);
		}else if(planId == 2){
			img_tips.setVisibility(View.INVISIBLE);
			lv_choice = (GridView) findViewById(R.id.challenge_grid_view);
			((GridView)lv_choice).setAdapter(adapter);
			((GridView)lv_choice).setOnItemClickListener(this);
		}
		lv_choice.setVisibility(View.VISIBLE);
		initData();
		showWord();
		// When the guide dialog is shown, the first word's audio waits until it is dismissed;
		// otherwise it starts after the short delay in delayPlay.
		QuestionGuideDialog dialog = new QuestionGuideDialog(this, planId);
		dialog.setListener(new QuestionGuideDialog.GuideDismissListener() {

			@Override
			public void onDismiss() {
				delayPlay();
			}
		});
		if (dialog.isShowGuide()) {
			dialog.judgeShow();
		} else {
			delayPlay();
		}
	}

	/*
	 * 初始化选择数据
	 */
	private void initData() {
		// The score counters are static, so they must be zeroed here or a new round would keep the
		// last round's totals.
		rightNum = 0;
		wrongNum = 0;
		word_doneCount = 0;
		if (!TextUtils.isEmpty(title))
			setBarTitle(title, R.drawable.top_title);

		if (listWord == null) {
			Logger.v(TAG, "listWord is null ");
		} else {

			// Builds the two parallel lists by word position. The option text is the explanation
			// for plans 1 and 3 and the image URL for any other plan, so the option at index i
			// always belongs to word i.
			for (int i = 0; i < listWord.size(); i++) {
				listEnAudio.add(listWord.get(i).getNativeEnAudio());
				if(planId == 1 || planId == 3)
				listExplan.add(listWord.get(i).getExplanation());
				else
					listExplan.add(listWord.get(i).getImage_url());
			}
			for (int j = 0; j < listExplan.size(); j++) {
				Logger.v(TAG, "listExplan value = " + listExplan.get(j));
			}
			if(planId == 1){
				img_tips.setVisibility(View.VISIBLE);
			}
			// The quiz length equals the word count; for example, 20 words give indexes 0 to 19,
			// and the progress runs "1/20" to "20/20".
			maxSize = listExplan.size();
			initChooseData();
			initAnswerData();
		}
	}

	private void initChooseData() {
		// 设置选择按钮的状态
		boolList = new ArrayList<Boolean>();
		// The slots start as false, which means nothing is picked.
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	private void initAnswerData() {
		// Builds new options when there are no more than index + 1 stored rows; otherwise the
		// stored row at index is replayed. At start-up the table was just cleared, so new options
		// are always built for index 0.
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		if (listenedList == null || listenedList.size() <= index + 1) {
			creatAnswerData();
		} else {
			readAnswerData();
		}
	}

	/**
	 * True when datas has just been refilled, so the adapter loads option pictures; false when
	 * only the right and wrong marks change, so pictures are not reloaded.
	 */
	private boolean isRefrush = false;

	/**
	 * 读取选择的结果
	 */
	private void readAnswerData() {
		// Rebuilds the options of an answered word from its stored row, so a revisit shows the
		// same four options in the same slots. It reads the row at list position index, so it
		// relies on the DAO returning one row per word in insertion order.
		datas.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "readAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		SentenceListenedData lisenData = listenedList.get(index);
		int indexA = lisenData.getA_index();
		int indexB = lisenData.getB_index();
		int indexC = lisenData.getC_index();
		int indexD = lisenData.getD_index();
		Logger.v(TAG, "index = " + index + " get  indexA = " + indexA
				+ "   indexB = " + indexB + "  indexC = " + indexC
				+ "   indexD" + indexD);
		keyIndex = lisenData.getAnswer_index();
		String answer;
		// The correct text is taken from listExplan by index instead of from the stored slot
		// index. If index is past the list, the method returns with datas already cleared.
		if (index < listExplan.size()) {
			answer = listExplan.get(index);
		} else {
			return;
		}
		// For example, with keyIndex 2 the correct text goes into option C, A, B and D come from
		// the stored distractor indexes, and rightAnswer becomes "choiceC".
		switch (keyIndex) {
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
		datas.add(word1);
		datas.add(word2);
		datas.add(word3);
		datas.add(word4);
		isRefrush = true;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 创建答案数据
	 * 
	 */
	private void creatAnswerData() {
		// Builds options for a word that has not been answered. The answer slot is random, the
		// other three slots get distractor indexes, and the layout is kept in listenData; nothing
		// is written to the DAO until the user picks an option.
		datas.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		int indexA = -1;
		int indexB = -1;
		int indexC = -1;
		int indexD = -1;
		keyIndex = getRandomAnswerIndex();
		String answer;
		if (index < listExplan.size()) {
			answer = listExplan.get(index);
			Logger.v(TAG, "answer = " + answer);
		} else {
			return;
		}
		// The distractor helpers are called in a fixed order, each receiving the indexes already
		// taken. For example, with index 5 and keyIndex 1, B gets word 5, and A, C and D get three
		// random indexes other than 5.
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
			Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));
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
			Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));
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
			Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));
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
			Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
			break;
		}
		// The slot layout and answer slot are stored so readAnswerData can rebuild them;
		// choice_index is filled in later by the tap handler.
		listenData = new SentenceListenedData();
		listenData.setA_index(indexA);
		listenData.setB_index(indexB);
		listenData.setC_index(indexC);
		listenData.setD_index(indexD);
		listenData.setAnswer_index(keyIndex);
		listenData.setId_Index(index);
		Logger.v(TAG, "index = " + index + "  set  indexA = " + indexA
				+ "   indexB = " + indexB + "  indexC = " + indexC
				+ "   indexD" + indexD);
		datas.add(word1);
		datas.add(word2);
		datas.add(word3);
		datas.add(word4);
		isRefrush = true;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws a distractor index in [0, maxSize) that differs from the answer index, retrying by
	 * recursion. With a single word, no other index exists, so the answer index is returned.
	 */
	private int getOptionsFirstIndex(int Numkey) {
		// nextInt needs maxSize above zero, or it throws IllegalArgumentException. A redraw
		// happens only when the first draw equals the key, so the recursion usually stops after
		// one or two calls.
		Random random = new Random();
		int randomNum = random.nextInt(maxSize);
		if (randomNum == Numkey && maxSize > 1) {
			randomNum = getOptionsFirstIndex(Numkey);
		}
		return randomNum;
	}

	/**
	 * Redraws while the value equals the key (only when there are at least 2 words) or the first
	 * distractor (only when there are at least 3). With 2 words, for example, key 0 and first
	 * distractor 1, only 1 is accepted, so B and C repeat the same word.
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		Random random = new Random();
		int randomNum = random.nextInt(maxSize);
		if ((randomNum == Numkey && maxSize > 1) || (randomNum == NumFirst && maxSize > 2)) {
			randomNum = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return randomNum;
	}

	/**
	 * It avoids the other two options only when maxSize is at least 4. With three words or fewer,
	 * it may repeat one of them.
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		Random random = new Random();
		int randomNum = random.nextInt(maxSize);
		if ((randomNum == Numkey && maxSize > 1) || (maxSize > 3 && (randomNum == NumFirst
				|| randomNum == NumSecond))) {
			randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return randomNum;
	}

	/**
	 * 随机获取ABCD的选项
	 * 
	 */
	private int getRandomAnswerIndex() {
		Random random = new Random();
		// Returns 0 to 3, which map to slots A to D.
		return random.nextInt(4);
	}

	@Override
	protected void initView() {
		text_progress = (TextView) findViewById(R.id.challenge_text_progress);
		tv_rightNum = (TextView) findViewById(R.id.challenge_result_tvRight);
		tv_wrongNum = (TextView) findViewById(R.id.challenge_result_tvWrong);
		layout_audio = (RelativeLayout) findViewById(R.id.challenge_layout_audio);
		layout_result = (LinearLayout) findViewById(R.id.challenge_layout_result);
		layout_pic = (RelativeLayout) findViewById(R.id.layout_pic);
		// The swipe surface starts hidden and becomes visible only after the current word is
		// answered, so flings are only detected then.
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
		// Marking the view long-clickable makes its own onTouchEvent accept the down event when
		// the gesture listener returns false. The later move and up events then still reach
		// onTouch, so onFling can fire.
		layout_pic.setLongClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_Right is the title-bar button whose listener the base class registers; it stops the
		// audio and opens loop listening for the same word list.
		case R.id.btn_Right:
			stopPlay();
			setRightButtonColor();
			Intent intent = new Intent(this, LoopListenActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TpoWordList", listWord);
			intent.putExtras(bundle);
			startActivity(intent);
			Logger.v(TAG, "rightNum = " + rightNum);
			break;
		case R.id.btn_Left:
			keyBack();
			break;
		case R.id.challenge_layout_audio:
			autoPlayAudio();
			break;
		case R.id.challenge_audio_imgTips:
			playSampleAudio();
			break;

		// On the last word, Next opens the results even if that word is still unanswered. On
		// earlier words it moves on only when a stored row exists for the current index and at
		// least one answer was given this round.
		case R.id.challenge_btnNext:
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			if (index == maxSize - 1) {
				showResult();
			} else {
				if (listenedList == null || listenedList.size() < index + 1) {
					return;
				} else {
					if (word_doneCount > 0) {
						animationNextPlay();
					}
				}
			}
			break;
		}
	}

	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("正在听单词，确定要退出吗?");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int arg1) {
				dialogInterface.dismiss();
			}
		});
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int arg1) {
				// Confirming exit clears the stored answers before finishing, so a new run of this
				// screen starts with an empty table.
				saveProgress(word_doneCount);
				listenedDao.deleteAll();
				dialogInterface.dismiss();
				WordPracticeActivity.this.finish();
			}
		});
		dialog.create().show();
	}

	@Override
	public void finish() {
		super.finish();
		Logger.v(TAG, "finish PracticeActivity");
	}

	// 点击选择结果
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Takes only one answer per word. The row is inserted only while the table holds no more
		// than index + 1 rows, and judgeResult(position, true) then updates the score.
		if (mySelect) {
			mySelect = false;
			myScorll = true;
			layout_pic.setVisibility(View.VISIBLE);
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			if (listenedList.size() <= index + 1) {
				listenData.setChoice_index(position);
				Logger.v(TAG, "position = " + position);
				long result = SentenceListenedDao.getInstance()
						.addSentenceListened(listenData);
				Logger.v(TAG, "插入数据库结果result = " + result
						+ "   listenedList.size() = " + listenedList.size());
				judgeResult(position, true);
			}
		}
	}

	/**
	 * 判断结果的逻辑
	 * 
	 * @param position
	 */
	private void judgeResult(int position, boolean isDone) {
		// Converts the tapped position 0 to 3 into values[0] = "choiceA" to "choiceD" and marks it
		// in boolList. For example, a tap on position 1 while rightAnswer is "choiceC" counts as
		// wrong, and the adapter then marks B wrong and C right.
		isClickAnalay = true;
		isChoosed = true;// 设为true代表选择了;
		if (!boolList.get(position) && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
		}
		isRefrush = false;
		adapter.notifyDataSetChanged();
		// isDone is false when a stored answer is being redrawn during navigation, so revisiting a
		// word does not count it again.
		if (isDone) {
			word_doneCount += 1;
			if (values.get(0).equals(rightAnswer)) {
				rightNum += 1;
			} else {
				wrongNum += 1;
			}
		}
		Logger.v(TAG, "doneCount = " + word_doneCount);
		showRightNum();
	}

	@SuppressLint("NewApi")
	private void autoPlayAudio() {
		// Plays the current word's English audio only when an entry exists for index and is not
		// null; otherwise nothing plays and no listening is recorded.
		if (listEnAudio != null && listEnAudio.size() > 0
				&& index < listEnAudio.size()
				&& listEnAudio.get(index) != null) {
			// The three-frame speaker animation is built once and reused; each frame shows for 300
			// ms, so a full cycle takes 900 ms and loops until playback ends.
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
			// Stopping before starting restarts the animation from the first frame when audio is
			// replayed.
			framAnim.stop();
			framAnim.start();
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.getPlayer().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer arg0) {
							Log.v(TAG, "onPrepared ok");
							myPlayer.play();
							// getDuration is in milliseconds, so a 2500 ms clip adds 2.5 seconds
							// to the listening statistics.
							int secTime = myPlayer.getPlayer().getDuration();
							ListenRecordStatistics.countListenTime(secTime / 1000.00d);
						}
					});
			myPlayer.getPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// When the clip ends, the icon goes back to the still last frame,
							// which replaces the running animation.
							img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
						}
					});
			MobclickAgent.onEvent(this, "musicPlay");
			saveLocalLinsten();
		}
	}

	/**
	 * Plays the word's sentence audio through the same player; no speaker animation runs for it.
	 */
	private void playSampleAudio() {
		if (listWord != null && index < listEnAudio.size()) {
			myPlayer.initMediaPlayerPrivate(listWord.get(index)
					.getNativeSenAudio());
			myPlayer.getPlayer().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer arg0) {
							Log.v(TAG, "onPrepared ok");
							myPlayer.play();
							int secTime = myPlayer.getPlayer().getDuration();
							ListenRecordStatistics.countListenTime(secTime / 1000.00d);
						}
					});
			MobclickAgent.onEvent(this, "musicPlay");
			saveLocalLinsten();
		}
	}

	/**
	 * lv_choice布局停留一段时间后自动播放
	 */
	private void delayPlay() {
		// An alpha animation from 1.0 to 1.0 causes no visible change and serves as a 400 ms
		// timer; autoplay starts when it ends.
		AlphaAnimation alphaAdd = new AlphaAnimation(1.0f, 1.0f);
		alphaAdd.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaAdd);
		alphaAdd.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				autoPlayAudio();
			}
		});
	}

	/**
	 * Shows the Next button and the running right and wrong totals after every judgement,
	 * including replays during navigation.
	 */
	private void showRightNum() {
		btn_next.setVisibility(View.VISIBLE);
		myScorll = true;
		layout_result.setVisibility(View.VISIBLE);
		tv_rightNum.setText(rightNum + "");
		tv_wrongNum.setText(wrongNum + "");
	}

	/**
	 * Length in ms of each fade step; one move to the next word fades out and then fades in,
	 * taking 800 ms in all.
	 */
	private static final int AnimationTime = 400;

	/**
	 * Moves index forward first, so when the fade-out ends showNextWord already works on the new
	 * word. leftIndexAdd may open the results and finish this screen at the same point.
	 */
	private void animationNextPlay() {// 左滑动时调用
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		if (myPlayer != null && myPlayer.getPlayer() != null)
			myPlayer.getPlayer().pause();
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		leftIndexAdd();
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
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
						AlphaAnimation alphaAdd = new AlphaAnimation(0.0f,1.0f);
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
										// After the fade-in, a word with no stored row takes taps
										// again and hides the swipe surface until it is answered;
										// autoplay runs only for words not answered before.
										listenedList = SentenceListenedDao
												.getInstance().findSentenceListened();
										Logger.v(TAG, "查询数据库---------------");
										if (listenedList != null
												&& listenedList.size() < index + 1) {
											mySelect = true;
											layout_pic.setVisibility(View.INVISIBLE);
										}
										isRefrush = false;
										adapter.notifyDataSetChanged();
										if (isAutoRead) {
											autoPlayAudio();
										}
									}
								});
					}
				});
	}

	public boolean isAutoRead = true;

	/**
	 * Moves index back at once and, after the fade-out, shows the earlier word's stored answer.
	 * Swipes back are allowed only above index 0.
	 */
	private void animationPreviousPlay() {// 右滑动时调用
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		myPlayer.getPlayer().pause();
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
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
						AlphaAnimation alphaAdd = new AlphaAnimation(0.0f,1.0f);
						alphaAdd.setDuration(AnimationTime);
						lv_choice.startAnimation(alphaAdd);
						showPreviousWord();
					}
				});
	}

	/**
	 * 到下一个单词显示的界面
	 */
	private void showNextWord() {
		// With no stored row for the new index, new options are built and the audio will autoplay.
		// Otherwise the stored options and choice are redrawn without scoring, and autoplay is
		// turned off for this word.
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		if (listenedList == null || listenedList.size() < index + 1) {
			clearChoose();
			showWord();
			isAutoRead = true;
		} else {
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);
			int pos = listenedList.get(index).getChoice_index();
			mySelect = false;
			layout_pic.setVisibility(View.VISIBLE);
			judgeResult(pos, false);
			isRefrush = true;
			adapter.notifyDataSetChanged();
			showWord();
			isAutoRead = false;
		}
	}

	/**
	 * 到前一个单词显示的界面,右滑动时调用
	 */
	private void showPreviousWord() {
		// Earlier words always have a stored row, because a swipe forward requires the current
		// word to be answered, so the read path is used with no check.
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();

		Logger.v(TAG, "showPreviousWord pos = " + pos);
		mySelect = false;
		layout_pic.setVisibility(View.VISIBLE);
		judgeResult(pos, false);
		isRefrush = true;
		adapter.notifyDataSetChanged();
		showWord();
	}

	/**
	 * Resets the pick to the "null" key so no row is drawn as picked, then builds new options for
	 * the current index.
	 */
	private void clearChoose() {
		values.clear();
		values.add("null");
		setBoolListFalse();
		datas.clear();
		isChoosed = false;
		clearImage();
		creatAnswerData();
	}

	private void showWord() {
		// Shows a one-based position, for example index 4 of 20 shows "5/20".
		text_progress.setText((index + 1) + "/" + maxSize);
	}

	private void leftIndexAdd() {
		// When Constants.isWordPraticeTest is set, reaching index 2 opens the results early. When
		// index is already the last one, the results open instead of moving on.
		if (index < maxSize - 1) {
			index += 1;
			if(Constants.isWordPraticeTest) {
				if(index == 2)
					showResult();
			}
		} else if (index == maxSize - 1) {
			showResult();
		}
	}

	private void rightIndexSub() {
		if (index > 0) {
			index -= 1;
		}
	}

	/**
	 * Passes the score, the word list, the group list and the group position to the result screen,
	 * then finishes and clears the stored answers.
	 */
	private void showResult() {
		saveProgress(maxSize);
		Intent intent = new Intent(this, WordResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("rightNum", rightNum);
		bundle.putSerializable("TpoWordList", listWord);
		bundle.putSerializable("questionGroupList", groupList);
		bundle.putInt("currentPos", currentPos);
		intent.putExtras(bundle);
		startActivity(intent);
		WordPracticeActivity.this.finish();
		listenedDao.deleteAll();
	}

	private void saveProgress(int count) {
	}

	/**
	 * 为了方便设置选择按钮为false
	 */
	public void setBoolListFalse() {
		// Resets all seven slots, though judgeResult only ever sets slots 0 to 3.
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}

	/**
	 * Turns datas into option rows. It draws the picture or text, the A to D label, and the right
	 * and wrong marks, using the activity's planId, rightAnswer, values, isClickAnalay, isChoosed
	 * and isRefrush.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter implements
			android.view.View.OnClickListener {

		private Context context;
		private ArrayList<ChooseWord> list;
		/**
		 * One holder field is shared by all rows, so setNormal, setRight, setWrong and
		 * initNormalState act on the row that getView bound most recently and must only be called
		 * from inside getView.
		 */
		private ViewHolder holder;

		public MyChoiceListViewAdapter(Context context,
				ArrayList<ChooseWord> list) {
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
			// Plans 1 and 3 inflate the text row and any other plan inflates the picture row; only
			// the picture row fills img_answer and img_judge, which the plan-2 branches use.
			if (convertView == null) {
				holder = new ViewHolder();
				if(planId == 1 || planId == 3)
					convertView = View.inflate(context,R.layout.item_choice_explan, null);
				else if(planId == 2){
					convertView = View.inflate(context,R.layout.item_choicepic_explan, null);
					holder.img_answer = (ImageView) convertView.findViewById(R.id.img_answer);
					holder.img_judge = (ImageView) convertView.findViewById(R.id.img_judge);
				}
				holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
				holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (list != null) {
				holder.tv_answer.setText(""+list.get(position).getOptions());
				if(planId == 2 && isRefrush) {
					Logger.v(TAG, "list.get(position).getOptions() = "+list.get(position).getOptions());
					Logger.v(TAG, "string size = "+list.get(position).getOptions().length());
					if(list.get(position).getOptions().startsWith("http://")){
						imgLoader.displayImage(list.get(position).getOptions(), holder.img_answer, options );
					} 
					// The tag carries the row position, which the image click handler below reads
					// as the chosen option.
					holder.img_answer.setTag(position);
				}	
			}

			// Every recycled row is first reset to the normal look and its label, so marks from an
			// earlier word do not stay on reused views.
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

			// A correct pick marks only its own row right. A wrong pick marks the picked row wrong
			// and, once a choice has been made, marks the correct row right as well.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {
					if (values.get(0).equals("choiceA") && position == 0) {// 当为A时
						setRight();
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setRight();
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setRight();
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setRight();
					}
				} else {
					wrongAnswer = values.get(0);
					if (values.get(0).equals("choiceA") && position == 0) {
						setWrong();
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setWrong();
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setWrong();
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setWrong();
					}
					if (isChoosed) {
						if (rightAnswer.equals("choiceA") && position == 0) {
							setRight();
						} else if (rightAnswer.equals("choiceB") && position == 1) {
							setRight();
						} else if (rightAnswer.equals("choiceC") && position == 2) {
							setRight();
						} else if (rightAnswer.equals("choiceD") && position == 3) {
							setRight();
						}
					}
				}
			}
			return convertView;
		}

		/**
		 * In picture mode the judge icon is hidden until a result is drawn.
		 */
		private void setNormal(String choice) {
			holder.tv_select.setText(choice);
			if(planId == 2)
				holder.img_judge.setVisibility(View.INVISIBLE);
		}

		/**
		 * Picture mode shows a right icon over the picture, and text mode recolors the label, the
		 * text and the row background.
		 */
		private void setRight() {
			if(planId == 2){
				holder.img_judge.setVisibility(View.VISIBLE);
				holder.img_judge.setImageResource(R.drawable.right_pad);
			}else{
				holder.tv_select.setTextColor(Color.parseColor("#44cd01"));
				holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_right);
				holder.tv_answer.setTextColor(Color.parseColor("#44cd01"));
				holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_right);
			}
		}

		private void setWrong() {
			if(planId == 2){
				holder.img_judge.setVisibility(View.VISIBLE);
				holder.img_judge.setImageResource(R.drawable.wrong_pad);
			}else{
				holder.tv_select.setTextColor(Color.parseColor("#db3636"));
				holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_wrong);
				holder.tv_answer.setTextColor(Color.parseColor("#db3636"));
				holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_wrong);
			}
		}

		private void initNormalState() {
			holder.tv_select.setTextColor(Color.parseColor("#999999"));
			holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_normal);
			holder.tv_answer.setTextColor(Color.parseColor("#666666"));
			holder.ll_item_choice.setBackgroundResource(0);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_answer:
				// Handles a tap on a picture the same way as onItemClick: it takes one answer per
				// word, inserts the stored row with the tapped position and scores it.
				int position =  (Integer) v.getTag();
                Logger.v(TAG, "当前位置："+position);
                if (mySelect) {
        			mySelect = false;
        			myScorll = true;
        			layout_pic.setVisibility(View.VISIBLE);
        			listenedList = SentenceListenedDao.getInstance()
        					.findSentenceListened();
        			if (listenedList.size() <= index + 1) {
        				listenData.setChoice_index(position);
        				Logger.v(TAG, "tag = " + position);
        				long result = SentenceListenedDao.getInstance()
        						.addSentenceListened(listenData);
        				Logger.v(TAG, "插入数据库结果result = " + result
        						+ "   listenedList.size() = " + listenedList.size());
        				judgeResult(position, true);
        			}
        		}
				break;
			}
		}
		
		/**
		 * Only the fields found in getView are filled; layout_item is never assigned here, and
		 * img_answer and img_judge stay null in text mode.
		 */
		class ViewHolder{
			RelativeLayout layout_item;
			TextView tv_answer,tv_select;
			ImageView img_result,img_answer,img_judge;
			LinearLayout ll_item_choice;
		}
	}

	private void clearImage() {
	}

	private void destoryLastActivity() {
		// result_instace is a static reference kept by WordResultActivity; finishing it keeps only
		// one result screen from an earlier round.
		if (WordResultActivity.result_instace != null)
			WordResultActivity.result_instace.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title-bar button's color is reset each time the screen becomes visible, for example
		// after returning from loop listening.
		restoreRightButtonColor();
	}

	@Override
	protected void onDestroy() {
		// Saves the listening data and listening time before the word list is cleared and set to
		// null.
		saveAllListenData();
		ListenRecordStatistics.saveListenRecordTime(this);
		if (listWord != null) {
			listWord.clear();
			listWord = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left swipe is more than 50 px from right to left; a speed threshold of 0 accepts any
		// nonzero horizontal speed. On the last word with an answer stored it opens the results;
		// earlier it moves on only when the current word is answered.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 左滑动
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			if (index == maxSize - 1 && listenedList != null && listenedList.size() >= index + 1
					&& word_doneCount > 0) {
				showResult();
			} else if (listenedList != null && listenedList.size() >= index + 1
					&& word_doneCount > 0) {
				animationNextPlay();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 右滑动
			if (index > 0 && word_doneCount > 0) {
				animationPreviousPlay();
			}
		}
		// Returns false after every fling, handled or not.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the swipe surface goes to the gesture detector, which calls back onFling
		// on this activity.
		return mGestureDetector.onTouchEvent(event);
	}

	public void keyBack() {
		stopPlay();
		showDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation, which stops the audio first. Other keys
		// return false here without calling the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			return true;
		}
		return false;
	}

	/**
	 * Resets the speaker icon, stops the player and clears the shared playing flag in
	 * AudioProgressEngineImpl.
	 */
	private void stopPlay() {
		img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
		if (myPlayer != null && myPlayer.getPlayer() != null)
			myPlayer.stop();
		AudioProgressEngineImpl.isPlay = false;
	}

}
