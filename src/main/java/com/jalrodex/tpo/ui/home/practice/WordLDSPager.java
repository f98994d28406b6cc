/*
 * Shows one page of a pager-based word quiz: a sample sentence with highlighted ranges, a page
 * counter, a translation that the hint toggles, and four lettered options. The correct meaning is
 * the listExplan entry at this page's index, and the three distractors are drawn at random from
 * the same list. Content loads lazily: loadData runs only once onCreateView has set isPrepared and
 * a visible hint has set isVisible, then rebuilds the options. The first tap on an option is
 * recorded and scored in the host fragment and turns on the host pager's paging. On the last page,
 * once every page is answered, it posts message 0 to the host's handler. The inner adapter renders
 * chooseList and, after an answer, colors the chosen row and the correct row using values and
 * rightAnswer from the page.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.SentenceListenedData;
import com.jalrodex.tpo.entiy.WordRecordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WordLDSPager extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Created on the first load only and reused on later loads, so the list click listener is
     * attached just once.
     */
    private WordLDSAdapter adapter;
    /**
     * Host whose isActivityCreated, listRecorder, rightNum, mViewPager and handler this page reads
     * and writes.
     */
    private WordLDSFor21Fragment fragment;
    private TextView tv_lds_sample, tv_lds_pagenum, hint_lds_word, tv_lds_wordcn;
    private ListView listView;
    /**
     * Highlight offsets into the sample, read as (start, end) pairs; the host's list is held by
     * reference, not copied.
     */
    private ArrayList<Integer> listIndex;
    /**
     * The entry at index is this page's correct meaning, and entries 0 to size-1 form the pool for
     * distractors, so the list needs at least size entries.
     */
    private ArrayList<String> listExplan;
    /**
     * textColor colors the highlighted ranges; textBgColor is the background of every option row.
     */
    private final int textColor = Color.argb(255, 103, 186, 227), textBgColor = Color.argb(255, 231, 231, 231);
    public static String TAG = WordLDSPager.class.getSimpleName();
    /**
     * Also selects the correct meaning from listExplan and is the value added to listRecorder when
     * answered.
     */
    private int index;//列表的位置
    /**
     * One selected flag per option row; seven slots exist, but judgeResult only ever sets slots 0
     * to 3.
     */
    private List<Boolean> boolList;
    private ArrayList<ChooseWord> chooseList;
    private SentenceListenedData listenData;
    /**
     * Holds at most one letter, the option picked, which judgeResult and the adapter read as
     * values.get(0).
     */
    private List<String> values = new ArrayList<String>();
    /**
     * Once true, getView colors rows with the result instead of leaving them in the normal state.
     */
    private boolean isClickAnalay = false;
    private boolean isChoosed = false;
    private boolean isHintClick;
    /**
     * Nothing in this class sets it back to true, so a page takes one answer for its whole life.
     */
    private boolean myClick = true;//标记，只处理第一次点击
    private String rightAnswer = "A";//正确答案
    /**
     * Slot 0 to 3 holding the correct meaning; rightAnswer is the matching letter.
     */
    private int keyIndex = -1;
    private Random random;
    private WordRecordInfo word;
    /**
     * Page count shown after the slash and the exclusive bound for random distractor indices; it
     * must be positive.
     */
    private int size;//集合大小

    /**
     * loadData proceeds only when both this and isVisible are true.
     */
    private boolean isPrepared;
    private boolean isVisible;

    /**
     * Fields are set directly rather than through arguments, so they are lost if the system
     * recreates the fragment. Such a rebuilt page is left unused: the rebuilt host builds fresh
     * pages through this method.
     */
    public static WordLDSPager getInstance(WordLDSFor21Fragment fragment, int index,
                                           WordRecordInfo word, int size,
                                           ArrayList<String> listExplan,
                                           ArrayList<Integer> listIndex) {
        WordLDSPager frag = new WordLDSPager();
        frag.fragment = fragment;
        frag.index = index;
        frag.word = word;
        frag.listIndex = listIndex;
        frag.listExplan = listExplan;
        frag.size = size;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.item_word_ldspager_for21, container, false);
        initView(convertView);
        // Set only after initView, so loadData never runs against views that have not been looked
        // up.
        isPrepared = true;
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared once used, so only the first page to resume forces itself visible.
        // This covers a hint that arrived before onCreateView, when loadData still returned early.
        // A page the system rebuilt has no host and is skipped.
        if (fragment != null && fragment.isActivityCreated) {
            fragment.isActivityCreated = false;
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint just passed to super, so the visible and invisible paths follow the
        // flag the fragment now holds.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    private void onVisible() {
        loadData();
    }

    private void onInVisible() {
    }

    private void loadData() {
        // A hint that arrives before onCreateView returns here; onResume or pageHandler later
        // repeats the hint once the view exists.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            // Order matters: initAnswerData fills the list and adapter that init creates.
            init();
            initData();
            showPageData();
        }
    }

    private void initView(View convertView) {
        tv_lds_sample = (TextView) convertView.findViewById(R.id.tv_lds_sample);
        tv_lds_pagenum = (TextView) convertView.findViewById(R.id.tv_lds_pagenum);
        hint_lds_word = (TextView) convertView.findViewById(R.id.hint_lds_word);
        hint_lds_word.setOnClickListener(this);
        tv_lds_wordcn = (TextView) convertView.findViewById(R.id.tv_lds_wordcn);
        listView = (ListView) convertView.findViewById(R.id.list_lds_word);
    }


    /**
     * 显示页面数据
     */
    private void showPageData() {
        // Carets are stripped before spans are applied, so the offsets must fit the stripped text.
        SpannableString sp = new SpannableString(
                word.getSample().replaceAll("\\^", ""));
        int start = 0, end = 0;
        // listIndex 按 (起点, 终点) 成对保存需要高亮的区间
        for (int i = 0; i < listIndex.size(); i += 2) {
            // With an odd number of offsets no range is read, and start and end keep their
            // previous values.
            if (listIndex.size() % 2 == 0) {
                if (listIndex.size() == 2) {
                    start = listIndex.get(i);
                    end = listIndex.get(i + 1);
                } else {
                    if (i == 0) {
                        start = listIndex.get(i);
                        end = listIndex.get(i + 1);
                    } else {
                        // Pairs after the first are shifted left by i: with listIndex [3, 7, 12,
                        // 16] the spans become 3–7 and then 12−2 to 16−2, that is 10–14.
                        start = listIndex.get(i) - i;
                        end = listIndex.get(i + 1) - i;
                        Logger.v(TAG, "start = " + start + "  end == " + end);
                    }
                }
            }
            sp.setSpan(new ForegroundColorSpan(textColor), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Re-set on every pass, so the last pass shows every span added so far.
            tv_lds_sample.setText(sp);
        }
        // Reached when listIndex is empty or the last range read was 0–0; the sample is then shown
        // as stored, carets included.
        if (start == 0 && end == 0) {
            tv_lds_sample.setText(word.getSample());
        }
        // For example, index 0 with size 10 shows "1/10".
        tv_lds_pagenum.setText((index + 1) + "/" + size);
        tv_lds_wordcn.setText(word.getSampleCn());
    }


    protected void init() {
        // 选项集合
        chooseList = new ArrayList<>();
        listenData = new SentenceListenedData();
        // 只创建一次适配器
        if (adapter == null) {
            adapter = new WordLDSAdapter(getActivity(), chooseList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        // Points an existing adapter at the fresh list; without this it would keep rendering the
        // previous load's options.
        adapter.setList(chooseList);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initChooseData();
        initAnswerData();
    }

    private void initChooseData() {
        boolList = new ArrayList<>();
        // Seven slots to match setBoolListFalse, which resets indices 0 to 6.
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }


    /**
     * 初始化选项数据
     */
    private void initAnswerData() {
        chooseList.clear();
        ChooseWord word1 = new ChooseWord(), word2 = new ChooseWord(), word3 = new ChooseWord(), word4 = new ChooseWord();
        int indexA = -1, indexB = -1, indexC = -1, indexD = -1;
        // Picks which of the four slots holds the correct meaning; for example keyIndex 2 puts
        // listExplan[index] in C and sets rightAnswer to "C".
        keyIndex = getRandomAnswerIndex(4);
        // With a null or empty listExplan, chooseList stays empty, no options appear and
        // rightAnswer keeps its previous value.
        if (listExplan != null && listExplan.size() > 0) {
            String answer = listExplan.get(index);
            switch (keyIndex) {
                case 0:
                    word1.setOptions(answer);
                    indexA = index;
                    // Distractor picks are indices 0 to size-1, each retried until it differs from
                    // the correct index and, size permitting, from earlier picks.
                    indexB = getOptionsFirstIndex(index);
                    indexC = getOptionsSecondIndex(index, indexB);
                    indexD = getOptionsThirdIndex(index, indexB, indexC);
                    word2.setOptions(listExplan.get(indexB));
                    word3.setOptions(listExplan.get(indexC));
                    word4.setOptions(listExplan.get(indexD));
                    rightAnswer = "A";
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
                    rightAnswer = "B";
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
                    rightAnswer = "C";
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
                    rightAnswer = "D";
                    break;
            }
            // Records which listExplan index sits in each slot, plus the answer slot and this
            // page's index.
            listenData = new SentenceListenedData();
            listenData.setA_index(indexA);
            listenData.setB_index(indexB);
            listenData.setC_index(indexC);
            listenData.setD_index(indexD);
            listenData.setAnswer_index(keyIndex);
            listenData.setId_Index(index);
            // Added in A to D order, because getView and judgeResult map list positions 0 to 3 to
            // those letters.
            chooseList.add(word1);
            chooseList.add(word2);
            chooseList.add(word3);
            chooseList.add(word4);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Draws until the index differs from the correct one. With size 1 the correct index is
     * returned.
     */
    private int getOptionsFirstIndex(int Numkey) {
        int randomNum = getRandomAnswerIndex(size);
        if (randomNum == Numkey && size > 1) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    /**
     * Differs from both earlier picks when size is at least 3.
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        int randomNum = getRandomAnswerIndex(size);
        if ((randomNum == Numkey && size > 1) || (randomNum == NumFirst && size > 2)) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    /**
     * With size of at least 4, this and the two methods above keep the four options from
     * different listExplan entries; with fewer, a distractor may repeat.
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        int randomNum = getRandomAnswerIndex(size);
        if ((randomNum == Numkey && size > 1) || (size > 3 && (randomNum == NumFirst
                || randomNum == NumSecond))) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }


    /**
     * 随机生成0~size-1的数
     */
    private int getRandomAnswerIndex(int size) {
        if (random == null) {
            random = new Random();
        }
        // nextInt throws IllegalArgumentException for a bound of 0 or less, so both size and the
        // fixed 4 must be positive.
        return random.nextInt(size);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hint_lds_word:
                // Starts false, so the first tap shows the translation and the next tap hides it
                // again.
                isHintClick = !isHintClick;
                if (isHintClick) {
                    tv_lds_wordcn.setVisibility(View.VISIBLE);
                } else {
                    tv_lds_wordcn.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (myClick) {
            myClick = false;
            // Recorded before judging, so isShowResult on the last page already counts this
            // answer.
            fragment.listRecorder.add(index);
            judgeResult(position, true);
        }
    }

    /**
     * 判断选择结果
     */
    private void judgeResult(int position, boolean isDone) {
        isClickAnalay = true;
        isChoosed = true;
        // Each branch maps the position to its letter, replaces values, and flags only that row
        // after clearing the rest.
        if (!boolList.get(position)
                && position == 0) {
            values.clear();
            values.add("A");
            setBoolListFalse();
            boolList.set(position, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choice  A");
        } else if (!boolList.get(position)
                && position == 1) {
            values.clear();
            values.add("B");
            setBoolListFalse();
            boolList.set(position, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choice  B");
        } else if (!boolList.get(position)
                && position == 2) {
            values.clear();
            values.add("C");
            setBoolListFalse();
            boolList.set(position, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choice  C");
        } else if (!boolList.get(position)
                && position == 3) {
            values.clear();
            values.add("D");
            setBoolListFalse();
            boolList.set(position, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choice  D");
        }

        // onItemClick always passes true, so a tap is scored and may finish the quiz.
        if (isDone) {
            // Compares the picked letter with rightAnswer; for example, a pick of "B" when
            // rightAnswer is "B" adds 1 to the host's rightNum.
            if (values.get(0).equals(rightAnswer)) {
                fragment.rightNum = fragment.rightNum + 1;
                Logger.v(TAG, "rightNum = " + fragment.rightNum);
            }
            // Paging on the host pager is turned on only after this page is answered.
            fragment.mViewPager.setPagingEnabled(true);
            sendResult();
        }
    }

    public void setBoolListFalse() {
        for (int i = 0; i < 7; i++) {
            boolList.set(i, false);
        }
    }

    /**
     * 回答完所有题目
     */
    private boolean isShowResult() {
        // For example, with size 10 it is true only on index 9 and only once listRecorder holds 10
        // entries, so only the last page can pass.
        return index == (size - 1) && fragment.listRecorder.size() == size;
    }

    /**
     * 回答完所有题目时通知显示结果
     */
    private void sendResult() {
        if (isShowResult()) {
            // Message 0 to the host's handler signals that every page has been answered.
            fragment.handler.sendEmptyMessage(0);
        }
    }

    /**
     * 展示一组词汇的选项
     */
    public class WordLDSAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the row currently being bound; setNormal, setRight, setWrong and initNormalState
         * all act on it, so it must be set before they run.
         */
        private ViewHolder holder;
        private ArrayList<ChooseWord> list;

        public WordLDSAdapter(Context context, ArrayList<ChooseWord> list) {
            this.context = context;
            this.list = list;
        }

        public WordLDSAdapter(Context context) {
            this.context = context;
        }

        public void setList(ArrayList<ChooseWord> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their option text straight from list, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Inflates and looks up views only for a new row; a recycled row brings its holder
            // back through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_choice_explan_for21, null);

                holder.img_select = (ImageView) convertView
                        .findViewById(R.id.img_select);
                holder.img_result = (ImageView) convertView
                        .findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView
                        .findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView
                        .findViewById(R.id.tv_answer);
                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list != null) {
                holder.tv_answer.setText("" + list.get(position).getOptions());
            }
            // Reset first, because a recycled row may still carry the right or wrong colors from
            // its previous position.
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
            // Example: with rightAnswer "C" and a pick of "A", row A is colored wrong and row C
            // right, and rows B and D stay normal; a correct pick colors only that row.
            if (isClickAnalay) {
                if (values.get(0).equals(rightAnswer)) {
                    if (values.get(0).equals("A") && position == 0) {
                        setRight();
                    } else if (values.get(0).equals("B") && position == 1) {
                        setRight();
                    } else if (values.get(0).equals("C") && position == 2) {
                        setRight();
                    } else if (values.get(0).equals("D") && position == 3) {
                        setRight();
                    }
                } else {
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

        private void setNormal(String choice) {
            holder.tv_select
                    .setText(choice);
        }


        private void setRight() {
            // setRight and setWrong differ only in the background drawable; the text stays white
            // in every state.
            holder.tv_select.setTextColor(Color.WHITE);
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_right);
        }

        private void setWrong() {
            holder.tv_select.setTextColor(Color.WHITE);
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_wrong);
        }

        private void initNormalState() {
            holder.tv_select.setTextColor(Color.WHITE);
            holder.tv_select.setBackgroundResource(R.drawable.question_choice_normal);
            // Row background is reset together with the letter badge, so every row shares
            // textBgColor.
            holder.layout_item.setBackgroundColor(textBgColor);
        }

        class ViewHolder {
            ImageView img_select, img_result, img_answer, img_judge;
            TextView tv_select, tv_answer;
            LinearLayout ll_item_choice;
            RelativeLayout layout_item;
        }
    }

    /**
     * Message 0 marks this page visible, which runs loadData once the view exists; other message
     * codes are passed to the default handling.
     */
    public Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WordLDSPager.this.setUserVisibleHint(true);
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
