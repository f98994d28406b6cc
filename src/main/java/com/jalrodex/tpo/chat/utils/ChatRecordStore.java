package com.jalrodex.tpo.chat.utils;

import android.graphics.Bitmap;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Records voice messages and saves picked images under the chat folders, "group" or "person".
 */
public class ChatRecordStore {
	private static final String TAG = "ChatRecordStore";
	private static MediaRecorder recorder;
	private static long startTime;

	/**
	 * action 1 starts a recording and returns the path of its file, or "" when it can't start; action 2 stops it and returns
	 * its length in whole seconds, as text.
	 */
	public static String record(int action, String kind) {
		if (action == 1) {
			stopRecorder();
			FileUtil.creatFiles();
			String path = FileUtil.ROOT + kind + "/voice_" + System.currentTimeMillis() + ".amr";
			startTime = System.currentTimeMillis();
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(path);
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				ChatLog.e(TAG, "record failed: " + e);
				stopRecorder();
				return "";
			}
			return path;
		}
		stopRecorder();
		long seconds = Math.round((System.currentTimeMillis() - startTime) / 1000.0);
		return String.valueOf(seconds);
	}

	private static void stopRecorder() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				ChatLog.e(TAG, "stop failed: " + e);
			}
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Saves a thumbnail of the image; the file name holds "thumb", which the chat lists look for.
	 * Returns its path, or null when it can't be written.
	 */
	public static String saveThumbImg(Bitmap bitmap, String kind) {
		return save(BitmapUtil.getThumb(bitmap), kind, "thumb_");
	}

	/**
	 * Saves the whole image and returns its path, or null when it can't be written.
	 */
	public static String saveImg(Bitmap bitmap, String kind) {
		return save(bitmap, kind, "img_");
	}

	private static String save(Bitmap bitmap, String kind, String prefix) {
		FileUtil.creatFiles();
		String path = FileUtil.ROOT + kind + "/" + prefix + System.currentTimeMillis() + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return path;
		} catch (Exception e) {
			ChatLog.e(TAG, "save image failed: " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					ChatLog.e(TAG, "close failed: " + e);
				}
			}
		}
	}
}
