// Stand-in for afinal's HttpHandler (net.tsz.afinal.http): one running download of FinalHttp; stop() ends
// it, closes the connection, and no later callback is made.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {

	/**
	 * Progress is paced by this fixed interval; afinal paces onLoading by the rate set on the
	 * AjaxCallBack through progress(boolean, int), which this stub has no way to set.
	 */
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean resume;
	private final AjaxCallBack<T> callBack;
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public HttpHandler(String url, File target, boolean resume, AjaxCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.resume = resume;
		this.callBack = callBack;
	}

	public void start(Executor executor) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(this);
	}

	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		try {
			long existing = resume && target.isFile() ? target.length() : 0;
			// One attempt only, with no retry, unlike afinal, which retries a failed request
			// through its retry handler.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			final int code = connection.getResponseCode();
			if (code >= 300) {
				final String message = code + " " + connection.getResponseMessage();
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new IOException(message), code, message);
					}
				});
				return;
			}
			boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long length = connection.getContentLengthLong();
			final long count = length < 0 ? -1 : current + length;
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				long reported = -1;
				int n;
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						reported = current;
						postLoading(count, current);
					}
				}
				if (reported != current) {
					postLoading(count, current);
				}
			} finally {
				out.close();
				in.close();
			}
			post(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					callBack.onSuccess((T) target);
				}
			});
		} catch (final IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
				}
			});
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postLoading(final long count, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	/** Nothing reaches the callback once the download is stopped. */
	private void post(final Runnable runnable) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					runnable.run();
				}
			}
		});
	}
}
