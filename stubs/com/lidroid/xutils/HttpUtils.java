// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): downloads a URL to a file with HttpURLConnection on a
// worker thread; onStart, onLoading, onSuccess and onFailure reach the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Returns nothing in this stub, so a download once started runs to its end and can't be
	 * cancelled; xUtils' HttpUtils.download returns an HttpHandler that can stop it.
	 */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/**
	 * With autoResume, an existing partial file is continued when the server answers the range
	 * request with 206; otherwise the file is written anew.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final HttpException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private File fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack)
			throws HttpException {
		HttpURLConnection connection = null;
		try {
			long existing = autoResume && file.isFile() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = connection.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long start = append ? existing : 0;
			long length = connection.getContentLengthLong();
			final long total = length < 0 ? -1 : start + length;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long current = start;
				long lastReport = 0;
				long reported = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						reported = current;
						postLoading(callBack, total, current);
					}
				}
				if (reported != current) {
					postLoading(callBack, total, current);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}
}
