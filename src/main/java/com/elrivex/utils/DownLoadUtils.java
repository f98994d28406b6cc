/*
 * Downloads remote audio files into local folders through a shared FinalHttp instance and reports
 * back through CallBackInterfaceZdy with a status code. Code 1 comes with the local path when the
 * file already exists or the download succeeds, 2 with the path after a failure, and 3 with the
 * HttpHandler once a download has been started. Each local path is a FileOperate.createAudioFolder
 * folder plus a name taken from the URL. The first three methods also store that folder in
 * GloableParameters.audioPigaiPath, and the last two keep the handler in a static field that each
 * call overwrites.
 */
package com.elrivex.utils;

import com.elrivex.global.GloableParameters;
import com.elrivex.widgets.CallBackInterfaceZdy;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownLoadUtils {

    private static final String TAG = "DownLoadUtils";

    /**
     * Holds the handler of the most recent download started by downFileBaofen or
     * downFileTPOListen; a later call replaces it.
     */
    private static HttpHandler<File> http;

    public static void downFile(String path, CallBackInterfaceZdy callBack) {
        // The substring keeps the leading '/', so it joins straight onto the folder path. A URL
        // without '/' makes substring(-1) throw.
        String fileName = path.substring(path.lastIndexOf("/"));
        GloableParameters.audioPigaiPath = FileOperate.createAudioFolder("pigai");
        final String filePath = FileOperate.createAudioFolder("pigai") + fileName;
        // An existing file counts as success and no network request is made.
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
                    // A failed download deletes its partial file, so the isFile check does not
                    // treat it as complete on the next call.
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    Logger.i(TAG, "下载失败" + strMsg);
                    callBack.callBack(2, filePath);
                }
            });
        }
    }

    /**
     * Works like the two-argument overload, but the folder name comes from nativepath instead of
     * "pigai".
     */
    public static void downFile(String path, String nativepath, CallBackInterfaceZdy callBack) {
        String fileName = path.substring(path.lastIndexOf("/"));
        GloableParameters.audioPigaiPath = FileOperate.createAudioFolder(nativepath);
        final String filePath = FileOperate.createAudioFolder(nativepath) + fileName;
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
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    Logger.i(TAG, "下载失败" + strMsg);
                    callBack.callBack(2, filePath);
                }
            });
        }
    }

    /**
     * 不检查本地文件是否存在，直接下载，并通过 callBack 返回下载句柄
     */
    public static void downFileBaofen(String path, String nativepath, CallBackInterfaceZdy callBack) {
        String fileName = path.substring(path.lastIndexOf("/"));
        GloableParameters.audioPigaiPath = FileOperate.createAudioFolder(nativepath);
        final String filePath = FileOperate.createAudioFolder(nativepath) + fileName;
        // There is no existence check here, so a file already at filePath is downloaded again.
        http = SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                Logger.i(TAG, "下载成功" + t.getAbsolutePath());
                callBack.callBack(1, filePath);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                Logger.i(TAG, "下载失败" + strMsg);
                callBack.callBack(2, filePath);
            }
        });
        // Code 3 is sent as soon as download(...) returns, so the caller gets the handle before
        // this download reports its own 1 or 2.
        callBack.callBack(3, http);

    }


    public static void downFileTPOListen(String path, String nativepath, CallBackInterfaceZdy callBack) {
        final String fileName = DataProcess.getAudioChangePath(path);
        final String filePath = FileOperate.createAudioFolder(nativepath + "/") + fileName;
        if (FileOperate.isFile(filePath)) {
            Logger.i(TAG, "文件存在");
            callBack.callBack(1, filePath);
        } else {
            http = SingleInstance.getFinalHttpInstance().download(path, filePath, false, new AjaxCallBack<File>() {
                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Logger.i(TAG, "下载成功" + t.getAbsolutePath());
                    callBack.callBack(1, filePath);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    Logger.i(TAG, "下载失败" + strMsg);
                    callBack.callBack(2, filePath);
                }
            });
            // Unlike downFileBaofen, code 3 is sent only when a download was started; an existing
            // file yields code 1 alone.
            callBack.callBack(3, http);
        }
    }
}
