// Stand-in for UpYun's UploadTask (com.upyun): sends the file with an HTTP PUT to the audio storage host
// the code names (http://audio-space.example/<savePath>) on a worker thread, reports the bytes sent, and
// completes with the host's answer (its JSON body, e.g. {"code":200,"path":"/<savePath>"}); progress and
// completion reach the listeners on the main thread.
package com.upyun;

import android.os.Handler;
import android.os.Looper;

import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask {

	private static final String STORAGE_HOST = "http://audio-space.example/";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final File file;
	private final String savePath;
	private final ProgressListener progressListener;
	private final CompleteListener completeListener;

	public UploadTask(File file, String savePath, ProgressListener progressListener,
			CompleteListener completeListener) {
		this.file = file;
		this.savePath = savePath;
		this.progressListener = progressListener;
		this.completeListener = completeListener;
	}

	public void execute() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}, "UploadTask");
		thread.setDaemon(true);
		thread.start();
	}

	private void upload() {
		HttpURLConnection connection = null;
		try {
			String path = savePath.startsWith("/") ? savePath.substring(1) : savePath;
			final long total = file.length();
			// Unlike an upload to UpYun, whose storage API takes only signed requests, this PUT
			// goes to one fixed host with no authorization header or signature.
			connection = (HttpURLConnection) new URL(STORAGE_HOST + path).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(total);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream in = new FileInputStream(file);
			OutputStream out = connection.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					final long transferred = sent;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (progressListener != null) {
								progressListener.transferred(transferred, total);
							}
						}
					});
				}
			} finally {
				in.close();
				out.close();
			}
			int code = connection.getResponseCode();
			boolean ok = code >= 200 && code < 300;
			InputStream body = ok ? connection.getInputStream() : connection.getErrorStream();
			String answer = body == null ? null : readAll(body);
			complete(ok, answer, ok ? null : code + " " + connection.getResponseMessage());
		} catch (IOException e) {
			complete(false, null, String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void complete(final boolean isComplete, final String result, final String error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (completeListener != null) {
					completeListener.result(isComplete, result, error);
				}
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
