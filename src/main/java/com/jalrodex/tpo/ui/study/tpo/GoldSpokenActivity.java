/*
 * Shows gold spoken questions as a pager of GoldSpokenPager fragments, one per question, and lets
 * the user filter them by category from a popup. Loading starts in getDataFromDB: a DataRunnable
 * queries the local cache on a worker thread and posts to the static mHandler. On the main thread,
 * the handler copies any list it receives into questionInfos and calls showFragment to build or
 * rebuild the pages. If the full cache is empty, the handler fetches from the server, and a
 * non-empty reply is stored, written to the cache by another DataRunnable, then shown. The chosen
 * category and page are kept in the "gold" preferences across pauses, and the pages reach the
 * shared recorder and player through getRecordStrategy and getPlayer.
 */
package com.jalrodex.tpo.ui.study.tpo;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.SpokenCacheManager;
import com.jalrodex.tpo.data.database.SpokenQuestionDao;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.widgets.BaseFragmentAdapter;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 口语黄金
 */
public class GoldSpokenActivity extends FragmentActivity implements
		View.OnClickListener, GoldSelectTabPopWindow.SelectListener {

	/**
	 * Folder name passed to FileOperate.createAudioFolder; recordings are written there as mp3.
	 */
	private final String AudioDir = "Gold";
	private View titleLayout;
	private JazzyViewPager viewPager;
	private BaseFragmentAdapter mAdapter;
	private ArrayList<Fragment> fragments;
	private Strategy record;
	private MediaPlayer mPlayer;
	private GoldSelectTabPopWindow tabPopWindow;
	/**
	 * Set true when the title button opens the popup and false when that same button closes it.
	 */
	private boolean isShowTabPop;
	private ArrayList<SpokenQuestionInfo> questionInfos;
	/**
	 * Static so the static DataRunnable can post to it; recreated on each onCreate through
	 * getDataFromDB.
	 */
	private static MyHandler mHandler;
	private static final int TAG_SHOW = 1;
	private static final int TAG_SAVE = 2;
	private static final int TAG_GET = 3;
	private static final int TAG_UPDATE = 4;
	private GoldSpokenActivity activity;
	/**
	 * Category code from the popup; 0 means all questions.
	 */
	private int currentTab;
	/**
	 * Index of the selected page, tracked by the page listener and saved in onPause.
	 */
	private int currentPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoken_jj);
		activity = this;
		initTitle();
		initRescoure();
		getDataFromDB();
	}

	private void initTitle() {
		titleLayout = findViewById(R.id.spoken_title);
		Button btBack = (Button) findViewById(R.id.bt_left);
		Button btRight = (Button) findViewById(R.id.bt_right);
		TextView title = (TextView) findViewById(R.id.title_content);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		btBack.setOnClickListener(this);
		btRight.setBackgroundResource(R.drawable.study_title_right_bg);
		btRight.setOnClickListener(this);

		title.setText(R.string.study_gold_spoken);
	}

	private void initRescoure() {
		String audioPath = FileOperate.createAudioFolder(AudioDir);
		record = new Strategy(audioPath, "mp3");
		mPlayer = new MediaPlayer();
		// Playback goes through the music stream.
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	private void getDataFromDB() {
		// Created on the main thread, so it handles messages on the main looper; it must exist
		// before the thread below posts to it.
		mHandler = new MyHandler(this);
		questionInfos = new ArrayList<SpokenQuestionInfo>();
		SharedPreferences sp = getSharedPreferences("gold", MODE_PRIVATE);
		currentTab = sp.getInt("tag", 0);
		currentPager = sp.getInt("pager", 0);
		// A saved category of 0 maps to -1, which reads the whole cache and falls back to the
		// server when the cache is empty. Any other saved category, e.g. 3, reads only that
		// category and shows nothing if none is cached.
		if (currentTab == 0) {
			new Thread(new DataRunnable(this, -1)).start();
		} else {
			new Thread(new DataRunnable(this, currentTab)).start();
		}
	}

	private void showFragment() {
		// The first load builds the fragments and the pager; later loads replace the adapter's
		// fragment list instead.
		if (mAdapter == null) {
			creatFragments();
		} else {
			updateFragments();
		}
	}

	private void creatFragments() {
		fragments = new ArrayList<Fragment>();
		int size = questionInfos.size();
		for (int i = 0; i < questionInfos.size(); i++) {
			// Each page gets its index, its question, an empty string and the total count.
			fragments.add(GoldSpokenPager.newInstance(i, questionInfos.get(i),
					"",size));
		}
		initView();
	}

	private void updateFragments() {
		ArrayList<Fragment> frs = new ArrayList<Fragment>();
		int size = questionInfos.size();
		for (int i = 0; i < questionInfos.size(); i++) {
			frs.add(GoldSpokenPager.newInstance(i, questionInfos.get(i), "",size));
		}
		mAdapter.updateFragmentList(getSupportFragmentManager(), frs);
		// The field is reassigned so the page listener indexes the same list the adapter now
		// shows.
		fragments = frs;
	}

	private void initView() {
		viewPager = (JazzyViewPager) findViewById(R.id.spokenjj_pager);
		viewPager
				.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(mAdapter);
		// Keeps one page on each side alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Restores the saved page after the adapter is set; ViewPager clamps an index past the end
		// to the last page.
		if (currentPager != 0) {
			viewPager.setCurrentItem(currentPager);
		}
	}

	private void getDataFromServer() {
		RequestSpoken.getGoldSpoken(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				ArrayList<SpokenQuestionInfo> result = SpokenParse
						.parseGoldSpoken(new String(bytes));
				// An empty reply changes nothing. A non-empty one replaces questionInfos before
				// the cache write starts, which reads that same list, and that write's TAG_SHOW
				// message carries no list, so the handler shows this data.
				if (!result.isEmpty()) {
					setQuestionDatas(result);
					new Thread(new DataRunnable(activity, -2)).start();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				// Failure only shows a toast; nothing retries.
				CommonTools.showShortToast(activity, R.string.net_error);
			}
		});
	}

	private void setQuestionDatas(ArrayList<SpokenQuestionInfo> datas) {
		questionInfos.clear();
		questionInfos.addAll(datas);
	}

	private ArrayList<SpokenQuestionInfo> getDatas() {
		return questionInfos;
	}

	public Strategy getRecordStrategy() {
		return record;
	}

	public MediaPlayer getPlayer() {
		return mPlayer;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_right:
			// Toggles the popup, which is created lazily, anchored below the title layout, with
			// this activity as its listener.
			if (isShowTabPop) {
				tabPopWindow.dismissPopWindow();
				isShowTabPop = false;
			}else{
				if (tabPopWindow == null) {
					tabPopWindow = new GoldSelectTabPopWindow(this,titleLayout);
					tabPopWindow.setSelectTabListener(this);
				}
				tabPopWindow.showPopWindow();
				isShowTabPop = true;
			}
			
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelect(int tag) {
		// Picking the current category again does nothing. currentTab changes before the query, so
		// it is saved even if that category has no cached questions. Picking 0 here calls
		// dao.query(0) and posts TAG_UPDATE, unlike the startup path with -1.
		if (tag != currentTab) {
			currentTab = tag;
			new Thread(new DataRunnable(this, tag)).start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves on every pause, so the next onCreate reopens the same category and page.
		saveTag(currentTab, currentPager);
	}

	private void saveTag(int tag, int pagerNum) {
		SharedPreferences sp = getSharedPreferences("gold", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("tag", tag);
		ed.putInt("pager", pagerNum);
		// apply() writes in the background without blocking the pause.
		ed.apply();
	}

	/**
	 * tag 为 -1 时读取全部缓存，-2 时把当前数据写入缓存，其余按分类读取
	 */
	private static class DataRunnable implements Runnable {
		/**
		 * Weak so a queued thread does not keep a closed activity alive.
		 */
		private WeakReference<GoldSpokenActivity> activity;
		private int tag;

		public DataRunnable(GoldSpokenActivity ac, int tag) {
			activity = new WeakReference<GoldSpokenActivity>(ac);
			this.tag = tag;
		}

		@Override
		public void run() {
			// Runs on a worker thread, so cache reads and writes stay off the UI thread; results
			// return only through mHandler messages.
			SpokenQuestionDao dao = (SpokenQuestionDao) SpokenCacheManager
					.getInstance().getCacheDao(
							SpokenCacheManager.TYPE.QUESTION);
			if (tag == -1) {
				ArrayList<SpokenQuestionInfo> result = dao.query(0);
				if (!result.isEmpty()) {
					mHandler.obtainMessage(TAG_SHOW, result).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(TAG_GET);
				}
			} else if (tag == -2) {
				// Writes the list just set from the server reply, then asks for it to be shown.
				dao.insert(activity.get().getDatas());
				mHandler.sendEmptyMessage(TAG_SHOW);
			} else {
				ArrayList<SpokenQuestionInfo> result = dao.query(tag);
				if (!result.isEmpty()) {
					// An empty category result sends nothing, so the pages stay as they were.
					mHandler.obtainMessage(TAG_UPDATE, result).sendToTarget();
				}
			}
		}
	}

	private static class MyHandler extends Handler {

		/**
		 * Weak so pending messages do not keep the activity alive.
		 */
		private WeakReference<GoldSpokenActivity> activity;

		public MyHandler(GoldSpokenActivity ac) {
			activity = new WeakReference<GoldSpokenActivity>(ac);
		}

		@Override
		public void handleMessage(Message msg) {
			
			// Messages that arrive after the activity starts finishing are dropped.
			if (!activity.get().isFinishing()) {
				super.handleMessage(msg);
				// A cache read hands its questions over here, so the list that showFragment()
				// reads is only ever refilled on the main thread.
				if (msg.obj != null) {
					activity.get().setQuestionDatas((ArrayList<SpokenQuestionInfo>) msg.obj);
				}
				
				// TAG_SHOW, TAG_SAVE and TAG_UPDATE all rebuild the pages, and TAG_GET starts the
				// server request.
				switch (msg.what) {
				case TAG_SHOW:
					activity.get().showFragment();
					break;
				case TAG_SAVE:
					activity.get().showFragment();
					break;
				case TAG_GET:
					activity.get().getDataFromServer();
					break;
				case TAG_UPDATE:
					activity.get().showFragment();
					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Only page selection is handled; the scroll callbacks are empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			int left = currentPager;
			currentPager = position;

			// Stops playback and recording on the page just left. For example, going back from
			// page 3 to page 2 stops page 3. A saved page beyond a shorter list stops the last page.
			GoldSpokenPager pager = (GoldSpokenPager) fragments
					.get(Math.min(left, fragments.size() - 1));
			pager.stopPlayAndRecord();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
}
