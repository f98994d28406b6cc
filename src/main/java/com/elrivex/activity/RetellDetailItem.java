/*
 * Fragment page for one retell sentence: it shows the English text (plain or as HTML with coloured
 * words), its translation, a pass or fail seal and a button that plays the learner's recording.
 * init fills the page from the fragment arguments. The package-level methods such as
 * showHasRecord, showColorText, cancelPass, deleteAudio, resetTextDefault and showFailue then
 * update it. Playback uses one MediaPlayer at a time, tracked by state.
 */
package com.elrivex.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivex.R;
import com.elrivex.utils.Logger;
import com.elrivex.utils.ToastUtil;
import com.jalrodex.xiaomajni.bean.Voice;

import java.io.File;
import java.io.IOException;

public class RetellDetailItem extends BaseFragement implements View.OnClickListener {
	private String TAG = "RetellDetailItem";
	private TextView my_record;
	private ImageView iv_show_passornot;
	private ImageView iv_play_anim;
	LinearLayout ll_my_record;
	/**
	 * Path of the recording to play; showHasRecord sets it and deleteAudio clears it. Null or "0"
	 * means there is no recording.
	 */
	private String audio;
	TextView tv_show_english; // 课文内容
	TextView tv_show_chinese; // 翻译内容
	private String setence;
	private String translate;
	private ImageView iv_toast;
	private int passornot;
	private Voice scoreVideo;
	private AnimationDrawable ad;
	/**
	 * 0 while idle and 1 while mp is playing; executeMediaPlayer only starts a new player from 0.
	 */
	private int state = 0;
	MediaPlayer mp;

	@Override
	protected int loadViewLayout() {
		return R.layout.retellnew_vp_item;
	}

	@Override
	protected void findView(View view) {
		my_record = (TextView) view.findViewById(R.id.my_record);
		tv_show_chinese = (TextView) view.findViewById(R.id.tv_show_chinese);
		tv_show_english = (TextView) view.findViewById(R.id.tv_show_english);
		iv_show_passornot = (ImageView) view
				.findViewById(R.id.iv_show_passornot);
		iv_play_anim = (ImageView) view.findViewById(R.id.iv_play_anim);
		iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
		ll_my_record = (LinearLayout) view.findViewById(R.id.ll_my_record);

	}

	@Override
	protected void setListener() {
		ll_my_record.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Bundle bundle = getArguments();
		setence = bundle.getString("setence");
		translate = bundle.getString("translate");
		tv_show_english.setText(setence);
		tv_show_chinese.setText(translate);
		// A passornot of 0 hides the seal and hint. Values 1 and 2 show the coloured text with a
		// pass or fail seal. Other values leave the views as laid out.
		int passornot = bundle.getInt("passornot");
		if (passornot == 0) {
			iv_show_passornot.setVisibility(View.INVISIBLE);
			iv_toast.setVisibility(View.GONE);
		} else if (passornot == 1) {
			showColorTextS(bundle.getString("colorText"), passornot);
			iv_show_passornot.setVisibility(View.VISIBLE);
			iv_show_passornot.setImageResource(R.mipmap.seal_through_21);
			iv_toast.setVisibility(View.VISIBLE);
		} else if (passornot == 2) {
			showColorTextS(bundle.getString("colorText"), passornot);
			iv_show_passornot.setVisibility(View.VISIBLE);
			iv_show_passornot.setImageResource(R.mipmap.seal_nottoo_21);
			iv_toast.setVisibility(View.VISIBLE);
		}
		// Returns at once unless audio was already set through showHasRecord.
		showHasRecords();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_my_record) {// 点击我的录音
			// Stopping first leaves state at 0, so the recording always starts from the beginning.
			stop();
			executeMediaPlayer(audio, iv_play_anim);
		}
	}

	/**
	 * Stores the path and shows the record button; exceptions are caught, for example when called
	 * before findView has set the views.
	 */
	void showHasRecord(String audio) {
		this.audio = audio;
		try {
			showHasRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showHasRecords()// 有录音时显示录音按钮
	{
		if (audio == null || "0".equals(audio))// 不存在录音
		{
			return;
		}
		ll_my_record.setVisibility(View.VISIBLE);
		ll_my_record.setBackgroundResource(R.mipmap.myrecording_chenggong_1);
		my_record.setTextColor(Color.parseColor("#4BA5FC"));
		iv_play_anim.setVisibility(View.VISIBLE);
		iv_play_anim.setImageResource(R.mipmap.myrecording_chenggong_4);
		my_record.setText("我的录音");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 显示录音
	View showisRecord() {
		// Shows the button with no text and no play icon, and returns the button view to the
		// caller.
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("");
		ll_my_record.setBackgroundResource(R.mipmap.myrecording_chenggong_1);
		my_record.setTextColor(getActivity().getResources().getColor(
				R.color.bg_green));
		iv_play_anim.setVisibility(View.GONE);

		return ll_my_record;
	}

	/**
	 * 隐藏合格/不合格标记、录音和提示
	 */
	void cancelPass() {
		iv_show_passornot.setVisibility(View.INVISIBLE);
		ll_my_record.setVisibility(View.INVISIBLE);
		iv_toast.setVisibility(View.GONE);
	}

	/**
	 * 删除录音文件
	 * 
	 * @param audio
	 */
	void deleteAudio(String audio) {
		// Deletes the file at the given path, which may differ from this.audio; the field is
		// cleared and the button hidden in every case.
		if (audio != null && audio.trim().length() > 0) {// 删除本地音频
			File file = new File(audio);
			if (file.exists()) {
				file.delete();
			}
		} // 数据清零
		this.audio = null;
		ll_my_record.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike showColorTextS, this also shows the hint, and it swallows exceptions from views that
	 * are not yet set.
	 */
	void showColorText(String colorText, int passornot) {
		try {
			showColorTextS(colorText, passornot);
			iv_toast.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void resetTextDefault(String setence) { // 重置正文颜色，默认为黑色，重置提示
		// getActivity() returns null once the fragment is detached; the catch stops that from
		// escaping, and the hint is hidden regardless.
		try {
			tv_show_english.setText(setence);
			tv_show_english.setTextColor(getActivity().getResources().getColor(
					R.color.black));// 重置正文颜色
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_toast.setVisibility(View.GONE); // 重置提示
	}

	private void showColorTextS(String colorText, int passornot) {
		// Does nothing when colorText is null; any passornot other than 0 and 1 gets the fail
		// seal.
		if (colorText != null) {
			tv_show_english.setText(Html.fromHtml(colorText));
			if (passornot == 0) { // 未测评
				iv_show_passornot.setVisibility(View.INVISIBLE);
			} else if (passornot == 1) // 合格
			{
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot.setImageResource(R.mipmap.seal_through_21);
			} else {
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot.setImageResource(R.mipmap.seal_nottoo_21);
			}
		}
	}

	void stop() {
		// Acts only while state is 1; the player is released only if it is still playing, and mp
		// is cleared either way.
		if (state == 1) {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				mp.reset();
				mp.release();
				if (ad != null) {
					ad.setOneShot(true);
				}
			}
			state = 0;
			mp = null;
		}
	}

	// 播放录音
	void executeMediaPlayer(final String path, final ImageView iv) {
		// Calls isPlaying_toPause on the shared RetellDetail instance's audio engine, with its
		// play button and play icon, before this recording starts.
		RetellDetail
				.getInstance()
				.audioProgressEngineImpl
				.isPlaying_toPause(RetellDetail.getInstance().btn_play,
						R.drawable.retell_play_audio_new_selector);
		File file = new File(path);
		// For a missing file, shows a toast and hides the button, leaving state unchanged.
		if (!file.exists()) {
			ToastUtil.showToast(getActivity(), "该音频已不存在,请重新录制。");
			ll_my_record.setVisibility(View.INVISIBLE);
			return;

		} else {
			if (state == 0) {
				try {
					mp = new MediaPlayer();
					mp.setDataSource(path);
					Logger.i(TAG, "播放音频==" + path);
					// prepare() is synchronous, so the file is loaded on this thread before start.
					mp.prepare();
					mp.start();
					iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
					// Relies on the icon drawable being an AnimationDrawable; setOneShot(false)
					// makes it loop until playback ends.
					ad = (AnimationDrawable) iv.getDrawable();
					ad.start();
					state = 1;
					ad.setOneShot(false); // 设置是否循环
					ad.setVisible(true, true);// 继续动画
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
		}
		// On completion the player is released and state returns to 0. mp still refers to the
		// released player, and stop() skips it because state is 0.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				state = 0;
				if (ad != null) {
					ad.setOneShot(true);// 暂停动画在第一张
				}
				iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
			}
		});
	}

	/**
	 * 测评后显示结果
	 */
	public void showFailue() {
		// Failure look after a comparison: failure background, retry text and no play icon.
		ll_my_record
				.setBackgroundResource(R.mipmap.myrecording_shibai);
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("对比失败,请重新录");
		iv_play_anim.setVisibility(View.GONE);
		// The colour lookup is guarded only against a missing resource.
		try {
			my_record.setTextColor(getActivity().getResources().getColor(
					R.color.black));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
