// Stand-in for afinal's FinalHttp (net.tsz.afinal): downloads a URL to a file with HttpURLConnection on a
// worker thread; the callbacks reach the main thread, and the returned HttpHandler can stop the download.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	public FinalHttp() {
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return download(url, target, false, callBack);
	}

	/**
	 * With isResume, an existing partial file is continued when the server answers the range
	 * request with 206; otherwise the file is written anew.
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume,
			AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), isResume, callBack);
		handler.start(EXECUTOR);
		return handler;
	}
}
