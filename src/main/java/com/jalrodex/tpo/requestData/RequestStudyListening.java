/*
 * Loads word-study plans, their groups and each group's word list, caches word lists in the local
 * database, fetches and unpacks each group's audio zip, and reports results through one shared
 * callback. A singleton holds that callback, a download-progress listener and questionWordList.
 * getGroupWords fills questionWordList from the database or the server, and downLoadZip, unZip and
 * setList then read it, so the list always belongs to the latest getGroupWords call. Results reach
 * callObj as callBack(0, map) with a "wordList" or "ranking" entry, or callBack(1, ...) on
 * failure, so setCallBack must run before any request that uses it.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.QuestionGroupDao;
import com.jalrodex.tpo.data.database.QuestionWordDao;
import com.jalrodex.tpo.download.OnDownloadPositionListener;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.JsonParseWord;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.XZipTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestStudyListening {
    private final String TAG = "RequestStudyListening";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RequestStudyListening mInstance;
    private Context context;
    private CallBackInterfaceZdy callObj;
    /**
     * Shared between the group-loading steps: set in getWordContentFromDB or from the server
     * reply, sized for the unzip call, and given audio paths in setList.
     */
    private ArrayList<TpoWord> questionWordList;
    /**
     * Optional; when null, download progress is not reported.
     */
    private OnDownloadPositionListener listener;

    /**
     * The context from the first getInstance call is kept; contexts passed to later calls are
     * ignored.
     */
    private RequestStudyListening(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both create an instance on the first call.
     */
    public static synchronized RequestStudyListening getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestStudyListening(context);
        }
        return mInstance;
    }

    public void setCallBack(CallBackInterfaceZdy responseHandler) {
        callObj = responseHandler;
    }

    /**
     * Plain GET; the caller's handler parses the reply.
     */
    public void getPlansInfo(AsyncHttpResponseHandler responseHandler) {
        HttpTools.getClient().get(Constants.GETWORDPLAN, responseHandler);
    }

    /**
     * 获取分组信息
     *
     * @param planId
     * @param responseHandler
     */
    public void getGroupsInfo(int planId, AsyncHttpResponseHandler responseHandler) {
        // For planId 5 the URL is GETWORDGROUP followed by "5/groups".
        String Url = Constants.GETWORDGROUP + planId + "/groups";
        HttpTools.getClient().get(Url, responseHandler);
    }

    /**
     * 提交分数
     */
    public void submitWordScore(final int planId, final int groupId, final int score, final boolean isUpdateTop) {
        BasicHeader[] headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        // The token is read from shared preferences only when the in-memory copy is null, and the
        // result is cached in UserDataInfo for later calls.
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        String contentType = "application/json";

        HttpEntity entity = null;
        String content = null;
        // If building the JSON body fails, the score is saved locally and entity stays null, but
        // the post below is still sent.
        try {
            // 将实体类对象转换为jsonStr作为参数
            JSONObject jo = new JSONObject();
            jo.put("planId", planId);
            jo.put("groupId", groupId);
            jo.put("score", score);
            content = jo.toString();
            entity = new StringEntity(content, "UTF-8");
        } catch (Exception e) {
            Logger.v(TAG, "Exception content = " + content);
            updateDBScore(groupId, score, isUpdateTop);
        }

        HttpTools.getClient().post(context, Constants.SAVEWORDSCORE, headers, entity, contentType, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                //提交失败
                updateDBScore(groupId, score, isUpdateTop);
                callObj.callBack(1, null);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // An empty reply body neither updates the database nor calls callObj.
                if (arg2 != null) {
                    String content = new String(arg2);
                    Logger.v(TAG, "getRanking content = " + content);
                    //提交成功
                    updateDBScore(groupId, score, isUpdateTop);
                    try {
                        JSONObject jsonObj = new JSONObject(content);
                        // A "ranking" value is passed on as callBack(0, {"ranking": rank}).
                        // Otherwise a "status" value goes to RequestUserInfo.errorToken and
                        // callBack(1) follows. A reply with neither key, or one that fails to
                        // parse, produces no callback.
                        if (jsonObj.has("ranking") && !jsonObj.isNull("ranking")) {
                            String rank = jsonObj.getString("ranking");
                            Map map = new HashMap();
                            map.put("ranking", rank);
                            callObj.callBack(0, map);
                        } else if (jsonObj.has("status") && !jsonObj.isNull("status")) {
                            String status = jsonObj.getString("status");
                            if (status.equals("0")) {
                                Logger.v(TAG, "Error message = " + jsonObj.getString("message"));
                            }
                            // The result of the token check is not acted on here; every code falls
                            // through to a no-op.
                            RequestUserInfo.getInstance(context).errorToken(status, new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... arg0) {
                                    int what = (Integer) arg0[0];
                                    switch (what) {
                                        case 0:

                                            break;
                                    }
                                    return null;
                                }
                            });
                            callObj.callBack(1, null);
                        }
                    } catch (Exception e) {
                        Logger.v(TAG, "getRanking e = " + e);
                    }
                }
            }

        });
    }

    /**
     * 更新本地分数
     *
     * @param groupId
     * @param score
     * @param isUpdateTop
     */
    public void updateDBScore(int groupId, int score, boolean isUpdateTop) {
        // isUpdateTop is passed through unchanged to the group DAO.
        QuestionGroupDao.getInstance().updateScore(groupId, score, isUpdateTop);
    }

    /**
     * 从数据库得到分组下面的词语内容,如果数据库数据为完整的，直接返回true,否则返回false
     *
     * @param info
     * @return
     */
    private boolean getWordContentFromDB(QuestionGroupInfo info) {
        // The cache counts as complete only when the row count equals the group's word_count. For
        // example, 18 stored rows against a word_count of 20 returns false and forces a fetch from
        // the server.
        questionWordList = QuestionWordDao.getInstance().findWordList(info.getId() + "");
        if (questionWordList != null && questionWordList.size() == info.getWord_count()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * index is used only to tag progress reports to the listener. Data comes from the database
     * when complete, otherwise from the server, and then either goes through the audio zip step or
     * straight to setList.
     */
    public void getGroupWords(final int index, final QuestionGroupInfo info) {
        if (getWordContentFromDB(info)) {
            // An audioZip that is empty, null or the literal text "null" means there is no
            // archive, so paths are built without downloading.
            if (!TextUtils.isEmpty(info.getAudioZip()) && !"null".equalsIgnoreCase(info.getAudioZip())) {
                downLoadZip(context, index, info);
            } else {
                setList(info.getId());
            }
        } else {
            // For group id 12 the URL is GETWORDGROUP's sibling GETWORDWORD followed by
            // "12/words".
            String Url = Constants.GETWORDWORD + info.getId() + "" + "/words";
            HttpTools.getClient().get(Url, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    callObj.callBack(1, null);
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    if (arg2 != null) {
                        String content = new String(arg2);
                        questionWordList = JsonParseWord.parseWordList(content);
                        if (questionWordList != null && questionWordList.size() > 0) {
                            // Deleting before inserting replaces the group's cached rows instead
                            // of adding duplicates beside them.
                            QuestionWordDao.getInstance().delete(info.getId() + "");
                            QuestionWordDao.getInstance().addWordList(questionWordList);
                            if (!TextUtils.isEmpty(info.getAudioZip()) && !"null".equalsIgnoreCase(info.getAudioZip())) {
                                downLoadZip(context, index, info);
                            }else {
                                setList(info.getId());
                            }
                        } else if (questionWordList == null) {
                            callObj.callBack(1, null);
                        } else {
                            //数据为错误数据
                            setList(info.getId());
                        }
                    }
                }
            });
        }
    }

    /**
     * 下载分组下面的词汇zip
     *
     * @param context
     * @param index
     * @param info
     */
    private void downLoadZip(Context context, final int index, final QuestionGroupInfo info) {
        // A local archive is reused when present. Otherwise it is downloaded, then unpacked, and
        // setList runs once the files are in place.
        HttpUtils_2 httpUtils = new HttpUtils_2();
        final int id = info.getId();
        // 根据 groupId判断是否已经下载过zip
        final String downUrl = info.getAudioZip();
        final String savePath = getDownFilePath(downUrl);
        if (FileOperate.isFile(savePath)) {
            // The archive is unpacked again when the unzip folder check fails or the file count
            // does not equal three files per word (English, Chinese, sentence). For example, 20
            // words need 60 files.
            if (!FileOperate.isFileFilse(getUnzipFilePath(id)) || getFileTotalNum(id) != info.getWord_count() * 3) {
                unZip(savePath, info);
            } else {
                Logger.v(TAG, "解压包已经存在，直接跳转");
                setList(id);
            }
        } else {
            // A failed download deletes the partial file, so the next call downloads again instead
            // of treating it as present.
            httpUtils.download(downUrl, savePath, false, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Logger.v(TAG, "downLoadZip 下载成功  " + info.getId());
                    unZip(savePath, info);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    callObj.callBack(1, null);
                    Logger.v(TAG, "downLoadZip 下载失败  " + info.getId());
                    FileOperate.deleteFile(savePath);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // For example, 512 of 2048 bytes gives 25.0, sent as 25. Negative values are
                    // raised to 0, and the cast to int truncates.
                    double loading = 100.0 * current / (double) total;
                    loading = Math.max(loading,0);
                    if (listener != null) {
                        listener.onDownloadPosition(index, (int) loading);
                    }
                    super.onLoading(total, current, isUploading);
                }
            });
        }
    }

    private void unZip(final String savePath, final QuestionGroupInfo info) {
        try {
            // The static counter in XZipTools is reset before each unpack; the word count is
            // passed so the tool knows how many entries to expect.
            XZipTools.wordCount = 0;
            XZipTools.UnZip("HomeActivity", "", questionWordList.size(), savePath, getUnzipFilePath(info.getId()), new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... arg0) {
                    // Code 0 completes the load through setList. Code 1 deletes the archive so the
                    // next attempt downloads it again, then reports failure.
                    int what = (Integer) arg0[0];
                    switch (what) {
                        case 0:
                            setList(info.getId());
                            Logger.v(TAG, "解压成功了");
                            break;
                        case 1:
                            Logger.v(TAG, "解压失败");
                            FileOperate.deleteFile(savePath);
                            callObj.callBack(1);
                            break;
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.v(TAG, " UnZipFolder e = " + e.toString());
            e.printStackTrace();
            FileOperate.deleteFile(savePath);
        }
    }

    /**
     * The file name is taken from the last "/" inclusive. For example, ".../g12.zip" becomes
     * "/g12.zip" under the audio folder's "wordZip" directory. A URL with no "/" makes
     * substring(-1) throw. When the path check fails, the folder is created and the returned path
     * is used.
     */
    private String getDownFilePath(final String downUrl) {
        String downPath;
        downPath = downUrl.substring(downUrl.lastIndexOf("/"));
        downPath = FileOperate.getAudioFolderPath() + "wordZip" + downPath;
        if (!FileOperate.isFileFilse(downPath)) {
            downPath = FileOperate.createAudioFolder("wordZip");
            downPath = downPath + downUrl.substring(downUrl.lastIndexOf("/"));
        }
        return downPath;
    }

    /**
     * Each group unpacks into its own "word/<groupId>" folder, created when the check fails.
     */
    private String getUnzipFilePath(int groupId) {
        String unzipPath = "";
        unzipPath = FileOperate.getAudioFolderPath() + "word/" + groupId;
        if (!FileOperate.isFileFilse(unzipPath)) {
            unzipPath = FileOperate.createAudioFolder("word" + "/" + groupId);
        }
        return unzipPath;
    }

    /**
     * Sums the file counts of the three audio folders. A null listing counts as zero, and an
     * exception returns the total gathered so far.
     */
    private int getFileTotalNum(int id) {
        ArrayList<File> list = new ArrayList<File>();
        int total = 0;
        try {
            String rDir = getUnzipFilePath(id) + "/" + "worden" + "/";
            String xDir = getUnzipFilePath(id) + "/" + "wordch" + "/";
            String sDir = getUnzipFilePath(id) + "/" + "sentence" + "/";

            list = FileOperate.readFileDirectory(rDir);
            if (list != null) {
                total += list.size();
                list.clear();
            }
            list = FileOperate.readFileDirectory(xDir);
            if (list != null) {
                total += list.size();
                list.clear();
            }
            list = FileOperate.readFileDirectory(sDir);
            if (list != null) {
                total += list.size();
                list.clear();
            }
        } catch (Exception e) {
            Logger.v(TAG, "getTotalNum  list e = " + e.toString());
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Paths are built from each word's sound code without checking that the files exist. For
     * example, sound code "abc" gives worden/abc.mp3, wordch/abc.mp3 and sentence/abc.mp3 under
     * the group folder.
     */
    private void setList(int groupId) {
        String rDir = getUnzipFilePath(groupId) + "/" + "worden" + "/";
        String xDir = getUnzipFilePath(groupId) + "/" + "wordch" + "/";
        String sDir = getUnzipFilePath(groupId) + "/" + "sentence" + "/";

        for (int i = 0; i < questionWordList.size(); i++) {
            String name = questionWordList.get(i).getSoundCode();
            String url = name + ".mp3";
            questionWordList.get(i).setNativeEnAudio(rDir + url);
            questionWordList.get(i).setNativeChAudio(xDir + url);
            questionWordList.get(i).setNativeSenAudio(sDir + url);
        }
        Map map = new HashMap();
        map.put("wordList", questionWordList);
        callObj.callBack(0, map);
    }

    /**
     * The listener receives the caller's index and a whole-number percentage.
     */
    public void setListener(OnDownloadPositionListener listener) {
        this.listener = listener;
    }
}
