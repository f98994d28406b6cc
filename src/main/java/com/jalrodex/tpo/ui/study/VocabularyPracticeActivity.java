/*
 * Runs a four-option vocabulary drill over the word list passed in the intent, showing one word at
 * a time and scoring each first answer. A tap on an option completes the pending
 * SentenceListenedData row, stores it through SentenceListenedDao, then scores and colours the
 * options. The store is cleared on create, on exit and on reaching the results. The code compares
 * its row count with index + 1 to decide whether the shown word is new or already answered. Left
 * and right flings on the overlay, and the next button, fade the option list out and in while
 * index moves; a revisited word replays its saved choice without rescoring. Passing the last word
 * opens the result screen when logged in, otherwise the login screen, with progress reset.
 */
package com.jalrodex.tpo.ui.study;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.VocabularyData;
import com.jalrodex.tpo.ui.home.practice.dialog.QuestionGuideDialog;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, option taps, overlay touches and gestures, so all
 * navigation runs through the shared index and flag fields below.
 */
public class VocabularyPracticeActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "VocabularyPracticeActivity";
	private String title = "词汇";
	private NoScrollListView lv_choice;
	private MyChoiceListViewAdapter adapter;
	private ArrayList<ChooseWord> chooseWordList;// 选择列表
	private TextView tv_word;// 单词
	private TextView text_progress;// 进度
	/**
	 * Static counters, reset in init and gotoResult; judgeResult changes them only for a first
	 * answer, never for a replayed one.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	public static int word_doneCount = 0;// 已完成多少题
	private TextView tv_rightNum;
	private TextView tv_wrongNum;
	private LinearLayout layout_result;
	private Context context;
	private RelativeLayout layout_pic;
	/**
	 * Set by judgeResult and not cleared in this class; the adapter colours rows only once it is
	 * true.
	 */
	private boolean isClickAnalay = false;
	private String wrongAnswer = "";
	/**
	 * Letter of the current word's correct option, trimmed in creatAnswerData and compared with
	 * values.get(0) for scoring and colouring.
	 */
	private String rightAnswer = "A";
	/**
	 * Holds one entry: the letter of the chosen option, or "null" after clearChoose, which matches
	 * no option letter.
	 */
	private List<String> values = new ArrayList<String>();
	/**
	 * One flag per option position, seven long though judgeResult uses only 0 to 3; a true flag
	 * marks the chosen position, so a repeated pick of it leaves values as is.
	 */
	private List<Boolean> boolList;
	/**
	 * Zero-based position of the shown word in vocabularyList, and also the position of its row in
	 * the stored list.
	 */
	private int index = 0;
	private Button btn_next;// 下一个
	private ArrayList<VocabularyData> vocabularyList; // 小机经单词数据
	private ArrayList<QuestionGroupInfo> grouplist;
	private GestureDetector mGestureDetector;
	public static VocabularyPracticeActivity activity;
	private ImageView img_tips;
	private RelativeLayout layout_audio;
	private ArrayList<SentenceListenedData> listenedList;
	private SentenceListenedData listenData;
	private int keyIndex = -1;
	/**
	 * Replaced by the list size in init; the starting value stays only when the list is null or
	 * empty.
	 */
	private int maxSize = 100;// 最大值
	/**
	 * A fling counts when the horizontal travel exceeds 50 pixels; a minimum velocity of 0 accepts
	 * any nonzero horizontal speed.
	 */
	private final static int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;// 划屏
																				// 移动速度
	private boolean isChoosed = false;
	/**
	 * Gate that allows one answer per word: onItemClick closes it, and it reopens after moving to
	 * a word with no stored row.
	 */
	private boolean mySelect = true;
	/**
	 * Index into grouplist of the current group; it supplies the title and is passed on to the
	 * login and result screens.
	 */
	public static int currentPos = -1;// 当前位置
	
	 private static final int AnimationTime = 400;// 动画执行的时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge);
		// Rows left over from an earlier session are removed first so they are not read as answers
		// to this session's words.
		SentenceListenedDao.getInstance().deleteAll();
		context = this;
		setLeftButton("", R.drawable.btn_back_selector, this);
		setBarTitle(title, R.drawable.top_title);
		initView();
		init();
		TpoAnalytics.onEvent(this, "wordReciteGroupSelectEvent");
		// Kept in the static field so showResult can finish this instance.
		activity = this;
	}

	@Override
	protected void init() {
		chooseWordList = new ArrayList<ChooseWord>();
		vocabularyList = new ArrayList<VocabularyData>();
		adapter = new MyChoiceListViewAdapter(this, chooseWordList);
		mGestureDetector = new GestureDetector(context, this);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		rightNum = 0;
		wrongNum = 0;
		word_doneCount = 0;
		Intent intent = getIntent();
		vocabularyList = (ArrayList<VocabularyData>) intent
				.getSerializableExtra("vocabularyList");
		grouplist = (ArrayList<QuestionGroupInfo>) intent
				.getSerializableExtra("groupList");
		currentPos = intent.getIntExtra("currentPos", 0);
		// Requires the groupList extra to have an entry at currentPos; the position defaults to 0
		// when the extra is missing.
		title = grouplist.get(currentPos).getName();
		if (!TextUtils.isEmpty(title)) {
			setBarTitle(title, R.drawable.top_title);
		}
		// With no words, only a log line is written and no word or options are shown.
		if (vocabularyList != null && vocabularyList.size() > 0) {
			maxSize = vocabularyList.size();
			initChooseData();
			initAnswerData();
			showWord();
			// The guide dialog is built with type 6 and shown only if it reports that its guide
			// should appear.
			QuestionGuideDialog dialog = new QuestionGuideDialog(this, 6);
			if (dialog.isShowGuide()) {
				dialog.judgeShow();
			}
		} else {
			Logger.v(TAG, "vocabularyList is null ");
		}
	}

	@Override
	protected void initView() {
		lv_choice = (NoScrollListView) findViewById(R.id.challenge_lv_choice);
		lv_choice.setVisibility(View.VISIBLE);
		tv_word = (TextView) findViewById(R.id.challenge_text_word);
		text_progress = (TextView) findViewById(R.id.challenge_text_progress);
		tv_rightNum = (TextView) findViewById(R.id.challenge_result_tvRight);
		tv_wrongNum = (TextView) findViewById(R.id.challenge_result_tvWrong);
		layout_result = (LinearLayout) findViewById(R.id.challenge_layout_result);
		// Stays invisible until an option is answered; from then on it covers the options and
		// takes the touches that drive flings.
		layout_pic = (RelativeLayout) findViewById(R.id.layout_pic);// 选择解析触发
		layout_pic.setVisibility(View.INVISIBLE);
		btn_next = (Button) findViewById(R.id.challenge_btnNext);
		layout_audio = (RelativeLayout) findViewById(R.id.challenge_layout_audio);
		img_tips = (ImageView) findViewById(R.id.challenge_audio_imgTips);
		layout_audio.setVisibility(View.GONE);// 无音频部分
		img_tips.setVisibility(View.GONE);
		tv_word.setVisibility(View.VISIBLE);// 显示单词部分
		btn_next.setOnClickListener(this);
		// Being long-clickable makes the overlay consume the down event, so the later move and up
		// events reach onTouch and the gesture detector.
		layout_pic.setOnTouchListener(this);
		layout_pic.setLongClickable(true);
	}

	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		// Seven false flags, one per possible position, although options fill only positions 0 to
		// 3.
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * 显示要背诵的单词
	 */
	private void showWord() {
		// Progress is one-based: index 0 in a list of 20 words shows "1/20".
		text_progress.setText((index + 1) + "/" + maxSize);
		tv_word.setText(vocabularyList.get(index).getWord());
	}

	/**
	 * 查询答案列表
	 */
	private void initAnswerData() {
		listenedList = SentenceListenedDao
				.getInstance().findSentenceListened();
		// At start the store was just cleared, so size 0 is at most index + 1 = 1 and the first
		// word's options are built.
		if (listenedList == null || listenedList.size() <= (index + 1)) {
			creatAnswerData();
		}
	}

	/**
	 * 设置答案列表
	 */
	private void creatAnswerData() {
		 // The adapter holds this same list object, so refilling it and notifying makes the rows
		 // show the current word's options.
		 chooseWordList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		// Guards against an index past the end, which leaves the option list empty.
		if (index < vocabularyList.size()) {
			rightAnswer = vocabularyList.get(index).getAnswer().trim();
			Logger.v(TAG, "rightAnswer=" + rightAnswer);
			word1.setOptions(vocabularyList.get(index).getOptionA());
			word2.setOptions(vocabularyList.get(index).getOptionB());
			word3.setOptions(vocabularyList.get(index).getOptionC());
			word4.setOptions(vocabularyList.get(index).getOptionD());
			// Maps the answer letter to its row position, for example "C" gives keyIndex 2.
			if (rightAnswer.equals("A")) {
				keyIndex = 0;
			} else if (rightAnswer.equals("B")) {
				keyIndex = 1;
			} else if (rightAnswer.equals("C")) {
				keyIndex = 2;
			} else if (rightAnswer.equals("D")) {
				keyIndex = 3;
			}

			// The row for this word is prepared here but not stored; onItemClick adds the chosen
			// position and inserts it.
			listenData = new SentenceListenedData();
			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);
			chooseWordList.add(word1);
			chooseWordList.add(word2);
			chooseWordList.add(word3);
			chooseWordList.add(word4);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 滑动事件回调：到上一个，或者下一个
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Left swipe example: a start x of 300 and end x of 200 travel 100 pixels, more than 50,
		// so the drill tries to move forward.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 向左滑动
			listenedList = SentenceListenedDao
					.getInstance().findSentenceListened();
			// Forward only when a stored row exists for the current word (size at least index +
			// 1), that is once it has been answered.
			if (listenedList != null && listenedList.size() >= (index + 1)
					&& word_doneCount > 0) {
				animationNextPlay();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 向右滑动
			// Backward needs a word before this one, and that word already has a stored row.
			if (index > 0 && word_doneCount > 0) {
				animationPreviousPlay();
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the overlay goes to the detector, which calls onFling on a qualifying
		// swipe.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * listview选择监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the first tap on a word is handled; later taps are ignored until mySelect is
		// reopened.
		if (mySelect) {
			mySelect = false;
			layout_pic.setVisibility(View.VISIBLE);// 点击
			listenedList = SentenceListenedDao
					.getInstance().findSentenceListened();
			// Stores the answer only when the current word has no row yet, for example index 2
			// with 2 stored rows becomes the third row.
			if (listenedList.size() <= (index + 1)) {
				listenData.setChoice_index(position);
				Logger.v(TAG, "position = " + position);
				long result = SentenceListenedDao.getInstance()
						.addSentenceListened(listenData);
				Logger.v(TAG,
						"插入数据库结果result = " + result + "   listenedList.size() = "
								+ listenedList.size());
				// isDone true makes this the one answer that changes the right and wrong counts.
				judgeResult(position, true);
			}
		}
	}

	/**
	 * Listview field全部置为false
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
	 * 判断对错
	 */
	private void judgeResult(int position, boolean isDone) {
		// Both flags are raised before the adapter refresh so the rows are redrawn with answer
		// colours.
		isClickAnalay = true;
		isChoosed = true;
		// For an unmarked position 0 to 3, records its letter in values and marks only that flag;
		// any other position leaves values unchanged.
		if (!boolList.get(position) && position == 0) {
			values.clear();
			values.add("A");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 1) {
			values.clear();
			values.add("B");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 2) {
			values.clear();
			values.add("C");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 3) {
			values.clear();
			values.add("D");
			setBoolListFalse();
			boolList.set(position, true);
		}
		adapter.notifyDataSetChanged();
		// Replays from showNextWord and showPreviousWord pass false, so revisiting a word never
		// changes the counts.
		if (isDone) {
			word_doneCount++;
			// Example: choosing position 1 stores "B", and a right answer of "B" adds one to
			// rightNum.
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;// 正确
			} else {// 错误
				wrongNum++;
			}
		}
		Logger.v(TAG, "doneCount = " + word_doneCount);
		showRightNum();
	}

	/**
	 * 正确错误数目显示
	 */
	private void showRightNum() {
		// Reveals the next button and the tallies, which the navigation methods hide again before
		// each transition.
		btn_next.setVisibility(View.VISIBLE);
		layout_result.setVisibility(View.VISIBLE);
		tv_rightNum.setText(rightNum + "");
		tv_wrongNum.setText(wrongNum + "");
	}

	/**
	 * 上一个画面
	 */
	private void animationPreviousPlay() {		
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		// The index drops right away while the fade-out runs; the previous word is rebuilt only
		// when the fade-out ends.
		rightIndexSub();
		
		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				
				// 触发动画
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				 // Content switches just as the fade-in starts, so the old options are never shown
				 // at full opacity with the new word.
				 showPreviousWord();

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});
	}

	/**
	 * 下一个画面
	 */
	private void animationNextPlay() {
		layout_result.setVisibility(View.INVISIBLE);
		btn_next.setVisibility(View.INVISIBLE);
		// The index advances before the fade, so leaving the last word calls gotoResult and opens
		// the next screen while the animation starts.
		leftIndexAdd();
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		

		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				
				// 触发动画
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				adapter.notifyDataSetChanged();
				 showNextWord();
				
				alphaAdd.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationEnd(Animation arg0) {
						// After the fade-in, a word with no stored row reopens answering and hides
						// the overlay; an answered word keeps it, so flings still work.
						listenedList = SentenceListenedDao
								.getInstance().findSentenceListened();
						 Logger.v(TAG, "查询数据库---------------");
						if (listenedList != null
								&& listenedList.size() < (index + 1)) {
							mySelect = true;
							layout_pic.setVisibility(View.INVISIBLE);
						}
						adapter.notifyDataSetChanged();
					}

					public void onAnimationRepeat(Animation arg0) {
					}

					public void onAnimationStart(Animation arg0) {
					}
				});

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});
	}

	/**
	 * 序号增加动作
	 */
	private void leftIndexAdd() {
		// Example with 10 words: index 8 becomes 9, and a further call at index 9 leaves it there
		// and calls gotoResult.
		if (index < maxSize - 1) {
			index++;
			// When this flag is set, reaching the third word ends the session early.
			if (Constants.isWordPraticeTest && index == 2) {
				gotoResult();
			}
		} else if (index == maxSize - 1) {
			gotoResult();
		}
	}

	/**
	 * 序号减少动作
	 */
	private void rightIndexSub() {
		// Never goes below 0.
		if (index > 0) {
			index--;
		}
	}

	/**
	 * 显示下一个单词
	 */
	private void showNextWord() {
		listenedList = SentenceListenedDao
				.getInstance().findSentenceListened();
		// An answered word is rebuilt and its saved choice replayed without scoring; an unanswered
		// one gets clean options.
		if (listenedList != null && listenedList.size() >= (index + 1)) {
			creatAnswerData();// 显示前设置下
			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);
			// The stored row at index holds the position chosen for that word.
			int pos = listenedList.get(index).getChoice_index();
			mySelect = false;
			layout_pic.setVisibility(View.VISIBLE);
			judgeResult(pos, false);
			adapter.notifyDataSetChanged();
			showWord();
		} else {
			clearChoose();
			showWord();
		}
	}

	/**
	 * 清空选择结果
	 */
	private void clearChoose() {
		values.clear();
		// The "null" entry matches no letter, so every row draws in the normal style even though
		// isClickAnalay stays true.
		values.add("null");
		setBoolListFalse();
		chooseWordList.clear();
		isChoosed = false;
		creatAnswerData();
	}

	/**
	 * 显示前一个单词
	 */
	private void showPreviousWord() {
		// Reads the saved choice at index from listenedList as last loaded, then replays it with
		// isDone false.
		creatAnswerData();// 显示前设置下
		 Logger.v(TAG, "showPreviousWord listenedList.size() = "
				 + listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();
		 Logger.v(TAG, "showPreviousWord pos = "+pos);
		mySelect = false;
		layout_pic.setVisibility(View.VISIBLE);
		judgeResult(pos, false);
		adapter.notifyDataSetChanged();
		showWord();
	}

	/**
	 * 进到结果页
	 */
	private void gotoResult() {
		if (checkUserStatus("VocabularyResultActivityLogin")) {
			showResult();
		} else {// 未登录，跳转到登录界面
			// Without login the index, counters and store are reset, so answers start over;
			// checkUserStatus has already opened the login screen.
			index = 0;
			rightNum = 0;
			wrongNum = 0;
			word_doneCount = 0;
			SentenceListenedDao.getInstance().deleteAll();
		}
	}

	/**
	 * 检测用户登录状态
	 *
	 * @param from 表示从哪个页面发起的登录请求
	 * @return true:已登录
	 */
	private boolean checkUserStatus(String from) {
		boolean flag = false;
		// A user counts as logged in only when userId is set and differs from
		// Constants.DeviceIMEI.
		if (UserDataInfo.userId != null
				&& !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			flag = true;
		} else {// 未登录，跳转到登录界面
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("key_loginfrom", from);
			// The login screen receives the same extras that showResult sends to the result
			// screen.
			Bundle bd = new Bundle();
			bd.putInt("rightNum", rightNum);
			bd.putSerializable("vocabularyList", vocabularyList);
			bd.putSerializable("groupList", grouplist);
			bd.putInt("currentPos", currentPos);
			intent.putExtras(bd);
			startActivity(intent);
			flag = false;
		}

		return flag;
	}

	/**
	 * 显示结果
	 */
	private void showResult() {
		// The static reference lets this instance finish itself once and then clears it.
		if (activity != null) {
			finish();
			activity = null;
		}
		// Stored answers are cleared before the result screen so a new drill starts with an empty
		// store.
		SentenceListenedDao.getInstance().deleteAll();
		Intent intent = new Intent(this, VocabularyResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("rightNum", rightNum);
		bundle.putSerializable("vocabularyList", vocabularyList);
		bundle.putSerializable("groupList", grouplist);
		bundle.putInt("currentPos", currentPos);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.challenge_btnNext:
			// Unlike a left fling, this skips the stored-row check; showRightNum makes the button
			// visible only after an answer.
			animationNextPlay();
			break;
		case R.id.btn_Left:
			keyBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false ;
		// Back is consumed to show the exit dialog; other keys return false without reaching the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			keyBack();
			handled = true ;
		}else{
			handled = false;
		}
		return handled;
	}
	
	public void keyBack() {
		showDialog();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("正在刷单词，确定要退出吗?");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Confirming clears the stored answers before closing, keeping the store
						// empty for the next drill.
						SentenceListenedDao.getInstance().deleteAll();
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 自定义Listview adapter
	 * 
	 */
	class MyChoiceListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ChooseWord> list;

		public MyChoiceListViewAdapter(Context context,
				ArrayList<ChooseWord> parseAnswerList) {
			this.context = context;
			this.list = parseAnswerList;
		}

		public MyChoiceListViewAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Swaps in another list; the caller must notify the adapter for the rows to change.
		 */
		public void setData(ArrayList<ChooseWord> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reassigned on every getView call, so setNormal, setRight and setWrong style the row
		 * being bound.
		 */
		private ViewHolder holder;

		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choice_explan,
						null);
				holder.tv_select = (TextView) convertView
						.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) convertView
						.findViewById(R.id.tv_answer);
				holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				holder.tv_answer.setText("" + list.get(position).getOptions());
			}

			// Reset first because a recycled row view may still carry the right or wrong style
			// from an earlier bind.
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

			if (isClickAnalay) {// 如果被点击
				// A correct choice colours only the chosen row as right.
				if (values.get(0).equals(rightAnswer)) {// 如果正确
					if (values.get(0).equals("A") && position == 0) {
						setRight();
					} else if (values.get(0).equals("B") && position == 1) {
						setRight();
					} else if (values.get(0).equals("C") && position == 2) {
						setRight();
					} else if (values.get(0).equals("D") && position == 3) {
						setRight();
					}
				} else {// 如果错误,答案和选择都变色
					// Wrong choice: the chosen row turns wrong, and with isChoosed the correct row
					// turns right, for example choosing B when the answer is D marks rows 1 and 3.
					wrongAnswer = values.get(0);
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
						} else if (rightAnswer.equals("C") && position == 2) {
							setRight();
						} else if (rightAnswer.equals("D") && position == 3) {
							setRight();
						}
					}
				}
			}

			return convertView;
		}

		private void setNormal(String select) {
			holder.tv_select.setText(select);
		}

		private void setRight() {
			holder.tv_select.setTextColor(Color.parseColor("#44cd01"));
			holder.tv_select
					.setBackgroundResource(R.drawable.chanllenge_choice_right);
			holder.tv_answer.setTextColor(Color.parseColor("#44cd01"));
			holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_right);
		}

		private void setWrong() {
			holder.tv_select.setTextColor(Color.parseColor("#db3636"));
			holder.tv_select
					.setBackgroundResource(R.drawable.chanllenge_choice_wrong);
			holder.tv_answer.setTextColor(Color.parseColor("#db3636"));
			 holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_wrong);
		}

		private void initNormalState() {
			holder.tv_select.setTextColor(Color.parseColor("#999999"));
			holder.tv_select
					.setBackgroundResource(R.drawable.chanllenge_choice_normal);
			holder.tv_answer.setTextColor(Color.parseColor("#666666"));
			holder.ll_item_choice.setBackgroundResource(0);
		}

		class ViewHolder {
			TextView tv_select;
			TextView tv_answer;
			LinearLayout ll_item_choice;
		}
	}
}
