/*
 * Runs a paged speaking practice for one SpokenJJInfo taken from the intent, with one
 * SpokenJJPager per question in a ViewPager. The activity owns a single recorder Strategy, built
 * with the Spoken audio folder and an mp3 type, and a single MediaPlayer, and exposes both through
 * getters. The last page index is read from SpokenDao when the pager is built and written back in
 * onPause, so practice resumes where it stopped. Leaving a page stops its playback and recording,
 * and both exit paths set result code 5.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.data.database.SpokenCacheManager;
import com.jalrodex.tpo.data.database.SpokenDao;
import com.jalrodex.tpo.entiy.SpokenJJInfo;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.widgets.BaseFragmentAdapter;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * 
 * 口语题目分页练习
 * 
 */
public class SpokenJJActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private static final String TAG = "SpokenJJActivity";
    private TextView title;

    private JazzyViewPager viewPager;

    private ArrayList<Fragment> fragments;
    private Strategy record;
    private MediaPlayer mPlayer;
    private final String AudioDir = "Spoken";

    private SpokenJJInfo info;

    private SpokenDao mSpokenDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_spoken_jj);
        init();
    }

    @Override
    protected void init() {
        // Title views are bound first because initData writes the title text.
        initTitle();
        getIntentData();
    }

    private void initTitle() {
        Button btBack = (Button) findViewById(R.id.bt_left);
        findViewById(R.id.bt_right).setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title_content);

        btBack.setBackgroundResource(R.drawable.btn_back_selector);

        btBack.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent i = getIntent();
        if (i != null) {
            info = (SpokenJJInfo) i.getSerializableExtra("info");
            // Without an info extra nothing beyond the title is built: no pager, recorder, player
            // or DAO.
            if (info != null) {
                initData(info);
            }
        }

    }

    private void initData(SpokenJJInfo info) {
        title.setText(info.getTitle());
        ArrayList<SpokenQuestionInfo> questions = info.getQuestion();
        fragments = new ArrayList<Fragment>();

        String audioPath = FileOperate.createAudioFolder(AudioDir);

        // The recorder and player are created here, so they exist only when intent data arrived.
        record = new Strategy(audioPath, "mp3");
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Each page gets its index, its question, the set title and the question count.
        for (int i = 0; i < questions.size(); i++) {
            SpokenJJPager pager = SpokenJJPager.newInstance(i, questions.get(i), info.getTitle(), questions.size());
            fragments.add(pager);
        }
        initView();
    }

    @Override
    protected void initView() {
        viewPager = (JazzyViewPager) findViewById(R.id.spokenjj_pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mSpokenDao = (SpokenDao) SpokenCacheManager.getInstance().getCacheDao(SpokenCacheManager.TYPE.SPOKEN);
        int progress = mSpokenDao.queryProgress(info.getId());

        // A negative stored progress is clamped, so the pager opens at page 0.
        viewPager.setCurrentItem(Math.max(0, progress));
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Only forward moves are counted for analytics.
            if (thisPostion < position) {
                TpoAnalytics.onEvent(SpokenJJActivity.this, "JJForwardSlideEvent");
            }
            // Stops the page that was left.
            SpokenJJPager pager = (SpokenJJPager) fragments.get(thisPostion);
            pager.stopPlayAndRecord();
            // The new page becomes the one stopped on the next change and the one saved in
            // onPause.
            thisPostion = position;
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Index of the page shown. It starts at 0 to match the pager's first page and is changed only
     * by onPageSelected.
     */
    private int thisPostion = 0;

    public Strategy getRecordStrategy() {
        return record;
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                // Result code 5 is set both here and on the hardware back key.
                setResult(5);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(5);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mSpokenDao is set only when info was present, so this check also guards the DAO.
        if (info != null) {
            mSpokenDao.updateProgress(info.getId(), thisPostion);
        }
    }

    @Override
    protected void onDestroy() {
        ListenRecordStatistics.saveListenRecordTime(this);
        super.onDestroy();
    }
}
