/*
 * Downloads archives with FinalHttp, unpacks them into a per-tag folder and records each item's
 * progress in preferences under a key plus "state" and "pro", where 0 means ready, 1 downloading
 * and 3 done. downloadRT keys an item by tag and group id and takes the next item from an entity
 * queue through continueDown. downloadRTNew keys an item by its URL and takes the next one from a
 * URL queue through continueDownRT. Starting a download adds the handler to a shared list, marks
 * the item as running and raises a per-type counter. Each success, failure or no-space refusal
 * lowers that counter, starts the next queued item and refreshes the list adapter. All of this
 * shared state lives in static fields of other classes, so instances coordinate only through them.
 */
package com.elrivex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.elrivex.activity.MainActivity;
import com.elrivex.entity.DownEntity;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FileDownloadTask {
    /**
     * Cast from the Context passed in, so a context that is not an Activity makes either
     * constructor throw ClassCastException. The toasts check isFinishing on it first.
     */
    private Activity context;
    private ProgressDialog pd;
    /**
     * Each download start sets this to the URL segment between the last slash and the last dot, so
     * a later start on the same instance overwrites it.
     */
    private String key; //下载的资源的文件名
    /**
     * Each download start replaces this with a new FinalHttp, so the one built in the first
     * constructor is not the one the downloads use.
     */
    private FinalHttp fh;
    private static HttpHandler<File> handler;
    /**
     * Last computed progress percent; every callback this instance created writes it.
     */
    private int myCurrent;
    private static String TAG = "FileDownloadTask";

    private int currentDownloadPosition = -1;

    public FileDownloadTask(Context context) {
        this.context = (Activity) context;
        fh = new FinalHttp();
    }

    /**
     * Leaves fh unset. Both download methods create their own FinalHttp before they use one, so
     * they still work after this constructor.
     */
    public FileDownloadTask(Context applicationContext, boolean b) {
        this.context = (Activity) applicationContext;
    }

    /**
     * Starts the next queued item after group groupID of typeAll has ended, unless a cache clear
     * is in progress. Only type 0 has a queue here; types 1 and 2 and any other value do nothing.
     * The started item's id comes from the queue, and groupID only builds the onWaitDataAll entry
     * to drop, e.g. "0_12" for type 0 and group 12.
     */
    public void continueDown(int typeAll, int groupID, String tag) {

        if (!GloableParameters.clickClearCache) {
            Logger.i(TAG, "等待变成功");
            switch (typeAll) {
                case 0:
                    if (GloableParameters.onWaitData_Retell != null
                            && GloableParameters.onWaitData_Retell.size() > 0) {
                        String downFile = GloableParameters.onWaitData_Retell.get(0).getZip_url(); // 文件下载地址
                        int id = GloableParameters.onWaitData_Retell.get(0).getGroup_id();
                        int type = GloableParameters.onWaitData_Retell.get(0).getType();
                        String filePath = GloableParameters.onWaitData_Retell.get(0).getFilePath();
                        // Removal happens before downloadRT runs, so index 0 is already the next
                        // item during that call.
                        GloableParameters.onWaitData_Retell.remove(0);
                        downloadRT(downFile, filePath, id, tag, type);
                        // The ended group's marker is removed only when a queued item existed;
                        // with an empty queue it stays in onWaitDataAll.
                        if (GloableParameters.onWaitDataAll != null
                                && GloableParameters.onWaitDataAll.contains(typeAll + "_" + groupID)) {
                            GloableParameters.onWaitDataAll.remove(typeAll + "_" + groupID);
                        }
                    }
                    break;
                case 1:// 听写训练
                    break;
                case 2:// tpo
                    break;
            }

        }
    }


    /**
     * Downloads path to filePath for item id under tag, and type selects the preference file, the
     * counter and the adapter. Nothing happens unless the item's state is 0 or 4, so a repeat call
     * while it is 1 or 3 is ignored.
     */
    public void downloadRT(String path, String filePath, int id, String tag, final int type) {
        Logger.i(TAG, path + "-----------path----------" + filePath);
        int index = path.lastIndexOf("/");
        int endpath = path.lastIndexOf(".");
        key = path.substring(index + 1, endpath);
        // Unpack target. zipToFile builds the same tag/key folder again from the URL.
        final String saveFilePath = FileOperate.createAudioFolder(tag + "/" + key); //压缩后文件夹路径RetellListen
        // 仅在状态为0或4时开始下载
        if (ToolsPreferences.getPreferences(context, type, tag + id + "state", 0) == 0 ||
                ToolsPreferences.getPreferences(context, type, tag + id + "state", 0) == 4) {
            // With too little free space the item goes back to ready and the next queued item is
            // tried. If space stays low, continueDown calls back into here, so each queued item is
            // popped and refused in turn until the queue is empty.
            if (FileOperate.getAvailaleSize() <= 20) {
                ToastUtil.showToast(context, "设备没有剩余空间，请先清理一部分");
                ToolsPreferences.setPreferences(context, type, tag + id + "state", 0);//准备状态
                ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                // No addThread ran on this path; cutThread clamps the counter at 0, so it cannot
                // go negative.
                cutThread(type);
                continueDown(type, id, tag);
                dealDifferentResource(type);
            } else {
                fh = new FinalHttp();
                HttpHandler<File> handler = fh.download(path, filePath,
                        new AjaxCallBack<File>() {

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                Logger.i("xiazai", "失败" + Constant.RTthreadNum);
                                ToolsPreferences.setPreferences(context, type, tag + id + "state", 0);//准备状态
                                ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                                // Deleting the partial file means a later start writes the whole
                                // file again.
                                if (filePath != null) {
                                    File finFile = new File(filePath);
                                    if (finFile.exists()) {
                                        finFile.delete();
                                    }
                                }
                                DownEntity entity = new DownEntity();
                                entity.setStatus(0);
                                entity.setKey(tag + id + "state");

                                // The event carries the same key as the preference, tag + id +
                                // "state", so receivers can tell which item failed.
                                EventBus.getDefault().post(entity);
                                if (!context.isFinishing()) {
                                    Toast.makeText(context, "文件下载失败......", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                // Dropping the running entry stops this item from counting as in
                                // progress for its type.
                                if (GloableParameters.isCurrentDown_Retell.containsKey(tag + id)) {
                                    ToolsPreferences.setPreferences(context, type, tag + id + "state", 0);//准备状态
                                    ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                                    GloableParameters.isCurrentDown_Retell.remove(tag + id);
                                }
                                // The counter drops before continueDown starts the next item, and
                                // the adapter is refreshed last so it shows both changes.
                                cutThread(type);
                                continueDown(type, id, tag);
                                dealDifferentResource(type);
                                super.onFailure(t, errorNo, strMsg);
                            }

                            @Override
                            public void onSuccess(File t) {
                                Logger.d(TAG, "成功");
                                Logger.i("xiazai", "成功" + Constant.RTthreadNum);
                                if (!context.isFinishing()) {
                                    Toast.makeText(context, "文件下载成功......", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                DownEntity entity = new DownEntity();
                                entity.setKey(tag + id + "state");
                                try {
                                    // The event says 3 only after unpacking, and 0 (failed)
                                    // otherwise. zipToFile rethrows its own failures, so this
                                    // catch sees those as well as failures from the later lines.
                                    zipToFile(path, tag, saveFilePath, filePath);
                                    ToolsPreferences.setPreferences(context, type, tag + id + "state", 3);//下载完成状态
                                    ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                                    entity.setStatus(3);
                                } catch (Exception e) {
                                    // Any exception resets the entry to ready. Only an exception
                                    // with exactly this message also shows the no-space toast.
                                    if ("write failed: ENOSPC (No space left on device)".equals(e.getMessage())) {
                                        ToastUtil.showToast(context, "设备没有剩余空间，请先清理一部分");
                                    }
                                    ToolsPreferences.setPreferences(context, type, tag + id + "state", 0);//准备状态
                                    ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                                    e.printStackTrace();
                                }
                                // Posted whether or not unpacking worked, after the preference is
                                // already written.
                                EventBus.getDefault().post(entity);
                                if (GloableParameters.isCurrentDown_Retell
                                        .containsKey(tag + id)) {
                                    GloableParameters.isCurrentDown_Retell
                                            .remove(tag + id);
                                }
                                // Same ending order as onFailure: lower the counter, start the
                                // next queued item, refresh the list.
                                cutThread(type);
                                continueDown(type, id, tag);
                                dealDifferentResource(type);
                                super.onSuccess(t);
                            }

                            @Override
                            public void onLoading(long count, long current) {
                                // Percent as an int: count 2000 and current 500 give
                                // 100*500*1.0/2000 = 25.0, so 25. The 1.0 makes this
                                // floating-point division, so a count of 0 gives Infinity or NaN,
                                // which the cast turns into Integer.MAX_VALUE or 0 instead of
                                // throwing.
                                myCurrent = (int) (100L * current * 1.0 / count);
                                Logger.d(TAG, myCurrent + "-----------myCurrent");
                                try {
                                    // While the main activity is finishing, progress is stored as
                                    // ready with 0 rather than downloading, so a later downloadRT
                                    // call for this item is not refused by state 1.
                                    if (MainActivity.getInstance().isFinishing()) {
                                        ToolsPreferences.setPreferences(context, type, tag + id + "state", 0);//准备状态
                                        ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                                    } else {
                                        ToolsPreferences.setPreferences(context, type, tag + id + "state", 1);//下载中状态
                                        ToolsPreferences.setPreferences(context, type, tag + id + "pro", myCurrent);
                                    }
                                    dealDifferentResource(type);
                                    super.onLoading(count, current);
                                } catch (Exception e) {
                                    Logger.w(TAG, e + "");
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                Logger.d(TAG, "-----------onStart");
                                // Repeats the state 1 and progress 0 that were written just after
                                // the download was queued.
                                ToolsPreferences.setPreferences(context, type, tag + id + "state", 1);//下载中状态
                                ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                                dealDifferentResource(type);
                            }

                        });
                // Bookkeeping after the download is queued: the handler goes into downHttp, tag +
                // id goes into the running map with its type, and the type's counter is raised.
                // cutThread lowers the counter again in whichever callback ends the download.
                GloableParameters.downHttp.add(handler);
                GloableParameters.isCurrentDown_Retell.put(tag + id, type);
                addThread(type);
                // State 1 is set here as well as in onStart, so from this point a second
                // downloadRT for the same item is refused.
                ToolsPreferences.setPreferences(context, type, tag + id + "state", 1);//下载中状态
                ToolsPreferences.setPreferences(context, type, tag + id + "pro", 0);
                dealDifferentResource(type);
            }
        }
    }

    /**
     * Only type 0 has a list to refresh. Other types do nothing, and a null adapter is skipped.
     */
    private void dealDifferentResource(int type) {
        switch (type) {
            case 0:
                if (GloableParameters.adapterRetell != null) {
                    GloableParameters.adapterRetell.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Unpacks filePath into saveFilePath only when the URL ends in .zip or .rar. Any other URL
     * returns normally with nothing unpacked, so callers still record state 3. Failures are
     * rethrown as RuntimeException with the original message, which callers compare against the
     * no-space text.
     */
    private void zipToFile(String netpath, String tag, final String saveFilePath, String filePath) {
        if (netpath != null && (netpath.endsWith(".zip") || netpath.endsWith(".rar"))) {
            try {
                // This folder name comes from the archive's own URL, derived the same way the
                // download methods derive their key.
                String key = netpath.substring(netpath.lastIndexOf("/") + 1, netpath.lastIndexOf("."));
                String path = FileOperate.createAudioFolder(tag + "/" + key); //压缩后文件夹路径Retell
                DecompressionZIP.UnZipFolder(filePath, saveFilePath);
                // If the archive held a top folder with the archive's own name (tag/key/key
                // exists), getFileDir gets that inner folder; otherwise it gets the tag/key
                // folder.
                if (FileOperate.fileIsExist(path + "/" + key)) {
                    FileOperate.getFileDir(path + "/" + key);
                } else {
                    FileOperate.getFileDir(path);
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }

    }

    /**
     * Raises the running counter for types 0 to 6; any other value changes nothing. cutThread
     * lowers the same counter.
     */
    private void addThread(int type) {
        switch (type) {
            case 0:
                Constant.RTthreadNum++;
                break;
            case 1:
                Constant.dictation++;
                break;
            case 2:
                Constant.tpoThreadNum++;
                break;
            case 3:
                Constant.synTongueThreadNunm++;
                break;
            case 4:
                Constant.synWritingThreadNunm++;
                break;
            case 5:
                Constant.threadNum++;
                break;
            case 6:
                Constant.synTongueLxThreadNunm++;
                break;
        }

    }

    /**
     * Lowers the counter addThread raised and clamps it at 0, so a call with no matching addThread
     * leaves it at 0.
     */
    private void cutThread(int type) {
        switch (type) {
            case 0:
                Constant.RTthreadNum--;
                if (Constant.RTthreadNum < 0) {
                    Constant.RTthreadNum = 0;
                }
                break;
            case 1:
                Constant.dictation--;
                if (Constant.dictation < 0) {
                    Constant.dictation = 0;
                }
                break;
            case 2:
                Constant.tpoThreadNum--;
                if (Constant.tpoThreadNum < 0) {
                    Constant.tpoThreadNum = 0;
                }

                break;
            case 3:
                Constant.synTongueThreadNunm--;
                if (Constant.synTongueThreadNunm < 0) {
                    Constant.synTongueThreadNunm = 0;
                }
                break;
            case 4:
                Constant.synWritingThreadNunm--;
                if (Constant.synWritingThreadNunm < 0) {
                    Constant.synWritingThreadNunm = 0;
                }
                break;
            case 5:
                Constant.threadNum--;
                if (Constant.threadNum < 0) {
                    Constant.threadNum = 0;
                }
                break;
            case 6:
                Constant.synTongueLxThreadNunm--;
                if (Constant.synTongueLxThreadNunm < 0) {
                    Constant.synTongueLxThreadNunm = 0;
                }
                break;
        }

    }

    /**
     * Same decrement and clamp, but for the separate _bf counters, and only types 3 and 4.
     */
    private void cutThreadBF(int type) {
        switch (type) {
            case 3:
                Constant.synTongueThreadNunm_bf--;
                if (Constant.synTongueThreadNunm_bf < 0) {
                    Constant.synTongueThreadNunm_bf = 0;
                }
                break;
            case 4:
                Constant.synWritingThreadNunm_bf--;
                if (Constant.synWritingThreadNunm_bf < 0) {
                    Constant.synWritingThreadNunm_bf = 0;
                }
                break;
        }
    }

    /**
     * Same flow as downloadRT, but the URL identifies the item. Keys are path + "state" and path +
     * "pro" in preference file 0, the running list is newRtAndRa_Down and the queue is
     * newRtAndRa_Wait. The type is 0 throughout.
     */
    public void downloadRTNew(String path, String tag) {
        // Final copies that the anonymous callback captures.
        final String path_f = path;
        final String tag_f = tag;
        int index = path.lastIndexOf("/");
        int endpath = path.lastIndexOf(".");
        key = path.substring(index + 1, endpath);
        final String saveFilePath = FileOperate.createAudioFolder(tag + "/" + key); //压缩后文件夹路径RetellListen
        // The download target is a .zip path that Tools.getFilePathRA derives from the unpack
        // folder, not a path the caller passes in.
        String filePath = Tools.getFilePathRA(saveFilePath + ".zip");
        // 仅在状态为0或4时开始下载
        if (ToolsPreferences.getPreferences(context, 0, path + "state", 0) == 0 ||
                ToolsPreferences.getPreferences(context,0, path + "state", 0) == 4) {
            // Low space: reset to ready and move on through continueDownRT, which pops queued URLs
            // in turn while space stays low.
            if (FileOperate.getAvailaleSize() <= 20) {
                ToastUtil.showToast(context, "设备没有剩余空间，请先清理一部分");
                ToolsPreferences.setPreferences(context, 0, path + "state", 0);//准备状态
                ToolsPreferences.setPreferences(context, 0, path + "pro", 0);
                cutThread(0);
                continueDownRT(path, tag);
                dealDifferentResource(0);
            } else {
                fh = new FinalHttp();
                HttpHandler<File> handler = fh.download(path, filePath,
                        new AjaxCallBack<File>() {

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                Logger.i("xiazai", "失败" + Constant.RTthreadNum);
                                // Resets the URL's state and progress, then deletes the partial
                                // archive, tells listeners status 0 and starts the next queued
                                // URL.
                                ToolsPreferences.setPreferences(context, 0, path_f + "state", 0);//准备状态
                                ToolsPreferences.setPreferences(context, 0, path_f + "pro", 0);
                                if (filePath != null) {
                                    File finFile = new File(filePath);
                                    if (finFile.exists()) {
                                        finFile.delete();
                                    }
                                }
                                DownEntity entity = new DownEntity();
                                entity.setStatus(0);
                                entity.setKey(path_f + "state");

                                EventBus.getDefault().post(entity);
                                if (!context.isFinishing()) {
                                    Toast.makeText(context, "文件下载失败......", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                // Removes the URL from the running list only if it is there.
                                if (GloableParameters.newRtAndRa_Down.contains(path_f)) {
                                    ToolsPreferences.setPreferences(context, 0, path_f + "state", 0);//准备状态
                                    ToolsPreferences.setPreferences(context,0, path_f + "pro", 0);
                                    GloableParameters.newRtAndRa_Down.remove(path_f);
                                }

                                cutThread(0);
                                continueDownRT(path_f, tag_f);
                                dealDifferentResource(0);
                                super.onFailure(t, errorNo, strMsg);
                            }

                            @Override
                            public void onSuccess(File t) {
                                Logger.d(TAG, "成功");
                                if (!context.isFinishing()) {
                                    Toast.makeText(context, "文件下载成功......", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                DownEntity entity = new DownEntity();
                                entity.setKey(path_f + "state");
                                try {
                                    // Unpacks using the URL's own extension and name; state 3 is
                                    // written only if this returns normally.
                                    zipToFile(path_f, tag_f, saveFilePath, filePath);
                                    ToolsPreferences.setPreferences(context,0, path_f + "state", 3);//下载完成状态
                                    ToolsPreferences.setPreferences(context,0, path_f + "pro", 0);
                                    entity.setStatus(3);
                                } catch (Exception e) {
                                    if ("write failed: ENOSPC (No space left on device)".equals(e.getMessage())) {
                                        ToastUtil.showToast(context, "设备没有剩余空间，请先清理一部分");
                                    }
                                    ToolsPreferences.setPreferences(context, 0, path_f + "state", 0);//准备状态
                                    ToolsPreferences.setPreferences(context, 0, path_f + "pro", 0);
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(entity);
                                if (GloableParameters.newRtAndRa_Down.contains(path_f)) {
                                    GloableParameters.newRtAndRa_Down.remove(path_f);
                                }
                                cutThread(0);
                                continueDownRT(path_f, tag_f);
                                dealDifferentResource(0);
                                super.onSuccess(t);
                            }

                            @Override
                            public void onLoading(long count, long current) {
                                // Same integer percent as in downloadRT: 500 of 2000 bytes gives
                                // 25.
                                myCurrent = (int) (100L * current * 1.0 / count);
                                Logger.d(TAG, myCurrent + "-----------myCurrent");
                                try {
                                    // While the main activity is finishing, the URL is stored as
                                    // ready, so downloadRTNew can start it again later.
                                    if (MainActivity.getInstance().isFinishing()) {
                                        ToolsPreferences.setPreferences(context, 0, path_f + "state", 0);//准备状态
                                        ToolsPreferences.setPreferences(context, 0, path_f + "pro", 0);
                                    } else {
                                        ToolsPreferences.setPreferences(context,0, path_f + "state", 1);//下载中状态
                                        ToolsPreferences.setPreferences(context, 0, path_f + "pro", myCurrent);
                                    }

                                    dealDifferentResource(0);
                                    super.onLoading(count, current);
                                } catch (Exception e) {
                                    Logger.w(TAG, e + "");
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                Logger.d(TAG, "-----------onStart");
                                ToolsPreferences.setPreferences(context, 0, path_f + "state", 1);//下载中状态
                                ToolsPreferences.setPreferences(context, 0, path_f + "pro", 0);
                                dealDifferentResource(0);
                            }

                        });
                GloableParameters.downHttp.add(handler);
                // Marks the URL as running; both onSuccess and onFailure remove it again.
                GloableParameters.newRtAndRa_Down.add(path_f);
                addThread(0);
                // State 1 here refuses another downloadRTNew for the same URL from this point on.
                ToolsPreferences.setPreferences(context, 0, path_f + "state", 1);//下载中状态
                ToolsPreferences.setPreferences(context, 0, path_f + "pro", 0);
                dealDifferentResource(0);
            }
        }
    }

    /**
     * Starts the first waiting URL unless a cache clear is in progress, then drops path, the URL
     * that just ended, from the waiting list if it is still there. tag passes through unchanged,
     * so the next URL is saved under the same tag.
     */
    public void continueDownRT(String path, String tag) {
        if (!GloableParameters.clickClearCache) {
            Logger.i(TAG, "等待变成功");
            if (GloableParameters.newRtAndRa_Wait != null
                    && GloableParameters.newRtAndRa_Wait.size() > 0) {
                String downFile = GloableParameters.newRtAndRa_Wait.get(0); // 文件下载地址
                // Removal happens before downloadRTNew runs, so index 0 is already the next URL
                // during that call.
                GloableParameters.newRtAndRa_Wait.remove(0);
                downloadRTNew(downFile, tag);
                // Checked again after downloadRTNew, whose no-space path can call back in here and
                // change or empty the waiting list.
                if (GloableParameters.newRtAndRa_Wait != null
                        && GloableParameters.newRtAndRa_Wait.contains(path)) {
                    GloableParameters.newRtAndRa_Wait.remove(path);
                }
            }
        }
    }

    /**
     * Runs the unpack step of zipToFile and returns what UnZipFolder returns, without the folder
     * lookup. Errors are printed and swallowed, so null means either a URL that is not .zip or
     * .rar, or an unpack that failed.
     */
    private String zipToFilePath(String netpath, String tag, final String saveFilePath, String filePath) {
        String oldPath = null;
        if (netpath != null && (netpath.endsWith(".zip") || netpath.endsWith(".rar"))) {
            try {
                oldPath = DecompressionZIP.UnZipFolder(filePath, saveFilePath);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return oldPath;

    }

}
