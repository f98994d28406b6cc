/*
 * Plays a chapter's native English sentence audio one after another, showing every sentence and
 * its translation in a list with the current one highlighted. The sentence list comes from the
 * "sentenceList" argument and is split into parallel text, translation and audio lists that share
 * the field index as the current position. A 600 ms dummy animation delays the first playback,
 * after which each finished clip advances index with wrap-around and plays the next, while the
 * shared MyMediaPlayer and its static isPlay flag decide whether playback continues. Buttons step
 * back, forward, pause or resume, a language toggle cycles three display modes, incoming or active
 * calls stop playback, and the first time the last sentence finishes the chapter's study state is
 * written to ChapterDao.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;

import java.util.ArrayList;

public class ArticleWholeFragment extends BaseFragment implements View.OnClickListener {

    public static String TAG = "ArticleWholeFragment";
    private ImageView img_play, img_before, img_next;
    private TextView tv_isenglish, tv_progress;
    private ListView listView;
    private RelativeLayout layout_switch;
    /**
     * Labels for the three display modes, indexed by str_index: both languages, English only,
     * Chinese only.
     */
    private String[] strArray = new String[3];
    private MyAdapter adapter;
    // 媒体播放器
    private MyMediaPlayer myPlayer;
    private ArrayList<String> listEnAudio;
    /**
     * index is the current sentence for playback and highlighting; str_pos counts toggle presses
     * and str_index is str_pos modulo 3.
     */
    private int index = 0, str_index = 0, str_pos = 0, sentenceSize;
    private ArrayList<ArticleSentenceData> sentenceList;
    private ArrayList<String> list_sentence, list_sentencetran;
    /**
     * isBreak marks that the user moved to another sentence while paused, so the next play press
     * starts that sentence afresh instead of resuming the old clip; isRecord keeps the study state
     * from being written twice.
     */
    private boolean isBreak, isRecord = false;
    private String tpoNum;
    private ChapterData data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_whole_article, null);
        initView(view);
        init();
        setListener();
        Logger.v(TAG, "已被创建====================");
        delayAutoPlay();
        TpoAnalytics.onEvent(getActivity(), "listenChapterByWholeEvent");
        return view;
    }

    protected void initView(View view) {
        img_play = (ImageView) view.findViewById(R.id.img_play);
        img_play.setImageResource(R.drawable.play_btn_press);
        img_before = (ImageView) view.findViewById(R.id.img_before);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        layout_switch = (RelativeLayout) view.findViewById(R.id.layout_switch);
        tv_isenglish = (TextView) view.findViewById(R.id.tv_isenglish);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        listView = (ListView) view.findViewById(R.id.listview);
        initPhoneState();
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void init() {
        list_sentence = new ArrayList<>();
        list_sentencetran = new ArrayList<>();
        listEnAudio = new ArrayList<>();
        sentenceList = new ArrayList<>();

        isRecord = false;
        strArray[0] = "中英";
        strArray[1] = "英";
        strArray[2] = "中";
        myPlayer = MyMediaPlayer.getInstance(getActivity());
        // Requires a non-empty list under "sentenceList"; an empty list throws at get(0) on the
        // next line.
        sentenceList = (ArrayList<ArticleSentenceData>) getArguments().getSerializable("sentenceList");
        sentenceSize = sentenceList.size();
        tpoNum = sentenceList.get(0).getTpoCode();
        // The loop variable shadows the field index, so the field stays 0 and the progress text
        // starts at 1, e.g. "1/12" for 12 sentences.
        for (int index = 0; index < sentenceSize; index++) {
            list_sentence.add(sentenceList.get(index).getSentenceContent());
            list_sentencetran.add(sentenceList.get(index).getSentenctTrans());
            listEnAudio.add(sentenceList.get(index).getNativeEnAudio());
        }
        tv_progress.setText((index + 1) + "/" + listEnAudio.size());
        adapter = new MyAdapter(getActivity(), sentenceList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the fragment comes back to the foreground with a player already present, it scrolls
        // to the current sentence and restarts playback after the delay.
        if (listEnAudio.size() > 0 && myPlayer != null && myPlayer.getPlayer() != null) {
            listView.smoothScrollToPositionFromTop(index, 0);
            delayAutoPlay();
        }
        if (adapter != null) {
            if (img_play != null) img_play.setImageResource(R.drawable.play_btn_press);

            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        img_play.setOnClickListener(this);
        img_before.setOnClickListener(this);
        img_next.setOnClickListener(this);
        tv_isenglish.setOnClickListener(this);
        layout_switch.setOnClickListener(this);
    }

    private static final int AnimationTime = 600;

    /**
     * An alpha animation from 1 to 1 changes nothing on screen; it only serves as a 600 ms timer
     * whose end starts playback.
     */
    private void delayAutoPlay() {
        AlphaAnimation time = new AlphaAnimation(1, 1);
        time.setDuration(AnimationTime);
        listView.startAnimation(time);
        time.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                initAudioPlay();
            }
        });
    }

    private void initAudioPlay() {
        // Forces the shared play flag on, so auto-start happens even if playback was left paused
        // elsewhere.
        if (!MyMediaPlayer.isPlay) {
            MyMediaPlayer.isPlay = true;
        }
        autoPlay();
    }

    /**
     * Does nothing while isPlay is false, so the next and previous buttons only move the highlight
     * when paused.
     */
    private void autoPlay() {
        if (MyMediaPlayer.isPlay) {
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer arg0) {
                    myPlayer.play();
                    Logger.v(TAG, "正在播放" + index + "====================");
                    // Duration is in milliseconds and is counted in seconds, e.g. 4500 ms adds
                    // 4.5.
                    int secTime = myPlayer.getPlayer().getDuration();
                    ListenRecordStatistics.countListenTime(secTime / 1000D);
                }
            });
            MobclickAgent.onEvent(getActivity(), "musicPlay");
            saveLocalLinsten();

            if (MyMediaPlayer.isPlay) {
                // Each completion advances and prepares the next clip, and its prepared callback
                // calls autoPlay, which loads the same index again before playing, so playback
                // chains sentence by sentence until isPlay turns false.
                myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer arg0) {
                        Logger.v(TAG, "英文第" + index + "句播放完毕");
                        if (MyMediaPlayer.isPlay) {
                            // Only when the final sentence finishes, and only once per fragment
                            // instance, because init resets isRecord to false.
                            if (index == sentenceSize - 1 && !isRecord) {
                                updateStudyState();
                            }
                            nextIndex();
                            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
                            myPlayer.getPlayer().setOnPreparedListener(
                                    new MediaPlayer.OnPreparedListener() {
                                        public void onPrepared(MediaPlayer arg0) {
                                            autoPlay();
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    public void updateStudyState() {
        ChapterDao chapterDao = ChapterDao.getInstance();
        int studyState = 13;
        // The chapter code is taken from the first sentence, so all sentences are assumed to
        // belong to one chapter.
        String chapterNum = sentenceList.get(0).getChapterCode();
        chapterDao.updateStudyState(studyState, chapterNum);
        isRecord = true;
        data = new ChapterData();
        data.setTpoID(tpoNum);
        data.setChapterCode(chapterNum);
        data.setStudyState(studyState);
    }

    /**
     * Returns null until updateStudyState has run.
     */
    public ChapterData getData() {
        return data;
    }

    private void beforeIndex() {
        // Moving while paused leaves the clip stopped, so isBreak tells the play button to start
        // over.
        if (!MyMediaPlayer.isPlay)
            isBreak = true;
        myPlayer.getPlayer().stop();
        subIndexAdd();
        updataView();
    }

    private void nextIndex() {
        if (!MyMediaPlayer.isPlay)
            isBreak = true;
        myPlayer.getPlayer().stop();
        addIndexAdd();
        updataView();
    }

    private void addIndexAdd() {
        // Wraps around: with 5 sentences index 4 becomes 0.
        if (index < sentenceSize - 1)
            index++;
        else
            index = 0;
        listView.smoothScrollToPositionFromTop(index, 0);
    }

    private void subIndexAdd() {
        // Wraps around: with 5 sentences index 0 becomes 4.
        if (index > 0)
            index--;
        else
            index = sentenceSize - 1;
        listView.smoothScrollToPositionFromTop(index, 0);
    }

    private void updataView() {
        // Redrawing the rows reapplies the highlight to the new index and the current language
        // mode.
        adapter.notifyDataSetChanged();
        tv_progress.setText((index + 1) + "/" + listEnAudio.size());
    }

    @Override
    public void onDestroyView() {
        // Unregisters call-state updates with LISTEN_NONE so the listener stops receiving calls
        // after the view is gone.
        if (phoneStateListener != null && getActivity() != null) {
            TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stopPlay();
        //保存听力的所有信息
        saveAllListenData();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play:
                // Without a pending break the button just toggles pause and resume and sets the
                // icon from the new isPlay value.
                if (!isBreak) {
                    myPlayer.playAndPause();
                    if (MyMediaPlayer.isPlay) {
                        img_play.setImageResource(R.drawable.play_btn_press);

                    } else {
                        img_play.setImageResource(R.drawable.play_btn_nor);

                    }
                } else {
                    // After a move while paused, the old clip is stopped, playing is forced on,
                    // and the current sentence is loaded from the start.
                    myPlayer.stop();
                    MyMediaPlayer.isPlay = true;
                    if (MyMediaPlayer.isPlay) {
                        isBreak = false;
                        img_play.setImageResource(R.drawable.play_btn_press);

                    } else {
                        img_play.setImageResource(R.drawable.play_btn_nor);

                    }
                    autoPlay();
                }

                break;
            case R.id.img_next:
                nextIndex();
                autoPlay();
                break;
            case R.id.img_before:
                beforeIndex();
                autoPlay();
                break;
            case R.id.layout_switch:
            case R.id.tv_isenglish:
                switchLanguage();
                break;
        }
    }

    private void switchLanguage() {
        // Example: presses take str_pos to 1, 2, 3, giving modes English only, Chinese only, then
        // both again.
        str_index = (++str_pos) % 3;
        tv_isenglish.setText(strArray[str_index]);
        updataView();
    }

    private void stopPlay() {
        // Clearing the flag first keeps a pending completion callback from advancing to and
        // preparing the next sentence.
        MyMediaPlayer.isPlay = false;
        if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
            myPlayer.stop();
        }
        img_play.setImageResource(R.drawable.play_btn_nor);

    }

    private PhoneStateListener phoneStateListener;

    private void initPhoneState() {
        TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new OnePhoneStateListener();
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Ringing and off-hook both stop playback; returning to idle does not restart it.
     */
    class OnePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    stopPlay();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopPlay();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    class MyAdapter extends BaseAdapter implements View.OnClickListener {

        private ArrayList<ArticleSentenceData> list;
        private ViewHolder holder;
        private Context context;

        public void setData(ArrayList<ArticleSentenceData> list) {
            this.list = list;
        }

        public MyAdapter(Context context, ArrayList<ArticleSentenceData> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Row count follows sentenceSize, not list.size(), so setData alone does not change
            // how many rows are shown.
            return sentenceSize;
        }

        @Override
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        class ViewHolder {
            TextView tv_english, tv_chinese;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_whole_article, null);
                // holder is a single adapter field; showHighlighted and showSwitchLanguage work on
                // whichever row getView last assigned, so they must run after this assignment.
                holder = new ViewHolder();
                holder.tv_english = (TextView) convertView.findViewById(R.id.tv_whole_english);
                holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_whole_chinese);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            showHighlighted(position);
            showSwitchLanguage();
            // Row text comes from the fragment's parallel lists, not from list, which only backs
            // getItem.
            holder.tv_english.setText(list_sentence.get(position));
            holder.tv_chinese.setText(list_sentencetran.get(position));
            return convertView;
        }

        private void showHighlighted(int position) {
            // The current sentence gets the accent colour on both lines; every other row uses grey
            // tones, lighter for the translation.
            if (index == position) {
                holder.tv_english.setTextColor(Color.argb(255, 0, 155, 193));
                holder.tv_chinese.setTextColor(Color.argb(255, 0, 155, 193));
            } else {
                holder.tv_english.setTextColor(Color.argb(255, 118, 118, 118));
                holder.tv_chinese.setTextColor(Color.argb(255, 169, 169, 169));
            }
        }

        private void showSwitchLanguage() {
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
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }
        }
    }

}
