// Stand-in for aframe's KJBitmap (com.mike.aframe.bitmap): loads an image from an http(s) URL or a local
// path on a worker thread, keeps it in a small memory cache, and shows it in the view on the main thread
// (an ImageView's image, else the view's background). Only the last request for a view is shown.
package com.mike.aframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KJBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KJBitmap");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<View, String> requested = new WeakHashMap<View, String>();

	private KJBitmap() {
	}

	public static KJBitmap create() {
		return new KJBitmap();
	}

	public void display(final View view, final String url) {
		requested.put(view, url);
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(requested.get(view))) {
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static Bitmap load(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return BitmapFactory.decodeFile(url);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				if (connection.getResponseCode() >= 300) {
					return null;
				}
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
