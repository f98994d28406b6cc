/*
 * Shows the free correction result for one spoken answer and plays its recording. init wires the
 * title bar and views, then initData fills the score, question text, advice and three rating bars
 * from the FreeCorrectInfo passed as "info". Tapping the listen area plays the audio URL through
 * one MediaPlayer, which is created in initData and reset before each play. While the audio loads,
 * a rotating image replaces the play icon and the area is disabled; once playback starts, a
 * looping three-frame animation runs on the play icon. The player is stopped and released in
 * onDestroy.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.tools.CommonTools;

import java.io.IOException;

/**
 * 我的试题-免费批改详情
 *
 */
public class FreeCorrectActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button btBack;
	private TextView title;
	private FreeCorrectInfo correctInfo;
	private Button btRight;
	private TextView questionContent;
	private TextView tvScore;
	private ImageView img_play;
	private ImageView img_load;
	private RelativeLayout layout_listen;
	private MediaPlayer player;
	private AnimationDrawable framAnim;
	private TextView correctAdvice;// 建议
	private RatingBar expressBar;// 口语表达
	private RatingBar languageBar;// 语言应用
	private RatingBar contentBar;// 合题点
	/**
	 * Rotation shown on img_load while audio is being prepared; the linear interpolator set in
	 * initView keeps its speed constant.
	 */
	private Animation operatingAnim;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.activity_free_correct);
		init();
	}

	@Override
	protected void init() {
		initTitle();
		initView();
		// initView must run before initData, which writes into the views it looks up.
		initData();
	}

	private void initTitle() {
		btBack = (Button) findViewById(R.id.bt_left);
		btRight = (Button) findViewById(R.id.bt_right);
		title = ((TextView) findViewById(R.id.title_content));
		CommonTools.setBackgroundAnim(btRight, null);
		btBack.setBackgroundResource(R.drawable.btn_back_selector);
		title.setText(R.string.correct_detail);
		btBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		questionContent = (TextView) findViewById(R.id.question_content);
		tvScore = (TextView) findViewById(R.id.score);
		img_play = (ImageView) findViewById(R.id.correct_audio_imgPlay);
		img_load = (ImageView) findViewById(R.id.correct_audio_imgLoad);

		correctAdvice = (TextView) findViewById(R.id.advice);
		expressBar = (RatingBar) findViewById(R.id.express_bar);
		languageBar = (RatingBar) findViewById(R.id.language_bar);
		contentBar = (RatingBar) findViewById(R.id.content_bar);

		layout_listen = (RelativeLayout) findViewById(R.id.layout_listen);
		layout_listen.setOnClickListener(this);

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tpo_wait_ratate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	private void initData() {
		player = new MediaPlayer();
		Intent intent = getIntent();
		if (intent != null) {
			correctInfo = (FreeCorrectInfo) intent.getSerializableExtra("info");
			if (correctInfo != null) {
				tvScore.setText(String.valueOf(correctInfo.getTotalScore()));
				questionContent.setText(correctInfo.getQuestionContent());
				// Status 3 is the only case that shows the advice and the three sub-scores. Any
				// other status shows placeholder advice in grey and zeroed bars, while the total
				// score and question text are shown for every status.
				if (correctInfo.getStatus() == 3) {
					correctAdvice.setText(correctInfo.getCorrectAdvice());
					expressBar.setRating(correctInfo.getExpressScore());
					languageBar.setRating(correctInfo.getLanguageScore());
					contentBar.setRating(correctInfo.getContentScore());
				} else {
					correctAdvice.setText(R.string.advice_default);
					correctAdvice.setTextColor(Color.parseColor("#d0d0d0"));
					expressBar.setProgress(0);
					languageBar.setRating(0);
					contentBar.setProgress(0);
				}
			}
		}
	}

	/**
	 * A null or empty path skips all of the player setup.
	 */
	private void playAudio(String path) {
		showLoading();
		if (path != null && !path.isEmpty()) {
			// Resetting returns the shared player to idle, so a new data source can be set on a
			// second tap.
			player.reset();
			// The frames are built once and reused; each lasts 300 ms, and the animation loops
			// until the icon background is replaced.
			if (framAnim == null) {
				framAnim = new AnimationDrawable();
				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play1), 300);
				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play2), 300);
				framAnim.addFrame(getResources().getDrawable(R.drawable.sentence_listen_play3), 300);
			}
			CommonTools.setBackgroundAnim(img_play, framAnim);
			framAnim.setOneShot(false);
			
			try {
				player.setDataSource(path);
				player.prepare();
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(final MediaPlayer mediaPlayer) {
						dismissLoading();
						framAnim.stop();
						framAnim.start();
						player.start();
					}
				});
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// When playback ends, the looping animation is replaced by the static last
						// frame.
						img_play.setBackgroundResource(R.drawable.sentence_listen_play3);
					}
				});
			} catch (IllegalArgumentException e) {
				// Each setup failure restores the play icon and re-enables the listen area, so the
				// user can tap again.
				dismissLoading();
				e.printStackTrace();
			} catch (SecurityException e) {
				dismissLoading();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				dismissLoading();
				e.printStackTrace();
			} catch (IOException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_listen:
			Logger.v(TAG, "correctInfo.getAudioUrl() = " + correctInfo.getAudioUrl());
			playAudio(correctInfo.getAudioUrl());
			break;
		case R.id.bt_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is nulled after release so that no later call touches a released player.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	private void showLoading() {
		// Disabling the listen area keeps a second tap from starting another load while one is in
		// progress.
		layout_listen.setEnabled(false);
		img_play.setVisibility(View.GONE);
		img_load.setVisibility(View.VISIBLE);
		if (operatingAnim != null) {
			img_load.startAnimation(operatingAnim);
		}
	}

	private void dismissLoading() {
		layout_listen.setEnabled(true);
		if (operatingAnim != null) {
			img_load.clearAnimation();
		}
		img_play.setVisibility(View.VISIBLE);
		img_load.setVisibility(View.GONE);
	}

}
