/*
 * Shows a chapter's sentences in a list where the user can play each sentence's audio, record
 * their own reading, and play that recording back. The selected row is held in index, and its
 * recording path is held at the same slot of listRecorder. initData loads the sentences from the
 * arguments and finds which recordings already exist on disk. The status field tracks the
 * recorder: it is 2 while recording, 4 while playing a recording, and 3 after either stops. Every
 * click handler first stops whatever else is running, then changes state and calls updataView,
 * which rebuilds all rows from the shared fields.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.engine.BeanFactory;
import com.jalrodex.tpo.engine.CorrectEngine;
import com.jalrodex.tpo.engine.TimeCount;
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

/**
 * Each click is handled in one of three places: language toggle clicks in onClick, row selection
 * in onItemClick, and the per-row buttons in MyAdapter.onClick.
 */
public class ArticleSentenceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_isenglish;
    private TextView xm_pg_rl_tv_time;
    /**
     * Stays false until the first row is picked, so no row is highlighted or shows its record
     * controls before then; onDestroy sets it back to false.
     */
    private boolean isOpen = false;
    private ImageView xm_pg_rl_iv_record;
    private ImageView xm_pg_rl_iv_record_anim;
    private String audioPath;
    private RelativeLayout layout_whole_article;
    private RelativeLayout layout_switch;

    /**
     * Labels for the three language modes, filled in init and indexed by str_index, which is
     * always 0, 1 or 2.
     */
    private String[] strArray = new String[3];
    private ListView listView;
    private MyAdapter adapter;
    private ArrayList<ArticleSentenceData> sentenceList;
    private ArrayList<ArticleWordData> wordList;
    private ArrayList<String> listEnAudio;
    /**
     * Position of the selected sentence; the player, recorder and listRecorder lookups all read
     * this slot.
     */
    private int index = 0;
    /**
     * Current language mode (0 both, 1 English only, 2 Chinese only); updateSwitchLanguage reads
     * it for every row.
     */
    private int str_index = 0;
    /**
     * Counts language taps without bound; str_index is derived from it modulo 3.
     */
    private int str_pos = 0;
    private MyMediaPlayer myPlayer;
    /**
     * Set once in initData and used as the adapter's row count and the size of listRecorder and
     * listAllRecorder.
     */
    private int sentenceSize;
    /**句子内容*/
    private ArrayList<String> list_sentence;
    /**句子翻译*/
    private ArrayList<String> list_sentencetran;

    private String tpoNum;
    private String chapterNum;
    /**
     * True from creation until the first row is picked or the first sentence-button click
     * registers a completion listener; it also decides which play icon rows show before any
     * playback ends.
     */
    private boolean isOnCreate;

    private CorrectEngine correctEngine;
    /**
     * One entry per sentence: either a recording path or the literal string "null" when that
     * sentence has none.
     */
    private ArrayList<String> listRecorder;
    /**
     * Expected recording path for every sentence, used only to match against files found in the
     * folder.
     */
    private ArrayList<String> listAllRecorder;
    private ArrayList<File> fileList;
    private ArrayList<String> fileRecorderList;
    private String recorderName;

    /**
     * Positions of sentences that have a recording; its size drives the progress text and the
     * study state.
     */
    private ArrayList<Integer> indexList;
    private TextView tv_progress;
    private ImageView img_play;
    private ImageView img_progress;
    RoundProgressBar rb_percent;

    private TimeCount timeCount;
    private TimeCount timeCountPlayAudio;
    private final String RECORDERPATHNAME = "recorder";
    private String recorderPath;
    /**
     * Starts at 1, so playAndRecorder will try playback before anything has been recorded in this
     * session.
     */
    private int status = 1;
    /**
     * Length limit for one recording in seconds; initRecorder turns it into 60000 ms for the
     * countdown.
     */
    private int timeTotal = 60;//录音总时长：60s
    /**
     * These flags are static, so they are shared by every instance of this fragment; onStart
     * resets them before redrawing.
     */
    public static boolean isPlaySentenceStop = false;
    public static boolean isPlayRecorderStop = false;
    public static boolean isRecordering = false;
    private ChapterData data;
    private ChapterDao chapterDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup must run in this order: init's initRecorder needs the views found by initView, and
        // initData needs the lists created in init and the ListView.
        View view = inflater.inflate(R.layout.activity_whole_article, null);
        initView(view);
        init();
        initData();
        setListener();
        isOnCreate = true;
        TpoAnalytics.onEvent(getActivity(),"listenChapterBySentenceEvent");
        return view;
    }

    protected void initView(View view) {
        img_play = (ImageView) view.findViewById(R.id.img_play);
        img_play.setVisibility(View.INVISIBLE);
        img_progress = (ImageView) view.findViewById(R.id.img_progress);
        img_progress.setVisibility(View.INVISIBLE);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        layout_whole_article = (RelativeLayout) view.findViewById(R.id.layout_whole_article);
        layout_whole_article.setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_before).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.img_next).setVisibility(View.INVISIBLE);
        tv_isenglish = (TextView) view.findViewById(R.id.tv_isenglish);
        layout_switch = (RelativeLayout) view.findViewById(R.id.layout_switch);
        listView = (ListView) view.findViewById(R.id.listview);
        rb_percent = (RoundProgressBar) view.findViewById(R.id.rb_percent);
        xm_pg_rl_tv_time = (TextView) view.findViewById(R.id.xm_pg_rl_tv_time);
        xm_pg_rl_iv_record = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_record);
        xm_pg_rl_iv_record_anim = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_record_anim);
    }

    @Override
    protected void init() {
        // The DAO, player and engine come from shared accessors rather than new instances, so
        // stopping playback here affects the same player used elsewhere.
        chapterDao = ChapterDao.getInstance();
        myPlayer = MyMediaPlayer.getInstance(getActivity());
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        initRecorder();
        listEnAudio = new ArrayList<String>();
        list_sentence = new ArrayList<String>();
        list_sentencetran = new ArrayList<String>();
        listRecorder = new ArrayList<String>();
        fileRecorderList = new ArrayList<String>();
        listAllRecorder = new ArrayList<String>();
        indexList = new ArrayList<Integer>();
        // If the folder cannot be created, the exception is only logged and recorderPath stays
        // null; that null then appears inside the path strings built in initRecorderArray.
        try {
            recorderPath = FileOperate.createAudioFolder(RECORDERPATHNAME);
            Logger.v(TAG, "recorderPath OK = "+recorderPath);
        } catch (Exception e) {
            Logger.v(TAG, "recorderPath = "+recorderPath+"   e = "+e.toString());
        }
        // Label order matches updateSwitchLanguage: 0 shows both languages, 1 English only, 2
        // Chinese only.
        strArray[0] = "中英";
        strArray[1] = "英";
        strArray[2] = "中";
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Both lists must be in the arguments under these keys; if either is missing nothing is
        // loaded, and adapter stays null.
        sentenceList = (ArrayList<ArticleSentenceData>) bundle.getSerializable("SentenceList");
        wordList = (ArrayList<ArticleWordData>) bundle.getSerializable("WordList");
        if(sentenceList != null && wordList != null) {
            sentenceSize = sentenceList.size();
            for (int i = 0; i < sentenceList.size(); i++) {
                listEnAudio.add(sentenceList.get(i).getNativeEnAudio());
            }
            // The TPO and chapter codes are taken from the first sentence, so every sentence in
            // the list is assumed to share them.
            tpoNum = sentenceList.get(0).getTpoCode();
            chapterNum = sentenceList.get(0).getChapterCode();
            // For example, TPO code "12" and chapter "3" give "Tpo12_3". startRecorder appends "_"
            // and the index to this name, and initRecorderArray looks for files named that way.
            recorderName = "Tpo"+tpoNum + "_" + chapterNum;
            adapter = new MyAdapter(getActivity(), sentenceList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            //英文数组
            for (int i = 0; i < sentenceSize; i++) {
                list_sentence.add(sentenceList.get(i).getSentenceContent());
                list_sentencetran.add(sentenceList.get(i).getSentenctTrans());
            }
            //获取本地录音
            initRecorderArray();
            // With 3 recorded sentences out of 10, this reads "已完成3/10".
            if (indexList != null) {
                tv_progress.setText("已完成" + indexList.size() + "/" + listEnAudio.size());
            } else {
                tv_progress.setText("已完成" + 0 + "/" + listEnAudio.size());
            }
        } else {
            Logger.v(TAG, "sentenceList = null");
        }
    }

    private void setListener() {
        tv_isenglish.setOnClickListener(this);
        layout_switch.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.v(TAG, "onStart");
        // adapter is null when initData found no lists, so this step is skipped in that case.
        // Setting both stop flags to true and isRecordering to false makes every row redraw in its
        // idle state after the fragment becomes visible again.
        if(adapter != null) {
            isPlaySentenceStop = true;
            isPlayRecorderStop = true;
            isRecordering = false;
            Logger.v(TAG, "回来刷新");
            adapter.notifyDataSetChanged();
        }
    }

    //视图在initView(View)中初始化
    @Override
    protected void initView() {}

    //初始化本地录音
    private void  initRecorderArray() {
        //先把所有的录音设置为“null”
        listRecorder.clear();
        // The literal "null" string is the "no recording" marker; startRecorder's callback writes
        // the same marker back.
        for(int i = 0; i < sentenceSize; i++) {
            listRecorder.add("null");
        }
        //所有句子对应的录音文件路径
        listAllRecorder.clear();
        // For sentence 0 of TPO "12" chapter "3", this builds recorderPath + separator +
        // "Tpo12_3_0.amr".
        for(int i=0; i<sentenceSize; i++) {
            String audioName = recorderPath+File.separator+"Tpo" +tpoNum+"_"+chapterNum+"_"+i + ".amr";
            listAllRecorder.add(audioName);
        }
        // fileList stays null if the directory read returns nothing, and then fileRecorderList
        // keeps its earlier contents.
        fileList = FileOperate.readFileDirectory(recorderPath);
        if(fileList != null) {
            if(fileList.size() > 0) {
                // Having any file at all sets isPlayRecorderStop to true, even files that belong
                // to other chapters.
                isPlayRecorderStop = true;
            }
            fileRecorderList.clear();
            for (int i = 0; i < fileList.size(); i++) {
                fileRecorderList.add("" + fileList.get(i));
            }
        }

        //获取已存在录音的索引
        indexList.clear();
        // Compares every expected path with every file path as a whole string, so a recording only
        // counts if its full path matches exactly.
        for(int i=0; i<listAllRecorder.size(); i++) {
            for(int j=0; j<fileRecorderList.size(); j++) {
                if(fileRecorderList.get(j).equals(listAllRecorder.get(i))) {
                    indexList.add(i);
                }
            }
        }

        //用存在的录音替换arraylist中的“null”
        for(int i=0; i<indexList.size(); i++) {
            // The path rebuilt here is the same string as listAllRecorder at that index, so the
            // matched file's path ends up in listRecorder.
            String name = recorderPath+File.separator+"Tpo" +tpoNum+"_"+chapterNum+"_"+String.valueOf(indexList.get(i)) + ".amr";
            listRecorder.set(indexList.get(i), name);
            Logger.v(TAG, "index = "+String.valueOf(indexList.get(i))+"  name = "+name);
        }
    }

    /**
     * One adapter serves all rows. It also handles the three per-row buttons, and the clicked row
     * is read back from the view tag set in getView.
     */
    class MyAdapter extends BaseAdapter implements View.OnClickListener{
        private Context context;
        private ArrayList<ArticleSentenceData> list;
        /**
         * A single shared holder: getView points it at the row being bound before calling the
         * update helpers, which all write through it, so those helpers are only valid inside
         * getView.
         */
        private ViewHolder holder;
        /**
         * Set after a record or record-playback click, so the next sentence-play click reloads the
         * sentence audio instead of toggling the player.
         */
        private boolean isBreakPlay= false;


        public MyAdapter(Context context, ArrayList<ArticleSentenceData> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the backing list, but getCount still returns sentenceSize, and row text comes
         * from list_sentence and list_sentencetran, not from this list.
         */
        public void setData(ArrayList<ArticleSentenceData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return sentenceSize;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When no view is recycled, a new row is inflated, its buttons are wired to this
            // adapter, and the holder is saved in the tag; a recycled row gets its holder back
            // from the tag.
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.item_sentence_article, null);
                holder = new ViewHolder();
                holder.tv_english = (TextView) convertView.findViewById(R.id.tv_whole_english);
                holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_whole_chinese);
                holder.layout_record = (RelativeLayout) convertView.findViewById(R.id.layout_record);
                holder.img_sentence_play = (ImageView) convertView.findViewById(R.id.img_sentence_play);
                holder.img_record = (ImageView) convertView.findViewById(R.id.img_record);
                holder.img_record_play = (ImageView) convertView.findViewById(R.id.img_record_play);
                holder.img_sentence_play.setOnClickListener(this);
                holder.img_record.setOnClickListener(this);
                holder.img_record_play.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //显示当前播放的句子
            showCurrentSentence(position);
            //更新播放/停止按钮
            updatePlaySentenceButton(position);
            //更新播放/停止录音按钮
            updatePlayRecorderState(position);
            //更新中英文切换
            updateSwitchLanguage();
            //显示播放录音按钮
            showPlayRecorderButton(position);
            //更新录音按钮
            updateRecorderState(position);
            //给item的内容赋值
            holder.tv_english.setText(list_sentence.get(position));
            // Each button's tag is reset to the current position on every bind, because recycled
            // rows would otherwise keep an older row's position.
            holder.tv_chinese.setText(list_sentencetran.get(position));
            //点击事件设TAG
            holder.img_sentence_play.setTag(position);
            holder.img_record.setTag(position);
            holder.img_record_play.setTag(position);
            return convertView;
        }

        private void showCurrentSentence(int position) {
            // Only the selected row, and only after a row has been picked, gets the highlight
            // colour and a visible record panel; all other rows are grey with the panel hidden.
            if(isOpen && index == position) {
                holder.tv_english.setTextColor(Color.argb(255, 0x00, 0x9b, 0xc1));
                holder.tv_chinese.setTextColor(Color.argb(255, 0x00, 0x9b, 0xc1));
                holder.layout_record.setVisibility(View.VISIBLE);
            } else {
                holder.tv_english.setTextColor(Color.argb(255, 0x76, 0x76, 0x76));
                holder.tv_chinese.setTextColor(Color.argb(255, 0xa9, 0xa9, 0xa9));
                holder.layout_record.setVisibility(View.GONE);
            }
        }

        private void showPlayRecorderButton(int position) {
            if(listRecorder != null && listRecorder.size() > 0) {
                // The path checked is the one for the selected sentence (index), not for the row
                // being drawn, so every row shows or hides its playback button based on the
                // current selection.
                String path = listRecorder.get(index);
                if(StringisNotEmpty(path)) {
                    if(index == position) {
                        holder.img_record_play.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_record_play.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        class ViewHolder {
            TextView tv_english;
            TextView tv_chinese;
            RelativeLayout layout_record;
            ImageView img_sentence_play;
            ImageView img_record_play;
            ImageView img_record;
        }

        private void updatePlaySentenceButton(int position) {
            // When sentence playback is stopped, only the selected row shows the sentence_pause
            // drawable. Otherwise every row shows sentence_pause while isOnCreate is true and
            // sentence_play after that.
            if(isPlaySentenceStop) {
                if(index == position) {
                    holder.img_sentence_play.setImageResource(R.drawable.sentence_pause);
                } else {
                    holder.img_sentence_play.setImageResource(R.drawable.sentence_play);
                }
            }else {
                if(isOnCreate) {
                    holder.img_sentence_play.setImageResource(R.drawable.sentence_pause);
                } else {
                    holder.img_sentence_play.setImageResource(R.drawable.sentence_play);
                }
            }
        }

        private void updatePlayRecorderState(int position) {
            // When recording playback is stopped, only the selected row shows record_pause; while
            // a recording is playing, every row shows record_play.
            if(isPlayRecorderStop) {
                if(index == position) {
                    holder.img_record_play.setImageResource(R.drawable.record_pause);
                } else {
                    holder.img_record_play.setImageResource(R.drawable.record_play);
                }
            } else {
                holder.img_record_play.setImageResource(R.drawable.record_play);
            }
        }

        private void updateRecorderState(int position) {
            // Only the selected row gets the pressed icon, and only while a recording is running.
            if(isRecordering) {
                if (index == position) {
                    holder.img_record.setImageResource(R.drawable.record_press);
                } else {
                    holder.img_record.setImageResource(R.drawable.record_normal);
                }
            } else {
                holder.img_record.setImageResource(R.drawable.record_normal);
            }
        }

        private void updateSwitchLanguage() {
            switch (str_index) {
                case 0:
                    holder.tv_english.setVisibility(View.VISIBLE);
                    holder.tv_chinese.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    holder.tv_english.setVisibility(View.VISIBLE);
                    holder.tv_chinese.setVisibility(View.GONE);
                    break;

                case 2:
                    holder.tv_english.setVisibility(View.GONE);
                    holder.tv_chinese.setVisibility(View.VISIBLE);
                    break;

                // str_index is always 0–2 because it comes from modulo 3, so this branch is never
                // reached.
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Stopping any recording or recording playback first keeps only one audio source
                // active at a time.
                case R.id.img_sentence_play:
                    stopPlayRecorder();
                    stopRecorder();
                    // After a record or record-playback click, the sentence for index is loaded
                    // again and played from the start, and the button state is forced to playing.
                    if(isBreakPlay) {
                        myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
                        myPlayer.play();
                        isPlaySentenceStop = false;
                        updataView();
                        isBreakPlay = false;
                    } else {
                        // Otherwise the current sentence is toggled, and the button is then reset
                        // from MyMediaPlayer.isPlay.
                        myPlayer.playAndPause();
                        resetPlaySentenceButton();
                    }
                    // Registered only once, while isOnCreate is still true; after that, completion
                    // is handled by the listener set in onItemClick.
                    if(isOnCreate) {
                        myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaySentenceStop = true;
                                updataView();
                            }
                        });
                        isOnCreate = false;
                    }
                    break;

                case R.id.img_record_play:
                    // Sentence playback is stopped before the recording plays.
                    // resetPlayRecorderButton flips the stop flag before playAndRecorder runs, and
                    // the playback callbacks set the flag again.
                    isBreakPlay = true;
                    stopRecorder();
                    stopPlay();
                    resetPlaySentenceButton();
                    resetPlayRecorderButton();
                    Logger.v(TAG, "播放录音");
                    playAndRecorder();
                    break;

                case R.id.img_record:
                    isBreakPlay = true;
                    // Setting the flag before the stop calls ensures the rows draw the playback
                    // button as stopped while recording starts or stops.
                    isPlayRecorderStop = true;
                    stopPlay();
                    stopPlayRecorder();
                    resetPlaySentenceButton();
                    startAndStopRecorder();
                    break;

                default:
                    break;
            }
        }

        private void resetPlaySentenceButton() {
            // Reads the player's static isPlay flag, so this only reflects the real state when
            // MyMediaPlayer keeps that flag up to date.
            if(MyMediaPlayer.isPlay) {
                isPlaySentenceStop = false;
            }else {
                isPlaySentenceStop = true;
            }
            updataView();
        }

        /**
         * Flips the flag instead of reading real state, so calling it twice gives back the
         * original value.
         */
        private void resetPlayRecorderButton() {
            if(isPlayRecorderStop) {
                isPlayRecorderStop = false;
            }else {
                isPlayRecorderStop = true;
            }
            updataView();
        }
    }
    /**
     * 初始化录音时间
     */
    private void initRecorder() {
        // Needs the views from initView, so init must run after initView.
        xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_0);
        xm_pg_rl_tv_time.setText("00''/60''");
        // A countdown of 60000 ms that ticks every 1000 ms and updates xm_pg_rl_tv_time.
        timeCount = new TimeCount(timeTotal * 1000, 1000L, xm_pg_rl_tv_time, 1);

        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... ob) {
                // When the 60-second limit runs out, recording is stopped the same way as a manual
                // stop. The returned path is stored right away by updateRecorderList, while the
                // icon and timer cleanup happen in the engine's callback.
                audioPath = correctEngine.stopRecorder(new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... ob) {
                        status = 3;
                        xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
                        recorderOver();
                        Logger.v(TAG, "录音时间结束");
                        return null;
                    }
                });
                updateRecorderList();
                Logger.v(TAG, "timeCount Finished audioPath = " + audioPath);
                return null;
            }
        });
    }

    private void playAndRecorder() {
        // Status 1 (nothing done yet) and 3 (stopped) both start playback; 4 (already playing)
        // stops it; 2 (recording) does nothing.
        if (3 == status || 1 == status) {
            playRecorder();
        } else if(4 == status) {
            stopPlayRecorder();
        }
    }

    private void recorderOver() {
        timeCount.stopRecorderView(xm_pg_rl_tv_time, xm_pg_rl_iv_record_anim);
        timeCount.cancel();
        isPlayRecorderStop = true;
        isRecordering = false;
        // The recorded length is reported in seconds, so 12500 ms becomes 12.5.
        ListenRecordStatistics.countRecordTime((timeCount.getAudioTimeLength() / 1000.0));
        updataView();
    }

    private void updataView() {
        // Every state change goes through this method, which rebuilds all visible rows and the
        // progress text from the shared fields.
        adapter.notifyDataSetChanged();
        if (indexList != null) {
            tv_progress.setText("已完成" + indexList.size() + "/" + listEnAudio.size());
        } else {
            tv_progress.setText("已完成" + 0 + "/" + listEnAudio.size());
        }
    }

    public void updateRecorderList() {
        // Stores the path in the selected sentence's slot and adds index only once, so recording
        // the same sentence again doesn't raise the completed count.
        listRecorder.set(index, audioPath);
        if (!indexList.contains(index)) {
            indexList.add(index);
        }
        Logger.v(TAG, "recorder audioPath = " + audioPath);
        updataView();
    }

    private void stopPlayRecorder() {
        // Only acts while a recording is playing. status is set to 3 before the asynchronous stop,
        // so a second call before the callback does nothing.
        if (4 == status) {
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    // The first callback argument must be an Integer, or the cast throws. Listen
                    // time is counted only when that value is 4.
                    int obj = (Integer) ob[0];
                    if (4 == obj) {
                        isPlayRecorderStop = true;
                        updataView();
                        ListenRecordStatistics.countListenTime(timeCountPlayAudio.getAudioTimeLength() / 1000.0);
                        xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                    }
                    return null;
                }
            });
        }
    }

    private void stopPlay() {
        // The static flag is cleared even when nothing is playing, so resetPlaySentenceButton then
        // reports the sentence as stopped.
        MyMediaPlayer.isPlay = false;
        if (myPlayer != null) {
            if (myPlayer.getPlayer() != null) {
                if (myPlayer.getPlayer().isPlaying()) {
                    myPlayer.stop();
                }
            }
        }
    }

    private void stopRecorder() {
        try {
            // Only acts while recording (status 2). Any exception from the engine is logged and
            // swallowed, so the callers' following stop steps still run.
            if (status == 2) {
                status = 3;
                xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
                // The engine returns the file path right away. The timer and view cleanup in
                // recorderOver only run when the callback reports 12.
                audioPath = correctEngine.stopRecorder(new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... ob) {
                        int obj = (Integer) ob[0];
                        if (12 == obj) {
                            Logger.v(TAG, "录音结束");
                            recorderOver();
                        }
                        return null;
                    }
                });
                Logger.v(TAG, "stopRecorder Finished audioPath = " + audioPath);
                updateRecorderList();
            }
        } catch (Exception e) {
            Logger.v(TAG, "stopRecorder e = " + e.toString());
        }
    }

    private void playRecorder() {
        status = 4;
        xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_ing);
        // The playback countdown reuses the length measured by the recording timer, so it matches
        // the last recording made in this session rather than the file being played.
        timeCountPlayAudio = new TimeCount(timeCount.getAudioTimeLength(), 1000L, xm_pg_rl_tv_time, 2);
        Logger.v(TAG, "playRecorder audioPath = " + listRecorder.get(index));
        // Plays the file stored for the selected sentence. A callback value of 5 resets to the
        // stopped state (status 3), and 1 starts the progress animation and countdown.
        correctEngine.playAudio(listRecorder.get(index), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... ob) {
                int obj = (Integer) ob[0];
                if (5 == obj) {
                    isPlayRecorderStop = true;
                    updataView();
                    status = 3;
                    xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
                }else if(1 == obj) {
                    isPlayRecorderStop = false;
                    updataView();
                    correctEngine.playAnim(rb_percent);
                    timeCountPlayAudio.start();
                }
                return null;
            }
        });
    }

    /**
     * 录音与停止录音
     */
    private void startAndStopRecorder() {
        // Toggles: any status other than 2 starts a new recording, and 2 stops the current one.
        if (status != 2) {
            startRecorder();
        } else if (2 == status) {
            stopRecorder();
        }
    }
    /**
     * 开始录音
     */
    private void startRecorder() {
        status = 2;
        xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_ing);
        try {
            // The file name is built from recorderName and index, for example "Tpo12_3_0" for the
            // first sentence, which matches the names initRecorderArray expects.
            correctEngine.startRecorder(img_play, RECORDERPATHNAME, recorderName+"_"+index, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int obj = (Integer) ob[0];
                    // The timer and recording flag start only after the engine reports 11. The old
                    // path for this sentence is then replaced with the "null" marker, so its
                    // playback button hides until updateRecorderList stores the new path.
                    if (11 == obj) {
                        timeCount.start();
                        isRecordering = true;
                        updataView();
                        Logger.v(TAG, "开始录音");
                        if (!listRecorder.get(index).isEmpty()) {
                            listRecorder.set(index, "null");
                            Logger.v(TAG, "listRecorder.get(index) = " + listRecorder.get(index));
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.v(TAG, "startRecorder e = " + e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a row stops all three audio activities before changing index, so they never act
        // on the newly selected sentence.
        isOnCreate = false;
        stopPlay();
        stopRecorder();
        stopPlayRecorder();
        if (!isOpen) {
            isOpen = true;
        }
        index = position;
        updataView();

        // The static flag and isPlaySentenceStop are set to playing before play() is called; the
        // completion listener below clears both.
        MyMediaPlayer.isPlay = true;
        isPlaySentenceStop = false;
        myPlayer.initMediaPlayerPrivate(listEnAudio.get(position));
        myPlayer.play();
        MobclickAgent.onEvent(getActivity(), "musicPlay");
        saveLocalLinsten();
        // getDuration is in milliseconds, so a 4200 ms sentence adds 4.2 seconds of listen time as
        // soon as it starts, whether or not it is heard to the end.
        int secTime = myPlayer.getPlayer().getDuration();
        ListenRecordStatistics.countListenTime(secTime / 1000.0);
        // This listener replaces any earlier one on the shared player, including the one set in
        // MyAdapter.onClick.
        myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MyMediaPlayer.isPlay = false;
                isPlaySentenceStop = true;
                Logger.v(TAG, "选择了第" + index + "项，播放完了");
                updataView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_switch:
            case R.id.tv_isenglish:
                switchLanguage();
                break;

            default:
                break;
        }
    }

    private void switchLanguage() {
        // Each tap moves to the next mode: after 4 taps str_pos is 4, so str_index is 1 and only
        // English is shown.
        str_pos++;
        str_index = str_pos % 3;
        tv_isenglish.setText(strArray[str_index]);
        updataView();
    }

    @Override
    public void onDestroy() {
        // Playback and recording are stopped, and index is reset to 0, before the listen data is
        // saved and the fragment is destroyed.
        isOpen = false;
        stopPlayRecorder();
        stopRecorder();
        index = 0;
        stopPlay();
        saveAllListenData();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops recording playback, recording and sentence playback, so none of
        // them keeps running in the background.
        super.onPause();
        stopPlayRecorder();
        stopRecorder();
        stopPlay();
    }

    public ChapterData getData() {
        // Returns null until updateStudyState has run.
        return data;
    }

    public void updateStudyState() {
        // The state depends on how many sentences have a recording: all of them gives 13, some
        // gives 12, none gives 11. For example, 4 of 10 gives 12.
        int recorderSize = indexList.size();
        Logger.v(TAG, "recorder size = " + recorderSize + " sentenceSize = " + sentenceSize);
        int state = 11;
        if (recorderSize == sentenceSize) {
            state = 13;
        } else if (recorderSize > 0 && recorderSize < sentenceSize) {
            state = 12;
        } else if (recorderSize == 0) {
            state = 11;
        }
        // The state is written to the DAO for this chapter code first, and then a new ChapterData
        // with the same values is kept for getData.
        chapterDao.updateStudyState(state, chapterNum);
        data = new ChapterData();
        data.setTpoID(tpoNum);
        data.setChapterCode(chapterNum);
        data.setStudyState(state);
    }
}
