/*
 * Backs a list of recordings of mixed kinds: mock-exam answers, free corrections, paid teacher
 * corrections, or plain URL strings, all kept in one SparseArray indexed by list position. Every
 * row shares a single MediaPlayer, and playIndex records which row owns it, so tapping an idle row
 * starts it, tapping the playing row stops it, and tapping another row moves playback there. A
 * recording plays from its local file when one is known. Otherwise it is downloaded into a
 * CenterCorrect folder, and the saved path is written back onto the item, so later taps play the
 * file directly. The type label opens the matching correction screen for a logged-in user and the
 * login screen for anyone else.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.download.DownFinishCallBackListener;
import com.jalrodex.tpo.download.DownLoadAudio;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.TimeUtil;

public class AudioAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "AudioAdapter";
	private static final int TYPE_INIT = 1;
	private static final int TYPE_GET = 2;
	private Context context;
	/**
	 * Read with position as the key, so keys are expected to run from 0 to size minus 1 to match
	 * getCount.
	 */
	private SparseArray<Object> datas;
	private MediaPlayer player;
	/**
	 * Position of the row that currently owns the player, or -1 when none does; prepare and
	 * completion callbacks check it so that a row which lost its turn does not start or reset
	 * playback.
	 */
	private int playIndex = -1;
	/**
	 * Filled only when a new row view is inflated, keyed by the position at that moment, so it
	 * holds nothing for recycled rows.
	 */
	private SparseArray<ViewHolder> holders;
	private FreeCorrectInfo freeCorrectInfo;
	private LoadDialog loading;

	public AudioAdapter(Context context, SparseArray<Object> datas) {
		this.context = context;
		this.datas = datas;
		player = new MediaPlayer();
		holders = new SparseArray<ViewHolder>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_audio, parent, false);
			mHolder = new ViewHolder();
			mHolder.audioType = (TextView)convertView.findViewById(R.id.audio_type);
			mHolder.play = (Button)convertView.findViewById(R.id.img_record_play);
			mHolder.loading = (ProgressBar)convertView.findViewById(R.id.pr_load);
			mHolder.time = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(mHolder);
			holders.put(position, mHolder);
			mHolder.audioType.setOnClickListener(this);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		// Positions are stored as tags so the shared click handler can find the row behind a
		// tapped view.
		mHolder.play.setTag(position);
		mHolder.audioType.setTag(position);
		final ViewHolder holder = mHolder;
		long creatAt = 0;
		if (datas.get(position) instanceof SpokenQuestionInfo) {// 模考
			mHolder.audioType.setText(R.string.local_audio);
			// Mock-exam rows keep the label but hide it, so their type text cannot be tapped.
			mHolder.audioType.setVisibility(View.INVISIBLE);
			creatAt = ((SpokenQuestionInfo) datas.get(position)).getCreatAt();
		} else if (datas.get(position) instanceof FreeCorrectInfo) {
			mHolder.audioType.setVisibility(View.VISIBLE);
			mHolder.audioType.setText(R.string.free_correct);
			creatAt = ((FreeCorrectInfo) datas.get(position)).getCreatAt();
		} else if (datas.get(position) instanceof PayAudioDto) {
			mHolder.audioType.setVisibility(View.VISIBLE);
			mHolder.audioType.setText(R.string.t_correct);
			creatAt = ((PayAudioDto)datas.get(position)).getCreatAt();
		}
		// A plain String item matches no branch, so its date is formatted from 0.
		mHolder.time.setText(TimeUtil.formatDate(creatAt));
		mHolder.play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String audioUrl = "";
				String audioLocal = "";
				if (datas.get(position) instanceof FreeCorrectInfo) {
					audioUrl = ((FreeCorrectInfo) datas.get(position)).getAudioUrl();
					audioLocal = ((FreeCorrectInfo) datas.get(position)).getLocalUrl();
				} else if (datas.get(position) instanceof PayAudioDto) {
					audioUrl = ((PayAudioDto) datas.get(position)).getAudioUrl();
					audioLocal = ((PayAudioDto) datas.get(position)).getLocalUrl();
				}
				if (datas.get(position) instanceof SpokenQuestionInfo) {// 模考
					audioLocal = ((SpokenQuestionInfo) datas.get(position)).getLocalAudioUrl();
				} else if (datas.get(position) instanceof String) {
					audioUrl = (String) datas.get(position);
				}
				// No row is active, so this row takes over; the play button animates at once for a
				// local file, while a remote one shows the spinner until it is ready.
				if (playIndex == -1) {
					playIndex = position;
					if (audioLocal != null
							&& !audioLocal
									.isEmpty()) {
						holder.play
								.setBackgroundResource(R.drawable.anim_audio_play);
					} else {
						holder.loading.setVisibility(View.VISIBLE);
						holder.play.setVisibility(View.INVISIBLE);
					}
					playAudio(position, audioLocal, audioUrl, holder.play, holder.loading);
				} else if (playIndex == position) {
					playIndex = -1;
					holder.loading.setVisibility(View.GONE);
					holder.play.setVisibility(View.VISIBLE);
					holder.play
							.setBackgroundResource(R.drawable.anim_audio_play);
					stopPlayMeAudio(holder.play);
				} else {
					playIndex = position;
					holder.loading.setVisibility(View.VISIBLE);
					holder.play.setVisibility(View.INVISIBLE);
					holder.play.setTag(-1);
					// Switching rows redraws the list so the previously active row is drawn again
					// by getView.
					AudioAdapter.this.notifyDataSetChanged();
					playAudio(position, audioLocal, audioUrl, holder.play,
							holder.loading);
				}
			}
		});
		return convertView;
	}
    /**
     * 停止播放录音
     * @param button,播放录音的按钮
     */
	private void stopPlayMeAudio(Button button){
		// Does nothing unless audio is actually playing, so the button icon is reset only when
		// playback is stopped here.
		if(player != null && player.isPlaying()){
			player.stop();
			button.setBackgroundResource(R.drawable.icon_audio_play);
		}
	}
	
	public void stopPlayer() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_record_play:
			final int index = (int)v.getTag();
			String url = getAudioUrl(index);
			playAudio(holders.get(index), url, index);
			
			break;
		case R.id.audio_type:
			// Playback is stopped before opening a correction screen or the login screen.
			stopPlayer();
			Logger.v(TAG,"小编批改");
			if(checkUserStatus()){
				int position = (int) v.getTag();
				getCorrectInfo(position);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
			break;

		}
	}
	/**
	*获取录音地址 
	*@param index，当前音频标识
	*/
	private String getAudioUrl(int index){
		if(datas.get(index) instanceof SpokenQuestionInfo){
			return ((SpokenQuestionInfo)datas.get(index)).getAudioUrl();
		}else if(datas.get(index) instanceof String){
			return (String)datas.get(index);
		}else if(datas.get(index) instanceof PayAudioDto){
			return ((PayAudioDto)datas.get(index)).getAudioUrl();
		}
		return null;
	}
	/**
	 * 播放录音
	 * @param holder,录音控件封装类
	 * @param path,录音地址
	 * @param index,录音标识
	 */
	private void playAudio(ViewHolder holder,String path,final int index){
		holder.loading.setVisibility(View.VISIBLE);
		holder.play.setVisibility(View.INVISIBLE);
		if(player.isPlaying()){
			player.stop();
			// Restores the previous row through holders, which only has entries for positions
			// whose views were inflated.
			holders.get(playIndex).play.setVisibility(View.VISIBLE);
			holders.get(playIndex).loading.setVisibility(View.INVISIBLE);
			holders.get(playIndex).play.setBackgroundResource(R.drawable.icon_audio_play);
		}
	
		try {
			// reset is required before setDataSource so the shared player can be loaded again
			// after earlier use.
			player.reset();
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				playIndex = index;
				holder.loading.setVisibility(View.GONE);
				holder.play
						.setBackgroundResource(R.drawable.anim_audio_play);
				player.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				holder.play.setVisibility(View.VISIBLE);
				holder.play
						.setBackgroundResource(R.drawable.icon_audio_play);
			}
		});
	}

	/**
	 * A local path wins over the URL; with neither, nothing is loaded. The listeners are installed
	 * before preparing, so they cover both the local file and a finished download.
	 */
	private void playAudio(final int index, final String audioLocal, String url,
			final Button play, final ProgressBar bar) {
		bar.setVisibility(View.VISIBLE);
		play.setVisibility(View.INVISIBLE);
		if(player.isPlaying()){
			player.stop();
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				bar.setVisibility(View.GONE);
				// Starts only if this row is still the active one, so a row the user left during
				// loading stays silent.
				if (playIndex == index) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.start();
					play.setVisibility(View.VISIBLE);
					Logger.v(TAG, "start play audio");
					play.setBackgroundResource(R.drawable.anim_audio_play);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				play.setVisibility(View.VISIBLE);
				Logger.v(TAG, "play audio onCompletion");
				// Clears playIndex only if no other row has taken over meanwhile.
				if (playIndex == index) {
					playIndex = -1;
				}
				play.setBackgroundResource(R.drawable.icon_audio_play);
			}
		});
			if (audioLocal != null && !audioLocal.isEmpty()) {
				try {
					player.reset();
					player.setDataSource(audioLocal);
				player.prepare();
			} catch (Exception e) {
				Logger.v(TAG, "playAudio Exception downFailed");
				if (playIndex == index) {
					playIndex = -1;
				}
				bar.setVisibility(View.GONE);
				play.setVisibility(View.VISIBLE);
				play.setBackgroundResource(R.drawable.icon_audio_play);
			}
		} else if (url != null && !url.isEmpty()) {
			final String local = getDownFilePath(url);
			// Each download has its own loader, so its outcome reaches this item's listener even
			// when another item is tapped while it runs.
			DownLoadAudio downLoadAudio = new DownLoadAudio(context);
			downLoadAudio.setOnFinishListener(
					new DownFinishCallBackListener() {

						@Override
						public void downSuccess() {
							// The path is stored even when the user has moved on, so the next tap
							// on this row plays the file without downloading again.
							if (datas.get(index) instanceof FreeCorrectInfo) {
								((FreeCorrectInfo) datas.get(index))
										.setLocalUrl(local);
							} else if (datas.get(index) instanceof PayAudioDto) {
								((PayAudioDto) datas.get(index))
										.setLocalUrl(local);
							}
							// Another row became active during the download, so the file is kept
							// but not played.
							if (playIndex != index) {
								return;
							}
							try {
								player.reset();
								player.setDataSource(local);
								player.prepare();
							} catch (Exception e) {
								Logger.v(TAG, "playAudio Exception e = "
										+ e.toString());
							}
						}

						@Override
						public void downFailed() {
							Logger.v(TAG, "playAudio Exception downFailed");
						}
					});
			downLoadAudio.downLoad(url, local);
		}
	}

	private String getDownFilePath(String path) {
		String fileName = path.substring(path.lastIndexOf("/"));
		String filePath = FileOperate.getAudioFolderPath() + "CenterCorrect" + fileName;
		// When FileOperate.isFileFilse returns false for that path, the name is joined to the
		// folder path from createAudioFolder instead.
		if (!FileOperate.isFileFilse(filePath)) {
			filePath = FileOperate.createAudioFolder("CenterCorrect") + fileName;
		}
		return filePath;
	}

	/**
	 * Caches one row's child views on the row view's tag so getView avoids repeated findViewById
	 * calls.
	 */
	static class ViewHolder {
		TextView audioType;// 批改类型按钮
		Button play;// 播放/暂停控件
		TextView time;
		ProgressBar loading;// 语音加载控件
	}
	/**
	 * 获取录音批改信息
	 * @param positon，录音位置
	 */
	private void getCorrectInfo(int positon) {
		// A free correction opens only when it has a non-empty audio URL; String and mock-exam
		// items open nothing.
		if (datas.get(positon) instanceof FreeCorrectInfo) {
			FreeCorrectInfo freeCorrectInfo = (FreeCorrectInfo) datas
					.get(positon);
			if (freeCorrectInfo.getAudioUrl() != null
					&& !freeCorrectInfo.getAudioUrl().isEmpty()) {
				startFreeCorrectPage(freeCorrectInfo);
			}
		} else if (datas.get(positon) instanceof PayAudioDto) {
			PayAudioDto payAudio = (PayAudioDto) datas.get(positon);
			int correctStatus = payAudio.getStatus();
			Intent intent = new Intent();
			if (correctStatus == 3) {// 已经批改
				intent.setClass(context, TeacherCorrectActivity.class);
			} else if (correctStatus == 2) {// 正在批改
				CommonTools.showShortToast(context, R.string.correcting);
				return;
			} else if (correctStatus == 1) {// 正在等待批改
				intent.setClass(context, CorrectMessageActivity.class);
			} else {
				CommonTools.showShortToast(context, R.string.already_submit_tpg);
				return;
			}
			intent.putExtra("info", payAudio);
			context.startActivity(intent);
		}
	}
	/**
	 * 跳转到免费批改页面
	 * @param freeCorrectInfo,免费批改信息
	 */
	private void startFreeCorrectPage(FreeCorrectInfo freeCorrectInfo) {
		Intent intent = new Intent(context, FreeCorrectActivity.class);
		intent.putExtra("info", freeCorrectInfo);
		context.startActivity(intent);
	}
	/**
	 * 检查用户是否登录
	 * @return 
	 */
	private boolean checkUserStatus(){
		// A user counts as logged in only when userId is set and differs from
		// Constants.DeviceIMEI.
		if(UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)){
			return true;
		}
		return false;
	}

}
