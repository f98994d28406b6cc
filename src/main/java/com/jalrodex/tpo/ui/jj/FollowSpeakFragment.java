/*
 * Runs a follow-reading drill: a list shows one sentence per row, and the expanded row lets the
 * user play the teacher's audio, record their own voice for up to 45 seconds, and play that
 * recording back once it is scored. When the user stops a recording, or the shared timer runs out,
 * scoring runs on a worker thread through the native Jni scorer. showJudgeResult then hops to the
 * main thread, shows a pass or fail face, and moves on to the next row. After the last row, the
 * handler opens PracticeResultActivity with the share of passing rows. Per-row state lives in
 * parallel lists inside SentAdapter, all indexed by list position, while the player, recorder,
 * timer and latest audioPath are shared by every row. setList must be called before
 * onActivityCreated, because that is when updateQuestion builds the adapter from the list.
 */
package com.jalrodex.tpo.ui.jj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.JJForecastQuestion;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FollowSpeakFragment extends Fragment {

    /**
     * The sentences to practise, one row each. Its size sets the adapter's row count, the length
     * of myAudioPaths, the progress denominator and the divisor in getScore.
     */
    private List<JJForecastQuestion> sentenceList = new ArrayList<JJForecastQuestion>();
    /**
     * Sent with startActivityForResult in showResult and matched in onActivityResult, so other
     * results are ignored.
     */
    public static final int REQUEST_CODE = 2048;
    private SentAdapter adapter;
    private ListView praSent;
    /**
     * Time of the last accepted record-button click, shared by all rows. A record tap within 1000
     * ms of it is dropped.
     */
    private long lastClickTime;
    /**
     * Recorder built in initMeida that writes wav files into the "myaudio" folder. start returns
     * the new file's path.
     */
    private Strategy strategyforRecord;
    private TextView praProgress;
    private TextView praDesc;
    /**
     * A RecordView created in code rather than taken from the layout. Timer expiry and
     * stopRecordAndPlayer stop the recorder through it, while row clicks use the row's own view.
     */
    private RecordView recordView;
    /**
     * Path of the most recently started recording. judgeScore always scores this field, whichever
     * position it is given.
     */
    private String audioPath;
    private TextView emptyView;
    private MyMediaPlayer myPlayer;
    /**
     * One recording path per row, "" until that row is recorded. startRecorder fills it and
     * startPlayMeAudio reads it.
     */
    private List<String> myAudioPaths;
    public String TAG = "FollowSpeakFragment";
    /**
     * Native scorer, created lazily by judgeScore on first use and reused after that.
     */
    private Jni jni;
    /**
     * Non-cancellable loading dialog shown while a recording is scored. showJudgeResult or the
     * exception path in judgeScore dismisses it.
     */
    private LoadingControl loadControl;
    /**
     * Scores given without native scoring. Against the threshold of 20 in getView and getScore, 0
     * shows the fail face and 70 shows the pass face.
     */
    private int nopass = 0;
    private int pass = 70;
    /**
     * Same folder name initMeida records into, so deleteRecords removes the recorded files.
     */
    private String dirName = "myaudio";



    /**
     * Only builds views, the recorder and the player here. The list adapter comes later, in
     * onActivityCreated through updateQuestion.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_jj_follow_speak, container,
                false);

        initView(view);
        initMeida();

        return view;
    }

    private void initMeida() {
        String folder = FileOperate.createAudioFolder("myaudio");
        String fileType = "wav";
        strategyforRecord = new Strategy(folder, fileType);
        myPlayer = MyMediaPlayer.getInstance(getActivity());
    }

    /**
     * Called from the playback completion listeners. It clears both play flags for
     * playingPosition, the row whose playback was last tapped, so its icons go back to play.
     */
    protected void resetPlayButton() {
        int position = adapter.getPlayingPosition();
        adapter.getPlayMeStatus().set(position, false);
        adapter.getPlayTeStatus().set(position, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * A fresh adapter captures the current sentenceList size and registers itself as the list's
     * item-click listener.
     */
    private void initListView() {
        adapter = new SentAdapter(getActivity(), praSent);
        praSent.setAdapter(adapter);
    }

    private void initView(View v) {
        praSent = (ListView) v.findViewById(R.id.practice_sent);
        praDesc = (TextView) v.findViewById(R.id.practice_desc);
        praProgress = (TextView) v.findViewById(R.id.practice_progress);
        emptyView = (TextView) v.findViewById(R.id.empty_view);
        recordView = new RecordView(getActivity());
        loadControl = new LoadingControl(getActivity(), getString(R.string.loadRecordScore));
        // The dialog cannot be dismissed by the user while scoring runs; only code hides it.
        loadControl.setCancel(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenRecordStatistics.saveListenRecordTime(getActivity());
    }

    /**
     * Handles only the reply from PracticeResultActivity. isNext false restarts this level with a
     * clean list and deletes the recordings; true asks the activity to show the second level.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.v(TAG, "FollowSpeakFragment onActivityResult");
        if (resultCode == PracticeResultActivity.RESULT_CODE
                && requestCode == REQUEST_CODE) {
            // 从intent中得到isNext的值
            boolean isNext = data.getBooleanExtra("isNext", false);
            // 跳到第二层的界面
            if (!isNext) {
                // 更新第一层界面view
                updateQuestion();
                // 删除这些文件
                deleteRecords();

            } else {
                ((ForecastDetailActivity) getActivity()).showLevelTwoFragment();
            }

        }
    }

    /**
     * Passes the whole recording folder to the activity's deleteFile, so every row's recording
     * goes, not just one.
     */
    private void deleteRecords() {
        ((ForecastDetailActivity)getActivity()).deleteFile(new File(FileOperate.createAudioFolder(dirName)));
    }

    /**
     * 进入练习结果页面
     */
    private void showResult() {
        // questionId comes from the first sentence, or 0 if the list is empty. The score passed on
        // is the percentage from getScore.
        Intent intent = new Intent(getActivity(), PracticeResultActivity.class);
        int questionId = 0;
        if (sentenceList.size() > 0) {
            questionId = sentenceList.get(0).getQuestionId();
        }
        intent.putExtra("questionId", questionId);
        intent.putExtra("NAME", PracticeResultActivity.GENDU);
        intent.putExtra("score", getScore());
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Counts rows scoring at least 20; unscored rows hold -1 and never count. For example, scores
     * 70, 10, 25, -1 and 0 over 5 rows give 2 passes, and 2*100/5 = 40. The integer division
     * truncates, so 1 pass in 3 gives 33.
     */
    private int getScore() {
        int num = 0;
        List<Integer> scoreList = adapter.getRecordScore();
        for (Integer score : scoreList) {
            if (score >= 20) {
                num++;
            }
        }
        return num * 100 / sentenceList.size();
    }


    /**
     * Runs from onActivityCreated and after returning with isNext false. It does nothing when
     * detached and shows the empty view for an empty list. Otherwise it resets the paths and
     * progress to "1/n" and rebuilds the adapter, so every row's flags and scores start over.
     */
    public void updateQuestion() {
        if(getActivity() == null){
            return;
        }
        if (sentenceList == null || sentenceList.size() == 0) {
            praSent.setEmptyView(emptyView);
            return;
        }
        setPathList();
        praDesc.setText("请跟读");
        praProgress.setText("1/" + sentenceList.size());
        // Replacing the adapter, rather than reusing it, is what clears the per-row lists, because
        // they are only filled in the adapter's constructor.
        adapter = null;
        initListView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills one empty string per sentence so startRecorder can set(position, path) without an
     * index error.
     */
    private void setPathList() {
        myAudioPaths = new ArrayList<String>();
        for (int i = 0; i < sentenceList.size(); i++) {
            myAudioPaths.add("");
        }
    }

    /**
     * Only stores the reference and does not refresh the screen. The list shows once
     * updateQuestion runs.
     */
    public void setList(List<JJForecastQuestion> list) {
        sentenceList = list;
    }

    /**
     * Both adapter and row-click listener. Its parallel lists each have size entries: buttonStatus
     * marks the single expanded row, faceStatus marks scored rows, the play lists mark playback,
     * recordStatus holds IDLE, RECORDING or RECORDED, and recordScore holds -1 until scored.
     */
    class SentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<Boolean> buttonStatus = new ArrayList<Boolean>();
        private List<Boolean> faceStatus = new ArrayList<Boolean>();
        private List<Boolean> playMeStatus = new ArrayList<Boolean>();
        private List<Boolean> playTeStatus = new ArrayList<Boolean>();
        private List<Integer> recordStatus = new ArrayList<Integer>();
        private List<Integer> recordScore = new ArrayList<Integer>();
        /**
         * Row whose playback was last started; resetPlayButton clears the flags at this index.
         */
        private int playingPosition;


        private Context context;
        /**
         * Holder of whichever row getView bound last. The timer's onFinish passes it on, so it is
         * not necessarily the recording row's holder.
         */
        ViewHolder holder;
        /**
         * Row count fixed at construction. A later change to sentenceList's length is not seen
         * until a new adapter is built.
         */
        private int size;

        private final int IDLE = 0;
        private final int RECORDING = 1;
        private final int RECORDED = 2;
        /**
         * Elapsed recording seconds, updated each tick and reported by stopRecorder.
         */
        private double secTime;
        /**
         * Row found in RECORDING when the timer expires; it is then scored.
         */
        private int clickPosition;

        // 录音最长45秒，到时自动停止并评分
        private CountDownTimer timer = new CountDownTimer(45 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.e("CountDownTimer", millisUntilFinished + "");
                // Converts remaining time to elapsed seconds. For example, 42000 ms left gives 45
                // - 42.0 = 3.0. It moves only on ticks, so the part of a second since the last
                // tick is not counted.
                secTime = 45-(double)millisUntilFinished / 1000;

            }

            // Moves every row still in RECORDING to RECORDED, stops the recorder, shows the dialog
            // and scores off the main thread, just as a manual stop would.
            @Override
            public void onFinish() {
                //停止录音
                for (int i = 0; i < recordStatus.size(); i++){
                    if (recordStatus.get(i) == RECORDING) {
                        clickPosition = i;
                        changeRecordStatus(clickPosition);
                    }
                }
                SentAdapter.this.notifyDataSetChanged();

                if (strategyforRecord != null && recordView != null) {
                    strategyforRecord.stop(recordView);
                }
                loadControl.showLoading();
                new Thread() {
                    public void run() {
                        // A throwaway listener is built only to reach judgeScore, which uses the
                        // position and audioPath, not the holder.
                        ButtonClickListener l = new ButtonClickListener(clickPosition,holder);
                        l.judgeScore(clickPosition);
                    }
                }.start();
            }
        };

        /**
         * Takes the row count from the current sentenceList and sizes every status list to it.
         */
        public SentAdapter(Context c, ListView listView) {
            context = c;
            size = sentenceList.size();
            initStatus();
            listView.setOnItemClickListener(this);
        }

        public CountDownTimer getTimer() {
            return timer;
        }

        public int getPlayingPosition() {
            return playingPosition;
        }

        public List<Boolean> getPlayMeStatus() {
            return playMeStatus;
        }

        public List<Boolean> getPlayTeStatus() {
            return playTeStatus;
        }

        public List<Boolean> getFaceStatus() {
            return faceStatus;
        }

        public List<Integer> getRecordStatus() {
            return recordStatus;
        }

        public List<Integer> getRecordScore() {
            return recordScore;
        }

        /**
         * The first row starts expanded and the rest collapsed. Nothing is playing, recording or
         * scored, and -1 means no score yet.
         */
        private void initStatus() {
            buttonStatus = new ArrayList<Boolean>();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    buttonStatus.add(true);
                } else {
                    buttonStatus.add(false);
                }
            }
            faceStatus = new ArrayList<Boolean>();
            for (int i = 0; i < size; i++) {
                faceStatus.add(false);
            }
            playMeStatus = new ArrayList<Boolean>();
            for (int i = 0; i < size; i++) {
                playMeStatus.add(false);
            }
            playTeStatus = new ArrayList<Boolean>();
            for (int i = 0; i < size; i++) {
                playTeStatus.add(false);
            }
            recordStatus = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                recordStatus.add(IDLE);
            }
            recordScore = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                recordScore.add(-1);
            }
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return sentenceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Renders each row purely from the status lists at its position. That is why every state
         * change elsewhere is followed by notifyDataSetChanged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.jj_item_forecast_detail_sent, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Views are looked up on each bind, and the holder field is updated to this row's
            // holder as a side effect.
            holder.recordView = (RecordView) convertView.findViewById(R.id.recordview);
            holder.recordView.setBackGroundId(R.drawable.record_microphone_small);
            holder.buttons = (LinearLayout) convertView.findViewById(R.id.buttons);
            holder.sentence = (TextView) convertView.findViewById(R.id.sent_content);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            // Only the expanded row shows its buttons and uses blue text; the others are hidden
            // and grey.
            if (buttonStatus.get(position)) {
                holder.buttons.setVisibility(View.VISIBLE);
                holder.sentence.setTextColor(Color.rgb(0, 128, 253));
                holder.index.setTextColor(Color.rgb(0, 128, 253));
            } else {
                holder.buttons.setVisibility(View.GONE);
                holder.sentence.setTextColor(Color.rgb(193, 193, 193));
                holder.index.setTextColor(Color.rgb(193, 193, 193));
            }
            holder.index.setText(position + 1 + ". ");
            holder.index.setVisibility(View.GONE);
            if (sentenceList != null && sentenceList.size() > 0) {
                holder.sentence.setText(sentenceList.get(position)
                        .getAudioContent());

            }
            holder.playTeach = (ImageView) convertView.findViewById(R.id.play_teacher);
            // The teacher button shows pause while that audio plays and is disabled while the same
            // row is recording.
            if (playTeStatus.get(position)) {
                holder.playTeach.setEnabled(true);
                holder.playTeach.setImageResource(R.drawable.free_pause);
            } else {
                if (recordStatus.get(position) == RECORDING) {
                    holder.playTeach.setEnabled(false);
                    holder.playTeach.setImageResource(R.drawable.free_disable);
                } else {
                    holder.playTeach.setEnabled(true);
                    holder.playTeach.setImageResource(R.drawable.free_play);
                }
            }

            holder.face = (ImageView) convertView.findViewById(R.id.face);
            // -1 hides the face. Scores from 20 up show pass and lower ones fail, so nopass 0
            // fails and pass 70 passes.
            if (recordScore.get(position) < 0) {
                holder.face.setVisibility(View.INVISIBLE);
            } else if (recordScore.get(position) >= 20) {
                holder.face.setVisibility(View.VISIBLE);
                holder.face.setImageResource(R.drawable.pass);
            } else {
                holder.face.setVisibility(View.VISIBLE);
                holder.face.setImageResource(R.drawable.fail);
            }

            // While recording, the button shows the finish icon. While teacher audio plays,
            // recording is disabled.
            if (recordStatus.get(position) == RECORDING) {
                holder.recordView
                        .setBackGroundId(R.drawable.record_finish_small);
            } else {
                if (playTeStatus.get(position)) {
                    holder.recordView.setEnabled(false);
                    holder.recordView
                            .setBackGroundId(R.drawable.record_microphone_small_disable);
                } else {
                    holder.recordView.setEnabled(true);
                    holder.recordView
                            .setBackGroundId(R.drawable.record_microphone_small);
                }
            }

            // A new listener per bind carries this row's position and holder. All three buttons
            // share it, and onClick picks the action by view id.
            ButtonClickListener listener = new ButtonClickListener(position,
                    holder);
            holder.playTeach.setOnClickListener(listener);
            holder.recordView.setOnClickListener(listener);
            convertView.findViewById(R.id.play_me).setOnClickListener(listener);
            return convertView;
        }

        /**
         * Only ever sets the flag to true. Clearing it is left to resetPlayButton,
         * resetOtherButtons and stopRecordAndPlayer.
         */
        protected void changePlayTeacStatus(int position) {
            if (playTeStatus.get(position) == false) {
                playTeStatus.set(position, true);
            }
        }

        protected void changePlayMeStatus(int position) {
            playMeStatus.set(position, !playMeStatus.get(position));
        }

        /**
         * Cycles IDLE→RECORDING→RECORDED→RECORDING, so a tap on a finished row records it again.
         * It never returns a row to IDLE.
         */
        private void changeRecordStatus(int position) {
            //录音开始的点击事件
            if (recordStatus.get(position) == IDLE) {
                recordStatus.set(position, RECORDING);
                //录音完成的点击事件
            } else if (recordStatus.get(position) == RECORDING) {
                recordStatus.set(position, RECORDED);
                //录音录音重录的点击事件
            } else if (recordStatus.get(position) == RECORDED) {
                recordStatus.set(position, RECORDING);

            }
        }

        class ButtonClickListener implements View.OnClickListener {

            private int position;
            private ViewHolder holder;

            public ButtonClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // Settles conflicts first, such as stopping playback before recording or stopping
                // a recording before playback, and only then acts on the button.
                resetOtherButtons(v);
                switch (v.getId()) {
                    case R.id.recordview:
                        long curClickTime = System.currentTimeMillis();
                        // Debounce: clicks at 0 ms and 600 ms leave the second ignored, while one
                        // at 1000 ms is accepted. A dropped click changes no state at all.
                        if (curClickTime - lastClickTime >= 1000) {
                            lastClickTime = curClickTime;
                            changeRecordStatus(position);
                            notifyDataSetChanged();
                            // The new state decides the action: RECORDING starts a first recording
                            // or a re-recording, and RECORDED stops and scores it.
                            if (recordStatus.get(position) == RECORDING) {
                                startRecorder();
                            } else if (recordStatus.get(position) == RECORDED) {
                                stopRecorder();
                            }
                        }
                        break;
                    case R.id.play_me:

                        // Toggles the flag at once, but audio starts or stops only when faceStatus
                        // shows the row was already scored.
                        playingPosition = position;
                        changePlayMeStatus(position);
                        notifyDataSetChanged();
                        if (faceStatus.get(position)) {
                            if (playMeStatus.get(position)) {
                                startPlayMeAudio();

                            } else {
                                stopPlayMeAudio();

                            }
                        }
                        break;
                    case R.id.play_teacher:

                        playingPosition = position;

                        // A tap while teacher audio is already playing leaves it playing, since
                        // the flag is only ever set here.
                        if (!playTeStatus.get(position)) {
                            changePlayTeacStatus(position);
                            notifyDataSetChanged();
                            startPlayTeAudio();
                        }

                        break;

                    default:
                        break;
                }

            }

            private void stopPlayTeAudio() {
                if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
                    myPlayer.stop();
                }
            }

            /**
             * Loads the sentence's teacher audio into the shared player and plays it. On prepare,
             * the duration is added to listening statistics, and on completion the buttons reset.
             */
            private void startPlayTeAudio() {

                myPlayer.initMediaPlayerPrivate(sentenceList.get(position).getNativeEnAudio());
                myPlayer.play();
                myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Logger.v(TAG, "startPlayTeAudio onPrepared ");
                        int duration = myPlayer.getPlayer().getDuration();
                        Logger.v(TAG, "startPlayTeAudio secTime =  " + duration);
                        // Duration is in milliseconds, so 3500 counts as 3.5 seconds.
                        ListenRecordStatistics.countListenTime((double)duration / 1000);
                    }
                });

                MobclickAgent.onEvent(getActivity(), "musicPlay");
                BaseFragment.saveLocalLinsten();
                myPlayer.getPlayer().setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                resetPlayButton();
                            }
                        });
            }

            private void stopPlayMeAudio() {
                if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
                    myPlayer.stop();
                }
            }

            /**
             * Same as teacher playback, but it plays this row's recording from myAudioPaths.
             */
            private void startPlayMeAudio() {

                myPlayer.initMediaPlayerPrivate(myAudioPaths.get(position));
                myPlayer.play();
                myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Logger.v(TAG, "startPlayMeAudio onPrepared ");
                        int duration = myPlayer.getPlayer().getDuration();
                        Logger.v(TAG, "startPlayMeAudio secTime =  " + duration);
                        ListenRecordStatistics.countListenTime((double)duration / 1000);
                    }
                });
                myPlayer.getPlayer().setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                resetPlayButton();
                            }
                        });
            }

            /**
             * Stops the recorder on this row's view, cancels the timer and logs secTime. Scoring
             * then runs on a new thread, so the main thread is not held while judgeScore works.
             */
            private void stopRecorder() {
                strategyforRecord.stop(holder.recordView);
                //取消计时器
                timer.cancel();
                Logger.v("CountDownTimer", "secTime" + secTime);
                ListenRecordStatistics.countRecordTime(secTime);

                loadControl.showLoading();
                new Thread() {
                    public void run() {
                        judgeScore(position);
                    }
                }.start();

            }

            // 先停掉其他的录制，再开始当前的录制
            private void startRecorder() {
                // After changeRecordStatus, two RECORDING rows means an earlier recording is still
                // open. It is stopped, then all rows go IDLE except the expanded one, which stays
                // RECORDING.
                if (isTwoRecording(recordStatus)) {
                    stopRecorder();
                    resetRecordStatus(recordStatus);
                }
                // The path is stored both in the shared audioPath, which judgeScore reads, and per
                // row, which own-voice playback reads.
                audioPath = strategyforRecord.start(holder.recordView);
                myAudioPaths.set(position, audioPath);

                //启动一个计时器
                timer.start();
            }

            /**
             * True when two or more rows are in RECORDING. For example, if row 0 is recording and
             * row 2 is then tapped, the count is 2.
             */
            public boolean isTwoRecording(List<Integer> recordStatus) {
                int num = 0;
                for (int i = 0; i < recordStatus.size(); i++) {

                    if (recordStatus.get(i) == RECORDING) {
                        num++;
                    }
                }
                if (num >= 2) {
                    return true;
                } else {
                    return false;
                }
            }

            /**
             * Sets every row to IDLE, then sets the expanded row back to RECORDING. buttonStatus
             * has at most one true entry, so at most one row ends up recording.
             */
            private void resetRecordStatus(List<Integer> recordStatus) {
                for (int i = 0; i < recordStatus.size(); i++) {
                    recordStatus.set(i, IDLE);
                }
                for (int i = 0; i < buttonStatus.size(); i++) {
                    if (buttonStatus.get(i)) {
                        recordStatus.set(i, RECORDING);
                    }
                }
                SentAdapter.this.notifyDataSetChanged();
            }

            /**
             * Runs before every click. A record tap stops any playback on this row; a playback tap
             * stops an active recording on this row, which also starts its scoring. Both playback
             * taps mark the row RECORDED.
             */
            private void resetOtherButtons(final View v) {
                switch (v.getId()) {
                    case R.id.recordview:
                        if (playMeStatus.get(position)
                                || playTeStatus.get(position)) {
                            stopPlayMeAudio();
                            stopPlayTeAudio();

                        }
                        playTeStatus.set(position, false);
                        playMeStatus.set(position, false);
                        break;

                    case R.id.play_me:
                        if (recordStatus.get(position) == RECORDING) {
                            stopRecorder();
                        }
                        holder.playTeach.setImageResource(R.drawable.free_play);
                        playTeStatus.set(position, false);
                        recordStatus.set(position, RECORDED);
                        break;
                    case R.id.play_teacher:
                        if (recordStatus.get(position) == RECORDING) {
                            stopRecorder();
                        }
                        playMeStatus.set(position, false);
                        recordStatus.set(position, RECORDED);
                        break;

                    default:
                        break;
                }
            }


            /**
             * Runs on a worker thread. A judgeCode not starting with "b" gets pass without
             * scoring. Otherwise each recognized word counts 1 at likelihood 60 or more and 0.5 at
             * 40 or more. For example, 72, 45, 30 and 61 give 2.5/4*100 = 62.5, truncated to 62.
             */
            public void judgeScore(final int position) {
                try {

                    if (jni == null) {
                        jni = new Jni();
                    }
                    // These folder paths hold the HMM models and marks the native scorer reads.
                    String hmmPath = FileOperate.createAudioFolder("retell/HMM/hmms/");
                    String marksPath = FileOperate
                            .createAudioFolder("retell/HMM/marks");


                    if (jni == null) {
                        showJudgeResult(position, nopass);
                    } else {
                        String judgeCode = sentenceList.get(position)
                                .getJudgeCode().trim();
                        if (!judgeCode.startsWith("b")) {
                            int score = pass;
                            showJudgeResult(position, score);
                        } else {
                            Voice voice = jni.scoreVideo(audioPath, hmmPath,
                                    marksPath, judgeCode);

                            // No result or no recognized words gives nopass.
                            if (voice == null) {
                                showJudgeResult(position, nopass);
                            } else {
                                float score = 0;
                                voice.getTotalPoint();

                                WordRecognizeResult[] everyTotal = voice
                                        .getWrrArray();// 判分结果
                                Logger.v(TAG, "everyTotal  length = "
                                        + everyTotal.length);
                                if (everyTotal.length <= 0) {
                                    showJudgeResult(position, nopass);
                                } else {
                                    for (int i = 0; i < everyTotal.length; i++) {
                                        if (everyTotal[i].getLikeHood() >= 60) {
                                            score++;
                                        } else if (everyTotal[i].getLikeHood() >= 40) {
                                            score += 0.5;
                                        }
                                    }
                                    int total = (int) (score / everyTotal.length * 100);
                                    Logger.v(TAG, "total = " + total);
                                    showJudgeResult(position, total);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // On any exception the row gets the fail score.
                    loadControl.dismissLoading();
                    Logger.v(TAG, "judgeScore e  = " + e.toString());
                    showJudgeResult(position, nopass);

                }

            }

            @SuppressLint("NewApi")
            private void showJudgeResult(final int position, final int score) {
                // Scoring runs on a worker thread; the list is updated on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    praSent.post(new Runnable() {
                        public void run() {
                            showJudgeResult(position, score);
                        }
                    });
                    return;
                }
                loadControl.dismissLoading();
                // faceStatus true unlocks own-voice playback for this row, and recordScore drives
                // both the face and getScore.
                faceStatus.set(position, true);
                recordScore.set(position, score);
                SentAdapter.this.notifyDataSetChanged();
                // If this is not the last sentence, the list scrolls to the next row, expands it
                // and posts its index so the progress text updates. After the last sentence, all
                // rows collapse and -1 is posted with a 500 ms delay, which opens the result
                // screen if the fragment is still added then.
                if (position < sentenceList.size() - 1) {
                    int next = position + 1;
                    praSent.smoothScrollToPositionFromTop(next, 0);
                    changeStatus(next);// 更改按钮区域的显示状态
                    SentAdapter.this.notifyDataSetChanged();
                    // For example, finishing row 1 of 5 sends 2, and updateTitle then shows "3/5".
                    handler.sendEmptyMessage(next);// 更新进度显示
                } else {
                    for (int i = 0; i < size; i++) {
                        buttonStatus.set(i, false);
                    }
                    SentAdapter.this.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(-1, 500);
                }
            }

        }


        /**
         * Switching to another row first stops playback and recording, then expands the tapped row
         * and updates the progress text.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (checkButtonStatus(position)) {
                stopRecordAndPlayer();
            }
            changeStatus(position);
            SentAdapter.this.notifyDataSetChanged();
            praProgress.setText((position + 1) + "/" + sentenceList.size());
        }

        /**
         * Finds the first expanded row and reports whether it differs from the tapped one. For
         * example, with row 1 expanded, tapping row 3 gives true. It gives false when the tapped
         * row is already expanded or no row is expanded.
         */
        private boolean checkButtonStatus(int position) {
            for (int i = 0; i < size; i++) {
                if (buttonStatus.get(i)) {
                    if (i != position) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

        /**
         * Leaves exactly one expanded row, the given position.
         */
        private void changeStatus(int position) {
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    buttonStatus.set(i, true);
                } else {
                    buttonStatus.set(i, false);
                }
            }
        }

        /**
         * Caches one row's child views in the recycled item view's tag.
         */
        class ViewHolder {
            ImageView playTeach;
            TextView sentence;
            TextView index;
            LinearLayout buttons;
            RecordView recordView;
            ImageView face;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after the views exist, from whatever setList stored before.
        updateQuestion();

    }

    /**
     * 创建目录
     */

    public File createFile(final String name) {

        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {// 检查是否有SD卡
            File file = new File(android.os.Environment
                    .getExternalStorageDirectory()
                    + File.separator
                    + name);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } else {
            File file = new File(name);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }

    }


    //判断是否含有正在录音的
    public boolean isRecording(List<Integer> recordStatus) {
        for (int i = 0; i < recordStatus.size(); i++) {
            // 1 is the adapter's RECORDING value.
            if (recordStatus.get(i) == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停掉播放和录取
        stopRecordAndPlayer();
    }

    /**
     * Called from onStop and when switching rows. If a row is recording, all rows go to IDLE and
     * the recorder stops through the fragment's recordView. No score is computed for that
     * recording.
     */
    private void stopRecordAndPlayer() {
        if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
            myPlayer.stop();
        }
        if (adapter != null) {
            resetPlayerStatus(adapter.getPlayMeStatus());
            resetPlayerStatus(adapter.getPlayTeStatus());
            if (strategyforRecord != null && isRecording(adapter.getRecordStatus())) {
                resetRecordStatus(adapter.getRecordStatus());
                strategyforRecord.stop(recordView);
                //取消计时器
                adapter.getTimer().cancel();
            }

        }

    }

    /**
     * Clears every playback flag, so no row shows a pause icon after playback is stopped.
     */
    private void resetPlayerStatus(List<Boolean> list) {
        for (int i = 0; i < list.size(); i++) {

            list.set(i, false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike the adapter's version, this sets every row to IDLE (0) and does not restore the
     * expanded row.
     */
    private void resetRecordStatus(List<Integer> recordStatus) {
        for (int i = 0; i < recordStatus.size(); i++) {
            recordStatus.set(i, 0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

    }


    /**
     * Positions are zero-based, so position 0 of 4 shows "1/4".
     */
    public void updateTitle(int position) {
        praProgress.setText((position + 1) + "/" + sentenceList.size());
    }

    /**
     * msg.what carries a row index for a progress update. Any negative value means all sentences
     * are done, and the result page opens, unless the fragment was removed (the gate or screen
     * left) in the meantime.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int pos = msg.what;
            // For example, what = 2 shows "3/n", while -1 opens the result page only if the
            // fragment is still added.
            if(pos >= 0){
                updateTitle(pos);
            } else if(isAdded()){
                showResult();
            }

            super.handleMessage(msg);
        }
    };

}
