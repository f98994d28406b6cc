// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): what FinalHttp reports, on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is -1 when the server gives no length. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status when the server answered with an error, else 0. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
