/*
 * Records microphone audio to an AMR file and plays local audio files through one reused
 * MediaPlayer, reporting each playback step to a CallBackInterfaceZdy by a numeric code.
 * startRecorder must run before stopRecorder: it stores the output path in a field that
 * stopRecorder returns, and a failure in either step sets that path to null. The recorder and the
 * player are created on first use, reset before each reuse, and set back to null after release so
 * that the next call builds a new one. Playback codes are 1 when playAudio returns, 2 resume, 3
 * pause, 4 stop and 5 completion.
 */
package com.elrivex.engine.impl;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.elrivex.engine.CorrectEngineCommon;
import com.elrivex.utils.FileOperate;
import com.elrivex.utils.Logger;
import com.elrivex.widgets.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

/**
 * 录音播放的代理实现类
 */
public class CorrectEngineCommonImpl implements CorrectEngineCommon {
	private static final String TAG = "CorrectEngineImpl";
	private MediaRecorder mediaRecorder;//class Controls recording using file
	private MediaPlayer mediaPlayer;//for playing sound or vedio locally
	private String audioFolderPath;
    private String audioFilePath;
    private UUID uuid;
	@Override
	public void startRecorder() {
		try {
            /***本地文件夹***/
            audioFolderPath=FileOperate.createAudioFolder("pigai");
            //UUID，是唯一识别码
            uuid = UUID.randomUUID();
            audioFilePath =null;
            // Each recording gets a fresh random name under the folder, so earlier files are not
            // overwritten.
            audioFilePath = audioFolderPath+ File.separator+uuid+".amr";
            if(mediaRecorder == null){
                mediaRecorder = new MediaRecorder();
            }
            // reset returns a reused recorder to its initial state; the calls below must keep this
            // order: source, format, output file, encoder, prepare, start.
            mediaRecorder.reset();
            // 设置录音机输入源为麦克风
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式为AMR_NB
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置输出格式
            mediaRecorder.setOutputFile(audioFilePath); // 设置输出文件
            // 设置音频编码器
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.prepare();
            mediaRecorder.start();
            Logger.i(TAG, "正在录音...");
		} catch (Exception e) {
			// Failures are logged and the path is cleared, so stopRecorder returns null.
			Logger.w(TAG, "" + e);
			audioFilePath = null;
		}
	}

	@Override
	public String stopRecorder() {
		if (mediaRecorder != null) {
			Logger.i(TAG, "停止录音...");
			try {
				// stop throws a RuntimeException when no valid audio was captured, for example
				// when it is called right after start; the file is then unusable, so the path is
				// cleared.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				Logger.w(TAG, "" + e);
				audioFilePath = null;
			}
			// release runs whether or not stop succeeded, and the field is cleared so the next
			// startRecorder builds a new recorder.
			mediaRecorder.release();
			mediaRecorder = null;
		}
		// With no active recorder, the path left by the last startRecorder is returned unchanged.
		return audioFilePath;
	}
 
	@Override
	public void playAudio(String path,final CallBackInterfaceZdy cbif) {
		try {
            Logger.i(TAG, path);
			if (mediaPlayer ==null){
				mediaPlayer = new MediaPlayer();
			}

			mediaPlayer.reset();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG,"what=="+what);
					Logger.i(TAG,"extra=="+extra);
					// Returning false also makes the player call the completion listener, so
					// callBack(5) still follows an error.
					mediaPlayer.reset();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					//播放完成一组音乐后触发
					cbif.callBack(5);
					mediaPlayer.reset();
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			File file = new File(path);
		   	// A missing file leaves the player without a data source, so prepare fails and the
		   	// catch block releases it.
		   	if (file.exists()) {
	            FileInputStream fis = new FileInputStream(file);
	            mediaPlayer.setDataSource(fis.getFD());
                // The stream can be closed once setDataSource returns, because the player has
                // taken its own hold on the descriptor.
                fis.close();
		    }
			  mediaPlayer.prepare();
			  mediaPlayer.start();
	
		} catch (Exception e) {
			Logger.w(TAG, ""+e);
			 mediaPlayer.release();
   		     mediaPlayer=null;
		}
		// Runs after both a successful start and a failed setup.
		cbif.callBack(1);
	}

	@Override
	public void stopAudio(CallBackInterfaceZdy cbif) {
		if (mediaPlayer != null) {
			try {
				// From the idle state left by a completion or error reset, stop throws
				// IllegalStateException, which is only logged.
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				Logger.w(TAG, ""+e);
			}
			// 已释放的播放器不能再使用，下次播放时重新创建
			mediaPlayer = null;
			cbif.callBack(4);
		}
	}

	@Override
	public void resumeAudio(CallBackInterfaceZdy cbif) {
		if(mediaPlayer != null){
			try {
				// Outside a prepared or paused state this throws IllegalStateException; the
				// exception is logged and the callback is still sent.
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				Logger.w(TAG, ""+e);
			}
			cbif.callBack(2);
		}
	}

	@Override
	public void pauseAudio(CallBackInterfaceZdy cbif) {
		if(mediaPlayer != null){
			try {
			   mediaPlayer.pause();
			} catch (IllegalStateException e) {
				Logger.w(TAG, ""+e);
			}	
			cbif.callBack(3);
	    }
	}

	@Override
	public void setPlaySpeed(float speed) {
		if(mediaPlayer!=null){
			
		}
	}

	@Override
	public void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			// The boolean result of delete is not checked, and a missing file is skipped.
			file.delete();
		}
	}

}
