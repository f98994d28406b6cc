/*
 * Plays a list of words as a looping listen drill, with one ViewPager page per word. onCreate
 * wires the views and reads the word and group lists from the launching Intent. It then builds one
 * LoopListenFragment per word and, after a 400 ms timer, starts autoPlay. autoPlay chains
 * completion listeners: English audio, play() again twice, a short wait, then the Chinese audio,
 * then advance index and recurse. Each step checks the global MyMediaPlayer.isPlay flag, so
 * clearing it stops the chain at the next completion. Swipes, the play button, incoming calls and
 * the back key all steer playback through that flag, index and isPause.
 */
package com.jalrodex.tpo.ui.home.readenglish;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager.TransitionEffect;

import java.util.ArrayList;

/**
 * 循环听播放类
 *
 */
public class LoopListenActivity extends BaseFragmentActivity implements
        OnClickListener, OnTouchListener, OnGestureListener {
    private final String TAG = "LoopListenActivity";
    private JazzyViewPager mJazzy;
    private Button btn_left;
    private Context context;// 上下文对象
    private GestureDetector mGestureDetector;// 手势识别对象
    /**
     * Fling distance threshold in pixels, compared against the difference of the two MotionEvent x
     * positions; with FLING_MIN_VELOCITY at 0, any nonzero horizontal speed counts.
     */
    private static final int FLING_MIN_DISTANCE = 50;// 手势识别相关参数
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Filled in init in the same order as listWord, so listEnAudio.get(index) and
     * listChAudio.get(index) both belong to the word shown on page index.
     */
    private ArrayList<String> listEnAudio;// 单词英文发音
    private ArrayList<String> listChAudio;// 单词中文发音
    private MyMediaPlayer myPlayer;// 音频播放类
    private ImageView image_play;// 播放图片
    private RelativeLayout viewPagerContainer;// 容纳viewpage的布局
    /**
     * These flags are static, so every instance of this activity shares them and they keep their
     * value after it finishes; isLoop decides in leftIndexAdd whether the last word wraps to the
     * first.
     */
    public static boolean isLoop = true;// 是否循环标志
    public static boolean isAuto = false;// 是否自动标志
    public static boolean isPause = false;// 是否暂停播放标志
    /**
     * Index into groupList chosen by the caller; it selects the title and is copied to
     * Constants.wordPosition.
     */
    public int currentPos = -1;// 当前类别位置
    private TextView tv_title;// 类别标题
    private String title = "听单词";
    public ArrayList<TpoWord> listWord;// 单词列表
    public ArrayList<QuestionGroupInfo> groupList;// 单词类别列表
    private Intent intent;
    /**
     * Milliseconds, used both as the startup delay in delayAutoPlay and as the wait before the
     * Chinese audio.
     */
    private static final int AnimationTime = 400;
    MusicBroadcastReceiver mbr = null;
    /**
     * Position of the word being played; autoPlay reads it, while leftIndexAdd and page selection
     * change it, and it doubles as the pager page index.
     */
    private int index = 0;
    /**
     * Only assigned here, so it stays 0 and the pager always opens on the first word whatever
     * currentPos is.
     */
    private int firstPosition = 0;
    private ProgressDialog progressStudentAudio;
    private ArrayList<Fragment> fragArrays;
    /**
     * Kept in a field so onDestroy can unregister the same instance that initPhoneState
     * registered.
     */
    private OnePhoneStateListener phoneListener;// 电话状态监听器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looplisten);
        setTitleVisibility(View.GONE);
        // initView must run before init, which sets listeners on image_play and btn_left and
        // writes tv_title; initFrags and setFrags in turn need listWord from init.
        initView();
        init();
        initData();
        initFrags();
        setFrags();
        initPhoneState();
        // Playback starts only after the 400 ms timer, once the pager and its pages have been set
        // up.
        delayAutoPlay();
    }

    @Override
    protected void init() {
        context = this;
        // isPause is static, so a true value left from an earlier screen would otherwise stop
        // swipes from restarting playback.
        isPause = false;
        listEnAudio = new ArrayList<String>();
        listChAudio = new ArrayList<String>();
        myPlayer = MyMediaPlayer.getInstance(context);
        image_play.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        mGestureDetector = new GestureDetector(context, this);
        progressStudentAudio = new ProgressDialog(this);
        progressStudentAudio.setMessage("正在下载音频...");
        intent = getIntent();
        // Both lists arrive as Serializable extras; if either is absent it is null, and the loop
        // below or groupList.get throws.
        listWord = (ArrayList<TpoWord>) intent.getSerializableExtra("TpoWordList");
        groupList = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("questionGroupList");
        // Defaults to 0 when the extra is absent; it must be a valid index into groupList,
        // otherwise get throws IndexOutOfBoundsException.
        currentPos = intent.getIntExtra("currentPos", 0);
        Constants.wordPosition = currentPos;
        title = groupList.get(currentPos).getName();
        // An empty or null group name leaves the title view with its layout text.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        for (int index = 0; index < listWord.size(); index++) {
            listEnAudio.add(listWord.get(index).getNativeEnAudio());
            listChAudio.add(listWord.get(index).getNativeChAudio());
        }
    }

    @Override
    protected void initView() {
        image_play = (ImageView) findViewById(R.id.img_play);
        View layout_title = findViewById(R.id.looplisten_layout_title);
        btn_left = (Button) layout_title.findViewById(R.id.bt_left);
        tv_title = (TextView) layout_title.findViewById(R.id.title_content);
        btn_left.setBackgroundResource(R.drawable.btn_back_selector);
        btn_left.setOnClickListener(this);
        Button btn_right = (Button) layout_title.findViewById(R.id.bt_right);
        // The right title button is hidden but still takes its space, while the divider is removed
        // from the layout entirely.
        btn_right.setVisibility(View.INVISIBLE);
        View title_line = layout_title.findViewById(R.id.title_line);
        title_line.setVisibility(View.GONE);
    }

    private void initData() {
        showWord(index);
    }

    private void initFrags() {
        fragArrays = new ArrayList<Fragment>();
        for (int i = 0; i < listWord.size(); i++) {

            // Each page gets its position and the total, so it can show progress such as 3/10;
            // pages follow listWord order, one per word.
            fragArrays.add(LoopListenFragment.getInstance(i, listWord.size(), listWord.get(i)));
        }
    }
    
    private void setFrags(){
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        mJazzy.setTransitionEffect(TransitionEffect.ZoomIn);
        mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy,
                fragArrays, firstPosition));
        // A limit equal to the page count keeps every word page built, so the pager does not
        // recreate pages while swiping.
        mJazzy.setOffscreenPageLimit(fragArrays.size());
        float density = getResources().getDisplayMetrics().density;
        // A 15 dp margin converted to pixels; for example, density 2.0 gives 30 px.
        mJazzy.setPageMargin((int) (15 * density));
        mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPagerContainer = (RelativeLayout) findViewById(R.id.layout_pager);
        viewPagerContainer.setLongClickable(true);
        // Forwards touches on the surrounding layout to the pager, so swipes that start outside
        // the pager's bounds still turn pages.
        viewPagerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return mJazzy.dispatchTouchEvent(arg1);
            }
        });
        // Starts on firstPosition, which matches the page listener's initial lastPosition of 0.
        mJazzy.setCurrentItem(firstPosition);
    }

    private void initAudioPlay() {
        // Sets the global flag so the first check in autoPlay passes even if an earlier screen
        // cleared it.
        if (MyMediaPlayer.isPlay == false) {
            MyMediaPlayer.isPlay = true;
        }
        autoPlay();
    }

    private void delayAutoPlay() {
        // An alpha animation from 1 to 1 changes nothing on screen; it only serves as a 400 ms
        // timer whose onAnimationEnd starts playback on the main thread.
        AlphaAnimation time = new AlphaAnimation(1, 1);
        time.setDuration(AnimationTime);
        image_play.startAnimation(time);
        time.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initAudioPlay();
            }
        });
    }

    /**
     * Entry point for one word: it loads listEnAudio at index and nests one completion listener
     * per later step, replacing the player's listener each time so only the current step reacts.
     */
    private void autoPlay() {
        if (MyMediaPlayer.isPlay) {
            // 播放英文音频
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            myPlayer.play();
            if (MyMediaPlayer.isPlay) {
                myPlayer.getPlayer().setOnCompletionListener(
                        new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The first completion logs the analytics event and records the
                                // listen locally before the clip length is counted.
                                MobclickAgent.onEvent(LoopListenActivity.this, "musicPlay");
                                //本地统计听音
                                saveLocalLinsten();
                                // Duration is in milliseconds and is counted in seconds; for
                                // example, 2500 ms adds 2.5 s.
                                int secTime =  myPlayer.getPlayer().getDuration();
                                ListenRecordStatistics.countListenTime(secTime/1000.0);
                                if (MyMediaPlayer.isPlay) {
                                    // Calls play() again on the same English clip; the completion
                                    // of this run triggers one more play().
                                    myPlayer.play();
                                    myPlayer.getPlayer().setOnCompletionListener(
                                            new OnCompletionListener() {
                                                @Override
                                                public void onCompletion(
                                                        MediaPlayer mp) {
                                                    if (MyMediaPlayer.isPlay) {
                                                        myPlayer.play();
                                                        myPlayer.getPlayer()
                                                                .setOnCompletionListener(
                                                                        new OnCompletionListener() {
                                                                            @Override
                                                                            public void onCompletion(
                                                                                    MediaPlayer mp) {
                                                                                if (MyMediaPlayer.isPlay) {
                                                                                    // After the third English run, waits AnimationTime
                                                                                    // (400 ms) before switching the source to the
                                                                                    // Chinese audio of the same index.
                                                                                    new Handler()
                                                                                            .postDelayed(
                                                                                                    new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            // The flag is checked again after the delay, so a
                                                                                                            // back press or swipe during the wait cancels the
                                                                                                            // Chinese audio.
                                                                                                            if (MyMediaPlayer.isPlay) {
                                                                                                                myPlayer.initMediaPlayerPrivate(listChAudio
                                                                                                                        .get(index));
                                                                                                                myPlayer.play();
                                                                                                                myPlayer.getPlayer()
                                                                                                                        .setOnCompletionListener(
                                                                                                                                new OnCompletionListener() {
                                                                                                                                    @Override
                                                                                                                                    public void onCompletion(
                                                                                                                                            MediaPlayer mp) {
                                                                                                                                        if (MyMediaPlayer.isPlay) {
                                                                                                                                            // After the Chinese audio, moves to the next word
                                                                                                                                            // and restarts the whole sequence; the recursion
                                                                                                                                            // happens across callbacks, so the call stack does
                                                                                                                                            // not grow.
                                                                                                                                            leftIndexAdd();
                                                                                                                                            autoPlay();
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                            }
                                                                                                        }
                                                                                                    },
                                                                                                    AnimationTime);
                                                                                }
                                                                            }
                                                                        });
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play:// 播放
                // The pause branch sets isPause so page swipes keep the player silent. The resume
                // branch restarts the current word from its English audio through autoPlay rather
                // than continuing mid-clip.
                if (MyMediaPlayer.isPlay) {
                    myPlayer.pause();
                    image_play.setImageResource(R.drawable.btn_pause2);
                    isPause = true;
                } else {
                    MyMediaPlayer.isPlay = true;
                    autoPlay();
                    image_play.setImageResource(R.drawable.btn_play2);
                    isPause = false;
                }
                break;
            // Both ids lead to keyBack, so either back button stops playback before closing.
            case R.id.btn_Left:
            case R.id.bt_left:
                keyBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only logs the direction when horizontal travel exceeds 50 px; returning false leaves the
        // event unconsumed, so page turns come from the pager itself.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            Logger.v(TAG, "向左手势");
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            Logger.v(TAG, "向右手势 ");
        }
        return false;
    }

    /**
     * With three words, index 1 becomes 2. Index 2 becomes 0 when isLoop is true, or stays 2 when
     * it is false, so the last word repeats.
     */
    private void leftIndexAdd() {
        if (index < listWord.size() - 1) {
            index++;
        } else {
            if (isLoop) {
                index = 0;
            }
        }
        // Moves the pager to match index, so the page shown is the word being played.
        mJazzy.setCurrentItem(index);
    }

    private void showWord(int index) {
        if (index < listWord.size() && index < 0) {
            index = listWord.size() - 1;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent arg1) {
        // Feeds events to mGestureDetector, which reports flings to onFling.
        return mGestureDetector.onTouchEvent(arg1);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean bool;
        // Key code 4 goes through keyBack and is consumed; for every other key, false is returned
        // without calling super.
        if (paramInt == 4) {
            keyBack();
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    public void keyBack() {
        // Clears the flag first, so any pending completion listener or delayed Runnable from
        // autoPlay stops at its isPlay check.
        MyMediaPlayer.isPlay = false;
        // stop is called only on a player that exists and is currently playing; a paused player is
        // left as it is before finish.
        if (myPlayer != null && myPlayer.getPlayer() != null
                && myPlayer.getPlayer().isPlaying()) {
            myPlayer.stop();
        }
        LoopListenActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Listen data is saved first; LISTEN_NONE then detaches the call listener so it receives
        // no call states after this activity is gone.
        saveAllListenData();
        ListenRecordStatistics.saveListenRecordTime(this);
        if (phoneListener != null) {
            TelephonyManager telM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telM.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    // 启动电话状态监听器
    private void initPhoneState() {
        TelephonyManager telM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new OnePhoneStateListener();
        telM.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    // 来电停止播放
    private void callStopPlay() {
        // Sets isPause along with pausing, so later page changes move index without restarting
        // audio.
        myPlayer.pause();
        image_play.setImageResource(R.drawable.btn_pause2);
        isPause = true;
    }

    // 响铃或通话时暂停播放
    class OnePhoneStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause playback; other states do nothing, so playback does
            // not resume by itself after a call.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 响铃时
                    callStopPlay();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机时
                    callStopPlay();
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // 记录播放状态
    class MusicBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean playing = LoopListenActivity.this.intent.getBooleanExtra("playing", false);
            Logger.v(TAG, "playing=" + playing);
        }
    }

    public class MyOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        private int lastPosition = 0;

        @Override
        public void onPageSelected(final int position) {
            // Runs the pager's zoom animation on the pages on either side of the newly selected
            // one.
            mJazzy.animateZoom(mJazzy.findViewFromObject(position - 1), null, 1, true);
            mJazzy.animateZoom(null, mJazzy.findViewFromObject(position + 1), 0, true);
            // Both branches do the same work; only the log text differs. Clearing isPlay before
            // stop makes pending callbacks from the old word return early. index then takes the
            // new position, and autoPlay starts the new word unless playback is paused.
            if (position > lastPosition) {
                Logger.v(TAG, "向左滑动");
                MyMediaPlayer.isPlay = false;
                if (myPlayer.getPlayer() != null) {
                    myPlayer.getPlayer().stop();
                }
                mJazzy.setCurrentItem(position);
                index = position;
                // While paused only index moves, so the next press of play starts from this page.
                if (isPause) {
                } else {
                    MyMediaPlayer.isPlay = true;
                    autoPlay();
                }
            } else if (position < lastPosition) {
                Logger.v(TAG, "向右滑动");
                MyMediaPlayer.isPlay = false;
                if (myPlayer.getPlayer() != null) {
                    myPlayer.getPlayer().stop();
                }
                mJazzy.setCurrentItem(position);
                index = position;
                if (isPause) {
                } else {
                    MyMediaPlayer.isPlay = true;
                    autoPlay();
                }
            }
            // 暂停时也记录位置，保证恢复播放时与当前页一致
            lastPosition = position;
        }
    }
}
