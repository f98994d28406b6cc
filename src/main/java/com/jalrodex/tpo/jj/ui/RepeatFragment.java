/*
 * A fragment for sentence-repeat practice. Each row lets the user play the reference audio, record
 * their own attempt and play that recording back, and a row's sentence text is shown only once it
 * has been recorded. setList supplies the sentences, and onActivityCreated calls updateQuestion,
 * which rebuilds the per-row path list and creates a new SentAdapter. The adapter keeps parallel
 * per-row state lists, and the fragment reads them to score and to stop audio. The footer button
 * opens a result screen with that score, and its answer either restarts this list or moves the
 * host activity to the next level.
 */
package com.jalrodex.tpo.jj.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 复述
 * 
 */
public class RepeatFragment extends Fragment implements View.OnClickListener {

	/**
	 * Sent with the result screen and checked in onActivityResult, so only that screen's answer is
	 * handled.
	 */
	public static final int REQUEST_CODE = 4096;
	private ListView praSent;
	/**
	 * Replaced by setList and read by updateQuestion, which sizes the path list and every adapter
	 * state list from it.
	 */
	private List<JJForcastQuestion> sentenceList = new ArrayList<JJForcastQuestion>();
	private TextView praDesc;
	private TextView praProgress;
	private RecordView recordView;
	private SentAdapter adapter;
	/**
	 * The same player object serves both the reference audio and the user's recordings.
	 */
	private MyMediaPlayer myPlayer;
	private String audioPath;
	/**
	 * Writes recordings into the "myaudio" folder. start returns the new file's path, and stop
	 * takes a RecordView.
	 */
	private Strategy strategyforRecord;
	/**
	 * Holds one recorded file path per row, indexed by list position. An entry stays "" until that
	 * row records.
	 */
	private List<String> myAudioPaths;
	/**
	 * Kept so that repeated list rebuilds do not stack extra footers.
	 */
	private View footView;

	/**
	 * Views are bound and media is prepared here. The list itself is filled later, in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jj_follow_speak, container, false);
		initView(view);
		initMeida();
		return view;
	}

	/**
	 * The SentAdapter constructor snapshots sentenceList's size and registers itself as the list's
	 * item click listener.
	 */
	private void initListView() {
		adapter = new SentAdapter(getActivity(), praSent);
		if (footView == null || praSent.getFooterViewsCount() == 0) {
			footView = createFooter();
			praSent.addFooterView(footView);
		}
		// The footer is added before setAdapter, which older ListView versions require.
		praSent.setAdapter(adapter);
	}

	private void initMeida() {
		String destinationPath = JJFileOperate.createAudioFolder("myaudio");
		String strategyName = "wav";
		strategyforRecord = new Strategy(destinationPath, strategyName);
		myAudioPaths = new ArrayList<String>();
		// These ten placeholders are replaced by setPathList, sized to the sentence count, when
		// updateQuestion runs.
		for (int i = 0; i < 10; i++) {
			myAudioPaths.add("");
		}
		myPlayer = MyMediaPlayer.getInstance(getActivity());
	}

	/**
	 * Called from playback completion listeners. It clears both play flags for playingPosition,
	 * the row whose play button was tapped last.
	 */
	protected void resetPlayButton() {
		int position = adapter.getPlayingPosition();
		adapter.getPlayMeStatus().set(position, false);
		adapter.getPlayTeStatus().set(position, false);
		adapter.notifyDataSetChanged();
	}

	private View createFooter() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.jj_forecast_commit_layout, praSent, false);
		view.findViewById(R.id.btn).setOnClickListener(this);
		return view;
	}

	private void initView(View view) {
		praSent = (ListView) view.findViewById(R.id.practice_sent);
		praDesc = (TextView) view.findViewById(R.id.practice_desc);
		praProgress = (TextView) view.findViewById(R.id.practice_progress);
		// This RecordView is never placed in the layout. stopPlayerAndRecord and the timer's
		// onFinish pass it to the strategy's stop.
		recordView = new RecordView(getActivity());
	}

	/**
	 * When the result screen answers with isNext false, the list is rebuilt and the records
	 * deleted for a retry. When it answers true, the host activity shows the next level.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == PracticeResultActivity.RESULT_CODE) {
			if (requestCode == REQUEST_CODE) {

				boolean isNext = data.getBooleanExtra("isNext", false);
				if (!isNext) {
					updateQuestion();
					deleteRecords();
				} else {
					((ForecastDetailActivity) getActivity()).showLevelThreeFragment();
				}
			}
		}
	}

	/**
	 * Hands the host activity a relative File named "jjaudio" to delete.
	 */
	private void deleteRecords() {
		File parent = new File("jjaudio");
		((ForecastDetailActivity) getActivity()).deleteFile(parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			Intent intent = new Intent(getActivity(), PracticeResultActivity.class);
			intent.putExtra("NAME", PracticeResultActivity.FUSHU);
			intent.putExtra("score", getScore());
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	/**
	 * Returns the percentage of rows whose face is shown, that is, rows recorded at least once.
	 * For example, 3 of 5 gives 300 / 5 = 60, and 2 of 3 gives 200 / 3 = 66 because integer
	 * division rounds down.
	 */
	private int getScore() {
		int face = 0;
		for (Boolean bean : adapter.getFaceStatus()) {
			if (bean) {
				face++;
			}
		}
		// Multiplying before dividing keeps the percentage from collapsing to 0 or 100.
		return face * 100 / sentenceList.size();
	}

	/**
	 * Does nothing while detached. Otherwise it resets the paths, text and progress to row 1, and
	 * a brand-new adapter resets every row's state.
	 */
	public void updateQuestion() {
		if (getActivity() != null) {
			setPathList();
			praDesc.setText("请复述");
			praProgress.setText("1/" + sentenceList.size());
			adapter = null;
			initListView();
			adapter.notifyDataSetChanged();
		}
	}

	private void setPathList() {
		myAudioPaths = new ArrayList<String>();
		for (int i = 0; i < sentenceList.size(); i++) {
			myAudioPaths.add("");
		}
	}

	/**
	 * Keeps the caller's list itself. The change takes effect on the next updateQuestion.
	 */
	public void setList(List<JJForcastQuestion> forecastQuestions) {
		this.sentenceList = forecastQuestions;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is first populated here, once the views from onCreateView exist.
		updateQuestion();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopPlayerAndRecord();
	}

	/**
	 * Runs on onStop and when another row is selected. It stops the player, clears every play flag
	 * and, if any row is recording, stops the recorder, sets all rows to 0 (IDLE) and cancels the
	 * 45-second timer.
	 */
	private void stopPlayerAndRecord() {
		if (null != myPlayer && null != myPlayer.getPlayer() && myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
		if (adapter != null) {
			setPlayerStatus(adapter.getPlayMeStatus());
			setPlayerStatus(adapter.getPlayTeStatus());
		}
		if (strategyforRecord != null && adapter != null) {
			List<Integer> recordStatus = adapter.getRecordStatus();
			if (isRecording(recordStatus)) {
				strategyforRecord.stop(recordView);
				setRecordStatus(recordStatus);
				adapter.getTimer().cancel();
			}
		}
	}

	/**
	 * Returns true as soon as any row holds 1 (RECORDING), false for an empty list.
	 */
	public boolean isRecording(List<Integer> recordStatus) {
		for (int i = 0; i < recordStatus.size(); i++) {
			// 1 marks an item that is currently recording
			if (recordStatus.get(i) == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets every row to 0 (IDLE), notifying the list after each change.
	 */
	private void setRecordStatus(List<Integer> recordStatus) {
		for (int i = 0; i < recordStatus.size(); i++) {
			recordStatus.set(i, 0);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setPlayerStatus(List<Boolean> playerStatus) {
		for (int i = 0; i < playerStatus.size(); i++) {
			playerStatus.set(i, false);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the per-row state lists, all sized to size: status marks the single expanded row,
	 * faceStatus marks rows recorded at least once, and recordStatus cycles IDLE to RECORDING to
	 * RECORDED and back to RECORDING.
	 */
	class SentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;
		private ListView listView;
		private List<Boolean> status = new ArrayList<Boolean>();
		private List<Boolean> faceStatus = new ArrayList<Boolean>();
		private List<Boolean> playMeStatus = new ArrayList<Boolean>();
		private List<Boolean> playTeStatus = new ArrayList<Boolean>();
		private List<Integer> recordStatus = new ArrayList<Integer>();
		private final int IDLE = 0;
		private final int RECORDING = 1;
		private final int RECORDED = 2;
		private int size;
		private int playingPosition;

		/**
		 * Caps a recording at 45 seconds, and onTick only logs. onFinish treats each RECORDING row
		 * as finished, marking it RECORDED with a face, then stops the recorder.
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

				// This stop uses the fragment's detached RecordView rather than the row's.
				if (strategyforRecord != null && recordView != null) {
					strategyforRecord.stop(recordView);
				}
				notifyDataSetChanged();
			}
		};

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

		public SentAdapter(Context context, ListView listView) {
			this.context = context;
			this.listView = listView;
			// Fixed for this adapter's lifetime. A new sentence list needs a new adapter.
			size = sentenceList.size();
			initStatus();
			this.listView.setOnItemClickListener(this);
		}

		private void initStatus() {
			status = new ArrayList<Boolean>();
			for (int i = 0; i < size; i++) {
				// Only the first row starts out expanded.
				status.add(i == 0);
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

		/**
		 * Row data is read straight from sentenceList, so the item and its id are not used.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.jj_item_forecast_detail_sent, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Child views are looked up again on every bind, even for recycled rows. The holder
			// mainly carries them into ButtonClickListener.
			holder.recordView = (RecordView) convertView.findViewById(R.id.recordview);
			holder.recordView.setBackGroundId(R.drawable.image_record);
			holder.buttons = (RelativeLayout) convertView.findViewById(R.id.buttons);
			// Only the selected row shows its buttons and a white background.
			if (status.get(position)) {
				holder.buttons.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else {
				holder.buttons.setVisibility(View.GONE);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_fa));
			}

			holder.sentence = (TextView) convertView.findViewById(R.id.sent_content);
			if (sentenceList != null && sentenceList.size() > 0) {
				holder.sentence.setText(sentenceList.get(position).getSentenceContent());
			}
			// INVISIBLE keeps the text's space while it is hidden, until the row is RECORDED.
			if (recordStatus.get(position) == RECORDED) {
				holder.sentence.setVisibility(View.VISIBLE);
			} else {
				holder.sentence.setVisibility(View.INVISIBLE);
			}

			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.index.setText((position + 1) + ".");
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
			// The own-playback button shows a separate image until the row has been recorded.
			// After that it toggles between pause and speaking.
			if (faceStatus.get(position)) {
				if (playMeStatus.get(position)) {
					holder.playMe.setImageResource(R.drawable.image_pause);
				} else {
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
			// A new listener is created on every bind, capturing this position and holder.
			ButtonClickListener buttonClickListener = new ButtonClickListener(position, holder);
			holder.playTeach.setOnClickListener(buttonClickListener);
			holder.record.setOnClickListener(buttonClickListener);
			holder.playMe.setOnClickListener(buttonClickListener);
			return convertView;
		}

		class ViewHolder {
			TextView sentence;
			TextView index;
			ImageView face;
			ImageView record;
			ImageView playTeach;
			ImageView playMe;
			RecordView recordView;
			RelativeLayout buttons;

		}

		class ButtonClickListener implements View.OnClickListener {
			private int position;
			private ViewHolder holder;

			public ButtonClickListener(int position, ViewHolder viewHolder) {
				this.position = position;
				this.holder = viewHolder;
			}

			@Override
			public void onClick(View view) {
				// The row's other two actions are stopped and their flags cleared before the
				// tapped one toggles.
				resetOtherButtons(view);
				switch (view.getId()) {
				case R.id.record:
					// The state advances before acting. On an IDLE row, the first tap sets
					// RECORDING and starts recording. The second sets RECORDED and a face, then
					// stops. A third tap records again, replacing the stored path.
					changeRecordStatus(position);
					notifyDataSetChanged();
					if (recordStatus.get(position) == RECORDING) {
						startRecorder();
					} else if (recordStatus.get(position) == RECORDED) {
						stopRecorder();
					}
					break;
				case R.id.play_me:
					// Recorded so that resetPlayButton, on completion, clears this row.
					playingPosition = position;
					changePlayMeStatus(position);
					notifyDataSetChanged();
					// Before the first recording the flag still toggles, but no audio is played or
					// stopped.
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
					changePlayTeacStatus(position);
					notifyDataSetChanged();
					if (playTeStatus.get(position)) {
						startPlayTeAudio();
					} else {
						stopPlayTeAudio();
					}
					break;
				default:
					break;
				}

			}

			private void stopPlayTeAudio() {
				if (null != myPlayer && null != myPlayer.getPlayer() && myPlayer.getPlayer().isPlaying()) {
					myPlayer.stop();
				}

			}

			/**
			 * Plays the question's native English audio. The completion listener is attached to
			 * the player returned after play.
			 */
			private void startPlayTeAudio() {
				JJForcastQuestion recList = sentenceList.get(position);
				myPlayer.initMediaPlayerPrivate(recList.getNativeEnAudio());
				myPlayer.play();

				myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						resetPlayButton();
					}
				});
			}

			private void stopPlayMeAudio() {
				if (null != myPlayer && null != myPlayer.getPlayer() && myPlayer.getPlayer().isPlaying()) {
					myPlayer.stop();
				}
			}

			private void startPlayMeAudio() {
				// Plays the file that startRecorder stored for this row.
				myPlayer.initMediaPlayerPrivate(myAudioPaths.get(position));
				myPlayer.play();

				myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						resetPlayButton();
					}
				});
			}

			private void stopRecorder() {
				strategyforRecord.stop(holder.recordView);
				timer.cancel();
			}

			/**
			 * If two or more rows are RECORDING, the current recording is stopped and only the
			 * selected row is left RECORDING. Then a new file starts, its path is stored for this
			 * row, and the 45-second timer starts.
			 */
			private void startRecorder() {
				if (isTwoRecording(recordStatus)) {
					stopRecorder();
					resetRecordStatus(recordStatus);
				}
				audioPath = strategyforRecord.start(holder.recordView);
				myAudioPaths.set(position, audioPath);
				timer.start();
			}

			/**
			 * Counts the RECORDING rows and returns true at two or more.
			 */
			public boolean isTwoRecording(List<Integer> recordStatus) {
				int i = 0;
				for (int j = 0; j < recordStatus.size(); j++) {
					if (recordStatus.get(j) == RECORDING) {
						i++;
					}
				}
				if (i >= 2) {
					return true;
				}
				return false;
			}

			/**
			 * Sets every row IDLE, then sets the selected (status true) row back to RECORDING.
			 */
			private void resetRecordStatus(List<Integer> recordStatus) {
				for (int i = 0; i < recordStatus.size(); i++) {
					recordStatus.set(i, IDLE);
				}
				for (int i = 0; i < status.size(); i++) {
					if (status.get(i)) {
						recordStatus.set(i, RECORDING);
					}
				}
				notifyDataSetChanged();
			}

			/**
			 * A record tap stops any playback on this row. A play tap stops an ongoing recording
			 * and sets this row IDLE even if it was RECORDED, which hides its sentence again while
			 * the face stays.
			 */
			private void resetOtherButtons(View view) {
				switch (view.getId()) {
				case R.id.record:
					// The stop helpers stop the player only if it is actually playing.
					if (playMeStatus.get(position) || playTeStatus.get(position)) {
						stopPlayMeAudio();
						stopPlayTeAudio();
					}

					holder.playTeach.setImageResource(R.drawable.image_play);
					playTeStatus.set(position, false);
					holder.playMe.setImageResource(R.drawable.image_speaking);
					playMeStatus.set(position, false);
					break;
				case R.id.play_me:
					if (recordStatus.get(position) == RECORDING) {
						stopRecorder();
					}

					holder.playTeach.setImageResource(R.drawable.image_play);
					playTeStatus.set(position, false);
					holder.record.setImageResource(R.drawable.image_record);
					recordStatus.set(position, IDLE);
					break;
				case R.id.play_teacher:
					if (recordStatus.get(position) == RECORDING) {
						stopRecorder();
					}

					holder.playMe.setImageResource(R.drawable.image_speaking);
					playMeStatus.set(position, false);
					holder.record.setImageResource(R.drawable.image_record);
					recordStatus.set(position, IDLE);
					break;
				default:
					break;
				}
			}

		}

		/**
		 * Flips the reference-audio flag. The click handler starts or stops playback based on the
		 * new value.
		 */
		protected void changePlayTeacStatus(int position) {
			playTeStatus.set(position, !playTeStatus.get(position));
		}

		protected void changePlayMeStatus(int position) {
			playMeStatus.set(position, !playMeStatus.get(position));
		}

		/**
		 * A tap on a row other than the selected one first stops all playback and recording. The
		 * tapped row then becomes the only expanded one, and the progress shows, for example,
		 * 3/10.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			boolean reset = checkButtonStatus(position);
			if (reset) {
				stopPlayerAndRecord();
			}
			changeStatus(position);
			notifyDataSetChanged();
			praProgress.setText((position + 1) + "/" + sentenceList.size());
		}

		/**
		 * Returns true when some other row is selected, and false when the tapped row is already
		 * selected or none is.
		 */
		private boolean checkButtonStatus(int position) {
			for (int i = 0; i < size; i++) {
				if (status.get(i)) {
					return i != position;
				}
			}
			return false;
		}

		private void changeStatus(int position) {
			for (int i = 0; i < size; i++) {
				status.set(i, i == position);
			}
		}

		/**
		 * Moves a row through the record cycle. Reaching RECORDED also sets its face, which
		 * enables playback and counts toward the score.
		 */
		private void changeRecordStatus(int position) {
			if (recordStatus.get(position) == IDLE) {
				recordStatus.set(position, RECORDING);
			} else if (recordStatus.get(position) == RECORDING) {
				recordStatus.set(position, RECORDED);
				faceStatus.set(position, true);
			} else if (recordStatus.get(position) == RECORDED) {
				recordStatus.set(position, RECORDING);
			}
		}

		public List<Integer> getRecordStatus() {
			return recordStatus;
		}

	}

}
