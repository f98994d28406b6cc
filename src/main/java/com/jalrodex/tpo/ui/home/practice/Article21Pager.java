/*
 * A single practice page that shows one sentence in English and Chinese, plays its native example
 * audio, records the learner reading it for up to a minute, and then scores the recording. The
 * parent ArticleExam21Fragment supplies the shared media player and recorder, and it is told
 * through doneArticle whether the page passed. The button state moves from INIT to STARTING to
 * FINISH, where tapping again replays the recording. After recording stops, scoring runs on a
 * background thread through Jni.scoreVideo. The score is posted back through MyHandler, which
 * shows the pass or fail icon and colours the recognised words.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.utils.ListenRecordTimeCount;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class Article21Pager extends Fragment implements View.OnClickListener, ListenRecordTimeCount.FinishListenCountTime, ListenRecordTimeCount.OnTickListener {
    /**
     * Also the duration handed to the countdown, which ticks every 1000 ms, so onTick fires about
     * once a second and onFinish stops recording at 60 s.
     */
    private static final long RECORDTIME = 60000L;    // 最大的录音时长
    /**
     * Sent as the score when the judge code contains no "b"; the pass decision itself compares
     * against GateInfo.recordPassScore.
     */
    private static final int PASS_SCORE = 70;

    private ArticleExam21Fragment fragment;

    private TextView tvNum;    // 第x/xx题
    private TextView contentEn;    // 英文文本
    private TextView contentCn;    // 中文文本
    private RelativeLayout rlListen;
    private ImageView imgListen;    // 示例音频
    private ImageView imgPass;    // pass/fail
    private TextView tvStatus;    // 录音状态描述
    private ImageView imgPlay;    // 录音动画图标
    private LinearLayout rlRecord;
    private RecordView mRecordView;    // 录音按钮
    private RelativeLayout btPlay;
    private TextView tvTime;
    private ListenRecordTimeCount timeCount;

    private SentenceRecordInfo mInfo;    // 句子

    private Status btStatus;

    private AnimationDrawable framAnim;
    private AnimationDrawable recordAnim;

    private LoadDialog loading;

    /**
     * Static, so it is shared by all pages and holds only the most recently started scoring
     * thread.
     */
    private static Thread judeThread;
    private MyHandler mHandler;
    /**
     * Words with likelihood of at least 60, coloured green; badWord holds those below 40, coloured
     * red. Both lists are recreated for each scoring run.
     */
    private ArrayList<String> goodWord;
    private ArrayList<String> badWord;

    /**
     * Sets the parent reference directly on the instance, while position, total and sentence go
     * into the arguments bundle.
     */
    public static Article21Pager newInstance(ArticleExam21Fragment f, int pos, int size, SentenceRecordInfo info) {
        Article21Pager m = new Article21Pager();
        m.fragment = f;
        Bundle bundle = new Bundle();
        bundle.putInt("index", pos);
        bundle.putInt("size", size);
        bundle.putParcelable("info", info);
        m.setArguments(bundle);
        return m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the framework builds this page without newInstance, the parent field is null, so it
        // falls back to the parent fragment if that fragment has the right type.
        if (fragment == null && getParentFragment() instanceof ArticleExam21Fragment) {
            fragment = (ArticleExam21Fragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article21_pager, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tvNum = (TextView) view.findViewById(R.id.num);
        contentEn = (TextView) view.findViewById(R.id.content_en);
        contentCn = (TextView) view.findViewById(R.id.content_cn);
        rlListen = (RelativeLayout) view.findViewById(R.id.layout_listen);
        imgListen = (ImageView) view.findViewById(R.id.img_listen);
        imgPass = (ImageView) view.findViewById(R.id.img_pass);
        tvStatus = (TextView) view.findViewById(R.id.record_status);
        imgPlay = (ImageView) view.findViewById(R.id.img_play);
        btPlay = (RelativeLayout) view.findViewById(R.id.bt_play);
        rlRecord = (LinearLayout) view.findViewById(R.id.rl_record);
        mRecordView = (RecordView) view.findViewById(R.id.bt_record);
        tvTime = (TextView) view.findViewById(R.id.countTime);
    }

    private void initData() {

        timeCount = new ListenRecordTimeCount(RECORDTIME, 1000, this);
        Bundle args = getArguments();
        int index = args.getInt("index");
        int size = args.getInt("size");
        mInfo = args.getParcelable("info");
        if (mInfo != null) {
            // The index is zero-based, so index 2 of 10 shows "3 / 10". Click listeners are only
            // wired when a sentence is present.
            tvNum.setText(String.valueOf(index + 1) + " / " + size);
            contentEn.setText(mInfo.getSentence());
            contentCn.setText(mInfo.getSentenceCn());
            rlListen.setOnClickListener(this);
            btPlay.setOnClickListener(this);
            timeCount.setOnTickListener(this);
            // A saved recording path means the sentence was already recorded, so the page starts
            // in FINISH and a tap replays that file instead of recording again.
            if (TextUtils.isEmpty(mInfo.getLocalAudioUrl())) {
                btStatus = Status.INIT;
                tvStatus.setText(R.string.start_record);
            } else {
                btStatus = Status.FINISH;
                tvStatus.setText(R.string.my_record);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_listen:    // 播放示例音频
                playExampleAudio();
                break;
            case R.id.bt_play:    // 录音
                record();
                break;
        }
    }

    private void playExampleAudio() {
        // The example audio and the learner's recording share the parent's single player, so any
        // playback still running is stopped first.
        MyMediaPlayer player = fragment.getMyPlayer();
        if (player.getPlayer() != null) {
            if (player.getPlayer().isPlaying()) {
                player.getPlayer().stop();
            }
        }
        // Built lazily with three 300 ms frames. It is restarted on each tap so the animation
        // begins from its first frame.
        if (framAnim == null) {
            framAnim = new AnimationDrawable();
            framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play1), 300);
            framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play2), 300);
            framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play3), 300);
        }
        CommonTools.setBackgroundAnim(imgListen, framAnim);
        framAnim.setOneShot(false);
        if (framAnim.isRunning()) {
            framAnim.stop();
        }
        framAnim.start();
        player.initMediaPlayerPrivate(mInfo.getNativeEnAudio());
        // When playback ends, the animation stops and the icon is left on its last frame as a
        // static image.
        player.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                framAnim.stop();
                imgListen.setBackgroundResource(R.drawable.sentence_listen_play3);
            }
        });
        player.play();
    }

    private void record() {
        // One button drives the whole cycle: the first tap records, the second stops and scores,
        // and later taps play the recording.
        switch (btStatus) {
            case INIT: // 开始录音
                startRecord();
                break;
            case STARTING: // 停止录音
                stopRecord();
                break;
            case FINISH:  // 播放本地音频
                playLocalAudio();
                break;
        }
    }

    private void startRecord() {
        // The state is set first, so a tap or timer end during recording is routed to stopRecord.
        btStatus = Status.STARTING;
        rlRecord.setVisibility(View.VISIBLE);
        tvStatus.setText("");
        if (recordAnim == null) {
            recordAnim = new AnimationDrawable();
            recordAnim.addFrame(getResources().getDrawable(R.drawable.icon_article_spoken1), 300);
            recordAnim.addFrame(getResources().getDrawable(R.drawable.icon_article_spoken2), 300);
            recordAnim.addFrame(getResources().getDrawable(R.drawable.icon_article_spoken3), 300);
        }
        CommonTools.setBackgroundAnim(imgPlay, recordAnim);
        recordAnim.setOneShot(false);
        if (recordAnim.isRunning()) {
            recordAnim.stop();
        }
        recordAnim.start();
        // The recorder returns the file it writes to. That path is stored on the sentence so
        // scoring and later playback read the same file.
        String filePath = fragment.getRecorder().start(mRecordView);
        mInfo.setLocalAudioUrl(filePath);
        timeCount.startCount();
    }

    private void stopRecord() {
        btStatus = Status.FINISH;
        fragment.getRecorder().stop(mRecordView);
        timeCount.stop();
        rlRecord.setVisibility(View.INVISIBLE);
        tvStatus.setText(R.string.my_record);
        btPlay.setBackgroundResource(R.drawable.bg_21_record_finish);

        // A null check is not needed here because STARTING is only reached through startRecord,
        // which creates recordAnim.
        if (recordAnim.isRunning()) {
            recordAnim.stop();
        }
        judgeScore();
    }

    private void judgeScore() {
        // getActivity and getString need an attached fragment, so scoring is skipped when the page
        // is detached.
        if (isAdded()) {
            loading = new LoadDialog(getActivity(), getString(R.string.loadRecordScore));
            // The handler binds to the looper of the thread calling judgeScore, so its results are
            // handled there rather than on the scoring thread.
            mHandler = new MyHandler(this);
            goodWord = new ArrayList<>();
            badWord = new ArrayList<>();
            judeThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    startJudge();
                }
            };
            judeThread.start();
        }
    }

    private void startJudge() {
        // Both paths point into the audio folder: marks is a file, and hmms/ is the model
        // directory passed to the recogniser.
        String kmVideoAddress = FileOperate.getAudioFolderPath() + "retell/HMM/marks";
        String m_sVideoPath = FileOperate.getAudioFolderPath() + "retell/HMM/hmms/";   //模型所在的文件夹
        Voice audioVoice;
        Jni jni = new Jni();
        String judgeCode = mInfo.getJudgeCode().trim();
        // Judge codes without "b" skip recognition entirely and report PASS_SCORE directly.
        if (!judgeCode.contains("b")) {
            mHandler.sendEmptyMessage(PASS_SCORE);
        } else {
            audioVoice = jni.scoreVideo(mInfo.getLocalAudioUrl(), m_sVideoPath, kmVideoAddress, judgeCode);
            WordRecognizeResult[] mWRR = audioVoice.getWrrArray();
            // An empty result array reports a score of 0, which also avoids dividing by zero
            // below.
            if (mWRR.length <= 0) {
                mHandler.sendEmptyMessage(0);
            } else {
                float count = 0;
                // Each word earns 1 point at likelihood 60 or above and 0.5 point from 40 to below
                // 60. Words in the middle band go into neither list.
                for (int j = 0; j < mWRR.length; j++) {
                    WordRecognizeResult tStrWRR = mWRR[j];
                    if (tStrWRR.getLikeHood() >= 60) {
                        count += 1;
                        goodWord.add(tStrWRR.getWord());
                    } else if (tStrWRR.getLikeHood() >= 40 && tStrWRR.getLikeHood() < 60) {
                        count += 0.5;
                    } else {
                        badWord.add(tStrWRR.getWord());
                    }
                }
                // Example: four words with likelihoods 80, 50, 30 and 65 give count 2.5, so 25 ×
                // 2.5 = 62.5, which rounds to 63.
                int score = Math.round(100f / mWRR.length * count);
                // The score travels as the message's what field.
                mHandler.sendEmptyMessage(score);
            }
        }
    }

    /**
     * The weak reference keeps a pending message from holding the page in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Article21Pager> pager;

        public MyHandler(Article21Pager pager) {
            this.pager = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isPass;
            if (msg.what >= GateInfo.recordPassScore) {
                isPass = true;
            } else {
                isPass = false;
            }
            // The parent is informed of the result before this page updates its own display.
            pager.get().fragment.doneArticle(isPass);
            pager.get().displayScoreResult(isPass);
        }
    }

    private void displayScoreResult(boolean b) {
        // Closes the dialog created in judgeScore.
        loading.dismissLoading();
        if (b) {
            imgPass.setBackgroundResource(R.drawable.icon_article_pass);
        } else {
            imgPass.setBackgroundResource(R.drawable.icon_article_fail);
        }

        String str = mInfo.getSentence();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        // Only the first occurrence of each word in the lowercased sentence is coloured. The loop
        // stops at the first word not found, so later words in the same list stay uncoloured.
        for (String strGood : goodWord) {
            int pos = str.toLowerCase().indexOf(strGood);
            if (pos < 0) {
                break;
            }
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#14b344")), pos, pos + strGood.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Red spans are applied after green ones, so a red span on the same range is set later
        // than a green span.
        for (String strBad : badWord) {
            int smPos = str.toLowerCase().indexOf(strBad);
            if (smPos < 0) {
                break;
            }
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef3434")), smPos, smPos + strBad.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentEn.setText(builder);
    }

    private void playLocalAudio() {
        // Replays the file whose path startRecord stored on the sentence.
        MyMediaPlayer player = fragment.getMyPlayer();
        player.initMediaPlayerPrivate(mInfo.getLocalAudioUrl());
        player.play();
    }

    /**
     * Stops any playback and resets the listening icon to its static frame. If recording is in
     * progress, it ends the recording, which also starts scoring.
     */
    public void stopRecordAudio() {
        MyMediaPlayer player = fragment.getMyPlayer();
        if (player != null && player.getPlayer() != null) {
            if (player.getPlayer().isPlaying()) {
                player.getPlayer().stop();
            }
        }
        if (framAnim != null) {
            if (framAnim.isRunning()) {
                framAnim.stop();
                imgListen.setBackgroundResource(R.drawable.sentence_listen_play3);
            }
        }
        if (btStatus == Status.STARTING) {
            stopRecord();
        }
    }

    private enum Status {
        INIT, STARTING, FINISH
    }

    @Override
    public void onFinish(int type) {
        // Acts only while recording is in progress, so a recording already stopped by a tap is not
        // stopped a second time when the countdown ends.
        if (btStatus == Status.STARTING) {
            stopRecord();
        }
    }

    @Override
    public void onTick(String currentTime) {
        // Shows the countdown text in whatever format ListenRecordTimeCount supplies.
        tvTime.setText(currentTime);
    }
}
