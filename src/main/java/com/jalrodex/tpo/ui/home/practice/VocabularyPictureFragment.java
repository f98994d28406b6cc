/*
 * Runs a picture quiz over a word list passed in the fragment arguments: each word is shown with
 * four image options in a grid, and the learner taps the image that matches it. Each answered
 * word's option layout and chosen position are saved through SentenceListenedDao, one record per
 * word, added in word order. A left swipe moves forward and a right swipe revisits earlier
 * answers. Both rebuild the grid from the saved record at the current index rather than drawing
 * new options. The record list is cleared when the fragment opens and again when the last word is
 * passed, which reports a 0–100 score to the finish listener.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VocabularyPictureFragment extends BaseFragmentV4 implements View.OnClickListener,
        GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Minimum horizontal travel in pixels between the down and up events for onFling to count a
     * swipe.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * With zero as the bound, any non-zero horizontal velocity passes the velocity check in
     * onFling.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Duration in milliseconds of each half of the fade-out/fade-in used when changing words, so a
     * change takes about 800 ms.
     */
    private static final int AnimationTime = 400;

    public static String TAG = "VocabularyPictureFragment";
    private ImageView img_listen;
    private TextView text_english;
    private TextView text_progress;
    private TextView text_sentence;
    private GridView lv_choice;
    /**
     * Shows chooseWordList. Option lists are rebuilt by clearing and refilling that same list
     * object, so the adapter never needs a new list reference.
     */
    private MyChoiceListViewAdapter adapter;
    private MyMediaPlayer myPlayer;
    private RelativeLayout layout_pic;
    private ImageLoader imgLoader;
    DisplayImageOptions options;

    // 选项答案
    private ArrayList<ChooseWord> chooseWordList;
    // 单词
    private ArrayList<String> listExplan;
    // 图片
    private ArrayList<String> listImage;
    public ArrayList<WordRecordInfo> listWord;
    private List<Boolean> boolList;
    private Context context;
    /**
     * Static, so the counts are shared by every instance of this fragment; initData resets them
     * each time a view is created.
     */
    public static int rightNum = 0;
    public static int wrongNum = 0;
    /**
     * Label of the slot that holds the correct image, one of "choiceA" to "choiceD"; getView and
     * judgeResult compare values.get(0) with it.
     */
    private String rightAnswer = "choiceA";
    // 当前选中的选项
    private List<String> values = new ArrayList<String>();
    /**
     * Becomes true on the first judgeResult call and is not reset afterwards. After that, getView
     * decides marking from values and isChoosed alone.
     */
    private boolean isClickAnalay = false;
    /**
     * When true, a wrong pick also shows the correct slot as right. clearChoose sets it false for
     * a new unanswered word.
     */
    private boolean isChoosed = false;
    // 主页传递过来的关卡
    public GateInfo gateInfo;
    private ImageView img_left, img_right, img_mid;
    private TextView tv_left, tv_right, tv_mid;
    private TextView tv_line1, tv_line2;
    private ArrayList<GateInfo> gateList;
    /**
     * Overwritten in initData with the number of words. It is the exclusive bound for distractor
     * draws and the end point of the progress text.
     */
    private int maxSize = 100;
    /**
     * Counts words answered by a tap in this session (revisits don't count); both fling directions
     * need it above zero.
     */
    public static int word_doneCount = 0;
    private GestureDetector mGestureDetector;
    private SentenceListenedData listenData;
    private ArrayList<SentenceListenedData> listenedList;
    private static SentenceListenedDao listenedDao;
    // 判断数据源是否更新和跟新的真假
    boolean isRefrush = false;
    private GateFinishCallBackListener mListener;
    /**
     * Gate for answering: a tap on an option image is handled only while this is true. It is
     * cleared on each answer and on showing a saved word.
     */
    private boolean mySelect = true;
    private boolean myScorll = false;
    /**
     * Slot (0=A … 3=D) of the correct image for the current word, either drawn at random or read
     * back from the saved record.
     */
    private int keyIndex = -1;
    /**
     * Zero-based position of the current word in listWord, listImage and the saved record list.
     */
    private int index = 0;

    /**
     * 下一关
     */
    public void setOnFinishListener(GateFinishCallBackListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((GateExamActivity) getActivity()).setHeadLayoutVisibility(View.VISIBLE);
        // The saved record list is cleared before anything reads it, so a new session always
        // starts by generating fresh options for word 0.
        View rootView = inflater.inflate(R.layout.fragment_vocabulary_picture, null);
        SentenceListenedDao.getInstance().deleteAll();
        // The order matters: init uses the grid and title views found by initView, and initData
        // needs the arguments and adapter set up by init.
        initView(rootView);
        init();
        setListener();
        initData();
        return rootView;
    }


    protected void initView(View rootView) {

        text_progress = (TextView) rootView.findViewById(R.id.text_progress);
        text_english = (TextView) rootView.findViewById(R.id.text_english);
        img_listen = (ImageView) rootView.findViewById(R.id.img_listen);

        text_sentence = (TextView) rootView.findViewById(R.id.text_sentence);
        layout_pic = (RelativeLayout) rootView.findViewById(R.id.layout_pic);
        layout_pic.setVisibility(View.INVISIBLE);

        // 选项
        lv_choice = (GridView) rootView.findViewById(R.id.grid_view);
        lv_choice.setVisibility(View.VISIBLE);

        // 标题
        tv_left = (TextView) rootView.findViewById(R.id.tv_word_left);
        tv_mid = (TextView) rootView.findViewById(R.id.tv_word_mid);
        tv_right = (TextView) rootView.findViewById(R.id.tv_word_right);
        img_left = (ImageView) rootView.findViewById(R.id.img_left);
        img_mid = (ImageView) rootView.findViewById(R.id.img_mid);
        img_right = (ImageView) rootView.findViewById(R.id.img_right);
        tv_line1 = (TextView) rootView.findViewById(R.id.tv_line1);
        tv_line2 = (TextView) rootView.findViewById(R.id.tv_line2);
    }

    protected void init() {

        Bundle bundle = getArguments();
        // Reads "wordList", "gate" and "gateList" from the arguments. getArguments must be
        // non-null here, or this call throws.
        listWord = bundle.getParcelableArrayList("wordList");
        gateInfo = bundle.getParcelable("gate");
        gateList = bundle.getParcelableArrayList("gateList");

        context = getActivity();
        myPlayer = MyMediaPlayer.getInstance(context);
        listImage = new ArrayList<String>();
        listExplan = new ArrayList<>();
        chooseWordList = new ArrayList<ChooseWord>();
        listenedDao = SentenceListenedDao.getInstance();

        imgLoader = ImageLoader.getInstance();
        // While an option image is loading, and when its URL is empty, a placeholder picture is
        // shown. Images are cached on disk but not in memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_picture)
                .showImageForEmptyUri(R.drawable.no_picture).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(false).build();

        adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
        mGestureDetector = new GestureDetector(context, this);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(this);

        // Uses gateInfo right away, so the "gate" argument must be present by this point.
        updateTitle();
    }

    private void initData() {

        // The static counters are reset before the null check, so even an empty session starts
        // from zero.
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;

        if (listWord == null || gateInfo == null)
            return;

        // Builds two lists that run in parallel with listWord, so one index selects the word, its
        // image URL and its saved record.
        for (int index = 0; index < listWord.size(); index++) {
            listImage.add(listWord.get(index).getimgUrl());
            listExplan.add(listWord.get(index).getWord());
        }
        // Distractors are drawn from 0..maxSize-1; with fewer than four words one may repeat.
        maxSize = listExplan.size();

        // The record list was cleared in onCreateView, so initAnswerData takes the generate branch
        // for word 0 here.
        initChooseData();
        initAnswerData();
        showWord();
    }

    private void setListener() {
        img_listen.setOnClickListener(this);
        // An invisible view gets no touch events, so swipes are detected only while layout_pic is
        // shown, that is, after the current word has been answered or shown from its record.
        // setLongClickable lets the view take the down event even though onDown returns false, so
        // the later move and up events reach the detector and onFling can fire.
        layout_pic.setOnTouchListener(this);
        layout_pic.setLongClickable(true);

        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
    }

    /**
     * Fills the three-step gate header: the current gate is in the middle and highlighted yellow.
     * When gateList is present it must hold at least three entries, since indices 0 and 2 are
     * read.
     */
    private void updateTitle() {
        tv_mid.setText(gateInfo.getGateName());
        if (gateList != null) {
            String gate1 = gateList.get(0).getGateName();
            if (gate1 != null)
                tv_left.setText(gate1);
            String gate3 = gateList.get(2).getGateName();
            if (gate3 != null)
                tv_right.setText(gate3);
        } else {
            tv_left.setText("1");
            tv_right.setText("3");
        }
        tv_mid.setTextColor(Color.rgb(241, 177, 36));
        tv_mid.setTextSize(22);
        img_mid.setImageResource(R.drawable.img_point_yellow);
        tv_line1.setBackgroundResource(R.drawable.img_line_yellow);
        // The right-hand gate is drawn as reachable (yellow) only when this gate's score has
        // reached GateInfo.passScore; onClick uses the same test before moving to it.
        if (gateInfo.getScore() >= GateInfo.passScore) {
            img_right.setImageResource(R.drawable.img_point_yellow);
            tv_line2.setBackgroundResource(R.drawable.img_line_yellow);
        } else {
            img_right.setImageResource(R.drawable.img_point_gray);
            tv_line2.setBackgroundResource(R.drawable.img_line_gray);
        }
    }

    private void showWord() {

        // The integer sum runs before string concatenation, so index 0 with maxSize 10 shows
        // "1/10".
        text_progress.setText(index + 1 + "/" + maxSize);
        text_english.setText(listWord.get(index).getWord());
        String sample = listWord.get(index).getSample();
        // With no sample sentence the listen icon is hidden, so the sentence can't be revealed.
        // The sentence text starts hidden in both cases.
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
     * Seven flags are created, but judgeResult sets only positions 0–3, marking which slot the
     * values entry was taken from.
     */
    private void initChooseData() {
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }

    private void initAnswerData() {

        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        // A record at list position index+1 or later means the current word has a saved record,
        // which is then read back. Otherwise new options are generated.
        if (listenedList != null && listenedList.size() > index + 1) {
            // 在数据库取出
            readAnswerData();
        } else {
            creatAnswerData();
        }
    }

    private int getRandomAnswerIndex() {

        // Returns 0–3, one for each grid slot.
        Random random = new Random();
        return random.nextInt(4);
    }

    /**
     * Places the current word's image in slot keyIndex and fills the other three slots with
     * distractor images drawn from the list. The layout is kept in listenData, which is saved only
     * when the learner taps an answer.
     */
    private void creatAnswerData() {

        chooseWordList.clear();
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();

        int indexA = -1;
        int indexB = -1;
        int indexC = -1;
        int indexD = -1;
        // 产生随机数keyIndex（0到3）作为正确答案的位置
        // 0为A，1为B，2为C，3为D；
        keyIndex = getRandomAnswerIndex();
        // An empty image list leaves the grid with no options. This guard also comes before the
        // distractor draws, which would throw on nextInt(0).
        if (listImage == null || listImage.size() <= 0) {
            return;
        }
        String answer = listImage.get(index);
        Logger.v(TAG, "answer = " + answer);
        // Each case puts the answer in its own slot and draws the three distractors in slot order.
        // For example, keyIndex 2 stores index in indexC and draws A, B and D.
        switch (keyIndex) {
            case 0:
                word1.setOptions(answer);
                indexA = index;
                indexB = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexB);
                indexD = getOptionsThirdIndex(index, indexB, indexC);

                word2.setOptions(listImage.get(indexB));
                word3.setOptions(listImage.get(indexC));
                word4.setOptions(listImage.get(indexD));
                rightAnswer = "choiceA";
                break;
            case 1:
                word2.setOptions(answer);
                indexB = index;
                indexA = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexA);
                indexD = getOptionsThirdIndex(index, indexA, indexC);

                word1.setOptions(listImage.get(indexA));
                word3.setOptions(listImage.get(indexC));
                word4.setOptions(listImage.get(indexD));
                rightAnswer = "choiceB";
                break;
            case 2:
                word3.setOptions(answer);
                indexC = index;
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                indexD = getOptionsThirdIndex(index, indexA, indexB);

                word1.setOptions(listImage.get(indexA));
                word2.setOptions(listImage.get(indexB));
                word4.setOptions(listImage.get(indexD));
                rightAnswer = "choiceC";
                break;
            case 3:
                word4.setOptions(answer);
                indexD = index;
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                indexC = getOptionsThirdIndex(index, indexA, indexB);

                word1.setOptions(listImage.get(indexA));
                word2.setOptions(listImage.get(indexB));
                word3.setOptions(listImage.get(indexC));
                rightAnswer = "choiceD";
                break;
        }
        // Holds the slot-to-word layout and answer slot so readAnswerData can rebuild the same
        // grid when the word is revisited. choice_index is added on tap.
        listenData = new SentenceListenedData();
        listenData.setA_index(indexA);
        listenData.setB_index(indexB);
        listenData.setC_index(indexC);
        listenData.setD_index(indexD);
        listenData.setAnswer_index(keyIndex);
        listenData.setId_Index(index);
        Logger.v(TAG, "keyIndex = " + keyIndex + "  set  indexA = " + indexA + "   indexB = " + indexB + "  indexC = " + indexC
                + "   indexD" + indexD);

        chooseWordList.add(word1);
        chooseWordList.add(word2);
        chooseWordList.add(word3);
        chooseWordList.add(word4);
        // Set so the next getView pass loads the new option images.
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the grid for the current word from its saved record: the four word indices, the
     * answer slot and rightAnswer. The record list must already hold an entry at position index.
     */
    private void readAnswerData() {

        chooseWordList.clear();
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();

        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);

        // Takes the record at list position index, which depends on records coming back in the
        // order they were added, one per word.
        SentenceListenedData listenedData = listenedList.get(index);
        int indexA = listenedData.getA_index();
        int indexB = listenedData.getB_index();
        int indexC = listenedData.getC_index();
        int indexD = listenedData.getD_index();
        Logger.v(TAG, "index = " + index + " get  indexA = " + indexA + "   indexB = " + indexB + "  indexC = " + indexC
                + "   indexD" + indexD);
        keyIndex = listenedData.getAnswer_index();
        // The answer image comes from the current index, not from the stored slot index, so the
        // answer slot always shows this word's image.
        String answer = listImage.get(index);

        switch (keyIndex) {
            case 0:
                word1.setOptions(answer);
                word2.setOptions(listImage.get(indexB));
                word3.setOptions(listImage.get(indexC));
                word4.setOptions(listImage.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A");
                break;
            case 1:
                word2.setOptions(answer);
                word1.setOptions(listImage.get(indexA));
                word3.setOptions(listImage.get(indexC));
                word4.setOptions(listImage.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B");
                break;
            case 2:
                word3.setOptions(answer);
                word1.setOptions(listImage.get(indexA));
                word2.setOptions(listImage.get(indexB));
                word4.setOptions(listImage.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C");
                break;
            case 3:
                word4.setOptions(answer);
                word1.setOptions(listImage.get(indexA));
                word2.setOptions(listImage.get(indexB));
                word3.setOptions(listImage.get(indexC));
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
     * Retries by recursion until the draw differs from Numkey while enough words exist. The next
     * two methods follow the same pattern; with fewer than four words a distractor may repeat.
     */
    private int getOptionsFirstIndex(int Numkey) {

        Random random = new Random();
        // nextInt throws for a zero bound, so maxSize must be at least 1; creatAnswerData's empty
        // check keeps the list non-empty.
        int i = random.nextInt(maxSize);
        if (i == Numkey && maxSize > 1) {
            i = getOptionsFirstIndex(Numkey);
        }
        return i;
    }

    private int getOptionsSecondIndex(int Numkey, int NumFirst) {

        Random random = new Random();
        int i = random.nextInt(maxSize);
        // With only one or two words, a second distinct distractor may not exist. A hit on the key
        // index is swapped for NumFirst, e.g. maxSize 2, key 0, first 1, draw 0 returns 1.
        if (maxSize < 3) {
            return i == Numkey ? NumFirst : i;
        }
        // Each retry is a fresh uniform draw, so the expected number of calls stays small while
        // maxSize is well above the number of excluded indices.
        if (i == Numkey || i == NumFirst) {
            i = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return i;
    }

    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {

        Random random = new Random();
        int i = random.nextInt(maxSize);
        // With fewer than four words, a hit on the key is replaced by NumSecond. A draw equal to
        // NumFirst is returned as is.
        if (maxSize < 4) {
            return i == Numkey ? NumSecond : i;
        }
        if (i == Numkey || i == NumFirst || i == NumSecond) {
            i = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return i;
    }

    /**
     * Clears all seven flags before judgeResult marks the new choice, so at most one flag is set
     * at a time.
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
            // Only reveals the sentence text; no audio call is made here.
            case R.id.img_listen:// 点击听力区
                text_sentence.setVisibility(View.VISIBLE);
                Logger.v(TAG, "例句：" + listWord.get(index).getSample());
                break;
            case R.id.tv_word_left:
            case R.id.img_left:
                // Hands navigation to the listener with the fixed argument 4; the listener decides
                // what that switch does.
                mListener.switchFragment(4);
                break;
            case R.id.tv_word_right:
            case R.id.img_right:
                // The next gate opens only after this gate's score reaches the pass mark;
                // otherwise a locked notice is shown.
                if (gateInfo.getScore() >= GateInfo.passScore) {
                    mListener.switchFragment(6);
                } else
                    showLockedDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Forwards layout_pic's touches to the gesture detector, which calls onFling and the other
        // callbacks of this fragment.
        return mGestureDetector.onTouchEvent(arg1);
    }

    /**
     * Binds chooseWordList to the four grid cells. getView also paints each cell's letter and its
     * right/wrong marking from the fragment's answer state, and each option image's click is
     * handled in this adapter's onClick.
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements android.view.View.OnClickListener {

        /**
         * Holder of the cell currently being bound. setNormal, setRight, setWrong and
         * initNormalState all act on it, so they are only valid inside getView after it is
         * assigned.
         */
        private ViewHolder holder;
        private Context context;
        private ArrayList<ChooseWord> list;
        private ArrayList<ImageView> imglist;

        public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Leaves list null, so setData must be called before the grid asks for getCount.
         */
        public MyChoiceListViewAdapter(Context context) {
            this.context = context;
        }

        public void setData(ArrayList<ChooseWord> list) {
            this.list = list;
        }

        class ViewHolder {
            ImageView img_result, img_judge;
            TextView tv_select;
            ImageView img_answer;
            TextView tv_answer;
            LinearLayout ll_item_choice;
            RelativeLayout layout_item;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; rows are read straight from list by position in getView.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A new cell gets its views looked up once and kept in its tag, and recycled cells
            // reuse them. Option images and judge icons route their clicks to this adapter.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choicepic_explan, null);
                holder.img_answer = (ImageView) convertView.findViewById(R.id.img_answer);
                holder.img_answer.setOnClickListener(this);

                holder.img_judge = (ImageView) convertView.findViewById(R.id.img_judge);
                holder.img_judge.setOnClickListener(this);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.ll_item_choice = (LinearLayout) convertView
                        .findViewById(R.id.ll_item_choice);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Images are loaded only when the options were just built or read back. Later redraws
            // with isRefrush false keep whatever the ImageView already shows.
            if (list != null && list.size() > 0 && isRefrush) {
                // 显示图片，加载的默认图片
                String url = list.get(position).getOptions();
                if (url != null && url.startsWith("http://"))
                    imgLoader.displayImage(list.get(position).getOptions(), holder.img_answer,
                            options);
                // The cell position goes into the image's tag so onClick can tell which slot was
                // tapped.
                holder.img_answer.setTag(position);
            }
            // Each bind first resets colours and background, because a recycled cell may still
            // show a previous right/wrong marking.
            initNormalState();
            // 设置初始选择状态
            if (position == 0) {
                setNormal("A");
            } else if (position == 1) {
                setNormal("B");
            } else if (position == 2) {
                setNormal("C");
            } else if (position == 3) {
                setNormal("D");
            }
            // Marking depends on values.get(0): the chosen slot turns right or wrong, and on a
            // wrong pick the correct slot is also marked when isChoosed is true. After
            // clearChoose, values holds "null", which matches no slot, so cells stay plain even
            // though isClickAnalay is still true.
            if (isClickAnalay) {
                // 选择答对时
                if (values.get(0).equals(rightAnswer)) {
                    // Example: rightAnswer "choiceB" and a pick of "choiceB" mark only position 1
                    // as right.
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
                    // Example: pick "choiceA" with rightAnswer "choiceC" marks position 0 wrong,
                    // and the block below marks position 2 right.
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
         * Writes the slot letter and hides the judge icon; colours were already reset by
         * initNormalState.
         */
        private void setNormal(String choice) {
            holder.tv_select.setText(choice);
            holder.img_judge.setVisibility(View.INVISIBLE);
        }

        private void setRight() {
            holder.tv_select.setTextColor(getRightColor());
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_right);
            holder.img_judge.setVisibility(View.VISIBLE);
            holder.img_judge.setImageResource(R.drawable.right_pad);
        }

        private void setWrong() {
            holder.tv_select.setTextColor(getWrongColor());
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_wrong);
            holder.img_judge.setVisibility(View.VISIBLE);
            holder.img_judge.setImageResource(R.drawable.wrong_pad);
        }

        /**
         * All three text colours are opaque white; right and wrong cells differ by their
         * background drawable and judge icon.
         */
        private int getRightColor() {
            return Color.argb(255, 255, 255, 255);
        }

        private int getWrongColor() {
            return Color.argb(255, 255, 255, 255);
        }

        private int getNormalColor() {
            return Color.argb(255, 255, 255, 255);
        }

        private int getNormalBackgroundColor() {
            return Color.argb(255, 231, 231, 231);
        }

        /**
         * Restores the unmarked look: white letter on the normal choice background, over a light
         * grey cell background.
         */
        private void initNormalState() {
            holder.tv_select.setTextColor(getNormalColor());
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_normal);
            holder.layout_item.setBackgroundColor(getNormalBackgroundColor());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_answer:
                    // Tag set in getView, 0–3 for slots A–D.
                    int tag = (Integer) v.getTag();
                    // mySelect lets only the first tap on a word count. It is cleared at once and
                    // set again only when a later word has no saved record.
                    if (mySelect) {
                        mySelect = false;
                        myScorll = true;
                        // Showing the overlay makes swipe detection possible, since onTouch is
                        // attached to it.
                        layout_pic.setVisibility(View.VISIBLE);
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        // Saves only when the current word has no record yet. For word 0 on an
                        // empty store, 0 <= 1 holds, so its record becomes entry 0.
                        if (listenedList.size() <= index + 1) {
                            listenData.setChoice_index(tag);
                            Logger.v(TAG, "tag = " + tag);
                            long result = SentenceListenedDao.getInstance().addSentenceListened(
                                    listenData);
                            Logger.v(TAG, "插入数据库结果result = " + result
                                    + "   listenedList.size() = " + listenedList.size());
                            // isDone true counts the answer in word_doneCount and in the right or
                            // wrong tally.
                            judgeResult(tag, true);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Item clicks do nothing; answers are taken from the option image's own click listener in the
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * Returning false leaves the down event to layout_pic's own handling, which keeps the gesture
     * stream flowing because the view is long-clickable.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Finger moving right to left by more than 50 px goes forward: e.g. down at x=300, up at
        // x=200 gives 100 > 50.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            // Moving on needs a saved record for the current word, that is, the word must have
            // been answered or read back.
            if (listenedList != null && listenedList.size() >= index + 1 && word_doneCount > 0) {
                animationNextPlay();
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            // Left to right goes back, but only from the second word on and after at least one
            // counted answer.
            if (index > 0 && word_doneCount > 0) {
                animationPreviousPlay();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
     * Turns a slot position into the values entry, refreshes the grid markings and, when isDone is
     * true, updates the counters. Saved answers replayed on revisits call it with isDone false so
     * they are not scored twice.
     */
    private void judgeResult(int position, boolean isDone) {
        isClickAnalay = true;
        isChoosed = true;
        // When the position's flag is already set, values already holds that same label, so
        // nothing changes. Positions above 3 leave values untouched.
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

        // Redraws markings without loading option images again.
        isRefrush = false;
        adapter.notifyDataSetChanged();

        // Example: rightAnswer "choiceC" and a tap on position 2 store "choiceC" and add one to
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
     * Sets myScorll and logs the running tally; the tally is not shown on screen.
     */
    private void showRightNum() {
        myScorll = true;
        Logger.v(TAG, "正确：" + rightNum + ",错误：" + wrongNum);
    }


    /**
     * Moves to the next word, or finishes the gate from the last one, with a fade-out and fade-in
     * of the grid. The index moves before the fade starts, so the new word is drawn during the
     * fade-in.
     */
    private void animationNextPlay() {
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
        }
        // On the last word this calls showResult, which clears the saved records before the fade
        // ends.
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

                // The fade-in starts before the grid is rebuilt, so the new options appear as the
                // grid fades back in.
                AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);

                adapter.notifyDataSetChanged();
                // Either rebuilds a saved word with its marking, or draws fresh options for an
                // unanswered one.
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
                        // Re-checks the store after the fade so answering is allowed again only
                        // when the new word has no saved record.
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        // 数据库没数据时才允许点击
                        if (listenedList != null && listenedList.size() < index + 1) {
                            // Reopening the gate and hiding the overlay lets the new word take one
                            // tap and turns off swipes until it is answered.
                            mySelect = true;
                            layout_pic.setVisibility(View.INVISIBLE);
                        }

                        // The images have been requested by this point, so redraws from here on
                        // only update markings.
                        isRefrush = false;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Same fade sequence as going forward, but the index is always decremented, and the target
     * word is always read back from its saved record.
     */
    private void animationPreviousPlay() {
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
        }
        AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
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
                AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                // The index was already decremented, so this shows the earlier word's saved layout
                // and pick.
                showPreviousWord();
            }
        });
    }

    /**
     * Rebuilds an earlier word from its record and replays the saved pick with isDone false, so
     * the grid shows its right/wrong marking without scoring again.
     */
    private void showPreviousWord() {

        // 在数据库取出
        readAnswerData();
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);

        // choice_index is the slot tapped when the word was first answered, stored just before the
        // record was saved.
        int pos = listenedList.get(index).getChoice_index();
        Logger.v(TAG, "showPreviousWord pos = " + pos);
        // A word shown again from its record can't be answered a second time; the overlay stays up
        // so swipes keep working.
        mySelect = false;
        layout_pic.setVisibility(View.VISIBLE);
        judgeResult(pos, false);

        // judgeResult left isRefrush false, so it is set again here to load this word's option
        // images.
        isRefrush = true;
        adapter.notifyDataSetChanged();
        showWord();
    }

    /**
     * Never drops below zero.
     */
    private void rightIndexSub() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * Increments within range. At the last index it does not increment and calls showResult
     * instead, so index never passes maxSize - 1.
     */
    private void leftIndexAdd() {
        if (index < maxSize - 1) {
            index++;
        } else if (index == maxSize - 1) {
            showResult();
        }
    }

    private void showNextWord() {
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        // A record at the new index means this word was answered before, and the user is moving
        // forward again through answered words.
        if (listenedList != null && listenedList.size() >= index + 1) {

            // 在数据库取出
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);

            // The saved pick is replayed without counting, as in showPreviousWord.
            int pos = listenedList.get(index).getChoice_index();
            mySelect = false;
            layout_pic.setVisibility(View.VISIBLE);
            judgeResult(pos, false);

            isRefrush = true;
            adapter.notifyDataSetChanged();
            showWord();
        } else {
            // A word with no record gets a clean state and new random options.
            clearChoose();
            showWord();

        }
    }

    /**
     * Resets the choice state for an unanswered word and draws new options. The "null" entry keeps
     * values.get(0) valid in getView and judgeResult while matching no slot.
     */
    private void clearChoose() {
        values.clear();
        values.add("null");
        setBoolListFalse();
        chooseWordList.clear();
        isChoosed = false;
        // This also builds a new listenData, which the adapter's onClick saves when the word is
        // answered.
        creatAnswerData();
    }

    /**
     * Ends the gate: clears the saved records and reports the score to the listener if one is set.
     */
    private void showResult() {
        listenedDao.deleteAll();
        // Each right answer is worth 100 / word count, rounded: 8 words with 6 right give 12.5 × 6
        // = 75, and 3 words with 2 right give 66.67, which rounds to 67.
        int score = Math.round((100.0f / listWord.size()) * rightNum);
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);
        if (mListener != null) {
            mListener.onFinish(gateInfo, score);
        }

    }

    /**
     * 弹出关卡未解锁提示框
     */
    public void showLockedDialog() {
        // The button's listener is empty; the dialog closes on the button press, as AlertDialog
        // buttons do by default.
        new AlertDialog.Builder(getActivity())
                .setMessage("关卡未解锁")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                    }
                }).show();
    }

}
