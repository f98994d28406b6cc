/*
 * Shows a word list passed in the arguments under "WordList", with each word's number, English
 * text and translation, and plays each word's English audio through the shared MyMediaPlayer. The
 * adapter draws rows from the parallel lists list_word, list_wordtran and listEnAudio, which hold
 * one entry per word at the same position. The static MyMediaPlayer.isPlay flag drives auto-play:
 * autoPlay plays the word at index, its completion listener posts MyThread after 800 ms, and
 * MyThread advances index with wrap-around and hands back to autoPlay. Tapping a row plays that
 * word, the switch cycles among three display modes, and a phone call stops playback.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.MyMediaPlayer;

import java.util.ArrayList;

public class ArticleWordFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static String TAG = "ArticleWordFragment";
	private ArrayList<ArticleWordData> wordList;

	private ListView listView;
	private RelativeLayout layout_switch;
	private TextView tv_isenglish;
	private MyAdapter adapter;
	private ArrayList<String> list_word;
	private ArrayList<String> list_wordtran;
	private ArrayList<String> listEnAudio;
    private MyMediaPlayer myPlayer;
	private Context context;
	/**
	 * Labels shown in tv_isenglish for the three display modes; slot i matches case i of
	 * MyAdapter.showSwitchLanguage: both lines, English only, translation only.
	 */
	private String[] strArray = new String[3];
	/**
	 * Number of words, set in initData; MyAdapter.getCount returns it, so the list stays empty
	 * until data is loaded.
	 */
	private int wordSize;
	/**
	 * str_pos counts taps on the switch and str_index = str_pos % 3 picks the display mode; both
	 * start at 0, the mode that shows both lines.
	 */
	private int str_index = 0,str_pos = 0;
	/**
	 * Position of the current word: the row drawn highlighted and the clip autoPlay loads;
	 * addIndexAdd keeps it within 0..wordSize-1.
	 */
	private int index = 0;
	private ImageView img_word_play;
	private MyThread autoPlayThread ;
	private TelephonyManager tpm;
	private OnePhoneStateListener phoneStateListener;
	/**
	 * Delay in milliseconds, used before auto-play resumes in onStart and between words after each
	 * clip completes.
	 */
	private static final int AnimationTime = 800;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_whole_article, null);
	
		
		// Order matters: init creates the lists that initData fills, and setListener needs the
		// views found by initView; the adapter made in initView reads wordSize, which stays 0
		// until initData runs.
		initView(view);
		init();
		initData();
		setListener();
		
		TpoAnalytics.onEvent(getActivity(), "listenChapterWordListEvent");
		
		
		return view;
	}

	protected void initView(View view) {
		layout_switch = (RelativeLayout) view.findViewById(R.id.layout_switch);//切换语言
		tv_isenglish = (TextView) view.findViewById(R.id.tv_isenglish);//当前语言显示
		img_word_play = (ImageView) view.findViewById(R.id.img_word_play);//播放图标

		// Built with a null list; rows are drawn from the fragment's list_word and list_wordtran
		// instead of the adapter's own list.
		adapter = new MyAdapter(getActivity(), null);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		((ImageView) view.findViewById(R.id.img_word_play)).setVisibility(View.VISIBLE);
		
		((TextView) view.findViewById(R.id.tv_progress)).setVisibility(View.INVISIBLE);
		((ImageView) view.findViewById(R.id.img_play)).setVisibility(View.INVISIBLE);
		((ImageView) view.findViewById(R.id.img_next)).setVisibility(View.INVISIBLE); //隐藏下一句
		((ImageView) view.findViewById(R.id.img_before)).setVisibility(View.INVISIBLE);	//隐藏上一句
	}

	protected void init() {
        myPlayer = MyMediaPlayer.getInstance(context);
		list_word = new ArrayList<String>();
		list_wordtran = new ArrayList<String>();

		listEnAudio = new ArrayList<String>();

		autoPlayThread = new MyThread();

		strArray[0] = "中英";
		strArray[1] = "英";
		strArray[2] = "中";
		
		initPhoneState();

	}

	protected void initView() {
	}

	private void initData() {

		// An arguments Bundle is required and a missing one throws here; a missing WordList entry
		// only shows a toast and leaves every list empty.
		wordList = (ArrayList<ArticleWordData>) getArguments().getSerializable("WordList");
		if (wordList == null) {
			Logger.v(TAG, "wordList = null");
			CommonTools.showShortToast(getActivity(), "请检查网络连接");
		} else {
			// The three lists are filled in the same order, so position i in each refers to
			// wordList entry i.
			for(int index = 0; index < wordList.size(); index ++){
				listEnAudio.add(wordList.get(index).getNativeEnAudio());
			}

			
			wordSize = wordList.size();
			
			for (int i = 0; i < wordSize; i++) {
				list_word.add(wordList.get(i).getWordContent());
				list_wordtran.add(wordList.get(i).getWordTrans());
			}
			
		}
	}

	private void setListener() {
		layout_switch.setOnClickListener(this);
		img_word_play.setOnClickListener(this);
	}
	

	public void onStart(){
		super.onStart();
		
		// Auto-play resumes only when there is audio and a player; the list first scrolls back to
		// the word that was current.
		if (listEnAudio.size() <= 0 ||  myPlayer == null || myPlayer.getPlayer() == null) {
		
		} else {
			listView.smoothScrollToPositionFromTop(index, 0);
			// A fresh Runnable replaces the one stopPlay may have set to null, since the
			// completion listener posts this field.
			autoPlayThread = new MyThread();

			if (MyMediaPlayer.isPlay) {
				delayAutoPlay();
			}
		}
		
		if(adapter != null){
			if(img_word_play != null){
				// Runs while delayAutoPlay has only started its timer, so the icon shows idle
				// until autoPlay later sets it to pressed.
				img_word_play.setImageResource(R.drawable.play_btn_nor);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onStop(){
		super.onStop();
	}
	
	public void onDestroy() {
		// The call listener is unregistered first; stopPlay then clears isPlay so a MyThread
		// already posted does not start another clip.
		if (tpm != null && phoneStateListener != null) {
			tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		stopPlay();
        saveAllListenData();   //保存听力信息
		super.onDestroy();
	}


	/**
	 *延迟一定时间后自动播放
	 */
	private void delayAutoPlay() {

		// An alpha change from 1.0 to 1.0 leaves the list looking the same; the animation only
		// serves as an 800 ms timer whose end starts playback.
		AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
		time.setDuration(AnimationTime);
		listView.startAnimation(time);
		
		time.setAnimationListener(new Animation.AnimationListener() {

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

	private void initAudioPlay() {
		// The flag is set before autoPlay because autoPlay does nothing while isPlay is false.
		if (!MyMediaPlayer.isPlay) {
			MyMediaPlayer.isPlay = true;
			
		}
		autoPlay();
	}

	/**
	 * 自动播放
	 */
	private void autoPlay() {

		// Does nothing when playback is off or there is no audio; otherwise loads the clip at
		// index and plays it once the player reports it prepared.
		if (MyMediaPlayer.isPlay && !listEnAudio.isEmpty()) {
			if (autoPlayThread == null) {
				autoPlayThread = new MyThread();
			}
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			img_word_play.setImageResource(R.drawable.play_btn_press);
			myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
	                myPlayer.play();
					Logger.v(TAG, "正在播放" + index + ">>>>>>>>>>>>>>>>");
					
					//统计听力时间
					int secTime = myPlayer.getPlayer().getDuration();
					// Duration is in milliseconds and is converted to seconds, so a 2350 ms clip
					// adds 2.35.
					ListenRecordStatistics.countListenTime(secTime / 1000.0);
				}
			});
			MobclickAgent.onEvent(getActivity(), "musicPlay");
			saveLocalLinsten();
			myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Checked again at completion so a stop or pause during the clip ends the
					// chain; otherwise MyThread runs 800 ms later to move to the next word.
					if (MyMediaPlayer.isPlay) {
						Handler handler = new Handler();
						handler.postDelayed(autoPlayThread, AnimationTime);
					}
				}
			});
		}

	}

	/**
	 * 停止播放
	 */
	private void stopPlay() {
	
		// Cleared first so completion listeners and MyThread see playback as off.
		MyMediaPlayer.isPlay = false;
		img_word_play.setImageResource(R.drawable.play_btn_nor);

		if (myPlayer != null && myPlayer.getPlayer() != null ){
			autoPlayThread = null;
            myPlayer.stop();
			Logger.v(TAG, "停止播放>>>>>>>>>>>>>>>>");
		}

	}

	/**
	 * 对index数据进行更新
	 */
	private void addIndexAdd() {

		/*
		 * 不能超出 小于题目数量的 -1
		 */
		if (index < wordSize - 1) {
			// Wraps around: with 5 words, index 3 becomes 4 and index 4 goes back to 0; with no
			// words index stays 0.
			index++;
		} else {
			index = 0;
		}
		// Scrolling plus a full refresh moves the highlight to the new row.
		listView.smoothScrollToPositionFromTop(index, 0);
		
		updataView();
	}

	/**
	 * UI更新针对item
	 */
	private void updataView() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置词汇中英文对照 三种模式切换显示
	 */
	private void switchLanguage() {
		// Each tap moves one mode on: str_pos 1 gives English only, 2 gives translation only, 3
		// gives back mode 0 with both lines.
		str_pos++;
		str_index = (str_pos) % 3;
		tv_isenglish.setText(strArray[str_index]);
		
		updataView();
	}

	/**
	 * adapter
	 */
	class MyAdapter extends BaseAdapter {

		private ViewHolder holder;
		private Context context;
		private ArrayList<ArticleWordData> list;

		
		public MyAdapter(Context context, ArrayList<ArticleWordData> list) {
			super();
			this.context = context;
			this.list = list;

		}

		public void setData(ArrayList<ArticleWordData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// The count comes from the fragment's wordSize, not the adapter's list, so it matches
			// list_word and list_wordtran.
			return wordSize;
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_word_article, null);
				holder = new ViewHolder();
				
				holder.tv_word_seqnum = (TextView) convertView.findViewById(R.id.tv_word_seqnum);			
				holder.tv_english = (TextView) convertView.findViewById(R.id.tv_word_english);
				holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_word_chinese);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			/*
			 * 更新外观
			 */
			showItemBackageColor(convertView, pos);
			// These helpers work on the holder field, so they must run after holder has been set
			// for this row above.
			showHighlighted(pos);
			showSwitchLanguage();
			
			holder.tv_english.setText(list_word.get(pos));
			holder.tv_chinese.setText(list_wordtran.get(pos));
			// Row numbers are shown 1-based.
			holder.tv_word_seqnum.setText("" + (pos+1));

			return convertView;
		}
		


		/**
		 * 背景颜色交错
		 * @param convertView	视图
		 * @param pos		item序号
		 */
		private void showItemBackageColor(View convertView, int pos)
		{
			if (pos % 2 == 0) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				// Odd rows get a light gray so they alternate with the white even rows.
				convertView.setBackgroundColor(Color.argb(255, 244, 244, 244));
			}

		}


		/**
		 * 高亮
		 * @param position	item序号
		 */
		private void showHighlighted(int position)
		{
			
			// The row at the fragment's current index gets blue text; all others get dark gray,
			// with the translation a lighter gray.
			if (index == position) {
				holder.tv_word_seqnum.setTextColor(Color.argb(255, 0, 155, 193));
				holder.tv_english.setTextColor(Color.argb(255, 0, 155, 193));
				holder.tv_chinese.setTextColor(Color.argb(255, 0, 155, 193));

			} else {
				holder.tv_word_seqnum.setTextColor(Color.argb(255, 51, 51, 51));
				holder.tv_english.setTextColor(Color.argb(255, 51, 51, 51));
				holder.tv_chinese.setTextColor(Color.argb(255, 102, 102, 102));
			
			}
		}

		/**
		 * 显示切换
		 */
		private void showSwitchLanguage()
		{
			
			// Hidden lines use INVISIBLE, so they keep their space and every row keeps the same
			// height in any mode.
			switch (str_index) {
			case 0:
	
				holder.tv_english.setVisibility(View.VISIBLE);
				holder.tv_chinese.setVisibility(View.VISIBLE);
			
				break;
			case 1:
				holder.tv_english.setVisibility(View.VISIBLE);
				holder.tv_chinese.setVisibility(View.INVISIBLE);
			
				break;
			case 2:
				holder.tv_english.setVisibility(View.INVISIBLE);
				holder.tv_chinese.setVisibility(View.VISIBLE);

				break;

			default:
				break;

			}
		}
		
		
		class ViewHolder {
			TextView tv_chinese;
			TextView tv_english;
			TextView tv_word_seqnum;
		}
		
	}



	/**
	 * Posted after each clip completes: it advances to the next word and, once that clip is
	 * prepared, calls autoPlay, which loads the word at the new index and plays it.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			// Skips everything if playback was stopped during the 800 ms wait.
			if (MyMediaPlayer.isPlay) {
				addIndexAdd();

				myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
				myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						autoPlay();
					}
				});
			}

		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Plays the tapped word right away without changing isPlay, then counts its length the
		// same way autoPlay does.
		index = pos;
		myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
		myPlayer.play();
		MobclickAgent.onEvent(getActivity(), "musicPlay");
		saveLocalLinsten();
		
		//统计听力时间
		int secTime = myPlayer.getPlayer().getDuration();
		ListenRecordStatistics.countListenTime(secTime / 1000.0);
		
		adapter.showHighlighted(index);
		// A full refresh redraws every visible row so the highlight moves to the tapped word.
		updataView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_word_play:
			// Toggles the flag; autoPlay then starts the current word when it was turned on, and
			// does nothing after the pause when it was turned off.
			if(MyMediaPlayer.isPlay == false){
				MyMediaPlayer.isPlay = true;
				img_word_play.setImageResource(R.drawable.play_btn_press);
				
			}else{
				MyMediaPlayer.isPlay = false;
				img_word_play.setImageResource(R.drawable.play_btn_nor);
				myPlayer.pause();
			
			}
			autoPlay();
			break;
			
		case R.id.layout_switch:
			switchLanguage();
			break;
		default:
			break;
		
		}	
	}
	
	/**
	 * 来电停止播放
	 */
	private void initPhoneState(){
		// Needs an attached activity; listening for call state lets the listener below stop
		// playback on a call.
		tpm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneStateListener == null) {
			phoneStateListener = new OnePhoneStateListener();
		}
		tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	class OnePhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String phoneNumber) {
			// Ringing and an active call both stop playback; going back to idle does not restart
			// it.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:      //响铃
				stopPlay();
				
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:      //摘机，通话
				stopPlay();
				break;
			}
			super.onCallStateChanged(state, phoneNumber);
		}
	};

}
