/*
 * Plays a listening passage one sentence at a time, then reveals a pager of question pages.
 * onCreateView binds the views, fetches the shared helpers, reads the passage and questions from
 * the arguments and asks RequestTpo to download the audio. A successful download triggers the
 * unzip, and a successful unzip builds one mp3 path per transcript sentence and starts autoPlay.
 * Each completed sentence advances through updateView until the last one, which stops the timer
 * and shows the questions. While the timer runs, updateShowImage swaps the background picture at
 * set times. The size of answerList gates forward paging, through the pager's paging flag and the
 * static JazzyViewPager.mEnabledLeft.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragment;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.download.DownFinishCallBackListener;
import com.jalrodex.tpo.download.DownLoadAudio;
import com.jalrodex.tpo.entiy.TpoAnsweredData;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.unzip.UnZipTool;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;
import com.jalrodex.tpo.view.callback.PageChangedListener;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听力文章-听文章逐句播放
 */
public class ListeningQuestionArticleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {

    public static String TAG = ListeningQuestionArticleFragment.class.getSimpleName();
    public  ArrayList<Fragment> fragArrays;
    /**
     * Static, so every instance shares it; initFrags reassigns it each time a view is created.
     */
    public static  JazzyViewPager mJazzy;

    private ImageView img_question_bg;
    private ImageView img_question_run;
    private ImageView img_audio_listen;
    private TextView tv_click_show;
    private SeekBar skbProgress;
    private ListView listView;
    private LoadDialog loadControl;
    private RotateAnimation rotateAnimation;
    private ImageLoader imgLoader;
    private Context context;
    private MyMediaPlayer myPlayer;
    private RelativeLayout layout_question_top;
    private RelativeLayout layout_question_21_pager;

    private TpoListening listening;
    private ArrayList<TpoListeningQuestion>  questions;
    private TpoListenArticleAdapter adapter;
    private RequestTpo request;
    private PageChangedListener pageChangedListener;
    public GateFinishCallBackListener mListener;
    /**
     * Created in initData only when a passage and a non-empty question list arrive; this class
     * only reads its size, as the count of answered pages.
     */
    public ArrayList<TpoAnsweredData> answerList;
    /**
     * Holds one mp3 path per transcript sentence, indexed by localIndex.
     */
    private ArrayList<String> localList;

    private boolean isShowAll;
    private int localIndex;
    /**
     * Seconds counted by the timer, reported to ListenRecordStatistics when the view is destroyed.
     */
    private int currentTime;
    public long INTERVAL = 500L;
    public long lastClickTime = 0;
    /**
     * Becomes true when the replay button is pressed; it then stops image swaps and stops the end
     * of playback from reopening the question view.
     */
    public boolean isFromResult = false;
    private int listSize = 0;
    private int progress = 0;
    /**
     * Read once, when the timer field is built, so the timer runs for 600 × 1000 ms and ticks
     * every second.
     */
    private int countTime = 600;//默认为最大计时

    private float downX;
    private int lastPosition = 0;
    public int thisIndex = 0;
    public boolean isShowResult = false;


    //时间计数器
    private CountDownTimer timer = new CountDownTimer(countTime * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Turns the remaining milliseconds into whole remaining seconds. For example, l =
            // 598000 gives 597999 / 1000 = 597, so currentTime = 600 − 597 = 3.
            int  differTime = (int) ((l - 1) / 1000);
            currentTime = countTime - differTime;
            String showTime = CommonTools.millsecondsToStr(currentTime * 1000);
            updateShowImage(showTime);
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void init() {
        // Runs after initView in onCreateView, so context is still null during initView, which
        // calls getActivity() directly.
        context = getActivity();
        request = RequestTpo.getInstance(getActivity());
        myPlayer = MyMediaPlayer.getInstance(context);
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of steps matters: views must exist before the data callbacks touch them,
        // request must be set before initData starts the download, and initFrags reads the
        // questions that initData loaded.
        View view = inflater.inflate(R.layout.fragment_listen_question_article, null);
        //控件初始化
        initView(view);
        //变量初始化
        init();
        //初始化数据
        initData();
        //初始化ViewPage
        initFrags(view);
        return view;
    }


    private void initView(View view) {
        img_question_bg = (ImageView) view.findViewById(R.id.img_question_bg);
        img_question_run = (ImageView) view.findViewById(R.id.img_question_run);
        img_audio_listen = (ImageView) view.findViewById(R.id.img_audio_listen);
        skbProgress = (SeekBar) view.findViewById(R.id.question_skbProgress);
        layout_question_top = (RelativeLayout) view.findViewById(R.id.layout_question_21_top);
        layout_question_top.setVisibility(View.VISIBLE);
        layout_question_21_pager = (RelativeLayout) view.findViewById(R.id.layout_question_21_pager);
        tv_click_show = (TextView) view.findViewById(R.id.tv_click_show);
        listView = (ListView) view.findViewById(R.id.listview);
        loadControl = new LoadDialog(getActivity(), getString(R.string.download_audio_start));

        //设置动画
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500); // 设置动画的执行时间
        rotateAnimation.setRepeatCount(-1); // 设置旋转的次数，-1代表无限次数
        // The spinner turns until hideLoading detaches and cancels this animation.
        img_question_run.setAnimation(rotateAnimation);
        //设置监听
        img_audio_listen.setOnClickListener(this);
        // Stays disabled until showResult enables replay.
        img_audio_listen.setClickable(false);
        layout_question_21_pager.setOnClickListener(this);
        tv_click_show.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        //设置seekBar不可拖动
        skbProgress.setEnabled(false);
    }



    /**
     * Empty hook required by BaseFragment; the working setup is the overload that takes the
     * inflated View.
     */
    @Override
    protected void initView() {
    }

    private void initData() {
        // Expects the keys "tpoListening" and "listeningQuestions"; the download starts only if
        // both are present and the list is non-empty.
        Bundle bundle = getArguments();
        listening = bundle.getParcelable("tpoListening");
        questions =  bundle.getParcelableArrayList("listeningQuestions");
        if (listening != null && questions != null && !questions.isEmpty()) {
            answerList = new ArrayList<TpoAnsweredData>();
            setAudioData();
        }
    }


    /**
     * 获取每道题的初始化Fragment
     */
    private void initFrags(View view) {
        // Pages are made only for entries with question content, so fragArrays can be shorter than
        // questions, yet each page still gets the full list, its index i and the full count.
        int size = questions.size();
        fragArrays = new ArrayList<Fragment>(size);

        for (int i = 0; i < size; i++) {
            if (questions.get(i) !=  null && questions.get(i).getQuestion() != null) {
                Fragment fragment = ListeningQuestionPager1.getInstance(this, questions, i, questions.size(), questions.get(i));
                fragArrays.add(fragment);
            }
        }
        mJazzy = (JazzyViewPager) view.findViewById(R.id.jazzy_question21_pager);
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy, fragArrays, 0));
        // Keeps every question page alive offscreen, so moving between pages does not recreate
        // them.
        mJazzy.setOffscreenPageLimit(fragArrays.size());
        mJazzy.setOnTouchListener(this);
        mJazzy.setOnPageChangeListener(this);
        mJazzy.setCurrentItem(0);
    }

    /**
     * 图片轮播效果
     */
    private void updateShowImage(String showTime) {
        if (!isFromResult) {//播放时图片变化
            String imgs = listening.getImgUrls();
            try {
                JSONArray array = new JSONArray(imgs);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String time = json.optString("time");
                    String url = json.optString("url");
                    if (showTime.equals(time) && url.startsWith("http://")) {
                        hideLoading();
                        imgLoader.displayImage(url, img_question_bg);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    //隐藏转圈动画
    private void hideLoading() {
        // The spinner is visible only before the first call, so the timer starts at most once;
        // after cleanTimer the field is null and it cannot restart.
        boolean firstStart = img_question_run.getVisibility() == View.VISIBLE;
        loadControl.dismissLoading();
        img_question_run.setVisibility(View.INVISIBLE);
        img_question_run.setAnimation(null);
        rotateAnimation.cancel();
        if (firstStart && timer != null) {
            timer.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        // A tap on any transcript row toggles back to the prompt.
        switchShowAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_audio_listen://音频重听按钮
                // Rebuilds the sentence paths and plays from the first sentence again; the flag
                // set next makes the end of this pass only fill the bar.
                setAudioLocalPath();
                //标记为回顾模式
                isFromResult = true;
                //设置不可点击
                img_audio_listen.setClickable(false);
                img_audio_listen.setBackgroundResource(R.drawable.icon_audio_listen);
                break;
            case R.id.layout_question_21_pager://全文显示
            case R.id.tv_click_show:
                switchShowAll();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cleanTimer nulls the timer, so counting does not resume after the fragment comes back.
        stopPlay();
        cleanTimer();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanTimer();
        stopPlay();
        saveAllListenData();
        // Adds the seconds counted in this session, then saves the totals.
        ListenRecordStatistics.countListenTime(currentTime);
        ListenRecordStatistics.saveListenRecordTime(getActivity());
    }

    private void setAudioData() {
        DownLoadAudio downLoad = DownLoadAudio.getInstance(getActivity());
        // The listener is registered before the download request, so success chains into
        // unZipData; a failed download does nothing and the spinner stays.
        downLoad.setOnFinishListener(new DownFinishCallBackListener() {
            @Override
            public void downSuccess() {
                unZipData();
            }

            @Override
            public void downFailed() {

            }
        });
        request.downLoadListenAudio(listening);
    }

    private void unZipData() {
        request.unZip(listening, new UnZipTool.UnZipFinishCallBackListener() {
            @Override
            public void unZipSuccess() {
                // Starts sentence playback, hides the spinner (which starts the timer), then looks
                // for an image entry at "00:00".
                setAudioLocalPath();
                hideLoading();
                if (!isFromResult) {
                    updateShowImage("00:00");
                }
            }

            @Override
            public void unZipFailed() {

            }
        });
    }

    private void setAudioLocalPath() {
        // Sentences come from the "audioText" array; if the JSON fails to parse, enList stays
        // empty, and playback jumps straight to its end.
        ArrayList<String> enList = new ArrayList<String>();
        localList = new ArrayList<String>();
        localIndex = 0;
        //音频文本
        try {
            // Concatenating "" turns a null text into "null", which fails to parse and is caught
            // below.
            JSONObject json = new JSONObject(listening.getAudioTextStr() + "");
            JSONArray array = json.getJSONArray("audioText");
            for (int i = 0; i < array.length(); i++) {
                enList.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new TpoListenArticleAdapter(context, enList);
        listView.setAdapter(adapter);

        String localPath = request.getUnzipFilePath(listening.getAudioUrl(), listening);

        listSize = enList.size();
        String strAppend = "";
        // Conversation files are named 1.mp3, 2.mp3 and so on; other types add an "S" prefix. For
        // example, a three-sentence lecture gives localPath/sentences/S1.mp3 to S3.mp3.
        if (listening.getSubjectType() == TpoListening.Type_CONVERSATION) {
            strAppend = "";
        } else {
            strAppend = "S";
        }
        for (int i = 0; i < listSize; i++) {
            localList.add(localPath + "/sentences/" + strAppend + (i + 1) + ".mp3");
        }

        // autoPlay reads localList at localIndex 0, so an empty list goes straight to the end of playback.
        if (listSize > 0) {
            autoPlay();
        } else {
            updateView();
        }
    }

    //全部显示与滚动显示
    private void switchShowAll() {
        // Switches between the full scrolling transcript and the tap-to-show prompt.
        isShowAll = !isShowAll;
        if (isShowAll) {
            tv_click_show.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            tv_click_show.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    private void autoPlay() {
        // Plays the current sentence; the listeners are set on the player returned by getPlayer()
        // for each sentence, and completion chains into updateView.
        myPlayer.initMediaPlayerPrivate(localList.get(localIndex));
        myPlayer.play();
        myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
            }
        });
        myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                updateView();
            }
        });
    }

    private void updateView() {
        // Moves on while the current sentence is not the last. With listSize = 4, the completions
        // give progress 25, 50 and 75, then the final completion takes the else branch and sets
        // 100.
        if (localIndex < (listSize - 1)) {
            localIndex++;
            listView.smoothScrollToPositionFromTop(localIndex, 0);
            // Tells the adapter which row is playing, then redraws the list.
            adapter.updateIndex(localIndex);
            adapter.notifyDataSetChanged();
            //更新进度
            progress = (localIndex * 100) / listSize;
            skbProgress.setProgress(progress);
            autoPlay();
        } else {
            skbProgress.setProgress(100);
            // Only the first pass ends by stopping the timer and revealing the question pager; a
            // replay just fills the bar.
            if (!isFromResult) {//播放第一遍时播放结束
                cleanTimer();
                //跳转到答题页
                showQuestionView();
            }
        }
    }

    private void showQuestionView() {
        tv_click_show.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        mJazzy.setVisibility(View.VISIBLE);
    }

    public void setPageChangedListener(PageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    /**
     * 设置结果统计回调
     */
    public void setCountResultListener(GateFinishCallBackListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Kept for onTouch and pageChanged, which compare it with the number of answers.
        this.thisIndex = arg0;
        // On a forward move to a page whose index equals the answer count, such as page 2 with two
        // answers, it notifies pageChangedListener.
        if (arg0 > lastPosition) {
            //向右滑动
            if (answerList.size() == arg0) {
                //达到计时出结果的条件
                pageChangedListener.onPageChanged();
            }
        }
        pageChanged(arg0);
    }

    public void pageChanged(int toWhere) {
        // Locks paging while the current page is unanswered; for example, one answer on page 1
        // gives 1 < 2, so paging is locked. Nothing in this class unlocks it again.
        if (answerList.size() < this.thisIndex + 1) {
            //答案集合长度 小于 index +1 还未作答  不让滑动
            mJazzy.setPagingEnabled(false);
        }
        mJazzy.setCurrentItem(toWhere);
        lastPosition = toWhere;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.downX = 0;
            // Releasing the finger clears the start point and allows forward swipes again.
            JazzyViewPager.mEnabledLeft = true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A forward swipe (finger moving left) is blocked while the current page is unanswered
            // and allowed when more answers exist than current + 1; if the two are equal, the flag
            // is left unchanged. A backward move past a 5 px margin always re-enables it.
            if ((downX > event.getX()) && JazzyViewPager.mEnabledLeft) {
                //右滑
                if (answerList.size() < this.thisIndex + 1) {
                    //尚未作答，
                    JazzyViewPager.mEnabledLeft = false;
                } else if (this.answerList.size() > (this.thisIndex + 1)) {
                    //可以向右滑
                    JazzyViewPager.mEnabledLeft = true;
                }
            } else if (downX < (event.getX() - 5f)) {
                //左滑
                JazzyViewPager.mEnabledLeft = true;
            }

        }
        // Returning false lets the pager still handle the touch itself.
        return false;
    }

    /**
     * 显示 分数信息
     */
    public void  showResult(){
        // Acts only when a result listener is set: it stops the audio, passes the answers to the
        // host activity (which must be a ListeningQuestionActivity), reports with code 4 and
        // enables the replay button.
        if (mListener != null) {
            myPlayer.getPlayer().stop();
            ((ListeningQuestionActivity) getActivity()).setAnsweredData(answerList);
            mListener.countResult(null, 4);
            img_audio_listen.setClickable(true);
            img_audio_listen.setBackgroundResource(R.drawable.icon_bg_audio_listen);
        }
    }

    /**
     * 暂停音频
     */
    public void stopPlay(){
        // Pauses rather than stops, and guards against a missing helper or player.
        if(myPlayer != null && myPlayer.getPlayer() != null){
            myPlayer.getPlayer().pause();
        }
    }

    /**
     * 切换单题音频播放状态
     */
    public void changeAudioStatus() {
        // Stops the timer for good and empties the progress bar.
        cleanTimer();
        skbProgress.setProgress(0);
    }

    private void cleanTimer(){
        // Nulling the field makes later cancels do nothing and keeps hideLoading from starting the
        // timer again.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

}
