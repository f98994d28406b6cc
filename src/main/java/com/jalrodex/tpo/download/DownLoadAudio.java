/*
 * Downloads one audio file to a local path with the xUtils HTTP client and reports the result to
 * the single DownFinishCallBackListener set by setOnFinishListener. When
 * FileOperate.isFileFilse(fileName) is true it signals success at once without touching the
 * network; otherwise the request callback answers, and on failure it also deletes the file. The
 * listener must be set before downLoad, since mListener is used without a null check.
 */
package com.jalrodex.tpo.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.tools.FileOperate;

import java.io.File;

public class DownLoadAudio {
	private DownFinishCallBackListener mListener;
	private static DownLoadAudio mInstance;
	private static String TAG = "DownLoadAudio";
	private HttpUtils_2 httpUtils;
	private Context context;

	public DownLoadAudio(Context context) {
		this.context = context;
	};

	/**
	 * Keeps the context passed on the first call; later contexts are ignored, while the public
	 * constructor still allows separate instances.
	 */
	public static synchronized DownLoadAudio getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownLoadAudio(context);
		}
		return mInstance;
	}

	public void setOnFinishListener(DownFinishCallBackListener l) {
		this.mListener = l;
	}

	public void downLoad(final String baseUrl, final String fileName) {
		httpUtils = null;
		// A new client is made on every call, replacing the field.
		httpUtils = new HttpUtils_2();
		if (FileOperate.isFileFilse(fileName)) {
			mListener.downSuccess();
			Logger.v(TAG, "downLoad is Filse");
		} else {
			httpUtils.download(baseUrl, fileName, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							Logger.v(TAG, "down finish");
							mListener.downSuccess();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Logger.v(TAG, "downLoad 下载失败  " + baseUrl);
							mListener.downFailed();
							FileOperate.deleteFile(fileName);
						}
					});
		}
	}

}
