/*
 * Binds uploaded spoken answers to list rows and plays one answer's audio at a time. A click on a
 * row's play area marks that bean as playing and refreshes the list. getView then starts the
 * download through MKAudio, and audioLoadSuccess starts both a countdown timer and MKRecorder
 * playback. The playState field moves from 0 (loading) to 1 once the player is prepared;
 * completion, a second click, the timer finishing or another file starting sets it back to 0. Only
 * the bean at lastPlayPosition carries the playing flag.
 */
package com.jalrodex.tpo.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mike.aframe.audio.AudioCallBack;
import com.mike.aframe.audio.MKAudio;
import com.mike.aframe.utils.StringUtils;
import com.mike.aframe.utils.SystemTool;
import com.jalrodex.spoken.utils.ListTimeCount;
import com.jalrodex.spoken.utils.MKRecorder;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.UploadBean;

import java.util.ArrayList;

public class SpokenCorrectAdapter extends BaseAdapter implements AudioCallBack{
	private ArrayList<UploadBean> mBeanList;
	private Context mContext;
	private MKAudio mkAudio;
	/**
	 * Adapter-wide state read by getView for the playing row, not the bean's own playState; only 0
	 * and 1 are assigned here.
	 */
	private int playState = 0 ; // 0 是 默认状态，1是播放状态
	/**
	 * Static, so every instance of this adapter shares it; -1 means no row has played yet.
	 */
	private static int lastPlayPosition = -1; // 保存上一个正在播放的item
	 /**
	  * Counts down the clip length once audio is ready; its ticks drive the playing row's time
	  * text.
	  */
	 ListTimeCount timeCount = null;
	/**
	 * Built once and reused by whichever row is playing, until stopAllDoing clears it.
	 */
	AnimationDrawable framAnim;
	/**
	 * Clip length in seconds, taken from the playing bean in getView and read later by
	 * audioLoadSuccess to size the timer.
	 */
	private int countTime = 0;
	/**
	 * The only TextView that timer ticks may write to; nulled whenever its row stops playing or is
	 * rebound to a non-playing item.
	 */
	private TextView mTextView = null;
	private boolean flag = true;
	/**
	 * getView runs many times for the same playing row, so this flag lets only the first pass
	 * start a download; each new click resets it.
	 */
	private boolean mDownloadStarted = false;
	/**
	 * @param mContext
	 * @param beanList
	 *            实体
	 */
	public SpokenCorrectAdapter(Context mContext,
			ArrayList<UploadBean> beanList) {
		this.mBeanList = beanList;
		this.mContext = mContext;
		mkAudio = MKAudio.getInstance();
	}

	@Override
	public int getCount() {
		return mBeanList != null ? mBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBeanList != null ? mBeanList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_s_correct, null);
			ViewHolder holder = new ViewHolder();
			holder.mQuestionContentTv = (TextView) convertView
					.findViewById(R.id.spoken_c_question_tv);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.spoken_c_time_tv);
			holder.mPlayImg = (ImageView) convertView
					.findViewById(R.id.spoken_c_play_img);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.spoken_c_progress);
			holder.mCountTimeTv = (TextView) convertView
					.findViewById(R.id.spoken_c_playtime_tv);
			holder.mPlayRl = (RelativeLayout) convertView
					.findViewById(R.id.spoken_c_play_rl);
			holder.mStateTv = (TextView) convertView
					.findViewById(R.id.spoken_correct_state_tv);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		UploadBean bean = mBeanList.get(position);
		holder.mQuestionContentTv.setText(bean.getContent() + "");
		// createTime must be a numeric timestamp string, or parseLong throws.
		holder.mTimeTv.setText(SystemTool.getTimFromStamp(Long.parseLong(bean
				.getCreateTime())));

		// Only status 3 shows the state label.
		if (bean.getStatus() == 3) {
			holder.mStateTv.setVisibility(View.VISIBLE);
		} else {
			holder.mStateTv.setVisibility(View.GONE);
		}

		if (bean.isPlayFlag()) {
			// 当播放动画显示的时候执行
			mTextView = null;
			if (playState == 0) {
				holder.mProgressBar.setVisibility(View.VISIBLE);
				holder.mPlayImg.setVisibility(View.GONE);
				// A non-empty length must be an integer string; e.g. "5" gives countTime 5, and an
				// empty length gives 0.
				if (!StringUtils.isEmpty(bean.getLength())) {
					countTime = Integer.parseInt(bean.getLength());
				} else {
					countTime = 0;
				}
				holder.mCountTimeTv.setText(bean.getLength()+"\"");
				if (!mDownloadStarted) {
					mDownloadStarted = true;
					mkAudio.setAudioCallBack(this);
					mkAudio.startDownload(holder.mPlayRl, bean.getAudioUrl());
				}
			} else if (playState == 1) {
				// Playing: swap the spinner for the looping volume animation.
				convertView.findViewById(R.id.spoken_c_progress).setVisibility(
						View.GONE);
				holder.mPlayImg.setVisibility(View.VISIBLE);
				if (framAnim == null) {
					framAnim = new AnimationDrawable();
					framAnim.addFrame(mContext.getResources().getDrawable(
							R.drawable.spoken_volume_1), 200); // 设置图片持续时长
					framAnim.addFrame(mContext.getResources().getDrawable(
							R.drawable.spoken_volume_2), 200); // 设置图片持续时长
					framAnim.addFrame(mContext.getResources().getDrawable(
							R.drawable.spoken_volume_3), 200); // 设置图片持续时长
				}
				// setBackground exists from API 16; older devices use the deprecated setter.
				if (Build.VERSION.SDK_INT >= 16) {
					holder.mPlayImg.setBackground(framAnim);
				} else {
					holder.mPlayImg.setBackgroundDrawable(framAnim);
				}
				framAnim.setOneShot(false); // 设置是否只显示一次
				// Stopping first lets start take effect even when the shared animation is already
				// running.
				framAnim.stop();
				framAnim.start();

				// The timer exists only after audioLoadSuccess, so before that no tick target is
				// set.
				if (timeCount != null) {
					
						mTextView = holder.mCountTimeTv;
						// 新的录音机播放
						timeCount.setOnTickListener(new ListTimeCount.OnTickListener() {
							
							@Override
							public void onTick(String time) {
								if (mTextView != null) {
									mTextView.setText(time);
								}
							}
						});
				} else {
					SpokenLoger.d(flag, "if playState == else",
							"playstate-->>" + playState);
				}
			} else if (playState == 2) {
				SpokenLoger.d(flag, "if playState == 2",
						"playstate-->>" + playState);
				holder.mCountTimeTv.setText(bean.getLength() + "\"");
			}
		} else {
			// A recycled view that belonged to the playing row must stop receiving tick text.
			if (mTextView == holder.mCountTimeTv) {
				mTextView = null;
			}
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mPlayImg.setVisibility(View.VISIBLE);
			holder.mPlayImg.setBackgroundResource(R.drawable.spoken_net_play);
			holder.mCountTimeTv.setText(bean.getLength() + "\"");
		}
		// The tag carries the row position to the shared click listener.
		holder.mPlayRl.setTag(new Integer(position));
		holder.mPlayRl.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// A click on the playing row stops it; a click on any other row stops the previous one
			// and starts this one.
			if (mBeanList.get(position).isPlayFlag()) {
				// 当点击播放中做什么
				MKRecorder.getInstance().stopPlay();
				mkAudio.setAudioCallBack(null);
				playState = 0;
				setPositionBean(position, false, 0);
				if (timeCount != null) {
					timeCount.stop();
				}
			} else {
				// The earlier row is cleared before lastPlayPosition moves on.
				if (lastPlayPosition != -1) {
					MKRecorder.getInstance().stopPlay();
					playState = 0;
					setPositionBean(lastPlayPosition, false, 0);
				}
				lastPlayPosition = position;
				mDownloadStarted = false;
				// Only marks the bean; the refresh reaches getView, which starts the download.
				setPositionBean(position, true, 0);
			}
		}
	};

	/**
	 * 设置当前播放状态
	 * 
	 * @param position
	 * @param flag
	 * @param playState
	 *            0 是 默认状态，1是播放状态
	 */
	private void setPositionBean(int position, boolean flag, int playState) {
		// Out-of-range positions are skipped, but the list is still refreshed.
		if (position < mBeanList.size()) {
			UploadBean bean = mBeanList.get(position);
			bean.setPlayFlag(flag);
			bean.setPlayState(playState);
			SpokenLoger.d(this.flag, "", "playFlag-->>:" + flag + ":playState"
					+ playState);
			mBeanList.set(position, bean);
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		/** 题目 */
		TextView mQuestionContentTv;
		/** 时间 */
		TextView mTimeTv;
		/** 播放按钮 */
		ImageView mPlayImg;
		/** 播放按钮下方的进度条 */
		ProgressBar mProgressBar;
		RelativeLayout mPlayRl;
		/** 播放的时间 */
		TextView mCountTimeTv;
		/** 状态 */
		TextView mStateTv;
	}

	@Override
	public void audioLoading(View view) {

	}

	@Override
	public void audioLoadSuccess(final String filePath) {
		SpokenLoger.d("audioLoadSuccess", filePath);
		if (timeCount != null) {
			timeCount.stop();
		}
		SpokenLoger.d(flag, "if playState == 0", "time" + countTime);
		// One extra second is added, so a length of 5 gives a 6000 ms countdown ticking every 1000
		// ms.
		timeCount = new ListTimeCount((countTime + 1) * 1000L, 1000L,
				new ListTimeCount.FinishListener() {
					
					@Override
					public void onFinish(int time) {
						playState = 0;
						SpokenLoger.d(flag, "onFinish", "playstate-->>"
								+ playState + "\nlastPlayPosition--"
								+ lastPlayPosition);
						if (lastPlayPosition != -1) {
							setPositionBean(lastPlayPosition, false, 0);
						}
					}
				});
		timeCount.start();
		MKRecorder.getInstance().startPlay(
				new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// State 1 is set only once the player is ready, so getView switches the
						// row from spinner to animation.
						playState = 1;
						SpokenLoger.d(flag, "onPreared playState == 1",
								"playstate-->>" + playState);
						SpokenLoger.d(flag, "onPreared ",
								"lastPalyPosition-->>" + lastPlayPosition);
						if (lastPlayPosition != -1) {
							setPositionBean(lastPlayPosition, true, 1);
						}
						// Natural end of playback returns the row to idle.
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								playState = 0;
								SpokenLoger.d(
										flag,
										"onCompletion playState == 0",
										"playstate"
												+ playState );
								if (lastPlayPosition != -1) {
									setPositionBean(lastPlayPosition, false, 0);
								}
							}
						});
					}
				}, new MKRecorder.ResetListener() {

					@Override
					public void resetListener(String name) {
						// A reset for a different file while this clip is playing means another
						// clip took over, so this row goes idle.
						if(!filePath.equals(name)){
							if (playState == 1) {
								playState = 0;
								if (lastPlayPosition != -1) {
									setPositionBean(lastPlayPosition, false, 0);
								}
							}
						}
					}
				}, filePath);
	}

	@Override
	public void audioLoadFailure(String url, String msg) {
		SpokenLoger.e(url, msg);
	}

	/**
	 * 终止所有的正在进行的工作，释放内存，避免内存泄漏
	 */

	public void stopAllDoing() {

		// Called when the list goes away: stops the timer and playback, detaches the download
		// callback, and clears the playing row.
		framAnim = null;
		if (timeCount != null) {
			timeCount.stop();
		}
		timeCount = null;
		// Playback is stopped only when the state is not idle.
		if (playState != 0) {
			playState = 0;
			MKRecorder.getInstance().stopPlay();
		}
		mkAudio.setAudioCallBack(null);
		if (lastPlayPosition != -1) {
			setPositionBean(lastPlayPosition, false, 0);
		}
	}

}
