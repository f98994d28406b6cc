/*
 * Makes sure a remote file is cached in the "word" audio folder and reports its local path through
 * a callback, downloading it only when no file is there yet. Code 1 means the file is available,
 * whether already cached or just downloaded. Code 2 means the download failed. The path is passed
 * in both cases.
 */
package com.jalrodex.tpo.tools;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载文件帮助类
 * 
 */
public class DownLoadUtils {
	private static final String TAG = "DownLoadUtils";

	public static void downFile(String path, final CallBackInterfaceZdy callBack) {

		String fileName = path.substring(path.lastIndexOf("/"));

		// As a side effect, the folder path is stored in a shared parameter. The second
		// createAudioFolder call finds the folder already there.
		BaseParameters.audioPath = FileOperate.createAudioFolder("word");

		final String filePath = FileOperate.createAudioFolder("word") + fileName;
		if (FileOperate.isFile(filePath)) {
			Logger.i(TAG, "文件存在");
			callBack.callBack(1, filePath);
		} else {
			SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					Logger.i(TAG, "下载成功" + t.getAbsolutePath());
					callBack.callBack(1, filePath);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Logger.i(TAG, "下载失败" + strMsg);
					callBack.callBack(2, filePath);
				}
			});
		}
	}

}
