// Stand-in for aframe's MKAudio (com.mike.aframe.audio): downloads a remote audio file (HttpURLConnection,
// worker thread) into a cache folder on external storage and hands its path to the AudioCallBack set at
// that moment; a file already in the cache is handed over at once.
package com.mike.aframe.audio;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MKAudio {

	private static MKAudio instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile AudioCallBack audioCallBack;

	private MKAudio() {
	}

	public static synchronized MKAudio getInstance() {
		if (instance == null) {
			instance = new MKAudio();
		}
		return instance;
	}

	public void setAudioCallBack(AudioCallBack audioCallBack) {
		this.audioCallBack = audioCallBack;
	}

	public void startDownload(final View view, final String url) {
		AudioCallBack callBack = audioCallBack;
		if (callBack != null) {
			callBack.audioLoading(view);
		}
		final File file = cacheFile(url);
		if (file.isFile() && file.length() > 0) {
			deliverSuccess(file.getAbsolutePath());
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File part = new File(file.getPath() + ".part");
				try {
					download(url, part);
					if (!part.renameTo(file)) {
						throw new IOException("cannot write " + file);
					}
					deliverSuccess(file.getAbsolutePath());
				} catch (final IOException e) {
					part.delete();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							AudioCallBack callBack = audioCallBack;
							if (callBack != null) {
								callBack.audioLoadFailure(url, String.valueOf(e.getMessage()));
							}
						}
					});
				}
			}
		}, "MKAudio");
		thread.setDaemon(true);
		thread.start();
	}

	private void deliverSuccess(final String path) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AudioCallBack callBack = audioCallBack;
				if (callBack != null) {
					callBack.audioLoadSuccess(path);
				}
			}
		});
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			int code = connection.getResponseCode();
			if (code >= 300) {
				throw new IOException(code + " " + connection.getResponseMessage());
			}
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** One file per URL: the MD5 of the URL, keeping the extension of its path. */
	private static File cacheFile(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int dot = path.lastIndexOf('.');
		String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
		File folder = new File(Environment.getExternalStorageDirectory(), "aframe/audio");
		return new File(folder, md5(url) + extension);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
