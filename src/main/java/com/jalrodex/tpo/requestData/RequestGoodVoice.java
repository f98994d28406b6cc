package com.jalrodex.tpo.requestData;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;

import org.apache.http.Header;

/**
 * Requests of the good-voice wall: reports that a recording was played.
 */
public class RequestGoodVoice {
	private static final String TAG = "RequestGoodVoice";

	/**
	 * Tells the server that the recording with this id was played once more (the list shows
	 * the new count locally at once; the answer is only logged).
	 */
	public static void playSendToServer(int id) {
		String url = Constants.PLAY_GOOD_VOICE + id + "/play";
		HttpTools.getClient().post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.v(TAG, "playSendToServer onSuccess = " + (responseBody == null ? "" : new String(responseBody)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.v(TAG, "playSendToServer onFailure = " + statusCode);
			}
		});
	}
}
