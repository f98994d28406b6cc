/*
 * Runs a four-option vocabulary quiz: for each word passed in, it shows the English word and asks
 * for its Chinese meaning, offering the correct meaning plus three meanings drawn at random from
 * other words. onCreateView empties the SentenceListenedDao table, init reads the arguments, and
 * initData builds the meaning list and the first question. A tapped answer is stored as a row in
 * that table and scored through judgeResult. After answering, left and right swipes on layout_pic
 * fade the options out and in and move index forward or back; a word that already has a row is
 * rebuilt from it with its recorded pick instead of being asked again. Swiping forward from the
 * last word empties the table, turns the static right count into a 0 to 100 score and hands it to
 * the GateFinishCallBackListener.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.jalrodex.tpo.BaseFragmentV4;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.SentenceListenedDao;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own listener for everything: onClick handles the listen icon and the gate
 * header, onItemClick takes answers, and onTouch feeds layout_pic events into mGestureDetector,
 * whose onFling changes the word.
 */
public class VocabularyEnglishFragment extends BaseFragmentV4 implements View.OnClickListener,
        GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private Context context;
    private TextView text_progress, text_chinese, text_sentence;
    private ImageView img_listen;
    private RelativeLayout layout_pic;
    private NoScrollListView lv_choice;

    // 本地音频播放器
    private MyMediaPlayer myPlayer;
    /**
     * Draws chooseWordList and colours the options from this fragment's rightAnswer, values,
     * isClickAnalay and isChoosed.
     */
    private MyChoiceListViewAdapter adapter;
    /**
     * Label of the slot holding the correct meaning, choiceA to choiceD; creatAnswerData or
     * readAnswerData sets it, and judgeResult and the adapter compare values.get(0) with it.
     */
    private String rightAnswer = "choiceA";

    public static String TAG = "VocabularyEnglishFragment";

    /**
     * Static tallies shared by every instance of this fragment; initData zeroes all three, and
     * only judgeResult with isDone true raises them.
     */
    public static int rightNum = 0;

    public static int wrongNum = 0;

    /**
     * Number of words answered; onFling allows no swipe while it is zero.
     */
    public static int word_doneCount = 0;

    /**
     * After the first answer it holds exactly one label: choiceA to choiceD for the picked slot,
     * or the literal null that clearChoose sets so that no slot matches.
     */
    private List<String> values = new ArrayList<String>();

    /**
     * isClickAnalay turns on answer marking in the adapter and stays true once set; isChoosed also
     * lets the adapter mark the correct slot after a wrong pick, and clearChoose resets it.
     */
    private boolean isClickAnalay = false;
    private boolean isChoosed = false;

    private ImageView img_left, img_right, img_mid;
    private TextView tv_left, tv_mid, tv_right, tv_line1, tv_line2;

    /**
     * Seven selection flags, of which only the first four (one per option slot) are ever set true;
     * judgeResult keeps at most one of them true.
     */
    private List<Boolean> boolList;

    /*
     * 正确答案所在选项的索引
     */
    private int keyIndex = -1;
    /**
     * 当前查看语音的顺序
     */
    private int index = 0;

    /**
     * Word count used for the progress text, the index bounds and the random draws; initData
     * replaces the 100 with the list size before any draw happens.
     */
    private int maxSize = 100;

    boolean isRefrush = false;

    /**
     * The same singleton that SentenceListenedDao.getInstance() returns; showResult uses it to
     * empty the table.
     */
    private static SentenceListenedDao listenedDao;
    /**
     * Latest snapshot of the stored answer rows; comparing its size with index + 1 decides whether
     * the current word has been answered.
     */
    private ArrayList<SentenceListenedData> listenedList;

    /**
     * Row for a newly generated question; creatAnswerData fills its indices and onItemClick adds
     * the chosen slot before inserting it.
     */
    private SentenceListenedData listenData;

    /**
     * Words of this gate in question order; index points into this list and into the parallel
     * lists built from it.
     */
    public ArrayList<WordRecordInfo> listWord;


    /**
     * Holds exactly four options after each build, in slot order A to D; the adapter holds this
     * same list object.
     */
    private ArrayList<ChooseWord> chooseWordList;
    /**
     * initData fills these lists in step with listWord, so listExplan holds word i's Chinese
     * meaning at position i and a meaning index is also a word index.
     */
    private ArrayList<String> listEnAudio;
    private ArrayList<String> listExplan;
    /**
     * Receives gate switches from onClick and the final score from showResult; onClick calls it
     * without a null check, so it must be set before the header is tapped.
     */
    private GateFinishCallBackListener mListener;

    /**
     * Current gate; its name labels the right marker, and it is passed back along with the score.
     */
    public GateInfo gateInfo;

    private ArrayList<GateInfo> gateList;

    /**
     * onTouch feeds it events from layout_pic; of its callbacks, only onFling acts.
     */
    private GestureDetector mGestureDetector;

    /**
     * A swipe must cover more than 50 pixels horizontally; with a minimum velocity of 0, any
     * nonzero horizontal speed passes.
     */
    private static final int FLING_MIN_DISTANCE = 50;

    private static final int FLING_MIN_VELOCITY = 0;

    /**
     * Length in milliseconds of each fade half, so a word change takes about 800 ms in total.
     */
    private static final int AnimationTime = 400;

    /**
     * True only while the current word is unanswered; onItemClick ignores taps while it is false,
     * so each word is scored at most once.
     */
    private boolean mySelect = true;

    private boolean myScorll = false;

    /**
     * The host must be GateExamActivity, because of the cast. The table is emptied first so that
     * initAnswerData finds no rows and every word starts unanswered. The later calls must run in
     * this order, because setListener needs the views from initView and initData needs the lists
     * and adapter from init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
        View view = inflater.inflate(R.layout.fragment_vocabulary_chinese, null);
        // 清空表所有数据
        SentenceListenedDao.getInstance().deleteAll();
        initView(view);
        init();
        setListener();
        initData();
        return view;
    }

    /**
     * Stores the callback that handles gate switching and receives the final score.
     */
    public void setOnFinishListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }

    /**
     * Needs non-null arguments carrying wordList, gate and gateList. The gate must be present,
     * because updateTitle runs at the end and reads its name.
     */
    protected void init() {
        Bundle bundle = getArguments();
        listWord = bundle.getParcelableArrayList("wordList");
        gateInfo = (GateInfo) bundle.getParcelable("gate");
        gateList = bundle.getParcelableArrayList("gateList");
        myPlayer = MyMediaPlayer.getInstance(context);

        listenedDao = SentenceListenedDao.getInstance();
        chooseWordList = new ArrayList<ChooseWord>();
        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        // The adapter shares chooseWordList, so later clear and add calls followed by
        // notifyDataSetChanged redraw the options without setData.
        adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
        mGestureDetector = new GestureDetector(context, this);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(this);
        updateTitle();
    }

    /**
     * The sample sentence and the layout_pic overlay start hidden; the sentence appears when the
     * listen icon is tapped, and the overlay appears once an answer is given.
     */
    protected void initView(View view) {
        text_progress = (TextView) view.findViewById(R.id.text_progress);
        text_chinese = (TextView) view.findViewById(R.id.text_chinese);
        img_listen = (ImageView) view.findViewById(R.id.img_listen);
        text_sentence = (TextView) view.findViewById(R.id.text_sentence);
        text_sentence.setVisibility(View.INVISIBLE);
        layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
        layout_pic.setVisibility(View.INVISIBLE);
        lv_choice = (NoScrollListView) view.findViewById(R.id.lv_choice);
        lv_choice.setVisibility(View.VISIBLE);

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
        // Being long-clickable makes the view's own onTouchEvent consume the down event, so the
        // view keeps getting move and up events even though onTouch returns the detector's false;
        // without this, onFling would not fire.
        layout_pic.setLongClickable(true);

        // Only the left and middle gate markers get listeners; the right marker is this gate.
        tv_mid.setOnClickListener(this);
        tv_left.setOnClickListener(this);

        img_mid.setOnClickListener(this);
        img_left.setOnClickListener(this);
    }

    /**
     * Zeroes the static tallies, then builds the audio and meaning lists in word order. If
     * wordList or gate is missing, no question is built.
     */
    private void initData() {
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;
        if (listWord != null && gateInfo != null) {
            for (int index = 0; index < listWord.size(); index++) {
                listEnAudio.add(listWord.get(index).getNativeEnAudio());
                listExplan.add(listWord.get(index).getWordCn());
            }

            // 指定最大的词数作为练习用的句子数
            maxSize = listExplan.size();
            initChooseData();
            initAnswerData();
            showWord();
        }
    }

    /**
     * The left and middle markers take the first two names from gateList, or 1 and 2 when no list
     * was passed; the right marker shows the current gate, enlarged in amber, and both points and
     * lines turn yellow. A non-null gateList must hold at least two gates.
     */
    private void updateTitle() {
        tv_right.setText(gateInfo.getGateName());
        if (gateList != null) {
            String gate1 = gateList.get(0).getGateName();
            if (gate1 != null) {
                tv_left.setText(gate1);
            }
            String gate2 = gateList.get(1).getGateName();
            if (gate2 != null) {
                tv_mid.setText(gate2);
            }
        } else {
            tv_left.setText("1");
            tv_mid.setText("2");
        }
        tv_right.setTextSize(22);
        tv_right.setTextColor(Color.rgb(241, 177, 36));
        img_mid.setImageResource(R.drawable.img_point_yellow);
        tv_line1.setBackgroundResource(R.drawable.img_line_yellow);

        img_right.setImageResource(R.drawable.img_point_yellow);
        tv_line2.setBackgroundResource(R.drawable.img_line_yellow);
    }

    /**
     * Puts the English word for index into text_chinese, with progress such as 1/10 for index 0 of
     * ten words. The listen icon appears only when the word has a non-empty sample, and the sample
     * text is hidden again for each word.
     */
    private void showWord() {
        text_progress.setText(index + 1 + "/" + (maxSize));
        text_chinese.setText(listWord.get(index).getWord());
        String sample = listWord.get(index).getSample();
        if (TextUtils.isEmpty(sample)) {
            img_listen.setVisibility(View.INVISIBLE);
        } else {
            sample = sample.trim();
            img_listen.setVisibility(View.VISIBLE);
        }
        text_sentence.setText(sample);
        text_sentence.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化备选项是否已经选择的状态
     */
    private void initChooseData() {
        // Built once; later resets go through setBoolListFalse, which sets all seven back to
        // false.
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }

    /**
     * 初始化数据
     */
    private void initAnswerData() {
        // Reuses stored options only when there are more rows than index + 1. Because onCreateView
        // has just emptied the table, the first call always goes to creatAnswerData.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (null != listenedList && listenedList.size() > index + 1) {
            readAnswerData();
        } else {
            creatAnswerData();
        }
    }

    /**
     * 随机获得正确答案的索引 0 1 2 3 对应 ABCD
     */
    private int getRandomAnswerIndex() {
        // nextInt(4) yields 0 to 3, which map to slots A to D.
        return new Random().nextInt(4);
    }

    /**
     * 生成答案
     */
    private void creatAnswerData() {
        // Puts listExplan.get(index) in the random slot keyIndex and fills the other slots in
        // order, each draw excluding the indices already used. Example: with keyIndex 2 and index
        // 5, meaning 5 goes to C; then A avoids 5, B avoids 5 and A, and D avoids 5, A and B. The
        // indices go into listenData, which is not saved until onItemClick.
        chooseWordList.clear();
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();

        int indexA = -1;
        int indexB = -1;
        int indexC = -1;
        int indexD = -1;
        keyIndex = getRandomAnswerIndex();

        // With an empty meaning list nothing is built, and chooseWordList stays empty after the
        // clear.
        if (listExplan != null && listExplan.size() > 0) {
            String answer = listExplan.get(index);
            Logger.v(TAG, "answer = " + answer);
            switch (keyIndex) {
                case 0:

                    word1.setOptions(answer);
                    indexA = index;
                    indexB = getOptionsFirstIndex(indexA);
                    indexC = getOptionsSecondIndex(indexA, indexB);
                    indexD = getOptionsThirdIndex(indexA, indexB, indexC);

                    word2.setOptions(listExplan.get(indexB));
                    word3.setOptions(listExplan.get(indexC));
                    word4.setOptions(listExplan.get(indexD));

                    rightAnswer = "choiceA";
                    Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));
                    break;
                case 1:

                    word2.setOptions(answer);
                    indexB = index;
                    indexA = getOptionsFirstIndex(indexB);
                    indexC = getOptionsSecondIndex(indexB, indexA);
                    indexD = getOptionsThirdIndex(indexB, indexA, indexC);

                    word1.setOptions(listExplan.get(indexA));
                    word3.setOptions(listExplan.get(indexC));
                    word4.setOptions(listExplan.get(indexD));

                    rightAnswer = "choiceB";
                    Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));
                    break;
                case 2:

                    word3.setOptions(answer);
                    indexC = index;
                    indexA = getOptionsFirstIndex(indexC);
                    indexB = getOptionsSecondIndex(indexC, indexA);
                    indexD = getOptionsThirdIndex(indexC, indexA, indexB);

                    word1.setOptions(listExplan.get(indexA));
                    word2.setOptions(listExplan.get(indexB));
                    word4.setOptions(listExplan.get(indexD));

                    rightAnswer = "choiceC";
                    Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));
                    break;
                case 3:

                    word4.setOptions(answer);
                    indexD = index;
                    indexA = getOptionsFirstIndex(indexD);
                    indexB = getOptionsSecondIndex(indexD, indexA);
                    indexC = getOptionsThirdIndex(indexD, indexA, indexB);

                    word1.setOptions(listExplan.get(indexA));
                    word2.setOptions(listExplan.get(indexB));
                    word3.setOptions(listExplan.get(indexC));

                    rightAnswer = "choiceD";
                    Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
                    break;
            }

            // The row is kept in a field rather than saved, so a question left unanswered leaves
            // no row.
            listenData = new SentenceListenedData();
            listenData.setA_index(indexA);
            listenData.setB_index(indexB);
            listenData.setC_index(indexC);
            listenData.setD_index(indexD);
            listenData.setAnswer_index(keyIndex);
            listenData.setId_Index(index);

            Logger.v(TAG, "keyIndex = " + keyIndex + "  set  indexA = " + indexA + "   indexB = "
                    + indexB + "  indexC = "
                    + indexC + "   indexD" + indexD);
            chooseWordList.add(word1);
            chooseWordList.add(word2);
            chooseWordList.add(word3);
            chooseWordList.add(word4);
            isRefrush = true;
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * 读取答案
     */
    private void readAnswerData() {

        // Rebuilds an answered word's options from the row at position index. This assumes rows
        // come back in the order the words were answered, so that row n belongs to word n. The
        // correct slot takes listExplan.get(index) directly; creatAnswerData stored that same
        // index for the correct slot.
        chooseWordList.clear();
        // 4个选择项
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();
        // 本地
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size()
                + "   index = " + index);
        // A row at position index must exist, otherwise get throws; each caller either checks the
        // row count or relies on the word having been answered.
        SentenceListenedData listenedData = listenedList.get(index);
        int indexA = listenedData.getA_index();
        int indexB = listenedData.getB_index();
        int indexC = listenedData.getC_index();
        int indexD = listenedData.getD_index();

        Logger.v(TAG, "index = " + index + " get  indexA = " + indexA + "   indexB = " + indexB
                + "  indexC = "
                + indexC + "   indexD" + indexD);

        // 获取正确答案的索引
        keyIndex = listenedData.getAnswer_index();
        String answer = listExplan.get(index);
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

        chooseWordList.add(word1);
        chooseWordList.add(word2);
        chooseWordList.add(word3);
        chooseWordList.add(word4);
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * maxSize is at least 1 here, because creatAnswerData only draws when the meaning list is
     * non-empty. With exactly one word the only possible draw is 0, which equals the key, and it
     * is returned anyway.
     */
    private int getOptionsFirstIndex(int Numkey) {
        int randomNum = 0;
        Random random = new Random();
        // Each draw retries recursively until it differs from the excluded indices while enough
        // words exist; with fewer than four words a distractor may repeat. A new Random is
        // created on every call.
        randomNum = random.nextInt(maxSize);
        if (randomNum == Numkey && maxSize > 1) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        int randomNum = 0;
        Random random = new Random();
        randomNum = random.nextInt(maxSize);
        // Below three words there is no second distinct distractor, so one draw is taken and a hit
        // on the key becomes NumFirst. Example: with maxSize 2, key 0 and first 1, a draw of 0 and
        // a draw of 1 both return 1, so this distractor repeats the first.
        if (maxSize < 3) {
            return randomNum == Numkey ? NumFirst : randomNum;
        }
        // Otherwise it redraws recursively until the index differs from both the key and the first
        // pick, which three or more words make possible.
        if (randomNum == Numkey || randomNum == NumFirst) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        int randomNum = 0;
        Random random = new Random();
        randomNum = random.nextInt(maxSize);
        // With fewer than four words, a draw equal to the key becomes NumSecond and any other draw
        // is kept, so this distractor repeats an earlier one. Example: with maxSize 3, key 2,
        // first 0 and second 1, a draw of 2 returns 1 and a draw of 0 returns 0.
        if (maxSize < 4) {
            return randomNum == Numkey ? NumSecond : randomNum;
        }
        // Each redraw succeeds with probability (maxSize − 3) / maxSize, so with four words one
        // draw in four succeeds on average.
        if (randomNum == Numkey || randomNum == NumFirst || randomNum == NumSecond) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }

    /**
     * judgeResult calls this before marking the newly chosen slot, and clearChoose calls it before
     * a new question.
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
     * The listen icon reveals the sample sentence text. Tapping the left or middle gate marker
     * asks the listener to switch to fragment 4 or 5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_listen:
                text_sentence.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_word_mid:
            case R.id.img_mid:
                mListener.switchFragment(5);
                Logger.v(TAG, "关卡2");
                break;
            case R.id.tv_word_left:
            case R.id.img_left:
                mListener.switchFragment(4);
                Logger.v(TAG, "关卡1");
                break;
        }
    }

    /**
     * 点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mySelect admits one tap per word: it is cleared at once, and layout_pic is shown so that
        // swipes become possible. The row is written only while there are no more than index + 1
        // rows, and the tap is then scored with isDone true so the tallies count it.
        if (mySelect) {
            mySelect = false;
            myScorll = true;
            layout_pic.setVisibility(View.VISIBLE);
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            if (listenedList.size() <= index + 1) {
                // Saving slot position 0 to 3 along with the generated indices lets readAnswerData
                // and showNextWord later redraw the same question with the same pick.
                listenData.setChoice_index(position);
                Logger.v(TAG, "position = " + position);
                long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = "
                        + listenedList.size());
                judgeResult(position, true);
            }
        }
    }

    /**
     * 分析结果的方法
     *
     * @param isDone 是否处理单词数
     */
    private void judgeResult(int position, boolean isDone) {
        // 显示每个选项的答案状态
        isClickAnalay = true;
        isChoosed = true;
        // Each branch records the picked slot's label in values and makes that slot's flag the
        // only true one. If the flag at position is already true, values keeps the label from the
        // previous call, which names this same slot, so replaying a word gives the same marks.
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

        // isClickAnalay is now true, so the redraw shows the right and wrong marks.
        isRefrush = false;
        adapter.notifyDataSetChanged();

        // Only a first answer from onItemClick counts here; replays from showNextWord and
        // showPreviousWord pass false, so revisiting a word never changes the tallies. Example:
        // picking choiceB when rightAnswer is choiceB adds one to both word_doneCount and
        // rightNum.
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

    /**
     * Sets myScorll and logs the current tallies; it changes nothing on screen.
     */
    private void showRightNum() {
        myScorll = true;
        Logger.v(TAG, "正确：" + rightNum + ",错误：" + wrongNum);
    }

    /*
     * 根据index 的值判断是否显示结果
     */
    private void leftIndexAdd() {

        // Example with maxSize 10: index 8 moves to 9, while at index 9 the index stays and
        // showResult ends the gate.
        if (index < maxSize - 1) {
            index++;
        } else if (index == maxSize - 1) {
            showResult();
        }
    }

    private void showResult() {
        stopPlay();
        listenedDao.deleteAll();
        // The score is the percentage of right answers, rounded: with 3 words and 2 right, 100/3 ×
        // 2 ≈ 66.67, which rounds to 67.
        int score = Math.round(100f / listWord.size() * rightNum);
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);

        if (mListener != null) {
            mListener.onFinish(gateInfo, score);
        }
    }

    /*
     * 停止播放语音
     */
    private void stopPlay() {
        // The static flag is cleared even when no player exists.
        MyMediaPlayer.isPlay = false;
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.stop();
        }
    }

    /**
     * 显示下一条句子
     */
    private void showNextWord() {
        // Uses the row count to decide whether the new index was answered before. With at least
        // index + 1 rows, it redraws the stored question and pick, locked, with the overlay shown;
        // otherwise clearChoose generates a fresh question.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (listenedList != null && listenedList.size() >= index + 1) {
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size()
                    + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index();
            mySelect = false;
            layout_pic.setVisibility(View.VISIBLE);
            judgeResult(pos, false);

            isRefrush = true;
            adapter.notifyDataSetChanged();
            showWord();
        } else {
            clearChoose();
            showWord();
        }
    }

    /**
     * 清除备选项
     */
    private void clearChoose() {
        // Setting values to the label null stops the adapter from marking any slot, even though
        // isClickAnalay stays true: null matches neither rightAnswer nor any slot label, and with
        // isChoosed false the correct slot is not marked either.
        values.clear();
        values.add("null");
        setBoolListFalse();
        chooseWordList.clear();
        isChoosed = false;
        creatAnswerData();
    }

    /*
     * 播放下一条语音
     */
    private void animationNextPlay() {
        // The index moves forward before the fade starts, so showNextWord, called when the
        // fade-out ends, already sees the next word; at the last word, leftIndexAdd reports the
        // result instead of moving.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
        }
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
                AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                // Options are swapped while the list is fully faded out, so the fade-in reveals
                // the new ones.
                adapter.notifyDataSetChanged();

                // 显示下一句问题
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
                        // Selection reopens only when the fade-in ends, and only for a word with
                        // no stored row. A tap during the animation is therefore ignored, and an
                        // answered word stays locked with the overlay shown.
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        if (listenedList != null && listenedList.size() < index + 1) {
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

    /**
     * 播放上一条句子
     */
    private void animationPreviousPlay() {
        // The index steps back before the fade ends, so showPreviousWord reads the earlier word.
        // Selection is not reopened, because every word before the current one has been answered.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
        }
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
                AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                showPreviousWord();
            }
        });
    }

    /**
     * readAnswerData rebuilds the earlier word's options and refreshes listenedList, whose row at
     * index gives the saved pick. judgeResult with isDone false marks that pick without counting
     * it, and mySelect stays false so the word cannot be answered again.
     */
    private void showPreviousWord() {
        readAnswerData();
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size()
                + "   index = " + index);
        int pos = listenedList.get(index).getChoice_index();
        Logger.v(TAG, "showPreviousWord pos = " + pos);
        mySelect = false;
        layout_pic.setVisibility(View.VISIBLE);
        judgeResult(pos, false);

        isRefrush = true;
        adapter.notifyDataSetChanged();
        showWord();
    }

    /*
     * 上一条语音
     */
    private void rightIndexSub() {
        // Stops at 0; onFling likewise only takes the backward path when index is above 0.
        if (index > 0) {
            index--;
        }
    }

    /**
     * 单击
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here still works, because layout_pic is long-clickable and consumes the
        // gesture itself.
        return false;
    }

    /**
     * 快速划动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A right-to-left swipe (start x more than 50 pixels past end x) moves forward only when
        // the current word has a stored row. A left-to-right swipe moves back only from a word
        // after the first. Both need at least one answer this session, and returning false leaves
        // the event to the view.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // 下一条语音
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            if (listenedList != null && listenedList.size() >= index + 1) {
                if (word_doneCount > 0) {
                    animationNextPlay();
                }
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            // 上一条语音
            if (index > 0) {
                if (word_doneCount > 0) {
                    animationPreviousPlay();
                }
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Attached only to layout_pic, so gestures are detected only while that overlay is visible
     * after an answer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 返回的备选项的适配器
     * MyChoiceListViewAdapter
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * As an inner class, the adapter reads the fragment's values, rightAnswer, isClickAnalay
         * and isChoosed directly in getView.
         */
        private Context context;
        private ArrayList<ChooseWord> list;
        /**
         * Points at the row last bound in getView; setNormal, setRight, setWrong and
         * initNormalState style that row, so they only make sense during getView.
         */
        private ViewHolder holder;

        public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Leaves list unset until setData is called.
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
            // Returns null for every position; onItemClick works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int id) {
            // The row id is the position itself.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A recycled row gets its views back from the tag instead of looking them up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choice_explan_for21, null);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null) {
                holder.tv_answer.setTextSize(20);
                holder.tv_answer.setText("" + list.get(position).getOptions());
            }
            // The style is reset on every bind, because a recycled row could still carry a right
            // or wrong background from another position.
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

            // Marks appear only after an answer. If the picked label equals rightAnswer, only that
            // slot turns right; otherwise the picked slot turns wrong and, if isChoosed is set,
            // the correct slot turns right. Example: with rightAnswer choiceC and pick choiceA,
            // slot 0 is marked wrong and slot 2 right.
            if (isClickAnalay) {
                if (values.get(0).equals(rightAnswer)) {
                    if (values.get(0).equals("choiceA") && position == 0) {
                        setRight();
                    } else if (values.get(0).equals("choiceB") && position == 1) {
                        setRight();
                    } else if (values.get(0).equals("choiceC") && position == 2) {
                        setRight();
                    } else if (values.get(0).equals("choiceD") && position == 3) {
                        setRight();
                    }
                } else {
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

        @Override
        public void onClick(View v) {

        }

        private void setNormal(String choice) {
            holder.tv_select.setText(choice);
        }

        private void setRight() {
            holder.tv_select.setTextColor(getChoicesItemColor());
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_right);
        }

        private void setWrong() {
            holder.tv_select.setTextColor(getChoicesItemColor());
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_wrong);
        }

        /**
         * Opaque white, used for the A to D letter in every state.
         */
        private int getChoicesItemColor() {
            return Color.argb(255, 255, 255, 255);
        }

        /**
         * Opaque light grey (231, 231, 231) for each row's background.
         */
        private int getNormalBackgroundColor() {
            return Color.argb(255, 231, 231, 231);
        }

        /**
         * Applied before any marking, so each bind starts from the neutral look.
         */
        private void initNormalState() {
            holder.tv_select.setTextColor(getChoicesItemColor());
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_normal);
            holder.layout_item.setBackgroundColor(getNormalBackgroundColor());
        }

        class ViewHolder {
            TextView tv_answer, tv_select;
            RelativeLayout layout_item;
        }
    }
}
