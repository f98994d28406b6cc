/*
 * Runs a read-aloud practice screen: a list of sentences in which each row can play the model
 * audio, record the learner as a WAV file and replay that recording, plus a footer button that
 * opens a result screen. The fragment holds the sentence list, one recorded path per row, a shared
 * MyMediaPlayer and a Strategy recorder. The inner SentAdapter keeps parallel per-row state lists
 * (expanded, face, play-mine, play-model, record state), and getView turns them into icons. Rows
 * appear only when setList has supplied a non-empty list before onActivityCreated runs
 * updateQuestion. The adapter's 45-second CountDownTimer ends a take left running, and onStop or
 * switching rows halts playback and recording.
 */
package com.jalrodex.tpo.jj.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.jalrodex.tpo.jj.R;
import com.jalrodex.tpo.jj.model.JJForcastQuestion;
import com.jalrodex.tpo.jj.tools.JJFileOperate;
import com.jalrodex.tpo.jj.tools.MyMediaPlayer;
import com.jalrodex.tpo.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FollowSpeakFragment extends Fragment implements View.OnClickListener {

	private Handler handler;

	/**
	 * Time of the last accepted record tap, shared by all rows, so record taps less than 1000 ms
	 * apart are ignored even when they are on different rows.
	 */
	private long lastClickTime;

	/**
	 * 请求码
	 */
	public final static int REQUEST_CODE = 2048;

	/**
	 * ListView
	 */
	private ListView praSent;
	/**
	 * 文本标题
	 */
	private TextView praDesc;
	/**
	 * 文本几/几
	 */
	private TextView praProgress;

	private TextView emptyView;

	/**
	 * Sentences shown by the list; its size sets the row count, the length of myAudioPaths and the
	 * score denominator, and setList replaces it as a whole.
	 */
	private List<JJForcastQuestion> sentenceList = new ArrayList<JJForcastQuestion>();

	public String TAG = FollowSpeakFragment.class.getSimpleName();
	
	private SentAdapter adapter;

	private RecordView recordView;
	
	private String audioPath;

	/**
	 * Relative name handed to the activity's deleteFile when the learner chooses to redo the
	 * practice.
	 */
	private String dirName = "jjaudio";

	private View footView;
	
	/**
	 * Recorded file path per row, index-aligned with adapter positions; an entry stays an empty
	 * string until that row is recorded.
	 */
	private List<String> myAudioPaths;
	
	/**
	 * One player is used for both the model audio and the learner's own recordings.
	 */
	private MyMediaPlayer myPlayer;

	/**
	 * Writes WAV recordings into the myaudio folder; start returns the path that is later played
	 * back, and stop ends capture on the given RecordView.
	 */
	private Strategy strategyforRecord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jj_follow_speak,
				container, false);
		initView(view);
		initMeida();
		return view;
	}

	private void initMeida() {
		String myaudioDir = JJFileOperate.createAudioFolder("myaudio");
		String fileType = "wav";
		strategyforRecord = new Strategy(myaudioDir, fileType);
		myPlayer = MyMediaPlayer.getInstance(getActivity());
	}

	/**
	 * Completion callback for playback: clears both play flags of the row tapped last, so its
	 * pause icon returns to play on redraw.
	 */
	protected void resetPlayButton() {
		int playingPosition = adapter.getPlayingPosition();
		adapter.getPlayMeStatus().set(playingPosition, false);
		adapter.getPlayTeStatus().set(playingPosition, false);
		adapter.notifyDataSetChanged();
	}

	private void initListView() {
		// A new adapter starts with every status list reset and the first row expanded, and its
		// constructor registers itself as the list's item click listener.
		adapter = new SentAdapter(getActivity(), praSent);
		// Guard so that repeated rebuilds from updateQuestion add only one footer to the ListView.
		if(footView==null){
			footView = createFooter();
			praSent.addFooterView(createFooter());
		}
		praSent.setAdapter(adapter);
	}

	private View createFooter() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View footer = inflater.inflate(R.layout.jj_forecast_commit_layout,
				praSent, false);
		// The footer's button is routed to this fragment's onClick, which opens the result screen.
		footer.findViewById(R.id.btn).setOnClickListener(this);
		return footer;
	}

	private void initView(View v) {
		praSent = (ListView) v.findViewById(R.id.practice_sent);
		praDesc = (TextView) v.findViewById(R.id.practice_desc);
		praProgress = (TextView) v.findViewById(R.id.practice_progress);
		emptyView = (TextView) v.findViewById(R.id.empty_view);
		recordView = new RecordView(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.v(TAG, "FollowSpeakFragment onActivityResult");
		// Only the result screen launched from onClick is handled; its isNext flag picks between
		// redoing this practice and moving on.
		if (resultCode == PracticeResultActivity.RESULT_CODE
				&& requestCode == REQUEST_CODE) {
			boolean isNext = data.getBooleanExtra("isNext", false);
			if (!isNext) {
				// 更新题目的相关数据
				updateQuestion();
				// Redo path: updateQuestion has already rebuilt the list with fresh state, and the
				// recordings directory is removed after it.
				deleteRecords();
			} else {
				((ForecastDetailActivity) getActivity()).showLevelTwoFragment();
			}
		}
	}

	private void deleteRecords() {
		((ForecastDetailActivity) getActivity()).deleteFile(new File(dirName));
	}

	@Override
	public void onClick(View v) {
		// Only the footer button uses this listener; the score it sends is the percentage of rows
		// that show a face.
		if (v.getId() == R.id.btn) {
			Intent intent = new Intent(getActivity(),
					PracticeResultActivity.class);
			intent.putExtra("NAME", PracticeResultActivity.GENDU);
			intent.putExtra("score", getScore());
			startActivityForResult(intent, REQUEST_CODE);
			Logger.v(TAG, "startActivityForResult  PracticeResultActivity");
		}
	}

	/**
	 * Counts rows whose face is shown (a take was finished) and scales the count to a whole
	 * percentage with integer division; for example, 2 faced rows out of 3 give 200 / 3 = 66.
	 */
	private int getScore() {
		int right = 0;
		for (Boolean b : adapter.getFaceStatus()) {
			if (b)
				right++;
		}
		return right * 100 / sentenceList.size();
	}

	/**
	 * Rebuilds the whole list from sentenceList; it does nothing while the fragment is not
	 * attached, and with an empty list it only shows the empty view.
	 */
	public void updateQuestion() {
		if (getActivity() != null) {
			if (sentenceList == null || sentenceList.size() == 0) {
				praSent.setEmptyView(emptyView);
			} else {
				// Paths are reset before the adapter is built, so every row has a slot for
				// startRecorder to fill.
				setPathList();
				String title = "请跟读";
				praDesc.setText(title);
				// Progress starts at the first row, which the new adapter opens.
				praProgress.setText("1/" + sentenceList.size());
				// Dropping the old adapter discards every row state, including the faces that feed
				// the score.
				adapter = null;
				initListView();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds one empty string per sentence, so set(position, path) in startRecorder stays within the
	 * list.
	 */
	private void setPathList() {
		myAudioPaths = new ArrayList<String>();
		for (int i = 0; i < sentenceList.size(); i++) {
			myAudioPaths.add("");
		}
	}

	/**
	 * Stores the caller's list as is; the rows change only if this is called before
	 * onActivityCreated or is followed by updateQuestion.
	 */
	public void setList(List<JJForcastQuestion> questionList) {
		this.sentenceList = questionList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateQuestion();
	}

	/**
	 * 创建文件夹
	 */
	public File createFile(String dirName) {
		// Uses the external storage root when it is mounted; otherwise dirName is taken as a
		// relative path. The directory is created with its parents if missing and is returned
		// either way.
		File dir;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			dir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + dirName);
		} else {
			dir = new File(dirName);
		}
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * Reports whether any row is in the recording state (value 1); an empty list gives false.
	 */
	public boolean isRecording(List<Integer> recordStatus) {
		for(int i = 0 ; i < recordStatus.size();i++){
			if(recordStatus.get(i) == 1) return true;
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any playback and any running take when the fragment stops.
		stopRecordAndPlayer();
	}

	/**
	 * Stops playback and clears every play flag. Only if some row is recording does it set all
	 * record states back to 0 (idle), stop the recorder through the fragment's own RecordView and
	 * cancel the timer, and rows stopped this way get no face.
	 */
	private void stopRecordAndPlayer() {
		if(myPlayer!=null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()){
			myPlayer.stop();
		}
		
		if(adapter!=null){
			resetPlayerStatus(adapter.getPlayMeStatus());
			resetPlayerStatus(adapter.getPlayTeStatus());
			if(strategyforRecord!=null && isRecording(adapter.getRecordStatus())){
				resetRecordStatus(adapter.getRecordStatus());
				strategyforRecord.stop(recordView);
				adapter.getTimer().cancel();
			}
			
		}
	}

	/**
	 * Clears every flag and redraws the list; with an empty list nothing is redrawn.
	 */
	private void resetPlayerStatus(List<Boolean> statuslist) {
		for(int i = 0; i < statuslist.size();i++){
			statuslist.set(i, false);
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unlike the listener's method of the same name, this one sets every row to 0 and marks no row
	 * as recording again.
	 */
	private void resetRecordStatus(List<Integer> statuslist) {
		for(int i = 0 ; i < statuslist.size() ; i ++){
			statuslist.set(i, 0);
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Adapter and item click listener in one; its five status lists have length size, are indexed
	 * by row position, and are read by getView to pick each row's icons.
	 */
	class SentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		
		/**
		 * Record states move from IDLE to RECORDING to RECORDED, and back to RECORDING on a
		 * re-take; changeRecordStatus, resetOtherButtons and the timer drive these moves.
		 */
		private final int IDLE = 0;
		private final int RECORDING = 1;
		private final int RECORDED = 2;

		private Context context;
		/**
		 * Row count read from sentenceList at construction; a later setList does not change it
		 * until a new adapter is built.
		 */
		private int size;
		/**
		 * 记录每一项按钮区域是否展开
		 */
		private List<Boolean> buttonStatus = new ArrayList<Boolean>();
		/**
		 * 记录笑脸的状态
		 */
		private List<Boolean> faceStatus = new ArrayList<Boolean>();

		/**
		 * 记录播放自己录音按钮的状态
		 */
		private List<Boolean> playMeStatus = new ArrayList<Boolean>();
		/**
		 * 记录播放教师声音按钮的状态
		 */
		private List<Boolean> playTeStatus = new ArrayList<Boolean>();

		/**
		 * 录音按钮的状态 0表示闲置状态 1表示录音状态 2表示已经录音状态
		 */
		private List<Integer> recordStatus = new ArrayList<Integer>();
		
		private int clickPosition;
		private ListView listView;
		/**
		 * Row of the last play tap; resetPlayButton clears the flags at this row when a clip ends.
		 */
		private int playingPosition;
		
		/**
		 * Caps a take at 45 seconds, and each tick only logs the remaining time. On finish, every
		 * recording row becomes recorded with a face, the recorder is stopped through the
		 * fragment's RecordView and the list is redrawn.
		 */
		private CountDownTimer timer = new CountDownTimer(45000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Logger.e("CountDownTimer", millisUntilFinished + "");
			}

			@Override
			public void onFinish() {
				for (int i = 0; i < recordStatus.size(); i++) {
					if (recordStatus.get(i) == RECORDING) {
						recordStatus.set(i, RECORDED);
						faceStatus.set(i, true);
						Logger.e("CountDownTimer", "-------" + i);
					}
				}

				if (strategyforRecord != null && recordView != null) {
					strategyforRecord.stop(recordView);
				}

				notifyDataSetChanged();
			}
		};
		
		public CountDownTimer getTimer(){
			return timer;
		}
		
		public int getPlayingPosition(){
			return playingPosition;
		}
		
		public List<Boolean> getPlayMeStatus(){
			return playMeStatus;
		}
		
		public List<Boolean> getPlayTeStatus(){
			return playTeStatus;
		}
		
		public List<Boolean> getFaceStatus(){
			return faceStatus;
		}
		
		public List<Integer> getRecordStatus(){
			return recordStatus;
		}
		
		/**
		 * Reads sentenceList's size, so the fragment's list must be set before the adapter is
		 * built.
		 */
		public SentAdapter(Context context, ListView listView) {
			this.context = context;
			this.listView = listView;
			this.size = sentenceList.size();
			initStatus();
			this.listView.setOnItemClickListener(this);
		}

		/**
		 * Only the first row starts expanded; with size 0 every list is empty.
		 */
		private void initStatus() {
			buttonStatus = new ArrayList<Boolean>();
			for (int i = 0; i < size; i++) {
				buttonStatus.add(i == 0);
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
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Views are looked up again on every call, even for recycled rows. Each call attaches a
		 * new listener bound to this position and holder, so a recycled view always acts on the
		 * row it now shows.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.jj_item_forecast_detail_sent, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.recordView = (RecordView) convertView.findViewById(R.id.recordview);
			holder.recordView.setBackGroundId(R.drawable.image_record);

			holder.buttons = (RelativeLayout) convertView.findViewById(R.id.buttons);
			// Only the expanded row shows its buttons, on a white background; the other rows are
			// collapsed on gray.
			if (buttonStatus.get(position)) {
				holder.buttons.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else {
				holder.buttons.setVisibility(View.GONE);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_fa));
			}

			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.index.setText((position + 1) + ".");
			
			holder.sentence = (TextView) convertView.findViewById(R.id.sent_content);
			// The guard avoids get on an empty list; the row count comes from size, not from the
			// list.
			if(sentenceList!=null && sentenceList.size()>0){
				holder.sentence.setText(sentenceList.get(position).getSentenceContent());
			}
			
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			if (faceStatus.get(position)) {
				holder.face.setVisibility(View.VISIBLE);
			} else {
				holder.face.setVisibility(View.INVISIBLE);
			}

			holder.record = (ImageView) convertView.findViewById(R.id.record);
			if (recordStatus.get(position) == RECORDING) {
				holder.record.setImageResource(R.drawable.image_11);
			} else {
				holder.record.setImageResource(R.drawable.image_record);
			}

			holder.playMe = (ImageView) convertView.findViewById(R.id.play_me);
			// The play-mine button switches between play and pause only once a take exists (face
			// shown); before that it keeps the idle image.
			if (faceStatus.get(position)) {
				if(playMeStatus.get(position)){
					holder.playMe.setImageResource(R.drawable.image_pause);
				}else{
					holder.playMe.setImageResource(R.drawable.image_speaking);
				}
			} else {
				holder.playMe.setImageResource(R.drawable.image_9);
			}

			holder.playTeach = (ImageView) convertView.findViewById(R.id.play_teacher);
			if (playTeStatus.get(position)) {
				holder.playTeach.setImageResource(R.drawable.image_pause);
			} else {
				holder.playTeach.setImageResource(R.drawable.image_play);
			}

			ButtonClickListener listener = new ButtonClickListener(position,holder);
			holder.playTeach.setOnClickListener(listener);
			holder.record.setOnClickListener(listener);
			holder.playMe.setOnClickListener(listener);
			
			return convertView;
		}
		
		/**
		 * These toggles only flip a flag; callers redraw afterwards.
		 */
		protected void changePlayTeacStatus(int playTeaPosition) {
			playTeStatus.set(playTeaPosition, !playTeStatus.get(playTeaPosition));
		}

		protected void changePlayMeStatus(int playMePosition) {
			playMeStatus.set(playMePosition, !playMeStatus.get(playMePosition));
		}

		/**
		 * Handles the three buttons of one row; resetOtherButtons runs first, so a tap on one
		 * button first settles the state of the other two.
		 */
		class ButtonClickListener implements View.OnClickListener {
			private int position;
			private ViewHolder holder;

			public ButtonClickListener(int position, ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				resetOtherButtons(v);
				int id = v.getId();
				if (id == R.id.record) {
					long curClickTime = System.currentTimeMillis();
					Logger.e(TAG, "curClickTime = " + curClickTime
							+ " and lastClickTime = " + lastClickTime);
					// Debounce: with lastClickTime at 5000, a tap at 5600 is ignored (600 < 1000),
					// while a tap at 6000 is accepted and becomes the new lastClickTime.
					if ((curClickTime - lastClickTime) >= 1000) {
						lastClickTime = curClickTime;
						// The state moves first, then the new state decides the action: RECORDING
						// starts a take, and RECORDED stops it with the face already set.
						changeRecordStatus(position);
						notifyDataSetChanged();
						if (recordStatus.get(position) == RECORDING) {// 点击录音，开始录音
							startRecorder();
						} else if (recordStatus.get(position) == RECORDED) {// 点击停止，结束录音
							stopRecorder();
						}
					}
				} else if (id == R.id.play_me) {
						// The flag is toggled even when no take exists, but audio starts or stops
						// only when the face shows that a take exists.
						playingPosition = position;
						changePlayMeStatus(position);
						notifyDataSetChanged();
						if (faceStatus.get(position)){
							if(playMeStatus.get(position)){//点击播放，开始播放
								startPlayMeAudio();
							}else{
								stopPlayMeAudio();
							}
						}
				} else if (id == R.id.play_teacher) {
						// Model audio needs no take; the flag alone picks between play and stop.
						playingPosition = position;
						changePlayTeacStatus(position);
						notifyDataSetChanged();
						if(playTeStatus.get(position)){//教师的示范音按钮
							startPlayTeAudio();
						}else{
							stopPlayTeAudio();
						}
				}
			}

			private void stopPlayTeAudio() {
				if(myPlayer!=null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()){
					myPlayer.stop();
				}
			}

			/**
			 * Loads this row's model audio from its question, plays it and resets the play icons
			 * when it completes.
			 */
			private void startPlayTeAudio() {
				myPlayer.initMediaPlayerPrivate(sentenceList.get(position).getNativeEnAudio());
				myPlayer.play();
				myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						resetPlayButton();
					}
				});
			}

			private void stopPlayMeAudio() {
				if(myPlayer!=null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()){
					myPlayer.stop();
				}
			}

			/**
			 * Plays the file path that startRecorder stored for this row.
			 */
			private void startPlayMeAudio() {
				myPlayer.initMediaPlayerPrivate(myAudioPaths.get(position));
				myPlayer.play();
				myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						resetPlayButton();
					}
				});
			}

			/**
			 * Stops capture on this row's RecordView and cancels the 45-second timer so that it
			 * cannot mark rows later.
			 */
			private void stopRecorder() {
				strategyforRecord.stop(holder.recordView);
				timer.cancel();
			}

			/**
			 * If two or more rows are marked as recording, the running take is stopped and the
			 * states are rebuilt so that only expanded rows stay recording. Then a new take
			 * starts, its path is stored for this row and the timer restarts.
			 */
			private void startRecorder() {
				if(isTwoRecording(recordStatus)){
					stopRecorder();
					resetRecordStatus(recordStatus);
				}
				audioPath = strategyforRecord.start(holder.recordView);
				myAudioPaths.set(position,audioPath);
				timer.start();
			}

			/**
			 * True when at least two rows are in the recording state; one or none gives false.
			 */
			public boolean isTwoRecording(List<Integer> recordStatus) {
				int count = 0;
				for(int i = 0 ; i < recordStatus.size();i++){
					if(recordStatus.get(i) == RECORDING){
						count++;
					}
				}
				if(count>=2){
					return true;
				}else{
					return false;
				}
			}
			/**
			 * Sets every row to IDLE, then marks each expanded row (normally only one) as
			 * RECORDING and redraws the list.
			 */
			private void resetRecordStatus(List<Integer> recordStatus) {
				for(int i = 0 ; i < recordStatus.size();i++){
					recordStatus.set(i, IDLE);
				}

				for(int i = 0 ; i < buttonStatus.size(); i++){
					if(buttonStatus.get(i)){
						recordStatus.set(i, RECORDING);
					}
				}
				notifyDataSetChanged();
			}

			/**
			 * 重置其他两个按钮的状态
			 */
			private void resetOtherButtons(View v) {

				int id = v.getId();
				// Record tap: stops any playback on this row and clears both play flags and icons.
				if (id == R.id.record) {
					if(playMeStatus.get(position) || playTeStatus.get(position)){
						stopPlayMeAudio();
						stopPlayTeAudio();
					}
					holder.playTeach.setImageResource(R.drawable.image_play);
					playTeStatus.set(position, false);
					holder.playMe.setImageResource(R.drawable.image_speaking);
					playMeStatus.set(position, false);
				} else if (id == R.id.play_me) {
					// A play tap ends a take in progress and grants the face. The record state is
					// then set to RECORDED even if the row was idle, so the next record tap starts
					// a new take.
					if (recordStatus.get(position) == RECORDING) {
						stopRecorder();
						faceStatus.set(position, true);
					}
					holder.playTeach.setImageResource(R.drawable.image_play);
					playTeStatus.set(position, false);
					holder.record.setImageResource(R.drawable.image_record);
					recordStatus.set(position, RECORDED);
				} else if (id == R.id.play_teacher) {
					if (recordStatus.get(position) == RECORDING) {
						stopRecorder();
						faceStatus.set(position, true);
					}
					holder.playMe.setImageResource(R.drawable.image_speaking);
					playMeStatus.set(position, false);
					holder.record.setImageResource(R.drawable.image_record);
					recordStatus.set(position, RECORDED);
				}
			}
		}

		/**
		 * Holds a row's views; getView reassigns every field on each call.
		 */
		class ViewHolder {
			TextView index;
			TextView sentence;
			RelativeLayout buttons;
			ImageView playTeach;
			ImageView record;
			ImageView playMe;
			ImageView face;
			RecordView recordView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Switching to another row first stops any playback and recording, because the old
			// row's buttons are about to be hidden.
			if (checkButtonStatus(position)) {
				stopRecordAndPlayer();
			}

			changeStatus(position);

			notifyDataSetChanged();

			// For example, tapping the third row of five shows 3/5.
			praProgress.setText((position + 1) + "/" + sentenceList.size());

		}

		/**
		 * 检查在当前句子对话框之外是否有被打开的句子对话框
		 * 
		 * @return false// 闲置状态 true// 打开状态
		 */
		private boolean checkButtonStatus(int position) {
			// Returns on the first expanded row found: true if it is a different row, false if it
			// is the tapped row or if no row is expanded.
			for (int i = 0; i < size; i++) {
				if (buttonStatus.get(i)) {
					return i != position;
				}
			}
			return false;
		}

		private void changeStatus(int position) {
			// Leaves only the tapped row expanded.
			for (int i = 0; i < size; i++) {
				buttonStatus.set(i, i == position);
			}
		}
		
		/**
		 * A re-take keeps the face from the earlier take shown, so the score still counts the row.
		 */
		private void changeRecordStatus(int position) {
			if (recordStatus.get(position) == IDLE) {// 开始录音
				recordStatus.set(position, RECORDING);
			} else if (recordStatus.get(position) == RECORDING) {// 结束录音，显示笑脸
				recordStatus.set(position, RECORDED);
				faceStatus.set(position, true);
			} else if (recordStatus.get(position) == RECORDED) {// 重新录音
				recordStatus.set(position, RECORDING);
			}
		}
	}
}
