/*
 * Runs a listen-and-choose word quiz inside GateExamActivity: the current word's audio plays and
 * the user picks its getWordCn text from four options, one correct and three drawn at random from
 * the other words. init turns the argument word list into parallel audio and text lists, then
 * creatAnswerData fills chooseWordList, which the inner adapter draws and colours from the shared
 * fields values, rightAnswer, isClickAnalay and isChoosed. Each answer is appended to
 * SentenceListenedDao and read back by position, so moving back or forward over answered words
 * rebuilds the same options and shows the stored choice without counting it again. Moving past the
 * last word turns the static rightNum counter into a 0–100 score, clears the stored records and
 * passes the score to GateFinishDialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 21天测试题，单词的听选模块
 */
public class WordExamFor21Fragment extends BaseFragmentV4 implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Turns touches on layout_pic into swipe callbacks; only onFling acts on them, through this
     * fragment's own OnGestureListener methods.
     */
    private GestureDetector mGestureDetector;
    /**
     * Length in milliseconds of each fade and of the wait before the first auto-play; a forward
     * move runs a fade-out and a fade-in, so the next word's audio starts about 800 ms after the
     * tap.
     */
    private static final int AnimationTime = 400;
    /**
     * Minimum horizontal travel in pixels between the down and the up event before onFling treats
     * the gesture as a swipe.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * With a threshold of zero, any non-zero horizontal velocity passes, so the travel distance
     * alone decides whether a swipe counts.
     */
    private static final int FLING_MIN_VELOCITY = 0;

    private static final String TAG = "WordExamFor21Fragment";
    public static final String SENCENTTAG = "SENTENCES";
    public static final String WORDTAG = "WORDS";

    private Button btn_next;
    private ImageView img_listen, img_show;
    /**
     * layout_pic is the swipe area; it starts invisible and is shown only once the current word
     * has been answered, so swipes work only on answered words.
     */
    private RelativeLayout layout_play, layout_pic;
    private TextView tv_play_sentence, text_progress, tv_rightNum, tv_wrongNum;
    /**
     * 是否点击解析
     */
    private boolean isClickAnalay = false;
    /**
     * 选错的项
     */
    private String wrongAnswer = "", rightAnswer = "choiceA";
    /**
     * True once a choice has been judged for the word on screen; the adapter then also marks the
     * correct row after a wrong choice. clearChoose sets it back to false for a fresh word.
     */
    private boolean isChoosed = false;
    /**
     * Lets each word take one answer: the first tap sets it to false, and only the end of a
     * forward move onto an unanswered word sets it back to true.
     */
    private boolean mySelect = true;
    /**
     * 保存选项内容
     */
    private List<String> values = new ArrayList<String>();
    private String REMIND = "";
    /**
     * Replaced by the real word count in initData; it bounds the random distractor draws, the
     * last-word checks and the progress text.
     */
    private int maxSize = 50;// 单词总数
    /**
     * The same position also locates this word's record in the list returned by
     * findSentenceListened, because records are read back with get(index).
     */
    private int index = 0;// 当前单词下标
    /**
     * Position 0–3 of the correct option in chooseWordList; stays -1 until the first set of
     * options is built or read.
     */
    private int keyIndex = -1;

    private int sententceScore = 0;
    private LinearLayout layout_result;
    /**
     * Static, so every instance of this fragment shares the one handle; init assigns it and
     * showResult uses it to clear the records.
     */
    private static SentenceListenedDao listenedDao;
    /**
     * Re-queried before each decision because a record is added every time a word is answered, so
     * an older copy would show too few answered words.
     */
    private ArrayList<SentenceListenedData> listenedList;
    /**
     * Record for the word on screen, built by creatAnswerData with the four option indexes; an
     * answer adds the chosen position and only then saves it. It must exist before a choice is
     * accepted.
     */
    private SentenceListenedData listenData;
    /**
     * Read at the end of a forward move to decide whether the new word's audio plays on its own;
     * showNextWord sets it to false for words already answered.
     */
    public boolean isAutoRead = true;
    private Context context;

    /**
     * The same list object the adapter was given, so it is always cleared and refilled in place
     * rather than replaced, and the adapter sees each new set of options.
     */
    private ArrayList<ChooseWord> chooseWordList;
    /**
     * Seven flags, of which judgeResult sets only positions 0–3; whenever a flag is true, values
     * holds the letter string for that same position.
     */
    private List<Boolean> boolList;
    private MyMediaPlayer myPlayer;

    private View lv_choice;

    /**
     * Parallel to listWord: entry i holds word i's getNativeEnAudio clip and its getWordCn text;
     * the option texts are drawn from listExplan.
     */
    private ArrayList<String> listEnAudio, listExplan;

    private MyChoiceListViewAdapter adapter;

    public ArrayList<SentenceData> listSencent;
    /**
     * A private copy made in initView, so clearing it in onDestroyView does not empty the list
     * held in the arguments.
     */
    public ArrayList<WordRecordInfo> listWord;
    public GateInfo gateInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
        View view = inflater.inflate(R.layout.activity_wordexamfor21, null);
        // Clears every stored answer record so a new run starts empty; later code treats any
        // record at position index as an answered word, so old rows would mark words as already
        // done.
        SentenceListenedDao.getInstance().deleteAll();
        // initView must run first: it finds the views and reads the arguments that setListener,
        // initData and the adapter all use.
        initView(view);
        init();

        return view;
    }

    private GateFinishCallBackListener mListener;

    public void setOnFinishListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }

    /**
     * Sets up the quiz in a fixed order: helper objects and the adapter first, then the data and
     * first options, then the progress text and the delayed first playback.
     */
    protected void init() {
        // Finishes any result screen left open by an earlier run before a new run starts.
        destoryLastActivity();
        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        setListener();
        listenedDao = SentenceListenedDao.getInstance();
        myPlayer = MyMediaPlayer.getInstance(context);
        chooseWordList = new ArrayList<ChooseWord>();
        // The adapter has to exist before initData, since creatAnswerData calls
        // notifyDataSetChanged on it.
        adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
        mGestureDetector = new GestureDetector(context, this);
        ((NoScrollListView) lv_choice).setAdapter(adapter);
        ((NoScrollListView) lv_choice).setOnItemClickListener(this);
        // If listWord or gateInfo is missing, no options are built and the lists stay empty;
        // autoPlayAudio then skips playback because listEnAudio has no entries.
        initData();
        showWord();
        // The first audio starts only after the 400 ms timer animation in delayPlay ends, not
        // straight away.
        delayPlay();
    }

    private void initData() {
        // These counters are static and outlive any earlier fragment instance, so each run resets
        // them here.
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;
        // Both the word list and the gate must be present; otherwise maxSize stays at 50 and no
        // options are built.
        if (listWord != null && gateInfo != null) {
            for (int i = 0; i < listWord.size(); i++) {
                listEnAudio.add(listWord.get(i).getNativeEnAudio());
                listExplan.add(listWord.get(i).getWordCn());
            }
            // Every later bound comes from this count, for example 20 words gives indexes 0–19 and
            // a last word at index 19.
            maxSize = listExplan.size();
            initChooseData();
            initAnswerData();
        }
    }

    private void initChooseData() {
        // Seven flags all false; setBoolListFalse sets all seven, so the list must hold at least
        // seven entries.
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }

    private void initAnswerData() {
        // Stored records win over a fresh draw only when the list holds more than index + 1
        // entries; after the deleteAll in onCreateView it is empty, so the first word gets new
        // random options.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (listenedList != null && listenedList.size() > index + 1) {
            readAnswerData();
        } else {
            creatAnswerData();
        }
    }

    /**
     * Rebuilds the four options of an answered word from its stored record, so going back or
     * forward shows the same letters in the same order as when the word was answered.
     */
    private void readAnswerData() {
        chooseWordList.clear();
        ChooseWord bean_choose_1 = new ChooseWord();
        ChooseWord bean_choose_2 = new ChooseWord();
        ChooseWord bean_choose_3 = new ChooseWord();
        ChooseWord bean_choose_4 = new ChooseWord();
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
        // Relies on the record list holding one entry per answered word in answer order, so entry
        // index belongs to the word on screen.
        SentenceListenedData readData = listenedList.get(index);
        int indexA = readData.getA_index();
        int indexB = readData.getB_index();
        int indexC = readData.getC_index();
        int indexD = readData.getD_index();
        Logger.v(TAG, "index = " + index + " get  indexA = " + indexA + "   indexB = " + indexB + "  indexC = " + indexC + "   indexD" + indexD);
        keyIndex = readData.getAnswer_index();
        // The correct text always comes from listExplan at index; the record supplies only the
        // other three positions and which letter holds the answer.
        String answer = listExplan.get(index);
        // Example: a record with answer_index 2 and A, B, D indexes 5, 9, 12 puts word index's
        // text under C, the texts of words 5, 9 and 12 under A, B and D, and sets rightAnswer to
        // choiceC.
        switch (keyIndex) {
            case 0:// A对
                bean_choose_1.setOptions(answer);
                bean_choose_2.setOptions(listExplan.get(indexB));
                bean_choose_3.setOptions(listExplan.get(indexC));
                bean_choose_4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A");
                break;
            case 1:// B对
                bean_choose_2.setOptions(answer);
                bean_choose_1.setOptions(listExplan.get(indexA));
                bean_choose_3.setOptions(listExplan.get(indexC));
                bean_choose_4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B");
                break;
            case 2:// C对
                bean_choose_3.setOptions(answer);
                bean_choose_1.setOptions(listExplan.get(indexA));
                bean_choose_2.setOptions(listExplan.get(indexB));
                bean_choose_4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C");
                break;
            case 3:// D对
                bean_choose_4.setOptions(answer);
                bean_choose_1.setOptions(listExplan.get(indexA));
                bean_choose_2.setOptions(listExplan.get(indexB));
                bean_choose_3.setOptions(listExplan.get(indexC));
                rightAnswer = "choiceD";
                Logger.v(TAG, "rightAnswer is D");
                break;
        }

        // Always added in A, B, C, D order, so a list position matches the letter the adapter
        // prints for it.
        chooseWordList.add(bean_choose_1);
        chooseWordList.add(bean_choose_2);
        chooseWordList.add(bean_choose_3);
        chooseWordList.add(bean_choose_4);
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 随机生成答案内容选项
     */
    private void creatAnswerData() {
        // Draws a fresh set of options for an unanswered word and prepares, but does not save, the
        // record that will let readAnswerData rebuild it later.
        chooseWordList.clear();
        ChooseWord bean_choose_1 = new ChooseWord();
        ChooseWord bean_choose_2 = new ChooseWord();
        ChooseWord bean_choose_3 = new ChooseWord();
        ChooseWord bean_choose_4 = new ChooseWord();
        // Every switch case sets all four indexes, since getRandomAnswerIndex returns only 0–3.
        int indexA = -1, indexB = -1, indexC = -1, indexD = -1;
        keyIndex = getRandomAnswerIndex();
        // With no words the list stays empty and no record is prepared, so there is nothing to
        // tap.
        if (listExplan != null && listExplan.size() > 0) {
            String answer = listExplan.get(index);
            Logger.v(TAG, "answer = " + answer);
            switch (keyIndex) {
                case 0:// A对
                    bean_choose_1.setOptions(answer);
                    indexA = index;
                    // Distractors are drawn in order, each avoiding the key and the earlier ones
                    // where maxSize allows; example: 50 words, index 7, key in A, B could get 31,
                    // C 4 and D 18.
                    indexB = getOptionsFirstIndex(index);
                    indexC = getOptionsSecondIndex(index, indexB);
                    indexD = getOptionsThirdIndex(index, indexB, indexC);
                    bean_choose_2.setOptions(listExplan.get(indexB));
                    bean_choose_3.setOptions(listExplan.get(indexC));
                    bean_choose_4.setOptions(listExplan.get(indexD));
                    rightAnswer = "choiceA";
                    Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));
                    break;
                case 1:// B对
                    bean_choose_2.setOptions(answer);
                    indexB = index;
                    indexA = getOptionsFirstIndex(index);
                    indexC = getOptionsSecondIndex(index, indexA);
                    indexD = getOptionsThirdIndex(index, indexA, indexC);
                    bean_choose_1.setOptions(listExplan.get(indexA));
                    bean_choose_3.setOptions(listExplan.get(indexC));
                    bean_choose_4.setOptions(listExplan.get(indexD));
                    rightAnswer = "choiceB";
                    Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));
                    break;
                case 2:// C对
                    bean_choose_3.setOptions(answer);
                    indexC = index;
                    indexA = getOptionsFirstIndex(index);
                    indexB = getOptionsSecondIndex(index, indexA);
                    indexD = getOptionsThirdIndex(index, indexA, indexB);
                    bean_choose_1.setOptions(listExplan.get(indexA));
                    bean_choose_2.setOptions(listExplan.get(indexB));
                    bean_choose_4.setOptions(listExplan.get(indexD));
                    rightAnswer = "choiceC";
                    Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));
                    break;
                case 3:// D对
                    bean_choose_4.setOptions(answer);
                    indexD = index;
                    indexA = getOptionsFirstIndex(index);
                    indexB = getOptionsSecondIndex(index, indexA);
                    indexC = getOptionsThirdIndex(index, indexA, indexB);
                    bean_choose_1.setOptions(listExplan.get(indexA));
                    bean_choose_2.setOptions(listExplan.get(indexB));
                    bean_choose_3.setOptions(listExplan.get(indexC));
                    rightAnswer = "choiceD";
                    Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
                    break;
            }
            // A new record is made for each fresh draw; onItemClick sets the chosen position on it
            // and saves it.
            listenData = new SentenceListenedData();
            listenData.setA_index(indexA);
            listenData.setB_index(indexB);
            listenData.setC_index(indexC);
            listenData.setD_index(indexD);
            listenData.setAnswer_index(keyIndex);
            // Stores the word's own index too, although the reads here locate the record by its
            // list position.
            listenData.setId_Index(index);
            Logger.v(TAG, "index = " + index + "  set  indexA = " + indexA + "   indexB = " + indexB
                    + "  indexC = " + indexC + "   indexD" + indexD);
            chooseWordList.add(bean_choose_1);
            chooseWordList.add(bean_choose_2);
            chooseWordList.add(bean_choose_3);
            chooseWordList.add(bean_choose_4);
            isRefrush = true;
            // Redraws the list with the new texts while isClickAnalay may still be true;
            // clearChoose's "null" marker keeps any row from being marked.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 随机第一个选项下标
     *
     * @return int
     */
    private int getOptionsFirstIndex(int Numkey) {
        // Redraws by recursion until the value differs from the key index; with maxSize 1 the key
        // index is returned. Example: maxSize 50, index 7, a draw of 7 is rejected and drawn again.
        int num = new Random().nextInt(maxSize);
        if (num == Numkey && maxSize > 1) {
            num = getOptionsFirstIndex(Numkey);
        }

        return num;
    }

    /**
     * 随机第二个选项下标
     *
     * @return int
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        // Avoids the first distractor only when maxSize is at least 3.
        int num = new Random().nextInt(maxSize);
        if ((num == Numkey && maxSize > 1) || (num == NumFirst && maxSize > 2)) {
            num = getOptionsSecondIndex(Numkey, NumFirst);
        }

        return num;
    }

    /**
     * 随机第三个选项下标
     *
     * @return int
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        // Avoids the other two distractors only when maxSize is at least 4; with fewer words one
        // of them may repeat.
        int num = new Random().nextInt(maxSize);
        if ((num == Numkey && maxSize > 1) || (maxSize > 3 && (num == NumFirst || num == NumSecond))) {
            num = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }

        return num;
    }

    /**
     * 随机获取正确答案所在的选项下标（0~3）
     *
     * @return int
     */
    private int getRandomAnswerIndex() {
        // Each of the four letters is equally likely to hold the correct text.
        return new Random().nextInt(4);
    }

    protected void initView(View view) {
        // The list is stored as a plain View field and cast back to NoScrollListView wherever list
        // methods are needed.
        lv_choice = (NoScrollListView) view.findViewById(R.id.lv_choice);
        lv_choice.setVisibility(View.VISIBLE);
        layout_play = (RelativeLayout) view.findViewById(R.id.layout_play);
        img_listen = (ImageView) view.findViewById(R.id.img_listen);
        img_show = (ImageView) view.findViewById(R.id.img_show);
        tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);
        text_progress = (TextView) view.findViewById(R.id.text_progress);
        layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
        // Hidden until an answer is given, which keeps swipes from skipping an unanswered word.
        layout_pic.setVisibility(View.INVISIBLE);
        tv_rightNum = (TextView) view.findViewById(R.id.challenge_result_tvRight);
        tv_wrongNum = (TextView) view.findViewById(R.id.challenge_result_tvWrong);
        layout_result = (LinearLayout) view.findViewById(R.id.challenge_layout_result);
        btn_next = (Button) view.findViewById(R.id.challenge_btnNext);
        btn_next.setOnClickListener(this);
        Bundle arg = getArguments();
        // Reads the gate arguments; sentenceScore is stored here, wordList supplies the quiz words
        // and gate is passed on to the result dialog.
        sententceScore = arg.getInt("sentenceScore");
        ArrayList<WordRecordInfo> words = arg.getParcelableArrayList("wordList");
        // A null list stays null, which makes initData skip building any words.
        listWord = words != null ? new ArrayList<WordRecordInfo>(words) : null;
        gateInfo = (GateInfo) arg.getParcelable("gate");
    }

    /**
     * 注册监听器
     */
    private void setListener() {
        layout_play.setOnClickListener(this);
        img_show.setOnClickListener(this);
        tv_play_sentence.setOnClickListener(this);
        // Touches on the swipe area go to the gesture detector through onTouch.
        layout_pic.setOnTouchListener(this);
        // Being long-clickable makes the view take the down event when onTouch returns false, so
        // the move and up events that onFling needs keep arriving.
        layout_pic.setLongClickable(true);

    }

    @Override
    public void onClick(View v) {
        // Routes the next button, the play controls and img_show; the img_listen case matches only
        // if that view is also given this listener.
        switch (v.getId()) {
            case R.id.challenge_btnNext://点击下一个单词
                animationNextPlay();
                break;
            case R.id.img_listen://播放录音
            case R.id.layout_play://播放录音
                autoPlayAudio();
                break;
            case R.id.img_show://播放原音
                playSampleAudio();
                break;
            default:
                break;
        }

    }

    /**
     * 单选这几个点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored once the word has an answer; the flag is cleared before anything else
        // so a second fast tap cannot add a second record.
        if (mySelect) {
            mySelect = false;
            layout_pic.setVisibility(View.VISIBLE);
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            // On an unanswered word at index i the list holds i records, so this passes and the
            // save brings it to i + 1.
            if (listenedList.size() <= index + 1) {
                listenData.setChoice_index(position);
                Logger.v(TAG, "position = " + position);
                // The record is saved before judging, so later index-based reads find this word as
                // answered.
                long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);// 将答题结果插入到数据库 生成答题记录
                Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
                // Passes true so this answer updates the done, right and wrong counters.
                judgeResult(position, true);
            }
        }

    }

    /************************************************
     * 判断结果，记录选项情况， 接口用于点击下一样后，单词对错结果的判断图片的显示
     *
     * @param pos    选择的是第几项
     * @param isDone true 代表答题后选择，false代表已经答过的题，返回时显示
     ************************************************/
    private void judgeResult(int pos, boolean isDone) {
        // Sets the flags the adapter reads so that the next redraw colours the chosen row and,
        // when wrong, the correct one too.
        isClickAnalay = true;
        isChoosed = true;
        // When the flag for this position is already true, values already holds this position's
        // letter, so skipping the update leaves the same choice in place.
        if (boolList.get(pos) == false && pos == 0) {
            values.clear();
            values.add("choiceA");
            setBoolListFalse();
            boolList.set(pos, true);
        } else if (boolList.get(pos) == false && pos == 1) {
            values.clear();
            values.add("choiceB");
            setBoolListFalse();
            boolList.set(pos, true);
        } else if (boolList.get(pos) == false && pos == 2) {
            values.clear();
            values.add("choiceC");
            setBoolListFalse();
            boolList.set(pos, true);
        } else if (boolList.get(pos) == false && pos == 3) {
            values.clear();
            values.add("choiceD");
            setBoolListFalse();
            boolList.set(pos, true);
        }

        isRefrush = false;
        adapter.notifyDataSetChanged();
        // Only a fresh answer counts; redrawing a stored answer while moving back or forward
        // leaves the totals alone.
        if (isDone) {
            word_doneCount++;
            // Example: the tap is on position 2, so values holds choiceC; if rightAnswer is
            // choiceC then rightNum goes up, otherwise wrongNum does.
            if (values.get(0).equals(rightAnswer)) {
                rightNum++;
            } else {
                wrongNum++;
            }
        }
        Logger.v(TAG, "doneCount = " + word_doneCount);
        // Shows the running totals and the next button, the only button that moves forward.
        layout_result.setVisibility(View.VISIBLE);
        tv_rightNum.setText("" + rightNum);
        tv_wrongNum.setText("" + wrongNum);
        btn_next.setVisibility(View.VISIBLE);
    }

    /**
     * 正常流程播放录音
     */
    @SuppressLint("NewApi")
    private void autoPlayAudio() {
        // Plays only when index points at an existing clip, so an empty word list or an index past
        // the end does nothing.
        if (listEnAudio != null && listEnAudio.size() > 0 && index < listEnAudio.size()) {
            // The three-frame loop, 300 ms per frame, is built once and reused for every word.
            if (framAnim == null) {
                framAnim = new AnimationDrawable();
                framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play1), 300);
                framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play2), 300);
                framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play3), 300);
            }
            img_listen.setBackground(framAnim);
            framAnim.setOneShot(false);
            // Stopping first makes the loop restart from its first frame even if it was already
            // running.
            framAnim.stop();
            framAnim.start();
            // Prepares the clip for the current word; playback starts only in the prepared
            // callback below.
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            // Listeners are set again on each call, so they always use the current player object.
            myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.v(TAG, "onPrepared ok");
                    myPlayer.play();
                    int secTime = myPlayer.getPlayer().getDuration();
                    Logger.v(TAG, "autoPlayAudio secTime = " + secTime);
                    // The duration is in milliseconds, so 2500 adds 2.5 seconds; MediaPlayer gives
                    // -1 when the length is unknown, and Math.max turns that into 0.
                    ListenRecordStatistics.countListenTime(Math.max(0, secTime / 1000.0));
                }
            });
            myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Replaces the looping background with the last frame as a still icon once
                    // playback ends.
                    img_listen.setBackgroundResource(R.drawable.sentence_listen_play3);
                }
            });
            // Sends a musicPlay event to the analytics service for each playback.
            MobclickAgent.onEvent(getActivity(), "musicPlay");
            saveLocalLinsten();
        }
    }

    /**
     * 播放原音
     */
    private void playSampleAudio() {
        // Puts the listen icon back to its still frame, since any clip already playing stops
        // looping visually here.
        img_listen.setBackgroundResource(R.drawable.sentence_listen_play3);
        // Plays the current word's getNativeSenAudio clip; this path reads listWord directly and
        // does not check index against its size.
        myPlayer.initMediaPlayerPrivate(listWord.get(index).getNativeSenAudio());
        myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                myPlayer.play();
                // The duration is converted from milliseconds to seconds before it is added to the
                // listening time.
                int dur = myPlayer.getPlayer().getDuration();
                ListenRecordStatistics.countListenTime(dur / 1000.0);
                Logger.v(TAG, "playSampleAudio dur = " + dur);
            }
        });
        MobclickAgent.onEvent(getActivity(), "musicPlay");
        saveLocalLinsten();
    }

    private void delayPlay() {
        // An alpha of 1 to 1 changes nothing on screen; it only works as a 400 ms timer whose end
        // starts the first playback.
        AlphaAnimation animationAdd = new AlphaAnimation(1.0f, 1.0f);
        animationAdd.setDuration(AnimationTime);
        lv_choice.startAnimation(animationAdd);
        animationAdd.setAnimationListener(new Animation.AnimationListener() {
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
     * Moves forward one word: hides the result controls, fades the options out, loads the next
     * word while they fade back in, then decides whether the new word can be answered and whether
     * to play it.
     */
    private void animationNextPlay() {
        img_listen.setBackgroundResource(R.drawable.sentence_listen_play3);
        // Pauses rather than stops, so a clip still playing does not run over the next word.
        myPlayer.getPlayer().pause();
        layout_result.setVisibility(View.INVISIBLE);
        btn_next.setVisibility(View.INVISIBLE);
        // The index moves before the fade-out starts. On the last word it stays put, showResult
        // runs instead and no animation follows.
        boolean isLast = index == maxSize - 1;
        leftIndexAdd();
        if (isLast) {
            return;
        }
        // The fade-out only starts when the index has moved to a word that exists.
        AlphaAnimation animationSub = new AlphaAnimation(1.0f, 0.0f);
        animationSub.setDuration(AnimationTime);
        lv_choice.startAnimation(animationSub);
        animationSub.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next word's options and state are loaded as the fade-in starts, so they
                // appear as the list becomes visible.
                AlphaAnimation animationAdd = new AlphaAnimation(0.0f, 1.0f);
                animationAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(animationAdd);
                adapter.notifyDataSetChanged();
                showNextWord();
                animationAdd.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Checked after the fade-in: fewer than index + 1 records means the new
                        // word has no answer yet, so taps are allowed again and the swipe area is
                        // hidden.
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        if (listenedList != null && listenedList.size() < index + 1) {
                            mySelect = true;
                            layout_pic.setVisibility(View.INVISIBLE);
                        }
                        isRefrush = false;
                        adapter.notifyDataSetChanged();
                        // showNextWord has just set isAutoRead, so audio plays only for unanswered
                        // words.
                        if (isAutoRead) {
                            autoPlayAudio();
                        }
                    }
                });
            }
        });
    }

    /*********************************************
     * 点击文字上一个的响应
     *********************************************/
    private void animationPreviousPlay() {
        img_listen.setBackgroundResource(R.drawable.sentence_listen_play3);
        myPlayer.getPlayer().pause();
        AlphaAnimation animationSub = new AlphaAnimation(1.0f, 0.0f);
        animationSub.setDuration(AnimationTime);
        lv_choice.startAnimation(animationSub);
        layout_result.setVisibility(View.INVISIBLE);
        btn_next.setVisibility(View.INVISIBLE);
        // The index moves before the fade; at 0 it stays put, though onFling only calls this when
        // index is above 0.
        rightIndexSub();
        animationSub.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation animationAdd = new AlphaAnimation(0.0f, 1.0f);
                animationAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(animationAdd);
                // Runs as the fade-in starts, so the previous word's options and stored choice
                // appear while the list becomes visible.
                showPreviousWord();
            }
        });
    }

    /*************************************************
     * 显示下一项内容，包括单词，记录的选择项，对错判断，音频播放控制，英文原文
     *************************************************/
    private void showNextWord() {
        tv_play_sentence.setText(REMIND);
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        // A record at position index means the word was answered before: its options and stored
        // choice are rebuilt instead of drawing new ones.
        if (listenedList != null && listenedList.size() >= index + 1) {//判断是否查过这一项
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
            // Position 0–3 saved when the word was answered; judgeResult gets false so the
            // counters do not change again.
            int pos = listenedList.get(index).getChoice_index();
            // Keeps an answered word locked so it cannot be answered a second time.
            mySelect = false;
            layout_pic.setVisibility(View.VISIBLE);
            judgeResult(pos, false);
            isRefrush = true;
            adapter.notifyDataSetChanged();
            showWord();
            isAutoRead = false;//这一项已经答过，页面刚进来时不用自动播放音频
        } else {
            // An unanswered word gets cleared choice markers and a fresh random set of options.
            clearChoose();
            showWord();
            isAutoRead = true;//这一项没答过，页面刚进来可以自动播放音频
        }
    }

    /*************************************************
     * 显示上一项内容
     *************************************************/
    private void showPreviousWord() {
        tv_play_sentence.setText(REMIND);
        // readAnswerData runs its own query, so listenedList is current for the lines that follow.
        readAnswerData();
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
        // Assumes the word at the new index has a stored record, which holds when every word
        // before the current one was answered.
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
     * 取消用户的选择
     */
    private void clearChoose() {
        tv_play_sentence.setText(REMIND);
        values.clear();
        // The "null" string matches no choice letter, so the adapter marks no row even though
        // isClickAnalay stays true from the last answer.
        values.add("null");
        setBoolListFalse();
        chooseWordList.clear();
        isChoosed = false;
        creatAnswerData();
    }

    /*************************************************
     * 更新显示word和进度显示
     *************************************************/
    private void showWord() {
        Logger.v(TAG, "text_progress = " + text_progress);
        if (text_progress != null) {
            // Shows the one-based position over the total, for example index 4 of 20 words gives
            // "5/20".
            text_progress.setText((index + 1) + "/" + maxSize);
        }
    }

    /**
     * 单词下标+1，如果是最后一个则显示结算结果
     */
    private void leftIndexAdd() {
        // On the last word the index stays put and the quiz ends; an index beyond the last does
        // nothing.
        if (index < maxSize - 1) {
            index++;
        } else if (index == maxSize - 1) {
            showResult();
        }
    }

    /**
     * 单词下标减1
     */
    private void rightIndexSub() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * 显示结果
     */
    private void showResult() {
        stopPlay();
        // Removes every record so the next run of this fragment starts with no answered words.
        listenedDao.deleteAll();
        // Each word is worth 100 / size points and the total is rounded: 20 words with 17 right
        // gives 5 × 17 = 85, and 30 words with 20 right gives 66.67, so 67.
        int score = Math.round((100f / listWord.size()) * rightNum);
        GateFinishDialog instance = GateFinishDialog.getInstance();
        // The dialog gets the activity, the score, the current gate and the activity's gate list.
        instance.setResultData(getActivity(), score, gateInfo, ((GateExamActivity) getActivity()).gateList);
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);
    }

    /**
     * 重置选项List
     */
    public void setBoolListFalse() {
        // Sets all seven flags to false; it uses fixed positions, so boolList must already hold at
        // least seven entries.
        boolList.set(0, false);
        boolList.set(1, false);
        boolList.set(2, false);
        boolList.set(3, false);
        boolList.set(4, false);
        boolList.set(5, false);
        boolList.set(6, false);
    }

    /**
     * 退出音频播放
     */
    private void stopPlay() {
        img_listen.setBackgroundResource(R.drawable.sentence_listen_play3);
        // Clears the player's shared static playing flag before stopping it.
        MyMediaPlayer.isPlay = false;
        // Stops only when a player object exists.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.stop();
        }
    }

    /**
     * 重复体验，需要销毁上次体验活动
     */
    private void destoryLastActivity() {
        // Finishes a result screen kept in a static field, if one is still open.
        if (WordResultActivity.result_instace != null) {
            WordResultActivity.result_instace.finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Saves the listening data and the total listening time before the view goes away.
        saveAllListenData();
        ListenRecordStatistics.saveListenRecordTime(getActivity());
        // Clears only the private copy made in initView and then drops it.
        if (listWord != null) {
            listWord.clear();
            listWord = null;
        }
        super.onDestroyView();
    }

    /**
     * 自定义显示选项的adapter
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<ChooseWord> list;

        /**
         * Holds the same list object as the fragment, so clearing and refilling chooseWordList
         * changes what the adapter shows.
         */
        public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * This form leaves list null, so setData has to be called before the adapter is attached,
         * since getCount reads list.size().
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
            // Returns no item; option data is read straight from the list in getView.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Shared holder of the row being bound; the setNormal, setRight, setWrong and
         * initNormalState helpers change whatever row it points at, so they are only called inside
         * getView after it is set.
         */
        private ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows are reused: a new row is inflated and tagged with its holder, and a reused row
            // gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choice_explan, null);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /**正常显示**/
            if (list != null) {
                holder.tv_answer.setText("" + list.get(position).getOptions());
            }
            // Resets colours and backgrounds first, because a reused row may still carry the right
            // or wrong style of an earlier word.
            initNormalState();
            if (position == 0) {
                setNormal("A");//没点击前正常显示的选项字母
            } else if (position == 1) {
                setNormal("B");
            } else if (position == 2) {
                setNormal("C");
            } else if (position == 3) {
                setNormal("D");
            }

            /**点击的判断显示**/
            if (isClickAnalay) {
                // A right choice marks only the chosen row; the letter in values and the list
                // position must both match.
                if (values.get(0).equals(rightAnswer)) {//选对
                    if (values.get(0).equals("choiceA") && position == 0) {
                        setRight();
                    } else if (values.get(0).equals("choiceB") && position == 1) {
                        setRight();
                    } else if (values.get(0).equals("choiceC") && position == 2) {
                        setRight();
                    } else if (values.get(0).equals("choiceD") && position == 3) {
                        setRight();
                    }
                } else {//选错
                    // Example: rightAnswer choiceC and a tap on A mark row 0 with the wrong style
                    // and, because isChoosed is true, row 2 with the right style.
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
         * getView fills only img_result, tv_select, tv_answer and ll_item_choice; the other fields
         * stay null.
         */
        class ViewHolder {
            ImageView img_result, img_select, img_judge, img_answer;
            TextView tv_select, tv_answer;
            LinearLayout ll_item_choice;
            RelativeLayout layout_item;
        }

        /*************************************************************
         * 这个四个函数用来改变各种的结果显示方式
         * 函数名解析：setNormal 正常显示（选项没被点击时正常显示）
         *             setRight 做对时候的显示
         *             setWrong 做错时候的显示
         *             initNormalState 把每一项恢复为初始显示
         *************************************************************/
        private void setNormal(String choice) {
            holder.tv_select.setText(choice);
        }

        private void setRight() {
            // Right-answer style: text colour and backgrounds for both the letter and the whole
            // row.
            holder.tv_select.setTextColor(Color.parseColor("#44cd01"));
            holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_right);
            holder.tv_answer.setTextColor(Color.parseColor("#44cd01"));
            holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_right);
        }

        private void setWrong() {
            // Wrong-answer style, set the same way on the letter, the text and the row.
            holder.tv_select.setTextColor(Color.parseColor("#db3636"));
            holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_wrong);
            holder.tv_answer.setTextColor(Color.parseColor("#db3636"));
            holder.ll_item_choice.setBackgroundResource(R.drawable.chanllenge_item_wrong);
        }

        private void initNormalState() {
            holder.tv_select.setTextColor(Color.parseColor("#999999"));
            holder.tv_select.setBackgroundResource(R.drawable.chanllenge_choice_normal);
            holder.tv_answer.setTextColor(Color.parseColor("#666666"));
            // Background 0 removes any right or wrong background left on a reused row.
            holder.ll_item_choice.setBackgroundResource(0);
        }

        @Override
        public void onClick(View view) {//单击选项作答
            switch (view.getId()) {
                case R.id.img_answer:
                    // Expects the view's tag to be an Integer option position 0–3; otherwise it
                    // follows the same single-answer steps as onItemClick.
                    int pos = (Integer) view.getTag();
                    if (mySelect) {
                        mySelect = false;
                        layout_pic.setVisibility(View.VISIBLE);
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        if (listenedList.size() <= index + 1) {
                            listenData.setChoice_index(pos);
                            Logger.v(TAG, "tag = " + pos);
                            long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);// 将答题结果插入到数据库 生成答题记录
                            Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
                            judgeResult(pos, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here still lets the swipe through, because the long-clickable layout_pic
        // takes the down event itself.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Passes each touch on layout_pic to the detector, which calls onFling when a quick swipe
        // ends.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A left swipe, where the finger ends more than 50 pixels left of its start, moves forward
        // but only when the current word has a stored record.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            // On the last word an answered word's forward swipe ends the test without animating.
            if (index == maxSize - 1 && listenedList != null && listenedList.size() >= index + 1 && word_doneCount > 0) {
                showResult();
            } else if (listenedList != null && listenedList.size() >= index + 1 && word_doneCount > 0) {
                animationNextPlay();
            }

        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && index > 0 && word_doneCount > 0) {
            // A right swipe more than 50 pixels long goes back only when there is an earlier word
            // and at least one answer has been given.
            animationPreviousPlay();
        }
        // Returns false in every case; the move itself is done by the animation methods called
        // above.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Built on the first playback and reused by each later one.
     */
    private AnimationDrawable framAnim;
    boolean isRefrush = false;
    /**
     * Static totals shared by every instance; initData resets them, judgeResult raises them and
     * showResult scores from rightNum.
     */
    public static int rightNum = 0, wrongNum = 0, word_doneCount = 0;

}
