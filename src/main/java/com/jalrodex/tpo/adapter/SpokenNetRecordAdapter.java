/*
 * Shows a ranked list of other users' uploaded recordings and lets one of them play at a time. A
 * tap on a row's play area flags that bean and unflags the previous one, and notifyDataSetChanged
 * redraws the list. getView then starts a download through MKAudio for the flagged row, guarded by
 * loadStarted so it starts once. On success, audioLoadSuccess starts a countdown and asks
 * MKRecorder to play the file. Its prepared, completion, reset and countdown-finish callbacks move
 * playState between 0 and PLAYING and re-flag the bean at the static lastPlayPosition, which every
 * adapter instance shares. Each redraw then shows that row as a spinner, an animated speaker or
 * the idle icon.
 */
package com.jalrodex.tpo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mike.aframe.audio.AudioCallBack;
import com.mike.aframe.audio.MKAudio;
import com.mike.aframe.bitmap.KJBitmap;
import com.mike.aframe.utils.StringUtils;
import com.mike.aframe.utils.SystemTool;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.spoken.utils.ListTimeCount;
import com.jalrodex.spoken.utils.MKRecorder;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.NetAudioBean;
import com.jalrodex.tpo.entiy.QuestionBean;
import com.jalrodex.tpo.study.ui.activity.ConstantGloble;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 口语练习——>开口说——>听录音的适配器
 * 
 * 
 */

public class SpokenNetRecordAdapter extends BaseAdapter implements
		AudioCallBack {
	// 网络上传的红颜录音适配器
	private ArrayList<NetAudioBean> mBeanList;
	private Context mContext;

	/**
	 * @param mList
	 *            数据源
	 */
	public SpokenNetRecordAdapter(Context mContext,
			ArrayList<NetAudioBean> mList, QuestionBean mQuestionBean,
			int isTpo) {
		// The list is held by reference, not copied, and setPositionBean edits its beans in place;
		// mQuestionBean and isTpo only feed the analytics map built by uMengAnalyze.
		this.mBeanList = mList;
		this.mContext = mContext;
		this.mQuestionBean = mQuestionBean;
		this.isTpo = isTpo;
		kjBitmap = KJBitmap.create();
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

	/**
	 * Speaker animation for whichever row is playing; getView builds it lazily on first PLAYING
	 * bind, and stopAllDoing drops it so the next playback builds a fresh one.
	 */
	AnimationDrawable framAnim;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation; a new row caches its child views in a ViewHolder tag so
		// later binds only look them up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_s_net_record, null);
			ViewHolder holder = new ViewHolder();
			holder.mHeadImg = (ImageView) convertView
					.findViewById(R.id.spoken_net_head_img);
			holder.rank = (Button) convertView
					.findViewById(R.id.spoken_net_record_rank);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.spoken_net_name_tv);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.spoken_net_time_tv);
			holder.mPlayImg = (ImageView) convertView
					.findViewById(R.id.spoken_net_play_img);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.spoken_net_progress);
			holder.mCountTimeTv = (TextView) convertView
					.findViewById(R.id.spoken_net_playtime_tv);
			holder.mPlayRl = (RelativeLayout) convertView
					.findViewById(R.id.spoken_net_play_rl);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		NetAudioBean bean = mBeanList.get(position);

		if (!StringUtils.isEmpty(bean.getUserPhoto())) {
			kjBitmap.display(holder.mHeadImg, bean.getUserPhoto());
		} else {
			holder.mHeadImg.setImageResource(R.drawable.personal_head_default);
		}
		// The first three rows get medal backgrounds with no text; later rows clear the background
		// and show the 1-based rank, so position 3 shows "4".
		if (position == 0) {
			holder.rank.setBackgroundResource(R.drawable.study_high_record_one);
			holder.rank.setText("");
		} else if (position == 1) {
			holder.rank.setBackgroundResource(R.drawable.study_high_record_two);
			holder.rank.setText("");
		} else if (position == 2) {
			holder.rank
					.setBackgroundResource(R.drawable.study_high_record_three);
			holder.rank.setText("");
		} else {
			// setBackground exists from API 16; older versions need setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				holder.rank.setBackground(null);
			} else {
				holder.rank.setBackgroundDrawable(null);
			}
			holder.rank.setText(position + 1 + "");
		}
		// Appending "" turns a null nickname into the text "null" instead of passing null.
		holder.mNameTv.setText(bean.getUserNickname() + "");
		holder.mTimeTv.setText(SystemTool.getTimFromStamp(bean
				.getTrainingTime()));

		// Only the flagged row reflects playback; mTextView is cleared first so a stale duration
		// view stops receiving ticks until the PLAYING branch attaches this row's view again.
		if (bean.isPlayFlag()) {
			mTextView = null;
			switch (playState) {
			// State 0 on a flagged row means the file is still loading; loadStarted keeps repeated
			// redraws from firing the load analytics event or a second download.
			case 0:
				if (!loadStarted) {
					MobclickAgent.onEvent(mContext, "cListenRecordNetFriend",
							uMengAnalyze());
				}
				holder.mProgressBar.setVisibility(View.VISIBLE);
				holder.mPlayImg.setVisibility(View.GONE);

				// countTime sets the countdown length used in audioLoadSuccess; parseInt throws
				// NumberFormatException if the length is not a plain integer.
				countTime = Integer.parseInt(bean.getAudioLength());
				holder.mCountTimeTv.setText(bean.getAudioLength() + "\"");
				if (!loadStarted) {
					loadStarted = true;
					// Registering this adapter as the callback routes the download result to
					// audioLoadSuccess or audioLoadFailure.
					mkAudio.setAudioCallBack(this);
					mkAudio.startDownload(holder.mPlayRl, bean.getContent());
				}
				break;
			case PLAYING:
				MobclickAgent.onEvent(mContext, "aListenRecordNetFriend",
						uMengAnalyze());
				convertView.findViewById(R.id.spoken_net_progress)
						.setVisibility(View.GONE);
				holder.mPlayImg.setVisibility(View.VISIBLE);

				if (framAnim == null) {
					framAnim = new AnimationDrawable();
					framAnim.addFrame(mContext.getResources().getDrawable(
							R.drawable.spoken_volume_1), 200);
					framAnim.addFrame(mContext.getResources().getDrawable(
							R.drawable.spoken_volume_2), 200);
					framAnim.addFrame(mContext.getResources().getDrawable(
							R.drawable.spoken_volume_3), 200);
				}
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					holder.mPlayImg.setBackground(framAnim);
				} else {
					holder.mPlayImg.setBackgroundDrawable(framAnim);
				}

				// Stopping before starting restarts the loop from its first frame on every redraw;
				// each of the three frames lasts 200 ms.
				framAnim.setOneShot(false);
				framAnim.stop();
				framAnim.start();
				// Ticks are routed through mTextView rather than this holder directly, so an
				// unflagged or recycled row can detach itself.
				if (timeCount != null) {
					mTextView = holder.mCountTimeTv;
					timeCount
							.setOnTickListener(new ListTimeCount.OnTickListener() {
								@Override
								public void onTick(String time) {
									if (mTextView != null) {
										mTextView.setText(time);
									}

								}
							});
				} else {
					SpokenLoger.d(flag, "if playState == else", "playstate-->>"
							+ playState);
				}
				break;
			// Only restores the full-length text; no code in this adapter sets playState to 2.
			case 2:
				SpokenLoger.d(flag, "if playState == 2", "playstate-->>"
						+ playState);
				holder.mCountTimeTv.setText(bean.getAudioLength() + "\"");
				break;
			default:
				break;
			}
		} else {
			// A row no longer flagged may now display another bean, so it stops being the
			// countdown's target.
			if (mTextView == holder.mCountTimeTv) {
				mTextView = null;
			}
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mPlayImg.setVisibility(View.VISIBLE);
			holder.mPlayImg.setBackgroundResource(R.drawable.study_listen_start);
			holder.mCountTimeTv.setText(bean.getAudioLength() + "\"");
		}

		// The position tag is how clickListener finds the tapped bean.
		holder.mPlayRl.setTag(new Integer(position));
		holder.mPlayRl.setOnClickListener(clickListener);

		return convertView;
	}

	/**
	 * Tapping the flagged row stops the recorder, drops the download callback and unflags it.
	 * Tapping another row broadcasts action com.jalrodex.spoken with extra friend, stops and
	 * unflags lastPlayPosition, then flags the new row with state 0 so its next bind starts the
	 * download.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			NetAudioBean bean = mBeanList.get(position);
			if (bean.isPlayFlag()) { // 该录音文件已经播放了
				/** 停止播放 */
				MKRecorder.getInstance().stopPlay();
				playState = 0;
				mkAudio.setAudioCallBack(null);
				setPositionBean(position, false, 0);
				stopPlay();
			} else {
				/** 播放新的录音文件 */
				Intent intent = new Intent();
				intent.setAction("com.jalrodex.spoken");
				intent.putExtra("friend", "friend");
				mContext.sendBroadcast(intent);
				if (lastPlayPosition != -1) {
					MKRecorder.getInstance().stopPlay();
					playState = 0;
					setPositionBean(lastPlayPosition, false, 0);// 更改上一次播放的录音状态
																// -->>未播放
				}
				lastPlayPosition = position;
				// Reset so the newly flagged row's getView begins a fresh download.
				loadStarted = false;
				setPositionBean(position, true, 0);// -->>正在播放

			}
		}
	};
	/***** 上一次播放的录音位置 *****/
	private static int lastPlayPosition = -1;

	/**
	 * Positions at or past the list end are skipped, but notifyDataSetChanged runs regardless so
	 * all visible rows rebind from the current flags.
	 */
	private void setPositionBean(int position, boolean flag, int playState) {
		if (position < mBeanList.size()) {
			NetAudioBean bean = mBeanList.get(position);
			bean.setPlayFlag(flag);
			bean.setPlayState(playState);
			SpokenLoger.d(this.flag, "", "playFlag-->>:" + flag + ":playState"
					+ playState);
			mBeanList.set(position, bean);
		}
		notifyDataSetChanged();

	}

	@Override
	public void audioLoading(View view) {

	}

	/**
	 * Countdown for the current playback, null when none; getView checks it before attaching tick
	 * output.
	 */
	ListTimeCount timeCount = null;
	private int countTime = 0;

	@Override
	public void audioLoadSuccess(final String filePath) {
		SpokenLoger.d("audioLoadSuccess", filePath );
		// Clears any countdown left from the previous file before the new one is created.
		stopPlay();
		SpokenLoger.d(flag, "if playState == 0", "time" + countTime);
		// Created with (countTime + 1) * 1000 ms and a 1000 ms step, so a length of "12" gives
		// 13000 ms; on finish the last played row is unflagged.
		timeCount = new ListTimeCount((countTime + 1) * 1000L, 1000L,
				new ListTimeCount.FinishListener() {
					@Override
					public void onFinish(int time) {
						playState = 0;
						MobclickAgent.onEvent(mContext,
								"aListenRecordNetFriendFinish", uMengAnalyze());
						SpokenLoger.d(
								flag,
								"onFinish",
								"playstate-->>" + playState
										+ "\nlastPlayPosition--"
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
				// Once prepared, the row at lastPlayPosition is re-flagged with state 1 and
				// redrawn, switching it from spinner to animated speaker.
				playState = PLAYING;
				SpokenLoger.d(flag, "onPreared playState == 1", "playstate-->>"
						+ playState);
				SpokenLoger.d(flag, "onPreared ", "lastPalyPosition-->>"
						+ lastPlayPosition);
				if (lastPlayPosition != -1) {
					setPositionBean(lastPlayPosition, true, 1);
				}
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playState = 0;
						SpokenLoger.d(flag, "onCompletion playState == 0",
								"playstate" + playState);
						if (lastPlayPosition != -1) {
							setPositionBean(lastPlayPosition, false, 0);
						}

					}
				});
			}
		}, new MKRecorder.ResetListener() {
			@Override
			public void resetListener(String fileName) {
				// When the recorder reports a file other than this one, a row still PLAYING goes
				// back to idle; at playState 0 there is nothing to undo.
				if (!filePath.equals(fileName)) {
					if (playState == PLAYING) {
						playState = 0;
						if (lastPlayPosition != -1) {// playState ==0 已经播放完发广播就是这个状态了，所以不用处理
							setPositionBean(lastPlayPosition, false, 0);
						}
					}
				}
			}
		}
		, filePath);

	}

	@Override
	public void audioLoadFailure(String url, String error) {
		SpokenLoger.e(url, error);
	}

	/**
	 * 播放结束
	 */
	public void stopPlay() {
		// Only the countdown stops here; the audio itself is stopped through MKRecorder by the
		// callers.
		if (timeCount != null) {
			timeCount.stop();
		}
		timeCount = null;
	}

	/**
	 * 播放结束、主动发广播停止播放、切换录音文件of主动停止的位置
	 */
	public void stopAllDoing() {
		// Full teardown for outside callers: the recorder is stopped only when playState is
		// nonzero, and the download callback is always detached.
		framAnim = null;
		stopPlay();
		timeCount = null;
		if (playState != 0) {
			playState = 0;
			MKRecorder.getInstance().stopPlay();
		}
		mkAudio.setAudioCallBack(null);
		if (lastPlayPosition != -1) {
			setPositionBean(lastPlayPosition, false, 0);// -->>未播放
		}
	}

	/**
	 * Adapter-wide rather than per bean, so only one row can be loading or playing; 0 covers both
	 * idle and loading.
	 */
	private int playState = 0;
	/**
	 * True once the flagged row's download has started; each new tap clears it.
	 */
	private boolean loadStarted = false;
	/***** 0-->> 没有播放，1-->播放中 */
	private static final int PLAYING = 1;
	/**
	 * Duration text currently receiving countdown ticks, or null.
	 */
	private TextView mTextView = null;
	private KJBitmap kjBitmap;
	private boolean flag = true;/** 标记 */

	static class ViewHolder {
		ImageView mHeadImg;// 头像
		Button rank;
		TextView mNameTv;// name
		TextView mTimeTv;// 上传时间
		ImageView mPlayImg;// 播放图标
		ProgressBar mProgressBar;// 进度条
		TextView mCountTimeTv;// 该录音文件时长
		RelativeLayout mPlayRl;// 播放bofnag
	}

	/***** Mp3播放器 **/
	private MKAudio mkAudio;
	private QuestionBean mQuestionBean = null;
	private int isTpo = 0;

	/**
	 * isTpo 1 adds the forecast model and question title, 2 the TPO model and task number, 3 the
	 * gold model plus one entry per tag from tag id to its label; any other value returns an empty
	 * map.
	 */
	private HashMap<String, String> uMengAnalyze() {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (isTpo) {
		case 1:
			map.put("spoken_model", mContext.getResources().getString(
					R.string.spoken_umeng_forecast_model));
			map.put("spoken_fore_which_testsuite", mQuestionBean.getTitle());
			break;
		case 2:
			map.put("spoken_model", mContext.getResources().getString(
					R.string.spoken_umeng_tpo_model));
			map.put("spoken_tpo_which", mQuestionBean.getTaskNum() + "");
			break;
		case 3:
			map.put("spoken_model", mContext.getResources().getString(
					R.string.spoken_umeng_gold_model));
			int length = mQuestionBean.getTags().size();
			for (int i = 0; i < length; i++) {
				map.put(mQuestionBean.getTags().get(i).getTagId() + "",
						ConstantGloble.QUESTION_LABLE_MAP.get(mQuestionBean.getTags().get(i)
								.getTagId()));
			}
			break;
		}
		return map;
	}
}
